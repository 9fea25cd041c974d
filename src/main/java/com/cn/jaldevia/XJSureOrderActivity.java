/*
 * Confirms a fitness-product purchase started from the product detail screen and turns it into an
 * order. initView reads the pending order from the static XJ_ProductDetailActivity.orderCommitInfo
 * and the PackageId intent extra. It closes the screen if no order is pending, and otherwise fills
 * in the product, quantity, prices and contact fields. The submit button checks that the contact
 * name and phone are non-empty. CreateBuyNowFitness then posts the product, package and contact
 * data on a background thread and, on err "0", opens XJOrderPayActivity with the order returned by
 * the server.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.ProductOrder;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 健身订单确认：商品和套餐来自详情页立即购买的结果，提交后创建订单并去支付
 */
public class XJSureOrderActivity extends BaseActivity {
    @ViewInject(R.id.img)
    ImageView img;
    @ViewInject(R.id.productName)
    TextView productName;
    @ViewInject(R.id.SumNumber)
    TextView SumNumber;
    @ViewInject(R.id.SumPrice)
    TextView SumPrice;
    @ViewInject(R.id.PayPrice)
    TextView PayPrice;
    @ViewInject(R.id.trueName)
    EditText trueName;
    @ViewInject(R.id.Phone)
    EditText Phone;
    @ViewInject(R.id.Note)
    EditText NoteEt;

    /**
     * Static and public so other screens can read it. It first holds the detail screen's pending
     * order and is then replaced by the created order returned from the server.
     */
    public static OrderCommitInfo orderCommitInfo;
    /**
     * Id comes from the pending order and PackageId from the intent. The contact fields and Note
     * are copied from the form in onsureBtnClick before the worker thread in CreateBuyNowFitness
     * reads them.
     */
    String Id, PackageId, RealName, Mobile, Note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xjsureorder);
        App.instance.addActivity(this);
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        PackageId = getIntent().getStringExtra("PackageId");
        // The pending order is handed over through a static field, not the intent. If it is null,
        // the screen closes before touching any view.
        orderCommitInfo = XJ_ProductDetailActivity.orderCommitInfo;
        if (orderCommitInfo == null) {
            finish();
            return;
        }
        ProductOrder product = orderCommitInfo.getProduct();
        Id = product.getId();
        productName.setText(product.getName());
        x.image().bind(img, product.getDefaultImage());
        // The unit is appended only when present, so a count of 2 with a null unit shows 数量：2.
        SumNumber.setText("数量：" + orderCommitInfo.getSumNumber() + (product.getUnit() == null ? "" : product.getUnit()));
        SumPrice.setText("￥" + orderCommitInfo.getSumPrice());
        PayPrice.setText("￥" + orderCommitInfo.getPayPrice());
        // The contact fields are prefilled from the pending order and can be edited before
        // submitting.
        trueName.setText(orderCommitInfo.getRealName());
        Phone.setText(orderCommitInfo.getMobile());
    }

    @Event(R.id.layout_btnBack)
    private void onBackButtonClick(View view) {
        finish();
    }

    @Event(R.id.sureBtn)
    private void onsureBtnClick(View view) {
        RealName = trueName.getText().toString().trim();
        Mobile = Phone.getText().toString().trim();
        // The note is not trimmed and may be empty; only the contact name and phone are required.
        Note = NoteEt.getText().toString();
        if (TextUtils.isEmpty(RealName)) {
            ToathUtil.ToathShow(this, "请输入联系人姓名");
            return;
        }
        if (TextUtils.isEmpty(Mobile)) {
            ToathUtil.ToathShow(this, "请输入手机号");
            return;
        }
        CreateBuyNowFitness();
    }

    // 创建立即购买的健身订单
    public void CreateBuyNowFitness() {
        CustomProgressDialog.showDialog(this, "正在提交");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("ProductId", Id);
                map.put("PackageId", PackageId);
                map.put("RealName", RealName);
                map.put("Mobile", Mobile);
                map.put("Note", Note);
                // The post is not wrapped in a try here. A null or empty result is handled below
                // by skipping all work except closing the dialog.
                final String result = HttpUtils.httpPost("https://api.shop.example/Order/CreateBuyNowFitness", map);
                System.out.println(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomProgressDialog.closeDialog();
                        try {
                            if (result != null && !result.equals("")) {
                                JSONObject jsonObject = new JSONObject(result);
                                String err = jsonObject.getString("err");
                                String msg = jsonObject.getString("msg");
                                if (err.equals("0")) {
                                    // The created order from data replaces the static field and is
                                    // what gets passed to payment. This screen is not finished, so
                                    // it stays beneath the payment screen.
                                    orderCommitInfo = jsonUtil.getObject(jsonObject.getString("data"), OrderCommitInfo.class);
                                    Intent intent = new Intent(XJSureOrderActivity.this, XJOrderPayActivity.class);
                                    intent.putExtra("object", orderCommitInfo);
                                    startActivity(intent);
                                } else {
                                    ToathUtil.ToathShow(XJSureOrderActivity.this, msg);
                                }
                            }
                        } catch (Exception ex) {
                            // A malformed response is only logged; the dialog has already been
                            // closed above.
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }
}
