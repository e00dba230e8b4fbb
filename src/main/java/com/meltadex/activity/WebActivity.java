/*
 * Opens the "url" extra in a WebView with JavaScript and DOM storage on. initVariables reads the
 * url, initViews sets up the view and the title, and loadData loads the page. The title field is
 * checked first, and the page's own title replaces the url text only while that field is empty.
 */
package com.meltadex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.R;
import com.meltadex.custom.NoAdWebViewClient;

/**
 * 网页: extra "url"; 标题先显示网址, 网页载入后显示网页标题
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
	protected String url;
	protected String title;
	private TextView main_title;
	private WebView webview;

	@Override
	public void initVariables() {
		super.initVariables();
		url = getIntent().getStringExtra("url");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.web_lay);
		TextView back_btn = getView(R.id.back_btn);
		back_btn.setOnClickListener(this);
		main_title = getView(R.id.main_title);
		// url must already be read at this point, which is why it is taken in initVariables; the
		// same url is also passed to the web view client below.
		main_title.setText(TextUtils.isEmpty(title) ? url : title);
		webview = getView(R.id.webview);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webview.setWebViewClient(new NoAdWebViewClient(this, url));
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String t) {
				if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(t)) {
					main_title.setText(t);
				}
			}
		});
	}

	@Override
	public void loadData() {
		// startsWith("http") accepts both http and https; an empty value or any other scheme only
		// shows a toast and leaves the page blank.
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			Toast.makeText(this, "无效网址", Toast.LENGTH_SHORT).show();
		} else {
			webview.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}
}
