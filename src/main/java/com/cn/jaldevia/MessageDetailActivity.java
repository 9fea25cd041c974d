/*
 * Shows one message-centre entry. The message passed in the launching intent supplies an Id, and a
 * background thread posts that Id with the stored user credentials to the message-detail endpoint.
 * From the reply, the title and creation time fill two text views, and the content URL is loaded
 * into an embedded WebView. Network work runs off the main thread, and all parsing and view
 * updates are handed back through runOnUiThread, so the activity's fields and views are written
 * only on the UI thread. The WebView is configured just before the page loads and is destroyed
 * with the activity.
 */
package com.cn.jaldevia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.MessageListInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageDetailActivity extends BaseActivity {
    @ViewInject(R.id.Title)
    TextView Title;
    @ViewInject(R.id.CreateTime)
    TextView CreateTime;
    String Id;
    MessageListInfo listInfo;
    private boolean isReply;
    private WebView webView;
    MessageListInfo messageListInfo = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagedetailactivity);
        x.view().inject(this);
        // Requires the launching intent to carry a MessageListInfo under the "object" key; if it
        // is absent, getSerializableExtra returns null and getId() on the next line throws while
        // the activity starts.
        listInfo = (MessageListInfo) getIntent().getSerializableExtra("object");
        Id = listInfo.getId();
        // The request starts before webView is looked up below. This still works because the
        // response is posted to the main thread with runOnUiThread, so it runs only after onCreate
        // has returned and webView is assigned.
        getMessageInfo();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        webView=(WebView)findViewById(R.id.ContentwebView);
    }
    /**
     * Enables JavaScript, DOM storage, database and file access, and keeps geolocation data in an
     * app-private "database" directory. It fits pages to a single column at overview width, loads
     * url, and then installs the client that decides every later navigation.
     */
    private void loadUrl(String url ) {
        WebSettings webSettings = webView.getSettings();
        //设置JavaScript是否可以运行
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        //设置支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //设置是否能够打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        //设置地理位置设备存储权限
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);//设置是否支持变焦
        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true tells the WebView that this callback has handled every navigation. A
            // matching scheme link with no installed handler throws ActivityNotFoundException,
            // which is only logged, so the page stays where it is.
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                //支付宝链接交给系统打开，其余链接在当前页面加载
                    if(url.contains("alipays://platformapi")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        }else {
                            view.loadUrl(url);
                        }
                return true;
            }
            public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode,
                                        String description, String failingUrl) {
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
                //监听网页加载进度
            }


        });
    }
    @Override
    protected void onDestroy() {
        // Frees the WebView with the activity so its page and native resources are not kept after
        // the screen is gone; the null check covers a teardown before webView was assigned.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Posts an empty DeviceKey, the UserId, the VerifiCode and the message Id, then parses the
     * {err, msg, data} reply on the UI thread. Only err "0" fills the views and loads the content
     * URL; any other code, or a network or JSON exception, is at most logged and the views keep
     * their layout defaults.
     */
    public void getMessageInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                params.put("Id", Id);
                try {
                    String result = HttpUtils.httpPost("https://api.shop.example/User/MessageCenter/Detail", params);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                JSONObject json = new JSONObject(result);
                                String err = json.getString("err");
                                String msg = json.getString("msg");
                                if (err.equals("0")) {
                                    String data = json.getString("data");
                                    messageListInfo = jsonUtil.getObject(data, MessageListInfo.class);
                                    Title.setText(messageListInfo.getTitle());
                                    CreateTime.setText(messageListInfo.getCreateTime());
                                    loadUrl(messageListInfo.getContentUrl());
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
     * Closes just this screen; the loaded page is released afterwards in onDestroy.
     */
    @Event(R.id.backBn)
    private void onBackButtonClick(View view){
        finish();
    }
    /**
     * Single-method callback that reports whether an operation succeeded, together with a message
     * text.
     */
    public interface CallBackListener
    {
        public void finish(boolean success, String message);
    }
}
