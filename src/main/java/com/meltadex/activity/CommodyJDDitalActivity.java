package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.entity.JinDMeuaGoodsBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 京东/拼多多商品详情: extra "goodIds", 由 GetJinDGoodsDital 读取; "领券购买" 取 GetJinDGoodsquan 的链接在 QuanLinkActivity 打开.
 */
public class CommodyJDDitalActivity extends BaseActivity implements View.OnClickListener {

    private CommodyJDDitalActivity instance;
    private AppActionImpl app;
    private String goodIds;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        app = new AppActionImpl(instance);
        goodIds = getIntent().getStringExtra("goodIds");
        setContentView(R.layout.all_commody_dital);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tx_get_quan).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        app.GetJinDGoodsDital(goodIds, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("code") == 1) {
                        JinDMeuaGoodsBean.GoodsDataBean bean = new Gson().fromJson(jsonObject.getJSONObject("data").toString(),
                                JinDMeuaGoodsBean.GoodsDataBean.class);
                        if (!TextUtils.isEmpty(bean.getPicUrl())) {
                            Picasso.with(instance).load(bean.getPicUrl()).into((ImageView) findViewById(R.id.img));
                        }
                        ((TextView) findViewById(R.id.tx_title)).setText(bean.getSkuName());
                        ((TextView) findViewById(R.id.tx_price)).setText((UserConfig.instance().isJD ? "京东价 ¥" : "拼多多价 ¥") + bean.getWlPrice());
                        ((TextView) findViewById(R.id.tx_quan)).setText("可抵扣 ¥" + bean.getDiscount());
                        ((TextView) findViewById(R.id.tx_sales)).setText(bean.getSales() + " 人已买");
                    } else {
                        Toast.makeText(instance, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(instance, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getQuan() {
        app.GetJinDGoodsquan(goodIds, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("code") == 1) {
                        String link = jsonObject.getJSONObject("data").getString("link");
                        startActivity(new Intent(instance, QuanLinkActivity.class).putExtra("goodsid", link).putExtra("title", "领券购买"));
                    } else {
                        Toast.makeText(instance, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(instance, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tx_get_quan:
                getQuan();
                break;
        }
    }
}
