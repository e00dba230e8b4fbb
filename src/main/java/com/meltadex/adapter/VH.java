/*
 * RecyclerView holder that inflates a row layout through get and keeps found child views in a
 * SparseArray, so setText and setPic look each id up only once.
 */
package com.meltadex.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * QuickAdapter 的 ViewHolder, 缓存行内控件
 */
public class VH extends RecyclerView.ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();

	/**
	 * Private, so holders are only made through get.
	 */
	private VH(View itemView) {
		super(itemView);
	}

	public static VH get(ViewGroup parent, int layoutId) {
		// attachToRoot is false so the RecyclerView can add the row itself while the parent still
		// supplies layout params.
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		return new VH(view);
	}

	/**
	 * Unchecked cast: if the id belongs to a view of another type, the ClassCastException appears
	 * at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T getView(int id) {
		View v = mViews.get(id);
		if (v == null) {
			v = itemView.findViewById(id);
			// A null result is stored too, but get returns null for it, so a missing id is
			// searched again on the next call.
			mViews.put(id, v);
		}
		return (T) v;
	}

	public void setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
	}

	public void setPic(int viewId, String url) {
		ImageView iv = getView(viewId);
		Picasso.with(itemView.getContext()).load(url).into(iv);
	}
}
