/*
 * A form screen for adding a new convenience-store product: the user fills in its fields, attaches
 * up to nine photos and submits it. On creation it builds the photo-source popup and the photo
 * grid, then fetches the store's category list on a worker thread to fill a dropdown. Each picked
 * photo is read from disk, Base64-encoded and uploaded at once. The server's src is kept in
 * srclists and, keyed by local path, in uploadedSrc, so a long-press delete can drop both. Saving
 * checks the fields, joins the srcs with semicolons and posts the product, closing the screen when
 * the server answers err "0".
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
import android.widget.Toast;

import com.cn.jaldevia.adapter.AbstractSpinerAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CategoryList;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.bean.ThumImageInfo;
import com.cn.jaldevia.bean.UserInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.photo.activity.PhotoPickerActivity;
import com.cn.jaldevia.photo.gallery.PicGalleryActivity;
import com.cn.jaldevia.photo.util.ImageLoader;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the spinner item listener so that a category picked in the dropdown arrives in
 * onItemClick.
 */
public class ConvenienceStoreProductAddActivity extends Activity implements AbstractSpinerAdapter.IOnItemSelectListener {
    /**
     * Request code for the photo picker; onActivityResult handles this code only.
     */
    private static final int PICK_PHOTO = 1;
    private static final int TAKE_PICTURE = 1;
    private MyGridView noScrollgridview;
    private GridAdapter mAdapter;
    /**
     * Side length in pixels of each square grid thumbnail, passed to ImageLoader as both width and
     * height.
     */
    private int mColumnWidth;

    @ViewInject(R.id.Name)
    EditText NameEt;
    @ViewInject(R.id.Price)
    EditText PriceEt;
    @ViewInject(R.id.PriceMarket)
    EditText PriceMarketEt;
    @ViewInject(R.id.Stock)
    EditText StockEt;
    @ViewInject(R.id.DeliveryFee)
    EditText DeliveryFeeEt;

    @ViewInject(R.id.ProductCategoryCode)
    TextView ProductCategoryCodeTv;

    /**
     * Form values are copied here from the edit texts at save time, so the worker thread in
     * FindFriendsAdd reads plain strings instead of views.
     */
    String Name;
    String Price;
    String PriceMarket;
    String Stock;
    String DeliveryFee;
    String BatchImage;
    String BatchDetailImage;
    String StoreId;
    /**
     * ProductCategoryCode and ProductCategoryId stay null until setSpinerData applies a category;
     * saving is refused while the code is null or empty.
     */
    String ProductCategoryCode;
    String ProductCategoryId;

    /**
     * Holds category names in the same order as CategoryList, so one dropdown index picks both the
     * shown name and its category.
     */
    private List<String> mSpinerPopWindowList_1 = new ArrayList<String>();// 第一个spinner的内容存放数组
    private NormalSpinerPopWindow mSpinerPopWindow1;//第一个spinner的popwindonds
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    /**
     * Server-side srcs of finished uploads, in the order the replies arrived; the product is
     * posted with these, not with local paths.
     */
    List<String> srclists = new ArrayList<String>();
    /**
     * Maps a local file path to its uploaded src, so deleting a photo can find which srclists
     * entry belongs to it.
     */
    Map<String, String> uploadedSrc = new HashMap<String, String>();
    List<CategoryList> CategoryList = new ArrayList<CategoryList>();

    /**
     * Base64 text of the photo read most recently; UploadImage copies it before starting its
     * thread, so the next read may overwrite it.
     */
    String uploadBuffer;

    /**
     * Set as soon as any upload starts; it only changes which message OnpublicshClick shows when
     * no src has come back yet.
     */
    boolean imgupload = false;
    /**
     * Local paths of the selected photos; the grid adapter is handed this same list object.
     */
    private ArrayList<String> mResults = new ArrayList<>();

