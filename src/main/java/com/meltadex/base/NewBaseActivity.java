/*
 * Fixes the start order of every screen: the layout first, then views, listeners and data. Clicks
 * on views registered with this activity as listener all arrive in viewClick.
 */
package com.meltadex.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

/**
 * 页面基类: setContentView(getLayoutId()) 后依次调用 initView → setListener → initData,
 * 以 this 为监听的点击交给 viewClick
 */
public abstract class NewBaseActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first so that initView can find the views of the layout.
		setContentView(getLayoutId());
		initView();
		setListener();
		initData();
	}

	protected abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void setListener();

	protected abstract void initData();

	public abstract void viewClick(View v);

	@Override
	public void onClick(View v) {
		// Lets subclasses register this activity as a listener and handle every click in one
		// method.
		viewClick(v);
	}

	public View find_ViewById(int id) {
		return findViewById(id);
	}

	protected void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
