/*
 * Shows the user's rebate log as a paged list. getData posts a signed request for page p, and its
 * callback either replaces the list on page 1 or appends later pages, while the list view's onLoad
 * advances p as the user scrolls. Tapping an entry with a tracking number opens the logistics
 * screen. The adapter calls back through cancle, which confirms in a dialog and then deletes the
 * order, and through pay, which requests a payment order and opens the payment screen for a
 * result. A successful delete or payment resets p to 1 and reloads, so every one of these paths
 * shares the page counter and allList.
 */
package com.meltadex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.LogDetailAdapter;
import com.meltadex.entity.Configure;
import com.meltadex.entity.RebateLogBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.MD5;
import com.meltadex.ui.LoadListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class Goods_DHHis_Activity extends BaseActivity implements View.OnClickListener, LoadListView.ILoadListener, LogDetailAdapter.CallBack {


    /**
     * The activity itself, set in initViews and used as the Context inside anonymous callbacks,
     * where this would mean the callback object.
     */
    private Goods_DHHis_Activity instance;
    private TextView back_btn;


    private LoadListView load_list_view;
    /**
     * One-based page number sent with each list request; onResponse treats 1 as a fresh load that
     * replaces the list and any higher value as a page to append.
     */
    private int p = 1;
    private int pageSize = 16;
    private LogDetailAdapter adapter;
    /**
     * Backing data whose indexes are the item click positions; page 1 replaces it with the parsed
     * list and hands that object to the adapter, and later pages are appended to that same object.
     */
    private List<RebateLogBean.DataBean> allList = new ArrayList<>();
    private UserConfig userConfig;
    private Gson gson;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        setContentView(R.layout.goods_dh);
    }

    @Override
    public void loadData() {
        userConfig = UserConfig.instance();
        gson = new Gson();
        load_list_view = (LoadListView) findViewById(R.id.load_List_view);
        load_list_view.setInterface(this);

        back_btn = ((TextView) findViewById(R.id.back_btn));
        back_btn.setOnClickListener(this);

        adapter = new LogDetailAdapter(instance);
        // Registered through the class rather than the instance, so this activity receives the
        // adapter's cancle and pay callbacks.
        LogDetailAdapter.setCallBack(this);
        load_list_view.setAdapter(adapter);
        load_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The click position indexes straight into allList; an out-of-range position
                    // throws and is caught below, so the tap does nothing.
                    RebateLogBean.DataBean bean = allList.get(position);
                    if (bean != null) {
                        String order = bean.getTracking_number();
                        if (!TextUtils.isEmpty(order)) {
                            // Entries without a tracking number open nothing; the number travels
                            // to the logistics screen as the order_sn extra.
                            startActivity(new Intent(instance, WuLiuMsg_Activityt.class).putExtra("order_sn", order));
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        getData();
    }

    private void getData() {

        // The sign is the MD5 of the action name, phone, sign key and agent id concatenated;
        // paging values and uid are sent but are not part of the signed string.
        String md5 = MD5.toMD5("rebateLogDetail" + userConfig.phone + Configure.sign_key + Configure.agent_id);
        OkHttpUtils.post().url("http://api.shop.example/api/Rebate/rebateLogDetail")
                .addParams("phone", userConfig.phone)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5)
                .addParams("p", "" + p)
                .addParams("pageSize", "" + pageSize)
                .addParams("uid", userConfig.uid)
                .addParams("type", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Called on both the error and response paths so the list view's loading state
                // ends whatever the outcome.
                load_list_view.loadComplete();
                // Rolling back lets the next onLoad increment ask for the same page again: p=3
                // fails and drops to 2, and the next scroll requests 3. Page 1 is never
                // decremented.
                if (p > 1) p--; // 失败的页下次再取
            }

            @Override
            public void onResponse(String response) {
                load_list_view.loadComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    RebateLogBean bean = gson.fromJson(response, RebateLogBean.class);
                    if (bean.getCode() == 1) {
                        List<RebateLogBean.DataBean> beanList = bean.getData();
                        // An empty later page changes nothing, but page 1 is applied even when
                        // empty, so a reload that returns no entries clears the list; a null data
                        // list throws and is caught.
                        if ((beanList.size() > 0 || p == 1) && adapter != null) {
                            if (p == 1) {
                                allList = beanList;
                                adapter.getData(allList);
                            } else {
                                allList.addAll(beanList);
                            }
                            // Runs for both replace and append so the adapter redraws from the
                            // current list.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(instance, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

        }
    }

    @Override
    public void onLoad() {

        // Invoked by LoadListView when the user reaches the end; the increment comes before the
        // request so getData sends the next page.
        p++;
        getData();
    }

    @Override
    public void cancle(String code) {
        // The code identifies the order to delete; an empty code does nothing, and the delete only
        // runs after the dialog's confirm button.
        if (!TextUtils.isEmpty(code)) {
            showDialog(code);
        }
    }

    @Override
    public void pay(final String order, final String cash, final String name, final String id) {
        // Only the goods id, price and name are forwarded; without an id no payment order is
        // requested.
        if (!TextUtils.isEmpty(id)) {
            postGoodsOrder(cash, name, id);
        }
    }

    private void postGoodsOrder(final String cash, final String name, String id) {

        // Same signing scheme as getData, with rebateOrder as the action name.
        String md5 = MD5.toMD5("rebateOrder" + userConfig.phone + Configure.sign_key + Configure.agent_id);
        OkHttpUtils.post().url("http://api.shop.example/api/Rebate/rebateOrder")
                .addParams("phone", userConfig.phone)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5)
                .addParams("uid", userConfig.uid)
                .addParams("gid", id)
                .addParams("type", "2")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt and getString throw when a key is missing, which the catch turns into
                    // no action.
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 1) {

                        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
                        if (jsonObject.has("data")) {
                            // The returned data is the payment order id, passed on as gid in place
                            // of the goods id, with cash and name carried as cash and body inside
                            // a bundle under the key bundle.
                            String data_code = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(data_code)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("cash", cash);
                                bundle.putString("gid", data_code);
                                bundle.putString("body", name);
                                // Request code 1 is the value onActivityResult checks before
                                // reloading.
                                startActivityForResult(new Intent(instance, Pay_Way_Activity.class).putExtra("bundle", bundle), 1);
                            } else {
                                Toast.makeText(instance, "获取支付订单异常", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the payment screen reloads, and it starts from page 1 so the whole
        // list reflects the paid order.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            p = 1;
            getData();
        }
    }


    private void showDialog(final String code) {

        RelativeLayout relativeLayout = (RelativeLayout)
                LayoutInflater.from(instance).inflate(R.layout.act_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(instance).create();
        // The dialog is shown before its window content is set, because AlertDialog builds its own
        // content on first show and would replace a layout installed earlier.
        dialog.show();
        // With outside taps ignored, only the two buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(relativeLayout);
        //初始化界面控件
        Button dialog_cancel = (Button) relativeLayout.findViewById(R.id.dialog_cancel);
        Button dialog_ok = (Button) relativeLayout.findViewById(R.id.dialog_ok);
        dialog_cancel.setText("暂不取消");
        dialog_ok.setText("取消订单");

        //设置点击事件
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before sending so the dialog does not stay open during the request.
                dialog.dismiss();
                cancle_order(code);
            }
        });
        //设置标题
        TextView dialog_text_about = (TextView) relativeLayout.findViewById(R.id.dialog_text_about);
        TextView dialog_text = (TextView) relativeLayout.findViewById(R.id.dialog_text);
        dialog_text.setText("提示");
        dialog_text_about.setText("是否确定取消订单？");
    }

    private void cancle_order(String code_num) {
        // Signed the same way, with orderDel as the action name; the code from the adapter is sent
        // as id.
        String md5 = MD5.toMD5("orderDel" + userConfig.phone + Configure.sign_key + Configure.agent_id);
        OkHttpUtils.post().url("http://api.shop.example/api/Rebate/orderDel")
                .addParams("phone", userConfig.phone)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5)
                .addParams("id", code_num)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("msg");
                    int co = object.getInt("code");
                    if (co == 1) {
                        // A successful delete reloads from page 1 so the removed order disappears;
                        // the server message is shown for every response whose code and msg parse.
                        p = 1;
                        getData();
                    }
                    Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        });
    }
}
