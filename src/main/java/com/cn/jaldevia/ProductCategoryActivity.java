/*
 * Shows a two-level product category browser: parent categories in a list and the selected
 * parent's subcategories in a grid. At startup two requests run in parallel on background threads,
 * one for the parent codes and one for the full category list with sublists. Each response is
 * parsed on the UI thread into categoryLists or categoryLists2. getchildData looks up a parent
 * code in categoryLists2 to fill the grid, so the grid appears only once both lists are present,
 * whichever arrives last. Tapping a parent reselects it and refills the grid; tapping a
 * subcategory opens the goods screen with its code.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.jaldevia.adapter.CategoryAdapter;
import com.cn.jaldevia.adapter.ParentCodeAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsCategoryList;
import com.cn.jaldevia.bean.GoodsCategorySubList;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.MyGridView;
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
 * 商城-全部分类
 */
public class ProductCategoryActivity extends BaseActivity {
    public static int width;
    public static int h;
    @ViewInject(R.id.parentlistview)
    ListView listView;
    @ViewInject(R.id.grid_goods)
    MyGridView myGridView;
    ParentCodeAdapter parentCodeAdapter;
    CategoryAdapter categoryAdapter;
    /**
     * Parent categories behind the left list; clicks on that list index into it.
     */
    private List<GoodsCategoryList> categoryLists = new ArrayList<GoodsCategoryList>();
    /**
     * Full category tree. Each entry's code is matched against a parent code to find its sublist.
     */
    private List<GoodsCategoryList> categoryLists2 = new ArrayList<GoodsCategoryList>();
    int photowidth = 0;
    String Code;
    /**
     * The sublist behind the current grid adapter. Each getchildData call reassigns it, so grid
     * clicks index the list currently on screen.
     */
    List<GoodsCategorySubList> tempList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productcategory);
        // Must follow setContentView and precede initView, which uses the injected views.
        x.view().inject(this);
        initView();
        // Both requests start at once and their order of arrival is not fixed, which is why both
        // callbacks try to fill the grid.
        getParentCodeList();
        getProductCategory();
    }


    protected void initView() {
        listView.setOnItemClickListener(itemClickListener);

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes categoryLists, the list parentCodeAdapter was built from.
            String CategoryCode = categoryLists.get(position).getCode();
            //点击上面跳转下面
            getchildData(CategoryCode);
            parentCodeAdapter.setSelectItem(position);
            // Invalidating makes the rows redraw with the new highlight.
            parentCodeAdapter.notifyDataSetInvalidated();
        }
    };

    public void getchildData(String code) {
        // Starts empty so that an unmatched code gives an empty grid rather than the previous
        // sublist.
        tempList = new ArrayList<>();
        // If the full list has not arrived yet, the grid is left alone and the later response
        // fills it.
        if (categoryLists2 != null && categoryLists2.size() > 0) {
            for (int i = 0; i < categoryLists2.size(); i++) {
                // The loop doesn't stop at a match, so with duplicate codes the last matching
                // entry wins.
                if (categoryLists2.get(i).getCode().equals(code)) {
                    tempList = categoryLists2.get(i).getSubList();
                }
            }
            categoryAdapter = new CategoryAdapter(ProductCategoryActivity.this, tempList);
            myGridView.setAdapter(categoryAdapter);
            // The listener is attached again on each call and reads the tempList field at click
            // time.
            myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(ProductCategoryActivity.this, MallGoodsActivity.class);
                    intent.putExtra("CategoryCode", tempList.get(position).getCode());
                    startActivity(intent);
                }
            });
        }
    }

    public void getParentCodeList() {
        try {
            // Network I/O runs on a worker thread; the result is parsed on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> parameters = new HashMap<>();
                        parameters.put("DeviceKey", "");
                        parameters.put("UserId", App.instance.getUserId_2());
                        parameters.put("VerifiCode", App.instance.getVerifiCode());
                        try {
                            final String result = HttpUtils.httpPost("https://api.shop.example/Mall/ProductCategory/ParentCodeList", parameters);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            if (err.equals("0")) {
                                                String mobile = jsonObject.getString("data");
                                                // Replaces categoryLists. A null or empty result
                                                // leaves the left list without an adapter and the
                                                // grid unfilled.
                                                categoryLists = jsonUtil.getList(mobile, GoodsCategoryList.class);
                                                if (categoryLists != null && categoryLists.size() > 0) {
                                                    parentCodeAdapter = new ParentCodeAdapter(ProductCategoryActivity.this, categoryLists);
                                                    listView.setAdapter(parentCodeAdapter);
                                                    // The first parent code is highlighted by default,
                                                    // to match the grid that is filled for index 0.
                                                    parentCodeAdapter.setSelectItem(0);
                                                    parentCodeAdapter.notifyDataSetInvalidated();
                                                    // Code keeps the first parent's code, which is also
                                                    // used to fill the grid at first.
                                                    Code = categoryLists.get(0).getCode();
                                                    getchildData(Code);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Errors are only printed: no message and no retry, so the
                                        // screen stays empty.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    public void getProductCategory() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> parameters = new HashMap<>();
                        parameters.put("DeviceKey", "");
                        parameters.put("UserId", App.instance.getUserId_2());
                        parameters.put("VerifiCode", App.instance.getVerifiCode());
                        try {
                            // This response carries every parent with its sublist; it is stored in
                            // categoryLists2 for getchildData.
                            final String result = HttpUtils.httpPost("https://api.shop.example/Mall/ProductCategory/List", parameters);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            if (err.equals("0")) {
                                                String mobile = jsonObject.getString("data");
                                                // Replaces the whole tree, so later grid fills use
                                                // only this response.
                                                categoryLists2 = jsonUtil.getList(mobile, GoodsCategoryList.class);
                                                // The first child grid is only shown here if the parent
                                                // list has already arrived; otherwise it is filled
                                                // when the parent list arrives.
                                                if (categoryLists != null && categoryLists.size() > 0) {
                                                    // 左边
                                                    Code = categoryLists.get(0).getCode();
                                                    getchildData(Code);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A parse failure leaves categoryLists2 as it was, so
                                        // parent clicks keep showing the older data or nothing.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    @Event(R.id.back)
    private void onBackButtonClick(View view) {
        finish();
    }
}
