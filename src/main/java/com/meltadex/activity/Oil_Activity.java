/*
 * Shows a paged list of gas stations under a header that holds an auto-advancing ad banner and
 * three filter selectors. loadData wires the views, registers this screen as PopuWindow_Util's
 * selection callback, then starts three independent requests: fuel types and brands for the
 * popups, banner images, and the first station page. The fields order, type, directly, page and
 * pageSize form the query that getGasList sends. Refresh and both oilSel callbacks reset page to
 * 1, while onLoad raises it. Replies for a page that is no longer current are dropped by comparing
 * it with the page captured at send time.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.Oil_Adapter;
import com.meltadex.adapter.Space_PagerAdapter;
import com.meltadex.base.Http_Request;
import com.meltadex.custom.MyAd_ViewPager;
import com.meltadex.entity.Gas_Bean;
import com.meltadex.entity.OilType_Bean;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.NetWorkUtils;
import com.meltadex.tools.PopuWindow_Util;
import com.meltadex.ui.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Oil_Activity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener,
		ViewPager.OnPageChangeListener, MyAd_ViewPager.OnViewPagerTouchListener, PopuWindow_Util.Oil_Sel_callBack{
	private Oil_Activity instance;
    private LoadListView recycleview;
    private MyAd_ViewPager my_ad_viewpage;
	private UserConfig userConfig;
	private TextView tx_gas_type, tx_locat,tx_brand_type;
	private View view_line;
	private Gson gson;
	private Oil_Adapter adapter;
	private boolean isRefresh;
	private List<OilType_Bean.DataBean.TypeBean> typeBeans;
	private List<OilType_Bean.DataBean.BrandBean> brandBeans;
	private SwipeRefreshLayout swipeLayout;
	private ImageView[] tags;
	private LinearLayout ll_tag;
	/**
	 * Parallel to pic_url_list: the image at index i pairs with the link at index i, and getAd
	 * keeps both lists the same length.
	 */
	private ArrayList<String> listAdbean = new ArrayList<>();
	private ArrayList<String> pic_url_list = new ArrayList<>();
	private Handler mhandler;
	/**
	 * Set by onPagerTouch; while true, mLooperTask skips advancing the banner but keeps
	 * rescheduling itself.
	 */
	private boolean mIsTouch;
	private Space_PagerAdapter mLooperPagerAdapter;
	/**
	 * Sort code sent as "order"; oilSel maps the three location labels to "0", "1" and "2", so "2"
	 * matches the third label.
	 */
	private String order = "2";
	/**
	 * Sent only when non-empty; oilSel(int) replaces it with the chosen brand id.
	 */
	private String directly = "1";
	/**
	 * Replaced by the text shown in tx_gas_type whenever a filter is applied.
	 */
	private String type = "92#";
	/**
	 * One-based page number sent as "page"; pageSize goes out as "each", so page 3 asks for the
	 * stations after the first 36.
	 */
	private int page = 1;
	private int pageSize = 18;

	@Override
	public void initViews(Bundle savedInstanceState) {
		// loadData and the request callbacks use instance, userConfig, gson and mhandler, so they
		// are all set here.
		instance = this;
		userConfig = UserConfig.instance();
		gson = new Gson();
		mhandler = new Handler();
		setContentView(R.layout.oil_lay);
	}

	@Override
	public void loadData() {
		RelativeLayout rel_search = (RelativeLayout) findViewById(R.id.rel_search);
		rel_search.setOnClickListener(this);
		TextView tx_gas_order = (TextView) findViewById(R.id.tx_gas_order);
		tx_gas_order.setOnClickListener(this);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
        recycleview = (LoadListView) findViewById(R.id.recycleview);
        recycleview.setInterface(this);
        adapter = new Oil_Adapter(instance);
        recycleview.setAdapter(adapter);
        View headerView = LayoutInflater.from(instance).inflate(R.layout.oil_head, null);
        my_ad_viewpage = (MyAd_ViewPager) headerView.findViewById(R.id.my_ad_viewpage);
        ll_tag = (LinearLayout) headerView.findViewById(R.id.ll_tag);
        mLooperPagerAdapter = new Space_PagerAdapter(instance);
        my_ad_viewpage.setAdapter(mLooperPagerAdapter);
        my_ad_viewpage.setOnViewPagerTouchListener(this);
    	my_ad_viewpage.addOnPageChangeListener(this);
        RelativeLayout rel_gas_type = (RelativeLayout) headerView.findViewById(R.id.rel_gas_type);
        RelativeLayout rel_locat = (RelativeLayout) headerView.findViewById(R.id.rel_locat);
        RelativeLayout rel_brand_type = (RelativeLayout) headerView.findViewById(R.id.rel_brand_type);
        tx_gas_type = (TextView) headerView.findViewById(R.id.tx_gas_type);
        tx_locat = (TextView) headerView.findViewById(R.id.tx_locat);
		tx_brand_type = (TextView) headerView.findViewById(R.id.tx_brand_type);
        view_line = headerView.findViewById(R.id.view_line);
        
        rel_gas_type.setOnClickListener(this);
        rel_locat.setOnClickListener(this);
        rel_brand_type.setOnClickListener(this);
        recycleview.addHeaderView(headerView);
        // The registration is static, so this screen receives both oilSel callbacks when a popup
        // selection is made.
        PopuWindow_Util.setCallBack(this);
        getOilType();
        getAd();
        getGasList();
	}

    /**
     * Reads the pic9 image array and the optional pic9_url link array, then builds the banner. A
     * reply whose code is not 1, or that has no pic9, leaves the banner untouched, and network
     * errors are ignored.
     */
    private void getAd() {
        new AppActionImpl(instance).AccountInfo(new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 1) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        if (jsonObject.has("pic9")) {
                            JSONArray pic9 = jsonObject.getJSONArray("pic9");
                            JSONArray url = null;
                            if (jsonObject.has("pic9_url")) {
                                url = jsonObject.getJSONArray("pic9_url");
                            }
                            if (pic9 != null && pic9.length() > 0) {
                                for (int i = 0; i < pic9.length(); i++) {
                                    listAdbean.add(pic9.getString(i));
									try {
										pic_url_list.add(url.getString(i));
									} catch (Exception e) {
										pic_url_list.add("http://");
									}
                                }
                            }
                            initBanner();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * With one image the banner shows it with no dots and no scrolling. With two or more it builds
     * the dots and starts mLooperTask after 6 s. The null check stops a late ad reply from
     * restarting it after onDestroy.
     */
    private void initBanner() {
        if (listAdbean.size() > 0) {
            if (mLooperPagerAdapter != null) {
                mLooperPagerAdapter.setDataAll(listAdbean, pic_url_list);
                mLooperPagerAdapter.notifyDataSetChanged();
            }
            ll_tag.removeAllViews();
            if (listAdbean.size() > 1) {
                creatTag(listAdbean.size());
                if (mhandler != null) {
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLooperTask.run();
                        }
                    }, 6000);
                }
            }
        }
    }

    /**
     * Builds one 40×40 px dot per image, with the first shown as selected, and keeps them in tags
     * so that onPageSelected can restyle them.
     */
    private void creatTag(int size) {
        tags = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView view = new ImageView(instance);
            if (i == 0) {
                view.setImageResource(R.drawable.page_point_selected);
            } else {
                view.setImageResource(R.drawable.page_point_normal);
            }
            view.setPadding(10, 10, 10, 10);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(40, 40);
            view.setLayoutParams(params);
            tags[i] = view;
            ll_tag.addView(view);
        }
    }

    /**
     * Advances the banner by one item every 6 s. It reschedules itself even while the user touches
     * the pager, so advancing resumes once the touch ends.
     */
    private Runnable mLooperTask = new Runnable() {

        @Override
        public void run() {
            if (!mIsTouch) {
                my_ad_viewpage.setCurrentItem(my_ad_viewpage.getCurrentItem() + 1, true);
            }
            mhandler.postDelayed(this, 6000);
        }
    };

    @Override
    public void onDestroy() {
    	// Stops the banner's first advance and its repeating task, and keeps an ad reply that
    	// comes later from starting them again.
    	if (mhandler != null && mLooperTask != null) {
            mhandler.removeCallbacksAndMessages(null);
            mhandler = null;
        }
        super.onDestroy();
    }

	@Override
	public void initListener() {
	}
	
	/**
	 * Stores the fuel-type and brand lists. Until a reply with code 1 arrives, the type and brand
	 * selectors only show a toast. Network errors are ignored.
	 */
	private void getOilType() {
		Http_Request.post_Data("GasInfo", "getTypeList", new Http_Request.Callback() {
			@Override
			public void onError(Call call, Exception e) {
			}
			
			@Override
			public void onResponse(String res) {
				try {
					if (new JSONObject(res).getInt("code") == 1) {
						OilType_Bean type_bean = gson.fromJson(res, OilType_Bean.class);
						OilType_Bean.DataBean dataBean = type_bean.getData();
						if (dataBean != null){
							typeBeans = dataBean.getType();
							brandBeans = dataBean.getBrand();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Builds the search query from the current filter fields and the user's stored position, then
	 * fills the list. Both callbacks call loadComplete first, so the list's loading state ends
	 * even when a reply is discarded.
	 */
	private void getGasList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lat", String.valueOf(userConfig.lat));
        map.put("lng", String.valueOf(userConfig.lnt));
        map.put("order", order);
        map.put("type", type);
        map.put("page",String.valueOf(page));
        map.put("each",String.valueOf(pageSize));
		if (!TextUtils.isEmpty(directly)) {
			map.put("directly", directly);
		}
		// Captured so that the callbacks can tell whether page moved after sending. For example,
		// onLoad raises page to 3, a filter resets it to 1, and the page-3 reply then finds sent 3
		// against page 1.
		final int sent = page;
        Http_Request.post_Data("GasInfo", "search",map, new Http_Request.Callback() {
          @Override
          public void onError(Call call, Exception e) {
              recycleview.loadComplete();
              if (sent == page && page > 1) page--; // the failed page is asked again on the next load
          }

          @Override
          public void onResponse(String res) {
              recycleview.loadComplete();
              if (sent != page) return; // a later page's reply that came after a refresh or filter
              try {
                  if (new JSONObject(res).getInt("code") == 1) {
                      Gas_Bean gas_bean = gson.fromJson(res,Gas_Bean.class);
                      List<Gas_Bean.DataBean> dataBeanList = gas_bean.getData();
                      if (dataBeanList != null && dataBeanList.size() > 0) {
                          // Page 1 replaces the adapter contents and later pages append. An empty
                          // first page clears the list so that results from an earlier filter do
                          // not linger, while an empty later page leaves the list as it is.
                          if (page == 1)
                              adapter.setData(dataBeanList);
                          else {
                              adapter.addData(dataBeanList);
                          }
                      }else{
                    	  if (page == 1)
                    		  adapter.clean();
                      }
                  }
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }
        });
	}
	
	/**
	 * The isRefresh guard ignores pulls while one is in progress. Without a network the spinner
	 * stops at once. Otherwise the list and the types are reloaded from page 1, and the spinner is
	 * hidden after a fixed 1.5 s, whether or not the replies have arrived.
	 */
	@Override
	public void onRefresh() {
		if (!isRefresh) {
			isRefresh = true;
			if (!NetWorkUtils.isNetWorkAvailable(instance)) {
				swipeLayout.setRefreshing(false);
				isRefresh = false;
			} else {
				page = 1;
				getGasList();
				getOilType();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeLayout.setRefreshing(false);
						isRefresh = false;
					}
				}, 1500);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int height;
		int h;
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.rel_search:
			startActivity(new Intent(instance, Gas_station_SearchActivity.class));
			break;
		case R.id.tx_gas_order:
			startActivity(new Intent(instance, Gas_Station_Order_Activity.class));
			break;
		// The type popup is a third of the screen height and the others are a quarter; on a 1920
		// px screen that gives 640 px and 480 px. Each popup is anchored on view_line.
		case R.id.rel_gas_type:
			if (typeBeans != null && typeBeans.size() > 0) {
				height = instance.getWindowManager().getDefaultDisplay().getHeight();
				h = height * 1 / 3;
				PopuWindow_Util.showPopuWindow_Tab(instance, view_line, tx_gas_type, typeBeans,h);
			} else {
				toast("暂无分类");
			}
			break;
		case R.id.rel_brand_type:
			if (brandBeans != null && brandBeans.size() > 0) {
				int hei_brand = instance.getWindowManager().getDefaultDisplay().getHeight();
				int h_brand = hei_brand * 1 / 4;
				PopuWindow_Util.showPopuWindow_Brand(instance, view_line, tx_brand_type,brandBeans,h_brand);
			} else {
				toast("暂无分类");
			}
			break;
		case R.id.rel_locat:
			height = instance.getWindowManager().getDefaultDisplay().getHeight();
			h = height * 1 / 4;
			PopuWindow_Util.showPopuWindow_Locat(instance, view_line, tx_locat,h);
			break;
		default:
			break;
		}
	}

	@Override
	protected void toast(CharSequence msg) {
		Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Raises page before the request, so the reply is appended. If the request fails, onError
	 * lowers page again.
	 */
	@Override
	public void onLoad() {
		page++;
		getGasList();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * The modulo maps a pager position onto a dot. With 3 images, position 7 gives index 1, which
	 * keeps the dots in step when positions run past the image count.
	 */
	@Override
	public void onPageSelected(int position) {
		if (tags != null && listAdbean != null){
			int currentIndex = position % listAdbean.size();
			for (int i = 0; i < tags.length; i++) {
				if (i == currentIndex) {
					tags[i].setImageResource(R.drawable.page_point_selected);
				} else {
					tags[i].setImageResource(R.drawable.page_point_normal);
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPagerTouch(boolean isTouch) {
		mIsTouch = isTouch;
	}

	/**
	 * Reads the labels that the popups have written. The fuel type is sent as its displayed text,
	 * and the location label is matched against three string resources to choose order. An empty
	 * or unmatched label keeps the previous order, and the list then reloads from page 1.
	 */
	@Override
	public void oilSel() {
		type = tx_gas_type.getText().toString();
		String locat_code = tx_locat.getText().toString();
		if (!TextUtils.isEmpty(locat_code)){
			if (locat_code.equals(getString(R.string.oil_order_1))){
				order = "0";
			}else if (locat_code.equals(getString(R.string.oil_order_2))){
				order = "1";
			}else if (locat_code.equals(getString(R.string.oil_order_3))){
				order = "2";
			}
		}
		page = 1;
		getGasList();
	}

	@Override
	public void oilSel(int id) {
		directly = String.valueOf(id);
		page = 1;
		getGasList();
	}
}
