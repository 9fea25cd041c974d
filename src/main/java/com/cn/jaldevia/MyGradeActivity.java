/*
 * Shows the membership grades fetched from the server, lets the user pick one and forwards the
 * choice to the payment screen. Each onResume calls getUserGradeList, which posts on a worker
 * thread and, back on the UI thread, stores the parsed list in gradeInfos, fills the three grade
 * labels and selects the first entry through setGradeInit. Tapping a grade tile recolors the tiles
 * and calls setGradeInit with the matching entry, which keeps Grade, GN and Amount and enables
 * btn_next only when the user's own grade is lower. btn_next passes those three fields to
 * MyGradePayActivity. A popup path with its own radio group and GradeRecharge submits an order
 * here and starts a payment client from the reply.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.jaldevia.adapter.MyGridviewListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GradeInfo;
import com.cn.jaldevia.bean.MenuInfo;
import com.cn.jaldevia.bean.PayBody;
import com.cn.jaldevia.bean.PayInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pay.alipay.AliayPayUtil;
import com.cn.jaldevia.pay.wx.WxPayUtil;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyGradeActivity extends BaseActivity {

    /**
     * The three tiles are highlighted one at a time by onGradeButtonClick and map to gradeInfos
     * entries 0, 1 and 2.
     */
    @ViewInject(R.id.GradeName1Layout)
    LinearLayout GradeName1Layout;

    @ViewInject(R.id.GradeName2Layout)
    LinearLayout GradeName2Layout;

    @ViewInject(R.id.GradeName3Layout)
    LinearLayout GradeName3Layout;

    @ViewInject(R.id.GradeName)
    TextView GradeName1;
    @ViewInject(R.id.GradeName2)
    TextView GradeName2;
    @ViewInject(R.id.GradeName3)
    TextView GradeName3;
    /**
     * Only the second and third grades have an amount label, so the first tile shows a name alone.
     */
    @ViewInject(R.id.UpGradeAmount2)
    TextView UpGradeAmount2;
    @ViewInject(R.id.UpGradeAmount3)
    TextView UpGradeAmount3;
    @ViewInject(R.id.btn_next)
    Button btn_next;

    @ViewInject(R.id.grid_goods)
    GridView myGridView;

    /**
     * These radio buttons are looked up from the popup layout in showPopupWindow; mChangeRadio
     * compares against their ids, so it depends on that lookup having run before any check event.
     */
    public RadioButton radioButton0;
    public RadioButton radioButton1;
    public RadioButton radioButton2;
    public RadioButton radioButton3;
    public RadioGroup mRadioGroup;

    /**
     * Payment and SubPayment are always set together by mChangeRadio; both stay null until a radio
     * button is checked, and radioButton3 sets both back to null.
     */
    String Payment;
    String SubPayment;

    /*会员等级*/
    String Grade;
    /**
     * GN and Amount, with Grade above, hold the currently selected grade: setGradeInit writes
     * them, btn_next sends them as extras and the popup shows Amount and GN.
     */
    String GN;
    String Amount;


    /**
     * Stays null until the first response with err "0"; every index into it sits inside a try, so
     * taps before loading, or on a tile beyond the list's size, change no data.
     */
    List<GradeInfo> gradeInfos = null;
    /**
     * Replaced by a new instance on each showPopupWindow call; the popup's buttons dismiss
     * whatever instance this field holds when they are tapped.
     */
    PopupWindow popupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygrade);
        /*1、加载页面;*/
        x.view().inject(this);
        App.instance.addActivity(this);

    }

    /**
     * The list is fetched again every time the activity returns to the foreground, so labels,
     * Grade, GN, Amount and the next button are refreshed from the latest server data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /*1、获取会员等级；*/
        getUserGradeList();
    }

    //设置选择支付方式
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
        // Maps the checked id to the Payment/SubPayment pair sent by GradeRecharge; for example
        // radioButton1 gives "21"/"2102", which GradeRecharge routes to AliayPayUtil. An id
        // matching none of the four buttons leaves both values unchanged.
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == radioButton0.getId()) {
                Payment = "11";
                SubPayment = "0";
            } else if (checkedId == radioButton1.getId()) {
                Payment = "21";
                SubPayment = "2102";
            } else if (checkedId == radioButton2.getId()) {
                Payment = "22";
                SubPayment = "2202";
            } else if (checkedId == radioButton3.getId()) {
                Payment = null;
                SubPayment = null;
            }
        }
    };

    /**
     * A single handler serves the three tiles and the next button, dispatching on the clicked
     * view's id.
     */
    @Event(value = {R.id.btn_next, R.id.GradeName1Layout, R.id.GradeName2Layout, R.id.GradeName3Layout})
    private void onGradeButtonClick(View view) {
        switch (view.getId()) {
            case R.id.GradeName1Layout:
                // The chosen tile gets colorAccent with black text and the other two get
                // main_color_select2 with white text; the colors change before the list lookup, so
                // they switch even when that lookup fails.
                GradeName1Layout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                GradeName2Layout.setBackgroundColor(getResources().getColor(R.color.main_color_select2));
                GradeName3Layout.setBackgroundColor(getResources().getColor(R.color.main_color_select2));
                GradeName1.setTextColor(Color.BLACK);
                GradeName2.setTextColor(Color.WHITE);
                GradeName3.setTextColor(Color.WHITE);
                UpGradeAmount2.setTextColor(Color.WHITE);
                UpGradeAmount3.setTextColor(Color.WHITE);
                // get(0) throws when gradeInfos is null or empty; the empty catch then leaves the
                // previous Grade, GN and Amount in place, and it also absorbs a
                // NumberFormatException from setGradeInit.
                try {
                    GradeInfo gradeInfo = gradeInfos.get(0);
                    setGradeInit(gradeInfo);
                } catch (Exception e) { }
                break;
            case R.id.GradeName2Layout:
                GradeName1Layout.setBackgroundColor(getResources().getColor(R.color.main_color_select2));
                GradeName2Layout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                GradeName3Layout.setBackgroundColor(getResources().getColor(R.color.main_color_select2));
                GradeName1.setTextColor(Color.WHITE);
                GradeName2.setTextColor(Color.BLACK);
                GradeName3.setTextColor(Color.WHITE);
                UpGradeAmount2.setTextColor(Color.BLACK);
                UpGradeAmount3.setTextColor(Color.WHITE);
                try {
                    GradeInfo gradeInfo = gradeInfos.get(1);
                    setGradeInit(gradeInfo);
                } catch (Exception e) {
                }
                break;
            case R.id.GradeName3Layout:
                GradeName1Layout.setBackgroundColor(getResources().getColor(R.color.main_color_select2));
                GradeName2Layout.setBackgroundColor(getResources().getColor(R.color.main_color_select2));
                GradeName3Layout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                GradeName1.setTextColor(Color.WHITE);
                GradeName2.setTextColor(Color.WHITE);
                GradeName3.setTextColor(Color.BLACK);
                UpGradeAmount2.setTextColor(Color.WHITE);
                UpGradeAmount3.setTextColor(Color.BLACK);
                try {
                    GradeInfo gradeInfo = gradeInfos.get(2);
                    setGradeInit(gradeInfo);
                } catch (Exception e) {
                }
                break;
            case R.id.btn_next:
			 /*			   * 1、跳转到升级支付页面；*/

                Intent intent = new Intent(MyGradeActivity.this, MyGradePayActivity.class);
                // The keys match those read in MyGradePayActivity.onCreate; if no grade has been
                // selected yet, all three extras are null.
                intent.putExtra("Grade", Grade);
                intent.putExtra("GradeName", GN);
                intent.putExtra("UpGradeAmount", Amount);
                startActivity(intent);
                break;
        }
    }

    //设置当前选中的等级信息；
    public void setGradeInit(GradeInfo gradeInfo) {
        /*1、赋值升级组件属性；*/
        GN = gradeInfo.getGradeName();
        // Grade, GN and Amount are overwritten together, so the next button and the popup always
        // describe the same grade.
        Grade = gradeInfo.getGrade();

        Amount = gradeInfo.getUpGradeAmount();
        // The click listener captures this same list, so a grid position indexes the same entry
        // the adapter drew in that row.
        final List<MenuInfo> menuInfos = gradeInfo.getEquityList();
        myGridView.setAdapter(new MyGridviewListAdapter(MyGradeActivity.this, menuInfos));
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a grid item shows that item's content text in the tip dialog.
                CustomProgressDialog.showVipTipDialog(MyGradeActivity.this, menuInfos.get(position).getContent());
            }
        });

        // Both grades are parsed as integers; for example a user grade "2" against a selected
        // grade "3" gives 2 >= 3 false, so the button is enabled with the upgrade label. A
        // non-numeric grade throws NumberFormatException to the caller, before the button is
        // updated.
        if (Integer.parseInt(App.instance.getUserInfo().getGrade()) >= Integer.parseInt(Grade)) {
            btn_next.setText("无需升级");
            btn_next.setEnabled(false);
        } else {
            btn_next.setText("立即升级");
            btn_next.setEnabled(true);
        }
    }


    //获取用户会员升级列表
    public void getUserGradeList() {

        // The POST runs on a new thread because Android rejects network calls on the main thread;
        // the reply is applied through runOnUiThread because views may only be changed on the UI
        // thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                // UserId and VerifiCode come from App.instance at the time the request is built.
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                try {
                    String result = HttpUtils.httpPost("https://api.shop.example/User/Grade/Index", map);

                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {

                                // A null or empty reply changes nothing and shows no message.
                                if (result != null && !result.equals("")) {
                                    JSONObject mainObject = new JSONObject(result);
                                    String err = mainObject.getString("err");
                                    String msg = mainObject.getString("msg");
                                    // Only err "0" updates the screen; other codes are ignored and
                                    // msg is not shown.
                                    if (err.equals("0")) {
                                        String data = mainObject.getString("data");
                                        gradeInfos = jsonUtil.getList(data, GradeInfo.class);
                                        try {
                                            // Labels are filled in list order, so with only two
                                            // entries the third get throws, the catch ends the
                                            // block, and the third name and amount keep their
                                            // previous text.
                                            GradeName1.setText(gradeInfos.get(0).getGradeName());
                                            GradeName2.setText(gradeInfos.get(1).getGradeName());
                                            GradeName3.setText(gradeInfos.get(2).getGradeName());
                                            UpGradeAmount2.setText(gradeInfos.get(1).getUpGradeAmount());
                                            UpGradeAmount3.setText(gradeInfos.get(2).getUpGradeAmount());
                                        } catch (Exception e) {
                                        }
                                        // This call is outside the inner try, so an empty list or
                                        // an unparsable grade jumps to the outer catch and is only
                                        // printed.
                                        setGradeInit(gradeInfos.get(0));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failed request is only printed; the screen keeps whatever it showed
                    // before.
                    e.printStackTrace();
                }
            }
        }).start();


    }


    @Event(R.id.backBtn)
    private void onBackButtonClick(View view) {
        // 结束当前activity
        this.finish();
    }

    /**
     * 显示popupWindow;
     */
    private void showPopupWindow() {
        // The popup layout is inflated with no parent, so its root takes no layout parameters from
        // a container.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mygradepay_pop_layout, null);
        Button PayBtn = (Button) view.findViewById(R.id.PayBtn);
        PayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the payment check, so with no option chosen the user
                // sees the message and has to open the popup again.
                popupWindow.dismiss();
                if (Payment == null) {
                    ToathUtil.ToathShow(MyGradeActivity.this, "请选择支付方式!");
                    return;
                }

                /*1、会员充值*/
                GradeRecharge();
            }
        });
        Button closeBn = (Button) view.findViewById(R.id.closeBn);
        closeBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView amount = (TextView) view.findViewById(R.id.amount);
        TextView title = (TextView) view.findViewById(R.id.poptitle);

        // The listener is attached before the buttons are looked up; this works because check
        // events arrive only after the popup is shown and the lookups below have run.
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(mChangeRadio);
        radioButton0 = (RadioButton) view.findViewById(R.id.radioButton0);
        radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) view.findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) view.findViewById(R.id.radioButton3);
        // Amount and GN come from the grade last passed to setGradeInit.
        amount.setText(Amount);
        title.setText("升级" + GN);

        popupWindow = new PopupWindow(MyGradeActivity.this);
        // A background drawable together with outside touch and focus lets a tap outside the popup
        // or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);//设置点击外部自动消失
        popupWindow.setFocusable(true);    // 设置PopupWindow可获得焦点
        popupWindow.setContentView(view);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.mystyle);
        // The popup fills the window and is anchored to btn_next at the bottom, using the mystyle
        // animation.
        popupWindow.showAtLocation(btn_next, Gravity.BOTTOM, 0, 0);

    }

    //提交升级订单
    public void GradeRecharge() {

        try {
            // The progress dialog opens before the thread starts and is closed on the UI thread
            // once a reply arrives.
            CustomProgressDialog.showDialog(MyGradeActivity.this, "正在提交");

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        // Grade, Payment and SubPayment are read on the worker thread when the map
                        // is built, so they hold whatever the UI thread last set.
                        map.put("Grade", Grade);
                        map.put("Payment", Payment);
                        map.put("SubPayment", SubPayment);

                        String result = HttpUtils.httpPost("https://api.shop.example/Order/GradeRecharge", map);

                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    /*1、关闭菊花*/

                                    CustomProgressDialog.closeDialog();

                                    if (result != null && !result.equals("")) {
                                        JSONObject mainObject = new JSONObject(result);
                                        String err = mainObject.getString("err");
                                        String msg = mainObject.getString("msg");
                                        // err "0" starts payment, err "3" opens
                                        // UserCertificationActivity, and any other code shows the
                                        // server's msg.
                                        if (err.equals("0")) {
                                            /*1、正式发起支付；*/
                                            if (Payment.equals("21")) {
                                                if (SubPayment.equals("2102")) {
                                                    String data = mainObject.getString("data");
                                                    PayInfo payInfo = jsonUtil.getObject(data, PayInfo.class);
                                                    // The sign text is read from data's payData and
                                                    // handed unchanged to AliayPayUtil, which is created
                                                    // with the tag "grade".
                                                    String signText = payInfo.getPayData().getSignText();
                                                    /*1、弹出支付宝弹框；*/
                                                    AliayPayUtil aliayPayUtil = new AliayPayUtil(MyGradeActivity.this, "grade");
                                                    aliayPayUtil.alipay(signText);
                                                }
                                            } else if (Payment.equals("22")) {
                                                if (SubPayment.equals("2202")) {
                                                    /*1、正式发起微信支付；*/
                                                    /*1、设置回调类型*/


                                                    PayBody payBody = new PayBody();
                                                    // The PayBody tagged "grade" is stored on
                                                    // App.instance before WxPayUtil is created, so it is
                                                    // already in place when the payment starts.
                                                    payBody.setFrom("grade");
                                                    App.instance.setPayBody(payBody);
                                                    String data = mainObject.getString("data");
                                                    PayInfo payInfo = jsonUtil.getObject(data, PayInfo.class);

                                                    WxPayUtil wxPayUtil = new WxPayUtil(MyGradeActivity.this, payInfo);
                                                    wxPayUtil.WXpay();
                                                }
                                            }

                                        } else if (err.equals("3")) {
                                            Intent intent = new Intent(MyGradeActivity.this, UserCertificationActivity.class);
                                            startActivity(intent);
                                        } else {

                                            ToathUtil.ToathShow(MyGradeActivity.this, msg);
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
        } catch (Exception e) {
        }
    }

}
