/*
 * Loads network images into ImageViews through Picasso, either scaled and center-cropped to the
 * view's size, or without fading and with a default card image shown while loading and on failure.
 */
package com.meltadex.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.meltadex.R;
import com.squareup.picasso.Picasso;

/**
 * Picasso加载网络图片
 */
public class Image_load {

	/** 缩放到控件大小 */
	public static void loadImg_fit(Context context, String url, ImageView imageView) {
		// An empty url is passed to Picasso as null, so it counts as a missing image instead of
		// being loaded as a path.
		Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).fit().centerCrop().into(imageView);
	}

	/** 失败时显示默认图; 不用渐显, 圆形控件才能正常显示 */
	public static void loadImg_err(Context context, String url, ImageView imageView) {
		Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).noFade()
				.placeholder(R.drawable.err_img_card_bg).error(R.drawable.err_img_card_bg).into(imageView);
	}
}
