/*
 * Converts the user's bean balance into an Alipay cash withdrawal. loadData starts two independent
 * chains. One loads the withdrawal packages into the grid and preselects the first; the other
 * refreshes the balance and only then fetches the conversion ratio, because the displayed cash
 * amount is computed from that balance. onResume reloads the payee name and account, so values
 * changed on the edit screen appear on return, and the confirm button checks package, name and
 * account before posting the withdrawal and closing after a success code. The balance in
 * userConfig.gold is shared by the query, the calculation and the header text.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.Beans_Adapter;
import com.meltadex.base.Http_Request;
import com.meltadex.custom.MyGridview;
import com.meltadex.entity.Beans_Page_Bean;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.TUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//绿豆转现
public class Green_Beans_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, used as the Context inside callbacks.
     */
    private Green_Beans_Activity instance;
    private Gson gson;
    private TextView dh_money, real_name, real_account;
    private MyGridview gridview;
    private TextView tx_tip;

    private UserConfig userConfig;
    /**
     * Id of the selected package; null until the package list loads, then the first item's id,
     * then whichever item was tapped.
     */
    private String price_id;
    private String type;
    /**
     * Money per 100 beans as sent by the server, parsed in getDepositComplain.
     */
    private double d_bl;


    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        // Set in initViews so they exist before loadData and the callbacks use them.
        userConfig = UserConfig.instance();
        gson = new Gson();
        setContentView(R.layout.green_beans_lay);
    }

    @Override
    public void loadData() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        final TextView tx_beans = (TextView) findViewById(R.id.tx_beans);
        // Shows the cached balance at once; getGold overwrites it when the query succeeds.
        tx_beans.setText(userConfig.gold);

        dh_money = (TextView) findViewById(R.id.dh_money);
        gridview = (MyGridview) findViewById(R.id.gridview);
        tx_tip = (TextView) findViewById(R.id.tx_tip);
        real_name = (TextView) findViewById(R.id.real_name);
        real_account = (TextView) findViewById(R.id.real_account);
        ImageView bean_edit = (ImageView) findViewById(R.id.bean_edit);
        bean_edit.setOnClickListener(this);
        TextView tx_ok = (TextView) findViewById(R.id.tx_ok);
        tx_ok.setOnClickListener(this);
        TextView tx_log = (TextView) findViewById(R.id.tx_log);
        tx_log.setOnClickListener(this);


        // The two requests are independent, and their callbacks may arrive in either order.
        getUserComdo();
        getGold(tx_beans);
    }

    // 查询绿豆余额(后台所记), 再按兑换比例算可兑换金额
    private void getGold(final TextView tx_beans) {
        new AppActionImpl(instance).AccountQuery(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // Only a code of 1 with a data object updates the balance, which is stored in
                // userConfig and saved before being shown.
                if (response.optInt("code") == 1 && data != null) {
                    userConfig.gold = data.optString("balance");
                    userConfig.saveUserConfig(instance);
                    tx_beans.setText(userConfig.gold);
                }
                // The ratio request follows the balance query on both success and error, so the
                // cash amount uses the fresh balance when available and the cached one otherwise.
                getDepositComplain();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getDepositComplain();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from Set_ZFB_Activity, so edited payee
        // details replace the old text.
        getUserTleInfo();
    }

    private void getUserTleInfo() {

        Http_Request.post_user_Data("Combo", "getUserTleInfo", new Http_Request.Callback() {

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    int code = json.getInt("code");
                    if (code == 1) {
                        JSONObject data = json.getJSONObject("data");
                        // Each field is optional; a missing key leaves the matching view as it
                        // was.
                        if (data.has("alipay_account")) {
                            String alipay_account = data.getString("alipay_account");
                            real_account.setText(alipay_account);
                        }
                        if (data.has("alipay_realname")) {
                            String alipay_realname = data.getString("alipay_realname");
                            real_name.setText(alipay_realname);
                        }
                        if (data.has("type")) {
                            type = data.getString("type");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void getUserComdo() {
        Http_Request.post_user_Data("Combo", "getUserComdo", new Http_Request.Callback() {

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String res) {
                try {

                    JSONObject json = new JSONObject(res);
                    int code = json.getInt("code");
                    if (code == 1) {
                        Beans_Page_Bean beans_page_bean = gson.fromJson(res, Beans_Page_Bean.class);
                        List<Beans_Page_Bean.DataBean> dataBeanList = beans_page_bean.getData();
                        // A null or empty package list leaves the grid empty and price_id null, so
                        // confirm shows the empty-package message.
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            initGridview(dataBeanList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initGridview(final List<Beans_Page_Bean.DataBean> dataBeanList) {
        // Preselects the first package so confirm works without a tap.
        price_id = dataBeanList.get(0).getId();
        final Beans_Adapter adapter = new Beans_Adapter(instance, dataBeanList);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The adapter marks the tapped cell and price_id follows the same position.
                    adapter.setSel(position);
                    price_id = dataBeanList.get(position).getId();
                } catch (Exception e) {
                }
            }
        });
    }

    private void getDepositComplain() {
        Http_Request.post_user_Data("Combo", "getDepositComplain", new Http_Request.Callback() {

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String res) {

                try {
                    JSONObject json = new JSONObject(res);
                    int code = json.getInt("code");
                    if (code == 1) {
                        JSONObject data = json.getJSONObject("data");

                        if (data.has("bl")) {
                            String bl = data.getString("bl");

                            // The tip shows the ratio as 100:bl inside the msg_info_2 string, even
                            // when bl is empty.
                            tx_tip.setText(String.format(getString(R.string.msg_info_2), "100:" + bl));

                            if (!TextUtils.isEmpty(bl)) {
                                try {
                                    d_bl = Double.valueOf(bl);
                                    if (!TextUtils.isEmpty(userConfig.gold)) {
                                        double d_gold = Double.valueOf(userConfig.gold);
                                        // Cash is ratio times balance over 100, shown with two
                                        // decimals: bl 5 and gold 2000 give 5 * 2000 / 100 = 100,
                                        // shown as 100.00; bl 3 and gold 37 give 1.11.
                                        double num = d_bl * d_gold / 100;
                                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                        String pri = decimalFormat.format(num);
                                        dh_money.setText(pri);
                                    }
                                } catch (Exception e) {
                                }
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
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_back:
                finish();
                break;
            case R.id.tx_ok:
                // Checks run in order and stop at the first failure with a toast.
                if (TextUtils.isEmpty(price_id)) {
                    TUtils.showShort(instance, "套餐为空");
                    return;
                }
                // Name and account are read from the text views filled by getUserTleInfo, so they
                // can only be changed through the edit screen.
                String name = real_name.getText().toString();
                String account = real_account.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    TUtils.showShort(instance, "真实姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(account)) {
                    TUtils.showShort(instance, "账号不能为空");
                    return;
                }
                post_tx(price_id, name, account);
                break;
            case R.id.tx_log:
                startActivity(new Intent(instance, TX_Log_Activity.class));
                break;
            case R.id.bean_edit:
                startActivity(new Intent(instance, Set_ZFB_Activity.class));
                break;
        }
    }

    private void post_tx(String price_id, String name, String account) {
        // The withdrawal goes to Alipay, with the selected package id as tid and the displayed
        // payee as recipient.
        HashMap<String, String> map = new HashMap<>();
        map.put("tid", price_id);
        map.put("type", "alipay");
        map.put("to_account", account);
        map.put("to_realname", name);
        Http_Request.post_user_Data("Combo", "userDeposit", map, new Http_Request.Callback() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    String msg = json.getString("msg");
                    // The server message is shown whatever the code.
                    TUtils.showShort(instance, msg);
                    int code = json.getInt("code");
                    // Closing is delayed by 500 ms through the inherited handler and is skipped
                    // when that handler is null.
                    if (code == 1 && mhandler != null) {
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
