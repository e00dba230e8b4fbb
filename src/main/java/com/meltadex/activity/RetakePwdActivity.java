/*
 * Runs the change-password screen. The old password is checked against the one stored in the
 * shared UserConfig, not against the server. The new password is validated locally, and a
 * verification code must be entered. The code is requested through a Show_Code_Dialog, which calls
 * back into send_code. Only the code and the new password are sent through AppAction. On success
 * the new password is saved into the config, a confirmation dialog appears, and the activity
 * finishes shortly after that dialog is dismissed.
 */
package com.meltadex.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltadex.R;
import com.meltadex.custom.Show_Code_Dialog;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppAction;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.IcallUtils;
import com.meltadex.tools.NetWorkUtils;
import com.meltadex.tools.TUtils;
import com.meltadex.ui.DialogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RetakePwdActivity extends BaseActivity implements
		View.OnClickListener, Show_Code_Dialog.Send_Code_Callback {
	private Dialog dialog;
	private DialogManager dm;
	private AppAction app;
	private UserConfig config;
	private TextView back_btn, main_title, retake_commit, get_yzm_key;
	/**
	 * Set from the "code" field of the verification-code response in getCode.
	 */
	private int yam_code;// 验证码请求返回的code

	private EditText et_old_pwd, et_new_pwd, et_new_yzm;

	@Override
	public void initVariables() {
		super.initVariables();
		dm = new DialogManager(this);
		app = new AppActionImpl(this);
		// Shared config whose phone is used for code requests and whose password is the reference
		// for the old-password check.
		config = UserConfig.instance();
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.retakepwd);
		back_btn = (TextView) getView(R.id.back_btn);
		main_title = (TextView) getView(R.id.main_title);
		retake_commit = (TextView) getView(R.id.retake_commit);
		et_old_pwd = (EditText) getView(R.id.et_old_pwd);
		et_new_pwd = (EditText) getView(R.id.et_new_pwd);
		get_yzm_key = (TextView) getView(R.id.get_yzm_key);
		et_new_yzm = (EditText) getView(R.id.et_new_yzm);
		// All three clickable views route to onClick, which dispatches on view id.
		get_yzm_key.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		retake_commit.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			IcallUtils.hideSoftInput(this);
			finish();
			break;
		case R.id.get_yzm_key:
			get_code();
			break;
		case R.id.retake_commit:
			IcallUtils.hideSoftInput(this);
			// Inputs are trimmed, so surrounding spaces never count toward the length check.
			String oldpassword = et_old_pwd.getText().toString().trim();
			String newPassword = et_new_pwd.getText().toString().trim();
			String code = et_new_yzm.getText().toString().trim();
			// Checks run in a fixed order and the first failure shows a toast and returns, so at
			// most one message appears per tap.
			if (IcallUtils.isNull(oldpassword)) {
				Toast.makeText(getApplicationContext(), "请输入原密码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!oldpassword.equals(config.password)) {
				Toast.makeText(getApplicationContext(), "原密码错误",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The length check runs before isPwd; for example "abc12" (5 characters) is rejected
			// here regardless of its characters.
			if (newPassword.length() < 6 || newPassword.length() > 15
					|| !IcallUtils.isPwd(newPassword)) {
				Toast.makeText(getApplicationContext(), "请输入6-15位数字或者字母的密码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!NetWorkUtils.isNetWorkAvailable(this)) {
				Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(getApplicationContext(), "验证码不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}

			retakepwd(code, newPassword);
			break;
		}
	}

	/**
	 * The dialog gets the user's phone and "1" and registers this activity as its callback.
	 * Outside-touch cancelling is off, so only the dialog itself can close it.
	 */
	private void get_code() {
		Show_Code_Dialog dialog = new Show_Code_Dialog(RetakePwdActivity.this,
				config.phone, "1");
		dialog.setSend_Code_Callback(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// The button stays disabled while the request is pending; only the error listener turns it
		// back on.
		get_yzm_key.setClickable(false);
		get_yzm_key.setSelected(true);
		app.VerifyCode(config.phone, "", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The fallback message is shown if the response lacks "code" or "msg".
				String msg = "请求失败，请稍后再试";
				try {
					yam_code = response.getInt("code");
					msg = response.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
				TUtils.showShort(getApplicationContext(), msg);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				get_yzm_key.setClickable(true);
				get_yzm_key.setSelected(false);
				TUtils.showShort(getApplicationContext(), "请求失败，请稍后再试");
			}
		});
	}

	/**
	 * 重置密码
	 */
	private void retakepwd(String yzm, final String newPwd) {
		// The server request carries only the code and the new password, because the old password
		// was already checked locally.
		app.ReTakePwd(yzm, newPwd, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					String msg = response.getString("msg");
					switch (code) {
					case 1:
						// The new password is saved so later old-password checks compare against
						// it.
						config.password = newPwd;
						config.saveUserConfig(RetakePwdActivity.this);
						dialog = dm
								.createDialogForConfirm("修改密码成功，您的密码是："
										+ et_new_pwd.getText().toString()
										+ "请牢记!");
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								// The activity finishes 300 ms after the confirmation dialog is
								// dismissed, not when it is shown.
								mhandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										finish();
									}
								}, 300);
							}
						});
						dialog.show();
						break;

					default:
						// Any code other than 1 shows the server's message in a dialog and leaves
						// the screen open.
						dialog = dm.createDialogForConfirm(msg);
						dialog.show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * Called by Show_Code_Dialog through the callback. It puts the button in the disabled,
	 * selected state that getCode also uses while waiting.
	 */
	@Override
	public void send_code() {
		get_yzm_key.setClickable(false);
		get_yzm_key.setSelected(true);
	}

}
