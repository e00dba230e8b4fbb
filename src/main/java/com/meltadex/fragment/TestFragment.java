package com.meltadex.fragment;

import android.view.View;

import com.meltadex.activity.MyCoupon_ManagerActivity;
import com.meltadex.activity.SJDL_AD_Manager_Activity;
import com.meltadex.activity.SJDL_Card_Manager_Activity;
import com.meltadex.activity.SJDL_Money_Manager_Activity;
import com.meltadex.activity.Shangjia_LoginActivity;

/**
 * 测试菜单: 商家、代理等管理页面的入口
 */
public class TestFragment extends TabFragment {

	@Override
	public void loadData(View view) {
		entries();
	}

	/** 一行一个入口 */
	private void entries() {
		entry("优惠券管理", MyCoupon_ManagerActivity.class);
		entry("商家登录", Shangjia_LoginActivity.class);
		entry("卡密管理", SJDL_Card_Manager_Activity.class);
		entry("广告管理", SJDL_AD_Manager_Activity.class);
		entry("资金管理", SJDL_Money_Manager_Activity.class);
	}
}
