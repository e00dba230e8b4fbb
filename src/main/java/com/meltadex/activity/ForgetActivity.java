/*
 * Password recovery screen with a phone field and a verification code field. Tapping the code
 * button checks that the phone is not empty, hides the keyboard and opens Show_Code_Dialog with
 * the phone and "1". When the dialog calls back send_code, the button is blocked and a two-minute
 * countdown runs on its label. The submit button runs reSetPsw, which validates both fields, calls
 * BackPwd and toasts the returned password or the error text. The countdown is cancelled in
 * onStop.
 */
package com.meltadex.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltadex.R;
import com.meltadex.custom.Show_Code_Dialog;
import com.meltadex.net.AppAction;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.IcallUtils;
import com.meltadex.tools.TUtils;
import com.meltadex.tools.ViewUtils;
import com.meltadex.ui.DialogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */

public class ForgetActivity extends BaseActivity implements Show_Code_Dialog.Send_Code_Callback{
	
	private EditText edit_phone,edit_code;
	private TextView login_code;
	private Dialog dialog;

	public static final int SEND_E = 1;
	public static final int SEND_O = 0;
	private String phone;
	private DialogManager dm;
	private VarCodeCountDownTimer mVarCodeCountDownTimer;
	private Context mContext;

	@Override
	public void initVariables() {
		super.initVariables();
		mContext = this;
		dm = new DialogManager(this);
		// 2*60*1000 = 120000 ms in total with a tick every 1000 ms, so the label counts down from
		// about 120 to 1.
		mVarCodeCountDownTimer = new VarCodeCountDownTimer(2*60*1000, 1*1000);
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.forget);
		edit_phone = (EditText)getView(R.id.edit_phone);
		edit_code = (EditText) getView(R.id.edit_code);
	}
	
	@Override
	public void loadData() {
		
	}
	
	@Override
	public void initListener() {
		super.initListener();
		// The timer and send_code write to this field, so it must be assigned before any code
		// request completes.
		login_code=(TextView)getView(R.id.login_code);
		ViewUtils.getViewUtils(this).setOnclick(R.id.login_code, new ViewUtils.OnViewUtilsClick() {
			@Override
			public void onClick(View v) {
				//发送验证码
				get_code();
			}
		});
		ViewUtils.getViewUtils(this).setOnclick(R.id.back, new ViewUtils.OnViewUtilsClick() {
			@Override
			public void onClick(View v) {
				//返回
				finish();
			}

		});
		ViewUtils.getViewUtils(this).setOnclick(R.id.login_new, new ViewUtils.OnViewUtilsClick() {
			@Override
			public void onClick(View v) {
				reSetPsw();
			}
		});
	}
	
	 private void get_code() {
			///发送验证码
	        String phone  = edit_phone.getText().toString();
		// Only emptiness is checked here. The format check happens in reSetPsw.
		if (TextUtils.isEmpty(phone)) {
			toast(getString(R.string.ed_phone));
		}else {
			hideSoftWorldInput(edit_phone,true);
			Show_Code_Dialog dialog = new Show_Code_Dialog(ForgetActivity.this,phone,"1");
			dialog.setSend_Code_Callback(ForgetActivity.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

	      
	}

	//发送验证码
	private void sendVCode() {
		login_code.setClickable(false);

		phone = edit_phone.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if(!IcallUtils.isPhone(phone)){
			Toast.makeText(mContext, "手机号码格式不正确", Toast.LENGTH_LONG).show();
			return;
		}

		mVarCodeCountDownTimer.start();

		AppAction app = new AppActionImpl(this);

		// The second argument is sent as an empty string. The reply's "msg" is toasted, or the
		// fallback text if parsing fails.
		app.VerifyCode(phone, "", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// These defaults remain when the reply cannot be parsed. The toast below always
				// shows err_msg, whatever the code.
				int code = -2; // -2请求失败
				String err_msg = "请求失败，请稍后再试";
				try {
					code = response.getInt("code");
					err_msg = response.getString("msg");
				}catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e ){

				}
				TUtils.showShort(getApplicationContext(), err_msg);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	private void reSetPsw() {
		String phone = edit_phone.getText().toString().trim();
		String vercode = edit_code.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		if(!IcallUtils.isPhone(phone)){
			Toast.makeText(mContext, "手机号码格式不正确", Toast.LENGTH_LONG).show();
			return;
		}

		if(IcallUtils.isNull(vercode)){
			Toast.makeText(mContext,"请输入验证码",Toast.LENGTH_LONG).show();
			return;
		}

		AppAction app = new AppActionImpl(this);
		app.BackPwd(phone, vercode, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				int code = -2; //请求失败
				// This variable holds either the password read from "data.pwd" or, if parsing
				// fails, the fallback message.
				String pwd = "请求失败，请稍后再试";
				try {
					code = response.getInt("code");
					JSONObject dt = response.getJSONObject("data");
					pwd = dt.getString("pwd");
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e){

				}

				// Only code 1 adds the password prefix. Any other outcome shows the text in pwd as
				// is.
				if(code == 1) {
					TUtils.showShort(getApplicationContext(), "你的密码是：" + pwd);
				}else{
					TUtils.showShort(getApplicationContext(), pwd);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	@Override
	public void send_code() {
		// The button stays unclickable until onFinish, which blocks repeated requests during the
		// countdown.
		login_code.setClickable(false);
		login_code.setSelected(true);
		mVarCodeCountDownTimer.start();
	}

	class VarCodeCountDownTimer extends CountDownTimer {

		public VarCodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long l) {
			// Integer division truncates, so 119500 ms left shows as 119.
			login_code.setText("倒计时("+l/1000+")");
		}

		@Override
		public void onFinish() {
			login_code.setText("获取验证码");
			// The button becomes clickable again only when the full countdown ends.
			login_code.setClickable(true);
		}
	}

	@Override
	protected void onStop() {
		if(mVarCodeCountDownTimer != null){
			// Cancelling stops further ticks from writing to the label while the screen is not
			// visible.
			mVarCodeCountDownTimer.cancel();
		}
		super.onStop();
	}
}
