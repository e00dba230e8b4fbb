/*
 * Reuses the coupon detail layout, buttons and link listener of AllCommodyDitalActivity for a JD
 * or Pinduoduo item. loadData fetches the item by goodIds and fills the views. getQuan asks
 * GetJinDGoodsquan for the link, which the inherited linkListener opens.
 */
package com.meltadex.activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.entity.JinDMeuaGoodsBean;
import com.meltadex.entity.UserConfig;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 京东/拼多多商品详情(同优惠券商品详情页): extra "goodIds", 由 GetJinDGoodsDital 读取; "领券购买" 取 GetJinDGoodsquan 的链接在 QuanLinkActivity 打开.
 */
public class CommodyJDDitalActivity extends AllCommodyDitalActivity {

    private String goodIds;

    @Override
    public void loadData() {
        // The parent's initViews has already run, so the layout, click listeners and isQuan are
        // set, but the parent's bean/gid loading is replaced entirely.
        goodIds = getIntent().getStringExtra("goodIds");
        app.GetJinDGoodsDital(goodIds, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("code") == 1) {
                        // The data object is mapped by Gson straight into GoodsDataBean; the price
                        // label then picks 京东 or 拼多多 from UserConfig.isJD.
                        JinDMeuaGoodsBean.GoodsDataBean bean = new Gson().fromJson(jsonObject.getJSONObject("data").toString(),
                                JinDMeuaGoodsBean.GoodsDataBean.class);
                        // Views are looked up again because the parent's view fields are private.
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
        }, errorListener);
    }

    @Override
    protected void getQuan() {
        // Unlike the parent, this makes no isQuan check, so the request is always sent.
        app.GetJinDGoodsquan(goodIds, linkListener, errorListener);
    }
}
