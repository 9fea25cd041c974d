/*
 * Lets the user pick up to MAX_NUM images from the device gallery in a three-column grid, or take
 * a single photo, and hands back the chosen file paths. onCreate reads the mode from the intent
 * and asks for either the camera or the read-images permission. Both askPermission and
 * onRequestPermissionsResult lead to onGranted, which either loads gallery paths on a background
 * thread or starts the camera writing into mTmpFile. Grid taps toggle paths in mSelectList, and
 * the commit button or a successful capture ends in returnData. uploadImage is a separate static
 * helper that shrinks one image to JPEG and posts it.
 */
package com.cn.jaldevia.photo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.ThumImageInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.photo.util.ImageLoader;
import com.cn.jaldevia.photo.util.OtherUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择图片：select_mode 1 直接拍照，0 从相册多选(is_show_camera 时第一格为拍照)。
 * from "in" 以 picker_result 返回路径列表，"out" 带着路径打开发布页
 */
public class PhotoPickerActivity extends BaseActivity {
    /**
     * Key for the ArrayList of paths, used both in the result intent and in the intent that opens
     * ArtActivity.
     */
    public static final String KEY_RESULT = "picker_result";
    /**
     * The same codes serve as permission request codes and activity request codes, which lets
     * onGranted and onActivityResult tell camera from gallery.
     */
    private static final int REQUEST_CAMERA = 1, REQUEST_IMAGES = 2, MAX_NUM = 9;

    @ViewInject(R.id.grid)
    GridView gridView;
    @ViewInject(R.id.commit)
    TextView commit;

