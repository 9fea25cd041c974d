/*
 * Lets the owner edit the store name, logo and description. getStoreInfo loads the current values
 * on a background thread and keeps the server logo address in logo. Picking a new image stores its
 * local path in logoPath and previews it without uploading. Saving checks that the name is
 * non-empty, uploads logoPath if one is set, posts the name, logo address and description, and
 * finishes the screen when err is "0".
 */
package com.cn.jaldevia.ui.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.StoreBean;
import com.cn.jaldevia.bean.StoreInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.photo.activity.PhotoPickerActivity;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑我的店铺：店铺名称、logo和简介
 */
public class MineStoreEditActivity extends BaseActivity {
    private static final int PICK_PHOTO = 1;

    @ViewInject(R.id.LogoUrl)
    ImageView LogoUrl;
    @ViewInject(R.id.StoreName)
    EditText StoreNameEt;
    @ViewInject(R.id.Content)
    EditText ContentEt;

    /**
     * Circular, fade-in rendering shared by the loaded server logo and the local preview.
     */
    ImageOptions options;
    /**
     * logo is the logo address sent on save; it is empty until the store loads or an upload
     * succeeds. logoPath is a newly picked local file waiting to be uploaded, and null when there
     * is none.
     */
    String logo = "", logoPath, StoreName, Content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minestoreedit);
        x.view().inject(this);
        options = new ImageOptions.Builder().setCircular(true).setFadeIn(true).build();
        getStoreInfo();
    }

    public void getStoreInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                final String result = HttpUtils.httpPost("https://api.store.example/User/Store/StoreInfo", map);
                System.out.println(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject postResult = new JSONObject(result);
                            if (postResult.getString("err").equals("0")) {
                                // The store record sits inside a StoreInfo wrapper under data.
                                StoreBean storeBean = jsonUtil.getObject(postResult.getString("data"), StoreInfo.class).getStore();
                                logo = storeBean.getLogoUrl();
                                StoreNameEt.setText(storeBean.getStoreName());
                                ContentEt.setText(storeBean.getContent());
                                x.image().bind(LogoUrl, logo, options);
                            }
                        } catch (Exception e) {
                            // Load failures are only logged, leaving the fields empty and logo as
                            // an empty string.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    @Event(R.id.LogoUrl)
    private void onLogoClick(View v) {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("select_mode", 0);
        intent.putExtra("from", "in");
        // The pick result comes back in onActivityResult under the PICK_PHOTO request code.
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
            // Only the first picked path is used. The preview shows the local file, and nothing is
            // uploaded until save.
            ArrayList<String> list = data.getStringArrayListExtra("picker_result");
            if (list != null && list.size() > 0) {
                logoPath = list.get(0);
                x.image().bind(LogoUrl, logoPath, options);
            }
        }
    }

    @Event(R.id.saveBn)
    private void onSaveClick(View v) {
        StoreName = StoreNameEt.getText().toString().trim();
        // The description is not trimmed and may be empty; only the store name is required.
        Content = ContentEt.getText().toString();
        if (TextUtils.isEmpty(StoreName)) {
            ToathUtil.ToathShow(this, "请输入店铺名称");
            return;
        }
        CustomProgressDialog.showDialog(this, "正在提交");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The upload happens only for a newly picked logo. If it returns null, the old
                // logo address is sent and logoPath stays set, so the next save tries the upload
                // again.
                if (logoPath != null) {
                    String src = PhotoPickerActivity.uploadImage(logoPath);
                    if (src != null) {
                        logo = src;
                        // Clearing the path after a successful upload stops a later save from
                        // uploading the same file again.
                        logoPath = null;
                    }
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("StoreName", StoreName);
                map.put("LogoUrl", logo);
                map.put("Content", Content);
                final String result = HttpUtils.httpPost("https://api.store.example/User/Store/Edit", map);
                System.out.println(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomProgressDialog.closeDialog();
                        try {
                            JSONObject json = new JSONObject(result);
                            // The server message is shown for both outcomes; only err "0" closes
                            // the screen.
                            ToathUtil.ToathShow(MineStoreEditActivity.this, json.getString("msg"));
                            if (json.getString("err").equals("0")) {
                                finish();
                            }
                        } catch (Exception e) {
                            // Reached when the response is null or not JSON; the dialog is already
                            // closed and the screen stays open.
                            ToathUtil.ToathShow(MineStoreEditActivity.this, "请求异常");
                        }
                    }
                });
            }
        }).start();
    }

    @Event(R.id.back_button)
    private void onBackButtonClick(View v) {
        finish();
    }
}
