/*
 * Shows a rebate shopping page: a swipeable ad carousel, pages of category grids, a horizontal row
 * of recommended goods, and a paged vertical list of goods with three sort tabs. loadData finds
 * the views, builds the goods list adapter, and shows ads cached in a file before asking the
 * server for fresh ads and categories. The recommended goods and the first goods page are
 * requested the first time the fragment becomes visible. Each request is a POST signed with an MD5
 * of an action name, the user's phone, a sign key and the agent id, and each response callback
 * updates its own section. Paging state (p, order, isLoad) is shared by the scroll listener, the
 * sort tabs, pull-to-refresh and getFamLiGoods.
 */
package com.meltadex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.activity.FanLiGoods_Detial_Activity;
import com.meltadex.activity.FanLiMeua_Activity;
import com.meltadex.activity.FanLiSearch_Acrivity;
import com.meltadex.adapter.FanLiGeidAdapter;
import com.meltadex.adapter.FanLiTJGoodsAdapter;
import com.meltadex.adapter.QuickAdapter;
import com.meltadex.adapter.VH;
import com.meltadex.adapter.ViewPage_Meua_Adapter;
import com.meltadex.custom.CardTransformer;
import com.meltadex.custom.MyNestedScrollView;
import com.meltadex.custom.ViewPagerIndicator;
import com.meltadex.custom.ViewpagerView;
import com.meltadex.entity.AdBean;
import com.meltadex.entity.Configure;
import com.meltadex.entity.FanLiMeuaBean;
import com.meltadex.entity.FanliGoodsBean;
import com.meltadex.entity.TJGoodsBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.InputUtil;
import com.meltadex.tools.MD5;
import com.meltadex.tools.NetWorkUtils;
import com.meltadex.tools.OutputUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for clicks on the sort tabs and the search bar, for pull-to-refresh on the swipe layout,
 * and for category cell clicks reported by FanLiGeidAdapter through on_click.
 */
public class Super_FanLiFragment extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, FanLiGeidAdapter.FanLiGeidCallBack {
    private SwipeRefreshLayout swipeLayout;
    private MyNestedScrollView scroll_view;
    private ViewPager ad_viewpage;
    private ViewPagerIndicator indicator_line;
    private LinearLayout lin_goods, lin_shangj, lin_viewPage;
    private TextView tx_top, tx_newest, tx_top1, tx_newest1, tx_all, tx_all1;
    private RecyclerView recyclerView;
    private RelativeLayout rel_search;
    private GridView grid_goods, grid_shangj;
    private ViewpagerView viewpagemeua;//  商品 类别
    private ViewPagerIndicator indicator_lndex;//    下的 点标记
    private ViewPage_Meua_Adapter adapter_meua;
    private FanLiTJGoodsAdapter goodsAdapter;
    private DisplayMetrics dm;
    /**
     * p is the 1-based goods page sent to the server, and pageSize is the number of goods per
     * page. Tab clicks and refresh reset p to 1, and the scroll listener raises it.
     */
    private int p = 1, pageSize = 14;
    /**
     * order is the sort key sent with every goods request: empty for all goods, "sales" or
     * "newest" as set by the tabs.
     */
    private String order = "";
    private FanLiMeuaBean meuaBean;
    private QuickAdapter mAdapter;
    /**
     * isLoad is set to true before a goods request by the scroll listener, the tabs and refresh,
     * and the getFamLiGoods callbacks clear it.
     */
    private boolean isLoad = false;
    /**
     * allGoodsList holds the goods shown in the vertical list. Row clicks read the goods id from
     * it by adapter position.
     */
    private List<FanliGoodsBean.DataBean> allGoodsList = new ArrayList<>();
    /**
     * The six sort tab views come in pairs, two per sort, so that setView can colour one pair and
     * reset the rest.
     */
    private List<TextView> tx_list = new ArrayList<>();
    private int sj_page = 1, sj_pageSize = 12;
    private UserConfig userConfig;
    private Gson gson;
    /**
     * Holds the ads parsed from the latest server response. The same object is passed to resetList
     * and may be written to the cache file.
     */
    private List<AdBean> listAdbean = new ArrayList<>();
    /**
     * Makes setUserVisibleHint request the recommended goods and the first goods page only once
     * per fragment instance.
     */
    private boolean data_loaded;

