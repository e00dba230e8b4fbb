/*
 * Shows one order passed in the launching Intent and lets the user accept it, cancel it, or change
 * its status and weight through signed POST requests. loadData binds the views, and initView fills
 * them from the bean and decides which buttons and fields are visible or editable from isWJ and
 * the order's status code. Tapping the status field opens a bottom picker dialog whose choices
 * depend on the current status. Submitting maps the chosen label back to a status code. Each
 * request toasts the server's msg; when the code is 1 it sets a distinct result code and finishes
 * after 600 ms.
 */
package com.meltadex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.R;
import com.meltadex.entity.Clothes_Bean;
import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.MD5;
import com.meltadex.tools.PickerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class Clothes_DLOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private UserConfig userConfig;
	private Clothes_DLOrderActivity instance;
	private TextView edit_name;
	private TextView edit_phonenum;
	private TextView edit_locat;
	private TextView edit_msg;
	private TextView edit_time;
	private LinearLayout lin_info;
	private EditText edit_weight;
	/**
	 * Coordinates and order id copied from the bean in initView; they stay null when no bean was
	 * passed.
	 */
	private String lat, lnt, id;
	private TextView tx_get, tx_info;
	/**
	 * Intent flag that switches the screen into accept-only mode: only tx_get is shown, and the
	 * weight and status fields are disabled.
	 */
	private boolean isWJ;
	private LinearLayout lin_all;
	private TextView edit_order, tx_delect, tx_post;
	/**
	 * Server status code of the order, as a string. It is read by the status picker and sent by
	 * replace_order, and tx_post may overwrite it with "3" or "4".
	 */
	private String status;
	/**
	 * Picker dialog currently shown, kept so the tx_cancle and tx_ok clicks can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * Last value reported by the picker's onSelect. tx_ok copies it into edit_msg.
	 */
	private String sj_meua_sel;
	/**
	 * Choices offered by the picker. It is cleared and rebuilt on every tap of edit_msg, so
	 * earlier options never accumulate.
	 */
	private List<String> meusList = new ArrayList<String>();
	private TextView edit_user_num;
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		// loadData looks views up with findViewById, so it depends on this content view having
		// been set first.
		userConfig = UserConfig.instance();
		instance = this;
		setContentView(R.layout.clothes_dl);
	}

	@Override
	public void loadData() {
		TextView back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		edit_name = (TextView) findViewById(R.id.edit_name);
		edit_phonenum = (TextView) findViewById(R.id.edit_phonenum);
		edit_locat = (TextView) findViewById(R.id.edit_locat);
		edit_msg = (TextView) findViewById(R.id.edit_msg);
		edit_msg.setOnClickListener(this);
		edit_time = (TextView) findViewById(R.id.edit_time);
		edit_weight = (EditText) findViewById(R.id.edit_weight);
		RelativeLayout rel_locat = (RelativeLayout) findViewById(R.id.rel_locat);
		rel_locat.setOnClickListener(this);
		LinearLayout lin_call = (LinearLayout) findViewById(R.id.lin_call);
		LinearLayout lin_call_dl = (LinearLayout) findViewById(R.id.lin_call_dl);
		lin_call.setOnClickListener(this);
		lin_call_dl.setOnClickListener(this);
		lin_all = (LinearLayout) findViewById(R.id.lin_all);
		tx_get = (TextView) findViewById(R.id.tx_get);
		tx_get.setOnClickListener(this);
		tx_post = (TextView) findViewById(R.id.tx_post);
		tx_post.setOnClickListener(this);
		tx_delect = (TextView) findViewById(R.id.tx_delect);
		tx_delect.setOnClickListener(this);
		edit_user_num = (TextView) findViewById(R.id.edit_user_num);
		
		lin_info = (LinearLayout) findViewById(R.id.lin_info);
		tx_info = (TextView) findViewById(R.id.tx_info);
		edit_order = (TextView) findViewById(R.id.edit_order);
		// Both extras are read only once, here. Without the "bean" extra the fields stay empty and
		// id, lat, lnt and status remain null.
		isWJ = getIntent().getBooleanExtra("isWJ", false);
		Clothes_Bean.DataBean dataBean = (Clothes_Bean.DataBean) getIntent()
				.getSerializableExtra("bean");
		if (dataBean != null) {
			initView(dataBean);
		}
	}

	/**
	 * Copies the bean into the form and applies one of two UI modes. In isWJ mode the user can
	 * only accept the order. Otherwise the status code chooses which of delete and submit are
	 * visible and whether weight and status can be edited.
	 */
	private void initView(Clothes_Bean.DataBean dataBean) {
		// The tips panel is hidden entirely when tips is null or empty, rather than showing an
		// empty row.
		String tips = dataBean.getTips();
		if (!TextUtils.isEmpty(tips)) {
			lin_info.setVisibility(View.VISIBLE);
			tx_info.setText(tips);
		} else {
			lin_info.setVisibility(View.GONE);
		}
		lat = dataBean.getLat();
		lnt = dataBean.getLnt();
		edit_order.setText(dataBean.getOrder());
		id = dataBean.getId();
		edit_name.setText(dataBean.getRealname());
		edit_phonenum.setText(dataBean.getRealphone());
		edit_locat.setText(dataBean.getAddress());
		edit_weight.setText(dataBean.getNum());
		edit_time.setText(dataBean.getCreatetime());
		edit_user_num.setText(dataBean.getMobile());
		if (isWJ) {
			edit_msg.setText("生效订单");
			tx_get.setVisibility(View.VISIBLE);
			lin_all.setVisibility(View.GONE);
			edit_weight.setEnabled(false);
			edit_msg.setEnabled(false);
		} else {
			tx_get.setVisibility(View.GONE);
			lin_all.setVisibility(View.VISIBLE);
			String code = dataBean.getStatus();
			status = code;
			String text = "";
			// Only status "2" allows cancelling and editing the weight. "3" still allows a status
			// change and submit. "4", "5" and "6" lock everything. Any other code leaves the label
			// empty and keeps the layout's defaults.
			switch (code) {
			case "2":
				text = "已接单";
				tx_delect.setVisibility(View.VISIBLE);
				tx_post.setVisibility(View.VISIBLE);
				edit_weight.setEnabled(true);
				edit_msg.setEnabled(true);
				break;
			case "3":
				text = "已收货";
				tx_delect.setVisibility(View.GONE);
				tx_post.setVisibility(View.VISIBLE);
				edit_weight.setEnabled(false);
				edit_msg.setEnabled(true);
				break;
			case "4":
				text = "订单审核完成";
				tx_delect.setVisibility(View.GONE);
				tx_post.setVisibility(View.GONE);
				edit_weight.setEnabled(false);
				edit_msg.setEnabled(false);
				break;
			case "5":
				text = "订单完成";
				tx_delect.setVisibility(View.GONE);
				tx_post.setVisibility(View.GONE);
				edit_weight.setEnabled(false);
				edit_msg.setEnabled(false);
				break;
			case "6":
				text = "订单已取消";
				tx_delect.setVisibility(View.GONE);
				tx_post.setVisibility(View.GONE);
				edit_weight.setEnabled(false);
				edit_msg.setEnabled(false);
				break;
			}
			edit_msg.setText(text);
		}

	}

	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		
		// tx_cancle and tx_ok live in the dialog layout but share this listener, because
		// showMyDialog registers this activity on them.
		case R.id.tx_cancle:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.tx_ok:
			if (dialog != null) {
				dialog.dismiss();
			}
			edit_msg.setText(sj_meua_sel);
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.lin_call:
			String txt = edit_phonenum.getText().toString();
			if (!TextUtils.isEmpty(txt)) {
				callPhone(txt);
			}
			break;
		// Rebuilds the picker choices from the current status. For example, status "2" offers two
		// labels, and showMyDialog then preselects index 1. Status "3" offers one label, and "4"
		// disables the field and offers none.
		case R.id.edit_msg:
			meusList.clear();
			if (status.equals("4")) {
				edit_msg.setEnabled(false);
			} else {
				edit_msg.setEnabled(true);
				if (status.equals("2")) {
					meusList.add("已收货");
					meusList.add("审核完成");
				} else if (status.equals("3")) {
					meusList.add("审核完成");
				}
			}
			showMyDialog();
			break;
		// The displayed label is translated back to a code before sending. The picker's first
		// label maps to "3" and "审核完成" maps to "4". Any other text, such as an unchanged status
		// label, leaves status as loaded, so the request resends the current code.
		case R.id.tx_post:
			String weight_num = edit_weight.getText().toString();
			String state_new = edit_msg.getText().toString();
			if (!TextUtils.isEmpty(state_new)) {
				if (state_new.equals("已收货")) {
					status = "3";
				} else if (state_new.equals("审核完成")) {
					status = "4";
				}
			}
			// The weight is required and sent as end_num. An empty field stops here with a toast,
			// and nothing is posted.
			if(TextUtils.isEmpty(weight_num)){
				Toast.makeText(instance, "请设置订单的实际重量", Toast.LENGTH_SHORT).show();
				return;
			}
			replace_order(id, weight_num, status);
			break;
		// Opens the map screen only when both coordinates are non-empty. They are parsed with
		// Float.valueOf and passed along with the displayed address.
		case R.id.rel_locat:
			if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lnt)) {
				float lat_f = Float.valueOf(lat);
				float lnt_f = Float.valueOf(lnt);
				startActivity(new Intent(instance, Tengxun_SJMapActivity.class)
						.putExtra("lnt", lnt_f).putExtra("lat", lat_f)
						.putExtra("locat", edit_locat.getText().toString()));
			} else {
				Toast.makeText(instance, "定位异常", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.lin_call_dl:
			String txt_dl = edit_user_num.getText().toString();
			if (!TextUtils.isEmpty(txt_dl)) {
				callPhone(txt_dl);
			}
			break;
		// Both actions act on the id loaded from the bean. The server's reply decides whether the
		// screen closes.
		case R.id.tx_delect:
			cancle_order(id);
			break;
		case R.id.tx_get:
			get_order(id);
			break;
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call. Any
	 * exception, such as no app handling the intent, is swallowed silently.
	 */
	public void callPhone(String phoneNum) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phoneNum);
			intent.setData(data);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * 接单
	 * 
	 * @param id
	 */
	@SuppressWarnings("deprecation")
	private void get_order(String id) {
		// The sign is the MD5 of the action name, the login name and the shared sign key,
		// concatenated in that order. The server presumably recomputes it, so the action name here
		// must match the endpoint.
		String a_key = "setAgentOrder" + userConfig.SJlogin_name
				+ Configure.sign_key;
		String md5 = MD5.toMD5(a_key);
		OkHttpUtils.post()
				.url("http://app.shop-orders.example/api/Yorder/setAgentOrder")
				.addParams("login_name",
						userConfig.SJlogin_name)
				.addParams("agent_id", Configure.agent_id)
				.addParams("sign", md5)
				.addParams("id", id)
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							Toast.makeText(instance, msg, Toast.LENGTH_SHORT)
									.show();
							// Only code 1 counts as success. It sets result 11 so the caller can
							// tell an accept from the other actions, then waits 600 ms so the
							// toast is seen before finishing.
							if (code == 1) {
								setResult(11);
								mhandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 600);
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 修改订单状态
	 * 
	 * @param id
	 */
	@SuppressWarnings("deprecation")
	private void replace_order(String id, String wei, String state_new) {
		// Same signing scheme with the "setOrderStatus" action. The status and end_num values are
		// sent as plain parameters and are not part of the sign.
		String a_key = "setOrderStatus" + userConfig.SJlogin_name
				+ Configure.sign_key;
		String md5 = MD5.toMD5(a_key);
		OkHttpUtils.post()
				.url("http://app.shop-orders.example/api/Yorder/setOrderStatus")
				.addParams("login_name",
						userConfig.SJlogin_name)
				.addParams("agent_id", Configure.agent_id)
				.addParams("sign", md5)
				.addParams("id", id)
				.addParams("status", state_new)
				.addParams("end_num", wei)
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							Toast.makeText(instance, msg, Toast.LENGTH_SHORT)
									.show();
							// Result 3 marks a status update. Network errors and unparseable
							// responses fall into empty handlers, so the screen simply stays open.
							if (code == 1) {
								setResult(3);
								mhandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 600);
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 取消订单
	 * 
	 * @param id
	 */
	@SuppressWarnings("deprecation")
	private void cancle_order(String id) {
		// Cancels the order under the "delAgentOrder" action. It is reachable only while tx_delect
		// is visible, which happens only at status "2".
		String a_key = "delAgentOrder" + userConfig.SJlogin_name
				+ Configure.sign_key;
		String md5 = MD5.toMD5(a_key);
		OkHttpUtils.post()
				.url("http://app.shop-orders.example/api/Yorder/delAgentOrder")
				.addParams("login_name",
						userConfig.SJlogin_name)
				.addParams("agent_id", Configure.agent_id)
				.addParams("sign", md5)
				.addParams("id", id).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							Toast.makeText(instance, msg, Toast.LENGTH_SHORT)
									.show();
							// Result 2 marks a cancellation, so the caller can tell it apart from
							// 3 (update) and 11 (accept).
							if (code == 1) {
								setResult(2);
								mhandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 600);
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 对话框部分
	 */
	private void showMyDialog() {
		// Builds a new dialog on every call and replaces the dialog field, so tx_cancle and tx_ok
		// always dismiss the most recent one.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(instance)
				.inflate(R.layout.act_dialog_sel_num, null);
		dialog = new AlertDialog.Builder(instance).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		// The custom layout is set on the window after show(), replacing the AlertDialog's default
		// content.
		dialog.getWindow().setContentView(layout);
		TextView tx_cancle = (TextView) layout.findViewById(R.id.tx_cancle);
		TextView tx_ok = (TextView) layout.findViewById(R.id.tx_ok);
		tx_cancle.setOnClickListener(this);
		tx_ok.setOnClickListener(this);
		PickerView pickerView = (PickerView) layout.findViewById(R.id.picker);
		pickerView.setData(meusList);
		pickerView.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				sj_meua_sel = text;
			}
		});
		// With two or more choices, index 1 is preselected; otherwise index 0 is. sj_meua_sel
		// changes only when onSelect reports a selection.
		if (meusList.size() > 1) {
			pickerView.setSelected(1);
		} else {
			pickerView.setSelected(0);
		}
		// 获取Dialog的Window
		Window dialogWindow = dialog.getWindow();
		// Bottom gravity plus y = 40 places the dialog 40 pixels above the screen's bottom edge,
		// and the window animation is applied to that sheet-like dialog.
		dialogWindow.setGravity(Gravity.BOTTOM);
		// 获取窗口的属性
		WindowManager.LayoutParams layoutParams = dialogWindow
				.getAttributes();
		layoutParams.y = 40;
		// 设置属性
		dialogWindow.setAttributes(layoutParams);
		dialogWindow.setWindowAnimations(R.style.DataSheetAnimation);
	}

}
