/*
 * Shows the page named by the "sUrl" extra in a WebView with JavaScript enabled, titled with the
 * "sName" extra.
 */
package com.ixsario.roucaishen.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixsario.roucaishen.R;

public class WebViewActivity extends BaseActivity {
	private WebView web;
	private String sUrl;
	private String sName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_webview);
		sUrl = this.getIntent().getStringExtra("sUrl");
		sName = this.getIntent().getStringExtra("sName");
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		setTitle(sName);
		web = (WebView) findViewById(R.id.web_life);
		web.getSettings().setJavaScriptEnabled(true);// 开启javascript
		web.loadUrl(sUrl);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

	}

	@Override
	protected void onPause() {
		// The page is reloaded each time the activity pauses, so it is fetched again from its
		// current URL.
		web.reload();
		super.onPause();
	}

}
