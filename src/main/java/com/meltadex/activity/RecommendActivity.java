/*
 * Fetches share text from the server and lets the user send it to another app. loadData fills the
 * title, content and URL views from a successful response, meaning code 1 with a data object. The
 * share button only acts once the URL view holds text, and it sends the content and URL joined by
 * a space through the system chooser.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.meltadex.R;
import com.meltadex.net.AppActionImpl;

import org.json.JSONObject;

/**
 * 推荐给好友: 服务器给的分享文字和链接
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener {

	private TextView tx_title, tx_content, tx_url;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.recommend);
		((TextView) getView(R.id.main_title)).setText("推荐给好友");
		tx_title = getView(R.id.tx_title);
		tx_content = getView(R.id.tx_content);
		tx_url = getView(R.id.tx_url);
		getView(R.id.back_btn).setOnClickListener(this);
		getView(R.id.tx_share).setOnClickListener(this);
	}

	@Override
	public void loadData() {
		new AppActionImpl(this).getCZShare(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// Any other code, or a missing data object, leaves the views as they were, so
				// sharing stays disabled.
				if (response.optInt("code") == 1 && data != null) {
					tx_title.setText(data.optString("title"));
					tx_content.setText(data.optString("content"));
					tx_url.setText(data.optString("url"));
				}
			}
		}, netErrorListener);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if (tx_url.length() > 0) {
			Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, tx_content.getText() + " " + tx_url.getText());
			startActivity(Intent.createChooser(send, "分享给好友"));
		}
	}
}
