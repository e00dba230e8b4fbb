/*
 * Shows the orders not yet accepted, loaded from the getStartOrder endpoint, in a pull-to-refresh
 * list, and lets the user accept or open each one. loadData wires the list, adapter, scroll
 * listener and refresh layout, then fetches once; onRefresh fetches again. Accepting an order goes
 * through the adapter's CallBack into get and getOrder. Opening an order goes through
 * onActivityResult. Both remove the row from beanList at a stored index, so beanList has to keep
 * the same order as the rows on screen.
 */
package com.meltadex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.activity.Clothes_DLOrderActivity;
import com.meltadex.adapter.DL_ClothseWj_Adapter;
import com.meltadex.entity.Clothes_Bean;
import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.MD5;
import com.meltadex.tools.NetWorkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

//获取未接单列表
public class DL_Clothes_Fragment_Wj extends BaseFragment implements DL_ClothseWj_Adapter.CallBack, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Category id from the fragment arguments, sent as the cid parameter; getData_wj rewrites an
     * empty or "-1" value to "" before every request.
     */
    private String code;
    private Gson gson;
    private UserConfig userconfig;
    private ListView load_view;
    private DL_ClothseWj_Adapter adaptr;
    /**
     * Backing list for row lookups by position; a successful fetch with data replaces this
     * reference instead of filling the old list.
     */
    private List<Clothes_Bean.DataBean> beanList = new ArrayList<>();
    private TextView tx_txt;
    /**
     * Index of the row last opened by tap, kept so that onActivityResult can remove that row when
     * the detail screen reports success.
     */
    private int po;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Guard against overlapping refreshes: set when a refresh starts and cleared either at once
     * (no network) or by the delayed runnable in onRefresh.
     */
    private boolean isRefresh;

    @Override
    public void initVariables() {

    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_clothes_frag, null);
        userconfig = UserConfig.instance();
        gson = new Gson();
        return view;
    }

    @Override
    public void loadData(View view) {
        // getArguments() must have been set by whoever created this fragment, otherwise this call
        // has no bundle to read.
        code = getArguments().getString("code");

        load_view = (ListView) view.findViewById(R.id.load_view);
        adaptr = new DL_ClothseWj_Adapter(getActivity());
        adaptr.setCallback(this);
        load_view.setAdapter(adaptr);
        // The scroll listener switches the SwipeRefreshLayout on and off, so pulling down
        // refreshes only when the list is already at its top.
        load_view.setOnScrollListener(new ScrollyListener());
        tx_txt = (TextView) view.findViewById(R.id.tx_txt);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        swipeLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新

        load_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                po = position;
                Clothes_Bean.DataBean dataBean = beanList.get(position);
                // Request code 10 is matched in onActivityResult; the "isWJ" flag tells the detail
                // activity that the order comes from this not-yet-accepted list.
                startActivityForResult(new Intent(getActivity(), Clothes_DLOrderActivity.class).putExtra("bean", dataBean).putExtra("isWJ", true), 10);
            }
        });
        getData_wj();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 11 from request 10 counts as the order having been taken, and then the
        // row at po is dropped locally without a refetch.
        if (requestCode == 10 && resultCode == 11) {
            beanList.remove(po);
            if (adaptr != null) {
                adaptr.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getData_wj() {
        // Null, empty and "-1" all become "" so the server gets an empty cid instead of a sentinel
        // value.
        if (TextUtils.isEmpty(code) || code.equals("-1")) {
            code = "";
        }

        // The sign is the MD5 of the action name, the login name and the shared key joined with no
        // separator; getOrder builds its sign the same way with its own action name.
        String md5 = MD5.toMD5("getStartOrder" + userconfig.SJlogin_name + Configure.sign_key);
        OkHttpUtils.post().url("http://app.shop.example/api/Yorder/getStartOrder")
                .addParams("login_name", userconfig.SJlogin_name)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5)
                .addParams("cid", code)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                String message = e.toString();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int i = jsonObject.getInt("code");
                    // Server code 1 means success; any other code clears the list and shows the
                    // empty-state text.
                    if (i == 1) {
                        Clothes_Bean clothes_bean = gson.fromJson(response, Clothes_Bean.class);
                        List<Clothes_Bean.DataBean> dataBeanList = clothes_bean.getData();
                        // A success with null or empty data changes nothing, so rows from an
                        // earlier load stay visible and the empty text keeps its last visibility.
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            tx_txt.setVisibility(View.GONE);
                            beanList = dataBeanList;
                            adaptr.setData(beanList);
                            adaptr.notifyDataSetChanged();
                        }
                    } else {
                        beanList.clear();
                        adaptr.notifyDataSetChanged();
                        tx_txt.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    String message = e.toString();
                }

            }
        });
    }

    @Override
    public void initListener() {

    }

    /**
     * Adapter callback for accepting the order at row po; it only goes on when the bean exists and
     * carries a non-empty id.
     */
    @Override
    public void get(int po) {
        Clothes_Bean.DataBean dataBean = beanList.get(po);
        if (dataBean != null) {
            String id = dataBean.getId();
            if (!TextUtils.isEmpty(id)) {
                getOrder(id, po);
            }
        }
    }

    /**
     * Posts the accept request; po is final so the response callback can remove the same row
     * later.
     */
    private void getOrder(String id, final int po) {
        String md5 = MD5.toMD5("setAgentOrder" + userconfig.SJlogin_name + Configure.sign_key);
        OkHttpUtils.post().url("http://app.shop.example/api/Yorder/setAgentOrder")
                .addParams("login_name", userconfig.SJlogin_name)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5)
                .addParams("id", id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int i = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // The server's msg is shown for success and failure alike; only code 1 removes
                    // the row.
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    if (i == 1) {
                        beanList.remove(po);
                        if (adaptr != null) {
                            adaptr.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Lets the swipe gesture start only at the top of the list, so that in any other position a
     * downward drag scrolls the list.
     */
    public class ScrollyListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firstVisibleItemView = load_view.getChildAt(firstVisibleItem);
            // Top means the first adapter item is visible and its view either isn't laid out yet
            // (null) or sits flush at offset 0; a partly scrolled first row disables refresh.
            if (firstVisibleItem == 0 && (firstVisibleItemView == null || firstVisibleItemView.getTop() == 0))
            {
                if (swipeLayout != null){swipeLayout.setEnabled(true);}
            } else {
                if (swipeLayout != null){swipeLayout.setEnabled(false);}
            }
        }
    }

    @Override
    public void onRefresh() {
        // Repeated pull gestures while a refresh is running are ignored until isRefresh is
        // cleared.
        if (!isRefresh) {
            isRefresh = true;
            if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
                isRefresh = false;
                swipeLayout.setRefreshing(false);
            } else {

                getData_wj();

                // The spinner is hidden after a fixed 2000 ms whether or not the fetch has
                // answered, because the response callback never touches the refresh state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        isRefresh = false;
                    }
                }, 2000);
            }
        }
    }
}
