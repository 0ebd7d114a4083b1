/*
 * Loads the URL from the intent into a WebView with JavaScript on, shows each page's title in the
 * title bar, and hides the loading indicator when a page finishes. Back moves through the WebView
 * history before leaving the screen.
 */
package com.pridanor.mt.modules.home.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridanor.mt.R;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.network.ServerUrl;

/**
 * 通用网页：公司主页(1001)、广告(1002)、合同(1003)、协议(1004-1006)、银行验证(1007)。
 * The bank page (1007) answers its caller with result 1007 when it is left.
 */
public class CommonWebviewActivity extends DGBaseActivity<Entity> {

	public static final String EXTRA_URL = "CommonWebview.link.url";

	public static final String EXTRA_TYPE = "commonwebview.webview.type";

	public static final int TYPE_BANK = 1007;

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_common_webview);
		rightIv.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.webview_common);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every page that finishes, including later navigations, and hides the
				// loader shown in onCreate.
				hideCustomLoading();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleTv.setText(title);
			}
		});
		if (getIntent().getIntExtra(EXTRA_TYPE, 0) == TYPE_BANK) {
			// The result is set before loading, so it holds however the activity finishes.
			setResult(TYPE_BANK);
		}
		showCustomLoading();
		webView.loadUrl(ServerUrl.rewrite(getIntent().getStringExtra(EXTRA_URL)));
	}

	@Override
	public void onBack(View v) {
		// Back steps through the pages visited inside the WebView and closes the screen only from
		// the first one.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
