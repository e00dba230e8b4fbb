/*
 * Shows a paged list of nearby merchants for one merchant category code passed in the launching
 * Intent, with three tabs that change how the same query is sorted. initViews reads the code and
 * builds the request helper, then loadData wires up the views and sends the first request. Every
 * request goes through getAllSj, which reads the shared page and state fields and appends the
 * results to both dataList and the adapter. Tab clicks reset page to 1 and clear both lists before
 * requesting, while the list's load-more callback only advances page, so both lists grow together
 * and a clicked position indexes dataList directly.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.SJ_ListAdapeter;
import com.meltadex.entity.AllNearSjBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;
import com.meltadex.ui.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**商家分类-点击的分类列表
 *
 */
public class Sj_Meua_ListActivity extends BaseActivity implements View.OnClickListener, LoadListView.ILoadListener {
    private ImageView img_back;
    private TextView tx_sj_hot;
    private TextView tx_sj_locat;
    private TextView tx_sj_coupon;
    private LoadListView loadView;
    private SJ_ListAdapeter adapter;
    private AppActionImpl app;
    /**
     * Page numbers start at 1; onLoad increments this before each further request, and every tab
     * click resets it to 1.
     */
    private int page = 1;
    private int page_size = 10;
    /**
     * Sort mode sent to the server: "hot", "near" or "coupon", set by the three tabs in onClick.
     */
    private String state = "hot";
    private UserConfig userConfig;
    /**
     * Mirrors the adapter's rows and is used only to look up the clicked merchant's id, so it must
     * be cleared and appended in step with the adapter.
     */
    private List<AllNearSjBean.DataBean> dataList = new ArrayList<>();
    private Sj_Meua_ListActivity instance;
    private String sj_code;
    private Gson gson;
    private TextView tx_title;
    /**
     * Holds the three tabs in the order added in loadData, so initView can highlight one and grey
     * out the others.
     */
    private List<TextView> viewList = new ArrayList<>();

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        // May be null or empty when the launcher passes no code; loadData and onLoad then send no
        // request.
        sj_code = getIntent().getStringExtra("SJ_CODE");//获得传入的商家分类code
        setContentView(R.layout.sj_muea_list);
        app = new AppActionImpl(instance);
        gson = new Gson();
        userConfig = UserConfig.instance();
    }

    @Override
    public void loadData() {
        loadView = (LoadListView) findViewById(R.id.loadView);
        loadView.setInterface(this);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tx_sj_hot = (TextView) findViewById(R.id.tx_sj_hot);
        tx_sj_locat = (TextView) findViewById(R.id.tx_sj_locat);
        tx_sj_coupon = (TextView) findViewById(R.id.tx_sj_coupon);

        tx_sj_hot.setOnClickListener(this);
        tx_sj_locat.setOnClickListener(this);
        tx_sj_coupon.setOnClickListener(this);
        viewList.add(tx_sj_hot);
        viewList.add(tx_sj_locat);
        viewList.add(tx_sj_coupon);
        adapter = new SJ_ListAdapeter(instance);
        loadView.setAdapter(adapter);
        loadView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps before any data has arrived; a failed lookup, such as a position
                // outside dataList, shows the toast instead of crashing.
                if (dataList.size() > 0) {
                    try {
                        String SjId = dataList.get(position).getId();
                        startActivity(new Intent(instance, SJ_DatilInfo_Activity.class).putExtra("SjId", SjId));
                    } catch (Exception es) {
                        Toast.makeText(instance, "跳转异常", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        tx_title = (TextView) findViewById(R.id.tx_title);
        //如果传过来的商家code为非空
        if (!TextUtils.isEmpty(sj_code)) {
            tx_title.setText(sj_code);
            getAllSj(state, sj_code);
        }
    }

    // 获得附近商家数据
    private void getAllSj(String state, String sj_code) {
        // Sends the current page, a page size of 10, the location and region fields from
        // UserConfig, the sort state and the category code.
        app.nearTrader(page, page_size, userConfig.lnt, userConfig.lat, userConfig.sheng, userConfig.shi, userConfig.xian, state, sj_code, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Only code 1 counts as success; any other code shows the server's msg.
                    if (code == 1) {
                        AllNearSjBean bean = gson.fromJson(jsonObject.toString(), AllNearSjBean.class);
                        List<AllNearSjBean.DataBean> data = bean.getData();
                        // An empty page adds nothing, so the list just stops growing; for example,
                        // if page 3 returns zero rows, the 20 rows from pages 1 and 2 stay on
                        // screen.
                        if (data.size() > 0) {
                            dataList.addAll(data);
                            adapter.addList(data);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a success, a failure code or a parse error alike, so the load-more
                // footer is released in each case; the error listener does the same for network
                // failures.
                loadView.loadComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadView.loadComplete();
            }
        });
    }

    @Override
    public void onLoad() {
        // page is advanced only when a code exists, so a screen without a category never requests
        // more.
        if (!TextUtils.isEmpty(sj_code)) {
            page++;
            getAllSj(state, sj_code);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.tx_sj_hot:
                // Each tab runs the same reset: highlight itself, empty both lists, refresh the
                // list, set page back to 1, then request with the new state.
                initView(tx_sj_hot);
                dataList.clear();
                adapter.clean();
                adapter.notifyDataSetChanged();
                page = 1;
                state = "hot";
                getAllSj(state, sj_code);
                break;
            case R.id.tx_sj_locat:
                initView(tx_sj_locat);
                dataList.clear();
                adapter.clean();
                adapter.notifyDataSetChanged();
                page = 1;
                state = "near";
                getAllSj(state, sj_code);

                break;
            case R.id.tx_sj_coupon:
                initView(tx_sj_coupon);
                dataList.clear();
                adapter.clean();
                adapter.notifyDataSetChanged();
                page = 1;
                state = "coupon";
                getAllSj(state, sj_code);
                break;

        }
    }

    /**
     * Compares each registered tab with the chosen one, gives the match the orange colour and
     * turns all the others grey.
     */
    private void initView(TextView txView) {
        for (TextView view : viewList) {
            if (txView.equals(view)) {
                view.setTextColor(getResources().getColor(R.color.oriange_));
            } else {
                view.setTextColor(getResources().getColor(R.color.gray_del));
            }
        }
    }
}
