/*
 * Shows the payment page given in the url extra inside a WebView, keeping web links in the view
 * and passing any other scheme to the system so an installed app can take it; the activity closes
 * at once without a url, and from the back button.
 */
package com.cn.jaldevia.pay.alipay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn.jaldevia.BaseActivity;
import com.szhighmall.app.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付宝H5支付页面：在网页中打开 "url"，支付宝客户端链接交给系统处理
 */
public class H5PayDemoActivity extends BaseActivity {
    @ViewInject(R.id.h5webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5pay);
        x.view().inject(this);
        Bundle extras = getIntent().getExtras();
        String url = extras == null ? null : extras.getString("url");
        if (url == null) {
            finish();
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                    try {
                        // An ACTION_VIEW intent lets whichever app handles the scheme open it;
                        // when none does, the exception is caught and the link is simply dropped.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true stops the WebView loading the link by itself, which is why web
                // links are loaded explicitly above.
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Event(R.id.btnback)
    private void onBackButtonClick(View view) {
        finish();
    }
}
