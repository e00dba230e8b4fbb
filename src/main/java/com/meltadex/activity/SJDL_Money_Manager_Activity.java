/*
 * Shows the merchant's money records in four tabs. The first two tabs load into one ListView
 * through a shared listener: tab 0 lists withdrawal requests parsed into
 * SJ_TiXian_Bean.Tx_DataBean and kept in settles, and tab 1 lists orders. Tabs 2 and 3 put
 * MoneyDetailOneFragment or MoneyDetailFourFragment into fl_page instead. Tapping a withdrawal
 * opens Sj_ReView_detail with that bean, and onResume reloads the current list tab so a reviewed
 * request shows its new status on return.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.entity.SJ_TiXian_Bean;
import com.meltadex.entity.UserConfig;
import com.meltadex.fragment.MoneyDetailFourFragment;
import com.meltadex.fragment.MoneyDetailOneFragment;
import com.meltadex.net.AppActionImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金管理: 商家提现申请的审核(Sj_ReView_detail), 订单明细, 利息记录(MoneyDetailOneFragment),
 * 提现记录(MoneyDetailFourFragment)
 */
public class SJDL_Money_Manager_Activity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private SJDL_Money_Manager_Activity instance;
    private UserConfig userConfig;
    private AppActionImpl app;
    private ListView list_view;
    private ArrayAdapter<String> adapter;
    /**
     * Matches the adapter rows while tab 0 is shown. Tab 1 responses leave it empty, which
     * onItemClick checks.
     */
    private List<SJ_TiXian_Bean.Tx_DataBean> settles = new ArrayList<>();
    private TextView[] tabs;
    /**
     * Current tab index, 0 to 3. It starts at 0, so the first onResume loads withdrawal requests.
     */
    private int tab;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        userConfig = UserConfig.instance();
        app = new AppActionImpl(instance);
        setContentView(R.layout.sjdl_money_manager);
    }

    @Override
    public void loadData() {
        list_view = (ListView) findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(instance, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(this);
        tabs = new TextView[]{(TextView) findViewById(R.id.tx_tab_settle), (TextView) findViewById(R.id.tx_tab_order),
                (TextView) findViewById(R.id.tx_tab_lixi), (TextView) findViewById(R.id.tx_tab_tx)};
        for (TextView t : tabs) {
            t.setOnClickListener(this);
        }
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 审核回来后刷新
        if (tab < 2) {
            showTab(tab);
        }
    }

    private void showTab(int i) {
        // The tab is stored before any request is sent, because listener reads it to decide how to
        // parse rows when the response arrives.
        tab = i;
        for (int j = 0; j < tabs.length; j++) {
            tabs[j].setSelected(i == j);
        }
        list_view.setVisibility(i < 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_page).setVisibility(i < 2 ? View.GONE : View.VISIBLE);
        if (i == 0) {
            app.getTraderSettleInfo(userConfig.SJlogin_name, listener, errorListener);
        } else if (i == 1) {
            // Orders are requested with an empty filter, page 1 and 100 rows.
            app.getDtkOrder(userConfig.SJlogin_name, "", 1, 100, listener, errorListener);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_page,
                    i == 2 ? new MoneyDetailOneFragment() : new MoneyDetailFourFragment()).commit();
        }
    }

    // 提现申请或订单
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            adapter.clear();
            settles.clear();
            JSONArray data = jsonObject.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                // Rows are parsed by the tab current at response time, so a reply that arrives
                // after the user switches tabs is shown in the new tab's format.
                if (tab == 0) {
                    SJ_TiXian_Bean.Tx_DataBean bean = new Gson().fromJson(o.toString(), SJ_TiXian_Bean.Tx_DataBean.class);
                    settles.add(bean);
                    String state = bean.getStatus();
                    adapter.add(bean.getTrader_name() + " / " + bean.getTrader_nickname() + "  " + bean.getBill() + "元  "
                            + ("1".equals(state) ? "审核通过" : "3".equals(state) ? "审核拒绝" : "待审核"));
                } else {
                    adapter.add(o.optString("order_sn") + "  " + o.optString("price") + "元  " + o.optString("create_time"));
                }
            }
            adapter.notifyDataSetChanged();
            // The list is cleared first, so a failed reply shows an empty list together with the
            // server message.
            if (jsonObject.optInt("code") != 1) {
                Toast.makeText(instance, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check stops taps from indexing past settles, for instance when the rows came
        // from an order response.
        if (tab == 0 && position < settles.size()) {
            startActivity(new Intent(instance, Sj_ReView_detail.class).putExtra("bean", settles.get(position)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
            return;
        }
        // Tabs are matched by view identity, so the tapped view's array index is the tab index.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }
}
