/*
 * Keeps navigation inside the WebView: http and https links load in the same view, other schemes
 * are blocked with a toast, and a load error toasts only for the main URL.
 */
package com.meltadex.custom;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * 网页内的链接在本页打开; 网页要拉起外部应用(非 http 链接, 多为广告)时拦下
 */
public class NoAdWebViewClient extends WebViewClient {
	private final Context context;
	private final String mainUrl;

	public NoAdWebViewClient(Context context, String mainUrl) {
		this.context = context;
		this.mainUrl = mainUrl;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The "http" prefix also covers https.
		if (url != null && url.startsWith("http")) {
			view.loadUrl(url);
		} else {
			Toast.makeText(context, "已拦截跳转", Toast.LENGTH_SHORT).show();
		}
		// Always true, since the load, if any, is done here.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// 首页打不开时提示, 其他页出错留给网页自己显示
		if (failingUrl != null && failingUrl.equals(mainUrl)) {
			Toast.makeText(context, "网页加载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
