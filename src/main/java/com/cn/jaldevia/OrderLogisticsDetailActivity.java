/*
 * Shows an order's logistics page in an embedded WebView. onCreate injects the views, takes the
 * OrderInfo passed as the "object" extra and loads its logistics URL. loadUrl configures the
 * WebView, keeps ordinary links inside it, hands one external scheme to the system and drives the
 * progress bar from page progress. Without an order, a message is shown and the activity stays
 * open with nothing loaded.
 */
package com.cn.jaldevia;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.utils.ToathUtil;
import com.szhighmall.app.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class OrderLogisticsDetailActivity extends BaseActivity {

	private ProgressBar progressBar; // 进度条
    private TextView   baifenbi;//百分比
    private TextView   nameTv; // app name
	private WebView webView;

	private Button back; // 返回按钮
	String name;
	String url;

	AlertDialog alertDialog;

	Map<String, Object> map = new HashMap<String, Object>();

	String myString;
	
	String title;
	String body;

	String OrderNo;
	String actTag="";

	String couponorderlist="";

OrderInfo detail=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logisticsdetail);
		App.instance.addActivity(this);
		x.view().inject(this);
		progressBar = (ProgressBar) findViewById(R.id.pro);
		// 设置一些浏览器的属性
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		webView = (WebView) findViewById(R.id.webView);
		detail=(OrderInfo) getIntent().getSerializableExtra("object");
		// Returns without finishing, so the screen stays up with an empty WebView.
		if (detail == null) {
			ToathUtil.ToathShow(this,"商品信息不能为空");
			return;
		}
		url=detail.getLogisticsUrl();
		loadUrl(url);

	}

	/**
	 * 方法说明:加载webview
	 */
	private void loadUrl(String url) {
		WebSettings webSettings = webView.getSettings();

		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);// 是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
		webSettings.setAppCacheEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 是否允许JavaScript打开窗口
		webSettings.setAllowFileAccess(true);// 设置可以访问文件
		webSettings.setDatabaseEnabled(true); // 启用数据库
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);// 启用地理定位
		webSettings.setGeolocationDatabasePath(dir);// 设置定位的数据库路径
		webSettings.setDomStorageEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置布局方式
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(false); // 不支持缩放
		webSettings.setBuiltInZoomControls(true);// 是否显示缩放按钮，默认false
		webSettings.setUseWideViewPort(true);
		webView.loadUrl(url);
		// 设置WebView的客户端
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// URLs containing this scheme prefix go to an ACTION_VIEW intent; if no app
				// handles it, the exception is logged and the current page stays. Every other URL
				// loads in the same WebView, and true is returned in both cases.
				if (url.contains("alipays://platformapi")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						OrderLogisticsDetailActivity.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

		});

		// 设置WebChromeClient类
		webView.setWebChromeClient(new WebChromeClient() {

			// 获取加载进度
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100; the bar is hidden at 100 and is not shown again for
				// later loads.
				progressBar.setProgress(newProgress);
				if (newProgress == 100) // 加载不可见
				{
					progressBar.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	protected void onResume() {

		super.onResume();
	}




	/**
	 * Bound by x.view().inject in onCreate; closes the screen.
	 */
	@Event(R.id.img_back)
	private void onBackButtonClick(View v)
	{
		finish();
	}

}
