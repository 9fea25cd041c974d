/*
 * Shows the member's real-name verification state and lets an unverified member submit a real name
 * and ID card number. On creation, getMemberInfo fetches the member record on a background thread.
 * If the certification flag is 1, it fills both fields, locks them and hides the submit button.
 * The submit handler validates the input, posts the name and ID number with the session user id
 * and verification code from App.instance, and closes the screen when the server returns err "0".
 * Network calls run on plain threads, and every view change is passed back with runOnUiThread.
 */
package com.cn.jaldevia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.MemberInfo;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.PatternUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 实名认证：未认证的会员填写真实姓名和身份证号提交；已认证的只显示认证信息
 */
public class UserCertificationActivity extends BaseActivity {
    @ViewInject(R.id.RealName)
    EditText RealNameEt;
    @ViewInject(R.id.IDCard)
    EditText IDCardEt;
    @ViewInject(R.id.state)
    TextView state;
    @ViewInject(R.id.sureBtn)
    View sureBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_certification);
        // This must run before getMemberInfo and before any click can be handled, because it binds
        // the injected view fields and the @Event click handlers.
        x.view().inject(this);
        getMemberInfo();
    }

    // 读取会员的认证状态
    public void getMemberInfo() {
        // The HTTP post blocks, so it runs off the main thread. The response is handed back
        // through runOnUiThread because views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                // DeviceKey is always sent empty; the user id and verification code identify the
                // session.
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/User/Home", params);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                JSONObject json = new JSONObject(result);
                                // Any err other than "0" shows the server's msg and leaves the
                                // form editable.
                                if (!json.getString("err").equals("0")) {
                                    ToathUtil.ToathShow(UserCertificationActivity.this, json.getString("msg"));
                                    return;
                                }
                                MemberInfo memberInfo = jsonUtil.getObject(json.getString("data"), MemberInfo.class);
                                // Only a certification flag of exactly 1 locks the form. Any other
                                // value leaves the empty fields and the submit button in place for
                                // a new submission.
                                if (memberInfo.getCertification() == 1) {
                                    state.setText("您已完成实名认证");
                                    RealNameEt.setText(memberInfo.getRealName());
                                    IDCardEt.setText(memberInfo.getIDCard());
                                    RealNameEt.setEnabled(false);
                                    IDCardEt.setEnabled(false);
                                    sureBtn.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // A malformed response is only logged, and the form stays as it
                                // was.
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failed request is only logged: no message reaches the user and the form
                    // stays editable.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Event(R.id.sureBtn)
    private void onsureBtnClick(View view) {
        final String RealName = RealNameEt.getText().toString().trim();
        final String IDCard = IDCardEt.getText().toString().trim();
        if (TextUtils.isEmpty(RealName)) {
            ToathUtil.ToathShow(this, "请输入真实姓名");
            RealNameEt.requestFocus();
            return;
        }
        // The real name only has to be non-empty after trimming, while the ID number must also
        // pass PatternUtils.idCardNumber.
        if (!PatternUtils.idCardNumber(IDCard)) {
            ToathUtil.ToathShow(this, "请输入正确的身份证号码");
            IDCardEt.requestFocus();
            return;
        }
        // Both the response path and the network-failure path below close this dialog, so it
        // cannot stay open after the request ends.
        CustomProgressDialog.showDialog(this, "正在提交");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                params.put("RealName", RealName);
                params.put("IDCard", IDCard);
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/User/Home/Certification", params);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            CustomProgressDialog.closeDialog();
                            try {
                                // This response is parsed into a Normal bean rather than read as a
                                // raw JSONObject. A parse failure falls into the catch and shows a
                                // generic server error.
                                Normal normal = jsonUtil.getObject(result, Normal.class);
                                if (normal.getErr().equals("0")) {
                                    ToathUtil.ToathShow(UserCertificationActivity.this, "认证成功");
                                    // On success the screen closes, so the locked read-only view
                                    // is only seen on a later visit through getMemberInfo.
                                    finish();
                                } else {
                                    ToathUtil.ToathShow(UserCertificationActivity.this, normal.getMsg());
                                }
                            } catch (Exception e) {
                                ToathUtil.ToathShow(UserCertificationActivity.this, "请求服务器异常");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // On network failure the dialog is closed and a generic error toast is shown,
                    // both on the main thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            CustomProgressDialog.closeDialog();
                            ToathUtil.ToathShow(UserCertificationActivity.this, "请求服务器异常");
                        }
                    });
                }
            }
        }).start();
    }

    @Event(R.id.btnback)
    private void onBackButtonClick(View view) {
        finish();
    }
}
