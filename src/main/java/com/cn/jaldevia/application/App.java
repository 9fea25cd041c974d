/*
 * Starts the process: it registers with WeChat, sets up the Baidu map SDK with BD09LL coordinates,
 * starts the X5 web core, initialises xUtils and installs an uncaught exception handler. It then
 * exposes itself and its context through static getters. It keeps session state in memory: the
 * logged-in user, payment data, default address and bank card, travellers, image lists and store
 * flags. setUserInfo mirrors the user's fields into AuthoSharePreference, or blanks them on
 * logout. Two activity lists are closed separately by FinishActivity and exitApp, and
 * removeActivity drops a screen from both.
 */
package com.cn.jaldevia.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.cn.jaldevia.LoginActivity;
import com.cn.jaldevia.bean.BankCardInfo;
import com.cn.jaldevia.bean.PayBody;
import com.cn.jaldevia.bean.PayTempInfo;
import com.cn.jaldevia.bean.ShopReceivingAddress;
import com.cn.jaldevia.bean.TravelerInfo;
import com.cn.jaldevia.bean.UserInfo;
import com.cn.jaldevia.exceptionhandler.UnCeHandler;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

public class App extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getInstance and getMyApplication return null before onCreate has
     * run.
     */
    public static App instance;
    private static Context context;
    /**
     * Holds the activities passed to addActivity, which FinishActivity closes together. Entries
     * leave only through removeActivity.
     */
    private List<Activity> mList = new LinkedList<Activity>();
    UserInfo userInfo = null;
    PayTempInfo payInfo = null;
    /**
     * A static counter shared across the process; this class never saves it.
     */
    public static int CarCount;//购物车数量
    Activity currentactivity = null;//activiy指向
    ShopReceivingAddress Defaultaddress = null;//用户购买商品时的默认地址
    BankCardInfo DefaultbankCardInfo = null;//用户购买商品时的默认银行卡
    PayBody payBody = null;//保存支付信息
    ArrayList<TravelerInfo> travelerInfos = null;//游客信息s

    String VerifiCode;

    public List<String> Allimglist = new ArrayList<>();//包括编辑图片缓存
    public List<String> imglist = new ArrayList<>();//分享图片缓存

    public boolean IsOpenStore = false;//是否开店了
    String OpenStoreTipImage;//开店提示图片
    public static boolean isKFSDK = false;//是否初始化七鱼客服

    @Override
    public void onCreate() {
        // 将该app注册到微信
        IWXAPI IWXAPI = WXAPIFactory.createWXAPI(
                this.getApplicationContext(), null);
        // Registers the app with WeChat under Constant.APP_ID_WX, through an API object that is
        // not kept afterwards.
        IWXAPI.registerApp(Constant.APP_ID_WX);

        // 配置百度地图
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // The map SDK is initialised first and is then given the BD09LL coordinate type.
        SDKInitializer.initialize(this);
        /**
         * 初始化定位sdk，建议在Application中创建
         */

        SDKInitializer.setCoordType(CoordType.BD09LL);


        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调为true，表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };

        // Starts the X5 core setup; the callback above only logs whether the X5 core loaded.
        QbSdk.initX5Environment(getApplicationContext(), cb);

        // xUtils has to be initialised before any x.image() call, such as the image loading in the
        // adapters' getView.
        x.Ext.init(this);

        context = getApplicationContext();
        instance = this;
        // The list of all activities is static but is created only here, so addAllActivity and
        // exitApp need onCreate to have run first.
        allactivityList = new LinkedList<Activity>();
        // Every thread without its own handler now reports uncaught exceptions to UnCeHandler,
        // which is built with this application.
        Thread.setDefaultUncaughtExceptionHandler(new UnCeHandler(this));
        super.onCreate();
    }

    /**
     * 单例模式
     */
    public static App getInstance() {
        return instance;
    }

    /**
     * 获取上下文
     */
    public static Context getContext() {
        return context;
    }

    public boolean isOpenStore() {
        return IsOpenStore;
    }

    public void setOpenStore(boolean openStore) {
        IsOpenStore = openStore;
    }

    public String getOpenStoreTipImage() {
        return OpenStoreTipImage;
    }

    public void setOpenStoreTipImage(String openStoreTipImage) {
        OpenStoreTipImage = openStoreTipImage;
    }

    public Activity getCurrentactivity() {
        return currentactivity;
    }

    public void setCurrentactivity(Activity currentactivity) {
        this.currentactivity = currentactivity;
    }

    public ArrayList<TravelerInfo> getTravelerInfos() {
        return travelerInfos;
    }

    public void setTravelerInfos(ArrayList<TravelerInfo> travelerInfos) {
        this.travelerInfos = travelerInfos;
    }

    public BankCardInfo getDefaultbankCardInfo() {
        return DefaultbankCardInfo;
    }

    public void setDefaultbankCardInfo(BankCardInfo defaultbankCardInfo) {
        DefaultbankCardInfo = defaultbankCardInfo;
    }

    public ShopReceivingAddress getDefaultaddress() {
        return Defaultaddress;
    }

    public void setDefaultaddress(ShopReceivingAddress defaultaddress) {
        Defaultaddress = defaultaddress;
    }

    public PayBody getPayBody() {
        return payBody;
    }

    public void setPayBody(PayBody payBody) {
        this.payBody = payBody;
    }

    public List<String> getImglist() {
        return imglist;
    }

    public void setImglist(List<String> imglist) {
        this.imglist = imglist;
    }

    public PayTempInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayTempInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Returns the string "0" when no user is logged in; otherwise it returns the logged-in user's
     * id.
     */
    public String getUserId_2() {
        UserInfo userInfo = this.getUserInfo();
        String userId = "0";
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }
        return userId;
    }

    /**
     * 检测用户是否登录，未登录则转入登录
     */
    public boolean isUserLogin(Activity mainActivity) {
        if (getUserInfo() != null) {
            return true;
        } else {
            // Opening LoginActivity is a side effect of the false result, so callers that check
            // this method should not open the login screen again.
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            mainActivity.startActivity(intent);
            return false;
        }
    }

    /**
     * 获取用户信息
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 设置当前登录用户,利用共享变量保存用户数据，当app重新启动后，
     * 也可以实现自动登录，而不用因为APP重启而重新登录
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            AuthoSharePreference.putUserId(this.getApplicationContext(),
                    userInfo.getUserId());
            AuthoSharePreference.putPhone(this.getApplicationContext(),
                    userInfo.getPhone());
            AuthoSharePreference.putNickname(this.getApplicationContext(),
                    userInfo.getNickname());
            AuthoSharePreference.putShareTag(this.getApplicationContext(),
                    userInfo.getShareTag());
            AuthoSharePreference.putGrade(this.getApplicationContext(),
                    userInfo.getGrade());
            AuthoSharePreference.putGradeName(this.getApplicationContext(),
                    userInfo.getGradeName());
            AuthoSharePreference.putAvatar(this.getApplicationContext(),
                    userInfo.getAvatar());
            AuthoSharePreference.putLoginTime(this.getApplicationContext(),
                    userInfo.getLoginTime());
            AuthoSharePreference.putVerifiCode(this.getApplicationContext(),
                    userInfo.getVerifiCode());
            AuthoSharePreference.putIsSysMsg(this.getApplicationContext(),
                    userInfo.getIsSysMsg());
        } else {
            // Logout blanks every stored field and sets the message flag to 0. Only this branch
            // resets the pay-password flag, and login leaves that flag as it was.
            AuthoSharePreference.putUserId(this.getApplicationContext(), "");
            AuthoSharePreference.putPhone(this.getApplicationContext(), "");
            AuthoSharePreference.putNickname(this.getApplicationContext(), "");
            AuthoSharePreference.putShareTag(this.getApplicationContext(), "");
            AuthoSharePreference.putGrade(this.getApplicationContext(), "");
            AuthoSharePreference.putGradeName(this.getApplicationContext(), "");
            AuthoSharePreference.putAvatar(this.getApplicationContext(), "");
            AuthoSharePreference.putLoginTime(this.getApplicationContext(), "");
            AuthoSharePreference.putVerifiCode(this.getApplicationContext(), "");
            AuthoSharePreference.putIsSysMsg(this.getApplicationContext(), 0);
            AuthoSharePreference.putIsPayPwd(this.getApplicationContext(), 0);
        }
    }

    public String getVerifiCode() {
        UserInfo userInfo = this.getUserInfo();
        // Reads the code from the current user on each call and gives an empty string when no one
        // is logged in.
        String VerifiCode = "";
        if (userInfo != null) {
            VerifiCode = userInfo.getVerifiCode();
        }
        return VerifiCode;

    }

    public static App getMyApplication() {
        return instance;
    }

    /**
     * 添加Activity到容器中
     */
    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    /**
     * finish掉容器中的所有Activity
     */
    public void FinishActivity() {
        try {
            // The list is not cleared here, so an activity stays listed until removeActivity drops
            // it.
            for (Activity activity : mList) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 遍历所有Activity并finish
     */
    public void exitApp() {
        try {
            // Walks the static list filled by addAllActivity, which is separate from mList.
            // exitApp and FinishActivity therefore close different sets of screens.
            for (Activity activity : allactivityList) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Created in onCreate rather than here; it holds every activity passed to addAllActivity.
     */
    private static List<Activity> allactivityList;

    public void addAllActivity(Activity activity) {
        allactivityList.add(activity);
    }

    /**
     * Drops a destroyed Activity from both containers, so the application holds no finished screen.
     */
    public void removeActivity(Activity activity) {
        mList.remove(activity);
        allactivityList.remove(activity);
    }
}
