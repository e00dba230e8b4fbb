/*
 * More tab, which shows an account row and fixed entries, then adds one web entry for each item
 * that AccountMore returns. Its override of open swaps any Intent for LoginActivity while
 * UserConfig's phone is empty. The order-search entry asks for an order number in a dialog, looks
 * it up with GetTBListMsg and opens GetMoneyActivity with the result.
 */
package com.meltadex.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.activity.GetMoneyActivity;
import com.meltadex.activity.Green_Beans_Activity;
import com.meltadex.activity.HelpActivity;
import com.meltadex.activity.LoginActivity;
import com.meltadex.activity.MyMessageActivity;
import com.meltadex.activity.NewWebActivity;
import com.meltadex.activity.SJ_Apply_Activity;
import com.meltadex.activity.SettingActivity;
import com.meltadex.entity.TbOrderInfo;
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
				// Goes through open, so a signed-out user sees the login screen instead.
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
		entry("商家入驻", SJ_Apply_Activity.class);
		entry("绿豆转现", Green_Beans_Activity.class);
		entry("我的消息", MyMessageActivity.class);
		entry(getString(R.string.order_search), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the login itself, because this entry uses a click listener rather than an
				// Intent.
				if (TextUtils.isEmpty(UserConfig.instance().phone)) {
					open(new Intent(getActivity(), LoginActivity.class));
				} else {
					orderSearch();
				}
			}
		});
	}

	// 订单查询: 输入订单号, 查到后在 GetMoneyActivity 领取返利
	private void orderSearch() {
		// Created for each dialog and read when the query button is pressed.
		final EditText edit = new EditText(getActivity());
		edit.setHint("请输入订单号");
		new AlertDialog.Builder(getActivity()).setTitle(R.string.order_search).setView(edit)
				.setNegativeButton("取消", null)
				.setPositiveButton("查询", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The order number is trimmed, but an empty number is still sent.
						new AppActionImpl(getActivity()).GetTBListMsg(edit.getText().toString().trim(), new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// The reply can arrive after the fragment has detached; in that
								// case nothing is shown.
								if (getActivity() == null) {
									return;
								}
								if (response.optInt("code") == 1) {
									// Only the data object is mapped. TbOrderInfo is Serializable,
									// so it can travel in the info extra.
									TbOrderInfo info = new Gson().fromJson(response.optJSONObject("data").toString(), TbOrderInfo.class);
									startActivity(new Intent(getActivity(), GetMoneyActivity.class).putExtra("info", info));
								} else {
									// Any other code shows the server's msg text.
									Toast.makeText(getActivity(), response.optString("msg"), Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener() {
							// Network errors are dropped without any feedback.
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
					}
				}).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		String phone = UserConfig.instance().phone;
		// Refreshed on every resume, so a login or logout elsewhere shows when the user returns.
		tx_account.setText(TextUtils.isEmpty(phone) ? "登录/注册" : "账号：" + phone);
	}

	@Override
	protected void open(Intent intent) {
		if (TextUtils.isEmpty(UserConfig.instance().phone)) {
			// The original target is discarded; it does not open after the login.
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
					// Each icon's title becomes the label, and its url becomes the NewWebActivity
					// extra.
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
