/*
 * Base for entry screens: initViews inflates a list whose only header holds a grid of buttons, and
 * subclasses fill that grid by calling entry. The overloads chain from page class to Intent to
 * click listener, and each ends in one Button added to the grid. entries is set in initViews, so
 * entry can only be called after it.
 */
package com.meltadex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.ui.LoadListView;

/**
 * 入口页(发现、更多、测试菜单)的基类: 一个列表, 表头是入口按钮, 每个入口一行 entry(文字, 页面)
 */
public abstract class TabFragment extends BaseFragment {

	protected LoadListView list_view;
	protected TextView tx_account;
	private GridLayout entries;

	@Override
	public void initVariables() {
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_entries, container, false);
		View head = inflater.inflate(R.layout.tab_entries_head, null);
		tx_account = (TextView) head.findViewById(R.id.tx_account);
		entries = (GridLayout) head.findViewById(R.id.entries);
		list_view = (LoadListView) view.findViewById(R.id.list_view);
		// The header is added as not selectable, so tapping its empty area produces no list click.
		list_view.addHeaderView(head, null, false);
		list_view.setAdapter(new ArrayAdapter<Object>(getActivity(), 0)); // 没有列表的页只显示表头
		return view;
	}

	@Override
	public void initListener() {
	}

	/** 入口按钮: 点击打开页面 */
	protected void entry(String text, Class<?> cls) {
		// The Intent is built now from getActivity(), so this must run while the fragment is
		// attached.
		entry(text, new Intent(getActivity(), cls));
	}

	protected void entry(String text, final Intent intent) {
		entry(text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(intent);
			}
		});
	}

	protected void entry(String text, View.OnClickListener listener) {
		Button button = new Button(getActivity());
		button.setText(text);
		button.setOnClickListener(listener);
		entries.addView(button);
	}

	/**
	 * Every Intent-based entry starts through here, so a subclass can override how pages are
	 * opened.
	 */
	protected void open(Intent intent) {
		startActivity(intent);
	}
}
