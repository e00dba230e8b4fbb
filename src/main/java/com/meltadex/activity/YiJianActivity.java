/*
 * Sends a feedback text to the server. The text is trimmed, rejected when empty, URL-encoded as
 * UTF-8 and posted. The server's msg is always shown, and the screen closes only when code is 1.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.meltadex.R;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.IcallUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class YiJianActivity extends BaseActivity implements View.OnClickListener {

	private EditText edit_content;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.yijian);
		((TextView) getView(R.id.main_title)).setText("意见反馈");
		edit_content = getView(R.id.edit_content);
		getView(R.id.back_btn).setOnClickListener(this);
		getView(R.id.tx_post).setOnClickListener(this);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
			return;
		}
		String content = edit_content.getText().toString().trim();
		if (IcallUtils.isNull(content)) {
			toast("请输入您的意见或建议");
			return;
		}
		try {
			// Encoding turns spaces into "+" and non-ASCII characters into %XX byte sequences
			// before the text goes to postSuggest.
			content = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		new AppActionImpl(this).postSuggest(content, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				toast(response.optString("msg"));
				// Any other code leaves the screen open with the typed text kept.
				if (response.optInt("code") == 1) {
					finish();
				}
			}
		}, netErrorListener);
	}
}
