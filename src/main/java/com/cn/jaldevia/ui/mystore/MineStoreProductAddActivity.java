/*
 * Lets a store owner add a new product or edit an existing one, with name, category, prices,
 * stock, delivery fee, main images and detail images. onCreate builds the photo popup and the two
 * image grids, then GetProduct fetches the category list and, when Id is not "0", the existing
 * product to fill the form. Picked photos are shown in the grid chosen by operate, read and
 * Base64-encoded by getBitmapStream, and posted by UploadImage, whose returned srcs go into
 * srclists or srcdetaillists. OnpublicshClick checks the form and those src lists, and
 * FindFriendsAdd joins the srcs with ";" and posts the product. Every request runs on a new thread
 * and updates the views through runOnUiThread.
 */
package com.cn.jaldevia.ui.mystore;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.adapter.AbstractSpinerAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CategoryList;
import com.cn.jaldevia.bean.ImageList;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.bean.ThumImageInfo;
import com.cn.jaldevia.bean.UserInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.photo.activity.PhotoPickerActivity;
import com.cn.jaldevia.photo.gallery.PicGalleryActivity;
import com.cn.jaldevia.photo.util.OtherUtils;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.NormalSpinerPopWindow;
import com.szhighmall.app.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineStoreProductAddActivity extends Activity implements AbstractSpinerAdapter.IOnItemSelectListener{
    
    /**
     * Main image grid and detail image grid. Both are found in Init, and each gets a new adapter
     * whenever its display list changes.
     */
    private MyGridView BatchImagegridview,BatchDetailImagegridview;
    /**
     * One popup serves both grids. The operate field, set just before the popup is shown, decides
     * which grid the picked photos go to.
     */
    private PopupWindow pop = null;
    /**
     * These views are filled in by x.view().inject in onCreate and stay null until that call has
     * run.
     */
    @ViewInject(R.id.Name)    EditText NameEt;
    @ViewInject(R.id.ProductCategoryCode)    TextView ProductCategoryCodeTv;
    @ViewInject(R.id.Price)    EditText PriceEt;
    @ViewInject(R.id.PriceMarket)    EditText PriceMarketEt;
    @ViewInject(R.id.Stock)    EditText StockEt;
    @ViewInject(R.id.DeliveryFee)    EditText DeliveryFeeEt;
    private LinearLayout ll_popup;
    private GridAdapter mAdapter;
    private GridDetailAdapter detailAdapter;
    /**
     * Square cell size for the main grid, set in onCreate. For example, if getWidthInPx returns
     * 1080 and dip2px returns 12, the size is (1080 - 12) / 3 = 356 px. GridAdapter uses it to
     * size each loaded image.
     */
    private int mColumnWidth;
    /**
     * operate records which grid opened the photo popup: 0 for the main image grid, 1 for the
     * detail grid. The same value later decides where showResult adds paths, and the value copied
     * when an upload starts decides where that upload adds its returned src.
     */
    int operate = 0;
    /**
     * Replaced by the category list from the GetProduct response. Its order matches
     * mSpinerPopWindowList_1, so a spinner position selects the same index here.
     */
    List<CategoryList> CategoryList = new ArrayList<>();
    boolean imgupload = false;
    boolean imgdetailupload = false;
    /**
     * Product id sent to both SetProduct and AddProduct. GetProduct treats "0" as a new product
     * and shows empty grids; any other value fills the form through InitDate.
     */
    String Id = "0";
    /**
     * Holds the most recent parsed upload response. Each upload callback overwrites it on the UI
     * thread before it reads the src.
     */
    ThumImageInfo thumImageInfo = null;
    Normal normal = null;
    String BatchImage, BatchDetailImage;
    /**
     * The order of calls matters. Views are injected first, because Init and the request callbacks
     * use them. Init finds the grids before GetProduct's callback sets adapters on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        
        x.view().inject(this);
        Canpermission();
        mColumnWidth = (OtherUtils.getWidthInPx(getApplicationContext()) - OtherUtils.dip2px(getApplicationContext(), 4)) / 3;
        // Replaces the default "0" with the id passed by the starting activity.
        Id = getIntent().getStringExtra("Id");
        Init();
        GetProduct();
    }

    /**
     * Asks for the camera permission at runtime only on API 23 and above, and only while it is not
     * yet granted. It uses request code 1, which onRequestPermissionsResult handles.
     */
    public void Canpermission(){
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { 
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }  
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case 1: {
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
        }
        }
        // The result is passed on to the framework. Camera use does not wait for this callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    private List<String> mSpinerPopWindowList_1 = new ArrayList<String>();
    /**
     * Rebuilds the spinner names in CategoryList order and creates a new popup each time, with
     * this activity as its item listener. A selection therefore reaches onItemClick and then
     * setSpinerData with the same index into CategoryList. Exceptions are printed and leave the
     * previous popup in place.
     */
    private void InitTypeData() {
        try { 
            if(CategoryList != null){
                mSpinerPopWindowList_1.clear();
                for(int i=0;i<CategoryList.size();i++){
                    mSpinerPopWindowList_1.add(CategoryList.get(i).getName());
                }
                // The popup exists only after a successful GetProduct. Until then showSpinWindow1
                // fails inside its try block, and tapping the category does nothing.
                mSpinerPopWindow1 = new NormalSpinerPopWindow(this);
                mSpinerPopWindow1.refreshData(mSpinerPopWindowList_1, 0);
                mSpinerPopWindow1.setItemListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 
    /**
     * Rebuilds a UserInfo from the stored preferences and sets it on App.instance. Nothing happens
     * when no user id is stored.
     */
    private void InitComfig(){
      String UserId = AuthoSharePreference.getUserId(MineStoreProductAddActivity.this);
      
      if(!TextUtils.isEmpty(UserId)){
       String Phone = AuthoSharePreference.getPhone(MineStoreProductAddActivity.this);
       String Nickname = AuthoSharePreference.getNickname(MineStoreProductAddActivity.this);
       String ShareTag = AuthoSharePreference.getShareTag(MineStoreProductAddActivity.this);
       String Grade = AuthoSharePreference.getGrade(MineStoreProductAddActivity.this);
       String GradeName = AuthoSharePreference.getGradeName(MineStoreProductAddActivity.this);
       String Avatar = AuthoSharePreference.getAvatar(MineStoreProductAddActivity.this);
       String LoginTime = AuthoSharePreference.getLoginTime(MineStoreProductAddActivity.this);
       String VerifiCode = AuthoSharePreference.getVerifiCode(MineStoreProductAddActivity.this);
       UserInfo mUserInfo = new UserInfo();
       mUserInfo.setUserId(UserId);
       mUserInfo.setPhone(Phone);
       mUserInfo.setNickname(Nickname);
       mUserInfo.setShareTag(ShareTag);
       mUserInfo.setGrade(Grade);
       mUserInfo.setGradeName(GradeName);
       mUserInfo.setAvatar(Avatar);
       mUserInfo.setLoginTime(LoginTime);
       mUserInfo.setVerifiCode(VerifiCode);
       App.instance.setUserInfo(mUserInfo);
      }
   }
    @Override
    protected void onResume() {
        super.onResume();
        InitComfig();
    }
    
    /**
     * Shared by both adapters and rebuilt on every getView call that loads an image.
     */
    ImageOptions imageOptions;
    /**
     * Builds the photo-source popup once and wires both grids. In each grid, the cell whose
     * position equals the display list size is the add cell, which opens the popup. Any other cell
     * opens the gallery at that image, and a long press asks to delete it.
     */
    public void Init(){ 
        pop=new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable set, a focusable popup that allows outside touches closes
        // when the user touches outside it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        
        // The root layout fills the popup, so tapping outside the buttons dismisses it and stops
        // the slide-in animation.
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view .findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // Both buttons open PhotoPickerActivity with PICK_PHOTO. This one uses select_mode 1 with
        // the camera shown; the next uses select_mode 0 with no camera. PICK_PHOTO and
        // TAKE_PICTURE are both 1, so onActivityResult's TAKE_PICTURE check accepts the picker's
        // result.
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                Intent intent = new Intent(MineStoreProductAddActivity.this, PhotoPickerActivity.class);
                intent.putExtra("select_mode", 1);
                intent.putExtra("is_show_camera", true);
                intent.putExtra("from", "in");
                startActivityForResult(intent, PICK_PHOTO);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MineStoreProductAddActivity.this, PhotoPickerActivity.class);
                intent.putExtra("from", "in");
                intent.putExtra("select_mode", 0);
                intent.putExtra("is_show_camera", false);
                startActivityForResult(intent, PICK_PHOTO);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        
        BatchImagegridview = (MyGridView) findViewById(R.id.BatchImagegridview);
        //设置GridView的选中是的颜色，这里不想有任何颜色就设置成透明的.
        BatchImagegridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //添加选中的监听
        BatchImagegridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 3 images, positions 0 to 2 are images and position 3 is the add cell. With
                // 9 images the adapter reports 9 cells, so there is no add cell. operate is set to
                // 0 before the popup opens, so showResult and the uploads target the main grid.
                if (position == mResults.size()) {
                    operate = 0;
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(MineStoreProductAddActivity.this,R.anim.activity_translate_in));
                    pop.showAtLocation(NameEt, Gravity.BOTTOM, 0, 0);
                } else {
                    // The gallery gets the start index as a string and the whole display list.
                    // Entries may be local paths or server srcs.
                    Intent intent = new Intent(MineStoreProductAddActivity.this, PicGalleryActivity.class);
                    intent.putExtra("index", position + "");
                    intent.putStringArrayListExtra("imglist", mResults);
                    startActivity(intent);
                }
            }
        });
        //添加删除
        BatchImagegridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The delete runs from the button labelled "确定", which is set as the negative
                // button. The "取消" button does nothing.
                new AlertDialog.Builder(MineStoreProductAddActivity.this)
                    .setTitle("是否删除该图片?")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The displayed entry is removed at its position, and its src is
                                // removed by value: the src its upload returned, or the entry
                                // itself when it was loaded as a src.
                                String removed = mResults.remove(position);
                                srclists.remove(srcByPath.containsKey(removed) ? srcByPath.get(removed) : removed);
                            } catch (Exception e) {}
                            // The adapter is rebuilt rather than notified. A long press on the add
                            // cell makes remove throw; the catch skips the delete, and the grid is
                            // rebuilt unchanged.
                            mAdapter = new GridAdapter(MineStoreProductAddActivity.this, mResults);
                            BatchImagegridview.setAdapter(mAdapter);
                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
                return true;
            }
        });
        
        // Mirrors the main grid, but with operate 1, detailmResults, srcdetaillists and
        // srcByDetailPath.
        BatchDetailImagegridview = (MyGridView) findViewById(R.id.BatchDetailImagegridview);
        //设置GridView的选中是的颜色，这里不想有任何颜色就设置成透明的.
        BatchDetailImagegridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //添加选中的监听
        BatchDetailImagegridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == detailmResults.size()) {
                    operate = 1;
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(MineStoreProductAddActivity.this,R.anim.activity_translate_in));
                    pop.showAtLocation(NameEt, Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intent = new Intent(MineStoreProductAddActivity.this, PicGalleryActivity.class);
                    intent.putExtra("index", position + "");
                    intent.putStringArrayListExtra("imglist", detailmResults);
                    startActivity(intent);
                }
            }
        });
        //添加删除
        BatchDetailImagegridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(MineStoreProductAddActivity.this)
                    .setTitle("是否删除该图片?")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // As in the main grid, a src not found in the map is removed by
                                // the entry itself, which covers srcs loaded by InitDate.
                                String removed = detailmResults.remove(position);
                                srcdetaillists.remove(srcByDetailPath.containsKey(removed) ? srcByDetailPath.get(removed) : removed);
                            } catch (Exception e) {}
                            detailAdapter = new GridDetailAdapter(MineStoreProductAddActivity.this, detailmResults);
                            BatchDetailImagegridview.setAdapter(detailAdapter);
                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
                return true;
            }
        });
    }

    /**
     * xUtils binds this handler to the submit view's click when the activity is injected.
     */
    @Event(R.id.activity_publish_yes)
    private void activityselectimgsend(View view) {
        OnpublicshClick();
    }
    /**
     * Values read from the form by OnpublicshClick and read later by FindFriendsAdd's thread.
     * ProductCategoryCode is not typed in; it is set only by setSpinerData or InitDate.
     */
    String Name,Price,ProductCategoryCode,PriceMarket,Stock,DeliveryFee;
    /**
     * Checks the fields in order and stops at the first failure with a toast. It moves focus to
     * the failed field, except for the category. Only presence is checked, not number format. The
     * image checks count uploaded srcs, not displayed images: if two photos were picked and one
     * upload failed, srclists holds one src and the check passes.
     */
    public void OnpublicshClick() {
        Name = NameEt.getText().toString();
        Price = PriceEt.getText().toString();
        PriceMarket = PriceMarketEt.getText().toString();
        Stock = StockEt.getText().toString();
        DeliveryFee = DeliveryFeeEt.getText().toString();
        
        if (Name.equals("") || Name == null) {
            ToathUtil.ToathShow(MineStoreProductAddActivity.this, "请输入商品名称");
            NameEt.requestFocus();
            return;
        }
        if (ProductCategoryCode == null || ProductCategoryCode.equals("")) {
            ToathUtil.ToathShow(MineStoreProductAddActivity.this, "请选择商品分类");
            return;
        }
        if (Price.equals("") || Price == null) {
            ToathUtil.ToathShow(MineStoreProductAddActivity.this, "请输入商品价格");
            PriceEt.requestFocus();
            return;
        }
        if (PriceMarket.equals("") || PriceMarket == null) {
            ToathUtil.ToathShow(MineStoreProductAddActivity.this, "请输入市场价格");
            PriceMarketEt.requestFocus();
            return;
        }
        if (Stock.equals("") || Stock == null) {
            ToathUtil.ToathShow(MineStoreProductAddActivity.this, "请输入库存");
            StockEt.requestFocus();
            return;
        }
        if (DeliveryFee.equals("") || DeliveryFee == null) {
            ToathUtil.ToathShow(MineStoreProductAddActivity.this, "请输入运费");
            DeliveryFeeEt.requestFocus();
            return;
        }
        // With no main image, this shows a message and stops.
        if (srclists.size()<1) {
            ToathUtil.ToathShow(MineStoreProductAddActivity.this, "请上传主图片");
            return;
        }
        // Detail images follow the same rule: at least one uploaded or loaded detail src is
        // required.
        if (srcdetaillists.size()<1) {
            ToathUtil.ToathShow(MineStoreProductAddActivity.this, "请上传详情图片");
            return;
        }
        FindFriendsAdd();        
    }
    
    /**
     * The parameter shadows the field, so this.mResults is the main grid's list. Picked paths are
     * appended to the grid chosen by operate, then that grid's adapter is rebuilt to show them.
     */
    private void showResult(ArrayList<String> mResults) {
        if(operate ==0){
            this.mResults.addAll(mResults);
            mAdapter = new GridAdapter(this, this.mResults);
            BatchImagegridview.setAdapter(mAdapter);
        }
        else if(operate ==1 ){
            this.detailmResults.addAll(mResults);
            detailAdapter = new GridDetailAdapter(this, detailmResults);
            BatchDetailImagegridview.setAdapter(detailAdapter);
        }
    }
    private static final int PICK_PHOTO = 1;
    private static final int TAKE_PICTURE = 1;
    /**
     * The newest Base64 image, written by getBitmapStream. UploadImage copies it when it starts.
     */
    String uploadBuffer;
    /**
     * mResults and detailmResults hold what the grids display, either local paths or server srcs.
     * srclists and srcdetaillists hold the server srcs that get submitted. Each grid's long-press
     * delete finds the src by path, so it does not rely on the order of the lists matching.
     */
    private ArrayList<String> mResults = new ArrayList<String>();
    private ArrayList<String> detailmResults = new ArrayList<String>();
    List<String> srclists = new ArrayList<String>();
    // Map a main image path, and a detail image path, to the src its upload returned.
    Map<String, String> srcByPath = new HashMap<String, String>();
    Map<String, String> srcByDetailPath = new HashMap<String, String>();
    
    List<String> srcdetaillists = new ArrayList<String>();
       
    public String getString(String s) {
        String path = null;
        if (s == null) return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    protected void onRestart() {
        super.onRestart();
    }

    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker gives a result other than RESULT_OK and is ignored. The paths arrive
        // under the "picker_result" extra.
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            ArrayList<String> selectedPhotoPaths = data.getStringArrayListExtra("picker_result");
            showResult(selectedPhotoPaths);
            // Each getBitmapStream call overwrites uploadBuffer and starts an upload thread, so
            // several selected photos produce several concurrent uploads. Each thread sends the
            // buffer copied when it was started.
            for(int i=0;i<selectedPhotoPaths.size();i++){
                getBitmapStream(selectedPhotoPaths.get(i));
            }
        }
    }
    
    /**
     * Posts Id to SetProduct. On err "0" it parses data into MallAllList, loads the categories and
     * spinner, then shows empty grids for a new product or fills the form through InitDate. Any
     * other err, an empty reply or an exception leaves the grids without adapters and shows no
     * message.
     */
    public void GetProduct(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mResult = "";
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                params.put("Id",Id);
                try {
                    mResult = HttpUtils.httpPost("https://api.store.example/User/StoreProduct/SetProduct", params);
                    System.out.println(mResult);
                    final String result = mResult;
                    // Views are touched only on the UI thread, so parsing and updates move there
                    // after the blocking post.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (result != null && !result.equals("")) {
                                    JSONObject object = new JSONObject(result);
                                    String err = object.getString("err");
                                    String msg = object.getString("msg");
                                    if (err.equals("0")) { 
                                        MallAllList mallAllList = jsonUtil.getObject(object.getString("data"), MallAllList.class);
                                        CategoryList = mallAllList.getCategoryList();
                                        InitTypeData();
                                        if(Id.equals("0")){ 
                                            mAdapter = new GridAdapter(MineStoreProductAddActivity.this, mResults);
                                            BatchImagegridview.setAdapter(mAdapter);
                                            detailAdapter = new GridDetailAdapter(MineStoreProductAddActivity.this, detailmResults);
                                            BatchDetailImagegridview.setAdapter(detailAdapter);
                                        }else{
                                            InitDate(mallAllList);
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
    
    /**
     * Clears the display lists and fills the text fields. The category is found by a linear search
     * on its code; if nothing matches, it stays unset and the user must pick one before
     * submitting. Main images come from the product image srcs and detail images from the
     * ";"-separated BatchDetailImage. Each src goes into both its display list and its src list.
     */
    private void InitDate(MallAllList mallAllList) {
        mResults.clear();
        detailmResults.clear();
       List<ImageList> productImageList = mallAllList.getProductImageList();
       Product product = mallAllList.getProduct();
       NameEt.setText(product.getName());
       PriceEt.setText(product.getPrice());
       PriceMarketEt.setText(product.getPriceMarket());
       StockEt.setText(product.getStock());
       DeliveryFeeEt.setText(product.getDeliveryFee());
       try {
           for(int i=0;i<CategoryList.size();i++){
               // On a match, the name, id and code are all taken from the same entry, as
               // setSpinerData does.
               if(CategoryList.get(i).getCode().equals(product.getProductCategoryCode())){
                   ProductCategoryCodeTv.setText(CategoryList.get(i).getName());
                   ProductCategoryId = CategoryList.get(i).getId();
                   ProductCategoryCode = CategoryList.get(i).getCode();
                   break;
               }
           }
       } catch (Exception e) {}
       for(int i=0;i<productImageList.size();i++){
           mResults.add(productImageList.get(i).getSrc());
           srclists.add(productImageList.get(i).getSrc());
       } 
       // Splits on a literal ";", for example "a.jpg;b.jpg" becomes two entries. String.split
       // drops trailing empty strings, so "a.jpg;" gives one.
       String[] BatchDetailImagegridviewS  = product.getBatchDetailImage().split("\\;");
       for(int i=0;i<BatchDetailImagegridviewS.length;i++){
           detailmResults.add(BatchDetailImagegridviewS[i]);
           srcdetaillists.add(BatchDetailImagegridviewS[i]);
       }
        mAdapter = new GridAdapter(MineStoreProductAddActivity.this, mResults);
        BatchImagegridview.setAdapter(mAdapter);
        detailAdapter = new GridDetailAdapter(MineStoreProductAddActivity.this, detailmResults);
        BatchDetailImagegridview.setAdapter(detailAdapter);
    }
    /**
     * Copies uploadBuffer and operate before starting the thread. Later picks, or opening the
     * other grid's popup, then cannot change what this upload sends or where its src goes. For
     * example, if a detail upload is started and the user then taps the main grid's add cell, op
     * stays 1.
     */
    public void UploadImage(final String imagespath){//上传图片接口
        imgupload = true;
        final String buffer = uploadBuffer;
        final int op = operate;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mResult = "";
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                // uploadBuffer is copied when the thread is created, so each upload sends its own
                // image; the imagespath argument is not sent.
                params.put("ByteImage", buffer);
                try {
                    mResult = HttpUtils.httpPost("https://api.store.example/UploadImage/ThumImage", params);
                    System.out.println(mResult);
                    final String result = mResult;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (result != null && !result.equals("")) {
                                    // Only a response with err "0" records the returned src, in
                                    // the list of the grid that started the upload. Any other
                                    // parsed err, a null parse or an empty reply shows "上传失败".
                                    thumImageInfo = jsonUtil.getObject(result, ThumImageInfo.class);
                                    if (thumImageInfo != null) {
                                        if (thumImageInfo.getErr().equals("0")) {
                                            if (op == 0) {
                                                srclists.add(thumImageInfo.getData().getSrc());
                                                srcByPath.put(imagespath, thumImageInfo.getData().getSrc());
                                            } else if (op == 1) {
                                                srcdetaillists.add(thumImageInfo.getData().getSrc());
                                                srcByDetailPath.put(imagespath, thumImageInfo.getData().getSrc());
                                            } 
                                        } else {
                                            ToathUtil.ToathShow(MineStoreProductAddActivity.this, "上传失败");
                                        }
                                    } else {
                                        ToathUtil.ToathShow(MineStoreProductAddActivity.this, "上传失败");
                                    }
                                } else {
                                    ToathUtil.ToathShow(MineStoreProductAddActivity.this, "上传失败");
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
    
    /**
     * Joins each src list with ";" and removes the last separator, for example ["a","b"] gives
     * "a;b;" and then "a;b". On an empty list deleteCharAt(-1) throws and the catch leaves "", but
     * OnpublicshClick has already required at least one src in each list.
     */
    public void FindFriendsAdd(){//提交发布接口
        
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<srclists.size();i++){
            sb.append(srclists.get(i).toString());
            sb.append(";");
        }
        try {
            sb.deleteCharAt(sb.length()-1);
        } catch (Exception e) {}
        
        StringBuffer sb2 = new StringBuffer();
        for(int i=0;i<srcdetaillists.size();i++){
            sb2.append(srcdetaillists.get(i).toString());
            sb2.append(";");
        }
        try {
            sb2.deleteCharAt(sb2.length()-1);
        } catch (Exception e) {}
        
        // Shown before the thread starts. It is closed either in the success callback or in the
        // catch after a failed post.
        CustomProgressDialog.showDialog(MineStoreProductAddActivity.this, "正在提交");         
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mResult = "";
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                // Uses the stored preferences when App.instance holds no user id or code.
                String userId = App.instance.getUserId_2();
                if(TextUtils.isEmpty(userId)){
                    userId = AuthoSharePreference.getUserId(MineStoreProductAddActivity.this);
                }
                String verifiCode = App.instance.getVerifiCode();
                if(TextUtils.isEmpty(verifiCode)){
                    verifiCode = AuthoSharePreference.getVerifiCode(MineStoreProductAddActivity.this);
                }
                params.put("UserId", userId);
                params.put("VerifiCode", verifiCode);
                params.put("Id", Id);
                params.put("Name", Name);
                params.put("Price", Price);
                params.put("PriceMarket", PriceMarket);
                params.put("Stock", Stock);
                params.put("DeliveryFee", DeliveryFee);
                params.put("BatchImage", sb.toString());
                params.put("BatchDetailImage", sb2.toString());
                // ProductCategoryId and ProductCategoryCode are always set together, by
                // setSpinerData or InitDate.
                params.put("ProductCategoryId", ProductCategoryId);
                params.put("ProductCategoryCode", ProductCategoryCode);
                try {
                    mResult = HttpUtils.httpPost("https://api.store.example/User/StoreProduct/AddProduct", params);
                    System.out.println(mResult);
                    final String result = mResult;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The progress dialog is closed on this UI callback, or by the
                                // catch below if httpPost throws. An empty reply shows "提交失败".
                                CustomProgressDialog.closeDialog();
                                if (result != null && !result.equals("")) {
                                    normal = jsonUtil.getObject(result, Normal.class);
                                    if (normal != null) {
                                        ToathUtil.ToathShow(MineStoreProductAddActivity.this, normal.getMsg());
                                        // Only err "0" closes the screen. Otherwise the server
                                        // message stays shown and the form is kept for another
                                        // try.
                                        if(normal.getErr().equals("0")){
                                            finish();
                                        }
                                    } else {
                                        ToathUtil.ToathShow(MineStoreProductAddActivity.this, "提交失败");
                                    }
                                } else {
                                    ToathUtil.ToathShow(MineStoreProductAddActivity.this, "提交失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomProgressDialog.closeDialog();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Reads the whole file into memory in 1024-byte chunks, Base64-encodes it into uploadBuffer,
     * and starts UploadImage with the path. An I/O error or OutOfMemoryError skips the upload. The
     * photo then stays in the grid with no src and is not submitted.
     */
    private void getBitmapStream(String path) {
        FileInputStream imageIn = null;
        try {
            imageIn = new FileInputStream(path);
            // 把图片写入byte数组
            byte buffer[] = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int read = 0;
            while ((read = imageIn.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            byte data[] = out.toByteArray();
            // 进行Base64编码
            uploadBuffer = new String(Base64.encode(data, Base64.DEFAULT)).trim();
            UploadImage(path);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError er) {}
    }
    
    @Event(R.id.titlebar_back_btn)
    private void onBackButtonClick(View v){
        mResults.clear();
        detailmResults.clear();
        this.finish();
    }
    
    @Event(R.id.activity_publish_no)
    private void oncalcleBtnClick(View v){
        mResults.clear();
        detailmResults.clear();
        this.finish();
    }

    private NormalSpinerPopWindow mSpinerPopWindow1;
    private int viewID;
    
    @Event(R.id.ProductCategoryCode)
    private void selectprovince(View v){
        closeInput();
        viewID = v.getId();
        showSpinWindow1();
    }
    
    /**
     * With no focused view there is no window token to hide the keyboard from, so it returns.
     */
    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sizes the dropdown to the category view's width and anchors it below that view.
     */
    public void showSpinWindow1() {
        try {
            mSpinerPopWindow1.setWidth(ProductCategoryCodeTv.getWidth());
            mSpinerPopWindow1.showAsDropDown(ProductCategoryCodeTv);
        } catch (Exception e) {}
    }
    
    String ProductCategoryId;
    /**
     * The position indexes both mSpinerPopWindowList_1 and CategoryList, which share the same
     * order. The shown name, id and code therefore come from one category.
     */
    public void setSpinerData(int position) {
        if (position >=0 && position <= mSpinerPopWindowList_1.size() && viewID == R.id.ProductCategoryCode) {
            String ClassificationName = mSpinerPopWindowList_1.get(position);
            ProductCategoryCodeTv.setText(ClassificationName);
            ProductCategoryId = CategoryList.get(position).getId();
            ProductCategoryCode = CategoryList.get(position).getCode();
        }
    }
    
    /**
     * Callback from the spinner popup. Only the position is used; the name is ignored.
     */
    @Override
    public void onItemClick(int pos,String ClassificationName) {
        setSpinerData(pos);
    }

    /**
     * Adapter for the detail grid. pathList is the same list object as detailmResults, so it lists
     * what that field holds. Images load at their natural size, whereas GridAdapter uses square
     * mColumnWidth cells.
     */
    private class GridDetailAdapter extends BaseAdapter {
        private List<String> pathList;
        private LayoutInflater inflater;

        public GridDetailAdapter(Context context, List<String> pathList) {
            this.pathList = pathList;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Adds one add cell while there are fewer than 9 images: 4 images give 5 cells. At 9
         * images it gives 9 cells and no add cell.
         */
        @Override
        public int getCount() {
            if (pathList.size() == 9)
                return 9;
            return pathList.size() + 1;
        }

        @Override
        public String getItem(int i) {
            return pathList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void setPathList(List<String> pathList) {
            this.pathList = pathList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled views keep their holder in the tag, so findViewById runs only when a cell
            // view is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_detail_grida, viewGroup, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cell just past the last image is the add cell and shows the add icon instead of
            // a loaded image.
            if (position == pathList.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // xUtils loads each entry, a local path or a server src, into the cell with
                // default options.
                imageOptions = new ImageOptions.Builder().build();
                x.image().bind(holder.image, getItem(position), imageOptions);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }
    /**
     * Adapter for the main grid. Its cell counting and add cell work as in GridDetailAdapter, with
     * a different cell layout and images sized to mColumnWidth.
     */
    private class GridAdapter extends BaseAdapter {
        private List<String> pathList;
        private LayoutInflater inflater;

        public GridAdapter(Context context, List<String> pathList) {
            this.pathList = pathList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (pathList.size() == 9)
                return 9;
            return pathList.size() + 1;
        }

        @Override
        public String getItem(int i) {
            return pathList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void setPathList(List<String> pathList) {
            this.pathList = pathList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, viewGroup, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The position equal to the list size is the add cell tapped in Init's click listener.
            if (position == pathList.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // Requests square images of mColumnWidth pixels, the cell size computed in
                // onCreate.
                imageOptions = new ImageOptions.Builder().setSize(mColumnWidth,mColumnWidth).build();
                x.image().bind(holder.image, getItem(position), imageOptions);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

}
