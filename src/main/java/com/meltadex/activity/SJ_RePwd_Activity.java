/*
 * Lets a merchant set a new password. initViews sets the layout, and loadData looks up views in
 * that layout, so it depends on running after initViews. On submit, the trimmed password and the
 * merchant login name are sent through AppActionImpl.RePwd, and the server's msg is shown whatever
 * the result. On code 1 the password is stored in UserConfig and saved, a confirmation dialog
 * shows it, and the screen finishes 300 ms after the dialog is dismissed.
 */
package com.meltadex.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltadex.R;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;
import com.meltadex.ui.DialogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SJ_RePwd_Activity extends BaseActivity implements View.OnClickListener {

	private ImageView img_back;
	private TextView shangjia_repwd;
	private EditText edit_pwd;
	private SJ_RePwd_Activity instance;
	private UserConfig userConfig;
	private Dialog dialog;
	private DialogManager dm;


	@Override

	public void initViews(Bundle savedInstanceState) {
		instance = this;
		userConfig = UserConfig.instance();
		dm=new DialogManager(instance);
		setContentView(R.layout.repwd_act);
	}

	@Override
	public void loadData() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		shangjia_repwd = (TextView) findViewById(R.id.shangjia_repwd);
		shangjia_repwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.img_back:
				finish();
				break;
			// 修改密码
			case R.id.shangjia_repwd:
				// Trimming means input made only of spaces is rejected as empty.
				String new_pwd = edit_pwd.getText().toString().trim();
				if (TextUtils.isEmpty(new_pwd)) {
					Toast.makeText(instance, "请输入新密码", Toast.LENGTH_SHORT).show();
				} else {
					hideSoftWorldInput(edit_pwd, true);
					postPwd(new_pwd);
				}
				break;
		}
	}

	/**
	 * 修改密码请求网络
	 */
	private void postPwd(final String new_pwd) {
		new AppActionImpl(instance).RePwd(userConfig.SJlogin_name, new_pwd,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int code = response.getInt("code");
							String msg = response.getString("msg");
							// The server's msg is toasted whatever the code, so failures are
							// reported only through it.
							Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
							// 更新密码成功
							if (code == 1) {
								// 保存密码
								userConfig.SJpwd=new_pwd;
								// The new password is written to the shared config before the
								// dialog, so it is kept even if the user leaves without
								// dismissing.
								userConfig.saveSJConfig(instance);
								dialog = dm.createDialogForConfirm("修改密码成功，您的密码是："+userConfig.SJpwd+"，请牢记!");
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										// The close is delayed 300 ms after dismissal rather than
										// happening immediately.
										mhandler.postDelayed(new Runnable() {

											@Override
											public void run() {
												finish();
											}
										}, 300);
									}
								});
								dialog.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		}, new Response.ErrorListener() {

			// Network errors produce no message, and the screen stays open.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
