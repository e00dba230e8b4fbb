/*
 * Template for fragments in which onCreateView runs four abstract hooks in a fixed order and
 * returns the view built by initViews.
 */
package com.meltadex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类: onCreateView 依次调用 initVariables → initViews → loadData(view) → initListener
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs before any view exists, so it must not touch widgets.
		initVariables();
		View view = initViews(inflater, container, savedInstanceState);
		// loadData receives the inflated view, so subclasses can find widgets before initListener
		// attaches listeners to them.
		loadData(view);
		initListener();
		return view;
	}

	public abstract void initVariables();

	/** 加载布局并返回 */
	public abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/** 查找控件, 加载数据 */
	public abstract void loadData(View view);

	public abstract void initListener();
}
