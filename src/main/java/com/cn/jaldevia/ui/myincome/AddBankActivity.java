/*
 * Collects payout account details for either a bank card or the zfbLayout account, and submits
 * them to a server edit endpoint. onCreate injects the views, wires the radio group, prefills the
 * fields from an optional serialized "object" extra, then calls getBankCardGetEdit. That call runs
 * on a background thread, builds the bank-name dropdown from the response and can overwrite the
 * fields again on the UI thread. The shared BankType field picks the mode: "10000" means the
 * zfbLayout option, and any other value is a bank chosen from the dropdown. onNextButtonClick uses
 * it to decide which inputs to read and check, then BankCardEdit posts them along with the default
 * flag and Id.
 */
package com.cn.jaldevia.ui.myincome;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.adapter.AbstractSpinerAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.BankCardGetEditInfo;
import com.cn.jaldevia.bean.BankCardInfo;
import com.cn.jaldevia.bean.BankTypeList;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.NormalSpinerPopWindow;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现-我的收益-add 银行卡和支付宝
 */
public class AddBankActivity extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener {

    public static final String KEY_IS_EDIT = "isEdit";

    @ViewInject(R.id.titlename)
    TextView titlename;
    @ViewInject(R.id.BankAccount)
    EditText BankAccountEt;
    @ViewInject(R.id.PIDCard)
    EditText PIDCardEt;
    @ViewInject(R.id.BankType)
    TextView BankTypeTv;
    @ViewInject(R.id.OpenBank)
    EditText OpenBankEt;
    @ViewInject(R.id.BankCardNo)
    EditText BankCardNoEt;
    @ViewInject(R.id.ZFBZccount)
    EditText ZFBZccountEt;
    @ViewInject(R.id.Phone)
    EditText PhoneEt;
    @ViewInject(R.id.setCheckdefalut)
    RelativeLayout setCheckdefalut;
    @ViewInject(R.id.ischeck)
    ImageView checkBox;
    @ViewInject(R.id.btn_next)
    Button btnNext;
    @ViewInject(R.id.zfbLayout)
    LinearLayout zfbLayout;
    @ViewInject(R.id.TextView11)
    TextView TextView11;
    @ViewInject(R.id.BankLayout)
    LinearLayout BankLayout;
    @ViewInject(R.id.selectprovince)
    LinearLayout selectprovince;

    public RadioButton radioButton0;
    public RadioButton radioButton1;
    public RadioGroup mRadioGroup;
    /**
     * Set from the GetEdit response, in the same order as mSpinerPopWindowList_1, so a dropdown
     * position also indexes the matching bank id here.
     */
    List<BankTypeList> BankTypeList = null;
    /**
     * Filled by onNextButtonClick on the UI thread and read later by the worker thread in
     * BankCardEdit, so they must be set before BankCardEdit is called.
     */
    String BankAccount, PIDCard, BankType, OpenBank, BankCardNo;
    /**
     * Sent as "Id" to both endpoints; it stays "0" unless the intent extra or the GetEdit response
     * supplies a record id.
     */
    String Id = "0";
    boolean isEdit = false;


    /**
     * 开户银行列表
     */
    private NormalSpinerPopWindow mSpinerPopWindow1;
    /**
     * Bank names shown in the dropdown; cleared and refilled on each InitOpenBankData call.
     */
    private List<String> mSpinerPopWindowList_1 = new ArrayList<String>();
    /**
     * Id of the view that opened the dropdown; setSpinerData applies a pick only when this is
     * R.id.selectprovince.
     */
    private int viewID;

