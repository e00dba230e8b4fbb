/*
 * Shows a grid of goods for one menu id (JDId, taken from the arguments), loading 14 items per
 * page into a grid inside a scroll view. JDId doubles as the broadcast action. Reaching the bottom
 * of the scroll view sends a broadcast without data, which loads the next page; a broadcast
 * carrying "data" switches the category code, clears the list and restarts at page 1. The receiver
 * is registered in onResume and unregistered in onPause, with mReceiverTag tracking its state. The
 * sorts counter makes replies to requests sent before a category switch get dropped.
 */
package com.meltadex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.activity.CommodyJDDitalActivity;
import com.meltadex.adapter.JDGoodsAdapter;
import com.meltadex.custom.MyGridview;
import com.meltadex.entity.JinDMeuaGoodsBean;
import com.meltadex.net.AppActionImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JD_AllFragment extends BaseFragment {
    private AppActionImpl app;
    private Gson gson;
    private LoadBrocast loadBrocast;
    /**
     * page is 1-based and size is the number of items per request.
     */
    private int page = 1, size = 14;
    /**
     * An empty code means no category filter; the broadcast value "no" maps to empty.
     */
    private String JDCode = "";
    /**
     * Also the broadcast action; when it is empty, no receiver is registered and no initial load
     * runs.
     */
    private String JDId;
    /**
     * Counts category switches; each request records the count it was sent under.
     */
    private int sorts; // 换分类的次数: 换分类前发出的请求, 其回复不再加入列表
    private JDGoodsAdapter jdAdapter;
    /**
     * Kept in step with the adapter so that a clicked position indexes the right item; both are
     * cleared and appended together.
     */
    private List<JinDMeuaGoodsBean.GoodsDataBean> AllJdBean = new ArrayList<JinDMeuaGoodsBean.GoodsDataBean>();
    private MyGridview gridview;
    private ViewPager viewpage;
    private LinearLayout ll_tag;
    private boolean mReceiverTag = false;   //广播接受者标识

    /**
     * what 0 shows a no-data toast, 1 moves the ViewPager to the Integer page in obj, and 2 shows
     * a network-error toast.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    //切换页卡
                    int page = (Integer) msg.obj;
                    viewpage.setCurrentItem(page);
                    break;
                case 2:
                    Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    @Override
    public void initVariables() {

    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = new AppActionImpl(getActivity());
        gson = new Gson();
        Bundle bundle = getArguments();
        if (bundle != null) {
            JDId = bundle.getString("JDId");

        }
        View view = inflater.inflate(R.layout.jd_all_frag, null);
        return view;
    }

    @Override
    public void loadData(View view) {
        viewpage = (ViewPager) view.findViewById(R.id.viewpage);
        ll_tag = (LinearLayout) view.findViewById(R.id.ll_tag);
        gridview = (MyGridview) view.findViewById(R.id.gridview);
        gridview.setFocusable(false);
        jdAdapter = new JDGoodsAdapter(getActivity());
        gridview.setAdapter(jdAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception, such as a position past the end of AllJdBean, is swallowed, so
                // the click does nothing.
                try {
                    JinDMeuaGoodsBean.GoodsDataBean bean = AllJdBean.get(position);
                    if (bean != null) {
                        String goodsId = bean.getSkuId();
                        if (!TextUtils.isEmpty(goodsId)) {
                            startActivity(new Intent(getActivity(), CommodyJDDitalActivity.class).putExtra("goodIds", goodsId));
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        // 滑到底部: 发出不带 data 的广播, 加载下一页
        ((NestedScrollView) view.findViewById(R.id.scroll_view)).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires on a downward scroll that reaches the bottom; for example, with a viewport
                // of 1000 and content of 3000, scrollY 2000 triggers it, and so does each later
                // downward event there.
                if (scrollY > oldScrollY && scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight()) {
                    // With no extras, LoadBrocast takes the next-page branch for the current
                    // category.
                    getActivity().sendBroadcast(new Intent(JDId));
                }
            }
        });
        if (!TextUtils.isEmpty(JDId)) {
            // The first page loads with the initial empty category code.
            getJinDMeuaGoods(JDCode);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume relies on mReceiverTag to avoid registering twice.
        regieBrocast();
    }


    /**
     * 注册广播
     */
    private void regieBrocast() {
        // 判断广播接受者是否注册，没注册先注册
        if (!mReceiverTag && !TextUtils.isEmpty(JDId)) {
            mReceiverTag = true;
            IntentFilter inten = new IntentFilter();
            inten.addAction(JDId);
            loadBrocast = new LoadBrocast();
            getActivity().registerReceiver(loadBrocast, inten);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onUnBindReceiver();
    }

    /**
     * 取消广播接受者的注册
     */
    private void onUnBindReceiver() {
        if (mReceiverTag) {
            if (loadBrocast != null) {
                try {
                    // The tag is cleared before unregistering, so it ends up false even if
                    // unregisterReceiver throws IllegalArgumentException.
                    mReceiverTag = false;
                    getActivity().unregisterReceiver(loadBrocast);
                } catch (IllegalArgumentException e) {
                }
            }
        }
    }


    /**
     * 获取所有商品数据
     */
    private void getJinDMeuaGoods(String JDCode) {
        // Captures the switch count at send time for the check in the reply.
        final int sort = sorts;
        app.GetJinDMeuaGoods(page, size, JDCode, JDId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    // A reply is dropped if its code is not 1 or if a category switch happened
                    // after it was sent.
                    if (code == 1 && sort == sorts) {
                        JinDMeuaGoodsBean jinDMeuaGoodsBean = gson.fromJson(jsonObject.toString(), JinDMeuaGoodsBean.class);
                        List<JinDMeuaGoodsBean.GoodsDataBean> jdBean = jinDMeuaGoodsBean.getData();
                        if (jdBean != null && jdBean.size() > 0) {
                            // Both lists append the same items in the same order, keeping click
                            // positions aligned with the grid.
                            AllJdBean.addAll(jdBean);

                            jdAdapter.addList(jdBean);
                            jdAdapter.notifyDataSetChanged();
                        }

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

    }


    /**
     * 自定义广播接收者
     */
    public class LoadBrocast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            if (!TextUtils.isEmpty(act) && act.equals(JDId)) {
                // A non-empty "data" extra means a category change; otherwise the broadcast asks
                // for the next page.
                if (!TextUtils.isEmpty(intent.getStringExtra("data"))) {
                    String code = intent.getStringExtra("data");
                    if (code.equals("no")) {
                        JDCode = "";
                    } else {
                        JDCode = code;
                    }
                    AllJdBean.clear();
                    if (jdAdapter != null) {
                        jdAdapter.clear();
                    }
                    // 新分类从第一页开始加载
                    page = 1;
                    // Makes any reply still in flight for the old category fail the sort == sorts
                    // check.
                    sorts++;
                    getJinDMeuaGoods(JDCode);
                } else {
                    ++page;
                    getJinDMeuaGoods(JDCode);
                }
            }
        }
    }
}
