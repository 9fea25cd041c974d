/*
 * Runs a screen with a login panel and a second panel that serves either account registration or
 * password reset, chosen by the operate field. Click handlers bound through xUtils copy the text
 * fields into instance fields, check that the required ones are non-empty, then call Login,
 * Register, SetNewPassword or SendSMS. Each of these opens a progress dialog, posts a form on a
 * new background thread, and returns to the UI thread with runOnUiThread to close the dialog, show
 * the server message and switch panels. A successful code request starts the TimeCount countdown,
 * which keeps the get-code button unclickable until it finishes.
 */
package com.cn.jaldevia;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.bean.UserInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends BaseActivity {
//登录注册界面
    @ViewInject(R.id.loginLayout)
    LinearLayout loginLayout;
    @ViewInject(R.id.RegisterLayout)
    LinearLayout RegisterLayout;
    @ViewInject(R.id.loginicon)
    ImageView loginicon;
    @ViewInject(R.id.registericon)
    ImageView registericon;
    @ViewInject(R.id.InviterLayout)
    LinearLayout InviterLayout;
    Button back;
    @ViewInject(R.id.password)
    EditText passwordEt;
    @ViewInject(R.id.phone)
    EditText phoneEt;
    Button login_btn;
    Button wangjimima_btn;
    Button youkelukou_btn;
    @ViewInject(R.id.registerPhone)
    EditText registerPhoneEt;
    @ViewInject(R.id.Vali_codeEt)
    EditText ValicodeEt;
    @ViewInject(R.id.get_code_btn)
    Button get_code_btn;
    @ViewInject(R.id.registerpassword)
    EditText registerpasswordEt;
    @ViewInject(R.id.registerInviterPhone)
    EditText  registerInviterPhoneEt ;
    @ViewInject(R.id.register_btn)
    Button registerbtn;
    Button registerBn;
    String account;
    String psw;
    String Rgaccount;
    String RgValicode;
    String Rgpsw;
    String rgInviterPhone;
    /**
     * Built once in onCreate and started only after a successful SendSMS reply; its callbacks own
     * the text and clickable state of get_code_btn while it runs.
     */
    private TimeCount time;

    private final int HANDLER_AGO = 0;
    private final int HANDLER_OVER = 1;

    /**
     * Starts as "pwd", so before any tab is clicked the shared panel submits as a password reset
     * and code requests use type "2"; only "pwd" and "register" are acted on, and any other value
     * makes the code and submit handlers do nothing.
     */
    String operate = "pwd";

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.login);
        // Must run after setContentView so the @ViewInject fields can be found in the inflated
        // layout; it also binds the @Event methods below as click handlers.
        x.view().inject(this);
        // Sixty seconds in total with a tick every second, so the button counts down from about 60
        // to 1 before onFinish re-enables it.
        time = new TimeCount(1000 * 60, 1000);
    }


    @Event(R.id.backButton)
    private void onBackButtonClick(View view) {
        finish();
    }

    @Event(R.id.wangjimima_btn)
    private void onwangjimima_btnClick(View view) {
        // Reuses the registration panel for password reset, hiding the inviter row and relabelling
        // the submit button, so one form serves both flows and operate decides which request it
        // sends.
        loginLayout.setVisibility(View.GONE);
        RegisterLayout.setVisibility(View.VISIBLE);
        loginicon.setVisibility(View.VISIBLE);
        registericon.setVisibility(View.GONE);
        InviterLayout.setVisibility(View.GONE);
        registerbtn.setText("重置密码");
        operate = "pwd";

    }

    @Event(R.id.get_code_btn)
    private void ongetcodebtnClick(View view) {
        // Reads the phone from the registration panel, not the login panel; SendSMS later reads
        // this same field from its worker thread, so it must be set before SendSMS is called.
        Rgaccount = registerPhoneEt.getText().toString();
        if (Rgaccount == null || Rgaccount.equals("")) {
            ToathUtil.ToathShow(this, "手机号不能为空！");
            registerPhoneEt.requestFocus();
            return;
        }
        // The type codes match the SendSMS doc comment: reset mode asks for "2" and register mode
        // for "0".
        if (operate.equals("pwd")) {
            SendSMS("2");
        } else if (operate.equals("register")) {
            SendSMS("0");
        }
    }

    @Event(R.id.register_btn)
    private void onregisterbtnClick(View view) {
        // All four fields are read fresh on each click; the inviter phone is never checked and may
        // be empty, and only Register sends it.
        Rgaccount = registerPhoneEt.getText().toString();
        RgValicode = ValicodeEt.getText().toString();
        Rgpsw = registerpasswordEt.getText().toString();
        rgInviterPhone = registerInviterPhoneEt.getText().toString();
        if (Rgaccount == null || Rgaccount.equals("")) {
            ToathUtil.ToathShow(this, "手机号不能为空！");
            registerPhoneEt.requestFocus();
            return;
        }
        if (RgValicode == null || RgValicode.equals("")) {
            ToathUtil.ToathShow(this, "验证码不能为空！");
            ValicodeEt.requestFocus();
            return;
        }
        if (Rgpsw == null || Rgpsw.equals("")) {
            ToathUtil.ToathShow(this, "密码不能为空！");
            registerpasswordEt.requestFocus();
            return;
        }
        // The same button sends a reset or a registration depending on which tab last set operate.
        if (operate.equals("pwd")) {
            SetNewPassword();
        } else if (operate.equals("register")) {
            Register();
        }
    }

    @Event(R.id.login_btn)
    private void onloginbtnClick(View view) {
        account = phoneEt.getText().toString();
        psw = passwordEt.getText().toString();
        if (account == null || account.equals("")) {
            ToathUtil.ToathShow(this, "账号不能为空！");
            phoneEt.requestFocus();
            return;
        }
        if (psw == null || psw.equals("")) {
            ToathUtil.ToathShow(this, "密码不能为空！");
            passwordEt.requestFocus();
            return;
        }

        // The account is saved before the request is sent, so it is stored even when the login
        // later fails.
        AuthoSharePreference.putAccount(LoginActivity.this, account);

        Login();
    }

    @Event(R.id.loginTag)
    private void onloginTagClick(View view) {
        // Switches back to the login panel without touching operate or the submit label, so the
        // register panel keeps its last mode when shown again through the same path.
        loginLayout.setVisibility(View.VISIBLE);
        RegisterLayout.setVisibility(View.GONE);
        loginicon.setVisibility(View.VISIBLE);
        registericon.setVisibility(View.GONE);
    }

    @Event(R.id.registerTag)
    private void onregisterTagClick(View view) {
        loginLayout.setVisibility(View.GONE);
        RegisterLayout.setVisibility(View.VISIBLE);
        loginicon.setVisibility(View.GONE);
        registericon.setVisibility(View.VISIBLE);
        registerbtn.setText("注册");
        InviterLayout.setVisibility(View.VISIBLE);
        // Register mode also shows the inviter row, which the reset handler hides.
        operate = "register";

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the account and psw fields set by onloginbtnClick from a new thread; device key and
     * coordinates are always sent as empty strings.
     */
    public void Login() {
        CustomProgressDialog.showDialog(this, "正在登录");
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("Phone", account);
                map.put("Pwd", psw);
                map.put("Lat", "");//weidu
                map.put("Lng", "");
                try {
                    // Only a failure in the request or the print goes to the outer catch below,
                    // which shows a network-error message; errors while parsing the reply are
                    // caught inside the UI runnable instead.
                    final String result = HttpUtils.httpPost("https://api.shop.example/Account/LoginPwd", map);
                    System.out.println(result);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CustomProgressDialog.closeDialog();
                                // An empty or null reply closes the dialog and returns with no
                                // message to the user.
                                if (result == null || result.equals("")) {
                                    return;
                                }
                                // Expects a JSON object with string fields err and msg; a missing
                                // field throws, and the inner catch only prints the stack trace.
                                // For example {"err":"0","msg":"ok","data":{...}} shows "ok",
                                // turns the data value into a UserInfo, stores it on App.instance
                                // and closes this screen.
                                JSONObject jsonObject = new JSONObject(result);
                                String err = jsonObject.getString("err");
                                String msg = jsonObject.getString("msg");
                                ToathUtil.ToathShow(LoginActivity.this, msg);
                                if (err.equals("0")) {
                                    String mData = jsonObject.getString("data");

                                    // getString on a nested object returns its JSON text, which
                                    // jsonUtil then maps onto UserInfo.
                                    UserInfo userinfo = jsonUtil.getObject(mData, UserInfo.class);
                                    App.instance.setUserInfo(userinfo);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomProgressDialog.closeDialog();
                            ToathUtil.ToathShow(LoginActivity.this, "网络异常，请稍后重试");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sends the phone, SMS code, password and inviter phone gathered by onregisterbtnClick; unlike
     * Login, success does not close the screen but stores the user and shows the login panel.
     */
    public void Register() {
        CustomProgressDialog.showDialog(this, "正在注册");
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("Phone", Rgaccount);
                map.put("SMSCode", RgValicode);
                map.put("Pwd", Rgpsw);
                map.put("InviterPhone", rgInviterPhone);
                map.put("Lat", "");//weidu
                map.put("Lng", "");
                try {
                    // As in Login, a thrown request error shows the network-error message, while
                    // bad reply JSON is only printed in the inner catch.
                    final String result = HttpUtils.httpPost("https://api.shop.example/Account/Register", map);
                    System.out.println(result);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CustomProgressDialog.closeDialog();
                                if (result == null || result.equals("")) {
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject(result);
                                String err = jsonObject.getString("err");
                                String msg = jsonObject.getString("msg");
                                ToathUtil.ToathShow(LoginActivity.this, msg);
                                if (err.equals("0")) {
                                    String mData = jsonObject.getString("data");

                                    UserInfo userinfo = jsonUtil.getObject(mData, UserInfo.class);
                                    App.instance.setUserInfo(userinfo);
                                    // Saves the registered phone as the account, the same store
                                    // that onloginbtnClick writes before logging in.
                                    AuthoSharePreference.putAccount(LoginActivity.this, Rgaccount);
                                    // These four calls repeat the login-tab switch from
                                    // onloginTagClick, so the user lands on the login form after
                                    // registering.
                                    loginLayout.setVisibility(View.VISIBLE);
                                    RegisterLayout.setVisibility(View.GONE);
                                    loginicon.setVisibility(View.VISIBLE);
                                    registericon.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomProgressDialog.closeDialog();
                            ToathUtil.ToathShow(LoginActivity.this, "网络异常，请稍后重试");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sends the reset form with the new password under the key NewPwd; the reply data is not read,
     * and only err decides whether to return to the login panel.
     */
    public void SetNewPassword() {
        CustomProgressDialog.showDialog(this, "正在重置密码");
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("Phone", Rgaccount);
                map.put("SMSCode", RgValicode);
                map.put("NewPwd", Rgpsw);
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/Account/SetNewPassword", map);
                    System.out.println(result);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CustomProgressDialog.closeDialog();
                                if (result == null || result.equals("")) {
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject(result);
                                String err = jsonObject.getString("err");
                                String msg = jsonObject.getString("msg");
                                ToathUtil.ToathShow(LoginActivity.this, msg);
                                // On any non-zero err the message is shown but the reset panel
                                // stays open so the user can correct the code or password.
                                if (err.equals("0")) {
                                    loginLayout.setVisibility(View.VISIBLE);
                                    RegisterLayout.setVisibility(View.GONE);
                                    loginicon.setVisibility(View.VISIBLE);
                                    registericon.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomProgressDialog.closeDialog();
                            ToathUtil.ToathShow(LoginActivity.this, "网络异常，请稍后重试");
                        }
                    });
                }
            }
        }).start();
    }

    /*SendSMS 发送验证码接口
   *  Type：短信类型  0：用户注册；2：修改登录密码；
   * */
    public void SendSMS(final String Type) {
        // Type is final so the anonymous Runnable can capture it; Rgaccount, by contrast, is read
        // from the field when the thread runs.
        CustomProgressDialog.showDialog(this, "正在请求验证码");
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Phone", Rgaccount);
                map.put("Type", Type);
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/Sms/SendSMS", map);
                    System.out.println(result);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CustomProgressDialog.closeDialog();
                                if (result == null || result.equals("")) {
                                    return;
                                }
                                // Maps the whole reply onto Normal; on err "0" the countdown
                                // starts, while any other err or a null mapping leaves the button
                                // relabelled and clickable for another try.
                                Normal normal = jsonUtil.getObject(result, Normal.class);
                                if (normal != null) {
                                    if (normal.getErr().equals("0")) {
                                        ToathUtil.ToathShow(LoginActivity.this, "验证码已经发送到" + Rgaccount + "上了");
                                        // The countdown is started only here, so a failed or
                                        // unparsed request never locks the button.
                                        time.start();
                                    } else {
                                        ToathUtil.ToathShow(LoginActivity.this, normal.getMsg());
                                        get_code_btn.setText("重新获取");
                                        get_code_btn.setClickable(true);
                                    }
                                } else {
                                    // A reply that jsonUtil cannot map gives no message, only the
                                    // reset button label.
                                    get_code_btn.setText("重新获取");
                                    get_code_btn.setClickable(true);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });

                } catch (Exception e) {
                    // A thrown request error closes the dialog and shows the network message but
                    // does not start the countdown, so the button stays usable.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomProgressDialog.closeDialog();
                            ToathUtil.ToathShow(LoginActivity.this, "网络异常，请稍后重试");
                        }
                    });
                }
            }
        }).start();
    }

    /*
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        /**
         * Takes the total run time and the tick interval in milliseconds; onCreate passes 60000
         * and 1000.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Runs once when the time is up, restoring the retry label and making the code button
            // usable again.
            get_code_btn.setText("重新获取");
            get_code_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Re-asserts the disabled state on every tick, so the button cannot be clicked while
            // the countdown runs.
            get_code_btn.setClickable(false);
            // Integer division drops the fraction, so 45999 ms remaining shows as "45s后重新获取".
            get_code_btn.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }
}