    /**
     * 银行卡/支付宝切换
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Going back to bank mode clears BankType, so the user must pick a bank from the
            // dropdown again before the check in onNextButtonClick passes.
            if (checkedId == radioButton0.getId()) {
                BankType = null;
                zfbLayout.setVisibility(View.GONE);
                BankLayout.setVisibility(View.VISIBLE);
                TextView11.setText("持卡人");
                BankAccountEt.setHint("请填写持卡人姓名");

            } else if (checkedId == radioButton1.getId()) {
                // "10000" is the BankType value that puts onNextButtonClick into zfbLayout mode,
                // where phone and account replace branch and card number.
                BankType = "10000";
                zfbLayout.setVisibility(View.VISIBLE);
                BankLayout.setVisibility(View.GONE);
                TextView11.setText("真实姓名");
                BankAccountEt.setHint("请填写真实姓名");
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_add_bank);
        x.view().inject(this);
        initView();
    }

    protected void initView() {

        try{
            // The listener reads radioButton0 and radioButton1, so both must be assigned before
            // any check() call; the check at the prefill below comes after they are found.
            mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
            mRadioGroup.setOnCheckedChangeListener(mChangeRadio);
            radioButton0 = (RadioButton) findViewById(R.id.bankradioButton0);
            radioButton1 = (RadioButton) findViewById(R.id.zfbradioButton1);

            // Absent when the screen is opened without a record; null skips the prefill and leaves
            // the add-mode texts and Id "0".
            BankCardInfo bankBack1 = (BankCardInfo) getIntent().getSerializableExtra("object");

            if(bankBack1 != null){
                titlename.setText("编辑银行卡");
                btnNext.setText("确认保存");
                Id = bankBack1.getId();
                BankType = bankBack1.getBankType();
                BankAccountEt.setText(bankBack1.getBankAccount());
                PIDCardEt.setText(bankBack1.getIDCard());
                BankTypeTv.setText(bankBack1.getBankTypeDesp());
                OpenBankEt.setText(bankBack1.getOpenBank());
                BankCardNoEt.setText(bankBack1.getBankCardNo());
                // In "10000" mode the record's OpenBank holds the phone and BankCardNo holds the
                // account, the same mapping onNextButtonClick uses. check() fires mChangeRadio,
                // which sets BankType to "10000" again and swaps the layouts.
                if ("10000".equals(BankType)) {
                    mRadioGroup.check(radioButton1.getId());
                    PhoneEt.setText(bankBack1.getOpenBank());
                    ZFBZccountEt.setText(bankBack1.getBankCardNo());
                }
                // IsDefault 1 selects the default marker; any other value clears it.
                if (bankBack1.getIsDefault() == 1) {
                    ischeck = true;
                    checkBox.setBackgroundResource(R.drawable.icon_selected);
                } else {
                    ischeck = false;
                    checkBox.setBackgroundResource(R.drawable.icon_unselected);
                }
            }
        }catch (Exception e){

        }

        // Runs whether or not a record was prefilled, passing the current Id, and also supplies
        // the dropdown data.
        getBankCardGetEdit();
    }


    /**
     * 默认
     */
    boolean ischeck = false;

    @Event(R.id.setCheckdefalut)
    private void setCheckdefalut(View v) {
        closeInput();
        // Flips the default flag; BankCardEdit later sends it as IsDefault "1" or "0".
        if (!ischeck) {
            ischeck = true;
        } else {
            ischeck = false;
        }
        if (ischeck) {
            checkBox.setBackgroundResource(R.drawable.icon_selected);
        } else {
            checkBox.setBackgroundResource(R.drawable.icon_unselected);
        }
    }


    /**
     * 返回按钮
     *
     * @param v
     */
    @Event(R.id.back)
    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * 选择开户银行
     *
     * @param v
     */
    @Event(R.id.selectprovince)
    private void selectprovince(View v) {
        // Recording the clicked view's id lets setSpinerData accept the pick that follows.
        closeInput();
        viewID = v.getId();
        showSpinWindow1();
    }

