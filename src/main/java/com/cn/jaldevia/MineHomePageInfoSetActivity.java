/*
 * Lets the user edit nickname, sex, signature and region, then sends them to the EditInfo
 * endpoint. initView prefills the form from the static MineHomeActivity.pageInfo. A drop-down sets
 * Sex, and a three-wheel province/city/area picker backed by DBManager sets RegionCode and the
 * region label. Pressing next reads the text inputs, requires a nickname, and calls UserEditInfo,
 * which posts all fields on a worker thread and closes the screen when err is "0". While the
 * picker is open RegionCode follows the wheels; it is restored on dismissal unless the user
 * confirmed.
 */
package com.cn.jaldevia;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.AbstractSpinerAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CityInfo;
import com.cn.jaldevia.bean.MyHomePageInfo;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.db.DBManager;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.TourismSpinerPopWindow;
import com.cn.jaldevia.wheelview.OnWheelChangedListener;
import com.cn.jaldevia.wheelview.WheelView;
import com.cn.jaldevia.wheelview.adapter.ArrayWheelAdapter;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implementing the spinner listener lets the sex pop-up report the chosen position back through
 * onItemClick.
 */
public class MineHomePageInfoSetActivity extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener {
    @ViewInject(R.id.Nickname)
    EditText NicknameEt;
    @ViewInject(R.id.GradeName)
    TextView GradeName;
    @ViewInject(R.id.Personality)
    EditText PersonalityEt;
    @ViewInject(R.id.Phone)
    TextView Phone;
    @ViewInject(R.id.CreateTime)
    TextView CreateTime;
    @ViewInject(R.id.sex)
    TextView sexTv;//性别
    @ViewInject(R.id.Region)
    TextView RegionTv;
    private TourismSpinerPopWindow mSpinerPopWindow1;
    /**
     * Holds the sex options in resource order; positions returned by the pop-up index straight
     * into this list.
     */
    private List<String> mSpinerPopWindowList_1 = new ArrayList<String>();
    /**
     * Records which view opened the pop-up; setSpinerData only applies a choice when this is the
     * sex view.
     */
    private int viewID;
    String Nickname = "";
    /**
     * Form values sent by UserEditInfo; Sex uses the server codes read in MineHomeActivity, "0"
     * for male and "1" otherwise, kept as a string because the request map holds strings.
     */
    String Sex = "0";
    String Personality = "";
    String Region = "";
    String RegionCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_set);
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        // If MineHomeActivity has not loaded yet this is null, the form stays blank, and Sex keeps
        // its default "0".
        pageInfo = MineHomeActivity.pageInfo;
        if (pageInfo != null) {
            int sex = pageInfo.getSex();
            Sex = "" + sex;
            if (sex == 0) {
                sexTv.setText("男");
            } else {
                sexTv.setText("女");
            }
            NicknameEt.setText(pageInfo.getNickname());
            GradeName.setText(pageInfo.getGradeName());
            // This local shadows the Personality field, which stays empty until onbtnnextClick
            // reads the EditText.
            String Personality = pageInfo.getPersonality();
            if (TextUtils.isEmpty(Personality)) {
                // Using a hint leaves the EditText empty, so submitting without typing sends an
                // empty signature rather than the prompt text.
                PersonalityEt.setHint("请输入个性签名");
            } else {
                PersonalityEt.setText(Personality);
            }
            Phone.setText(pageInfo.getPhone());
            CreateTime.setText(pageInfo.getCreateTime());
            RegionCode = pageInfo.getRegionCode();
            RegionTv.setText(pageInfo.getRegion());
        }
        String[] sex_names_spinner = getResources().getStringArray(R.array.sex_type_name);
        for (int i = 0; i < sex_names_spinner.length; i++) {
            mSpinerPopWindowList_1.add(sex_names_spinner[i]);
        }
        mSpinerPopWindow1 = new TourismSpinerPopWindow(this);
        mSpinerPopWindow1.refreshData(mSpinerPopWindowList_1, 0);
        mSpinerPopWindow1.setItemListener(this);
    }

    /**
     * Picker state shared between showPopupWindow and the wheel listeners; all of it is rebuilt
     * each time the picker opens.
     */
    WheelView wv_Province, wv_City, wv_Area;

    List<CityInfo> ProvinceList;
    List<CityInfo> CityList;
    List<CityInfo> AreaList;
    DBManager db;
    String[] Province = null;
    String[] City = null;
    String[] Area = null;
    PopupWindow popupWindow = null;

    @Event(R.id.province)
    private void selectprovince(View v) {
        // Only IllegalStateException is turned into the region-data-failed toast here.
        try {
            showPopupWindow();//弹出地区列表选择框
        } catch (IllegalStateException e) {
            ToathUtil.ToathShow(this, "地区数据加载失败");
        }
    }

    private void showPopupWindow() {
        // Cleared on each open; onbtnnextClick refills Region from the label before sending, so
        // the server gets the label text whatever happens here.
        Region = null;
        // A new DBManager is created on every open, and its three list queries feed the three
        // wheels.
        db = new DBManager(this);
        ProvinceList = db.getProvincelist();
        Province = new String[ProvinceList.size()];
        for (int i = 0; i < ProvinceList.size(); i++) {
            Province[i] = ProvinceList.get(i).getName();
        }

        // The initial wheels show the first province, that province's first city and that city's
        // first area, so each list needs at least one entry for the get(0) calls.
        CityList = db.getCitylist(ProvinceList.get(0).getCode());
        City = new String[CityList.size()];
        for (int i = 0; i < CityList.size(); i++) {
            City[i] = CityList.get(i).getName();
        }

        AreaList = db.getArealist(CityList.get(0).getCode());
        Area = new String[AreaList.size()];
        for (int i = 0; i < AreaList.size(); i++) {
            Area[i] = AreaList.get(i).getName();
        }
        // PName, CName and AName always name the current wheel selection, and the confirm button
        // builds the label from them.
        PName = ProvinceList.get(0).getName();
        CName = CityList.get(0).getName();
        AName = AreaList.get(0).getName();
        // RegionCode changes while the picker is open. If the picker is dismissed without
        // confirming, the previous code is restored so it still matches the label.
        final String oldRegionCode = RegionCode;
        // A one-element array because the anonymous listeners below can only capture effectively
        // final locals but must still set the flag.
        final boolean[] confirmed = {false};
        // The first area's code is selected as soon as the picker opens, to match the wheels'
        // starting position.
        RegionCode = "" + AreaList.get(0).getCode();
        LayoutInflater infalter = LayoutInflater.from(getApplicationContext());
        View view = infalter.inflate(R.layout.province, null);
        wv_Province = (WheelView) view.findViewById(R.id.province);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(this, Province);
        wv_Province.setViewAdapter(adapter);
        wv_Province.setCyclic(false);
        wv_City = (WheelView) view.findViewById(R.id.city);
        ArrayWheelAdapter adapter1 = new ArrayWheelAdapter<String>(this, City);
        wv_City.setViewAdapter(adapter1);
        wv_City.setCyclic(false);
        wv_Area = (WheelView) view.findViewById(R.id.area);
        ArrayWheelAdapter adapter2 = new ArrayWheelAdapter<String>(this, Area);
        wv_Area.setViewAdapter(adapter2);
        wv_Area.setCyclic(false);

        // A province change reloads cities for the new province and resets the city wheel to 0. It
        // then reloads areas for that first city and resets the area wheel, updating names and
        // RegionCode along the way. Each stage swallows its own exceptions.
        OnWheelChangedListener wheelListener_RegID = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                PName = ProvinceList.get(newValue).getName();
                System.err.println("PName---->" + PName);
                try {
                    CityList = db.getCitylist(ProvinceList.get(newValue).getCode());
                    City = new String[CityList.size()];
                    for (int i = 0; i < CityList.size(); i++) {
                        City[i] = CityList.get(i).getName();
                    }
                    ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(MineHomePageInfoSetActivity.this, City);
                    wv_City.setViewAdapter(adapter);
                    wv_City.setCurrentItem(0);
                    CName = CityList.get(0).getName();
                    System.err.println("CName---->" + CName);
                } catch (Exception e) {

                }

                try {
                    AreaList = db.getArealist(CityList.get(0).getCode());
                    Area = new String[AreaList.size()];
                    for (int i = 0; i < AreaList.size(); i++) {
                        Area[i] = AreaList.get(i).getName();
                    }
                    ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(MineHomePageInfoSetActivity.this, Area);
                    wv_Area.setViewAdapter(adapter);
                    wv_Area.setCurrentItem(0);
                    AName = AreaList.get(0).getName();
                    RegionCode = "" + AreaList.get(0).getCode();
                    System.err.println("AName---->" + AName + "     RegionCode:" + RegionCode);
                } catch (Exception e) {
                }
            }
        };
        // A city change only reloads the areas of the chosen city, resets the area wheel and takes
        // the first area's name and code.
        OnWheelChangedListener wheelListener_CID = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {
                    CName = CityList.get(newValue).getName();
                    System.err.println("CName---->" + CName);
                    AreaList = db.getArealist(CityList.get(newValue).getCode());
                    Area = new String[AreaList.size()];
                    for (int i = 0; i < AreaList.size(); i++) {
                        Area[i] = AreaList.get(i).getName();
                    }
                    ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(MineHomePageInfoSetActivity.this, Area);
                    wv_Area.setViewAdapter(adapter);
                    wv_Area.setCurrentItem(0);
                    AName = AreaList.get(0).getName();
                    RegionCode = "" + AreaList.get(0).getCode();
                } catch (Exception e) {

                }
            }
        };
        // An area change needs no database lookup; it just takes the name and code at the new
        // index of the current AreaList.
        OnWheelChangedListener wheelListener_AID = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                AName = AreaList.get(newValue).getName();
                RegionCode = "" + AreaList.get(newValue).getCode();
                System.err.println("AName---->" + AName + "     RegionCode:" + RegionCode);
            }
        };

        wv_Province.addChangingListener(wheelListener_RegID);
        wv_City.addChangingListener(wheelListener_CID);
        wv_Area.addChangingListener(wheelListener_AID);

        // Each wheel shows seven rows at once.
        wv_Province.setVisibleItems(7);// 可见项
        wv_City.setVisibleItems(7);// 可见项
        wv_Area.setVisibleItems(7);// 可见项
        wv_Province.setCurrentItem(0);
        Button backBn = (Button) view.findViewById(R.id.canclebn);
        Button sureBn = (Button) view.findViewById(R.id.surebn);
        backBn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves confirmed false, so the dismiss listener puts the earlier
                // RegionCode back.
                popupWindow.dismiss();
            }
        });
        sureBn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set before dismiss so the dismiss listener already sees the
                // confirmation when it runs.
                confirmed[0] = true;
                popupWindow.dismiss();
                // Region is stored without separators while the label gets dashes, and submit
                // later overwrites Region from the label.
                Region = PName + CName + AName;
                RegionTv.setText(PName + "-" + CName + "-" + AName);
            }
        });

        popupWindow = new PopupWindow(this);
        // Covers every dismissal path, including cancel, an outside touch and the back key:
        // without confirmation, RegionCode reverts so it keeps matching the unchanged label.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (!confirmed[0]) {
                    RegionCode = oldRegionCode;
                }
            }
        });
        // A background drawable together with outside-touchable lets touches outside the window
        // and the back key dismiss it on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.mystyle);
        // The picker appears at the bottom of the window that RegionTv belongs to.
        popupWindow.showAtLocation(RegionTv, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Holds the last parsed EditInfo reply.
     */
    Normal normal = null;

    //这里是更新用户信息
    public void UserEditInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same identification fields as the MyHome request, plus the five edited values as
                // they stood at submit time.
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("Nickname", Nickname);
                map.put("Sex", Sex);
                map.put("Region", Region);
                map.put("RegionCode", RegionCode);
                map.put("Personality", Personality);
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/User/EditInfo", map);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // A null or empty reply produces no message at all.
                                if (result != null && !result.equals("")) {
                                    normal = jsonUtil.getObject(result, Normal.class);// 将json转化为实体对象
                                    if (normal != null) {
                                        // On success the screen finishes, and MineHomeActivity's
                                        // onResume then reloads the profile with the new values.
                                        if (normal.getErr().equals("0")) {// 编辑成功
                                            ToathUtil.ToathShow(MineHomePageInfoSetActivity.this, "编辑成功");
                                            finish();
                                        } else {
                                            ToathUtil.ToathShow(MineHomePageInfoSetActivity.this, normal.getMsg());
                                        }
                                    } else {
                                        ToathUtil.ToathShow(MineHomePageInfoSetActivity.this, "编辑失敗");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    String PName, CName, AName;
    /**
     * Set by initView from the static MineHomeActivity.pageInfo and read only there.
     */
    MyHomePageInfo pageInfo = null;

    @Event(R.id.btnnext)
    private void onbtnnextClick(View view) {
        // Inputs are read only when next is pressed, not while the user types.
        Nickname = NicknameEt.getText().toString();
        // The region sent is the label text: "province-city-area" after a confirmed pick,
        // otherwise the region string from pageInfo.
        Region = RegionTv.getText().toString().trim();
        Personality = PersonalityEt.getText().toString();
        // Nickname is the only required field; an empty signature or region is still sent.
        if (TextUtils.isEmpty(Nickname)) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            NicknameEt.requestFocus();
            return;
        }

        UserEditInfo();
    }

    @Event(R.id.btnback)
    private void onBackButtonClick(View view) {
        finish();
    }

    @Event(R.id.sex)
    private void onsexClick(View view) {
        viewID = view.getId();
        showSpinWindow1();
    }

    public void showSpinWindow1() {
        try {
            // The pop-up is sized to the sex field and drops down below it; any exception while
            // showing it is ignored.
            mSpinerPopWindow1.setWidth(sexTv.getWidth());
            mSpinerPopWindow1.showAsDropDown(sexTv);
        } catch (Exception e) {

        }
    }

    public void setSpinerData(int position) {
        // Positions outside the option list are ignored and leave Sex unchanged.
        if (position >= 0 && position < mSpinerPopWindowList_1.size()) {
            if (viewID == R.id.sex) {//性别
                String mvalue = mSpinerPopWindowList_1.get(position);
                sexTv.setText(mvalue);
                // Any option other than the male label maps to "1", matching MineHomeActivity,
                // where every nonzero sex shows as female.
                if (mvalue.equals("男")) {
                    Sex = "0";
                } else {
                    Sex = "1";
                }
            }
        }
    }

    @Override
    public void onItemClick(int pos, String url) {
        // Forwards the chosen position from the sex pop-up.
        setSpinerData(pos);
    }
}
