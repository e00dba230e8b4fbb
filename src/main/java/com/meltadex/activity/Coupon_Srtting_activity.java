/*
 * Edits the store's coupon. initViews stores the activity and the UserConfig singleton, then
 * loadData binds the views and calls getData. getData asks the server for the current coupon under
 * the login name and passes a code 1 reply to setView, which fills the form. The date fields open
 * TimeSelector pickers and the toggle flips status. The ok button checks that every field is
 * filled, then postSetting sends the values with status and coupomId and closes the screen once
 * the server answers code 1. startTiem links the two pickers: it is the end picker's lower bound,
 * and picking a later start clears an end date that now falls before it.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.entity.CouponInfoBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.DateUtil;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券设置界面
 * 
 */
public class Coupon_Srtting_activity extends BaseActivity implements View.OnClickListener {

	private Coupon_Srtting_activity instance;
	private ImageView img_back;
	private TextView edit_start_time, edit_end_time;// 开始时间和结束时间
	private TimeSelector timeSelector;
	private EditText edit_num, edit_cash_num, edit_title;// 数量和金额
	private TextView ok;
	private ToggleButton checked;
	/**
	 * isCheck and status change together: status is 1 when the toggle is on and 0 when it is off,
	 * and status is the value postSetting sends.
	 */
	private boolean isCheck = false;
	private UserConfig userConfig;
	private int status = 0;// 是否启用
	/**
	 * Set only by setView from the loaded coupon, so it stays null if getData gets no code 1
	 * reply, and postSetting then passes it on as null.
	 */
	private String coupomId;
	/**
	 * Holds the full string returned by the start picker, not just the date shown, or the saved
	 * start time that setView loads. It stays null until one of them sets it, and the end picker
	 * is blocked until then.
	 */
	private String startTiem;// 用于限制结束时间不能比开始时间早用

	@Override
	public void initViews(Bundle savedInstanceState) {
		instance = this;
		userConfig = UserConfig.instance();
		setContentView(R.layout.coupon_setting);
	}

	@Override
	public void loadData() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		edit_start_time = (TextView) findViewById(R.id.edit_start_time);
		edit_end_time = (TextView) findViewById(R.id.edit_end_time);

		// 拦截
		edit_start_time.setOnClickListener(this);
		edit_end_time.setOnClickListener(this);

