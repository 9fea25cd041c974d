/*
 * Shows a one-key shop page. A worker thread loads brand images and a product list; the brand
 * images are added to a linear layout and the products to a grid through OneKeyGoodsListAdapter. A
 * tap on the grid marks a single product as selected. The adapter's Click callback, or
 * gotoopenShop, checks the user's grade: grade 2 or above goes to the member area, and lower
 * grades place a BuyNow order for one unit of the product. A successful order is parsed into
 * OrderCommitInfo and opens the order commit screen.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.cn.jaldevia.adapter.OneKeyGoodsListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Goodsinfo;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.VerticalScrollView;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the adapter callback so that a product's own button can report its id through Click.
 */
public class OneKeyOpenShopActivity extends BaseActivity implements OneKeyGoodsListAdapter.GotoNextCallBack {
    @ViewInject(R.id.grid_goods)
    MyGridView productgridgoods;

    OneKeyGoodsListAdapter adapter;
    /**
     * Starts empty, so the selection and pick loops are harmless before loading; a successful load
     * replaces it with the server's list.
     */
    ArrayList<Goodsinfo> ProductList=new ArrayList<Goodsinfo>();
    @ViewInject(R.id.imglayout)
    LinearLayout imglayout;
    public List<Menu> BrandList=new ArrayList<Menu>();
    /**
     * Written by Click or gotoopenShop on the UI thread and read by the worker thread in
     * OrderBuyNow.
     */
    String ProductId;
    ImageOptions imageOptions;
    /**
     * The last order parsed from BuyNow, passed on as the "object" extra.
     */
    OrderCommitInfo orderCommitInfo=null;

    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onekeyopenshopactivity);
        x.view().inject(this);
        // FIT_XY stretches each brand image to fill its view.
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY).build();
        productgridgoods.setParentVerticalScrollView(scrollView);
        scrollView.smoothScrollTo(0, 20);
        getTransList();
        productgridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                  // Every product whose id equals the tapped one is marked, and all others are
                  // cleared. For example, tapping index 2 with ids B, A, A, C selects indexes 1
                  // and 2.
                  for(int j=0;j<ProductList.size();j++){
                          if(  ProductList.get(i).getProductId().equals( ProductList.get(j).getProductId())){
                              ProductList.get(j).setIsselect(true);
                          }else{
                              ProductList.get(j).setIsselect(false);
                          }
                  }


                // Redraws the grid so the adapter can show the new selection flags.
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Loads the brand and product lists in the background and builds the views on the UI thread.
     */
    public  void getTransList(){
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = "https://api.vendor.example/Home/OneKeyShop";
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("DeviceKey", "");
                    map.put("UserId", App.instance.getUserId_2());
                    map.put("VerifiCode", App.instance.getVerifiCode());



                    //获取从网络返回的http的响应实体
                    String result = null;
                    try {
                        // A failed post leaves result null, so the UI runnable skips all
                        // rendering.
                        result = HttpUtils.httpPost(url, map);
                        System.out.println(result);

                    } catch (java.lang.Exception e) {
                        e.printStackTrace();
                    }
                    final String finalResult = result;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String err, msg;

                                if (finalResult != null && !finalResult.equals("")) {
                                    try {
                                        JSONObject jsobject = new JSONObject(finalResult);
                                        err = jsobject.getString("err");
                                        msg = jsobject.getString("msg");
                                        // Only err "0" replaces the lists; otherwise the empty
                                        // initial lists remain, the brand strip is hidden and no
                                        // adapter is set.
                                        if (err.equals("0")) {
                                            MallAllList   mallList=null;
                                            String data = jsobject.getString("data");
                                            mallList = jsonUtil.getObject(data, MallAllList.class);
                                               BrandList=mallList.getBrandList();
                                            ProductList=mallList.getProductList();


                                        }
                                        if(BrandList.size()>0){
                                            // The loop counter is a one-element array, and each
                                            // pass takes its own final Menu.
                                            final int[] i = {0};
                                            // Clear old images first so a repeat load does not add
                                            // duplicates.
                                            imglayout.removeAllViews();
                                            for (i[0] = 0; i[0] < BrandList.size(); i[0]++) {
                                                final Menu menu = BrandList.get(i[0]);
                                                View view = LayoutInflater.from(OneKeyOpenShopActivity.this).inflate(R.layout.item_onekeyopen_detail, null);
                                                ImageView img = (ImageView) view.findViewById(R.id.img);
                                                x.image().bind(img, menu.getImage(),
                                                        imageOptions);
                                                imglayout.addView(view);
                                            }
                                        }else{
                                            imglayout.setVisibility(View.GONE);
                                        }

                                        if(ProductList!=null&&ProductList.size()>0){
                                            // A new adapter is built on each successful load, with
                                            // this activity as its callback.
                                            adapter = new OneKeyGoodsListAdapter(OneKeyOpenShopActivity.this, ProductList,OneKeyOpenShopActivity.this);
                                            productgridgoods.setAdapter(adapter);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }).start();
        } catch (java.lang.Exception e) {

        }
    }


    /**
     * Sizes a grid to show all its rows as rows times the first item's height, so it assumes equal
     * item heights. For example, 5 items in 2 columns give 3 rows, and a 120 px item gives 360 px.
     * The layout params must be MarginLayoutParams for the margin cast to work.
     */
    public static void setGridViewHeightByChildren(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        //按列数计算行数，不足一行按一行算
        int rows = (int) Math.ceil((double) listAdapter.getCount() / gridView.getNumColumns());
        int totalHeight = 0;
        //以第一个item的高度为准
        View listItem = listAdapter.getView(0, null, gridView);
        // Measuring with 0, 0 uses UNSPECIFIED specs, so the item reports its natural size.
        listItem.measure(0, 0);
        //item高度 * 行数
        totalHeight = listItem.getMeasuredHeight() * rows;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight ;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        gridView.setLayoutParams(params);
    }





    @Event(R.id.back_button)
    private void onBackButtonClick(View view) {
        finish();
    }


    /**
     * Remembers the product id first, so OrderBuyNow sends it. The user grade is parsed as an int;
     * grade 2 or above goes to the member area instead of ordering.
     */
    @Override
    public void Click( String productId) {
        ProductId=productId;
        if (App.instance.isUserLogin(this)) {
            if (Integer.parseInt(App.instance.getUserInfo()
                    .getGrade()) >= 2) {
                Intent intent=new Intent(OneKeyOpenShopActivity.this,MemberAreaActivity.class);
                startActivity(intent);
            } else {
                OrderBuyNow();
            }
        }

    }

    @Event(R.id.openShopBn)
    private void onopenShopBnClick(View view) {
    }
    /**
     * For grades below 2, picks the first selected product. If none is selected, any id left by an
     * earlier Click is kept; only an empty id stops the order with a prompt.
     */
    public  void gotoopenShop(){
        if (App.instance.isUserLogin(this)) {
            if (Integer.parseInt(App.instance.getUserInfo()
                    .getGrade()) < 2) {
                for(int i=0;i<ProductList.size();i++){
                    if( ProductList.get(i).isIsselect()){
                        ProductId=ProductList.get(i).getProductId();
                        break;
                    }
                }
                if(TextUtils.isEmpty(ProductId)){
                    ToathUtil.ToathShow(OneKeyOpenShopActivity.this,"请选择商品");
                    return;
                }
                OrderBuyNow();
            } else {
                Intent intent=new Intent(OneKeyOpenShopActivity.this,MemberAreaActivity.class);
                startActivity(intent);
            }
        }
    }
    /**
     * Orders exactly one unit with spec "0" and no promotion, then shows the parsed order on the
     * commit screen.
     */
    public  void OrderBuyNow(){
        try {
            CustomProgressDialog.showDialog(OneKeyOpenShopActivity.this,"正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "https://api.vendor.example/Order/BuyNow";
                        Map<String, String> map = new HashMap<String, String>();

                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("ProductId",ProductId);
                        map.put("BuyNum","1");
                        map.put("ProductSpecId","0");
                        map.put("PromotionId","");

                        //获取从网络返回的http的响应实体
                        String result=null;
                        try {
                            result = HttpUtils.httpPost(url, map);
                            System.out.println(result);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final String finalResult = result;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Closed before the result is checked, so the dialog also ends
                                    // on a failed post.
                                    CustomProgressDialog.closeDialog();
                                    String err, msg;
                                    if (finalResult != null && !finalResult.equals("")) {
                                        try {
                                            JSONObject jsobject = new JSONObject(finalResult);
                                            err = jsobject.getString("err");
                                            msg = jsobject.getString("msg");
                                            if (err.equals("0")) {
                                                String data = jsobject.getString("data");
                                                // Passed through putExtra, so OrderCommitInfo must
                                                // be Serializable or Parcelable.
                                                orderCommitInfo = jsonUtil.getObject(data, OrderCommitInfo.class);
                                                Intent intent = new Intent(OneKeyOpenShopActivity.this, GoodsOrderCommitActivity.class);
                                                intent.putExtra("object", orderCommitInfo);
                                                startActivity(intent);
                                            } else {
                                                ToathUtil.ToathShow(OneKeyOpenShopActivity.this, msg);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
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
