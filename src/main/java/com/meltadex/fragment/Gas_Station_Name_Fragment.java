/*
 * Lists gas stations whose name matches a search term, filtered by fuel type, sort order and
 * brand, with pull-to-refresh and load-more paging. The search term arrives only through a
 * "Gas_Search_Name" broadcast, and until one arrives each fetch just shows a prompt toast. Type
 * and brand options come from getTypeList, fetched on load and on refresh. The popup utility calls
 * back oilSel after a choice, and oilSel reads the choice back from the tab TextViews into order,
 * type or directly. getDataFromService then sends the shared page, filter and name state, and the
 * reply either replaces or extends the adapter data depending on whether page is 1.
 */
package com.meltadex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.Oil_Adapter;
import com.meltadex.base.Http_Request;
import com.meltadex.entity.Gas_Bean;
import com.meltadex.entity.OilType_Bean;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.NetWorkUtils;
import com.meltadex.tools.PopuWindow_Util_Oilname;
import com.meltadex.ui.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Gas_Station_Name_Fragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PopuWindow_Util_Oilname.Oil_Sel_callBack, LoadListView.ILoadListener {
    /**
     * These labels also hold state: oilSel reads the chosen fuel type and sort order back from the
     * text of tx_gas_type and tx_locat.
     */
    private TextView tx_gas_type, tx_locat, tx_brand_type;  //油价类型,位置,品牌
    private View view_line;
    private UserConfig userConfig;      //用户经纬度
    private List<OilType_Bean.DataBean.TypeBean> typeBeans; //类型集合
    private List<OilType_Bean.DataBean.BrandBean> brandBeans; //品牌集合
    /**
     * Each successful search reply replaces this reference outright, so it holds only the latest
     * reply page and never the adapter's accumulated list.
     */
    private List<Gas_Bean.DataBean> dataBeanList = new ArrayList<Gas_Bean.DataBean>();
    private Oil_Adapter adapter;
    private LoadListView recycleview;
    /**
     * page is 1-based, and page == 1 is what makes a reply replace the list rather than append to
     * it; pageSize is sent as "each".
     */
    private int page = 1, pageSize = 16;
    /**
     * oilSel maps the three sort labels to order "0", "1" or "2". An empty directly means no brand
     * parameter is sent; oilSel(int) sets it to a brand id, and nothing here resets it to empty.
     */
    private String order = "1", type = "92#", directly = ""; //默认92#类型
    private SwipeRefreshLayout swipeLayout;
    /**
     * Blocks a second pull-to-refresh until the 1500 ms timer in onRefresh clears it.
     */
    private boolean isRefresh;
    private Gson gson;
    private Gas_BroCast broCast;
    /**
     * Stays null until the first broadcast arrives, and getDataFromService sends nothing while it
     * is empty.
     */
    private String name;

    @Override
    public void initVariables() {

    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gson = new Gson();
        userConfig = UserConfig.instance();
        View view = inflater.inflate(R.layout.fragment_locat, null);
        return view;
    }

    @Override
    public void loadData(View view) {
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        recycleview = (LoadListView) view.findViewById(R.id.recycleview);
        recycleview.setInterface(this);
        adapter = new Oil_Adapter(getActivity());
        recycleview.setAdapter(adapter);

        RelativeLayout rel_gas_type = (RelativeLayout) view.findViewById(R.id.rel_gas_type);
        RelativeLayout rel_locat = (RelativeLayout) view.findViewById(R.id.rel_locat);
        RelativeLayout rel_brand_type = (RelativeLayout) view.findViewById(R.id.rel_brand_type);
        tx_gas_type = (TextView) view.findViewById(R.id.tx_gas_type);
        tx_locat = (TextView) view.findViewById(R.id.tx_locat);
        tx_brand_type = (TextView) view.findViewById(R.id.tx_brand_type);
        view_line = view.findViewById(R.id.view_line);

        rel_gas_type.setOnClickListener(this);
        rel_locat.setOnClickListener(this);
        rel_brand_type.setOnClickListener(this);
        // Registers this fragment through a static setter on the popup utility, so the two oilSel
        // overloads below run after a selection.
        PopuWindow_Util_Oilname.setCallBack(this);
        // Registered against the activity here and unregistered in onDestroy.
        regis_bro();
        // Only the option lists load at start; no station search runs until a name broadcast
        // arrives or the user pulls to refresh.
        getOilType();
    }

    /**
     * 获取类型
     */
    private void getOilType() {
        /**类型集合*/
        Http_Request.post_Data("GasInfo", "getTypeList", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String res) {
                // Only a reply with code 1 and a non-null data object updates the lists; otherwise
                // they keep their previous values, which are null before the first success, and
                // the tabs then toast "暂无分类".
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        OilType_Bean type_bean = gson.fromJson(res, OilType_Bean.class);
                        OilType_Bean.DataBean dataBean = type_bean.getData();
                        if (dataBean != null) {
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
     * 注册广播
     */
    private void regis_bro() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Gas_Search_Name");
        broCast = new Gas_BroCast();
        // The receiver is registered with the activity's context, so onDestroy has to unregister
        // it through getActivity() as well.
        getActivity().registerReceiver(broCast, intentFilter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rel_gas_type:
                /**油价类型*/
                if (typeBeans != null && typeBeans.size() > 0) {
                    // The type popup is one third of the screen height; for example, 1920 px gives
                    // 640.
                    int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    int h = height * 1 / 3;
                    PopuWindow_Util_Oilname.showPopuWindow_Tab(getActivity(), view_line, tx_gas_type, typeBeans, h);
                } else {
                    toast("暂无分类");
                }
                break;
            case R.id.rel_locat:
                /**距离远近,价格*/
                int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                // The sort popup is a quarter of the screen height; for example, 1920 px gives
                // 480.
                int h = height * 1 / 4;
                PopuWindow_Util_Oilname.showPopuWindow_Locat(getActivity(), view_line, tx_locat, h);
                break;
            case R.id.rel_brand_type:
                if (brandBeans != null && brandBeans.size() > 0) {
                    int hei_brand = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    int h_brand = hei_brand * 1 / 4;
                    PopuWindow_Util_Oilname.showPopuWindow_Brand(getActivity(), view_line, tx_brand_type, brandBeans, h_brand);
                } else {
                    toast("暂无分类");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void oilSel() {
        // The displayed label is sent verbatim as the "type" parameter, for example the default
        // "92#".
        type = tx_gas_type.getText().toString();
        String locat_code = tx_locat.getText().toString();
        // An empty label, or one that matches none of the three sort strings, leaves order
        // unchanged.
        if (!TextUtils.isEmpty(locat_code)) {
            if (locat_code.equals(getString(R.string.oil_order_1))) {
                order = "0";
            } else if (locat_code.equals(getString(R.string.oil_order_2))) {
                order = "1";
            } else if (locat_code.equals(getString(R.string.oil_order_3))) {
                order = "2";
            }

        }
        // Any filter change restarts at page 1, so the reply replaces the list instead of
        // appending to it.
        page = 1;
        getDataFromService();
    }

    @Override
    public void oilSel(int id) {
        // The brand id is sent as a decimal string in every later request.
        directly = String.valueOf(id);
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoad() {
        // page is incremented before the request; a failed request rolls it back, an empty reply
        // keeps it.
        page++;
        getDataFromService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broCast != null) {
            getActivity().unregisterReceiver(broCast);
        }
    }

    //获取数据源
    private void getDataFromService() {

        // Without a search term, the request is replaced by a toast asking for a station name.
        if(TextUtils.isEmpty(name)){
            toast(getString(R.string.gas_station_search));
        }else{
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("page", String.valueOf(page));
            map.put("each", String.valueOf(pageSize));
            if (!TextUtils.isEmpty(order)) {
                map.put("order", order);
            }
            if (!TextUtils.isEmpty(type)) {
                map.put("type", type);
            }
            if (!TextUtils.isEmpty(directly)) {
                map.put("directly", directly);
            }
            // The coordinates come from the shared UserConfig fields lat and lnt and are sent as
            // "lat" and "lng".
            map.put("lat", String.valueOf(userConfig.lat));
            map.put("lng", String.valueOf(userConfig.lnt));
            if (!TextUtils.isEmpty(name)) {
                map.put("name", name);
            }
            Http_Request.post_Data("GasInfo", "search", map, new Http_Request.Callback() {
                @Override
                public void onError(Call call, Exception e) {
                    page--;
                    recycleview.loadComplete();
                }

                @Override
                public void onResponse(String res) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        int code = jsonObject.getInt("code");
                        // A code other than 1 leaves the adapter untouched.
                        if (code == 1) {
                            Gas_Bean gas_bean = gson.fromJson(res, Gas_Bean.class);
                            dataBeanList = gas_bean.getData();
                            if (dataBeanList != null && dataBeanList.size() > 0) {
                                // Page 1 replaces the contents and later pages append to them; for
                                // example, a refresh after three loaded pages drops the extra
                                // pages.
                                if (page == 1) {
                                    adapter.setData(dataBeanList);
                                } else {
                                    adapter.addData(dataBeanList);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty first page clears stale results, while an empty later
                                // page leaves the list as it is.
                                if (page == 1) {
                                    adapter.clean();
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after any parsed reply or JSONException; onError ends the loading too.
                    recycleview.loadComplete();

                }
            });
        }
    }


    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            // With no network the spinner stops at once and no request is sent.
            if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                isRefresh = false;
            } else {
                // A refresh resets to page 1, reruns the search (which only toasts when no name is
                // set) and reloads the type and brand options.
                page = 1;
                getDataFromService();
                getOilType();
                // The spinner is hidden after a fixed 1500 ms, whether or not either reply has
                // arrived.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        isRefresh = false;
                    }
                }, 1500);
            }
        }
    }

    protected void toast(CharSequence msg) {
        // Callbacks can run after the fragment has detached, and then getActivity() is null and no
        // toast is shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 广播
     */
    public class Gas_BroCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            // If the "name" extra is missing, name becomes null and getDataFromService falls back
            // to the prompt toast.
            if (!TextUtils.isEmpty(act) && act.equals("Gas_Search_Name")) {
                name = intent.getStringExtra("name");
                // A new search term always starts over at page 1.
                page = 1;
                getDataFromService();
            }
        }
    }
}
