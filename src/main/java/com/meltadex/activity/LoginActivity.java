/*
 * Switches one form between login and registration with the tx_mode link, checking the phone and
 * password locally before calling AppActionImpl. Registration also needs an SMS code requested
 * through sendCode. Both modes share one reply handler. On success it saves phone, password, uid
 * and balance into the shared UserConfig and returns RESULT_OK to the caller.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.meltadex.R;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppAction;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.IcallUtils;

import org.json.JSONObject;

/**
 * 登录 / 注册(短信验证码)
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView main_title, tx_login, tx_mode;
	private EditText edit_phone, edit_pwd, edit_code;
	private View lin_code;
	private boolean isRegister;
	private AppAction app;
	private UserConfig config;

	@Override
	public void initVariables() {
		// BaseActivity runs this before initViews, so app and config exist before any click.
		super.initVariables();
		app = new AppActionImpl(this);
		config = UserConfig.instance();
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.login);
		main_title = getView(R.id.main_title);
		tx_login = getView(R.id.tx_login);
		tx_mode = getView(R.id.tx_mode);
		edit_phone = getView(R.id.edit_phone);
		edit_pwd = getView(R.id.edit_pwd);
		edit_code = getView(R.id.edit_code);
		lin_code = getView(R.id.lin_code);
		for (int id : new int[] { R.id.back_btn, R.id.tx_login, R.id.tx_mode, R.id.tx_forget, R.id.login_code }) {
			getView(id).setOnClickListener(this);
		}
	}

	@Override
	public void loadData() {
		showMode();
	}

	private void showMode() {
		main_title.setText(isRegister ? "注册" : "登录");
		tx_login.setText(isRegister ? "注册" : "登录");
		tx_mode.setText(isRegister ? "已有账号？登录" : "没有账号？注册");
		// The code row is visible only while registering.
		lin_code.setVisibility(isRegister ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tx_mode:
			isRegister = !isRegister;
			showMode();
			break;
		case R.id.tx_forget:
			startActivity(new Intent(this, ForgetActivity.class));
			break;
		case R.id.login_code:
			sendCode();
			break;
		case R.id.tx_login:
			submit();
			break;
		}
	}

	// 发送短信验证码
	private void sendCode() {
		String phone = edit_phone.getText().toString().trim();
		if (!IcallUtils.isPhone(phone)) {
			toast("手机号码格式不正确");
			return;
		}
		app.VerifyCode(phone, "", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The reply's msg is shown whatever its code.
				toast(response.optString("msg"));
			}
		}, netErrorListener);
	}

	private void submit() {
		final String phone = edit_phone.getText().toString().trim();
		final String pwd = edit_pwd.getText().toString().trim();
		String code = edit_code.getText().toString().trim();
		if (!IcallUtils.isPhone(phone)) {
			toast("手机号码格式不正确");
			return;
		}
		// Registration needs 6 to 15 characters that pass IcallUtils.isPwd, while login only needs
		// a non-empty password. For example, "abc12" (5 characters) is refused when registering
		// but sent when logging in.
		if (isRegister ? pwd.length() < 6 || pwd.length() > 15 || !IcallUtils.isPwd(pwd) : pwd.isEmpty()) {
			toast("请输入6-15位数字或者字母的密码");
			return;
		}
		// The SMS code is checked only in register mode; login ignores that field.
		if (isRegister && IcallUtils.isNull(code)) {
			toast("请输入验证码");
			return;
		}
		hideSoftWorldInput(edit_pwd, true);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				toast(response.optString("msg"));
				JSONObject data = response.optJSONObject("data");
				// Only code 1 with a data object logs in; any other reply just shows its msg and
				// keeps the form open.
				if (response.optInt("code") == 1 && data != null) {
					config.phone = phone;
					config.password = pwd;
					config.uid = data.optString("uid");
					config.gold = data.optString("balance");
					// The config is saved before finishing, so the caller finds the new user both
					// in memory and in the stored config.
					config.saveUserConfig(LoginActivity.this);
					setResult(RESULT_OK);
					finish();
				}
			}
		};
		if (isRegister) {
			app.Register(phone, pwd, code, listener, netErrorListener);
		} else {
			app.Login(phone, pwd, listener, netErrorListener);
		}
	}
}
