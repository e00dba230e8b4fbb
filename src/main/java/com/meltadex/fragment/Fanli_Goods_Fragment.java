/*
 * Lists rebate goods for the category id passed in the fragment arguments under "Cate_Id", paging
 * through a signed POST request sent with OkHttpUtils. loadData binds the LoadListView and
 * Cate_GoodsAdapter, wires the three sort tabs and loads page 1 only when a category id is
 * present. The counter p and the sort key order are shared state: onLoad advances p, each tab
 * click resets p to 1 with a new order, and the error callback steps p back. A page-1 response
 * replaces the adapter's data and is also kept in allGoodsList for item clicks, while later pages
 * are appended to the adapter.
 */
package com.meltadex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.activity.FanLiGoods_Detial_Activity;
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

public class Fanli_Goods_Fragment extends BaseFragment implements LoadListView.ILoadListener, View.OnClickListener {

    private LoadListView load_listView;
    private String cate_id;
    private Cate_GoodsAdapter mAdapter;
    private UserConfig userConfig;
    private TextView tx_pople,tx_all,tx_top;
    private int p = 1;
    /**
     * Number of goods requested per page.
     */
    private int pageSize = 14;
    private String order = "newest";
    private List<FanliGoodsBean.DataBean> allGoodsList = new ArrayList<>();
    private Gson gson;
    private boolean isPrice_up;

    @Override
    public void initVariables() {

    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle!=null){
            cate_id = bundle.getString("Cate_Id");
        }
        userConfig = UserConfig.instance();
        gson = new Gson();
        View view = inflater.inflate(R.layout.fanli_fag_page,null);
        return view;
    }

    @Override
    public void loadData(View view) {

        load_listView = (LoadListView) view.findViewById(R.id.load_listView);
        load_listView.setInterface(this);
        mAdapter = new Cate_GoodsAdapter(getActivity());
        load_listView.setAdapter(mAdapter);

        tx_pople = (TextView) view.findViewById(R.id.tx_pople);
        tx_all = (TextView) view.findViewById(R.id.tx_all);
        tx_top = (TextView) view.findViewById(R.id.tx_top);

        tx_pople.setOnClickListener(this);
        tx_all.setOnClickListener(this);
        tx_top.setOnClickListener(this);

        tx_all.setSelected(true);

        // Without a category id no request is made; onLoad makes the same check.
        if(!TextUtils.isEmpty(cate_id)){
            getCate_Goods();
        }

        load_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                try{
                    // Position i is looked up in allGoodsList. Any exception thrown while building
                    // or starting the intent is caught and shown as a short toast instead.
                    startActivity(new Intent(getActivity(),FanLiGoods_Detial_Activity.class).putExtra("goodIds",allGoodsList.get(i).getId()));
                }catch (Exception e){
                    Toast.makeText(getActivity(),"跳转异常，请重试",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void getCate_Goods(){
        // The sign is the MD5 of the literal method name followed by phone, sign_key and agent_id
        // in that order. Changing the order or any part changes the sign value that is sent.
        String md5 = MD5.toMD5("getGoods"+userConfig.phone+ Configure.sign_key+Configure.agent_id);
        // Paging values are sent as strings; for example, p = 2 and pageSize = 14 become "2" and
        // "14".
        OkHttpUtils.post().url("http://app.rebate-shop.example/api/Rebate/getGoods")
                .addParams("phone",userConfig.phone)
                .addParams("agent_id",Configure.agent_id)
                .addParams("sign",md5)
                .addParams("cate",this.cate_id)
                .addParams("p",p+"")
                .addParams("pageSize",pageSize+"")
                .addParams("order",order)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                p--; // 下次上拉重新请求这一页
                // The loading state is released on failure as well, so a later pull-up can trigger
                // another load.
                load_listView.loadComplete();
            }

            @Override
            public void onResponse(String response) {
                try{
                    // Parsing sits inside a catch-all block. Malformed JSON or a null data list is
                    // therefore dropped silently, and only loadComplete follows.
                    FanliGoodsBean goodsBean = gson.fromJson(response,FanliGoodsBean.class);
                    if(goodsBean.getCode() == 1){
                        List<FanliGoodsBean.DataBean> beanList = goodsBean.getData();
                        if(beanList.size() > 0){
                            // p == 1 marks a fresh list (the first load or a tab click), so the
                            // data replaces the old rows instead of being appended. An empty page
                            // 1 leaves the previous rows showing.
                            if(p == 1){
                                if(mAdapter != null){
                                    allGoodsList = beanList;
                                    mAdapter.getData(beanList);
                                }
                            }else{
                                if(mAdapter != null){
                                    mAdapter.addData(beanList);
                                }
                            }
                        }
                    }else{
                        // Shows the server's message for any code other than 1.
                        Toast.makeText(getActivity(),goodsBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){

                }
                load_listView.loadComplete();
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLoad() {
        // p is raised even when no category id is set; in that case nothing is requested.
        p++;
        if(!TextUtils.isEmpty(cate_id)){
            getCate_Goods();
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab highlights itself and clears the other two. It sets the sort key ("" for all,
        // "newest" or "sales") and reloads from page 1, so the first response replaces the
        // adapter's data.
        switch (view.getId()){
            case R.id.tx_all:
                tx_pople.setSelected(false);
                tx_top.setSelected(false);
                tx_all.setSelected(true);
                order = "";
                p = 1;
                getCate_Goods();
                break;

            case R.id.tx_pople:
                tx_pople.setSelected(true);
                tx_top.setSelected(false);
                tx_all.setSelected(false);
                order = "newest";
                p = 1;
                getCate_Goods();
                break;

            case R.id.tx_top:
                tx_pople.setSelected(false);
                tx_top.setSelected(true);
                tx_all.setSelected(false);
                order = "sales";
                p = 1;
                getCate_Goods();
                break;
        }
    }
}
