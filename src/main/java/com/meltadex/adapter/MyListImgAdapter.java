/*
 * Shows product detail images one per row, with Glide loading each URL string into the row's image
 * view.
 */
package com.meltadex.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.meltadex.R;
import com.meltadex.base.CommonViewHolder;
import com.meltadex.base.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情图片列表, 每行一张铺满宽度的图片
 */
public class MyListImgAdapter extends MyBaseAdapter<String> {

	public MyListImgAdapter(Context context) {
		mContext = context;
		datas = new ArrayList<String>();
	}

	/** 换成新的图片地址列表 */
	public void addList(List<String> list) {
		// Clears and then copies, so each call replaces the images, and later changes to the
		// caller's list do not show here.
		datas.clear();
		datas.addAll(list);
	}

	@Override
	public void setView(CommonViewHolder holder, int position) {
		// The same card background appears while an image loads and when loading fails.
		Glide.with(mContext).load(datas.get(position)).placeholder(R.drawable.err_img_card_bg)
				.error(R.drawable.err_img_card_bg).into(holder.getView(R.id.img_item, ImageView.class));
	}

	@Override
	public int getLayoutResId(int viewType) {
		return R.layout.my_list_img_item;
	}
}
