/*
 * Confirm-order screen for a trip purchase. It takes the product, date and quantity from the
 * static orderCommitInfo set by TourismGoodsDetailActivity and lists the travelers chosen in
 * TourismPeopleListActivity. onResume rebuilds those traveler rows from App.instance each time the
 * screen comes back from the picker, dropping repeated real names. The confirm button checks that
 * enough checked travelers cover BuyNum and joins their ids into TravelerIds. CreateBuyNowFitness
 * then posts the order on a background thread; on success it replaces the static orderCommitInfo
 * with the server's reply and opens the pay screen.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.TravelerInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TourismSureOrderActivity extends BaseActivity {

    @ViewInject(R.id.productName)
    TextView productName;
    @ViewInject(R.id.Date)
    TextView Date;
    @ViewInject(R.id.Phone)
    EditText Phone;
    @ViewInject(R.id.SumNumber)
    TextView SumNumber;
    @ViewInject(R.id.noSelectTip)
    LinearLayout noSelectTip;
    @ViewInject(R.id.chuxingrenLayout)
    LinearLayout chuxingrenLayout;
    @ViewInject(R.id.trueName)
    EditText trueName;

    /**
     * First copied from the goods detail screen in initView, then overwritten with the parsed
     * server response after a successful order.
     */
    public static OrderCommitInfo orderCommitInfo;

    String RealName;
    String Mobile;  // 手机号码
    String DateId; // 日期ID
    int BuyNum;  // 购买数量
    String Id; // 商品ID

    int screenWidth;
    int screenHeight;

    ImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourismsureorder);
        App.instance.addActivity(this);

        // 获取屏幕的高和宽
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();

        x.view().inject(this);
        initView();
    }


    /**
     * Replaced in onResume by the list from App.instance and then by its deduplicated copy.
     * onsureBtnClick reads it to build TravelerIds.
     */
    List<TravelerInfo> travelerInfos = new ArrayList<>();
    List<TravelerInfo> CommittravelerInfos = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();


        // Null or empty until the user has confirmed a selection in the picker; both cases show
        // the no-selection tip.
        travelerInfos = App.instance.getTravelerInfos();

        if (travelerInfos != null) {
            if (travelerInfos.size() > 0) {
                // Clears the old rows first, so each return from the picker does not add a second
                // copy of the same travelers.
                chuxingrenLayout.removeAllViews();
                noSelectTip.setVisibility(View.GONE);
                travelerInfos = removeDuplicateWithOrder(travelerInfos);
                for(int i = 0;i < travelerInfos.size(); i++){
                    // Each traveler gets its own inflated row; passing no parent leaves the layout
                    // parameters to addView.
                    View child = LayoutInflater.from(this).inflate(R.layout.item_trabeler,null);
                    TextView name = (TextView) child.findViewById(R.id.name);
                    TextView phone = (TextView) child.findViewById(R.id.phone);
                    TextView idcard = (TextView) child.findViewById(R.id.idcard);

                    name.setText("真实姓名：" + travelerInfos.get(i).getRealName());
                    phone.setText("手机号码：" + travelerInfos.get(i).getMobile());
                    idcard.setText("身份证号：" + travelerInfos.get(i).getIDCard());

                    chuxingrenLayout.addView(child);
                }


            } else {
                noSelectTip.setVisibility(View.VISIBLE);
            }
        } else {
            noSelectTip.setVisibility(View.VISIBLE);
        }


    }

    @Event(R.id.addchuxingren)
    private void onaddchuxingrenClick(View view) {
        startActivity(new Intent(this,TourismPeopleListActivity.class));
    }
    /**
     * Set in onsureBtnClick just before CreateBuyNowFitness, whose worker thread reads it into the
     * request.
     */
    String TravelerIds;  // 出行人ID，多个以逗号隔开

    public List<TravelerInfo> removeDuplicateWithOrder(List<TravelerInfo> list) {
        // 按真实姓名去重，保留原有顺序
        Set set = new HashSet();
        List newList = new ArrayList();
        List newList2 = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            // HashSet.add returns false for a name already seen, so only the first traveler with
            // each real name is kept. Example: names A, B, A with ids 1, 2, 3 give rows A(1) and
            // B(2).
            if (set.add(list.get(i).getRealName())) {
                newList2.add(list.get(i).getRealName());
                newList.add(list.get(i));
            }
        }
        return newList;
    }


    protected void initView() {

        // The date id comes from the intent extra and is sent as-is with the order.
        DateId = getIntent().getStringExtra("DateId");

        // Requires the goods detail screen to have set its static orderCommitInfo first, otherwise
        // this screen closes.
        orderCommitInfo = TourismGoodsDetailActivity.orderCommitInfo;
        if (orderCommitInfo == null) {
            finish();
            return;
        }

        Id = orderCommitInfo.getProduct().getId();
        BuyNum = orderCommitInfo.getSumNumber();

        productName.setText(orderCommitInfo.getProduct().getName());
        Date.setText(orderCommitInfo.getDate());

    }

    @Event(R.id.layout_btnBack)
    private void onBackButtonClick(View view) {
        finish();
    }

    /**
     * No shown code assigns a different value, so the order is posted with an empty note.
     */
    String Note = "";  // 订单备注

    // 创建立即购买的出行订单
    public void CreateBuyNowFitness() {

        // Shows a blocking progress dialog, then posts the order off the UI thread. Every UI-side
        // path closes the dialog, including a null or empty response, which shows no message.
        try {
            CustomProgressDialog.showDialog(this, "正在提交");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Map<String, String> map = new HashMap<>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());

                        map.put("ProductId", Id);
                        map.put("DateId", DateId);
                        map.put("BuyNum", BuyNum + "");
                        map.put("TravelerIds", TravelerIds);
                        map.put("Note", Note);

                        try {
                            String result = HttpUtils.httpPost("https://api.tripshop.example/Order/CreateBuyNowTrip", map);

                            System.out.println(result);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        CustomProgressDialog.closeDialog();

                                        if (result != null && !result.equals("")) {

                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            if (err.equals("0")) {

                                                String data = jsonObject.getString("data");

                                                // The reply replaces the static order info before
                                                // the pay screen starts.
                                                orderCommitInfo = jsonUtil.getObject(data, OrderCommitInfo.class);

                                                Intent intent = new Intent(
                                                        TourismSureOrderActivity.this,
                                                        TourismOrderPayActivity.class);
                                                startActivity(intent);
                                            } else {
                                                ToathUtil.ToathShow(TourismSureOrderActivity.this, msg);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            // The post threw, so the dialog is closed and a generic network-error
                            // toast is shown on the UI thread.
                            ex.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CustomProgressDialog.closeDialog();
                                    ToathUtil.ToathShow(TourismSureOrderActivity.this, "网络异常，请稍后重试");
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).

                    start();
        } catch (Exception ex) {

        }
    }

    /**
     * Only checked travelers count toward the order. Example: BuyNum 2 with checked ids 7 and 9
     * builds "7,9,"; trimming the last comma gives "7,9", which splits into two ids, so the order
     * is submitted. With only 7 checked, a toast asks for 2 travelers.
     */
    @Event(R.id.sureBtn)
    private void onsureBtnClick(View view) {

        // 判断出行人数是否够了
        if (travelerInfos != null) {
            if (travelerInfos.size() > 0) {

                // 提交出行人ID
                StringBuffer temp = new StringBuffer();
                for(int i = 0; i < travelerInfos.size();i++){
                    if(travelerInfos.get(i).isIscheck()){
                        temp.append(travelerInfos.get(i).getId());
                        temp.append(",");
                    }
                }


                // An empty buffer means no traveler in the list is checked.
                if(temp.length() < 1){
                    ToathUtil.ToathShow(this, "请选择出行人");
                    return;
                }

                // Drops the trailing comma left by the loop; the buffer holds at least one id
                // here, so the trim is safe.
                TravelerIds = temp.toString().substring(0, temp.toString().length() - 1);


                if(TravelerIds.split(",").length < BuyNum){
                    ToathUtil.ToathShow(this, "请选择" + BuyNum + "个出行人");
                    return;
                }



                CreateBuyNowFitness();
            } else {
                ToathUtil.ToathShow(this, "请选择出行人");
                return;
            }
        } else {
            ToathUtil.ToathShow(this, "请选择出行人");
            return;
        }
    }
}
