/*
 * Shows the logistics status of the order whose number arrives in the "order_sn" intent extra.
 * loadData binds the views and list adapter, then calls getData only when an order number is
 * present. getData posts a signed request through OkHttpUtils. A response with code 1 is parsed by
 * Gson and handed to setViewData, which fills the courier text and waybill label and appends the
 * tracking entries to the adapter.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.WuLiuMsgAdapter;
import com.meltadex.custom.MyList;
import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.entity.WuLiuBean;
import com.meltadex.tools.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class WuLiuMsg_Activityt extends BaseActivity implements View.OnClickListener {

    private ImageView back_btn;
    private WuLiuMsg_Activityt instance;
    private MyList mylist;
    private WuLiuMsgAdapter adapter;
    private TextView express, order_sn;
    private UserConfig userConfig;
    private String order;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // May be null or empty; in that case no request is made and the page keeps its empty
        // layout.
        order = getIntent().getStringExtra("order_sn");
        userConfig = UserConfig.instance();
        instance = this;
        setContentView(R.layout.wuliu_lay);
    }

    @Override
    public void loadData() {
        express = (TextView) findViewById(R.id.express);
        order_sn = (TextView) findViewById(R.id.order_sn);
        mylist = (MyList) findViewById(R.id.mylist);
        adapter = new WuLiuMsgAdapter(instance);
        mylist.setAdapter(adapter);
        // The list is made non-focusable.
        mylist.setFocusable(false);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        if (!TextUtils.isEmpty(order)) {
            getData();
        }
    }

    private void getData() {
        // The signature is the MD5 of the method name, phone, sign key and agent id joined in that
        // order; the order number is sent but not signed.
        String md5 = MD5.toMD5("getWlMarker" + userConfig.phone + Configure.sign_key + Configure.agent_id);
        OkHttpUtils
                .post()
                .url("http://app.shop.example/api/Rebate/getWlMarker")
                .addParams("phone", userConfig.phone)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5)
                .addParams("ord", order)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(final String response) {
                        try {
                            WuLiuBean bean = new Gson().fromJson(response, WuLiuBean.class);
                            if (bean.getCode() == 1) {
                                WuLiuBean.DataBean data = bean.getData();
                                setViewData(data);
                            } else
                                Toast.makeText(WuLiuMsg_Activityt.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                });

    }

    private void setViewData(WuLiuBean.DataBean data) {
        String adss = data.getExpress();
        if (!TextUtils.isEmpty(adss)) {
            express.setText(adss);
        } else {
            express.setText("暂无物流信息");
        }
        // The label uses the order number from the intent, not one returned by the server.
        order_sn.setText("运单号：" + order);
        List<WuLiuBean.DataBean.InfoBean> strList = data.getInfo();
        if (strList != null && strList.size() > 0 && adapter != null) {
            // addData appends, so the entries accumulate across calls; getData runs once per
            // loadData.
            adapter.addData(strList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

}
