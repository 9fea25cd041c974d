/*
 * Tests the account screens end to end: register with an SMS code, sign in, the mine page,
 * notification settings, resetting the login password, setting a pay password and signing out,
 * plus the validation toasts. click waits for an exact toast after each action. sms reads the code
 * from the log file under target. member fetches the user record straight from the server to
 * confirm that a setting was saved there as well as on screen. The first test's steps depend on
 * each other in order, since each sign-in uses the password set by the step before it.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.szhighmall.app.R;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register with the SMS code, sign in, the mine page, change the password, set a pay password, sign out. */
public class SignInJobTest extends AppTest {
    /** Clicks, then waits for the toast the screen shows when the stand-in answers. */
    static void click(Activity a, int id, String toast) {
        // Clearing first stops a toast with the same text from an earlier step from passing this
        // wait.
        ShadowToast.reset();
        clickAfterGuard(a, id);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code the SMS gateway stand-in printed last for the phone. */
    static String sms(String phone) throws Exception {
        // The whole log is read on every call. The last matching line wins, so the newest code is
        // returned, and the result is null when the phone has no line.
        List<String> lines = Files.readAllLines(Paths.get("target/shopapi-SignInJobTest.log"));
        String code = null;
        // The code is the text after the last space, so "SMS <phone> 482913" gives "482913".
        for (String l : lines) if (l.startsWith("SMS " + phone + " ")) code = l.substring(l.lastIndexOf(' ') + 1);
        return code;
    }

    /** The signed-in user as the stand-in stores it (User/Home), read on a worker thread as the screens do. */
    static JSONObject member() throws Exception {
        // A one-element array lets the thread's lambda hand its result back.
        String[] out = new String[1];
        Map<String, String> m = new HashMap<>();
        m.put("UserId", app().getUserId_2());
        m.put("VerifiCode", app().getVerifiCode());
        Thread t = new Thread(() -> out[0] = HttpUtils.httpPost("https://api.shop.example/User/Home", m));
        t.start();
        // join ensures the reply has been written before it is parsed.
        t.join();
        return new JSONObject(out[0]).getJSONObject("data");
    }

    static void signIn(Activity login, String phone, String pwd, String toast) throws InterruptedException {
        type(login, R.id.phone, phone);
        type(login, R.id.password, pwd);
        click(login, R.id.login_btn, toast);
    }

    static Activity mine(Activity launcher) {
        // Switching to tab 0 first makes the click on tab 4 a real tab change.
        StevenButtonTabActivity.radioButton0.performClick();
        StevenButtonTabActivity.radioButton4.performClick();
        return currentTab(launcher);
    }

    @Test
    public void registerSignInChangePasswordsAndSignOut() throws Exception {
        String phone = "13912345678";
        Activity launcher = start(StevenButtonTabActivity.class, new Intent());
        Activity mine = mine(launcher);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.Unloginlayout).getVisibility());
        clickAfterGuard(mine, R.id.login_btn);
        Activity login = startNext(mine, LoginActivity.class);
        clickAfterGuard(login, R.id.registerTag);
        type(login, R.id.registerPhone, phone);
        click(login, R.id.get_code_btn, "验证码已经发送到" + phone + "上了");
        type(login, R.id.Vali_codeEt, sms(phone));
        type(login, R.id.registerpassword, "abc123");
        click(login, R.id.register_btn, "注册成功");
        // After registering, the screen returns to the sign-in layout.
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginLayout).getVisibility());
        signIn(login, phone, "wrong1", "手机号或密码错误");
        // A wrong password leaves the sign-in screen open; the right one below closes it.
        assertFalse(login.isFinishing());
        signIn(login, phone, "abc123", "登录成功");
        assertTrue(login.isFinishing());

        Activity mine2 = mine(launcher);
        // The display name is "用户" followed by the phone's last four digits.
        waitFor(() -> "用户5678".equals(((TextView) mine2.findViewById(R.id.name)).getText().toString()));
        assertEquals(View.VISIBLE, mine2.findViewById(R.id.namelayout).getVisibility());
        clickAfterGuard(mine2, R.id.settingBn);
        Activity settings = startNext(mine2, SettingActivity.class);
        // No pay password exists yet, so the entry offers to set one.
        assertEquals("设置支付密码", ((TextView) settings.findViewById(R.id.changePayPswTv)).getText().toString());
        assertEquals(1, member().getInt("IsSysMsg"));
        assertEquals(1, ((SettingActivity) settings).IsSysMsg);
        // The toggle flips the notification setting from 1 to 0; the following lines check it in
        // the activity, on the server and in a fresh settings screen.
        click(settings, R.id.contralImg, "设置成功");
        assertEquals(0, ((SettingActivity) settings).IsSysMsg);
        assertEquals(0, member().getInt("IsSysMsg"));
        assertEquals(0, start(SettingActivity.class, new Intent()).IsSysMsg);
        clickAfterGuard(settings, R.id.changeLoginPswBn);
        Activity change = startNext(settings, ChangeLoginPswActivity.class);
        type(change, R.id.registerPhone, phone);
        click(change, R.id.get_code_btn, "验证码已经发送到" + phone + "上了");
        type(change, R.id.Vali_codeEt, sms(phone));
        type(change, R.id.registerpassword, "new456");
        click(change, R.id.register_btn, "密码已重置");
        // The password reset clears the signed-in user and opens the sign-in screen.
        assertNull(app().getUserInfo());
        login = startNext(change, LoginActivity.class);
        // The old password is refused after the reset.
        signIn(login, phone, "abc123", "手机号或密码错误");
        signIn(login, phone, "new456", "登录成功");

        settings = start(SettingActivity.class, new Intent());
        clickAfterGuard(settings, R.id.changePayPswBn);
        Activity pay = startNext(settings, EditAndSetPayPswActivity.class);
        assertEquals("设置支付密码", ((TextView) pay.findViewById(R.id.topname)).getText().toString());
        type(pay, R.id.newpsw, "654321");
        type(pay, R.id.surenewpsw, "654321");
        click(pay, R.id.btn_save, "设置成功");
        assertTrue(pay.isFinishing());

        clickAfterGuard(settings, R.id.LoginOutLayout);
        // Sign-out runs only after the dialog's confirm button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.sure).performClick();
        assertNull(app().getUserInfo());
        Activity signedOut = mine(launcher);
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.Unloginlayout).getVisibility());
        clickAfterGuard(signedOut, R.id.settingBn);
        login = startNext(signedOut, LoginActivity.class);
        signIn(login, phone, "new456", "登录成功");
        mine(launcher);
        // The mine page saves the pay-password flag; once it reads 1, settings offers to change
        // the pay password instead.
        waitFor(() -> AuthoSharePreference.getIsPayPwd(app()) == 1);
        assertEquals("修改支付密码", ((TextView) start(SettingActivity.class, new Intent()).findViewById(R.id.changePayPswTv)).getText().toString());
    }

    @Test
    public void emptyFieldsWrongCodesAndResetOnTheSignInScreen() throws Exception {
        Activity login = start(LoginActivity.class, new Intent());
        // Each empty field gets its own toast: the account first, then the password.
        click(login, R.id.login_btn, "账号不能为空！");
        type(login, R.id.phone, "13800000002");
        click(login, R.id.login_btn, "密码不能为空！");
        assertNull(app().getUserInfo());
        clickAfterGuard(login, R.id.registerTag);
        type(login, R.id.registerPhone, "13800000002");
        // A phone that is already registered is refused before any code is sent.
        click(login, R.id.get_code_btn, "该手机号已注册");
        type(login, R.id.registerPhone, "13900000009");
        // A made-up code is refused, and no user is signed in.
        type(login, R.id.Vali_codeEt, "000000");
        type(login, R.id.registerpassword, "abc123");
        click(login, R.id.register_btn, "验证码错误");
        assertNull(app().getUserInfo());

        // The forgot-password link reuses the same form, so the button label switches to reset.
        clickAfterGuard(login, R.id.wangjimima_btn);
        assertEquals("重置密码", ((TextView) login.findViewById(R.id.register_btn)).getText().toString());
        type(login, R.id.registerPhone, "13800000002");
        click(login, R.id.get_code_btn, "验证码已经发送到13800000002上了");
        type(login, R.id.Vali_codeEt, sms("13800000002"));
        type(login, R.id.registerpassword, "reset9");
        click(login, R.id.register_btn, "密码已重置");
        signIn(login, "13800000002", "reset9", "登录成功");

        Activity pay = start(EditAndSetPayPswActivity.class, new Intent());
        type(pay, R.id.newpsw, "123456");
        // The confirmation swaps the last two digits, so the save is refused and the screen stays
        // open.
        type(pay, R.id.surenewpsw, "123465");
        click(pay, R.id.btn_save, "新密码和确认密码不一致");
        assertFalse(pay.isFinishing());
    }

    @Test
    public void registerAndForgotPasswordScreensAndTheSettingsPages() throws Exception {
        String phone = "13912340000";
        Activity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.Phone_numberEt, phone);
        click(register, R.id.get_code_btn, "验证码已经发送到" + phone + "上了");
        type(register, R.id.Vali_codeEt, sms(phone));
        type(register, R.id.PwdEt, "abc123");
        // The confirmation field is still empty, so the first attempt fails as a mismatch.
        click(register, R.id.register_btn, "两次输入的密码不一致！");
        type(register, R.id.sure_PwdEt, "abc123");
        click(register, R.id.register_btn, "注册成功");
        assertTrue(register.isFinishing());
        Activity forgot = start(ForgetPassWordActivity.class, new Intent());
        type(forgot, R.id.Phone_numberEt, phone);
        click(forgot, R.id.get_code_btn, "验证码已经发送到" + phone + "上了");
        type(forgot, R.id.Vali_codeEt, sms(phone));
        // An empty new password is refused before the match is checked.
        click(forgot, R.id.register_btn, "密码不能为空！");
        type(forgot, R.id.PwdEt, "xyz789");
        click(forgot, R.id.register_btn, "两次输入的密码不一致！");
        type(forgot, R.id.sure_PwdEt, "xyz789");
        click(forgot, R.id.register_btn, "密码已重置");
        assertTrue(forgot.isFinishing());
        signIn(start(LoginActivity.class, new Intent()), phone, "xyz789", "登录成功");

        Activity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.versionLayout, "当前已是最新版本");
        clickAfterGuard(settings, R.id.aboutLayout);
        // Each entry is checked through the extras the settings screen passes to the web view.
        assertEquals("https://api.store.example/Home/About", startNext(settings, WebViewNormalActivity.class).getIntent().getStringExtra("url"));
        clickAfterGuard(settings, R.id.questionLayout);
        assertEquals("常见问题", startNext(settings, WebViewNormalActivity.class).getIntent().getStringExtra("name"));
        Activity safe = start(AccountSafeActivity.class, new Intent());
        // The back button finishes the account-safety screen.
        clickAfterGuard(safe, R.id.back);
        assertTrue(safe.isFinishing());
    }
}
