/*
 * Shows the callback and friend-call switches from the static flags in Api and saves both to the
 * server through Http_Request whenever either changes. Api's flags are updated only after the
 * server accepts, so they hold the last saved state.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.base.Http_Request;
import com.meltadex.net.Api;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 通话设置: 回拨(Api.Call_set)和好友互打(Api.Call_set_button), 保存到服务器
 */
public class CallSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private CheckBox check_call, check_friend;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.call_set);
		((TextView) getView(R.id.main_title)).setText("通话设置");
		check_call = getView(R.id.check_call);
		check_friend = getView(R.id.check_friend);
		getView(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void loadData() {
		// Initial states are set before the listeners are attached, so filling the switches does
		// not post a save.
		check_call.setChecked(Api.Call_set);
		check_friend.setChecked(Api.Call_set_button);
		if (!TextUtils.isEmpty(Api.allow_num)) {
			((TextView) getView(R.id.tx_allow)).setText("可添加亲情号码：" + Api.allow_num + "个");
		}
		check_call.setOnCheckedChangeListener(this);
		check_friend.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both states are sent together, whichever switch changed, as "true" or "false"; they are
		// captured as final so the callback stores exactly what was sent.
		final boolean call = check_call.isChecked(), friend = check_friend.isChecked();
		HashMap<String, String> map = new HashMap<>();
		map.put("is_open", String.valueOf(call));
		map.put("friend_open", String.valueOf(friend));
		Http_Request.post_Data("Usertxb", "setConfig", map, new Http_Request.Callback() {
			@Override
			public void onError(Call call, Exception e) {
				toast(getString(R.string.net_error));
			}

			@Override
			public void onResponse(String res) {
				try {
					JSONObject response = new JSONObject(res);
					toast(response.optString("msg"));
					// On any other code the switches stay as the user set them, while Api keeps
					// the previous values; unparseable replies are ignored.
					if (response.optInt("code") == 1) {
						Api.Call_set = call;
						Api.Call_set_button = friend;
					}
				} catch (Exception e) {
				}
			}
		});
	}
}
