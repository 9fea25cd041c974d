/*
 * Hosts the main fragment area. It shows a home fragment at start, swaps in section fragments or
 * opens article screens for a chosen menu entry, and pops back when a broadcast asks. A location
 * client started in onCreate saves the first usable position to shared preferences and then stops.
 * A receiver registered in onCreate and removed in onDestroy maps two custom actions to returning
 * home or opening the mall section, and back or home needs two presses within two seconds to exit
 * the app.
 */
package com.cn.jaldevia;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.frament.SwanHomeFragment;
import com.cn.jaldevia.frament.SwanShopFragment;
import com.cn.jaldevia.frament.TourismFragment;
import com.cn.jaldevia.frament.XJFragment;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.szhighmall.app.R;

import org.xutils.x;

public class HomeActivity extends BaseActivity {

    public FragmentManager fm;
    private FragmentTransaction ft;
    LocationClient mLocClient;
    private ReceiveBroadCast receiveBroadCast;
    /**
     * Created at field initialization so it exists before startLocation registers it.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Time of the last exit prompt; starting at 0 makes the first press always prompt.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homemain);
        x.view().inject(HomeActivity.this);
        initBroadCast();
        startLocation();
        fm = getFragmentManager();
        ft = fm.beginTransaction();
		// The first fragment is not added to the back stack, so ReturnHome's pops stop at it.
		ft.replace(R.id.fragment_content, new SwanHomeFragment());
        ft.commit();
    }

    private void startLocation() {
        // 开启后台定位
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // The later setScanSpan(1000) overrides this, so the client asks for a fix about every
        // 1000 ms until the listener stops it.
        option.setScanSpan(5000);
        //可选，设置是否开启Gps定位
        option.setOpenGps(true);
        //可选，设置地址信息，默认无地址信息
        option.setAddrType("all");
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        public void onReceivePoi(BDLocation poiLocation) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // Region text is saved only when a province is present, as province, city and district
            // concatenated.
            if (!TextUtils.isEmpty(location.getProvince())) {
                String province = location.getProvince() + location.getCity()
                        + location.getDistrict();
                AuthoSharePreference.putAddress(HomeActivity.this, province);
            }
            if (!TextUtils.isEmpty(location.getCityCode())) {
                String cityid = location.getCityCode();
            }
            String lat = "" + location.getLatitude();
            String lon = "" + location.getLongitude();
            // The string form of Double.MIN_VALUE is treated as no valid fix: the last saved
            // coordinates are reused and left unchanged; any other value is stored.
            if (lat.equals("4.9E-324")) {
                lat = AuthoSharePreference.getLat(HomeActivity.this);
                lon = AuthoSharePreference.getLon(HomeActivity.this);
            } else {
                AuthoSharePreference.putLat(HomeActivity.this, lat);
                AuthoSharePreference.putLon(HomeActivity.this, lon);
            }
            // Stopping after the first callback makes this a single lookup despite the scan
            // interval.
            mLocClient.stop();
        }
    }

    public void initBroadCast() {
        // 动态注册
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.backhome");
        intentFilter.addAction("android.intent.action.GoToSwanMall");
        registerReceiver(receiveBroadCast, intentFilter);
    }

    public void ReturnHome() {
        // Pops one entry only when something is stacked, so the home fragment stays.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    public void ChangeFragment(Menu menu) {
        fm = getFragmentManager();
        // Each menu change is added to the back stack so the backhome broadcast can pop it.
        ft = fm.beginTransaction().addToBackStack(null);
        String Type = menu.getType();
        // Param must be an integer string; a non-numeric value throws NumberFormatException, which
        // the broadcast path catches and prints.
        int Index = Integer.parseInt(menu.getParam());

        // Only type "1" is handled: index 0, 2 and 4 swap fragments, 3 and 5 open
        // ArticleImgActivity with an empty Id and the index as Module, and other indexes do
        // nothing.
        if (Type.equals("1")) {
            switch (Index) {
                case 0:// 天鹅商城
                    ft.replace(R.id.fragment_content, new SwanShopFragment(menu));
                    // commitAllowingStateLoss lets this run even after the activity state is
                    // saved, since a broadcast can arrive then.
                    ft.commitAllowingStateLoss();
                    break;
                case 4:// 旅游
                    ft.replace(R.id.fragment_content, new TourismFragment(menu));
                    ft.commit();
                    break;
                case 2:// 享家
                    ft.replace(R.id.fragment_content, new XJFragment(menu));
                    ft.commit();
                    break;
                case 3:
                    Intent i = new Intent(HomeActivity.this,
                            ArticleImgActivity.class);
                    i.putExtra("Id", "");
                    i.putExtra("Module", "3");
                    startActivity(i);
                    break;
                case 5:
                    Intent intent = new Intent(HomeActivity.this,
                            ArticleImgActivity.class);
                    intent.putExtra("Id", "");
                    intent.putExtra("Module", "5");
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call made from onCreate.
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
        super.onDestroy();
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("android.intent.action.backhome")) {
                    ReturnHome();
                } else if (intent.getAction().equals("android.intent.action.GoToSwanMall")) {
                    // GoToSwanMall builds a menu of type "1", param "0", which ChangeFragment maps
                    // to SwanShopFragment.
                    Menu menu = new Menu();
                    menu.setType("1");
                    menu.setParam("0");
                    ChangeFragment(menu);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {// 监听返回键
            // Presses at t=0 and t=1500 ms exit the app; presses at t=0 and t=2500 ms only show
            // the prompt twice.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出应用程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                App.instance.exitApp();
            }
            // Returning true consumes the key, so the default back handling never finishes the
            // activity.
            return true;
        }
        return false;
    }
}
