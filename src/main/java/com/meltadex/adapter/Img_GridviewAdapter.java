/*
 * Feeds a grid of up to eight image paths, with a trailing "add" cell while fewer than eight are
 * present. getView inflates a new cell for every position and loads local paths or web URLs
 * through Picasso. It draws the add drawable in the extra slot. The second constructor and addList
 * store the caller's list itself, so the grid shows whatever that list holds at the next refresh.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.meltadex.R;

import java.util.ArrayList;
import java.util.List;

public class Img_GridviewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, so an adapter built with the one-argument constructor shows a single cell, the
	 * add cell.
	 */
	private List<String> list = new ArrayList<String>();
	private ImageView mImageView;

	public Img_GridviewAdapter(Context context) {
		super();
		this.context = context;
	}

	public Img_GridviewAdapter(Context context, List<String> imgList) {
		super();
		this.context = context;
		this.list = imgList;
	}

	/**
	 * Replaces the current list instead of appending to it. Nothing here notifies the grid, so the
	 * change appears only after the adapter is notified.
	 */
	public void addList(List<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// below 8 images an extra "add" cell is shown
		return (list.size() < 8 ? list.size() + 1 : list.size());
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.img_adapter_item, null);
		mImageView = (ImageView) convertView.findViewById(R.id.img_pic);

		// With exactly eight paths, getCount equals the list size, so every position is a real
		// image and there is no add cell.
		if (list.size() == 8) {
			String img_url = list.get(position);
			// An empty or null path starts no load.
			if (!TextUtils.isEmpty(img_url)) {
				String imgurl = "";
				if (!img_url.contains("http")) {
					imgurl = "file://" + img_url;
				} else {
					imgurl = img_url;
				}

				Picasso.with(context).load(imgurl)
						.config(Bitmap.Config.RGB_565).fit()
						.into(mImageView);
			}

		} else if (position < list.size()) {
			String img_url = list.get(position);
			if (!TextUtils.isEmpty(img_url)) {
				String imgurl = "";
				if (!img_url.contains("http")) {
					imgurl = "file://" + img_url;
				} else {
					imgurl = img_url;
				}

				Picasso.with(context).load(imgurl)
						.config(Bitmap.Config.RGB_565).fit()
						.into(mImageView);
			}

		} else {
			// Reached only for the final slot, at position list.size(), when fewer than eight
			// paths exist. With three paths, positions 0 to 2 are images and 3 is the add cell.
			mImageView.setImageResource(R.drawable.img_add);
		}

		return convertView;
	}

	public class ImagHolder {

		public ImageView img_pic;
		
	}

}
