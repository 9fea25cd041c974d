/*
 * Collects a star rating, a text remark and photos for a finished order, and posts them as one
 * comment covering every product in that order. initView lists the order's products and tracks the
 * rating, and Init builds the photo-source popup and the photo grid. Each photo in a new selection
 * is compressed to JPEG, Base64-encoded and uploaded on its own thread; the server path it returns
 * is added to srclists on the UI thread. Submitting joins those paths with ';' and posts them with
 * the remark and rating, and the activity closes when the server answers err "0".
 */
package com.cn.jaldevia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.bean.OrderProduct;
import com.cn.jaldevia.bean.ThumImageInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.photo.activity.PhotoPickerActivity;
import com.cn.jaldevia.photo.gallery.PicGalleryActivity;
import com.cn.jaldevia.photo.util.ImageLoader;
import com.cn.jaldevia.photo.util.OtherUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderShowCommentActivity extends BaseActivity {
    @ViewInject(R.id.Remark)
    EditText RemarkEt;
    @ViewInject(R.id.goodslist)
    LinearLayout goodslistlayout;
    ImageOptions imageOptions;
    @ViewInject(R.id.ratingbar)
    RatingBar ratingbar;
    /**
     * Remark is filled from the text box only when submit is pressed. ProductId is overwritten for
     * each product in initView, so it ends as the last product's id.
     */
    String OrderNo,ProductId,Remark="";
    String content;
    List<OrderProduct> productOrders;
    /**
     * Rating sent as a string. It stays "3" until the bar changes, and the listener truncates the
     * value, so 4.5 stars is sent as "4".
     */
    String Rate="3";
    /**
     * Holds the parsed reply of the most recent upload; each upload callback overwrites it.
     */
    ThumImageInfo thumImageInfo=null;
    OrderInfo detail=null;
    private static final int TAKE_PICTURE = 1;
    /**
     * Both request codes are 1, so onActivityResult handles camera-button and gallery-button
     * results the same way.
     */
    private static final int PICK_PHOTO = 1;
    String Tag="";
    private LinearLayout ll_popup;
    private PopupWindow pop=null;
    private GridAdapter mAdapter;
    /**
     * Server paths from uploads that came back with err "0", in completion order. The list is
     * cleared on each new selection and joined with ';' on submit.
     */
    List<String> srclists=new ArrayList<>();
    @ViewInject(R.id.noScrollgridview)
    MyGridView noScrollgridview;
    /**
     * Local paths of the current selection. GridAdapter holds this same list, so it sees changes
     * once notifyDataSetChanged is called.
     */
    private ArrayList<String> mResults = new ArrayList<String>();
    /**
     * Edge in pixels of each square thumbnail for a three-column grid.
     */
    private int mColumnWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showcomment);
        Canpermission();
        App.instance.addActivity(this);
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.MATRIX)
                .build();
        // Injection must run before initView, which writes into ratingbar and goodslistlayout.
        // imageOptions is built first because initView passes it to x.image().bind.
        x.view().inject(this);
        initView();
        // Screen width minus 4 dp, split into three columns. For example, a 1080 px screen at
        // density 3 gives (1080 - 12) / 3 = 356 px. It is set before Init because Init creates the
        // adapter whose getView reads it.
        mColumnWidth = (OtherUtils.getWidthInPx(getApplicationContext()) - OtherUtils.dip2px(getApplicationContext(), 4)) / 3;
        Init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void Canpermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // 检查该权限是否已经获取
            int i = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (i != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public void Init(){
        // The popup is built once here and reused. Its background area, cancel button and both
        // source buttons all dismiss it and clear the slide-in animation.
        pop=new PopupWindow(OrderShowCommentActivity.this);
        View view = getLayoutInflater().inflate( R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt2=(Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt5= (Button) view.findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // The camera button opens the picker in select mode 1 and the gallery button opens it in
        // mode 0. Both pass from "in" and use request code 1.
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(OrderShowCommentActivity.this, PhotoPickerActivity.class);
                intent.putExtra("select_mode", 1);
                intent.putExtra("from", "in");
                startActivityForResult(intent, TAKE_PICTURE);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(OrderShowCommentActivity.this, PhotoPickerActivity.class);
                intent.putExtra("from", "in");
                intent.putExtra("select_mode", 0);
                startActivityForResult(intent, PICK_PHOTO);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        // Looks up the grid view again after injection has set it, then makes the grid's press
        // highlight transparent.
        noScrollgridview = (MyGridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The cell at index mResults.size() is the add cell that GridAdapter places after
                // the photos, so tapping it opens the source popup at the bottom of the window.
                // Any other cell opens the gallery at that index, passed as a string; for example,
                // the third photo is sent as "2".
                if(position == mResults.size()) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(OrderShowCommentActivity.this, R.anim.activity_translate_in));
                    pop.showAtLocation(RemarkEt, Gravity.BOTTOM, 0, 0);
                }else{
                    Intent intent = new Intent(OrderShowCommentActivity.this, PicGalleryActivity.class);
                    intent.putExtra("index",position+"");
                    intent.putStringArrayListExtra("imglist", mResults);
                    startActivity(intent);
                }
            }
        });

        // Paths passed in under picker_result seed the grid. A missing extra becomes an empty
        // list, so the grid then shows only the add cell.
        ArrayList<String> list = getIntent().getStringArrayListExtra("picker_result");
        if (list == null) {
            list = new ArrayList<String>();
        }
        showResult(list);
    }

    // 得到图片后, 显示图片
    private void showResult(ArrayList<String> srcsList) {
        // This replaces the shown paths with the new selection rather than appending to them.
        // srclists is cleared too, so only uploads from this selection are submitted.
        if(mResults == null) {
            mResults = new ArrayList<String>();
        }
        srclists.clear();
        mResults.clear();
        mResults.addAll(srcsList);
        if(mAdapter == null) {
            mAdapter = new GridAdapter(this,mResults);
            noScrollgridview.setAdapter(mAdapter);
        }else{
            mAdapter.setPathList(mResults);
            mAdapter.notifyDataSetChanged();
        }
        // Each path's bitmap is read from ImageLoader's memory cache and uploaded on its own
        // thread, so uploads can finish in any order.
        for(int i=0;i<mResults.size();i++){
            getBitmapStream(ImageLoader.getInstance().getBitmapFromMemoryCache(mResults.get(i)));
        }
    }
    String uploadBuffer;
    /**
     * Compresses the bitmap to JPEG, stores it Base64-encoded in uploadBuffer, and then starts its
     * upload.
     */
    private void  getBitmapStream(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            int options = 100;
            // The size is checked in whole kilobytes, so the loop stops once the JPEG is under
            // 103424 bytes. For example, a 300 KB image is re-encoded at quality 100, then 90,
            // then 80 and so on, until it passes this check.
            while (bos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
                bos.reset();//重置bos即清空bos
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);//这里压缩options%，把压缩后的数据存放到bos中
                options -= 10;
            }
            byte[] b = bos.toByteArray();
            // Base64 flag 0 is the default mode, which wraps lines; trim removes only leading and
            // trailing whitespace such as the final line break. UploadImage reads uploadBuffer, so
            // it must be set before that call.
            uploadBuffer = new String(Base64.encode(b, 0)).trim();
            UploadImage();
        }catch (Exception e){
            e.printStackTrace();
        }catch (OutOfMemoryError e){

        }
    }
    /**
     * uploadBuffer is copied when the thread is started, so several uploads started in a row
     * each send their own image.
     */
    public void UploadImage(){
        final String buffer = uploadBuffer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Form fields for the upload: the user id and verification code come from App,
                // DeviceKey is sent empty, and ByteImage carries the Base64 JPEG.
                Map<String,String> map=new HashMap<>();
                map.put("DeviceKey","");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("ByteImage",buffer);
                try {
                    final String result= HttpUtils.httpPost("https://api.shop.example/UploadImage/ThumImage",map);
                    System.out.println(result);
                    // The reply is handled on the UI thread, so srclists, which
                    // OrderProductComment reads on the UI thread, is only changed there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(result!=null && !result.equals("")) {
                                    // The returned src is kept only when the reply parses and its
                                    // err is "0"; a reply that cannot be parsed shows a failure
                                    // toast.
                                    thumImageInfo = jsonUtil.getObject( result, ThumImageInfo.class);
                                    if(thumImageInfo!=null){
                                        if(thumImageInfo.getErr().equals("0")){
                                            srclists.add(thumImageInfo.getData().getSrc());
                                        }
                                    }else{
                                        ToathUtil.ToathShow(OrderShowCommentActivity.this,"上传失败");
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }
    public void initView(){
        // The order is passed in as a serialized extra. If it is absent, the screen shows a toast
        // and the rating listener is never attached, so Rate stays "3".
        detail=(OrderInfo) getIntent().getSerializableExtra("object");
        if(detail==null){
            ToathUtil.ToathShow(OrderShowCommentActivity.this,"商品信息不能为空");
            return;
        }
        OrderNo=detail.getNo();
        productOrders= detail.getOrderProductList();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<productOrders.size();i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_goods, null);
            TextView tnumber = (TextView) view.findViewById(R.id.Name);
            TextView price = (TextView) view.findViewById(R.id.price);
            TextView mnumber = (TextView) view.findViewById(R.id.productNumber);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            // Each product row loads its image asynchronously as a 120 dp square with 5 dp
            // corners, cropped.
            x.image().bind(img, productOrders.get(i).getProductImage(), imageOptions);
            tnumber.setText(productOrders.get(i).getProductName());
            price.setText("￥" + productOrders.get(i).getSalePrice());
            mnumber.setVisibility(View.VISIBLE);
            mnumber.setText("x" + productOrders.get(i).getBuyNumber());
            goodslistlayout.addView(view);
            ProductId = productOrders.get(i).getProductId();
            sb.append("");
        }
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                Rate=(int) v+"";
            }
        });
    }

    /**
     * Sends one comment for the whole order on a background thread, using the remark, rating and
     * image paths that are known at the moment of the call.
     */
    public void OrderProductComment(){
        try {
            StringBuffer BatchImagesb=new StringBuffer();
            // Only uploads that have already returned are included. For example, ["a.jpg",
            // "b.jpg"] becomes "a.jpg;b.jpg" once the trailing ';' is removed.
            for(int i=0;i<srclists.size();i++){
                BatchImagesb.append(srclists.get(i).toString());
                BatchImagesb.append(";");
            }
            try {
                // With no uploaded images the buffer is empty, so deleteCharAt(-1) throws. The
                // catch ignores it, and BatchImage is sent as "".
                BatchImagesb.deleteCharAt(BatchImagesb.length()-1);
            }catch (Exception r){}
            // This dialog is closed both by the reply handler and by the exception path below.
            CustomProgressDialog.showDialog(OrderShowCommentActivity.this,"正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String,String> map=new HashMap<>();
                        map.put("DeviceKey","");
                        map.put("UserId",App.instance.getUserId_2());
                        map.put("VerifiCode",App.instance.getVerifiCode());
                        map.put("No",OrderNo);
                        // With several products, ProductId carries all their ids joined by ','.
                        // Rate, Content and BatchImage are the same for every product.
                        if(productOrders.size()==1) {
                            map.put("ProductId", productOrders.get(0).getProductId());
                            map.put("Rate", Rate + "");
                            map.put("Content", Remark);
                            map.put("BatchImage", BatchImagesb.toString());
                        }else{
                            for(int i=0;i<productOrders.size();i++){
                                // The i==0 test prevents a leading comma. For example, ids 11, 12
                                // and 13 build "11", then "11,12", then "11,12,13".
                                map.put("ProductId",(i==0?"":map.get("ProductId")+",")+productOrders.get(i).getProductId());
                                map.put("Rate", Rate+"");
                                map.put("Content", Remark);
                                map.put("BatchImage", BatchImagesb.toString());
                            }
                        }
                        final String result=HttpUtils.httpPost("https://api.shop.example/User/ProductComment/Comment", map);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    CustomProgressDialog.closeDialog();
                                    // The server's msg is shown as a toast whatever the outcome.
                                    // On err "0", the screen sets result code 20 and then calls
                                    // App.instance.FinishActivity and finish.
                                    if(result!=null && !result.equals("")){
                                        JSONObject jsonObject=new JSONObject(result);
                                        String err=jsonObject.getString("err");
                                        String msg=jsonObject.getString("msg");
                                        ToathUtil.ToathShow(OrderShowCommentActivity.this,msg);
                                        if(err.equals("0")){
                                            ToathUtil.ToathShow(OrderShowCommentActivity.this,msg);
                                            setResult(20);
                                            App.instance.FinishActivity();
                                            finish();
                                        }else{
                                            ToathUtil.ToathShow(OrderShowCommentActivity.this,msg);
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }catch (Exception e){
                        // A network or request failure only closes the dialog; no message is
                        // shown.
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
        }catch (Exception e){

        }
    }
    /**
     * 拍照
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result leaves the grid and srclists as they are. An OK result replaces the
        // selection and starts fresh uploads for every returned path.
        if (requestCode == PICK_PHOTO) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> list = data.getStringArrayListExtra("picker_result");
                showResult(list);
            }
        }
    }

    private class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> pathList;
        public GridAdapter(Context context,List<String> pathList) {
            this.pathList = pathList;
            inflater = LayoutInflater.from(context);
        }
        /**
         * Adds one cell for the add button, except when there are exactly 9 paths. For example, 4
         * paths give 5 cells, and 9 paths give 9 cells with no add cell.
         */
        public int getCount() {
            if(pathList.size() == 9){
                return 9;
            }
            return (pathList.size() + 1);
        }
        @Override
        public String getItem(int i) {
            return pathList.get(i);
        }
        public void setPathList(List<String> pathList){
            this.pathList=pathList;
        }
        public long getItemId(int i) {
            return i;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent,false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 最后一格显示添加图片按钮
            if(position == pathList.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
                if(position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            }else{
                // Loads the local path into a square of mColumnWidth pixels on each side.
                ImageLoader.getInstance().display(getItem(position), holder.image, mColumnWidth, mColumnWidth);
            }
            return convertView;
        }
        public class ViewHolder {
            public ImageView image;
        }
    }

    @Event(R.id.btnsubmit)
    private void bugBtn(View view){
        // TextUtils.isEmpty only rejects null or a zero-length string, so a remark made only of
        // spaces passes this check and is submitted.
        Remark=RemarkEt.getText().toString();
        if(TextUtils.isEmpty(Remark)){
            ToathUtil.ToathShow(OrderShowCommentActivity.this,"请输入描述问题!");
            return;
        }
        OrderProductComment();
    }
    @Event(R.id.btnBack)
    private void onBackButtonClick(View view){
        // Closes the screen without setting a result code, unlike a successful submit, which sets
        // 20.
        finish();
    }
}
