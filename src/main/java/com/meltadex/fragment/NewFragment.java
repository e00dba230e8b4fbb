/*
 * Shows a tabbed pager of child fragments for the "code" argument. loadData wires three clickable
 * tab strips and three indicator views, attaches a page listener, then calls initFragment, which
 * gives the two child pages one shared argument bundle holding that code. Tab clicks and page
 * swipes both go through updateView, which leaves only the indicator matching the current tab
 * visible. loadData has to run before any click or swipe, because it assigns the pager and the
 * indicator fields those handlers use.
 */
package com.meltadex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.entity.UserConfig;

import java.util.ArrayList;
import java.util.List;

public class NewFragment extends BaseFragment implements View.OnClickListener{
	private LinearLayout lin_sel_one,lin_sel_two,lin_sel_three;
	private View view_1,view_2,view_3;
	private ViewPager view_pager;
    private List<View> viewList = new ArrayList<View>();
	private List<Fragment> fragList = new ArrayList<Fragment>();
	private String code;
	private UserConfig userconfig;
	private Gson gson;


	/**
	 * Serves pages by index straight from the list it is given, so the pager shows exactly as many
	 * pages as that list holds.
	 */
	public class GetRecordsPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentLists = new ArrayList<Fragment>();

		public GetRecordsPagerAdapter(FragmentManager fm,
				List<Fragment> fragmentLis) {
			super(fm);
			// Keeps the caller's list reference instead of copying it, so later changes to that
			// list change what the adapter serves.
			this.fragmentLists = fragmentLis;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// No titles are supplied for any page.
			return null;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentLists.get(position);
		}

		@Override
		public int getCount() {
			return fragmentLists.size();
		}

	}

	@Override
	public void initVariables() {
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.new_dl_clothes_yj, null);
		userconfig = UserConfig.instance();
		gson =new Gson();
		return view;
	}

	@Override
	public void loadData(View view) {
		// Requires arguments to have been set; a missing "code" key gives null, which is passed on
		// unchanged to the child pages.
		code = getArguments().getString("code");
		lin_sel_one=(LinearLayout)view.findViewById(R.id.lin_sel_one);
		lin_sel_two=(LinearLayout)view.findViewById(R.id.lin_sel_two);
		lin_sel_three=(LinearLayout)view.findViewById(R.id.lin_sel_three);
		lin_sel_one.setOnClickListener(this);
		lin_sel_two.setOnClickListener(this);
		lin_sel_three.setOnClickListener(this);
		view_1=view.findViewById(R.id.view_1);
		view_2=view.findViewById(R.id.view_2);
		view_3=view.findViewById(R.id.view_3);
		// The order of this list matches pager positions: position 1 selects view_2.
		viewList.add(view_1);
		viewList.add(view_2);
		viewList.add(view_3);
		
		view_pager = (ViewPager)view.findViewById(R.id.view_pager);
		
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the indicator in step with swipes by mapping the page index into viewList.
				updateView(viewList.get(position));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

		// Must come after the pager lookup, because initFragment sets the adapter on view_pager.
		initFragment();
	}
	private void initFragment(){
		
		// Both children receive this same Bundle instance.
		Bundle bundle =new Bundle();
		bundle.putString("code", code);
		
		DL_Clothes_Fragment_Yj allFrag =new DL_Clothes_Fragment_Yj();
		allFrag.setArguments(bundle);
		DL_Clothes_Fragment_Wj allFrag1 =new DL_Clothes_Fragment_Wj();
		allFrag1.setArguments(bundle);
		// The order added here sets the page index: 0 is the Yj page and 1 is the Wj page.
		fragList.add(allFrag);
		fragList.add(allFrag1);
		GetRecordsPagerAdapter adapter = new GetRecordsPagerAdapter(
				getChildFragmentManager(), fragList);
		view_pager.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void onClick(View v) {
		// Each tab first updates the indicator and then moves the pager. An actual page change
		// also fires onPageSelected, which calls updateView again with the same view.
		switch (v.getId()) {
		case R.id.lin_sel_one:
			updateView(view_1);
			view_pager.setCurrentItem(0);
			break;
		case R.id.lin_sel_two:
			updateView(view_2);
			view_pager.setCurrentItem(1);
			break;
		case R.id.lin_sel_three:
			updateView(view_3);
			view_pager.setCurrentItem(2);
			break;
		}
	}
	// Shows only the given tab indicator and hides the others
	private void updateView(View view){
		// Matches by reference, so the argument must be one of the stored indicator views.
		for (View v : viewList) {
			if(view==v){
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		}

	}
	
}
