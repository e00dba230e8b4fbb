/*
 * Base for the app's screens. onCreate runs a fixed series of hooks, so subclasses read intent
 * data, build views, attach listeners and load data in that order. It also offers typed view
 * lookup, toasts, two shared Volley error listeners, keyboard toggling and one reusable progress
 * dialog.
 */
package com.meltadex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltadex.R;

/**
 * 页面基类: onCreate 依次调用 initVariables → initViews → initListener → loadData
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Handler mhandler = new Handler();
	/** 为 true 时去掉标题栏 */
	protected boolean mAllowFullScreen = true;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariables();
		// This check must run before initViews, because a window feature must be requested before
		// setContentView. A subclass that wants a title bar has to clear mAllowFullScreen in
		// initVariables or in its field initializer.
		if (mAllowFullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		initViews(savedInstanceState);
		initListener();
		loadData();
	}

	/** 初始化变量(读取 Intent 等) */
	public void initVariables() {
	}

	/** 加载布局, 查找控件 */
	public abstract void initViews(Bundle savedInstanceState);

	/** 设置监听 */
	public void initListener() {
	}

	/** 加载数据 */
	public abstract void loadData();

	/**
	 * The cast is unchecked: a wrong target type throws ClassCastException at the caller's
	 * assignment, not here.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	protected void toast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 请求失败: 提示服务器异常 */
	protected final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			toast("服务器异常");
		}
	};

	/** 请求失败: 提示网络异常 */
	protected final Response.ErrorListener netErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			toast(getString(R.string.net_error));
		}
	};

	/** b 为 true 时隐藏软键盘, 否则弹出 */
	public void hideSoftWorldInput(EditText edit, boolean b) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (b) {
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		} else {
			imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
		}
	}

	// 弹出等待进度框
	public void showPrograssDialog(Context mContext, String text) {
		// The dialog is built once, with the first context passed in; later calls only change the
		// message and show it again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	/**
	 * Returns true only when a showing dialog was closed, and false when none exists or it is
	 * already hidden.
	 */
	public boolean dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			return true;
		}
		return false;
	}
}
