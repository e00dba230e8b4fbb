/*
 * Shows the user's gas orders in a paged list with pull-to-refresh and load-more. Each request
 * sends the current page and a fixed page size of 20; refresh resets the page to 1 and load-more
 * advances it. The reply callback compares the page it was sent for with the current page,
 * dropping replies overtaken by a refresh, and the error callback steps a failed later page back.
 * A first-page reply replaces the adapter's rows, while later pages are appended.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.Gas_Order_Adapter;
import com.meltadex.base.Http_Request;
import com.meltadex.entity.Gas_Order;
import com.meltadex.tools.NetWorkUtils;
import com.meltadex.ui.LoadListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 订单
* */
public class Gas_Station_Order_Activity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadListView.ILoadListener {

    private Gas_Station_Order_Activity instance;
    private Gson mGson;
    private SwipeRefreshLayout swipeLayout;
    private LoadListView load_listview;
    /**
     * Blocks a second refresh while one is running; it is cleared after the delay, or at once when
     * there is no network.
     */
    private boolean isRefresh;
    private Gas_Order_Adapter adapter;

    /**
     * Pages count from 1; page 1 replaces the list and any higher page appends.
     */
    private int page = 1, pagesize = 20;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        mGson = new Gson();
        setContentView(R.layout.gas_order_lay);

    }

    @Override
    public void loadData() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        load_listview = (LoadListView) findViewById(R.id.load_listview);
        load_listview.setInterface(this);

        // The adapter starts empty and the first getOrder call fills it with page 1.
        adapter = new Gas_Order_Adapter(instance);
        load_listview.setAdapter(adapter);
        getOrder();
    }

    private void getOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pagesize));
        // Captures the page this request is for; for example, load-more sends page 3, a refresh
        // then sets page to 1, and the late page-3 reply is dropped because 3 differs from 1.
        final int sent = page;
        Http_Request.post_Data("GasInfo", "order", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                // loadComplete runs in both callbacks before any check, so it happens even for
                // replies that are then dropped.
                load_listview.loadComplete();
                // For example, if page 3 fails, page goes back to 2 and the next load asks for 3
                // again; a failed page 1 stays 1.
                if (sent == page && page > 1) page--; // the failed page is asked again on the next load
            }

            @Override
            public void onResponse(String res) {
                load_listview.loadComplete();
                if (sent != page) return; // a later page's reply that came after a refresh
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getInt("code") == 1) {
                        Gas_Order gas_order = mGson.fromJson(res, Gas_Order.class);
                        List<Gas_Order.DataBean> dataBeanList = gas_order.getData();
                        // An empty or missing list leaves the adapter untouched.
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            if (page == 1) {
                                adapter.setData(dataBeanList);
                            } else {
                                adapter.addData(dataBeanList);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            // Without a network the spinner is stopped and no request is sent.
            if (!NetWorkUtils.isNetWorkAvailable(instance)) {//没有网络
                swipeLayout.setRefreshing(false);
                isRefresh = false;
            } else {
                // Resetting to 1 makes the reply replace the rows instead of appending them.
                page = 1;
                getOrder();
                // The spinner is hidden after a fixed 1500 ms, whether or not the reply has
                // arrived.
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
    public void onLoad() {
        // page is advanced before the request and rolled back when the request fails.
        page++;
        getOrder();
    }

}
