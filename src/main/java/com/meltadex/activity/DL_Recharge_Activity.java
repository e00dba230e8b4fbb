/*
 * Lists the recharge packages an agent can buy, shows the agent's balance and starts a purchase.
 * loadData sends two independent requests: getAgentAccount writes data.price into the balance
 * view, and getAgentComdo builds an Agent_Page_Adapter from the product list. When the adapter
 * reports a chosen row through dl_recharge, the item is kept in dataBean_page and agentRechange
 * asks for an order number for its id. go_recharge then passes the item's price and title,
 * together with that order number, to Pay_Way_Activity. Pull-to-refresh repeats both list
 * requests, and isRefresh prevents overlapping refreshes.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.Agent_Page_Adapter;
import com.meltadex.base.Http_Request;
import com.meltadex.entity.Agent_Page_Bean;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.NetWorkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DL_Recharge_Activity extends BaseActivity implements
        View.OnClickListener, Agent_Page_Adapter.DL_Recharge,
        SwipeRefreshLayout.OnRefreshListener{
    private DL_Recharge_Activity instance;
    private TextView tx_balance;
    private UserConfig user;
    private ListView list_view;
    private Gson gson;
    /**
     * True from the start of a refresh until the 1500 ms timer clears it, or at once when offline.
     * A swipe in between is ignored.
     */
    private boolean isRefresh;
    /**
     * The most recently chosen product. go_recharge reads it when the order number arrives, not
     * when agentRechange was sent.
     */
    private Agent_Page_Bean.DataBean  dataBean_page;
    private SwipeRefreshLayout swipeLayout;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        setContentView(R.layout.dl_recharge_lay);
    }

    @Override
    public void loadData() {
        user = UserConfig.instance();
        gson = new Gson();
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tx_balance = (TextView) findViewById(R.id.tx_balance);
        list_view = (ListView) findViewById(R.id.list_view);
        TextView tx_log = (TextView) findViewById(R.id.tx_log);
        tx_log.setOnClickListener(this);



        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        getAgentAccount();
        getAgentComdo();
    }

    //获取产品列表信息
    private void getAgentComdo() {
        Http_Request.post_DL_Data("Combo", "getAgentComdo", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    // The code is checked on the raw JSONObject before Gson parses the whole body.
                    // Any other code leaves the list untouched.
                    if (code == 1) {
                        Agent_Page_Bean agent_page_bean = gson.fromJson(res, Agent_Page_Bean.class);
                        List<Agent_Page_Bean.DataBean> dataBeanList = agent_page_bean.getData();
                        // A null or empty list keeps whatever adapter is already set, so a refresh
                        // that returns nothing still shows the old rows.
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            initList(dataBeanList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initList(List<Agent_Page_Bean.DataBean> dataBeanList) {
        // Each successful load builds a new adapter that replaces the previous one. The adapter
        // gets this activity as its DL_Recharge listener so that its rows can call dl_recharge.
        Agent_Page_Adapter adapter = new Agent_Page_Adapter(instance, dataBeanList);
        adapter.setDl_recharge(this);
        list_view.setAdapter(adapter);
    }

    /**
     * 获取代理商余额,返回值是String
     */
    private void getAgentAccount() {
        Http_Request.post_DL_Data("Combo", "getAgentAccount", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The balance is shown exactly as the server's string. If price is
                        // missing, the previous text stays.
                        if (data.has("price")) {
                            String price = data.getString("price");
                            tx_balance.setText(price);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_log:
                startActivity(new Intent(instance, DL_Recharge_Log_Activity.class));
                break;
        }
    }

    /**
     * 拿到产品Bean
     * @param dataBean
     */
    @Override
    public void dl_recharge(Agent_Page_Bean.DataBean dataBean) {
        // A null item or an empty id stops here, so no order is requested and dataBean_page is
        // only set for a non-null item.
        if (dataBean != null) {
            dataBean_page = dataBean;
            String id = dataBean.getId();
            if (!TextUtils.isEmpty(id)) {
                agentRechange(id);
            }
        }
    }

    /**
     * 获取订单号
     * @param id
     */
    private void agentRechange(String id) {
        HashMap<String, String> map = new HashMap<>();
        // The product id is sent under the key "tid".
        map.put("tid", id);
        Http_Request.post_DL_Data("Combo", "agentRechange", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    int code = json.getInt("code");
                    if (code == 1) {

                        JSONObject jsonObject = json.getJSONObject("data");
                        if (jsonObject.has("order_sn")) {
                            String order_sn = jsonObject.getString("order_sn");
                            // Only a non-empty order_sn opens the payment screen. Every other
                            // outcome, including request errors, ends silently.
                            if (!TextUtils.isEmpty(order_sn)) {
                                go_recharge(order_sn);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void go_recharge(String order_sn) {
        // dataBean_page was set in dl_recharge before agentRechange ran, so it is non-null
        // whenever this is reached.
        String cash = dataBean_page.getPrice();
        String goods_title = dataBean_page.getTitle();
        Bundle bundle = new Bundle();
        bundle.putString("cash", cash);
        // The order number travels under "gid", and isPage is set to true. All four values are
        // wrapped in one Bundle under the extra key "bundle".
        bundle.putString("gid", order_sn);
        bundle.putString("body", goods_title);
        bundle.putBoolean("isPage", true);
        startActivity(new Intent(instance, Pay_Way_Activity.class).putExtra("bundle", bundle));
    }

    @Override
    public void onRefresh() {
        // Re-entrant swipes return at once, so at most one refresh cycle runs at a time.
        if (isRefresh) {
            return;
        }
        isRefresh = true;
        boolean networkAvailable = NetWorkUtils.isNetWorkAvailable(instance);
        // When offline, the spinner is stopped and the flag is cleared immediately, with no
        // requests sent.
        if (!networkAvailable) {
            isRefresh = false;
            swipeLayout.setRefreshing(false);
        } else {
            getAgentAccount();
            getAgentComdo();
            // The spinner stops on a fixed 1500 ms timer, not when the responses come back. It can
            // therefore disappear before the data arrives, or after it.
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