    // 轮播图
    private MyTestFragemtAdapter frag_adapter;
    /**
     * Holds one image fragment per ad, which form the pages of the carousel adapter. setAd clears
     * it before rebuilding.
     */
    private List<Fragment> FragmentList = new ArrayList<>();
    /**
     * The ad list read from the cache file in loadData. resetList compares server ads against it
     * to decide whether to rebuild.
     */
    private List<AdBean> inputList;
    /**
     * isRefresh stops a second pull-to-refresh from starting while the delayed reload of the first
     * one is still pending.
     */
    private boolean isVisible, isRefresh;
    /**
     * adNum is the number of ads in the list being built, and num is how many carousel pages have
     * been made so far. The pager is configured when they become equal.
     */
    private int adNum, num;

    @Override
    public void initVariables() {
    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The user config and Gson are needed by every request and response parser, so they are
        // created here, before loadData or any visibility callback can start a request.
        userConfig = UserConfig.instance();
        gson = new Gson();
        return inflater.inflate(R.layout.fragment_fanli, null);
    }

    /**
     * Visibility can change many times, but data_loaded is set right after the first pair of
     * requests. Later calls only update isVisible, and a failed first load is not retried here;
     * refresh or the tabs request again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {// 执行可见操作
            isVisible = true;
            if (!data_loaded) {
                getTJGoods();
                getFamLiGoods();
                data_loaded = true;
            }
        } else {
            isVisible = false;
        }
    }

    @Override
    public void loadData(View view) {
        // Order matters in loadData: initRecycleAdapter must run before any goods response
        // arrives, because getFamLiGoods only fills the list when mAdapter is non-null.
        scroll_view = (MyNestedScrollView) view.findViewById(R.id.scroll_view);
        View v = view.findViewById(R.id.head1);
        scroll_view.setV1(v);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        initRecycleAdapter();
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // These are the three colours the refresh spinner cycles through.
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN,
                Color.BLUE);  //  加载 颜色
        // The distance to pull before a refresh triggers is given in pixels, so the physical pull
        // length depends on screen density.
        swipeLayout.setDistanceToTriggerSync(300);// 执行监听下限

        rel_search = (RelativeLayout) view.findViewById(R.id.rel_search);
        rel_search.setOnClickListener(this);

        lin_goods = (LinearLayout) view.findViewById(R.id.lin_goods);
        lin_shangj = (LinearLayout) view.findViewById(R.id.lin_shangj);
        grid_goods = (GridView) view.findViewById(R.id.grid_goods);
        grid_shangj = (GridView) view.findViewById(R.id.grid_shangj);

        tx_top = (TextView) view.findViewById(R.id.tx_top);
        tx_newest = (TextView) view.findViewById(R.id.tx_newest);
        tx_top1 = (TextView) view.findViewById(R.id.tx_top1);
        tx_newest1 = (TextView) view.findViewById(R.id.tx_newest1);
        tx_all = (TextView) view.findViewById(R.id.tx_all);
        tx_all1 = (TextView) view.findViewById(R.id.tx_all1);

        // setView compares the tabs by identity, so the order of this list has no effect.
        tx_list.add(tx_top);
        tx_list.add(tx_top1);
        tx_list.add(tx_newest);
        tx_list.add(tx_newest1);
        tx_list.add(tx_all);
        tx_list.add(tx_all1);

        tx_top.setOnClickListener(this);
        tx_newest.setOnClickListener(this);
        tx_top1.setOnClickListener(this);
        tx_newest1.setOnClickListener(this);
        tx_all.setOnClickListener(this);
        tx_all1.setOnClickListener(this);

        ad_viewpage = (ViewPager) view.findViewById(R.id.ad_viewpage);
        indicator_line = (ViewPagerIndicator) view.findViewById(R.id.indicator_line);
        lin_viewPage = (LinearLayout) view.findViewById(R.id.lin_viewPage);
        viewpagemeua = (ViewpagerView) view.findViewById(R.id.viewpagemeua);
        indicator_lndex = (ViewPagerIndicator) view.findViewById(R.id.indicator_lndex);

        // dm is refilled from the display each time setTJView runs, so only its existence matters
        // here.
        dm = new DisplayMetrics();
        // Implements load-more: each move event checks whether the scroll view's content is
        // scrolled to the bottom and, if so, requests the next page. Returning false lets the
        // scroll view still handle the touch.
        scroll_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                         if (scroll_view.getScrollY() <= 0) {
                        }
                        // Worked example: content height 3000, scrollY 2200 and view height 800
                        // give 2200 + 800 = 3000, which is at least 3000, so the next page is
                        // requested.
                        int h = scroll_view.getChildAt(0)
                                .getMeasuredHeight();
                        if (h <= scroll_view.getScrollY()
                                + scroll_view.getHeight()) {// 判断是否到底部（下拉到底部）
                            // isLoad blocks repeated page requests while the finger keeps moving
                            // at the bottom. getFamLiGoods clears it 1.5 s after onResponse, or at
                            // once on an error.
                            if (!isLoad) {
                                p++;
                                isLoad = true;
                                getFamLiGoods();
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // 获取轮播图数据
        readListFromSDcard();
        // The cached ads are shown first by readListFromSDcard, which also sets inputList. The
        // server response is then compared with that list, so the carousel is only rebuilt when
        // the ads have changed.
        getAdFromService();
        // 获取返利类别
        getFanliMeua();
    }


    /**
     * Fetches recommended goods; unlike the other requests it also sends uid. On code 1 with items
     * it shows lin_goods and builds the grid. An empty list or any other code hides the section,
     * and a network error leaves it unchanged.
     */
    private void getTJGoods() {
        // The signed string is the action name followed by phone, sign key and agent id, in that
        // order. The server has to build the same string to check the sign.
        String md5 = MD5.toMD5("recommendGoods" + userConfig.phone + Configure.sign_key + Configure.agent_id);
        OkHttpUtils
                .post()
                .url("http://app.rebate-shop.example/api/Rebate/recommendGoods")
                .addParams("phone", userConfig.phone)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5)
                .addParams("uid", userConfig.uid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Parse failures, including a missing data list, are swallowed, and the
                        // section keeps its previous visibility.
                        try {
                            TJGoodsBean tjGoodsBean = gson.fromJson(response, TJGoodsBean.class);
                            if (tjGoodsBean.getCode() == 1) {
                                List<TJGoodsBean.DataBean> beanList = tjGoodsBean.getData();
                                if (beanList.size() > 0) {
                                    lin_goods.setVisibility(View.VISIBLE);
                                    setTJView(beanList);
                                } else {
                                    lin_goods.setVisibility(View.GONE);
                                }
                            } else {
                                lin_goods.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Lays out all recommended goods in a single horizontally scrolling row. The GridView is made
     * as wide as all its columns together, with one column per item.
     */
    private void setTJView(final List<TJGoodsBean.DataBean> list) {

        int column_num = list.size(), width = 120;
        if (dm == null) {
            dm = new DisplayMetrics();
        }
        // getActivity is used here from a network callback, so the fragment must still be attached
        // when the response arrives.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Worked example: 5 items at density 2 give a grid 5 × 124 × 2 = 1240 px wide with 240 px
        // columns. Each column has 4 dp beyond the item width to fit the spacing.
        int gridviewWidth1 = (int) (column_num * (width + 4) * density);
        int itemWidth1 = (int) (width * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth1, LinearLayout.LayoutParams.FILL_PARENT);
        grid_goods.setLayoutParams(params);
        grid_goods.setColumnWidth(itemWidth1);
        grid_goods.setHorizontalSpacing(5);
        grid_goods.setStretchMode(GridView.NO_STRETCH);
        grid_goods.setNumColumns(column_num);
        goodsAdapter = new FanLiTJGoodsAdapter(getActivity(), list); // the list that the click below reads
        grid_goods.setAdapter(goodsAdapter);
        grid_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Without a network connection the click does nothing; any exception, such as
                    // a bad position, is ignored.
                    if (NetWorkUtils.isNetWorkAvailable(getActivity())) {
                        startActivity(new Intent(getActivity(), FanLiGoods_Detial_Activity.class).putExtra("goodIds", list.get(position).getId()));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The list sits inside the nested scroll view. Vertical scrolling is disabled on its layout
     * manager, so the outer scroll view scrolls, and its touch listener drives paging.
     */
    private void initRecycleAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // convert fills one row: title, sales count, a label and price text chosen by the goods
        // type, the first picture, and a click that opens the goods detail.
        mAdapter = new QuickAdapter<FanliGoodsBean.DataBean>() {

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.list_flgoods_item;
            }

            @Override
            public void convert(VH holder, final FanliGoodsBean.DataBean bean, final int position) {
                holder.setText(R.id.tx_title, bean.getGoods_name());
                holder.setText(R.id.tx_sale_num, "销量: " + bean.getSales_num());
                // The type picks the label and price line. Type 3 shows the goods price with
                // type_price as the rebate. Types 1, 2 and 4 build the price line only when
                // type_cash is non-empty. Other non-empty types set an empty label and leave the
                // price text alone.
                String type = bean.getType();
                if (!TextUtils.isEmpty(type)) {
                    String type_str = "";
                    if (type.equals("1")) {
                        type_str = getString(R.string.fanli_hf);
                    } else if (type.equals("2")) {
                        type_str = getString(R.string.fanli_hf_);
                    } else if (type.equals("3")) {
                        type_str = getString(R.string.fanli_qf_g);
                    } else if (type.equals("4")) {
                        type_str = getString(R.string.fanli_line);
                    }
                    if (type.equals("3")) {
                        holder.setText(R.id.tx_jiage, "¥" + bean.getGoods_price() + " (返利 ¥" + bean.getType_price() + ")");
                    } else {
                        String cash = bean.getType_cash();
                        if (!TextUtils.isEmpty(cash)) {
                            // Worked example: type "2", type_price "5" and type_cash "3" give
                            // "优惠券¥5+现金¥3.0". The cash is printed through float, so it gains a
                            // ".0".
                            float cash_num = Float.valueOf(cash);
                            if (type.equals("1")) {
                                holder.setText(R.id.tx_jiage, "优惠券¥" + bean.getType_price());
                            } else if (type.equals("2")) {
                                holder.setText(R.id.tx_jiage, "优惠券¥" + bean.getType_price() + "+现金¥" + cash_num);
                            } else if (type.equals("4")) {
                                holder.setText(R.id.tx_jiage, "现金¥" + cash_num);
                            }
                        }
                    }

                    holder.setText(R.id.coupon, type_str);
                }

                // Only the first picture is shown. A null or empty picture list, or an empty first
                // URL, leaves the image as it is.
                List<String> picList = bean.getGoods_pic();
                if (picList != null && picList.size() > 0) {
                    String url = picList.get(0);
                    if (!TextUtils.isEmpty(url)) holder.setPic(R.id.icon, url);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The id is looked up in allGoodsList by the row position, not taken
                            // from bean. Any exception, such as a position past the end of that
                            // list, shows a retry toast instead of opening the detail.
                            startActivity(new Intent(getActivity(), FanLiGoods_Detial_Activity.class).putExtra("goodIds", allGoodsList.get(position).getId()));
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "跳转异常，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Fetches the category list. The whole parsed bean is kept in meuaBean because on_click passes
     * it to the category activity. A code other than 1, an error or a parse failure leaves the
     * section unchanged.
     */
    private void getFanliMeua() {
        String md5 = MD5.toMD5("getCate" + userConfig.phone + Configure.sign_key + Configure.agent_id);
        OkHttpUtils
                .post()
                .url("http://app.rebate-shop.example/api/Rebate/getCate")
                .addParams("phone", userConfig.phone)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            meuaBean = gson.fromJson(response, FanLiMeuaBean.class);
                            if (meuaBean.getCode() == 1) {
                                List<FanLiMeuaBean.DataBean> beanList = meuaBean.getData();
                                if (beanList.size() > 0) {
                                    lin_viewPage.setVisibility(View.VISIBLE);
                                    setMeuaData(beanList);
                                } else {
                                    lin_viewPage.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Splits the categories into pages of up to ten grid cells, with at most three pages, and
     * gives the page views to the category pager. The pager is 150 dp tall when there are more
     * than five categories and 74 dp otherwise.
     */
    private void setMeuaData(List<FanLiMeuaBean.DataBean> newsDataList) {
        List<FanLiMeuaBean.DataBean> sublist = new ArrayList<>();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewpagemeua.getLayoutParams();
        if (newsDataList.size() > 5) {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        } else {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, getResources().getDisplayMetrics());
        }
        viewpagemeua.setLayoutParams(params);

        // 每页 10 个类别，最多 3 页
        int size = (int) Math.floor(newsDataList.size() / 10);
        if (size >= 3) {
            size = 2;
        }
        List<View> listView = new ArrayList<>();
        for (int i = 0; i <= size; i++) {
            if (size == 0) {
                sublist = newsDataList.subList(0, newsDataList.size());
            } else {
                // With exactly 10 categories size starts at 1. Page 0 takes all ten and the
                // adapter is set at that point. At i == 1 size drops to 0, the loop ends, and a
                // single page remains.
                if (i == 1 && newsDataList.size() == 10) {
                    size = 0;
                    continue;
                }
                if (i == 0) {
                    sublist = newsDataList.subList(0, 10);
                } else if (i == 1) {
                    if (newsDataList.size() > 20) {
                        sublist = newsDataList.subList(10, 20);
                    } else {
                        sublist = newsDataList.subList(10, newsDataList.size());
                    }
                } else if (i == 2) {
                    if (newsDataList.size() > 30) {
                        sublist = newsDataList.subList(20, 30);
                    } else {
                        sublist = newsDataList.subList(20, newsDataList.size());
                    }
                }
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.gridelist_meua, null);
            GridView gridview_meua = (GridView) view.findViewById(R.id.gridview_meua);
            FanLiGeidAdapter fanliAdapter = new FanLiGeidAdapter(getActivity(), sublist);
            fanliAdapter.setCallBack(this);
            gridview_meua.setAdapter(fanliAdapter);
            listView.add(view);
            // The pager adapter is set up only once, after the last page view is built. That is
            // when i equals size, or at page 0 in the exactly-ten case.
            if (i == size || (i == 0 && newsDataList.size() == 10)) {
                if (adapter_meua == null || viewpagemeua.getAdapter() == null) { // a view made anew has no adapter yet
                    adapter_meua = new ViewPage_Meua_Adapter(getActivity(), listView, i);
                    viewpagemeua.setAdapter(adapter_meua);
                } else {
                    adapter_meua.notifyDataSetChanged();
                }
                // The dot indicator is attached only when there is more than one page, and hidden
                // for a single page.
                if (listView.size() > 1) {
                    indicator_lndex.setVisibility(View.VISIBLE);
                    indicator_lndex.attachViewPager(viewpagemeua);
                } else {
                    indicator_lndex.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Requests goods page p in the current order. A response for page 1 replaces allGoodsList and
     * hands the items to the adapter; later pages are appended. The adapter is refreshed only when
     * the response contains items.
     */
    private void getFamLiGoods() {
        String md5 = MD5.toMD5("getGoods" + userConfig.phone + Configure.sign_key + Configure.agent_id);
        OkHttpUtils
                .post()
                .url("http://app.rebate-shop.example/api/Rebate/getGoods")
                .addParams("phone", userConfig.phone)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5)
                .addParams("p", "" + p)
                .addParams("pageSize", "" + pageSize)
                .addParams("order", order)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        p--; // the failed page is asked again by the next scroll
                        isLoad = false;
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            FanliGoodsBean bean = gson.fromJson(response, FanliGoodsBean.class);
                            if (bean.getCode() == 1) {
                                List<FanliGoodsBean.DataBean> beanList = bean.getData();
                                if (beanList.size() > 0 && mAdapter != null) {
                                    // p is read when the response arrives, so a tab click or
                                    // refresh that resets p before then changes which branch runs.
                                    if (p == 1) {
                                        allGoodsList = beanList;
                                        mAdapter.addAllData(beanList);
                                    } else {
                                        allGoodsList.addAll(beanList);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A code other than 1 shows the server's msg as a toast and leaves
                                // the list unchanged.
                                Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isLoad = false;
                            }
                        }, 1500);
                    }
                });
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
        // Each tab pair (for example tx_top and tx_top1) selects the same sort. It highlights the
        // pair, returns to page 1, and sets isLoad so the scroll listener does not ask for another
        // page while the new first page loads.
        switch (v.getId()) {
            case R.id.tx_all:
            case R.id.tx_all1:
                setView(tx_all, tx_all1);
                p = 1;
                order = "";
                isLoad = true;
                getFamLiGoods();
                break;
            case R.id.tx_top:
            case R.id.tx_top1:
                setView(tx_top, tx_top1);
                p = 1;
                order = "sales";
                isLoad = true;
                getFamLiGoods();
                break;
            case R.id.tx_newest:
            case R.id.tx_newest1:
                setView(tx_newest, tx_newest1);
                p = 1;
                order = "newest";
                isLoad = true;
                getFamLiGoods();
                break;
            case R.id.rel_search:
                // The search bar only opens the search screen and does not change the paging
                // state.
                startActivity(new Intent(getActivity(), FanLiSearch_Acrivity.class));
                break;
        }
    }

    @Override
    public void onRefresh() {

        if (!isRefresh) {
            isRefresh = true;
            // Without a network the spinner stops at once and isRefresh is released, so a later
            // pull can try again.
            if (!NetWorkUtils.isNetWorkAvailable(getActivity())) { // 如果没有网络
                swipeLayout.setRefreshing(false);
                isRefresh = false;
            } else {
                // This clear empties the ad list at once; getAdFromService clears it again before
                // refilling from the response.
                listAdbean.clear();
                getAdFromService();
                getFanliMeua();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        p = 1;
                        isLoad = true;
                        getTJGoods();
                        getFamLiGoods();
                        isRefresh = false;
                        swipeLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        }
    }

    /**
     * Colours the given tab pair in the app colour and every other tab black. For example,
     * setView(tx_top, tx_top1) turns tx_newest, tx_newest1, tx_all and tx_all1 black.
     */
    private void setView(TextView tx, TextView tx1) {
        if (tx_list != null && tx_list.size() != 0) {
            for (TextView tx_view : tx_list) {
                if (tx == tx_view || tx1 == tx_view) {
                    tx.setTextColor(getResources().getColor(R.color.main_app_color));
                    tx1.setTextColor(getResources().getColor(R.color.main_app_color));
                } else {
                    if (tx_view != tx && tx_view != tx1) {
                        tx_view.setTextColor(Color.BLACK);
                    }
                }
            }
        }
    }

    /**
     * Stores the ad list under a fixed file name, which readListFromSDcard reads back the next
     * time loadData runs.
     */
    private void writeListIntoSDcard(List<AdBean> list) {
        OutputUtil util = null;
        if (util == null)
            util = new OutputUtil();
        util.writeListIntoSDcard("FanLiADlist.out", list);
    }

    /**
     * Reads the cached ads into inputList and builds the carousel from them when the list is
     * non-empty, so ads appear before the server responds.
     */
    @SuppressWarnings("unchecked")
    private void readListFromSDcard() {
        InputUtil inputUtil = null;
        if (inputUtil == null)
            inputUtil = new InputUtil();
        inputList = (List<AdBean>) inputUtil
                .readListFromSdCard("FanLiADlist.out");
        if (inputList != null && inputList.size() > 0) {
            setAd(inputList);
        }
    }

    /**
     * Resets the page counter and the fragment list, then builds one carousel page per ad.
     * getImageView sets up the pager after the last one.
     */
    private void setAd(List<AdBean> listAdbean) {
        num = 0;
        FragmentList.clear();
        for (int i = 0; i < listAdbean.size(); i++) {
            getImageView(listAdbean.get(i).content,
                    listAdbean, listAdbean.get(i).link);
        }
    }

    /**
     * Each call makes a new image fragment carrying the ad's image URL and link, and counts it.
     * For example, with 3 ads the calls bring num to 1, 2 and 3, and on the third, num equals
     * adNum and the pager is configured.
     */
    private void getImageView(String content, final List<AdBean> listAdbean, String link) {
        adNum = listAdbean.size();
        num++;
        SJRoundImageFragment fragment = new SJRoundImageFragment();
        if (!FragmentList.contains(fragment)) {
            Bundle bundle = new Bundle();
            bundle.putString("img_url", content);
            bundle.putString("link_url", link);
            fragment.setArguments(bundle);
            FragmentList.add(fragment);
        }
        if (num == adNum) {
            // Turning off child clipping lets neighbouring cards show beside the current page
            // under CardTransformer. An offscreen limit of 2 keeps two pages on each side alive.
            ad_viewpage.setClipChildren(false);
            ad_viewpage.setPageTransformer(true, new CardTransformer());
            ad_viewpage.setOffscreenPageLimit(2);
            if (frag_adapter == null || ad_viewpage.getAdapter() == null) { // a view made anew has no adapter yet
                frag_adapter = new MyTestFragemtAdapter(
                        getChildFragmentManager(), FragmentList);
                ad_viewpage.setAdapter(frag_adapter);
            } else {
                frag_adapter.notifyDataSetChanged();
            }
            indicator_line.attachViewPager(ad_viewpage);
            indicator_line.setIntervalTime(6000);
        }
    }

    /**
     * 获取轮播图数据
     */
    private void getAdFromService() {
        String md5 = MD5.toMD5("getAd" + userConfig.phone
                + Configure.sign_key + Configure.agent_id);
        OkHttpUtils
                .post()
                .url("http://app.rebate-shop.example/api/Ad/getAd")
                .addParams("phone", userConfig.phone)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5)
                .build()
                .execute(
                        new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e) {
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if (object.getInt("code") == 1) {
                                        JSONObject jsonObject = object.getJSONObject("data");
                                        if (jsonObject.has("pic6")) {
                                            JSONArray pic6 = jsonObject.getJSONArray("pic6");
                                            JSONArray url = null;
                                            if (jsonObject.has("pic6_url")) {
                                                url = jsonObject.getJSONArray("pic6_url");
                                            }
                                            // Clearing before filling keeps ads from repeated
                                            // responses from stacking up in the same list.
                                            listAdbean.clear();
                                            if (pic6 != null && pic6.length() > 0) {
                                                for (int i = 0; i < pic6.length(); i++) {
                                                    AdBean bean = new AdBean();
                                                    bean.content = pic6.getString(i);
                                                    try {
                                                        bean.link = url.getString(i);
                                                    } catch (Exception e) {
                                                        bean.link = "http://";
                                                    }
                                                    listAdbean.add(bean);
                                                }
                                            }
                                            if (listAdbean.size() > 0) {
                                                resetList(listAdbean);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
    }

    /**
     * With no cached ads the new list is saved and shown. Otherwise the lists are compared by
     * size, then by each content and link in order. For example, cached [a, b] and server [a, c]
     * differ at index 1, so the file is rewritten and the carousel rebuilt. Identical lists leave
     * the cached carousel in place.
     */
    private void resetList(List<AdBean> list) {
        boolean isUpAd = false;
        if (inputList == null || inputList.size() == 0) {
            writeListIntoSDcard(list);
            setAd(list);
        } else {
            if (list.size() == inputList.size()) {
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).content
                            .equals(inputList.get(i).content)
                            || !list.get(i).link
                            .equals(inputList.get(i).link)) {// 不同更新并且从写写入文件
                        isUpAd = true;
                        break;
                    }
                }
            } else {
                isUpAd = true;
            }
            if (isUpAd) {// 需要刷新
                // getAdFromService passes listAdbean itself as list, so the field written here and
                // the list shown are the same object.
                writeListIntoSDcard(listAdbean);
                setAd(list);
            }
        }
    }

    @Override
    public void on_click(int position) {
        // position is the cell within the current page, so ten per earlier page is added to get
        // the index in the full category list. For example, cell 3 on the second page gives 1 × 10
        // + 3 = 13.
        startActivity(new Intent(getActivity(), FanLiMeua_Activity.class).putExtra("meuaBean", meuaBean).putExtra("position", viewpagemeua.getCurrentItem() * 10 + position));
    }
}
