/*
 * Lets a logged-in merchant see the settleable balance, set an Alipay payout account, request a
 * settlement and page through past settlements. loadData binds the views and fires three
 * independent requests: balance, account, and the first log page. Each reply updates its own view
 * only when the server code is 1. Saving the account or settling re-runs the matching requests, so
 * the screen shows what the server now holds. The log is rebuilt from page 1 by reLoadLog, and
 * onLoad, the LoadListView callback, appends further pages to the same adapter.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.DepositTXAdapter;
import com.meltadex.entity.DepositTXBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;
import com.meltadex.ui.LoadListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家/代理结算: 支付宝结算账户, 申请结算, 结算记录
 */
public class Settle_Cash_activity extends BaseActivity implements View.OnClickListener, LoadListView.ILoadListener {

    /**
     * Kept as the Context for toasts, adapters and the network helper inside the anonymous
     * listeners.
     */
    private Settle_Cash_activity instance;
    private UserConfig userConfig;
    private AppActionImpl app;
    private TextView tx_money, tx_account;
    private EditText edit_name, edit_account, edit_bill;
    private LoadListView loadView;
    private DepositTXAdapter adapter;
    /**
     * One-based page of the settlement log; reset to 1 by reLoadLog and raised by onLoad.
     */
    private int page = 1;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        userConfig = UserConfig.instance();
        app = new AppActionImpl(instance);
        setContentView(R.layout.settle_cash);
    }

    @Override
    public void loadData() {
        tx_money = (TextView) findViewById(R.id.tx_money);
        tx_account = (TextView) findViewById(R.id.tx_account);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_account = (EditText) findViewById(R.id.edit_account);
        edit_bill = (EditText) findViewById(R.id.edit_bill);
        loadView = (LoadListView) findViewById(R.id.loadView);
        loadView.setInterface(this);
        // Back, save account and submit settlement all go to onClick, which switches on the view
        // id.
        for (int id : new int[]{R.id.img_back, R.id.tx_set_account, R.id.tx_post}) {
            findViewById(id).setOnClickListener(this);
        }
        getMoney();
        getAccount();
        reLoadLog();
    }

    // 可结算金额
    private void getMoney() {
        app.getCommission(userConfig.SJlogin_name, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("code") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // All four amounts are written into the shared UserConfig instance, but
                        // only the effective amount is shown here.
                        userConfig.total = data.getString("total");
                        userConfig.effective = data.getString("effective");
                        userConfig.settlement = data.getString("settlement");
                        userConfig.auditing = data.getString("auditing");
                        tx_money.setText("可结算：" + userConfig.effective + "元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errorListener);
    }

    // 结算账户
    private void getAccount() {
        app.getSettleInfo(userConfig.SJlogin_name, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("code") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Any reply code other than 1 shows the account as unset; a missing field
                        // throws and leaves the text unchanged.
                        tx_account.setText("结算账户：支付宝 " + data.getString("account") + " " + data.getString("realname"));
                    } else {
                        tx_account.setText("结算账户：未设置");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errorListener);
    }

    /**
     * Starts the log over with page 1 and a fresh empty adapter, so rows from earlier pages do not
     * stay when the log is reloaded after a settlement.
     */
    private void reLoadLog() {
        page = 1;
        adapter = new DepositTXAdapter(instance);
        loadView.setAdapter(adapter);
        getLog();
    }

    // 结算记录
    private void getLog() {
        // Asks for 20 records per page; with page 3 this is the third batch of 20, appended after
        // the rows already shown.
        app.getWithdraw(userConfig.SJlogin_name, page, 20, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("code") == 1) {
                        List<DepositTXBean.TXdata> data = new Gson().fromJson(jsonObject.toString(), DepositTXBean.class).getData();
                        // An empty page adds nothing, but loadComplete still runs below, so the
                        // list leaves its loading state.
                        if (data != null && data.size() > 0) {
                            adapter.addList(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a success, a failure code or a parse error alike, so the list never
                // stays loading once a reply has arrived.
                loadView.loadComplete();
            }
        }, errorListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_set_account:
                String name = edit_name.getText().toString().trim();
                String account = edit_account.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) {
                    Toast.makeText(instance, "请填写支付宝姓名和账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Name and account are both required; the account is saved as type "alipay", and
                // the account line is then refreshed from the server instead of from the typed
                // text.
                app.setSettleInfo(userConfig.SJlogin_name, "alipay", account, name, "", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        toastMsg(jsonObject);
                        getAccount();
                    }
                }, errorListener);
                break;
            case R.id.tx_post:
                String bill = edit_bill.getText().toString().trim();
                if (TextUtils.isEmpty(bill)) {
                    Toast.makeText(instance, "请输入结算金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hides the keyboard before sending, so the toast and the refreshed list are not
                // covered.
                hideSoftWorldInput(edit_bill, true);
                app.submitSettle(userConfig.SJlogin_name, "alipay", bill, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Only a code of 1 clears the amount and reloads the balance and log; on
                        // failure the typed amount stays so it can be corrected.
                        if (toastMsg(jsonObject)) {
                            edit_bill.setText("");
                            getMoney();
                            reLoadLog();
                        }
                    }
                }, errorListener);
                break;
        }
    }

    /** 提示服务器消息, 返回是否成功 */
    private boolean toastMsg(JSONObject jsonObject) {
        // optString gives an empty string if msg is absent, and optInt gives 0 if code is absent,
        // which counts as failure.
        Toast.makeText(instance, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
        return jsonObject.optInt("code") == 1;
    }

    @Override
    public void onLoad() {
        // Moves to the next page before fetching; getLog appends to the current adapter rather
        // than replacing it.
        page++;
        getLog();
    }
}
