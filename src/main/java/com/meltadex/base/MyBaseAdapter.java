/*
 * List adapter template that recycles rows: getView inflates the subclass layout only when there
 * is no recycled row, stores a CommonViewHolder in the row tag and hands it to setView. Subclasses
 * fill mContext and datas.
 */
package com.meltadex.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器: 子类给出行布局 getLayoutResId 并在 setView 中绑定 datas 的第 position 项
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> datas;

	@Override
	public int getCount() {
		// A null data list counts as empty.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// No null or range check; it relies on the list asking only for positions below getCount.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder;
		if (convertView == null) {
			// attachToRoot false: the ListView adds the row itself, while parent still supplies
			// layout params.
			convertView = LayoutInflater.from(mContext).inflate(getLayoutResId(getItemViewType(position)), parent, false);
			holder = new CommonViewHolder(convertView);
			// The tag carries the holder so a recycled row skips the view lookups.
			convertView.setTag(holder);
		} else {
			// Assumes every recycled row was inflated by this method and carries a holder tag.
			holder = (CommonViewHolder) convertView.getTag();
		}
		setView(holder, position);
		return convertView;
	}

	public abstract void setView(CommonViewHolder holder, int position);

	public abstract int getLayoutResId(int viewType);
}
