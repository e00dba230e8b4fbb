/*
 * Shows one coupon goods item taken from one of three intent sources. On the get-coupon button it
 * asks the server for a coupon link and opens it in QuanLinkActivity. Whichever source is used
 * sets gid, which getQuan later sends to GetTBCoupon, so loadData must set gid before any click.
 * instance, app, linkListener and errorListener are protected so CommodyJDDitalActivity can reuse
 * the layout, link handling and error toast with its own loading and getQuan.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.entity.AllGoodsBean;
import com.meltadex.entity.DDQiangBean;
import com.meltadex.net.AppActionImpl;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券商品详情: extra "bean"(搜索结果), "ddQbean"+"isQuan"(咚咚抢, 2 = 未开抢) 直接显示,
 * "gid"(分类商品) 从 GetTBCommodyDital 读取; "领券购买" 取 GetTBCoupon 的链接在 QuanLinkActivity 打开.
 */
public class AllCommodyDitalActivity extends BaseActivity implements View.OnClickListener {

    protected AllCommodyDitalActivity instance;
    protected AppActionImpl app;
    private String gid;
    private int isQuan;
    private ImageView img;
    private TextView tx_title, tx_price, tx_quan, tx_sales;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        app = new AppActionImpl(instance);
        setContentView(R.layout.all_commody_dital);
        findViewById(R.id.back).setOnClickListener(this);
        img = (ImageView) findViewById(R.id.img);
        tx_title = (TextView) findViewById(R.id.tx_title);
        tx_price = (TextView) findViewById(R.id.tx_price);
        tx_quan = (TextView) findViewById(R.id.tx_quan);
        tx_sales = (TextView) findViewById(R.id.tx_sales);
        Button tx_get_quan = (Button) findViewById(R.id.tx_get_quan);
        tx_get_quan.setOnClickListener(this);
        // isQuan defaults to 1; only 2 changes behaviour, relabelling the button here and blocking
        // getQuan.
        isQuan = getIntent().getIntExtra("isQuan", 1);
        if (isQuan == 2) {
            tx_get_quan.setText("未开抢");
        }
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        AllGoodsBean bean = (AllGoodsBean) intent.getSerializableExtra("bean");
        DDQiangBean ddQbean = (DDQiangBean) intent.getSerializableExtra("ddQbean");
        // Sources are tried in the order bean, ddQbean, gid; if none is present nothing is loaded
        // and the views keep their layout defaults.
        if (bean != null) {
            gid = bean.getId();
            // The sales count is cast to int, dropping any fraction, so 1234.0 shows as "1234
            // 人已买".
            show(bean.getPic(), bean.getD_title(), bean.getYuanjia(), bean.getQuan_jine(), String.valueOf((int) bean.getXiaoliang()));
        } else if (ddQbean != null) {
            gid = ddQbean.getId();
            show(ddQbean.getPic(), ddQbean.getD_title(), ddQbean.getYuanjia(), ddQbean.getQuan_jine(), ddQbean.getXiaoliang());
        } else {
            gid = intent.getStringExtra("gid");
            if (!TextUtils.isEmpty(gid)) {
                getDital();
            }
        }
    }

    private void show(String pic, String title, String yuanjia, String quan, String xiaoliang) {
        if (!TextUtils.isEmpty(pic)) {
            // A picture value not starting with "http" gets "https:" in front, so one starting
            // with "//" becomes an https address; values already starting with "http" load as
            // given.
            Picasso.with(instance).load(pic.startsWith("http") ? pic : "https:" + pic).into(img);
        }
        tx_title.setText(title);
        tx_price.setText("原价 ¥" + yuanjia);
        tx_quan.setText("可抵扣 ¥" + quan);
        tx_sales.setText(xiaoliang + " 人已买");
    }

    private void getDital() {
        app.GetTBCommodyDital(gid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // getInt and getJSONObject throw when a key is missing, and such replies are
                    // only logged, leaving the screen blank.
                    if (jsonObject.getInt("code") == 1) {
                        AllGoodsBean bean = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), AllGoodsBean.class);
                        show(bean.getPic(), bean.getD_title(), bean.getYuanjia(), bean.getQuan_jine(), String.valueOf((int) bean.getXiaoliang()));
                    } else {
                        Toast.makeText(instance, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errorListener);
    }

    // 领券: 未开抢的咚咚抢商品不取链接
    protected void getQuan() {
        if (isQuan == 2) {
            Toast.makeText(instance, "还未到抢购时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // The reply goes to linkListener, the same handler the JD subclass uses for its own coupon
        // request.
        app.GetTBCoupon(gid, linkListener, errorListener);
    }

    /** 领券链接: 在 QuanLinkActivity 打开 */
    protected final Response.Listener<JSONObject> linkListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                if (jsonObject.getInt("code") == 1) {
                    // The coupon link is passed under the extra key goodsid, together with the
                    // page title.
                    String link = jsonObject.getJSONObject("data").getString("link");
                    startActivity(new Intent(instance, QuanLinkActivity.class).putExtra("goodsid", link).putExtra("title", "领券购买"));
                } else {
                    Toast.makeText(instance, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * This field hides BaseActivity's errorListener of the same name, so requests here and in
     * subclasses toast R.string.net_error instead of "服务器异常".
     */
    protected final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Toast.makeText(instance, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    };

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
