/*
 * Shows the signed-in user's profile from User/MyHome and lets the user edit nickname, sex, region
 * and signature, saving through User/EditInfo. setEditMode toggles isEdit, the two text inputs and
 * which of the save and edit buttons is visible; isEdit also gates the sex and region pickers. A
 * "from" extra of "edit" opens the screen directly in edit mode. showInfo copies the fetched
 * profile into both the views and the Sex, Region and RegionCode fields, and those fields are what
 * the save request sends. After a successful save the screen returns to view mode and reloads the
 * profile.
 */
package com.cn.jaldevia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CityInfo;
import com.cn.jaldevia.bean.MyHomePageInfo;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.db.DBManager;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人资料："from" 为 edit 时直接进入编辑（昵称、性别、地区、个性签名），保存走 User/EditInfo
 */
public class UserInfoActivity extends BaseActivity {
    @ViewInject(R.id.userphoto)
    ImageView userphoto;
    @ViewInject(R.id.Nickname)
    EditText NicknameEt;
    @ViewInject(R.id.sex)
    TextView sexTv;
    @ViewInject(R.id.Region)
    TextView RegionTv;
    @ViewInject(R.id.Personality)
    EditText PersonalityEt;
    @ViewInject(R.id.Phone)
    TextView Phone;
    @ViewInject(R.id.GradeName)
    TextView GradeName;
    @ViewInject(R.id.CreateTime)
    TextView CreateTime;
    @ViewInject(R.id.Certification)
    TextView CertificationTv;
    @ViewInject(R.id.btnedit)
    TextView btnedit;
    @ViewInject(R.id.btnsave)
    View btnsave;

