package com.meltadex.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltadex.activity.HelpActivity;
import com.meltadex.activity.LoginActivity;
import com.meltadex.activity.NewWebActivity;
import com.meltadex.activity.SettingActivity;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多: 账号, 设置、帮助等入口和服务器给的更多图标; 未登录时先打开登录
 */
public class MoreFragment extends TabFragment {

	@Override
	public void loadData(View view) {
		tx_account.setVisibility(View.VISIBLE);
		tx_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(new Intent(getActivity(), SettingActivity.class));
			}
		});
		entries();
		getMoreIco();
	}

	/** 一行一个入口 */
	private void entries() {
		entry("设置", SettingActivity.class);
		entry("常见问题", HelpActivity.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		String phone = UserConfig.instance().phone;
		tx_account.setText(TextUtils.isEmpty(phone) ? "登录/注册" : "账号：" + phone);
	}

	@Override
	protected void open(Intent intent) {
		if (TextUtils.isEmpty(UserConfig.instance().phone)) {
			intent = new Intent(getActivity(), LoginActivity.class);
		}
		super.open(intent);
	}

	// 更多图标
	private void getMoreIco() {
		new AppActionImpl(getActivity()).AccountMore(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray data = response.optJSONArray("data");
				for (int i = 0; getActivity() != null && data != null && i < data.length(); i++) {
					JSONObject ico = data.optJSONObject(i);
					entry(ico.optString("title"), new Intent(getActivity(), NewWebActivity.class).putExtra("url", ico.optString("url")));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
