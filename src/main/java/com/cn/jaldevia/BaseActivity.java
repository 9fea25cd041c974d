/*
 * Base activity that keeps App's activity registry and current activity up to date, and reloads
 * the signed-in user from stored preferences each time an activity resumes. Android requires
 * subclasses that override these lifecycle methods to call super, so registration, the user reload
 * and removal from the registry run for every subclass.
 */
package com.cn.jaldevia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.UserInfo;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * Activity基类
 */
public class BaseActivity extends AutoLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with App and marks this as the current activity before the subclass builds its
        // views.
        App.instance.addAllActivity(this);
        App.instance.setCurrentactivity(this);
    }

    public void closeInput() {
        InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Returns early when no view has focus, because there is then no window token to hide the
        // keyboard from.
        if (getCurrentFocus() == null) {
            return;
        }
        im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is rebuilt only when a user id is stored; otherwise App keeps whatever user
        // info it already had.
        String uid = AuthoSharePreference.getUserId(BaseActivity.this);
        if (!TextUtils.isEmpty(uid)) {
            String phone = AuthoSharePreference.getPhone(this);
            String nickname = AuthoSharePreference.getNickname(this);
            String ShareTag = AuthoSharePreference.getShareTag(this);
            String Grade = AuthoSharePreference.getGrade(this);
            String GradeName = AuthoSharePreference.getGradeName(this);
            String Avatar = AuthoSharePreference.getAvatar(this);
            String LoginTime = AuthoSharePreference.getLoginTime(this);
            String VerifiCode = AuthoSharePreference.getVerifiCode(this);

            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(uid);
            userInfo.setPhone(phone);
            userInfo.setNickname(nickname);
            userInfo.setShareTag(ShareTag);
            userInfo.setGrade(Grade);
            userInfo.setGradeName(GradeName);
            userInfo.setAvatar(Avatar);
            userInfo.setLoginTime(LoginTime);
            userInfo.setVerifiCode(VerifiCode);
            userInfo.setIsSysMsg(AuthoSharePreference.getIsSysMsg(this));

            // Each resume replaces App's user with a fresh object built from the stored values.
            App.instance.setUserInfo(userInfo);
        }
    }

    /**
     * 判断用户是否登录
     * @return true为已经登录过，false是未登录
     */
    public boolean isUserLogin(){
        // Login is judged only by App holding a UserInfo, which onResume sets when a user id is
        // stored.
        if(App.instance.getUserInfo()!=null){
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from App's registry before super runs its own teardown.
        App.instance.removeActivity(this);
        super.onDestroy();
    }
}
