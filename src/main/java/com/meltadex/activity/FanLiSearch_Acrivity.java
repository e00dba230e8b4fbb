/*
 * Searches rebate goods by keyword and shows the results in a paging list with three sort tabs.
 * The search button trims the text, clears the list and resets the page and sort. The sort tabs
 * only reset the page and sort, and query again only once a keyword has been searched.
 * getSearchData posts a signed request, and its response replaces the adapter data on page 1 or
 * appends it on later pages. Scrolling to the end calls onLoad, which advances p and fetches the
 * next page. Tapping a row opens the detail screen with the id taken from allGoodsList.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.Cate_GoodsAdapter;
import com.meltadex.entity.Configure;
import com.meltadex.entity.FanliGoodsBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.MD5;
import com.meltadex.ui.LoadListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 返利商品搜索
 */
public class FanLiSearch_Acrivity extends BaseActivity implements View.OnClickListener, LoadListView.ILoadListener {

    private FanLiSearch_Acrivity instance;
    private LoadListView load_list_view;
    private UserConfig userConfig;
    private List<FanliGoodsBean.DataBean> allGoodsList = new ArrayList<>();
    private Cate_GoodsAdapter mAdapter;
    /**
     * Number of goods requested per page.
     */
    private int pageSize = 14;
    /**
     * One-based page number sent as "p". It goes back to 1 on every new search or sort change.
     */
    private int p = 1;
    private LinearLayout lin_cate_type;
    private TextView tx_all;
    private TextView tx_top;
    private TextView tx_newest;
    private EditText edit;
    /**
     * Holds the three sort tabs so setView can highlight one and reset the others.
     */
    private List<TextView> tv_list = new ArrayList<>();

    /**
     * Empty means default order. The tabs set it to "sales" or "newest".
     */
    private String order = "";  //排序
    /**
     * Last submitted keyword. It stays null until the first search, so the sort tabs do not send a
     * request before then.
     */
    private String sear_str;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        userConfig = UserConfig.instance();
        setContentView(R.layout.fanli_search);
    }

    @Override
    public void loadData() {
        load_list_view = (LoadListView) findViewById(R.id.load_List_view);
        load_list_view.setInterface(this);
        mAdapter = new Cate_GoodsAdapter(instance);
        load_list_view.setAdapter(mAdapter);
        tx_all = (TextView) findViewById(R.id.tx_all);
        tx_newest = (TextView) findViewById(R.id.tx_newest);
        tx_top = (TextView) findViewById(R.id.tx_top);
        tx_all.setOnClickListener(this);
        tx_newest.setOnClickListener(this);
        tx_top.setOnClickListener(this);
        tv_list.add(tx_all);
        tv_list.add(tx_newest);
        tv_list.add(tx_top);
        lin_cate_type = (LinearLayout) findViewById(R.id.lin_cate_type);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        TextView tx_search_start = (TextView) findViewById(R.id.tx_search_start);
        tx_search_start.setOnClickListener(this);

        edit = (EditText) findViewById(R.id.edit);

        load_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The row position indexes allGoodsList. A failed lookup or launch is caught
                    // and shown as a toast instead of crashing.
                    startActivity(new Intent(instance, FanLiGoods_Detial_Activity.class)
                            .putExtra("goodIds", allGoodsList.get(position).getId()));
                } catch (Exception ex) {
                    Toast.makeText(instance, "跳转异常，请重试", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                hideSoftWorldInput(edit, true);
                finish();
                break;
            case R.id.tx_search_start://搜索
                sear_str = edit.getText().toString().trim();
                // Because the text was trimmed, input of only spaces also counts as empty and gets
                // the toast.
                if (TextUtils.isEmpty(sear_str)) {
                    Toast.makeText(instance, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    hideSoftWorldInput(edit, true);
                    // Old results are cleared before the request, because onResponse only touches
                    // the adapter when the reply has items. A search with no hits therefore leaves
                    // an empty list.
                    allGoodsList.clear();
                    if (mAdapter != null) {
                        mAdapter.clean();
                    }
                    setView(tx_all);//全部
                    p = 1;
                    order = "";
                    getSearchData();
                }

                break;
            case R.id.tx_all://全部

                // Unlike a new search, a sort change does not clear the adapter. The page-1 reply
                // replaces the data through getData.
                setView(tx_all);//全部
                p = 1;
                order = "";
                if (!TextUtils.isEmpty(sear_str)) {
                    getSearchData();
                }
                break;
            case R.id.tx_top://热销
                setView(tx_top);//热销
                p = 1;
                order = "sales";
                if (!TextUtils.isEmpty(sear_str)) {
                    getSearchData();
                }
                break;
            case R.id.tx_newest://最新
                setView(tx_newest);//最新
                p = 1;
                order = "newest";
                if (!TextUtils.isEmpty(sear_str)) {
                    getSearchData();
                }
                break;
        }
    }


    /**
     * The parameter shadows the field of the same name and is compared by reference. Only that tab
     * gets the app colour and every other tab in tv_list turns black.
     */
    private void setView(TextView tx_all) {
        for (TextView tx : tv_list) {
            if (tx == tx_all) {
                tx.setTextColor(getResources().getColor(R.color.main_app_color));
            } else {
                tx.setTextColor(getResources().getColor(R.color.black));
            }
        }

    }

    private void getSearchData() {


        // The sign is the MD5 of the action name, phone, sign key and agent id joined in this
        // order. Reordering the parts changes the digest.
        String m = "searchGoods" + userConfig.phone + Configure.sign_key + Configure.agent_id;
        final String md5Str = MD5.toMD5(m);
        OkHttpUtils.post()
                .url("http://app.example/api/Rebate/searchGoods")
                .addParams("phone", userConfig.phone)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5Str)
                .addParams("search", sear_str)
                .addParams("pageSize", pageSize + "")
                .addParams("p", p + "")
                .addParams("order", order)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        load_list_view.loadComplete();
                        // Steps back a failed page so the next onLoad asks for it again, never
                        // below 1. For example, if p=3 fails, p becomes 2, and the next scroll
                        // requests 3 again.
                        if (p > 1) p--; // 失败的页下次再取
                    }

                    @Override
                    public void onResponse(String response) {
                        // The loading footer is released first on both paths, so the list can
                        // trigger onLoad again whatever the outcome.
                        load_list_view.loadComplete();
                        try {
                            FanliGoodsBean bean = new Gson().fromJson(response, FanliGoodsBean.class);
                            if (bean.getCode() == 1) {
                                List<FanliGoodsBean.DataBean> beanList = bean.getData();

                                // An empty page leaves the adapter untouched. After a scroll, p
                                // stays advanced.
                                if (beanList.size() > 0 && mAdapter != null) {
                                    if (p == 1) {
                                        allGoodsList = beanList;
                                        mAdapter.getData(beanList);
                                    } else {
                                        mAdapter.addData(beanList);
                                    }

                                }
                            } else {
                                // Any code other than 1 shows the server's message.
                                Toast.makeText(instance, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {


                        }
                    }
                });
    }

    @Override
    public void onLoad() {
        // The page is advanced before the request. A failed request undoes this in onError.
        p++;
        getSearchData();
    }
}
