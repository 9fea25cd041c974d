/*
 * Drives the account screen. On every resume it checks for a logged-in user and swaps between the
 * logged-out and logged-in header. For a logged-in user it fetches the member summary on a
 * background thread, then fills balances, points, grade badge, order-status dots and avatar on the
 * UI thread. One annotated click handler routes each registered row or button to its screen,
 * almost all behind a login check; order-list screens receive a "State" string and the user id as
 * "StoreId". The screen also asks for the camera permission at start, can open a customer-service
 * chat, and quits the app only on a second back press within two seconds.
 */
package com.cn.jaldevia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.MemberInfo;
import com.cn.jaldevia.bean.MyOrderModel;
import com.cn.jaldevia.bean.StageOrderModel;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.ui.myincome.MineIncomeActivity;
import com.cn.jaldevia.ui.mystore.ConvenienceStoreProductOrderListActivity;
import com.cn.jaldevia.ui.mystore.SelectStore;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.m7.imkfsdk.KfStartHelper;
import com.moor.imkf.utils.Utils;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineActivity extends BaseActivity {
    @ViewInject(R.id.login_btn)
    Button login_btn;
    @ViewInject(R.id.Unloginlayout)
    LinearLayout Unloginlayout;
    @ViewInject(R.id.namelayout)
    LinearLayout namelayout;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.userphoto)
    ImageView userphoto;
    @ViewInject(R.id.level)
    ImageView level;
    @ViewInject(R.id.dfkicon)
    View dfkicon;
    @ViewInject(R.id.dshicon)
    View dshicon;
    @ViewInject(R.id.dfhicon)
    View dfhicon;
    @ViewInject(R.id.dpjicon)
    View dpjicon;
    @ViewInject(R.id.UnNum)
    TextView UnNum;
    @ViewInject(R.id.CanNum)
    TextView CanNum;
    @ViewInject(R.id.integral)
    TextView integral;
    @ViewInject(R.id.amount)
    TextView amount;
    @ViewInject(R.id.smicon)
    ImageView smicon;
    @ViewInject(R.id.GradeName)
    TextView GradeName;
    @ViewInject(R.id.TopName)
    TextView TopName;
    /**
     * Last member summary parsed by getMemberInfo; it is null until the first successful reply and
     * replaced on each later one, always on the UI thread.
     */
    MemberInfo memberInfo = null;
    /**
     * Customer-service chat helper bound to this activity in onCreate, before any click can reach
     * init(), which is its only user.
     */
    KfStartHelper helper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mineactivity);
        x.view().inject(this);
        helper= new KfStartHelper(this);
        // Turns the title, name, grade label and login button text white and gives the login
        // button a bordered background.
        if ("newyearhcm".equals("newyearhcm")) {
            TopName.setTextColor(Color.WHITE);
            name.setTextColor(Color.WHITE);
            GradeName.setTextColor(Color.WHITE);
            login_btn.setTextColor(Color.WHITE);
            login_btn.setBackgroundResource(R.drawable.bord_line_all_red_white);
        }
        // Asks for the camera permission once the views are set up; the answer arrives later in
        // onRequestPermissionsResult.
        Canpermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create. Coming back from login, order or recharge
        // screens therefore re-renders the header and refetches counts and balances for a
        // logged-in user.
        if (App.instance.getUserInfo()!=null ){
            Unloginlayout.setVisibility(View.GONE);
            namelayout.setVisibility(View.VISIBLE);
            getMemberInfo();
        }else{
            Unloginlayout.setVisibility(View.VISIBLE);
            namelayout.setVisibility(View.GONE);
        }
    }


    /**
     * 动态申请相机权限
     */
    public void Canpermission() {
        // Runtime prompts exist only from API 23; below that nothing is requested here. If the
        // permission is already granted, no dialog appears. Request code 1 ties the answer to the
        // matching case in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        switch (requestCode) {
            case 1:
                // Neither branch changes any state, so a granted or denied camera permission is
                // not acted on or reported here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Event({R.id.settingBn, R.id.amountLayout, R.id.integralLayout, R.id.recharge, R.id.Stagelayout, R.id.allorderlayout, R.id.dfk_layout
            ,R.id.shdd_layout,R.id.hysj_layout,R.id.shdz_layout,R.id.wddp_layout,R.id.wdsr_layout,R.id.putongdd_layout,R.id.ysdd_layout,R.id.ykcz_layout,R.id.phone_layout
            ,R.id.pingtuandd_layout,R.id.jfdd_layout,R.id.wdkfj_layout,R.id.xsjfk_layout,R.id.wdtd_layout,R.id.wdtg_layout,R.id.wdsc_layout,R.id.MycouponLayout,R.id.jfdh_layout
            ,R.id.smrz_Layout,R.id.message_Layout,R.id.wdkf_layout,R.id.aboutus_layout,R.id.toplayout,R.id.level,R.id.login_btn,R.id.dfh_layout,R.id.dsh_layout,R.id.dpj_layout})
    private void onlayoutButtonClick(View view) {
        switch (view.getId()) {
            case R.id.settingBn:
                // Each guarded case opens its screen only when isUserLogin returns true for this
                // activity; when it returns false nothing is started by this handler.
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent = new Intent(MineActivity.this, SettingActivity.class);
                    startActivity(intent);
                }
                break;
            // The about page is the one destination opened without the login check; it passes the
            // page URL under "url" and the title under "name".
            case R.id.aboutus_layout: {
                Intent intent = new Intent(MineActivity.this, WebViewNormalActivity.class);
                intent.putExtra("url", "https://api.shop.example/Home/About");
                intent.putExtra("name", "关于云杉");
                startActivity(intent);
                break;
            }
            case R.id.hysj_layout:
                //会员升级
                if (App.instance.isUserLogin(MineActivity.this)) {
                    // Opens the same coupon-list screen as the MycouponLayout case further down.
                    Intent intent1 = new Intent(MineActivity.this, MineCouponListActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.wddp_layout:
                //我的店铺
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent1 = new Intent(MineActivity.this, SelectStore.class);
                    startActivity(intent1);

                }
                break;
            case R.id.shdz_layout:
                //收货地址
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent1 = new Intent(MineActivity.this, ShopAddressListActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.ysdd_layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent1=new Intent(MineActivity.this,PreSaleOrderListActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.wdkf_layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    // The chat also needs a network connection, which init() checks before
                    // starting it.
                    init();
                }
                break;
            case R.id.wdkfj_layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent1=new Intent(MineActivity.this,CoffeeOrderListActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.wdsr_layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent1=new Intent(MineActivity.this,MineIncomeActivity.class);
                    startActivity(intent1);

                }
                break;
            case R.id.putongdd_layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    // Receives State "-1", the same string the all-orders case sends, plus the
                    // user id as StoreId.
                    Intent intent = new Intent(MineActivity.this, ConvenienceStoreProductOrderListActivity.class);
                    intent.putExtra("State", "-1");
                    intent.putExtra("StoreId",App.instance.getUserId_2());
                    startActivity(intent);
                }
                break;
            case R.id.wdsc_layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent in = new Intent(MineActivity.this, FavoritesActivity.class);
                    startActivity(in);
                }
                break;
            case R.id.wdtd_layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent = new Intent(MineActivity.this, MineFriendActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.wdtg_layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent = new Intent(MineActivity.this, MineQRCodeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.jfdh_layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent = new Intent(MineActivity.this, WelfareMallActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.Stagelayout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    //分期
                    Intent intent=new Intent(MineActivity.this,OrderStageListActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.xsjfk_layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent1=new Intent(MineActivity.this,PaymentCodeActivity.class);
                    startActivity(intent1);
                }
                break;
            // The OrderListActivity cases differ only in the State string. The all-orders case
            // sends "-1", and the labelled statuses send "0", "1", "3", "4" and "5". Each also
            // passes the user id as StoreId, and all values are strings rather than ints.
            case R.id.shdd_layout://已完成
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent = new Intent(MineActivity.this, OrderListActivity.class);
                    intent.putExtra("State", "5");
                    intent.putExtra("StoreId",App.instance.getUserId_2());
                    startActivity(intent);
                }
                break;
            case R.id.jfdd_layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent = new Intent(MineActivity.this, IntegralOrderListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.pingtuandd_layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent=new Intent(MineActivity.this,GroupOrderListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.MycouponLayout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                Intent intent=new Intent(MineActivity.this,MineCouponListActivity.class);
                startActivity(intent);
                }
                break;
            case R.id.ykcz_layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent=new Intent(MineActivity.this,OilCardRechargeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.phone_layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent=new Intent(MineActivity.this,PhoneRechargeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.smrz_Layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent1 = new Intent(MineActivity.this, UserCertificationActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.amountLayout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent=new Intent(MineActivity.this,AccountBalanceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.integralLayout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent=new Intent(MineActivity.this,IntegralBalanceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.recharge:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent=new Intent(MineActivity.this,MineAssetsToRechargeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.dfh_layout://待发货
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent = new Intent(MineActivity.this, OrderListActivity.class);
                    intent.putExtra("State", "1");
                    intent.putExtra("StoreId",App.instance.getUserId_2());
                    startActivity(intent);
                }
                break;
            case R.id.dsh_layout://待收货
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent = new Intent(MineActivity.this, OrderListActivity.class);
                    intent.putExtra("State", "3");
                    intent.putExtra("StoreId",App.instance.getUserId_2());
                    startActivity(intent);
                }
                break;
            case R.id.dpj_layout://待评价
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent = new Intent(MineActivity.this, OrderListActivity.class);
                    intent.putExtra("State", "4");
                    intent.putExtra("StoreId",App.instance.getUserId_2());
                    startActivity(intent);
                }
                break;
            case R.id.dfk_layout://待付款
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent = new Intent(MineActivity.this, OrderListActivity.class);
                    intent.putExtra("State", "0");
                    intent.putExtra("StoreId",App.instance.getUserId_2());
                    startActivity(intent);
                }
                break;
            case R.id.login_btn:
                // The login button starts nothing itself; its only effect is whatever the
                // isUserLogin call does.
                if (App.instance.isUserLogin(MineActivity.this)) {}
                break;
            case R.id.allorderlayout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                Intent intent = new Intent(MineActivity.this, OrderListActivity.class);
                intent.putExtra("State", "-1");
                    intent.putExtra("StoreId",App.instance.getUserId_2());
                startActivity(intent);
                }
                break;
            case R.id.message_Layout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent = new Intent(MineActivity.this, MineMessageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.toplayout:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent = new Intent(MineActivity.this, UserInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.level:
                if (App.instance.isUserLogin(MineActivity.this)) {
                    Intent intent = new Intent(MineActivity.this, MyGradeActivity.class);
                    startActivity(intent);
                }
                break;
            // Reached only for a view whose ID is in the @Event list but has no case above; it
            // shows a "not yet available" toast.
            default:
                ToathUtil.ToathShow(MineActivity.this,"暂未开放");
                break;
        }
    }
    /**
     * Without a network connection it shows a toast and returns. Otherwise it passes the
     * new-message broadcast action, the app key, the user's nickname and the user id to the chat
     * helper. It reads getUserInfo() without a null check, so it must run only for a logged-in
     * user; its one caller invokes it after the login check.
     */
    private void init() {
        if (!Utils.isNetWorkConnected(this)) {
            Toast.makeText(this, "当前没有网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        //启动sdk客服页面
        //第一个参数 坐席与访客会话时,未读消息提醒的广播
        //第二个参数 客服appkey
        //第三个参数 访客姓名
        //第四个参数 访客id
        helper.initSdkChat("com.m7.imkf.KEFU_NEW_MSG", "YOUR_KF_APP_KEY", App.instance.getUserInfo().getNickname(),App.instance.getUserId_2());
    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so it needs no CALL_PHONE
     * permission. For example, "4001234" becomes the URI tel:4001234. The NEW_TASK flag starts the
     * dialer as its own task.
     */
    private void call(String phoneNum) {
        String uri = "tel:" + phoneNum;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Posts an empty DeviceKey, the UserId and the VerifiCode to the user home endpoint on a new
     * thread. It then parses the reply on the UI thread, because the views below may only be
     * touched there. A network failure is only logged, and the screen keeps whatever it showed
     * before.
     */
    public void getMemberInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                try {
                    String result = HttpUtils.httpPost("https://api.shop.example/User/Home", params);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                JSONObject json = new JSONObject(result);
                                String err = json.getString("err");
                                String msg = json.getString("msg");
                                // Any err other than "0" stops here, leaving the badges, balances,
                                // grade and name from the last successful load.
                                if (err.equals("0")) {

                                } else {
                                    return;
                                }
                                String data = json.getString("data");
                                memberInfo = jsonUtil.getObject(data, MemberInfo.class);
                                // Persists the pay-password flag through AuthoSharePreference on
                                // each successful load, before any view is touched.
                                AuthoSharePreference.putIsPayPwd(MineActivity.this, memberInfo.getIsPayPwd());
                                MyOrderModel orderModel = memberInfo.getOrderModel();
                                // With no order model in the reply, the dot updates are skipped
                                // and the four dots keep their previous visibility.
                                if (orderModel != null) {
                                    int wait_payment = orderModel.getDFKOrderNum();
                                    int wait_delivery = orderModel.getDFHOrderNum();
                                    int wait_receipt = orderModel.getDSHOrderNum();
                                    int wait_evaluation = orderModel.getCommentOrderNum();
                                    // Each dot is shown only for a positive count and hidden for
                                    // zero or below. For example, DFK 2 and DFH 0 make the
                                    // pending-payment dot visible and hide the pending-shipment
                                    // dot.
                                    if (wait_payment > 0) {
                                        dfkicon.setVisibility(View.VISIBLE);
                                    } else {
                                        dfkicon.setVisibility(View.GONE);
                                    }
                                    if (wait_delivery > 0) {
                                        dfhicon.setVisibility(View.VISIBLE);
                                    } else {
                                        dfhicon.setVisibility(View.GONE);

                                    }
                                    if (wait_receipt > 0) {
                                        dshicon.setVisibility(View.VISIBLE);
                                    } else {
                                        dshicon.setVisibility(View.GONE);

                                    }
                                    if (wait_evaluation > 0) {
                                        dpjicon.setVisibility(View.VISIBLE);
                                    } else {
                                        dpjicon.setVisibility(View.GONE);
                                    }

                                }
                                StageOrderModel stageOrderModel=memberInfo.getStageOrderModel();
                                // The two instalment lines are rewritten only when the model is
                                // present; OrderNum 3 and CanNum 1 give "目前有3件正在分期领取中" and
                                // "（当前1件可领取）".
                                if (stageOrderModel!=null){
                                    UnNum.setText("目前有"+stageOrderModel.getOrderNum()+"件正在分期领取中");
                                    CanNum.setText("（当前"+stageOrderModel.getCanNum()+"件可领取）");
                                }
                                // Points are shown through string concatenation, and the balance
                                // gets a ￥ prefix, so an amount that prints as 12.5 shows as
                                // ￥12.5.
                                integral.setText(memberInfo.getIntegral()+"");
                                amount.setText("￥"+memberInfo.getAmount());
                                int certification=memberInfo.getCertification();
                                smicon.setVisibility(View.GONE);
                                if (certification==0){
                                    smicon.setVisibility(View.GONE);
                                }
                                GradeName.setText(memberInfo.getGradeName());
                                    String grade=memberInfo.getGrade();
                                    //更新app用户等级
                                    App.instance.getUserInfo().setGrade(grade);
                                    // Together with the in-memory user info updated just above,
                                    // the grade is persisted, so both copies hold the server's
                                    // latest value.
                                    AuthoSharePreference.putGrade(MineActivity.this, grade);
                                    // Grades "0" and "1" both show the ck badge, "2" shows lms and
                                    // "3" shows yyzx; any other string keeps the image already
                                    // set. A null grade throws here, and the catch below then
                                    // skips the name and avatar.
                                    if (grade.equals("0")){
                                        level.setImageResource(R.drawable.ck);
                                    }else if (grade.equals("1")){
                                        level.setImageResource(R.drawable.ck);
                                    }else if (grade.equals("2")){
                                        level.setImageResource(R.drawable.lms);
                                    }else if (grade.equals("3")){
                                        level.setImageResource(R.drawable.yyzx);
                                    }
                                // TextUtils.isEmpty treats both null and "" as empty, so a member
                                // without a nickname is shown by phone number instead.
                                if (TextUtils.isEmpty(memberInfo.getNickname())){
                                    name.setText(memberInfo.getPhone());
                                }else{
                                    name.setText(memberInfo.getNickname());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any parse or view failure returns before the avatar load, so the
                                // avatar is refreshed only after every field above was applied.
                                return;
                            }
                            try {
                                // xUtils loads the avatar URL asynchronously into userphoto,
                                // cropped to a circle with a fade-in; errors from building the
                                // options or binding are swallowed.
                                ImageOptions options = new ImageOptions.Builder().setCircular(true).setFadeIn(true).build();
                                x.image().bind(userphoto, memberInfo.getAvatar(), options);
                            }catch (Exception e){

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }
    /**
     * Time in ms of the last press that showed the exit hint. Because it starts at 0, the first
     * press always shows the hint.
     */
    private long exitTime = 0;

    /**
     * Implements a double press to quit. A press more than 2000 ms after the last hint shows the
     * hint and restarts the window; a press within it calls exitApp. For example, presses at 10000
     * and 11500 quit, while presses at 10000 and 12500 show the hint twice. Back and home return
     * true; every other key returns false without calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出应用程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                App.instance.exitApp();
            }
            return true;
        }
        return false;
    }

    @Event(R.id.backBn)
    private void onBackButtonClick(View view){
        finish();
    }
}