    /**
     * Stays null until the first successful load; onResume reads it to decide whether to reload.
     */
    MyHomePageInfo pageInfo = null;
    /**
     * True while the profile can be edited; the sex and region click handlers return early when it
     * is false.
     */
    boolean isEdit = false;
    String Sex = "0";// 0男 1女
    /**
     * Region and RegionCode start from the loaded profile and are replaced when the user picks a
     * new region.
     */
    String Region = "";
    String RegionCode = "";
    /**
     * Opened on the first region tap in edit mode and reused by every nested dialog.
     */
    DBManager db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        x.view().inject(this);
        // equals is called on the literal, so a missing extra gives false instead of a null error.
        setEditMode("edit".equals(getIntent().getStringExtra("from")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 编辑中不重新加载，以免覆盖未保存的修改
        if (!isEdit || pageInfo == null) {
            // In view mode the profile reloads on every resume, for example after returning from
            // certification. In edit mode it loads only if nothing has loaded yet.
            getUserInfo();
        }
    }

    /**
     * Only the two EditTexts are disabled here. The sex and region TextViews stay clickable and
     * check isEdit themselves. The save and edit buttons are always shown one at a time, never
     * both.
     */
    private void setEditMode(boolean edit) {
        isEdit = edit;
        NicknameEt.setEnabled(edit);
        PersonalityEt.setEnabled(edit);
        btnsave.setVisibility(edit ? View.VISIBLE : View.GONE);
        btnedit.setVisibility(edit ? View.GONE : View.VISIBLE);
    }

    public void getUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/User/MyHome", map);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // The raw result is parsed directly. A null or non-JSON reply
                                // throws into the catch and leaves the screen as it was.
                                JSONObject json = new JSONObject(result);
                                // A non-zero err shows the server message and keeps the previous
                                // pageInfo.
                                if (!json.getString("err").equals("0")) {
                                    ToathUtil.ToathShow(UserInfoActivity.this, json.getString("msg"));
                                    return;
                                }
                                // The "data" member is read as a string and mapped into the bean
                                // separately.
                                pageInfo = jsonUtil.getObject(json.getString("data"), MyHomePageInfo.class);
                                showInfo();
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

    private void showInfo() {
        NicknameEt.setText(pageInfo.getNickname());
        // Sex is kept as the string form of the number, so 0 becomes "0". The label shows male for
        // 0 and female for any other value.
        Sex = "" + pageInfo.getSex();
        sexTv.setText(pageInfo.getSex() == 0 ? "男" : "女");
        Region = pageInfo.getRegion();
        RegionCode = pageInfo.getRegionCode();
        RegionTv.setText(Region);
        PersonalityEt.setText(pageInfo.getPersonality());
        Phone.setText(pageInfo.getPhone());
        GradeName.setText(pageInfo.getGradeName());
        CreateTime.setText(pageInfo.getCreateTime());
        // Only the exact string "1" counts as certified; null or any other value shows
        // uncertified.
        CertificationTv.setText("1".equals(pageInfo.getCertification()) ? "已认证" : "未认证");
        // The avatar loads asynchronously through xUtils and is cropped to a circle.
        x.image().bind(userphoto, pageInfo.getAvatar(), new ImageOptions.Builder().setCircular(true).build());
    }

    @Event(R.id.btnback)
    private void onBackButtonClick(View view) {
        finish();
    }

    @Event(R.id.btnedit)
    private void onEditClick(View view) {
        setEditMode(true);
    }

    @Event(R.id.Certificationlayout)
    private void onCertificationClick(View view) {
        // When the user comes back, onResume reloads the profile, unless the screen is still in
        // edit mode, so the certification status updates.
        startActivity(new Intent(this, UserCertificationActivity.class));
    }

    @Event(R.id.sex)
    private void onSexClick(View view) {
        if (!isEdit) {
            return;
        }
        // Sex is set to the tapped index, so this array's order must match the server's codes:
        // index 0 is male and 1 is female.
        final String[] names = getResources().getStringArray(R.array.sex_type_name);
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Sex = "" + which;
                sexTv.setText(names[which]);
            }
        }).show();
    }

    @Event(R.id.Region)
    private void onRegionClick(View view) {
        if (!isEdit) {
            return;
        }
        try {
            if (db == null) {
                db = new DBManager(this);
            }
            // Starts the cascade at the province level with an empty prefix. A database failure
            // only shows a toast.
            selectRegion(db.getProvincelist(), "", 1);
        } catch (Exception e) {
            ToathUtil.ToathShow(this, "地区数据加载失败");
        }
    }

    // 依次选择省、市、区
    private void selectRegion(final List<CityInfo> list, final String prefix, final int level) {
        // Labels are copied in list order so the tapped index maps back to the same CityInfo.
        String[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CityInfo info = list.get(which);
                String name = prefix + info.getName();
                // Level 1 loads cities, level 2 loads districts, and level 3 stops the chain.
                List<CityInfo> next = level == 1 ? db.getCitylist(info.getCode())
                        : level == 2 ? db.getArealist(info.getCode()) : null;
                // The picker recurses while a next level has entries. Otherwise the current pick
                // becomes the region, for example a city that has no districts.
                if (next != null && next.size() > 0) {
                    selectRegion(next, name, level + 1);
                } else {
                    Region = name;
                    RegionCode = "" + info.getCode();
                    RegionTv.setText(Region);
                }
            }
        }).show();
    }

    @Event(R.id.btnsave)
    private void onSaveClick(View view) {
        // The nickname is trimmed, but the signature is sent exactly as typed, including any
        // surrounding spaces.
        final String Nickname = NicknameEt.getText().toString().trim();
        final String Personality = PersonalityEt.getText().toString();
        if (TextUtils.isEmpty(Nickname)) {
            ToathUtil.ToathShow(this, "请输入昵称");
            NicknameEt.requestFocus();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sex, Region and RegionCode are read when the thread builds the map, so they are
                // the values at that moment.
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
                                // The result is not checked before parsing. A null or unreadable
                                // reply throws into the catch, which shows the generic
                                // server-error toast.
                                Normal normal = jsonUtil.getObject(result, Normal.class);
                                if (normal.getErr().equals("0")) {
                                    ToathUtil.ToathShow(UserInfoActivity.this, "保存成功");
                                    // The screen leaves edit mode first so the fields lock, then
                                    // reloads the profile to show what the server saved.
                                    setEditMode(false);
                                    getUserInfo();
                                } else {
                                    ToathUtil.ToathShow(UserInfoActivity.this, normal.getMsg());
                                }
                            } catch (Exception e) {
                                ToathUtil.ToathShow(UserInfoActivity.this, "请求服务器异常");
                            }
                        }
                    });
                } catch (Exception e) {
                    // An exception from the post itself is only printed, and the user sees
                    // nothing.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