    ThumImageInfo thumImageInfo = null;
    Normal normal = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_add_product_convenience);
        // The permission request is asynchronous, so onCreate carries on whatever the user
        // answers.
        Canpermission();
        // xUtils fills the @ViewInject fields and binds the @Event methods here; nothing before
        // this line may use those views.
        x.view().inject(this);
        // Screen width minus a small margin, split into three columns; for example, a 1080 px
        // screen with a 12 px margin gives (1080 - 12) / 3 = 356 px per cell.
        mColumnWidth = (OtherUtils.getWidthInPx(getApplicationContext()) - OtherUtils.dip2px(getApplicationContext(), 4)) / 3;
        StoreId = getIntent().getStringExtra("StoreId");
        // Init must run before the adapter is set, because it is what looks up noScrollgridview.
        Init();
        // The dropdown stays unbuilt until this request's reply is handled on the UI thread.
        GetProduct();
        mAdapter = new GridAdapter(this, mResults);
        noScrollgridview.setAdapter(mAdapter);
    }


    public void Canpermission() {
        // Runtime permission checks apply from API 23; older platforms grant at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            int check = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (check != PackageManager.PERMISSION_GRANTED) {
                //权限请求
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,},
                        1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                } else {
                    // Permission Denied
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Rebuilds the dropdown from CategoryList: names are copied in list order and a new popup is
     * made with this activity as its listener.
     */
    private void InitTypeData() {
        try {
            if (CategoryList != null) {
                mSpinerPopWindowList_1.clear();
                for (int i = 0; i < CategoryList.size(); i++) {
                    mSpinerPopWindowList_1.add(CategoryList.get(i).getName());
                }
                mSpinerPopWindow1 = new NormalSpinerPopWindow(this);
                mSpinerPopWindow1.refreshData(mSpinerPopWindowList_1, 0);
                mSpinerPopWindow1.setItemListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void InitComfig() {
        // Copies the cached login details from preferences into the app-wide UserInfo, but only
        // when a user id is stored; otherwise App.instance keeps what it had.
        String UserId = AuthoSharePreference.getUserId(this);
        if (!TextUtils.isEmpty(UserId)) {
            String Phone = AuthoSharePreference.getPhone(this);
            String Nickname = AuthoSharePreference.getNickname(this);
            String ShareTag = AuthoSharePreference.getShareTag(this);
            String Grade = AuthoSharePreference.getGrade(this);
            String GradeName = AuthoSharePreference.getGradeName(this);
            String Avatar = AuthoSharePreference.getAvatar(this);
            String LoginTime = AuthoSharePreference.getLoginTime(this);
            String VerifiCode = AuthoSharePreference.getVerifiCode(this);
            UserInfo info = new UserInfo();
            info.setUserId(UserId);
            info.setPhone(Phone);
            info.setNickname(Nickname);
            info.setShareTag(ShareTag);
            info.setGrade(Grade);
            info.setGradeName(GradeName);
            info.setAvatar(Avatar);
            info.setLoginTime(LoginTime);
            info.setVerifiCode(VerifiCode);
            App.instance.setUserInfo(info);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so App.instance is refilled from preferences each time this screen
        // comes back to the front.
        InitComfig();
    }

    /**
     * 定义适配器
     */
    private class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * The same list object as mResults, so adding or removing paths there shows in the grid
         * once it is redrawn.
         */
        private List<String> pathList;

        public GridAdapter(Context context, List<String> pathList) {
            this.pathList = pathList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One cell per photo plus a trailing add tile, capped at nine: 3 paths give 4 cells
            // with the add tile at index 3, while 9 paths give 9 cells and no add tile.
            if (pathList.size() == 9) {
                return 9;
            }
            return (pathList.size() + 1);
        }

        @Override
        public String getItem(int arg0) {
            // At the add tile's index this would run past the end; getView does not call it for
            // that cell.
            return pathList.get(arg0);
        }

        public void setPathList(List<String> pathList) {
            this.pathList = pathList;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Only new cells are inflated and given a holder; recycled cells reuse the one stored
            // in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cell one past the last path is the add-photo tile.
            if (position == pathList.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (position == 1) {
                    holder.image.setVisibility(View.GONE);
                }

            } else {
                // Loads the local file as a thumbnail scaled to the square cell size.
                ImageLoader.getInstance().display(getItem(position), holder.image, mColumnWidth, mColumnWidth);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

    /**
     * Builds the photo-source popup and the grid's click handlers. It must run after injection,
     * since the popup is anchored on NameEt, and before onCreate sets the adapter.
     */
    public void Init() {
        pop = new PopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        // Tapping the backdrop closes the popup; clearAnimation drops the slide-in animation that
        // was started when it was shown.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // Opens the picker with select_mode 1 and the camera tile shown; the chosen paths come
        // back in onActivityResult under PICK_PHOTO.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConvenienceStoreProductAddActivity.this, PhotoPickerActivity.class);
                intent.putExtra("select_mode", 1);
                intent.putExtra("is_show_camera", true);
                intent.putExtra("from", "in");
                startActivityForResult(intent, PICK_PHOTO);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // Opens the same picker with select_mode 0 and no camera tile, sliding it in with the
        // custom transition.
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConvenienceStoreProductAddActivity.this, PhotoPickerActivity.class);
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
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        noScrollgridview = (MyGridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // An index equal to the photo count is the add tile, so the popup slides in at the
                // bottom; any other tile opens the gallery at that index over all selected paths.
                if (position == mResults.size()) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(ConvenienceStoreProductAddActivity.this, R.anim.activity_translate_in));
                    pop.showAtLocation(NameEt, Gravity.BOTTOM, 0, 0);
                } else {

                    Intent intent;
                    intent = new Intent(ConvenienceStoreProductAddActivity.this, PicGalleryActivity.class);
                    // The gallery receives the index as a string extra.
                    intent.putExtra("index", "" + position);
                    intent.putStringArrayListExtra("imglist", mResults);
                    startActivity(intent);
                }
            }
        });
        noScrollgridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, final int position, long arg3) {
                // Confirming removes the photo. The negative button carries the confirm label and
                // does the deletion, while the positive one is labelled cancel and does nothing.
                new AlertDialog.Builder(ConvenienceStoreProductAddActivity.this)
                        .setTitle("是否删除该图片?")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    // remove returns the deleted path, and its uploaded src, if
                                    // any, is taken out of both uploadedSrc and srclists. A photo
                                    // whose upload has not returned has no entry, so remove(null)
                                    // leaves srclists unchanged. Long-pressing the add tile makes
                                    // remove throw, and the empty catch absorbs it.
                                    String removed = mResults.remove(position);
                                    srclists.remove(uploadedSrc.remove(removed));
                                } catch (Exception e) {
                                }
                                // A fresh adapter is set so the grid redraws with the shorter
                                // list.
                                mAdapter = new GridAdapter(ConvenienceStoreProductAddActivity.this, mResults);
                                noScrollgridview.setAdapter(mAdapter);
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });
    }

    @Event(R.id.saveActionTv)
    private void activityselectimgsend(View view) {
        OnpublicshClick();
    }

    /**
     * Copies the inputs into fields, then checks them in a fixed order: name, category, price,
     * market price, stock and photos. The first failure shows a toast, focuses the field where
     * there is one, and stops. Only when every check passes does FindFriendsAdd post. DeliveryFee
     * is not checked and is sent as typed, even when empty.
     */
    public void OnpublicshClick() {
        Name = NameEt.getText().toString();
        Price = PriceEt.getText().toString();
        PriceMarket = PriceMarketEt.getText().toString();
        Stock = StockEt.getText().toString();
        DeliveryFee = DeliveryFeeEt.getText().toString();


        if (Name.equals("") || Name == null) {
            ToathUtil.ToathShow(this, "请输入商品名称");
            NameEt.requestFocus();
        } else if (ProductCategoryCode == null || ProductCategoryCode.equals("")) {
            ToathUtil.ToathShow(this, "请选择商品分类");
        } else if (Price.equals("") || Price == null) {
            ToathUtil.ToathShow(this, "请输入商品价格");
            PriceEt.requestFocus();
        } else if (PriceMarket.equals("") || PriceMarket == null) {
            ToathUtil.ToathShow(this, "请输入市场价格");
            PriceMarketEt.requestFocus();
        } else if (Stock.equals("") || Stock == null) {
            ToathUtil.ToathShow(this, "请输入库存");
            StockEt.requestFocus();
        } else if (srclists.size() < 1) {
            if (imgupload) {
                Toast.makeText(this, "图片较大正在上传，请稍等...", Toast.LENGTH_LONG).show();
            } else {
                ToathUtil.ToathShow(this, "请上传图片");
            }
        } else {
            FindFriendsAdd();
        }
    }

    private void showResult(ArrayList<String> mSelectPath) {
        // Appends to the current selection instead of replacing it, then resets the adapter so the
        // grid picks up the new count.
        mResults.addAll(mSelectPath);
        mAdapter = new GridAdapter(this, mResults);
        noScrollgridview.setAdapter(mAdapter);
    }

    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i++) {
            s.charAt(i);
        }
        return path;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void photo() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful picker result is handled; cancelling leaves the selection as it was.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
            ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
            // The new paths are shown first, then each one is read and uploaded; an upload only
            // counts if its path is still in mResults when the reply lands.
            showResult(mSelectPath);
            for (int i = 0; i < mSelectPath.size(); i++) {
                getBitmapStream(mSelectPath.get(i));
            }
        }
    }

    @Override
    public void onItemClick(int pos, String path) {
        setSpinerData(pos);
    }

    public void GetProduct() {
        // Sends Id "0" and StoreId with the user's id and verify code. On err "0", the data field
        // is parsed into MallAllList and its category list fills the dropdown. Any other err, or a
        // parse failure, leaves the dropdown unbuilt.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("Id", "0");
                map.put("StoreId", StoreId);
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/User/CStoreProduct/SetProduct", map);
                    System.out.println(result);
                    // Parsing and view updates move to the main thread, because views may only be
                    // touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (null != result && !result.equals("")) {
                                    JSONObject mJson = new JSONObject(result);
                                    String Err = mJson.getString("err");
                                    String Msg = mJson.getString("msg");
                                    if (Err.equals("0")) {
                                        MallAllList data = jsonUtil.getObject(mJson.getString("data"), MallAllList.class);
                                        CategoryList = data.getCategoryList();
                                        InitTypeData();
                                        // viewID is still 0 unless the selector has already been
                                        // tapped, so this call normally leaves the category unset.
                                        setSpinerData(0);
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
     * Marks that an upload is under way, then posts the current Base64 buffer on a worker thread.
     * The returned src is tied to the given local path.
     */
    public void UploadImage(final String path) {
        imgupload = true;
        // Snapshot taken on the calling thread, before the next photo's read can replace
        // uploadBuffer.
        final String buffer = uploadBuffer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("ByteImage", buffer);
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/UploadImage/ThumImage", map);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (null != result && !result.equals("")) {
                                    thumImageInfo = jsonUtil.getObject(result, ThumImageInfo.class);
                                    if (thumImageInfo != null) {
                                        // The src is kept only on err "0" and only if the photo
                                        // was not deleted while its upload ran; a non-zero err is
                                        // dropped without a message.
                                        if (thumImageInfo.getErr().equals("0") && mResults.contains(path)) {
                                            srclists.add(thumImageInfo.getData().getSrc());
                                            uploadedSrc.put(path, thumImageInfo.getData().getSrc());
                                        }
                                    } else {
                                        // Reached only when the reply parses to null.
                                        ToathUtil.ToathShow(ConvenienceStoreProductAddActivity.this, "上传失败");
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

    public void FindFriendsAdd() {
        // Joins the srcs with semicolons; for example, srcs a and b first build "a;b;".
        final StringBuffer BatchImagesb = new StringBuffer();
        for (int i = 0; i < srclists.size(); i++) {
            BatchImagesb.append(srclists.get(i).toString());
            BatchImagesb.append(";");
        }
        try {
            // Removes the trailing separator, so "a;b;" becomes "a;b". With an empty list the
            // index is -1, the call throws, and the empty catch leaves an empty string.
            BatchImagesb.deleteCharAt(BatchImagesb.length() - 1);
        } catch (Exception e) {
        }
        // The progress dialog opens before the thread starts and is closed on both the reply path
        // and the exception path.
        CustomProgressDialog.showDialog(this, "正在发布");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");

                String UserId = App.instance.getUserId_2();
                // Falls back to the stored preferences when the app-wide user id or verify code is
                // empty.
                if (TextUtils.isEmpty(UserId)) {
                    UserId = AuthoSharePreference.getUserId(ConvenienceStoreProductAddActivity.this);
                }
                String VerifiCode = App.instance.getVerifiCode();
                if (TextUtils.isEmpty(VerifiCode)) {
                    VerifiCode = AuthoSharePreference.getVerifiCode(ConvenienceStoreProductAddActivity.this);
                }

                map.put("UserId", UserId);
                map.put("VerifiCode", VerifiCode);

                map.put("Id", "0");
                map.put("Name", Name);
                map.put("Price", Price);
                map.put("PriceMarket", PriceMarket);
                map.put("Stock", Stock);
                map.put("DeliveryFee", DeliveryFee);
                map.put("BatchImage", BatchImagesb.toString());
                map.put("ProductCategoryId", ProductCategoryId);
                map.put("ProductCategoryCode", ProductCategoryCode);
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/User/CStoreProduct/AddProduct", map);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Closed before the reply is examined, so it goes away even if
                                // parsing fails.
                                CustomProgressDialog.closeDialog();
                                if (null != result && !result.equals("")) {
                                    normal = jsonUtil.getObject(result, Normal.class);
                                    if (normal != null) {
                                        // The server's message is shown whatever err is; only err
                                        // "0" closes the screen.
                                        ToathUtil.ToathShow(ConvenienceStoreProductAddActivity.this, normal.getMsg());
                                        if (normal.getErr().equals("0")) {
                                            finish();
                                        }
                                    } else {
                                        ToathUtil.ToathShow(ConvenienceStoreProductAddActivity.this, "发布失败");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a network exception the dialog is still closed on the UI thread, with no
                    // message shown.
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
     * Reads a picked file fully, stores its Base64 text in uploadBuffer and starts its upload.
     */
    private void getBitmapStream(String SelectionImpath) {
        try {
            InputStream ins = null;
            //转换为输入流
            ins = new FileInputStream(SelectionImpath);
            byte[] bit = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies the file in 1 KB chunks until read returns -1 at end of stream.
            for (int len; (len = ins.read(bit)) != -1; ) {
                bos.write(bit, 0, len);
            }
            byte res[] = bos.toByteArray();
            // Base64.DEFAULT wraps lines and ends with a newline; trim strips only the leading and
            // trailing whitespace, not the inner line breaks.
            uploadBuffer = new String(Base64.encode(res, Base64.DEFAULT)).trim();
            // Called on the same thread right after the buffer is set, so UploadImage snapshots
            // this photo's text.
            UploadImage(SelectionImpath);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oome) {
        }
    }

    @Event(R.id.back)
    private void onBackButtonClick(View v) {
        // Clears the selected paths before closing the screen; the cancel button below does the
        // same.
        mResults.clear();
        finish();
    }

    @Event(R.id.clcle_btn)
    private void oncalcleBtnClick(View v) {
        mResults.clear();
        finish();
    }

    /**
     * Id of the view that opened the dropdown; setSpinerData applies a choice only when it holds
     * the category selector's id.
     */
    private int viewID = 0;

    @Event({R.id.selectprovince})
    private void selectprovince(View v) {
        // Recording the id is what lets the next dropdown choice be applied.
        viewID = v.getId();
        closeInput();
        showSpinWindow1();
    }

    //关闭软键盘
    public void closeInput() {
        // Hides the keyboard from whichever view has focus, so the dropdown is not covered; with
        // no focused view nothing happens.
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null) {
            mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示商品分类选择列表
     */
    public void showSpinWindow1() {
        try {
            // Sized to the category text view. If the category reply has not arrived the window is
            // still null, and the empty catch swallows the resulting exception.
            mSpinerPopWindow1.setWidth(ProductCategoryCodeTv.getWidth());
            mSpinerPopWindow1.showAsDropDown(ProductCategoryCodeTv);
        } catch (Exception e) {
        }
    }


    /**
     * Maps a dropdown index to the name, id and code at the same position in CategoryList. It acts
     * only after the selector has been tapped and viewID has been set.
     */
    public void setSpinerData(int pos) {
        if (pos >= 0 && pos <= mSpinerPopWindowList_1.size()) {
            if (viewID == R.id.selectprovince) {
                String value = mSpinerPopWindowList_1.get(pos);
                ProductCategoryCodeTv.setText(value);
                ProductCategoryId = CategoryList.get(pos).getId();
                ProductCategoryCode = CategoryList.get(pos).getCode();
            }
        }
    }
}
