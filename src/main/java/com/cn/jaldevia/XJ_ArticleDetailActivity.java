/*
 * Loads one article by the Id intent extra and shows its title, creation time and HTML body.
 * getArticleDetail posts the Id with the session credentials on a background thread. Back on the
 * main thread it fills the two text views and loads Content into the WebView; a non-zero err shows
 * the server message instead.
 */
package com.cn.jaldevia;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文章详情：标题、时间和HTML内容
 */
public class XJ_ArticleDetailActivity extends BaseActivity {
    @ViewInject(R.id.Title)
    TextView Title;
    @ViewInject(R.id.CreateTime)
    TextView CreateTime;
    @ViewInject(R.id.ContentwebView)
    WebView webView;

    /**
     * The article id from the launching intent, read in onCreate before the request thread starts.
     */
    String Id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xjarticledetail);
        x.view().inject(this);
        Id = getIntent().getStringExtra("Id");
        getArticleDetail();
    }

    public void getArticleDetail() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                params.put("Id", Id);
                final String result = HttpUtils.httpPost("https://api.shop.example/Article/Detail", params);
                System.out.println(result);
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // A null or empty response leaves the screen blank and shows no
                            // message.
                            if (result != null && !result.equals("")) {
                                JSONObject json = new JSONObject(result);
                                if (json.getString("err").equals("0")) {
                                    JSONObject data = json.getJSONObject("data");
                                    // optString returns an empty string for a missing field, so an
                                    // article without a title or time still renders its body.
                                    Title.setText(data.optString("Title"));
                                    CreateTime.setText(data.optString("CreateTime"));
                                    // The body is loaded as UTF-8 HTML with a null base URL and no
                                    // history URL.
                                    webView.loadDataWithBaseURL(null, data.optString("Content"), "text/html", "utf-8", null);
                                } else {
                                    ToathUtil.ToathShow(XJ_ArticleDetailActivity.this, json.getString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged, and the views keep whatever they
                            // showed before.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    @Event(R.id.backBn)
    private void onBackButtonClick(View view) {
        finish();
    }
}
