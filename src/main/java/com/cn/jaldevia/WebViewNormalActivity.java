/*
 * Shows a web page in an in-app WebView, titled with the "name" extra and opened at the "url"
 * extra, with JavaScript and DOM storage enabled and pages fitted to the screen width. Links stay
 * inside the view, except Alipay app links, which are handed to the system.
 */
package com.cn.jaldevia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.szhighmall.app.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

// 通用网页：标题为 "name"，内容为 "url"
public class WebViewNormalActivity extends BaseActivity {
    @ViewInject(R.id.Title)
    TextView Title;
    @ViewInject(R.id.ContentwebView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_normal);
        x.view().inject(this);
        Title.setText(getIntent().getStringExtra("name"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode makes pages built for wide screens open zoomed
        // out to fit the width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //支付宝链接交给系统打开，其余链接在当前页面加载
                if (url.contains("alipays://platformapi")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true in both branches means the WebView never navigates on its own;
                // this method decides every link.
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url extra the view stays blank, but the title is still set.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView once the activity is being destroyed.
        webView.destroy();
    }

    @Event(R.id.backBn)
    private void onBackButtonClick(View view) {
        finish();
    }
}
