/*
 * Shows one category's coupon goods in a grid, loading pages through
 * AppActionImpl.GetTBListCommody and appending each page as the user scrolls to the bottom. The
 * category id comes from the arguments and is also the broadcast action the receiver listens for
 * while the fragment is resumed. A sort change resets page, list and adapter, then reloads from
 * page 1. getGoods drops any reply whose order or page no longer match the current state. allList
 * mirrors the adapter's rows so a tapped grid position maps to its item.
 */
package com.meltadex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltadex.R;
import com.meltadex.activity.AllCommodyDitalActivity;
import com.meltadex.adapter.SuperSearch_Adapter;
import com.meltadex.entity.CommodyList;
import com.meltadex.net.AppActionImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个分类(参数 "TBId")的优惠券商品, 滑到底加载下一页. 排序由 MeuaGoods_Activity 以 action 为 TBId
 * 的广播送来, "data" 为 popular/sales/price1/price2/offer/offer2, 换序后从第一页重新加载.
 */
public class TB_AllFragment extends BaseFragment implements AbsListView.OnScrollListener {
    private AppActionImpl app;
    private Gson gson;
    private String TBId;
    /**
     * Sort key sent with every request; only LoadBrocast changes it.
     */
    private String order = "popular";
    /**
     * page is 1-based and only onScroll advances it; size is the page length and also tells a full
     * page from the last one.
     */
    private int page = 1, size = 10;
    /**
     * isLoading blocks a second request while one is in flight; hasMore turns false on a short
     * page or on a server error code.
     */
    private boolean isLoading, hasMore = true;
    private SuperSearch_Adapter adapter;
    private List<CommodyList.Data> allList = new ArrayList<>();
    private LoadBrocast loadBrocast;
    /**
     * Tracks registration so that onResume and onPause never register or unregister the receiver
     * twice.
     */
    private boolean mReceiverTag = false;

    @Override
    public void initVariables() {

    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = new AppActionImpl(getActivity());
        gson = new Gson();
        Bundle bundle = getArguments();
        if (bundle != null) {
            TBId = bundle.getString("TBId");
        }
        return inflater.inflate(R.layout.tb_all_frag, null);
    }

    @Override
    public void loadData(View view) {
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        adapter = new SuperSearch_Adapter(getActivity());
        gridview.setAdapter(adapter);
        gridview.setOnScrollListener(this);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // allList holds the same rows in the same order as the adapter, so the grid
                // position picks the tapped item's id.
                startActivity(new Intent(getActivity(), AllCommodyDitalActivity.class).putExtra("gid", allList.get(position).getId()));
            }
        });
        // Without a category id nothing is requested, and the empty grid never triggers a load
        // from onScroll either.
        if (!TextUtils.isEmpty(TBId)) {
            getGoods();
        }
    }

    @Override
    public void initListener() {

    }

    private void getGoods() {
        // Set before the request goes out, so a scroll event during the wait cannot start a second
        // load.
        isLoading = true;
        // The order and page of this request are captured here for the staleness check when the
        // reply arrives.
        final String forOrder = order;
        final int forPage = page;
        app.GetTBListCommody(TBId, page, size, order, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // 已换序的旧回复不要
                if (!forOrder.equals(order) || forPage != page) {
                    return;
                }
                // Only a current reply clears isLoading; a stale one has already returned above.
                isLoading = false;
                try {
                    if (jsonObject.getInt("code") == 1) {
                        List<CommodyList.Data> list = gson.fromJson(jsonObject.getJSONArray("data").toString(),
                                new TypeToken<List<CommodyList.Data>>() {}.getType());
                        // A full page, e.g. 10 items for size 10, may have a successor; 7 items
                        // marks the last page and stops further scroll loads.
                        hasMore = list.size() == size;
                        // Both lists get the same rows, which keeps them parallel for the click
                        // handler.
                        allList.addAll(list);
                        adapter.addData(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any code other than 1 stops paging and shows the server's msg text.
                        hasMore = false;
                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Clearing the flag lets the next scroll to the bottom request again.
                isLoading = false;
                Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible item reaches the end: first 12 plus 8 visible against a
        // total of 20 gives 20 ≥ 20. totalItemCount > 0 keeps an empty grid from loading.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading && hasMore) {
            // The page is advanced before getGoods reads it, so the request asks for the next
            // page.
            page++;
            getGoods();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mReceiverTag) {
            mReceiverTag = true;
            loadBrocast = new LoadBrocast();
            // The action is the category id, so only broadcasts meant for this category reach this
            // fragment.
            getActivity().registerReceiver(loadBrocast, new IntentFilter(TBId));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReceiverTag) {
            mReceiverTag = false;
            // Unregistered on pause, so sort changes are received only while the fragment is
            // resumed.
            getActivity().unregisterReceiver(loadBrocast);
        }
    }

    /**
     * 排序广播: 与当前排序相同时保留已加载的商品
     */
    public class LoadBrocast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("data");
            // An empty or unchanged order is ignored and the loaded goods stay; only a new order
            // resets paging.
            if (!TextUtils.isEmpty(code) && !code.equals(order)) {
                order = code;
                page = 1;
                hasMore = true;
                allList.clear();
                // allList is cleared and the adapter is handed an empty list before notifying, so
                // the grid empties before page 1 of the new order arrives.
                adapter.getData(new ArrayList<CommodyList.Data>());
                adapter.notifyDataSetChanged();
                // This page-1 reply passes the staleness check because order and page now match
                // it, while replies still in flight for the old order are dropped.
                getGoods();
            }
        }
    }
}