		edit_num = (EditText) findViewById(R.id.edit_num);
		edit_cash_num = (EditText) findViewById(R.id.edit_cash_num);
		edit_title = (EditText) findViewById(R.id.edit_title);
		checked = (ToggleButton) findViewById(R.id.checked);
		checked.setOnClickListener(this);
		ok = (TextView) findViewById(R.id.ok);
		ok.setOnClickListener(this);
		getData();
	}

	/**
	 * 获得回显数据
	 */
	private void getData() {
		// 请求
		AppActionImpl app = new AppActionImpl(instance);
		// A reply whose code is not 1, a failed request or a JSONException leaves the form empty
		// and coupomId unset.
		app.couponInfo(userConfig.SJlogin_name, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					if (code == 1) {
						CouponInfoBean bean = new Gson()
								.fromJson(jsonObject.toString(), CouponInfoBean.class);
						setView(bean);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		});
	}

	// 设置数据显示
	private void setView(CouponInfoBean bean) {
		CouponInfoBean.DataBean data = bean.getData();
		coupomId = data.getId();
		String startT = data.getStarttime();
		// The full string, time part included, is kept so the end picker has a lower bound even
		// before the user touches the start picker.
		startTiem = startT;
		// Only the part before the first space is shown, so a value holding a date and a time
		// shows just the date; a value without a space is shown whole.
		if (startT.contains(" ")) {
			edit_start_time.setText(startT.split(" ")[0]);// 设置开始时间
		} else {
			edit_start_time.setText(startT);// 设置开始时间
		}

		String endTime = data.getEndtime();
		if (endTime.contains(" ")) {
			edit_end_time.setText(endTime.split(" ")[0]);// 设置结束时间
		} else {
			edit_end_time.setText(endTime);// 设置结束时间
		}

		edit_num.setText(data.getTotal());// 优惠券数量
		edit_cash_num.setText(data.getPrice());// 优惠券金额
		edit_title.setText(data.getTitle());// 优惠券名称
		// Only the exact string "1" counts as enabled; any other status turns the toggle off.
		if (data.getStatus().equals("1")) {
			// 选中
			isCheck = true;
			checked.setChecked(true);
			status = 1;
		} else {
			// 未选中
			isCheck = false;
			checked.setChecked(false);
			status = 0;
		}
	}

	/**
	 * 控件点击时间
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// 退出
			finish();
			break;
		case R.id.ok:
			
			 //确定设置
			String title = edit_title.getText().toString().trim();
			String str_start_time = edit_start_time.getText().toString().trim();
			String str_end_time = edit_end_time.getText().toString().trim();
			String str_num = edit_num.getText().toString().trim();
			String str_cash_num = edit_cash_num.getText().toString().trim();
			// The checks run in this order and stop at the first empty field, so a tap shows at
			// most one toast.
			if (TextUtils.isEmpty(str_start_time)) {
				Toast.makeText(instance, "请设置优惠券起始有效期", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(str_end_time)) {
				Toast.makeText(instance, "请设置优惠券终止有效期", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(str_num)) {
				Toast.makeText(instance, "请设置优惠券数量", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(str_cash_num)) {
				Toast.makeText(instance, "请设置优惠券面值", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(title)) {
				Toast.makeText(instance, "请设置优惠券标题", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// 确定进行请求
			postSetting(title, str_start_time, str_end_time, str_cash_num, str_num, status,
					coupomId);

			break;
		case R.id.edit_start_time:
			// 调用起始时间选择
			startTimeSel();
			break;
		case R.id.edit_end_time:
			// 调用结束时间选择
			if (TextUtils.isEmpty(startTiem)) {
				//没有选取开始时间
				Toast.makeText(instance, "请先选择开始时间", Toast.LENGTH_SHORT).show();
				return;
			}
			endTimeSel();
			break;
		case R.id.checked:
			// The button's own checked state is overwritten from isCheck, so the field decides the
			// state and status follows it.
			if (isCheck) {
				isCheck = false;
				checked.setChecked(false);
				status = 0;
			} else {
				isCheck = true;
				checked.setChecked(true);
				status = 1;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置请求
	 * 
	 * @param str_cash_num
	 * @param str_num
	 * @param str_end_time
	 * @param str_start_time
	 */
	private void postSetting(String title, String str_start_time, String str_end_time,
			String str_cash_num, String str_num, int status, String ID) {
		new AppActionImpl(instance).couponSet(userConfig.SJlogin_name, title, str_start_time,
				str_end_time, str_cash_num, str_num, status, ID,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							String msg = jsonObject.getString("msg");
							int code = jsonObject.getInt("code");
							// The server's msg is shown for every parsed reply, but only code 1
							// closes the screen, so after a failure the user can edit and submit
							// again.
							Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
							if (code == 1) {
								// 成功销毁
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});
	}

	/**
	 * 起始时间选择
	 */
	public void startTimeSel() {
		timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
			@Override
			public void handle(String time) {
				// A result is used only when it is non-empty and contains a space; anything else
				// leaves the field and startTiem unchanged.
				if (!(TextUtils.isEmpty(time) || !time.contains(" "))) {
					edit_start_time.setText(time.split(" ")[0]);// 设置开始时间
					startTiem = time;// 保存起始时间用于限制
					// an end date before the new start is cleared, to be picked again
					if (time.split(" ")[0].compareTo(edit_end_time.getText().toString()) > 0) {
						edit_end_time.setText("");
					}
				}
			}
		}, DateUtil.startMonthTime(), DateUtil.endMonthTime());

		timeSelector.setMode(TimeSelector.MODE.YMD);
		timeSelector.show();
	}

	/**
	 * 结束时间选择
	 */
	public void endTimeSel() {
		timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
			@Override
			public void handle(String time) {
				if (!(TextUtils.isEmpty(time) || !time.contains(" ")))
					edit_end_time.setText(time.split(" ")[0]);// 设置结束时间
			}
		}, startTiem, DateUtil.endMonthTime());

		timeSelector.setMode(TimeSelector.MODE.YMD);
		timeSelector.show();
	}
}
