/*
 * Shows a tabbed pager of product categories, one page per TBbean passed in the launching Intent,
 * opening at the requested page. The isJD extra decides which fragment type fills each page. A
 * sort bar (popular, sales, price, offer) sends the chosen sort code as a broadcast whose action
 * is the current category's id, so it reaches only the fragment listening for that category.
 * Changing page resets the sort to popular and broadcasts again. setView recolours the sort
 * labels, shows one underline view and swaps the arrow icons, using code_type, type_sel, isCheap
 * and isOffer as shared state.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.custom.MotionViewPager;
import com.meltadex.custom.PagerSlidingTabStrip;
import com.meltadex.entity.CommodyListTj;
import com.meltadex.entity.TBbean;
import com.meltadex.fragment.JD_AllFragment;
import com.meltadex.fragment.TB_AllFragment;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class MeuaGoods_Activity extends FragmentActivity implements
		View.OnClickListener {
	private PagerSlidingTabStrip get_record_tab;
	private ImageView img_back;
	private MotionViewPager motion_page;
	private ArrayList<TBbean> tBbeanList;
	private TextView tx_pople;
	private TextView tx_newest;
	private TextView tx_top;
	private TextView tx_price;
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	private List<TextView> tx_list = new ArrayList<TextView>();
	private List<View> list = new ArrayList<View>();
	private MeuaGoods_Activity instance;
	private AppActionImpl app;
	private Gson gson;
	private ImageView img1;
	private ImageView img2;
	/**
	 * Direction for the next price click: true sends price1 and false sends price2; it flips after
	 * each send. isOffer works the same way for offer and offer2.
	 */
	private boolean isCheap = true;
	/**
	 * Index of the tab to open first, read from the Intent's page extra.
	 */
	private int page;
	private CommodyListTj commodyTj;
	/**
	 * Sort code last broadcast; the popular and sales clicks broadcast again only when this
	 * differs.
	 */
	private String code_type = "popular";
	/**
	 * Which sort group was clicked last: 0 for popular or sales, 1 for price, 2 for offer. setView
	 * uses it to decide which arrow pair to update.
	 */
	private int type_sel = 0;
	private DisplayMetrics dm;
	/**
	 * Index of the current page; sendCodeBrocast uses it to choose the category id that becomes
	 * the broadcast action.
	 */
	private int poo;
	private RelativeLayout rel_offer;
	private ImageView img1_offer;
	private ImageView img2_offer;
	private boolean isOffer = true;
	private boolean isJD;
	/**
	 * One TB_AllFragment per TBbean, given the bean id as "TBId" (a JD_AllFragment with "JDId" for the
	 * JD / Pinduoduo categories, extra "isJD"); the same id is also the
	 * broadcast action that the fragment listens for.
	 */
	public class GetRecordsPagerAdapter extends FragmentStatePagerAdapter {

		private List<TBbean> fragmentLists;

		@Override
		public CharSequence getPageTitle(int position) {
			// A null bean at a position gets an empty tab title.
			return fragmentLists.get(position) != null ? fragmentLists.get(
					position).getCate_name() : "";
		}

		public GetRecordsPagerAdapter(FragmentManager fm, List<TBbean> list) {
			super(fm);
			this.fragmentLists = list;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment myFragment = isJD ? new JD_AllFragment() : new TB_AllFragment();
			Bundle bundle = new Bundle();
			bundle.putString(isJD ? "JDId" : "TBId", fragmentLists.get(position).getId());
			myFragment.setArguments(bundle);
			return myFragment;
		}

		@Override
		public int getCount() {
			return fragmentLists.size();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar();
		instance = this;
		app = new AppActionImpl(instance);
		gson = new Gson();
		setContentView(R.layout.meua_lay);
		page = getIntent().getIntExtra("page", 0);
		isJD = getIntent().getBooleanExtra("isJD", false);
		// The pager is built only when this list is non-null and non-empty; otherwise only the
		// sort bar is set up.
		tBbeanList = getIntent().getParcelableArrayListExtra("listTb");
		commodyTj = (CommodyListTj) getIntent().getSerializableExtra(
				"commodyTj");
		loadData();
	}

	/**
	 * On KitKat and later, makes the status bar translucent and tints it with main_app_color.
	 */
	private void initSystemBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.main_app_color);
		}
	}

	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The flags are changed on a copy of the attributes and take effect only once they are
		// written back here.
		win.setAttributes(winParams);
	}

	private void loadData() {
		// dm must be set before setTabsValue, which converts its dp and sp sizes with it.
		dm = getResources().getDisplayMetrics();
		get_record_tab = (PagerSlidingTabStrip) findViewById(R.id.get_record_tab);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		motion_page = (MotionViewPager) findViewById(R.id.motion_page);
		if (tBbeanList != null) {
			if (tBbeanList.size() > 0) {
				GetRecordsPagerAdapter adapterss = new GetRecordsPagerAdapter(
						getSupportFragmentManager(), tBbeanList);
				motion_page.setAdapter(adapterss);
				// ViewPager treats limits below 1 as 1, so neighbouring pages are still kept
				// alive.
				motion_page.setOffscreenPageLimit(0);
				get_record_tab.setViewPager(motion_page);
				get_record_tab
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageSelected(int position) {
								// Switching category resets the sort to popular and rebroadcasts
								// it, so the newly shown fragment gets the default order.
								poo = position;
								code_type = "popular";
								type_sel = 0;
								setView(view1, tx_pople);
								sendCodeBrocast(code_type);
								motion_page.scrollTo(0, 0);
							}

							@Override
							public void onPageScrolled(int position, float positionOffset,
									int positionOffsetPixels) {

							}

							@Override
							public void onPageScrollStateChanged(int state) {

							}
						});
				// Any exception from moving to the requested page is ignored, so the rest of the
				// layout setup still runs.
				try {
					motion_page.setCurrentItem(page);
				} catch (Exception e) {
				}
				setTabsValue();
			}
		}
		// The sort bar views and the two lists are filled only after the pager listener is set. A
		// page change before this point reaches setView with empty lists, so it changes nothing.
		tx_pople = (TextView) findViewById(R.id.tx_pople);
		tx_newest = (TextView) findViewById(R.id.tx_newest);
		tx_top = (TextView) findViewById(R.id.tx_top);
		tx_price = (TextView) findViewById(R.id.tx_price);
		rel_offer = (RelativeLayout) findViewById(R.id.rel_offer);
		img1_offer = (ImageView) findViewById(R.id.img1_offer);
		img2_offer = (ImageView) findViewById(R.id.img2_offer);
		rel_offer.setOnClickListener(this);
		tx_pople.setOnClickListener(this);
		tx_top.setOnClickListener(this);
		tx_price.setOnClickListener(this);
		view1 = findViewById(R.id.view_1);
		view2 = findViewById(R.id.view_2);
		view3 = findViewById(R.id.view_3);
		view4 = findViewById(R.id.view_4);
		// Order of labels and underline views: popular, newest (for offer), top (for sales),
		// price.
		tx_list.add(tx_pople);
		tx_list.add(tx_newest);
		tx_list.add(tx_top);
		tx_list.add(tx_price);
		list.add(view1);
		list.add(view2);
		list.add(view3);
		list.add(view4);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		// Repeated clicks on an already active popular or sales sort send nothing.
		case R.id.tx_pople:
			type_sel = 0;
			if (!code_type.equals("popular")) {

				setView(view1, tx_pople);
				code_type = "popular";
				sendCodeBrocast(code_type);
			}
			break;
		case R.id.tx_top:
			type_sel = 0;
			if (!code_type.equals("sales")) {
				setView(view3, tx_top);
				code_type = "sales";
				sendCodeBrocast(code_type);
			}
			break;
		// setView runs before the toggle, so the icons reflect the direction being sent. First
		// click: isCheap is true, icons j_1/j_2_1, sends price1, and isCheap becomes false. Second
		// click: icons j_1_1/j_2, sends price2, and isCheap flips back.
		case R.id.tx_price:
			type_sel = 1;
			setView(view4, tx_price);
			if (isCheap) {
				code_type = "price1";
				sendCodeBrocast(code_type);
				isCheap = isCheap ? false : true;
			} else {

				code_type = "price2";
				sendCodeBrocast(code_type);
				isCheap = isCheap ? false : true;
			}
			break;
		// The offer area is a separate layout, but it highlights tx_newest and view2. It toggles
		// offer and offer2 the same way price does.
		case R.id.rel_offer:
			type_sel = 2;
			setView(view2, tx_newest);
			if (isOffer) {
				code_type = "offer";
				sendCodeBrocast(code_type);
				isOffer = isOffer ? false : true;
			} else {

				code_type = "offer2";
				sendCodeBrocast(code_type);
				isOffer = isOffer ? false : true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Nothing is sent when there are no categories; the fragment of the current page receives the
	 * code in the data extra.
	 */
	private void sendCodeBrocast(String code) {
		if (tBbeanList != null) {
			if (tBbeanList.size() > 0) {
				Intent intent = new Intent();
				intent.setAction(tBbeanList.get(poo).getId());
				intent.putExtra("data", code);
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Shows only the given underline view and colours only the given label with the app colour;
	 * all other labels turn black.
	 */
	private void setView(View view, TextView textView) {
		if (list != null && list.size() != 0 && tx_list != null
				&& tx_list.size() != 0) {
			for (View v : list) {
				if (v == view) {
					view.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}
			}
			for (TextView textView2 : tx_list) {
				if (textView == textView2) {
					textView.setTextColor(getResources().getColor(
							R.color.main_app_color));
				} else {
					textView2.setTextColor(Color.BLACK);
				}
				if (textView == textView2) {
					// On the chosen label, type_sel picks the arrow pair to set from the current
					// direction flag.
					if (type_sel == 1) {
						if (isCheap) {

							img1.setImageResource(R.drawable.j_1);
							img2.setImageResource(R.drawable.j_2_1);
						} else {

							img1.setImageResource(R.drawable.j_1_1);
							img2.setImageResource(R.drawable.j_2);
						}
					} else if (type_sel == 2) {
						if (isOffer) {

							img1_offer.setImageResource(R.drawable.j_1);
							img2_offer.setImageResource(R.drawable.j_2_1);
						} else {

							img1_offer.setImageResource(R.drawable.j_1_1);
							img2_offer.setImageResource(R.drawable.j_2);
						}

					}
				} else {

					// For the other labels, the arrow pair not in use is reset to the neutral
					// j_1/j_2 icons; with type_sel 0, both pairs are reset.
					if (type_sel == 1) {

						img1_offer.setImageResource(R.drawable.j_1);
						img2_offer.setImageResource(R.drawable.j_2);
					} else if (type_sel == 2) {

						img1.setImageResource(R.drawable.j_1);
						img2.setImageResource(R.drawable.j_2);
					} else {

						img1_offer.setImageResource(R.drawable.j_1);
						img2_offer.setImageResource(R.drawable.j_2);

						img1.setImageResource(R.drawable.j_1);
						img2.setImageResource(R.drawable.j_2);
					}
				}
			}
		}
	}

	/**
	 * Sizes are converted with the screen density; for example, a 2 dp indicator becomes 6 px at
	 * density 3.0.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		get_record_tab.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		get_record_tab.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		get_record_tab.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		get_record_tab.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字的大小
		get_record_tab.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 15, dm));
		// 设置Tab标题文字的颜色
		get_record_tab.setTextColor(getResources().getColor(R.color.black));
		// The selected tab title uses the same app colour that setView uses for the active sort
		// label.
		get_record_tab.setSelectedTextColor(getResources().getColor(
				R.color.main_app_color));
		// 设置Tab底部线的颜色
		get_record_tab.setUnderlineColor(getResources().getColor(R.color.white));
		// 设置Tab Indicator的颜色
		get_record_tab.setIndicatorColor(getResources().getColor(R.color.black));
	}
	@Override
	protected void onDestroy() {
		// Before the usual teardown, clears the category list, swaps in an empty layout and
		// requests garbage collection.
		if (tBbeanList != null) {
			tBbeanList.clear();
		}
		setContentView(R.layout.empty_view);
		System.gc();
		super.onDestroy();
	}
}
