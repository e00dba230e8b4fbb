/*
 * A merchant's coupon dashboard, keyed by UserConfig.SJlogin_name. refresh fires three independent
 * AppActionImpl requests, for counts, redeemed amount and the issued list, and replaces the
 * redeemed-list fragment. refresh runs on every onResume, so returning from the settings screen
 * reloads everything, and a successful redemption calls it directly. The two tabs only swap
 * visibility between the issued ListView and the fragment container.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.MyCouponAdapter;
import com.meltadex.entity.CouponListBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.fragment.Coupon_heX_Fragment;
import com.meltadex.net.AppActionImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家优惠券管理: 设置, 领取与核销统计, 核销, 已发放和已核销(Coupon_heX_Fragment)列表
 */
public class MyCoupon_ManagerActivity extends BaseActivity implements View.OnClickListener {

    private MyCoupon_ManagerActivity instance;
    private UserConfig userConfig;
    private AppActionImpl app;
    private TextView tx_status, tx_issued, tx_used;
    private EditText edit_number;
    private ListView list_issued;
    private MyCouponAdapter adapter;
    /**
     * Each half of the status line is filled by its own request and joined in showStatus, so the
     * line ends up correct whichever reply arrives first; until then the missing half is an empty
     * string.
     */
    private String count = "", price = "";

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        userConfig = UserConfig.instance();
        app = new AppActionImpl(instance);
        setContentView(R.layout.my_coupon_manager);
    }

    @Override
    public void loadData() {
        tx_status = (TextView) findViewById(R.id.tx_status);
        tx_issued = (TextView) findViewById(R.id.tx_issued);
        tx_used = (TextView) findViewById(R.id.tx_used);
        edit_number = (EditText) findViewById(R.id.edit_number);
        list_issued = (ListView) findViewById(R.id.list_issued);
        adapter = new MyCouponAdapter(instance);
        list_issued.setAdapter(adapter);
        for (int id : new int[]{R.id.img_back, R.id.tx_setting, R.id.tx_cancel, R.id.tx_issued, R.id.tx_used}) {
            findViewById(id).setOnClickListener(this);
        }
        // The issued tab is shown first.
        showTab(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so the views and adapter from loadData exist before the first
        // refresh.
        refresh();
    }

    // 统计, 已发放列表, 已核销列表
    private void refresh() {
        app.couponStatus(userConfig.SJlogin_name, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                // A reply without a data object leaves the earlier text in place.
                if (data != null) {
                    // For total 10, receive 4 and consume 2 this gives "共10张，已领取4张，已核销2张".
                    count = "共" + data.optString("total") + "张，已领取" + data.optString("receive")
                            + "张，已核销" + data.optString("consume") + "张";
                    showStatus();
                }
            }
        }, errorListener);
        app.couponCancelPrice(userConfig.SJlogin_name, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    price = "核销金额" + data.optString("price") + "元";
                    showStatus();
                }
            }
        }, errorListener);
        app.couponList(userConfig.SJlogin_name, 0, 1, 100, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The adapter is cleared before the code check, so a reply with any other code
                // leaves the list empty.
                adapter.clean();
                try {
                    if (jsonObject.getInt("code") == 1) {
                        // The whole reply is mapped into CouponListBean, and its getData list is
                        // appended to the emptied adapter.
                        adapter.addList(new Gson().fromJson(jsonObject.toString(), CouponListBean.class).getData());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        }, errorListener);
        // A new fragment instance replaces the old one on each refresh, so the redeemed list is
        // rebuilt too.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_used, new Coupon_heX_Fragment()).commit();
    }

    private void showStatus() {
        tx_status.setText(count + " " + price);
    }

    private void showTab(boolean issued) {
        list_issued.setVisibility(issued ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_used).setVisibility(issued ? View.GONE : View.VISIBLE);
        // The active tab's text uses main_app_color and the other tab uses gray_del.
        tx_issued.setTextColor(getResources().getColor(issued ? R.color.main_app_color : R.color.gray_del));
        tx_used.setTextColor(getResources().getColor(issued ? R.color.gray_del : R.color.main_app_color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_setting:
                startActivity(new Intent(instance, Coupon_Srtting_activity.class));
                break;
            case R.id.tx_issued:
            case R.id.tx_used:
                showTab(v.getId() == R.id.tx_issued);
                break;
            case R.id.tx_cancel:
                // 核销用户出示的券号或手机号
                String number = edit_number.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(instance, "请输入券号或手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                hideSoftWorldInput(edit_number, true);
                app.couponCancel(userConfig.SJlogin_name, number, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Toast.makeText(instance, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.optInt("code") == 1) {
                            edit_number.setText("");
                            // After a successful redemption the input is cleared and counts,
                            // amount and both lists are reloaded.
                            refresh();
                        }
                    }
                }, errorListener);
                break;
        }
    }
}
