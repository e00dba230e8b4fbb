/*
 * Lists the current user's clothes orders fetched by a signed POST and opens an order's detail
 * screen, the apply screen or the award log on click. getData appends the server's orders to
 * beanList and then notifies the adapter. Reloads after a returning screen or a deletion first
 * clear beanList, so entries are not duplicated. A delete can come from the adapter's delert
 * callback, handled here, or from the detail screen, whose result code 3 triggers the same
 * clear-and-reload.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.Clothes_Adapter;
import com.meltadex.entity.Clothes_Bean;
import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.MD5;
import com.meltadex.ui.LoadListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class Clothes_Activity extends BaseActivity implements View.OnClickListener, LoadListView.ILoadListener, Clothes_Adapter.CallBack {
    private UserConfig userConfig;
    private Gson gson;
    private Clothes_Activity instance;
    private LoadListView load_listview;
    private Clothes_Adapter adapter;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        userConfig = UserConfig.instance();
        gson = new Gson();
        setContentView(R.layout.clothes_lay);
    }

    @Override
    public void loadData() {
        TextView back_btn = (TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        TextView tx_recover = (TextView) findViewById(R.id.tx_recover);
        tx_recover.setOnClickListener(this);
        load_listview = (LoadListView) findViewById(R.id.load_listview);
        load_listview.setInterface(this);
        TextView main_log = (TextView) findViewById(R.id.main_log);
        main_log.setOnClickListener(this);

        // The adapter is built over beanList, and each later change to that list is followed by
        // notifyDataSetChanged.
        adapter = new Clothes_Adapter(instance, beanList);
        adapter.setCallback(this);
        load_listview.setAdapter(adapter);

        load_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes beanList directly; the tapped order goes to the detail
                // screen as a Serializable extra with request code 1.
                Clothes_Bean.DataBean dataBean = beanList.get(position);
                startActivityForResult(new Intent(instance, ClothesOrder_Acrivity.class).putExtra("bean", dataBean), 1);
            }
        });
        getData();
    }

    /**
     * Initialised when the activity is constructed, so it already exists when loadData passes it
     * to the adapter.
     */
    private List<Clothes_Bean.DataBean> beanList = new ArrayList<>();

    private void getData() {
        // Signed the same way as the delete call: MD5 of the action name, the login phone and the
        // key.
        String md5 = MD5.toMD5("getUserOrder" + userConfig.phone + Configure.sign_key);
        OkHttpUtils.post()
                .url("http://shop.example/api/Yorder/getUserOrder")
                .addParams("login_name", userConfig.phone)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error the adapter is still refreshed, so a list that was
                        // cleared before the call shows as empty.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Only code 1 is parsed with Gson, and a null or empty data list adds
                            // nothing; any other code shows the server message instead.
                            if (code == 1) {
                                Clothes_Bean clothes_bean = gson.fromJson(response, Clothes_Bean.class);
                                List<Clothes_Bean.DataBean> dataBeanList = clothes_bean.getData();
                                if (dataBeanList != null && dataBeanList.size() > 0) {
                                    beanList.addAll(dataBeanList);
                                }
                            } else {
                                Toast.makeText(instance, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignored) {
                        }
                        // Runs after success, after a failure code and after parse errors
                        // swallowed above.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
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
            case R.id.main_log:
                startActivity(new Intent(instance, Award_Log_Activity.class));
                break;
            case R.id.tx_recover:
                startActivityForResult(new Intent(instance, Clothes_ApplyActivity.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both launched screens use request code 1; result 3 comes from the detail screen after a
        // delete, results 2 and 3 trigger a full reload, and any other result keeps the list as it
        // is.
        if (requestCode == 1) {
            if (resultCode == 2 || resultCode == 3) {
                beanList.clear();
                getData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onLoad() {

    }

    @Override
    public void delert(int position) {
        // position must lie within beanList or get throws IndexOutOfBoundsException; a null bean
        // or an empty id sends no request.
        Clothes_Bean.DataBean bean = beanList.get(position);
        if (bean != null) {
            String id = bean.getId();
            if (!TextUtils.isEmpty(id)) {
                delOrder(id);
            }
        }
    }

    private void delOrder(String id) {
        String md5 = MD5.toMD5("delUserOrder" + userConfig.phone + Configure.sign_key);
        OkHttpUtils.post()
                .url("http://shop.example/api/Yorder/delUserOrder")
                .addParams("login_name", userConfig.phone)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5)
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            final int code = jsonObject.getInt("code");
                            Toast.makeText(instance, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (code == 1) {
                                // After a successful delete the whole list is cleared and fetched
                                // again rather than removing the single entry.
                                beanList.clear();
                                getData();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
    }
}