    /**
     * 收起键盘
     */
    @Override
    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so it returns
        // early.
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus
                        .getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 下一步
     *
     * @param v
     */
    @Event(R.id.btn_next)
    private void onNextButtonClick(View v) {

        // Only the ID number is trimmed; the other inputs are taken as typed.
        BankAccount = BankAccountEt.getText().toString();
        PIDCard = PIDCardEt.getText().toString().trim();

        // The mode decides the source fields: with BankType "10000", OpenBank comes from PhoneEt
        // and BankCardNo from ZFBZccountEt; otherwise from the branch and card inputs.
        if (!TextUtils.isEmpty(BankType)&&BankType.equals("10000"))
        {
            OpenBank = PhoneEt.getText().toString();
            BankCardNo = ZFBZccountEt.getText().toString();
        }else {
              OpenBank = OpenBankEt.getText().toString();
            BankCardNo = BankCardNoEt.getText().toString();
        }

        // Checks stop at the first empty field, showing a toast and focusing that input; the name
        // prompt depends on the mode.
        if (TextUtils.isEmpty(BankAccount)) {
            if (!TextUtils.isEmpty(BankType)&&BankType.equals("10000")){
                Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "请填写持卡人姓名", Toast.LENGTH_SHORT).show();
            }

            BankAccountEt.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(PIDCard)) {
            Toast.makeText(this, "请填写正确的身份证号码", Toast.LENGTH_SHORT).show();
            PIDCardEt.requestFocus();
            return;
        }



        if (!TextUtils.isEmpty(BankType)&&BankType.equals("10000"))
        {
             if (TextUtils.isEmpty(OpenBank)) {
                Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
                PhoneEt.requestFocus();
                return;
            }


            if (TextUtils.isEmpty(BankCardNo)) {
                Toast.makeText(this, "请填写支付宝账号", Toast.LENGTH_SHORT).show();
                ZFBZccountEt.requestFocus();
                return;
            }

        } else{

            // In bank mode an empty BankType means no bank has been picked since entering this
            // mode; this field has no input to focus.
            if (TextUtils.isEmpty(BankType)) {
                Toast.makeText(this, "请选择开户银行", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(OpenBank)) {
                Toast.makeText(this, "请填写开户支行", Toast.LENGTH_SHORT).show();
                OpenBankEt.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(BankCardNo)) {
                Toast.makeText(this, "请填写正确的银行卡号", Toast.LENGTH_SHORT).show();
                BankCardNoEt.requestFocus();
                return;
            }

        }


        // Reached only when every field needed for the current mode is non-empty.
        BankCardEdit();

    }

    /**
     * 获取银行卡编辑信息
     */

