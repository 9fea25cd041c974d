/*
 * Registers a new account from a phone number, an SMS verification code, a password typed twice
 * and an optional inviter code. Clicks on the back, get-code and register buttons all go through
 * one shared listener. For get-code and register, it validates input and copies it into the
 * activity's string fields, then calls SendSMS or Register. Each request runs on a new background
 * thread and posts its result back with runOnUiThread, where the shared loading dialog is
 * dismissed and a toast reports the outcome. A successful SMS send starts a 60-second countdown
 * that keeps the get-code button disabled.
 */
package com.cn.jaldevia;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegisterActivity
  extends BaseActivity
{
  /**
   * Not injected; assigned by findViewById in onCreate.
   */
  ImageView back;
  /**
   * Filled by xUtils only when x.view().inject(this) runs in onCreate, so these EditTexts are null
   * before that call.
   */
  @ViewInject(R.id.sure_PwdEt)
  EditText confirmPasswordET;
  @ViewInject(R.id.InviterCode)
  EditText InviterCodeET;
  @ViewInject(R.id.nameEt)
  EditText nameEt;
  @ViewInject(R.id.Phone_numberEt)
  EditText PhonenumberEt;
  @ViewInject(R.id.PwdEt)
  EditText PwdEt;
  @ViewInject(R.id.Vali_codeEt)
  EditText ValicodeEt;
  private Dialog progressBar;
  private Button registerBtn;
  private TextView user_agreement;
  /**
   * Created once in onCreate and started only after the server accepts an SMS request; it owns the
   * get-code button's label and clickability while running.
   */
  private TimeCount time;
  /**
   * Written by the click listener on the UI thread and then read by the worker threads of Register
   * and SendSMS, so they must be set before those methods start their threads.
   */
  private String Phone_number;
  private String Name;
  private String Pwd;
  private String Vali_code;
  private String InviterCode;
  private String Account;
  private String Org_id;
  private String Question_id;
  private String Answer;
  private final int HANDLER_AGO = 0;
  private final int HANDLER_OVER = 1;
  private TextView buttonVerificationCode;
  private String operate = "";
  /**
   * Holds the most recent parsed SendSMS response; null until the first reply is parsed.
   */
  Normal normal = null;
  Button get_code_btn;
  Button register_btn;
  /**
   * Shared by the back, get-code and register buttons, dispatching on view id; any other id is
   * ignored.
   */
  private View.OnClickListener clickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      switch (view.getId())
      {
      default: 
        return;
      case R.id.back: 
        RegisterActivity.this.finish();
        return;
      case R.id.get_code_btn: 
        // Only the phone number is needed to request a code, so it is the only field checked here.
        RegisterActivity.this.Phone_number = RegisterActivity.this.PhonenumberEt.getText().toString();
        if ((RegisterActivity.this.Phone_number == null) || (RegisterActivity.this.Phone_number.equals("")))
        {
          ToathUtil.ToathShow(RegisterActivity.this, "手机号不能为空！");
          RegisterActivity.this.PhonenumberEt.requestFocus();
          return;
        }
        RegisterActivity.this.SendSMS();
        return;
      case R.id.register_btn: 
        // Leaves the switch so the registration checks below run; every other case has already
        // returned.
        break;
      }
      // All fields are read first, then checked in order: phone, code, password, confirmation. The
      // first failure shows a toast, focuses that field and returns. InviterCode is never checked
      // and may be sent empty.
      RegisterActivity.this.Phone_number = RegisterActivity.this.PhonenumberEt.getText().toString();
      RegisterActivity.this.Vali_code = RegisterActivity.this.ValicodeEt.getText().toString();
      RegisterActivity.this.InviterCode = RegisterActivity.this.InviterCodeET.getText().toString();
      RegisterActivity.this.Pwd = RegisterActivity.this.PwdEt.getText().toString();
      String confirmPwd = RegisterActivity.this.confirmPasswordET.getText().toString();
      if ((RegisterActivity.this.Phone_number == null) || (RegisterActivity.this.Phone_number.equals("")))
      {
        ToathUtil.ToathShow(RegisterActivity.this, "手机号不能为空！");
        RegisterActivity.this.PhonenumberEt.requestFocus();
        return;
      }
      if ((RegisterActivity.this.Vali_code == null) || (RegisterActivity.this.Vali_code.equals("")))
      {
        ToathUtil.ToathShow(RegisterActivity.this, "验证码不能为空！");
        RegisterActivity.this.ValicodeEt.requestFocus();
        return;
      }
      if ((RegisterActivity.this.Pwd == null) || (RegisterActivity.this.Pwd.equals("")))
      {
        ToathUtil.ToathShow(RegisterActivity.this, "密码不能为空！");
        RegisterActivity.this.PwdEt.requestFocus();
        return;
      }
      // Runs after the empty-password check, so an empty confirmation only fails here; for example
      // "abc" against "abd" shows the mismatch toast and focuses the confirm field.
      if (!RegisterActivity.this.Pwd.equals(confirmPwd))
      {
        ToathUtil.ToathShow(RegisterActivity.this, "两次输入的密码不一致！");
        RegisterActivity.this.confirmPasswordET.requestFocus();
        return;
      }
      RegisterActivity.this.Register();
    }
  };
  
  public RegisterActivity() {}
  
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.register);
    // Must run before any click can reach the listener, which reads the injected EditTexts.
    x.view().inject(this);
    // A total of 60000 ms with 1000 ms ticks gives roughly one onTick per second, each showing the
    // remaining whole seconds.
    this.time = new TimeCount(60000L, 1000L);
    this.back = ((ImageView)findViewById(R.id.back));
    this.back.setOnClickListener(this.clickListener);
    this.get_code_btn = ((Button)findViewById(R.id.get_code_btn));
    this.get_code_btn.setOnClickListener(this.clickListener);
    this.register_btn = ((Button)findViewById(R.id.register_btn));
    this.register_btn.setOnClickListener(this.clickListener);
    // One dialog is reused by both requests; the isShowing checks in each path prevent a second
    // show or a dismiss of a closed dialog.
    this.progressBar = CustomProgressDialog.createLoadingDialog(this, "正在提交...");
  }
  
  /**
   * Shows the loading dialog, then posts the form fields on a worker thread. Network failures
   * reach the outer catch and show a generic network-error toast.
   */
  public void Register()
  {
    if (!this.progressBar.isShowing()) {
      this.progressBar.show();
    }
    new Thread(new Runnable()
    {
      public void run()
      {
        Map<String, String> map = new HashMap<>();
        // DeviceKey, Lat and Lng are always sent as empty strings.
        map.put("DeviceKey", "");
        map.put("Phone", RegisterActivity.this.Phone_number);
        map.put("SMSCode", RegisterActivity.this.Vali_code);
        map.put("Pwd", RegisterActivity.this.Pwd);
        map.put("InviterCode", RegisterActivity.this.InviterCode);
        map.put("Lat", "");
        map.put("Lng", "");
        try
        {
          // Blocks the worker thread until the reply arrives; any exception thrown here skips
          // straight to the network-error branch below.
          final String result = HttpUtils.httpPost("https://api.shop.example/Account/Register", map);
          System.out.println(result);
          RegisterActivity.this.runOnUiThread(new Runnable()
          {
            public void run()
            {
              try
              {
                // The dialog is dismissed first, so it closes even when the reply is empty or the
                // JSON parsing below throws.
                if (RegisterActivity.this.progressBar.isShowing()) {
                  RegisterActivity.this.progressBar.dismiss();
                }
                // A null or empty reply only closes the dialog; no toast is shown.
                if ((result != null) && (!result.equals("")))
                {
                  JSONObject json = new JSONObject(result);
                  // getString throws JSONException when "err" or "msg" is absent; that is caught
                  // below and only logged.
                  String err = json.getString("err");
                  String msg = json.getString("msg");
                  ToathUtil.ToathShow(RegisterActivity.this, msg);
                  // The server message is toasted whatever the outcome; only err "0" counts as
                  // success.
                  if (err.equals("0"))
                  {
                    // On success the "data" object becomes the app-wide user, the phone number is
                    // stored as the saved account, and the screen closes.
                    UserInfo userInfo = jsonUtil.getObject(json.getString("data"), UserInfo.class);
                    App.instance.setUserInfo(userInfo);
                    AuthoSharePreference.putAccount(RegisterActivity.this, RegisterActivity.this.Phone_number);
                    RegisterActivity.this.finish();
                  }
                }
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
            }
          });
        }
        catch (Exception e)
        {
          e.printStackTrace();
          RegisterActivity.this.runOnUiThread(new Runnable()
          {
            public void run()
            {
              if (RegisterActivity.this.progressBar.isShowing()) {
                RegisterActivity.this.progressBar.dismiss();
              }
              ToathUtil.ToathShow(RegisterActivity.this, "网络异常，请稍后重试！");
            }
          });
        }
      }
    }).start();
  }
  
  /**
   * Requests a verification code for the stored Phone_number, using the same thread, dialog and
   * callback pattern as Register.
   */
  public void SendSMS()
  {
    if (!this.progressBar.isShowing()) {
      this.progressBar.show();
    }
    new Thread(new Runnable()
    {
      public void run()
      {
        Map<String, String> map = new HashMap<>();
        map.put("Phone", RegisterActivity.this.Phone_number);
        // Type "0" is sent unchanged on every call.
        map.put("Type", "0");
        try
        {
          final String result = HttpUtils.httpPost("https://api.shop.example/Sms/SendSMS", map);
          System.out.println(result);
          RegisterActivity.this.runOnUiThread(new Runnable()
          {
            public void run()
            {
              try
              {
                if (RegisterActivity.this.progressBar.isShowing()) {
                  RegisterActivity.this.progressBar.dismiss();
                }
                if ((result != null) && (!result.equals("")))
                {
                  // Parsed into the shared normal field; a null parse result takes the else
                  // branch, which re-enables the button.
                  RegisterActivity.this.normal = jsonUtil.getObject(result, Normal.class);
                  if (RegisterActivity.this.normal != null)
                  {
                    if (RegisterActivity.this.normal.getErr().equals("0"))
                    {
                      ToathUtil.ToathShow(RegisterActivity.this, "验证码已经发送到" + RegisterActivity.this.Phone_number + "上了");
                      // Starting the timer disables the button through onTick until onFinish
                      // restores it.
                      RegisterActivity.this.time.start();
                    }
                    else
                    {
                      ToathUtil.ToathShow(RegisterActivity.this, RegisterActivity.this.normal.getMsg());
                      // Any rejection resets the button label and makes it clickable again so the
                      // user can retry.
                      RegisterActivity.this.get_code_btn.setText("重新获取");
                      RegisterActivity.this.get_code_btn.setClickable(true);
                    }
                  }
                  else
                  {
                    RegisterActivity.this.get_code_btn.setText("重新获取");
                    RegisterActivity.this.get_code_btn.setClickable(true);
                  }
                }
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
            }
          });
        }
        catch (Exception e)
        {
          e.printStackTrace();
          RegisterActivity.this.runOnUiThread(new Runnable()
          {
            public void run()
            {
              if (RegisterActivity.this.progressBar.isShowing()) {
                RegisterActivity.this.progressBar.dismiss();
              }
              ToathUtil.ToathShow(RegisterActivity.this, "网络异常，请稍后重试！");
              RegisterActivity.this.get_code_btn.setText("重新获取");
              RegisterActivity.this.get_code_btn.setClickable(true);
            }
          });
        }
      }
    }).start();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  /**
   * Drives the get-code button during the resend wait.
   */
  class TimeCount
    extends CountDownTimer
  {
    public TimeCount(long millisInFuture, long countDownInterval)
    {
      super(millisInFuture, countDownInterval);
    }
    
    public void onFinish()
    {
      // Restores the button at the end of the countdown.
      RegisterActivity.this.get_code_btn.setText("重新获取");
      RegisterActivity.this.get_code_btn.setClickable(true);
    }
    
    public void onTick(long millisUntilFinished)
    {
      RegisterActivity.this.get_code_btn.setClickable(false);
      // Integer division truncates; for example, 45300 ms left gives 45 and the label "45s后重新获取".
      RegisterActivity.this.get_code_btn.setText(millisUntilFinished / 1000L + "s后重新获取");
    }
  }
}
