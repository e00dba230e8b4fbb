/*
 * Shows a merchant's commission records as a list that grows one page at a time, with the
 * available amount from UserConfig.effective at the top. loadData wires the LoadListView and
 * requests page 1. Each onLoad from the list advances page and calls getData again. getData posts
 * a signed request with OkHttpUtils, appends non-empty results to rows and hands that list to
 * Income_Adapter.
 */
package com.meltadex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.Income_Adapter;
import com.meltadex.entity.Configure;
import com.meltadex.entity.SJ_InComeBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.MD5;
import com.meltadex.ui.LoadListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家收益界面
 */

public class Sj_Income_Activity extends BaseActivity implements View.OnClickListener, LoadListView.ILoadListener {

    private Context instance;
    private UserConfig userConfig;
    private TextView tx_money, tx_go_getMoney;
    private Income_Adapter adapter;
    private LoadListView loadView;
    /**
     * The 1-based page number sent to the server. onLoad increments it before a fetch, and a
     * failed fetch steps it back.
     */
    private int page = 1;
    private int pageSize = 20;
    // the records of the pages loaded so far; each page is added to them
    private List<SJ_InComeBean.DataBean> rows = new ArrayList<>();

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        userConfig = UserConfig.instance();
        setContentView(R.layout.sj_income_lay);
    }

    @Override
    public void loadData() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tx_money = (TextView) findViewById(R.id.tx_money);

        // Shows whatever effective value UserConfig holds when this screen opens. It is not
        // refreshed here.
        tx_money.setText(userConfig.effective + "元");

        tx_go_getMoney = (TextView) findViewById(R.id.tx_go_getMoney);
        tx_go_getMoney.setOnClickListener(this);

        loadView = (LoadListView) findViewById(R.id.loadView);
        loadView.setInterface(this);

        adapter = new Income_Adapter(instance);
        loadView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        // The sign value is the MD5 of the action name, the login name and Configure.sign_key,
        // joined in that order.
        String md5 = MD5.toMD5("getTraderCommission" + userConfig.SJlogin_name + Configure.sign_key);
        OkHttpUtils.post().url("http://shop.example/api/Yorder/getTraderCommission")
                .addParams("login_name", userConfig.SJlogin_name)
                .addParams("sign", md5)
                .addParams("page", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // This undoes onLoad's increment so the next scroll asks for the same page again.
                // A failed page 3 leaves page at 2, and the next onLoad requests 3.
                page--;
                loadView.loadComplete();
                toast(getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response) {
                // loadComplete is called first, so the list's loading state ends even when the
                // reply is not code 1 or fails to parse.
                loadView.loadComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        Gson gson = new Gson();
                        SJ_InComeBean bean = gson.fromJson(response, SJ_InComeBean.class);
                        List<SJ_InComeBean.DataBean> dataBeens = bean.getData();
                        // An empty or null page adds nothing. Scrolling past the last page
                        // therefore leaves the list unchanged, while page still grows on each
                        // onLoad.
                        if (dataBeens != null && dataBeens.size() > 0) {
                            if (adapter != null) {
                                rows.addAll(dataBeens);
                                // The adapter receives the same growing rows list every time, so
                                // it always holds all pages loaded so far in order.
                                adapter.setData(rows);
                                adapter.notifyDataSetChanged();
                            }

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
            case R.id.tx_go_getMoney:
                startActivity(new Intent(instance, Settle_Cash_activity.class));
                break;

        }
    }


    @Override
    public void onLoad() {
        page++;
        getData();
    }
}
