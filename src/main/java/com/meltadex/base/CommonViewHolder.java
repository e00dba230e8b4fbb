/*
 * Looks up child views of one row on demand and caches them by id, so each id is searched only
 * once.
 */
package com.meltadex.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 行视图的控件缓存, 每个 id 只查找一次
 */
public class CommonViewHolder {
	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	public CommonViewHolder(View convertView) {
		this.convertView = convertView;
	}

	public View getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

	public <T extends View> T getView(int id, Class<T> cls) {
		// cls.cast throws ClassCastException on a type mismatch; a null view passes through as
		// null.
		return cls.cast(getView(id));
	}
}