    public void getBankCardGetEdit() {

        // The network call runs off the main thread; widget updates are posted back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("Id", Id );
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/User/MemberBankCard/GetEdit", map);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // getString throws if "err" is absent; the catch below then skips
                                // the whole update.
                                String err = jsonObject.getString("err");
                                jsonObject.getString("msg");
                                // Any err other than "0" is ignored without a message to the user.
                                if (err.equals("0")) {
                                    BankCardGetEditInfo bankCardGetEditInfo = jsonUtil.getObject(jsonObject.getString("data"), BankCardGetEditInfo.class);
                                    BankTypeList = bankCardGetEditInfo.getBankTypeList();
                                    // The dropdown is built before the record fields, so it exists
                                    // even when the response has no record.
                                    InitOpenBankData();
                                    BankCardInfo bankBack1 = bankCardGetEditInfo.getBankBack();
                                    // A record from the server replaces the intent prefill,
                                    // including Id and BankType. Only the bank-card inputs are
                                    // filled here, and the radio selection is left as it is.
                                    if(bankBack1 != null){
                                        Id = bankBack1.getId();
                                        BankType = bankBack1.getBankType();
                                        BankAccountEt.setText(bankBack1.getBankAccount());
                                        PIDCardEt.setText(bankBack1.getIDCard());
                                        BankTypeTv.setText(bankBack1.getBankTypeDesp());
                                        OpenBankEt.setText(bankBack1.getOpenBank());
                                        BankCardNoEt.setText(bankBack1.getBankCardNo());
                                        if (bankBack1.getIsDefault() == 1) {
                                            ischeck = true;
                                            checkBox.setBackgroundResource(R.drawable.icon_selected);
                                        } else {
                                            ischeck = false;
                                            checkBox.setBackgroundResource(R.drawable.icon_unselected);
                                        }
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


    private void InitOpenBankData() {

        try{
            // A missing list keeps whatever the dropdown already holds.
            if (BankTypeList == null)
                return;
            // Clearing first keeps names from piling up if the response is handled more than once.
            mSpinerPopWindowList_1.clear();
            for (int i = 0; i < BankTypeList.size(); i++) {
                mSpinerPopWindowList_1.add(BankTypeList.get(i).getName());
            }

            // A new popup is made on each call with the refreshed names, starting at position 0,
            // and this activity receives item clicks.
            mSpinerPopWindow1 = new NormalSpinerPopWindow(this);
            mSpinerPopWindow1.refreshData(mSpinerPopWindowList_1, 0);
            mSpinerPopWindow1.setItemListener(this);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 添加银行卡
     */

    public void BankCardEdit() {

        // The dialog is shown on the UI thread before the worker starts; every reply and failure
        // path below closes it on the UI thread.
        CustomProgressDialog.showDialog(this, "正在提交");

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                // ischeck true gives IsDefault "1", false gives "0".
                if (ischeck) {
                    map.put("IsDefault", "1");
                } else {
                    map.put("IsDefault", "0");
                }
                // In "10000" mode, CardNo carries the account and OpenBank the phone, as mapped in
                // onNextButtonClick.
                map.put("BankType", BankType);
                map.put("BankAccount", BankAccount);
                map.put("CardNo", BankCardNo);
                map.put("OpenBank", OpenBank);
                map.put("PIDCard", PIDCard);
                map.put("Id", Id);
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/User/MemberBankCard/Edit", map);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CustomProgressDialog.closeDialog();
                                // A null or empty reply counts as failure and the screen stays
                                // open.
                                if (result != null && !result.equals("")) {
                                    normal = jsonUtil.getObject(result, Normal.class);
                                    if (normal != null) {
                                        // err "0" is success and closes the screen; any other err
                                        // shows the server's msg.
                                        if (normal.getErr().equals("0")) {
                                            ToathUtil.ToathShow(AddBankActivity.this, "添加成功");
                                            finish();
                                        } else {
                                            ToathUtil.ToathShow(AddBankActivity.this, normal.getMsg());
                                        }
                                    } else {
                                        ToathUtil.ToathShow(AddBankActivity.this, "添加失敗");
                                    }
                                } else {
                                    ToathUtil.ToathShow(AddBankActivity.this, "添加失敗");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached when the post throws; the dialog still has to be closed and the
                    // failure shown on the UI thread.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomProgressDialog.closeDialog();
                            ToathUtil.ToathShow(AddBankActivity.this, "添加失敗");
                        }
                    });
                }

            }
        }).start();
    }
    /**
     * Holds the last parsed reply from BankCardEdit.
     */
    Normal normal = null;


    /**
     * 开户银行弹窗
     */
    public void showSpinWindow1() {
        try{
            // The popup is given the width of BankTypeTv so it lines up under it. If the popup was
            // never built, the call throws and the catch shows nothing.
            mSpinerPopWindow1.setWidth(BankTypeTv.getWidth());
            mSpinerPopWindow1.showAsDropDown(BankTypeTv);
        }catch(Exception e){

        }
    }

    /**
     * 开户银行回传数据
     *
     * @param pos
     */
    public void setSpinerData(int pos) {
        // pos indexes both the name list and BankTypeList, which share one order. For example, pos
        // 2 shows the third name and sets BankType to the third bank's id.
        if (pos >= 0 && pos <= mSpinerPopWindowList_1.size()) {
            if (viewID == R.id.selectprovince) {
                String value = mSpinerPopWindowList_1.get(pos);
                BankTypeTv.setText(value);
                BankType = BankTypeList.get(pos).getId();
            }
        }
    }

    @Override
    public void onItemClick(int pos, String string) {
        // Item clicks from the dropdown go to setSpinerData, which also checks which view opened
        // it.
        setSpinerData(pos);
    }
}
