/*
 * Lets the user enter a new delivery address or change an existing one, and submits it to the
 * address-edit endpoint. onCreate fills in the form when a serialized ShopReceivingAddress arrives
 * as the "object" extra. That also changes Id from "0" to the address's own Id, so the save edits
 * that address instead of creating one. Region and RegionCode are set only by that prefill or by
 * the cascading province, city and district dialogs in selectRegion. onSaveClick validates the
 * fields, builds the request map and hands it to AddressEdit, which posts on a background thread
 * and applies the reply on the UI thread.
 */
package com.cn.jaldevia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CityInfo;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.bean.ShopReceivingAddress;
import com.cn.jaldevia.db.DBManager;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.PatternUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

// 新增/编辑收货地址
public class ShopAddAddressActivity extends BaseActivity {
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.Consignee)
    EditText ConsigneeEt;
    @ViewInject(R.id.Mobile)
    EditText MobileEt;
    @ViewInject(R.id.IDCard)
    EditText IDCardEt;
    @ViewInject(R.id.Region)
    TextView RegionTv;
    @ViewInject(R.id.Address)
    EditText AddressEt;
    @ViewInject(R.id.IsDefault)
    CheckBox IsDefaultCb;

    // "0" 为新增地址，编辑时为该地址的 Id
    String Id = "0";
    /**
     * Display text of the chosen region. Each picked level's name is appended with no separator,
     * so a province, then a city, then a district gives their three names run together.
     */
    String Region = "";
    /**
     * Code of the last level picked, stored as a string. While it is empty no region counts as
     * chosen, and saving is refused.
     */
    String RegionCode = "";
    /**
     * Opened on the first tap on the region field and then reused by every nested dialog level.
     */
    DBManager db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_add_address);
        x.view().inject(this);
        // 编辑时列表传入 "object"，新增时只有 isEdit=false
        ShopReceivingAddress address = (ShopReceivingAddress) getIntent().getSerializableExtra("object");
        // Without the extra the form stays empty and Id stays "0".
        if (address != null) {
            title.setText("编辑收货地址");
            // Keeping the server Id makes the later save overwrite this address.
            Id = address.getId();
            Region = address.getRegion();
            RegionCode = address.getRegionCode();
            ConsigneeEt.setText(address.getConsignee());
            MobileEt.setText(address.getMobile());
            IDCardEt.setText(address.getIDCard());
            RegionTv.setText(Region);
            AddressEt.setText(address.getAddress());
            IsDefaultCb.setChecked(address.isIsDefault());
        }
    }

    @Event(R.id.btnback)
    private void onBackButtonClick(View view) {
        finish();
    }

    @Event(R.id.Region)
    private void onRegionClick(View view) {
        try {
            if (db == null) {
                db = new DBManager(this);
            }
            // Starts the cascade at level 1 with an empty name prefix. If opening or reading the
            // database throws, the catch below shows a toast and no dialog appears.
            selectRegion(db.getProvincelist(), "", 1);
        } catch (Exception e) {
            ToathUtil.ToathShow(this, "地区数据加载失败");
        }
    }

    // 依次选择省、市、区，没有下一级时以当前级为准
    private void selectRegion(final List<CityInfo> list, final String prefix, final int level) {
        // The dialog takes only item labels, so the names are copied in list order; the tapped
        // index "which" then points back to the same CityInfo.
        String[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
        }
        // Level 1 is titled province and level 2 city; any higher level gets the district title.
        new AlertDialog.Builder(this).setTitle(level == 1 ? "选择省份" : level == 2 ? "选择城市" : "选择区县")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CityInfo info = list.get(which);
                        // The prefix carries the names picked so far, so each level adds its name
                        // onto the previous ones.
                        String name = prefix + info.getName();
                        // Level 1 loads the province's cities and level 2 loads the city's
                        // districts. Level 3 has no lookup, so the chain never goes past three
                        // dialogs.
                        List<CityInfo> next = level == 1 ? db.getCitylist(info.getCode())
                                : level == 2 ? db.getArealist(info.getCode()) : null;
                        // The picker recurses while a next level has entries. A null or empty list
                        // makes the current pick final, so a province with no cities is stored as
                        // the region itself.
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
        // All four inputs are trimmed, so a value of only spaces counts as empty.
        String Consignee = ConsigneeEt.getText().toString().trim();
        String Mobile = MobileEt.getText().toString().trim();
        String IDCard = IDCardEt.getText().toString().trim();
        String Address = AddressEt.getText().toString().trim();
        if (TextUtils.isEmpty(Consignee)) {
            ToathUtil.ToathShow(this, "请输入收货人姓名");
            ConsigneeEt.requestFocus();
            return;
        }
        // The mobile number is always passed to PatternUtils, including when it is empty; there is
        // no separate empty check.
        if (!PatternUtils.isMobileNO(Mobile)) {
            ToathUtil.ToathShow(this, "请输入正确的手机号码");
            MobileEt.requestFocus();
            return;
        }
        // The ID card is optional: only a non-empty value is validated.
        if (!TextUtils.isEmpty(IDCard) && !PatternUtils.idCardNumber(IDCard)) {
            ToathUtil.ToathShow(this, "请输入正确的身份证号码");
            IDCardEt.requestFocus();
            return;
        }
        // The region is checked by its code, not its display text. No field is focused because the
        // region comes from a dialog.
        if (TextUtils.isEmpty(RegionCode)) {
            ToathUtil.ToathShow(this, "请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(Address)) {
            ToathUtil.ToathShow(this, "请输入详细地址");
            AddressEt.requestFocus();
            return;
        }
        final Map<String, String> map = new HashMap<String, String>();
        map.put("DeviceKey", "");
        map.put("UserId", App.instance.getUserId_2());
        map.put("VerifiCode", App.instance.getVerifiCode());
        map.put("Id", Id);
        map.put("Consignee", Consignee);
        map.put("Mobile", Mobile);
        map.put("IDCard", IDCard);
        map.put("Region", Region);
        map.put("RegionCode", RegionCode);
        map.put("Address", Address);
        // A checked box is sent as "1" and an unchecked one as "0".
        map.put("IsDefault", IsDefaultCb.isChecked() ? "1" : "0");
        AddressEdit(map);
    }

    /**
     * httpPost returns the response body directly, so it blocks; it runs on a new thread because
     * Android forbids network access on the main thread.
     */
    public void AddressEdit(final Map<String, String> map) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/User/Address/Edit", map);
                    System.out.println(result);
                    // The toast and finish() touch the UI, so the result is handled back on the
                    // main thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // A null or empty body shows a generic server-error toast and
                                // keeps the form open.
                                if (result != null && !result.equals("")) {
                                    Normal normal = jsonUtil.getObject(result, Normal.class);
                                    // An err of "0" means the save worked. Any other err shows the
                                    // server's msg and leaves the form as it is so the user can
                                    // correct it.
                                    if (normal.getErr().equals("0")) {
                                        ToathUtil.ToathShow(ShopAddAddressActivity.this, "保存成功");
                                        // Reports success to a caller that started this screen for
                                        // a result, before the screen closes.
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        ToathUtil.ToathShow(ShopAddAddressActivity.this, normal.getMsg());
                                    }
                                } else {
                                    ToathUtil.ToathShow(ShopAddAddressActivity.this, "请求服务器异常");
                                }
                            } catch (Exception e) {
                                // A JSON that cannot be parsed, or a missing err, ends here and
                                // the user sees no message.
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
}
