/*
 * Shows a paged list of coupons for the logged-in user, fetched through AppActionImpl.couponList
 * with a fixed consume value of 1 and 20 items per page. loadData registers this fragment as the
 * listener of both the SwipeRefreshLayout and the LoadListView, then requests the first page.
 * Reaching the end of the list calls onLoad, which advances page and appends the next response to
 * the adapter. Pull-to-refresh clears the adapter, resets page to 1 and fetches again. The shared
 * page counter links these paths, so every request uses whatever value it holds at call time.
 */
package com.meltadex.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.MyCouponAdapter;
import com.meltadex.entity.CouponListBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.NetWorkUtils;
import com.meltadex.ui.LoadListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon_heX_Fragment extends BaseFragment implements LoadListView.ILoadListener, SwipeRefreshLayout.OnRefreshListener {

    private Context instance;
    private SwipeRefreshLayout swipeLayout;


    private UserConfig userConfig;
    private Gson gson;
    private AppActionImpl app;

    private Handler handler;
    /**
     * Page number sent with each request; it starts at 1, onLoad increments it and onRefresh
     * resets it to 1.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Passed unchanged as the consume argument of every couponList request.
     */
    private int consume = 1;
    private MyCouponAdapter adapter;

    private LoadListView my_listview; // 加载listview
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = getActivity();

    }

    @Override
    public void initVariables() {

    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.coupon_has_hex,null);
        userConfig = UserConfig.instance();

        // Handler on the thread that builds the views, used by onRefresh to stop the spinner after
        // a delay.
        handler = new Handler();
        gson = new Gson();

        app = new AppActionImpl(getActivity());
        return view;
    }

    @Override
    public void loadData(View view) {
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),Color.GREEN,Color.BLUE); // 设置样式

        my_listview = (LoadListView)view.findViewById(R.id.my_Listview); //加载更多
        my_listview.setInterface(this); // 设置回调
        adapter = new MyCouponAdapter(getActivity());
        my_listview.setAdapter(adapter);
        getData();
    }

    /**
     * Requests the current page and appends its items to what is already shown, so onRefresh must
     * clear the adapter before calling it.
     */
    private void getData() {
        app.couponList(userConfig.SJlogin_name, consume, page, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Only code 1 is parsed; any other code shows the server's msg as a toast.
                    if (code == 1) {
                        try {
                            CouponListBean bean = gson.fromJson(jsonObject.toString(), CouponListBean.class);
                            List<CouponListBean.DataBean> data = bean.getData();
                            // An empty data array leaves the list untouched, so asking for a page
                            // past the last one adds nothing.
                            if (data.size()>0){
                                adapter.addList(data);
                                adapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                        }
                    } else {
                        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // Runs as soon as the request is queued, not when the response arrives.
        my_listview.loadComplete();
    }

    @Override
    public void initListener() {

    }


    @Override
    public void onLoad() {
        // Example: after the first load page is 1, so the first onLoad asks for page 2 and appends
        // its items below those of page 1.
        page ++;
        getData();
    }

    @Override
    public void onRefresh() {
        // Acts only while the layout reports it is refreshing; with no network the spinner is
        // stopped and the list is left as it is.
        if (swipeLayout.isRefreshing()){
            if (!NetWorkUtils.isNetWorkAvailable(instance)){
                swipeLayout.setRefreshing(false);
            }else {
                if (adapter !=null){
                    adapter.clean();
                    adapter.notifyDataSetChanged();
                }
                page =1;
                getData();
                // The spinner is hidden after a fixed 1.5 s, whether or not the response has
                // arrived by then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                },1500);
            }
        }
    }
}
