/*
 * Shows the clothes-recycling categories as tabbed pages. loadData binds the views, puts a local
 * "全部" entry with id -1 first in dataList and calls getCatephone. getCatephone posts the phone, an
 * MD5 sign and the agent id, and on a code 1 reply it appends the server's categories and builds
 * the pager. Each page is a NewFragment given its category id, and the TabLayout takes its titles
 * from the category names. Three selector rows show only their own marker view and move the pager
 * to pages 0 to 2, and the log text opens Fees_Log_Activity.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.entity.Cate_MeuaBean;
import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.fragment.NewFragment;
import com.meltadex.tools.MD5;
import com.meltadex.tools.SystemBarTintManager;
import com.meltadex.ui.LoadListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 衣物回收界面
 * 
 */
public class DL_ClothesRecycle_Activity extends FragmentActivity implements View.OnClickListener {
	private DL_ClothesRecycle_Activity instance;
	private ImageView img_back;
	private LinearLayout lin_sel_one, lin_sel_two, lin_sel_three;
	private View view_1, view_2, view_3;
	/**
	 * Marker views in row order; updateView shows one and hides the rest.
	 */
	private List<View> viewList = new ArrayList<View>();

	private TextView tx_card_search;// 确定搜索

	private LoadListView loadView;

	private TabLayout tab_lay;
	private ViewPager view_pager;
	/**
	 * Starts with the local all-categories entry, so server categories begin at page 1.
	 */
	private List<Cate_MeuaBean.DataBean> dataList = new ArrayList<Cate_MeuaBean.DataBean>();
	private Gson gson;
	private UserConfig userConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar();
		instance = this;
		setContentView(R.layout.dl_clothes);
		gson = new Gson();
		userConfig = UserConfig.instance();
		loadData();
	}

	private void initSystemBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.main_app_color);//通知栏所需颜色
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
		win.setAttributes(winParams);
	}

	public void loadData() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		lin_sel_one = (LinearLayout) findViewById(R.id.lin_sel_one);
		lin_sel_two = (LinearLayout) findViewById(R.id.lin_sel_two);
		lin_sel_three = (LinearLayout) findViewById(R.id.lin_sel_three);
		lin_sel_one.setOnClickListener(this);
		lin_sel_two.setOnClickListener(this);
		lin_sel_three.setOnClickListener(this);

		view_1 = findViewById(R.id.view_1);
		view_2 = findViewById(R.id.view_2);
		view_3 = findViewById(R.id.view_3);
		viewList.add(view_1);
		viewList.add(view_2);
		viewList.add(view_3);


		view_pager = (ViewPager) findViewById(R.id.view_pager);

		tab_lay = (TabLayout) findViewById(R.id.tab_lay);
		TextView tx_log = (TextView) findViewById(R.id.tx_log);// 领取记录
		tx_log.setOnClickListener(this);
		// 默认添加全部
		Cate_MeuaBean.DataBean bean = new Cate_MeuaBean.DataBean();
		bean.setName("全部");
		bean.setId("-1");
		dataList.add(bean);
		getCatephone();
	}

	// 获取分类
	private void getCatephone() {
		// The signed string joins the method name, phone, sign key and agent id in this order;
		// changing the order or any part changes the MD5 digest.
		String key = "getCate" + userConfig.phone + Configure.sign_key + Configure.agent_id;
		String sign = MD5.toMD5(key);
		OkHttpUtils
				.post()
				.url("http://app.shop.example/api/Yorder/getCate")
				.addParams("phone", userConfig.phone)
				.addParams("sign", sign)
				.addParams("agent_id", Configure.agent_id)
				.build()
				.execute(new StringCallback() {
					// A failed request, a reply with another code or a JSONException leaves the
					// pager without an adapter, so no pages appear.
					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("code") == 1) {
								// 成功获取
								Cate_MeuaBean meuaBean = gson.fromJson(response,
										Cate_MeuaBean.class);
								// Server categories are appended after the local entry, keeping it
								// as the first tab.
								dataList.addAll(meuaBean.getData());
								initViewpage(dataList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 适配完整数据
	private void initViewpage(List<Cate_MeuaBean.DataBean> dataList) {
		// dataList already holds the local entry here, so this check always passes.
		if (dataList.size() > 0) {
			GetMeuaPagerAdapter adapter = new GetMeuaPagerAdapter(getSupportFragmentManager(),
					dataList);
			view_pager.setAdapter(adapter);
			tab_lay.setupWithViewPager(view_pager);

		}
	}

	// 分类翻页适配器
	public class GetMeuaPagerAdapter extends FragmentPagerAdapter {
		private List<Cate_MeuaBean.DataBean> dataList;

		@Override
		public CharSequence getPageTitle(int position) {
			return dataList.get(position).getName();
		}

		public GetMeuaPagerAdapter(FragmentManager fm, List<Cate_MeuaBean.DataBean> dataList) {
			super(fm);
			this.dataList = dataList;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			// Each page gets its category id under "code", which is -1 for the all-categories
			// page.
			bundle.putString("code", dataList.get(position).getId());
			NewFragment newFragment = new NewFragment();
			newFragment.setArguments(bundle);
			return newFragment;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.lin_sel_one:
			// Each row shows its own marker and jumps to a fixed page; row one maps to page 0.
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
		
		case R.id.tx_log:
			startActivity(new Intent(instance, Fees_Log_Activity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 排他的显示
	 * @param one
	 */
	private void updateView(View one) {
		for(View v:viewList){
			if(one == v){
				// Hidden markers use GONE, so they take no layout space.
				v.setVisibility(View.VISIBLE);
			}else {
				v.setVisibility(View.GONE);
			}
		}
	}
}
