/*
 * Shows the app's version from the package manager, then fetches the about text and service
 * hotline from the server through AppActionImpl and fills the views found in initViews. The
 * fetched hotline is also written into the shared UserConfig instance, where other screens can
 * read it.
 */
package com.meltadex.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.meltadex.R;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;

import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView main_title, tx_version, tx_content, tx_hotline;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.about);
		main_title = getView(R.id.main_title);
		tx_version = getView(R.id.tx_version);
		tx_content = getView(R.id.tx_content);
		tx_hotline = getView(R.id.tx_hotline);
		getView(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("关于我们");
		// If the package lookup fails, the exception is swallowed and the version label keeps its
		// layout text.
		try {
			tx_version.setText("版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		new AppActionImpl(this).GetAboutInfo(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// Only code 1 with a data object updates the screen; any other reply leaves it
				// unchanged.
				if (response.optInt("code") == 1 && data != null) {
					tx_content.setText(data.optString("content"));
					UserConfig.instance().hotline = data.optString("hotline");
					tx_hotline.setText("客服热线：" + UserConfig.instance().hotline);
				}
			}
		}, netErrorListener);
	}

	@Override
	public void onClick(View v) {
		// Only back_btn is given this listener, so every click closes the page.
		finish();
	}
}
