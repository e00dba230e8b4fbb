/*
 * Builds a three-tab news screen. For each category code in TYPES it creates a News_GuoJiFragment
 * that carries the code in its "Code" argument, hands the fragments to a ViewPager, and links a
 * TabLayout to the pager.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.meltadex.R;
import com.meltadex.adapter.FragmentAdapter;
import com.meltadex.fragment.News_GuoJiFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻头条: 每个分类一页 News_GuoJiFragment, 参数 "Code" 为新闻接口的分类(type)
 */
public class News_Tab_Activity extends BaseActivity {

	private static final String[] TYPES = { "top", "guonei", "guoji" };
	/**
	 * Matched by index with TYPES, so the title at index i labels the page for TYPES[i].
	 */
	private static final String[] TITLES = { "头条", "国内", "国际" };

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.news_tab_lay);
	}

	@Override
	public void loadData() {
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<Fragment> list = new ArrayList<Fragment>();
		for (String type : TYPES) {
			Bundle args = new Bundle();
			args.putString("Code", type);
			Fragment fragment = new News_GuoJiFragment();
			fragment.setArguments(args);
			list.add(fragment);
		}
		ViewPager view_pager = (ViewPager) findViewById(R.id.view_pager);
		view_pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), list));
		TabLayout tab_lay = (TabLayout) findViewById(R.id.tab_lay);
		tab_lay.setupWithViewPager(view_pager);
		// setupWithViewPager creates the tabs from the pager, so their text is set afterwards.
		// TITLES must not be longer than TYPES, because getTabAt returns null past the last page.
		for (int i = 0; i < TITLES.length; i++) {
			tab_lay.getTabAt(i).setText(TITLES[i]);
		}
	}
}