    /**
     * Gallery paths, newest first; replaced only on the UI thread, because the adapter reads them.
     */
    private final ArrayList<String> mImages = new ArrayList<String>();
    /**
     * Chosen paths in tap order; there are no duplicates, because tapping a selected path removes
     * it.
     */
    private final ArrayList<String> mSelectList = new ArrayList<String>();
    private boolean mCameraMode, mShowCamera;
    /**
     * Target file for the current capture. It is saved in onSaveInstanceState so the result can
     * still be matched if the activity is recreated while the camera is open.
     */
    private File mTmpFile;
    private int mColumnWidth;
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        x.view().inject(this);
        mCameraMode = getIntent().getIntExtra("select_mode", 0) == 1;
        mShowCamera = getIntent().getBooleanExtra("is_show_camera", false);
        // Restores the capture target after recreation so onActivityResult can still find the
        // photo.
        if (savedInstanceState != null && savedInstanceState.getString("tmp_file") != null) {
            mTmpFile = new File(savedInstanceState.getString("tmp_file"));
        }
        // Cell side: screen width minus 4 dp of spacing, split into three. Example: 1080 px with 4
        // dp = 12 px at density 3 gives (1080 - 12) / 3 = 356 px.
        mColumnWidth = (OtherUtils.getWidthInPx(this) - OtherUtils.dip2px(this, 4)) / 3;
        mAdapter = new ImageAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the camera cell is shown, position 0 is not an image; getItem must not be
                // called for it.
                if (mShowCamera && position == 0) {
                    askPermission(Manifest.permission.CAMERA, REQUEST_CAMERA);
                    return;
                }
                String path = mAdapter.getItem(position);
                // Tapping a selected path removes it. A new path is added only while fewer than
                // MAX_NUM are selected; otherwise a toast is shown and the selection is unchanged.
                if (mSelectList.contains(path)) {
                    mSelectList.remove(path);
                } else if (mSelectList.size() >= MAX_NUM) {
                    ToathUtil.ToathShow(PhotoPickerActivity.this, "最多选择" + MAX_NUM + "张图片");
                } else {
                    mSelectList.add(path);
                }
                commit.setText("完成(" + mSelectList.size() + "/" + MAX_NUM + ")");
                mAdapter.notifyDataSetChanged();
            }
        });
        if (mCameraMode) {
            // Only on first creation: after recreation the capture was already started and its
            // result is still to come.
            if (savedInstanceState == null) {
                askPermission(Manifest.permission.CAMERA, REQUEST_CAMERA);
            }
        } else {
            // API 33 and later use the media-images permission; older versions use
            // external-storage read.
            askPermission(Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_IMAGES);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved; onCreate rebuilds the File from it.
        if (mTmpFile != null) {
            outState.putString("tmp_file", mTmpFile.getAbsolutePath());
        }
    }

    /**
     * If the permission is already granted, this goes straight to onGranted. Otherwise the answer
     * comes back in onRequestPermissionsResult with the same request code.
     */
    private void askPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because each request asks for exactly one permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onGranted(requestCode);
        } else {
            ToathUtil.ToathShow(this, requestCode == REQUEST_CAMERA ? "没有相机权限" : "没有读取图片的权限");
            // In camera mode there is nothing else to show, so a denial closes the screen; in
            // gallery mode the screen stays open with an empty grid.
            if (mCameraMode) {
                finish();
            }
        }
    }

    /**
     * REQUEST_IMAGES loads the gallery; any other code starts a capture.
     */
    private void onGranted(int requestCode) {
        if (requestCode == REQUEST_IMAGES) {
            loadImages();
            return;
        }
        try {
            // A timestamped file in app-internal storage is shared with the camera app through a
            // FileProvider URI with write access. The authority is built from the package name, so
            // it must match a declared provider.
            mTmpFile = new File(getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mTmpFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            ToathUtil.ToathShow(this, "无法打开相机");
            if (mCameraMode) {
                finish();
            }
        }
    }

    // 查询设备上的图片，新的在前
    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> list = new ArrayList<String>();
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is swapped in on the UI thread so the adapter never sees it
                        // half-filled.
                        mImages.clear();
                        mImages.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        if (list.isEmpty()) {
                            ToathUtil.ToathShow(PhotoPickerActivity.this, "暂无图片");
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results that are not a capture, or that have no target file.
        if (requestCode != REQUEST_CAMERA || mTmpFile == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // A capture replaces any gallery selection, so only the new photo is returned.
            mSelectList.clear();
            mSelectList.add(mTmpFile.getAbsolutePath());
            returnData();
        } else {
            // On a cancelled capture, the temp file is deleted.
            mTmpFile.delete();
            if (mCameraMode) {
                finish();
            }
        }
    }

    /**
     * A "from" of "out" opens ArtActivity with the paths. Any other value, including none, sets
     * them as this activity's result. Both paths then finish.
     */
    private void returnData() {
        if ("out".equals(getIntent().getStringExtra("from"))) {
            Intent intent = new Intent(this, ArtActivity.class);
            intent.putStringArrayListExtra(KEY_RESULT, mSelectList);
            startActivity(intent);
        } else {
            Intent data = new Intent();
            data.putStringArrayListExtra(KEY_RESULT, mSelectList);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Event(R.id.commit)
    private void onCommitClick(View v) {
        if (mSelectList.isEmpty()) {
            ToathUtil.ToathShow(this, "请选择图片");
            return;
        }
        returnData();
    }

    @Event(R.id.back)
    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * 压缩本地图片(约100KB以内)并上传，返回图片地址，失败返回null。须在后台线程调用
     */
    public static String uploadImage(String path) {
        // The image is decoded twice: first for its bounds only, then downsampled for the pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Sample size is the longest side divided by 1280 with integer division, clamped to at
        // least 1. Example: 4000x3000 gives 4000 / 1280 = 3; any side under 2560 px decodes at
        // full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null when the file is missing or cannot be decoded.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Quality drops by 10 from 100 while size / 1024 exceeds 100, so the output ends under 101
        // KB. It stops at quality 10 even if the output is still larger.
        while (bos.size() / 1024 > 100 && quality > 10) {
            bos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("DeviceKey", "");
        map.put("UserId", App.instance.getUserId_2());
        map.put("VerifiCode", App.instance.getVerifiCode());
        // The JPEG is sent as Base64 text; trim removes surrounding whitespace such as the
        // trailing newline.
        map.put("ByteImage", Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT).trim());
        String result = HttpUtils.httpPost("https://api.shop.example/UploadImage/ThumImage", map);
        System.out.println(result);
        ThumImageInfo info = jsonUtil.getObject(result, ThumImageInfo.class);
        // Returns src only when the reply parsed, err is "0" and data is present; otherwise it
        // returns null.
        return info != null && "0".equals(info.getErr()) && info.getData() != null ? info.getData().getSrc() : null;
    }

    /**
     * When mShowCamera is set, position 0 is reserved for the camera cell and image positions
     * shift by offset().
     */
    private class ImageAdapter extends BaseAdapter {
        private int offset() {
            return mShowCamera ? 1 : 0;
        }

        public int getCount() {
            return mImages.size() + offset();
        }

        public String getItem(int position) {
            // Must not be called for the camera cell, where the index would be -1.
            return mImages.get(position - offset());
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.item_photo_picker, parent, false);
                // The cell size is set only when a view is inflated; recycled views keep it.
                convertView.findViewById(R.id.image).setLayoutParams(new FrameLayout.LayoutParams(mColumnWidth, mColumnWidth));
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
            boolean camera = mShowCamera && position == 0;
            convertView.findViewById(R.id.camera).setVisibility(camera ? View.VISIBLE : View.GONE);
            checkmark.setVisibility(camera ? View.GONE : View.VISIBLE);
            if (camera) {
                // Clears the tag and image left over when a recycled image cell is reused as the
                // camera cell.
                image.setTag(null);
                image.setImageDrawable(null);
            } else {
                String path = getItem(position);
                ImageLoader.getInstance().display(path, image, mColumnWidth, mColumnWidth);
                // The checkmark reflects mSelectList; every toggle calls notifyDataSetChanged, so
                // all visible cells are redrawn.
                checkmark.setImageResource(mSelectList.contains(path) ? R.drawable.icon_selected : R.drawable.icon_unselected);
            }
            return convertView;
        }
    }
}
