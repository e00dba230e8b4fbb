/*
 * Searches for gas stations near a location received by broadcast and shows them in a paged,
 * pull-to-refresh list, filtered by fuel type, sort order and brand. loadData binds the swipe
 * layout, LoadListView and Oil_Adapter, and links the three filter headers to popups from
 * PopuWindow_oil_Util. It then registers a receiver for the "Gas_Search" action and fetches the
 * type and brand lists. No station search is sent until a broadcast supplies positive lat and lng.
 * After that, filter changes, refreshes and broadcasts reset page to 1, while onLoad advances it.
 * getDataFromService builds each request from the shared fields page, pageSize, order, type,
 * directly, lat, lng and address.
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
import com.meltadex.tools.NetWorkUtils;
import com.meltadex.tools.PopuWindow_oil_Util;
import com.meltadex.ui.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Gas_Station_Locat_Fragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PopuWindow_oil_Util.Oil_Sel_callBack, LoadListView.ILoadListener{

    private SwipeRefreshLayout swipeLayout;
    private LoadListView recycleview;
    private Oil_Adapter adapter;
    private List<Gas_Bean.DataBean> dataBeanList = new ArrayList<>();
    private int page = 1;
    private int pageSize = 16;
    /**
     * Filter state sent with each search: order is a sort code, type is the fuel-type label text
     * and directly is a brand id. Empty values are left out of the request.
     */
    private String order = "1",type = "92#",directly = "";
    /**
     * Guards onRefresh so that a second swipe inside the refresh window starts no new requests.
     */
    private boolean isRefresh;
    /**
     * These stay 0 until a Gas_Search broadcast arrives, and getDataFromService refuses to search
     * while either one is not positive.
     */
    private float lat,lng;
    private String address;
    private Gas_BroCast broCast;
    private Gson gson;
    /**
     * Filled by getOilType and read by onClick to decide whether the type and brand popups can
     * open. They stay null until that request succeeds.
     */
    private List<OilType_Bean.DataBean.TypeBean> typeBeans;
    private List<OilType_Bean.DataBean.BrandBean> brandBeans;
    private TextView tx_gas_type,tx_locat,tx_brand_type;
    private View view_line;

    @Override
    public void initVariables() {
    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gson = new Gson();
        View view = inflater.inflate(R.layout.fragment_locat,null);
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

        // Makes this fragment the receiver of the oilSel callbacks fired when a popup choice is
        // made.
        PopuWindow_oil_Util.setCallBack(this);

        regis_bro();
        getOilType();
    }

    /**
     * Fetches the fuel-type and brand lists for the filter popups. Only code 1 with a non-null
     * data object replaces typeBeans and brandBeans; errors and other codes keep whatever was
     * loaded before.
     */
    private void getOilType(){

        Http_Request.post_Data("GasInfo", "getTypeList", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    if(code == 1){
                        OilType_Bean type_bean = gson.fromJson(res,OilType_Bean.class);
                        OilType_Bean.DataBean dataBean = type_bean.getData();
                        if(dataBean!=null){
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

    private void regis_bro(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Gas_Search");
        broCast = new Gas_BroCast();
        // The receiver is registered on the activity, so onDestroy must unregister it or it would
        // outlive this fragment.
        getActivity().registerReceiver(broCast,intentFilter);
    }

    @Override
    public void onRefresh() {
        // A refresh starts only when none is in progress. Without a network connection the spinner
        // is dropped at once and the flag cleared.
        if(!isRefresh){
            isRefresh = true;
            if(!NetWorkUtils.isNetWorkAvailable(getActivity())){
                swipeLayout.setRefreshing(false);
                isRefresh = false;
            }else{
                // Restarts at the first page and reloads both the station list and the filter
                // lists.
                page = 1;
                getDataFromService();
                getOilType();
                // The spinner and flag are reset on a fixed 1500 ms timer rather than when the
                // requests finish, so the indicator can stop before the data arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        isRefresh = false;
                    }
                },1500);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.rel_gas_type:
                if(typeBeans!=null && typeBeans.size()>0){
                    // The popup height is an integer fraction of the display height; for example,
                    // a 1920-pixel display gives 1920 * 1 / 3 = 640 for the type list.
                    int hei = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    int h = hei * 1 / 3;
                    PopuWindow_oil_Util.showPopuWindow_Tab(getActivity(),view_line,tx_gas_type,typeBeans,h);
                }else{
                    toast("暂无分类");
                }
                break;

            case R.id.rel_locat:
                int hei = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                // The sort popup gets a quarter of the height; for example, 1920 * 1 / 4 = 480.
                int h = hei * 1 / 4;
                PopuWindow_oil_Util.showPopuWindow_Locat(getActivity(),view_line,tx_locat,h);
                break;

            case R.id.rel_brand_type:
                if(brandBeans!=null && brandBeans.size()>0){
                    int hei_brand = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    int h_brand = hei_brand * 1 / 4;
                    PopuWindow_oil_Util.showPopuWindow_Brand(getActivity(),view_line,tx_brand_type,brandBeans,h_brand);
                }else{
                    toast("暂无分类");
                }
                break;
        }
    }

    /**
     * Called after a type or sort choice. It reads the labels now shown in tx_gas_type and
     * tx_locat back into type and order. A sort label that matches none of the three strings
     * leaves order unchanged (for example, still "1" from its start value). The search then
     * restarts at page 1.
     */
    @Override
    public void oilSel() {

        type = tx_gas_type.getText().toString();

        String locat_code = tx_locat.getText().toString();

        if(!TextUtils.isEmpty(locat_code)){

            if(locat_code.equals(getString(R.string.oil_order_1))){
                order = "0";
            }else if(locat_code.equals(getString(R.string.oil_order_2))) {
                order = "1";
            }else if(locat_code.equals(getString(R.string.oil_order_3))){
                order = "2";
            }
        }
        page = 1;
        getDataFromService();
    }

    /**
     * A brand choice stores the brand id in directly and restarts the search at page 1.
     */
    @Override
    public void oilSel(int id) {
        directly = String.valueOf(id);
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoad() {
        // page is advanced before the request and stepped back only in onError.
        page ++;
        getDataFromService();
    }

    public class Gas_BroCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            String act = intent.getAction();

            if(TextUtils.isEmpty(act)){
                return;
            }

            if(act.equals("Gas_Search")){

                // Missing float extras default to 0, which makes getDataFromService stop with a
                // toast instead of searching.
                lat = intent.getFloatExtra("lat",0f);
                lng = intent.getFloatExtra("lng",0f);
                address = intent.getStringExtra("address");
                page = 1;
                getDataFromService();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // broCast is non-null only after regis_bro ran, which means loadData was reached.
        if(broCast!=null){
            getActivity().unregisterReceiver(broCast);
        }
    }

    private void getDataFromService(){

        // If either coordinate is missing or not positive, the method shows a toast and returns
        // before building any request.
        if(lat <= 0 || lng <= 0){
            toast(getString(R.string.gas_station_search_locat));
            return;
        }

        // page and each are sent every time. Optional filters are added only when non-empty, so an
        // empty directly means no brand filter.
        HashMap<String,String> map = new HashMap<>();
        map.put("page",String.valueOf(page));
        map.put("each",String.valueOf(pageSize));
        if(!TextUtils.isEmpty(order)){
            map.put("order",order);
        }

        if(!TextUtils.isEmpty(type)){
            map.put("type",type);
        }

        if(!TextUtils.isEmpty(directly)){
            map.put("directly",directly);
        }

        // The coordinates are sent as Float strings; for example, 31.2f becomes "31.2".
        map.put("lat",String.valueOf(lat));
        map.put("lng",String.valueOf(lng));

        if(!TextUtils.isEmpty(address)){
            map.put("address",address);
        }

        Http_Request.post_Data("GasInfo", "search", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                // Steps back onLoad's increment so the next pull-up requests the same page again.
                page--;
                recycleview.loadComplete();
            }

            @Override
            public void onResponse(String res) {

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    if(code == 1){
                        Gas_Bean gas_bean = gson.fromJson(res,Gas_Bean.class);
                        // dataBeanList is overwritten with only this page's rows, while the
                        // adapter holds the rows accumulated so far.
                        dataBeanList = gas_bean.getData();

                        // A non-empty page 1 replaces the rows and later pages are appended. An
                        // empty page 1 clears the list, while an empty later page leaves it as it
                        // is.
                        if(dataBeanList!=null && dataBeanList.size() > 0){

                            if(page == 1){
                                //下拉刷新设置数据
                                adapter.setData(dataBeanList);
                            }else{
                                //上拉加载
                                adapter.addData(dataBeanList);
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            //清空数据
                            if(page == 1){
                                adapter.clean();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after each parsed response and after a JSONException, releasing the list's
                // loading state.
                recycleview.loadComplete();
            }
        });
    }

    @Override
    public void initListener() {

    }

    /**
     * Shows a short toast only while the fragment is attached, because Toast needs a Context and
     * getActivity() returns null after detach.
     */
    protected void toast(CharSequence msg){
        if(getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
