/*
 * Pages a list of fragments, with titles taken from a parallel list. Both lists are kept by
 * reference from the constructor. The page count comes from the title list, so the two lists need
 * the same length. setPageTitle edits one title in place and notifies the pager so it redraws.
 */
package com.meltadex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class Material_PagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragList;
	private List<String> fragmentLists;

	@Override
	public CharSequence getPageTitle(int position) {

		
		// A null title entry is shown as an empty string.
		return fragmentLists.get(position) != null ? fragmentLists.get(position) : "";
	}

	public void setPageTitle(int position, String pageTitle) {
		
		// An out-of-range position is ignored without notifying the pager.
		if (position >= 0 && position < fragmentLists.size()) {
			
			fragmentLists.set(position, pageTitle);
			notifyDataSetChanged();
			
		}
	}

	public Material_PagerAdapter(FragmentManager fm,
			List<String> listBeans, List<Fragment> list) {
		super(fm);
		this.fragmentLists = listBeans;
		this.fragList = list;
	}

	@Override
	public Fragment getItem(int position) {
		
		return fragList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentLists.size();
	}
	

}
