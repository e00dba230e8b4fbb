/*
 * Full-screen image pager over the paths in the intent. It starts at "position" and shows a
 * "current/total" label. Each page builds its own ImageView on demand and loads it with Picasso.
 * The optional delete button returns the one-based index of the visible image and closes.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltadex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 大图预览: extras "imgList"(网址或本地路径), "position", "isDeleter";
 * 可删除时点"删除"返回 "data" = 当前图片的序号(从1起, 调用方删除第 data-1 张)
 */
public class MyImage_showActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<String> imgList;
	private ViewPager view_pager;
	private TextView tx_num;

	@Override
	public void initViews(Bundle savedInstanceState) {
		imgList = getIntent().getStringArrayListExtra("imgList");
		// A missing list becomes empty, so getCount and showNum can still read its size.
		if (imgList == null) {
			imgList = new ArrayList<String>();
		}
		setContentView(R.layout.img_show);
		TextView back_btn = getView(R.id.back_btn);
		back_btn.setOnClickListener(this);
		TextView tx_del = getView(R.id.tx_del);
		tx_del.setOnClickListener(this);
		// The delete button stays hidden unless the caller passes isDeleter true.
		tx_del.setVisibility(getIntent().getBooleanExtra("isDeleter", false) ? View.VISIBLE : View.GONE);
		tx_num = getView(R.id.tx_num);
		view_pager = getView(R.id.view_pager);
		view_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(MyImage_showActivity.this);
				String img = imgList.get(position);
				if (!TextUtils.isEmpty(img)) {
					Picasso.with(MyImage_showActivity.this).load(img.contains("http") ? img : "file://" + img)
							.config(Bitmap.Config.RGB_565).into(imageView);
				}
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages are removed once they leave the pager's kept range, so only nearby
				// ImageViews stay in memory.
				container.removeView((View) object);
			}
		});
		view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNum();
			}
		});
		view_pager.setCurrentItem(getIntent().getIntExtra("position", 0));
		// showNum is also called directly, because the label must be set even when no page change
		// is reported, for example when position is 0.
		showNum();
	}

	private void showNum() {
		tx_num.setText((view_pager.getCurrentItem() + 1) + "/" + imgList.size());
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tx_del:
			// The index is one-based: deleting on the third page returns data 3, so the caller
			// removes index 2.
			setResult(RESULT_OK, new Intent().putExtra("data", view_pager.getCurrentItem() + 1));
			finish();
			break;
		}
	}
}
