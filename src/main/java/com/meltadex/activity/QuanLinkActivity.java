package com.meltadex.activity;

/**
 * 商品链接(领券/淘宝商品页): extras "goodsid"(链接网址) 与 "title", 在 WebActivity 的网页中打开
 */
public class QuanLinkActivity extends WebActivity {

	@Override
	public void initVariables() {
		super.initVariables();
		url = getIntent().getStringExtra("goodsid");
		title = getIntent().getStringExtra("title");
	}
}
