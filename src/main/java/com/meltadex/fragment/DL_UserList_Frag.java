/*
 * Shows a paged list of users fetched for the logged-in merchant account through
 * AppActionImpl.getDlUser. loadData binds the LoadListView to this fragment as its load listener
 * and to a MyAdapter, then requests page 1. Each pull-up through onLoad advances page and requests
 * the next one, appending the results to the adapter. The page counter is shared by onLoad and the
 * error callback, which steps it back so the same page is retried. initViews must run before
 * loadData because it creates the app and userConfig objects that getData uses.
 */
package com.meltadex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.entity.UserConfig;
import com.meltadex.entity.User_List_Bean;
import com.meltadex.net.AppActionImpl;
import com.meltadex.ui.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DL_UserList_Frag extends BaseFragment implements LoadListView.ILoadListener,View.OnClickListener{

    private LoadListView load_list_view;
    /**
     * 1-based page number sent to the server. Only onLoad raises it and only a failed request
     * lowers it.
     */
    private int page = 1;
    private int page_size = 20;
    private MyAdapter adapter;
    private UserConfig userConfig;
    private AppActionImpl app;

    @Override
    public void initVariables() {

    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_sj_userlist, null);
        app = new AppActionImpl(getActivity());
        userConfig = UserConfig.instance();
        return view;
    }

    @Override
    public void loadData(View view) {
        load_list_view = (LoadListView) view.findViewById(R.id.load_List_view);
        load_list_view.setInterface(this);
        adapter = new MyAdapter(getActivity());
        load_list_view.setAdapter(adapter);
        getData();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLoad() {
        // The increment comes before the request so that the request asks for the new page; the
        // error callback undoes it.
        page++;
        getData();
    }

    /**
     * Requests page `page` of size page_size for SJlogin_name. On code 1 the whole JSON is parsed
     * again with Gson into User_List_Bean, and a non-empty data list is appended. An empty list
     * leaves the adapter unchanged. Any other code shows msg, but only while the fragment is still
     * attached to an activity.
     */
    private void getData(){
        app.getDlUser(userConfig.SJlogin_name, page, page_size, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if(code == 1){
                        User_List_Bean user_list_bean = new Gson().fromJson(jsonObject.toString(),User_List_Bean.class);
                        List<User_List_Bean.DataBean> dataBeans = user_list_bean.getData();
                        if(dataBeans.size()>0){
                            adapter.addList(dataBeans);
                            adapter.notifyDataSetChanged();
                        }
                    }else if(getActivity()!=null){
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success, after a non-1 code and after a JSONException from getInt
                // or getString, so the list's loading state is released on each of these paths.
                load_list_view.loadComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Steps back onLoad's increment so the next pull-up asks for the same page again.
                // For example, if page 3 fails, page returns to 2 and the next onLoad requests 3
                // again.
                page--;
                load_list_view.loadComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Keeps an append-only list of the loaded rows. There is no clear or replace, so rows from
     * every page accumulate for the life of the adapter.
     */
    public class MyAdapter extends BaseAdapter {

        private Context context;

        private List<User_List_Bean.DataBean> data = new ArrayList<>();

        public MyAdapter(Context context) {
            this.context = context;
        }

        public void addList(List<User_List_Bean.DataBean> data){
            this.data.addAll(data);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyHolder holder;
            // The row layout is inflated and its five TextViews looked up only for a fresh row. A
            // recycled row reuses the MyHolder stored in its tag.
            if(view == null){
                holder = new MyHolder();
                view = LayoutInflater.from(context).inflate(R.layout.dl_userlist_item,null);
                holder.tx_account = (TextView) view.findViewById(R.id.tx_account);
                holder.tx_phone_fade = (TextView) view.findViewById(R.id.tx_phone_fade);
                holder.tx_end_time = (TextView) view.findViewById(R.id.tx_end_time);
                holder.tx_money = (TextView) view.findViewById(R.id.tx_money);
                holder.tx_belongto_sj = (TextView) view.findViewById(R.id.tx_belongto_sj);
                view.setTag(holder);
            }else{
                holder = (MyHolder) view.getTag();
            }
            User_List_Bean.DataBean dataBean = data.get(i);
            // For a null entry the recycled row keeps the texts it showed before.
            if(dataBean!=null){
                holder.tx_account.setText("号码: "+dataBean.getLong_name());
                holder.tx_phone_fade.setText("优惠券余额: "+dataBean.getBalance()+"元");
                holder.tx_end_time.setText("有效期: "+dataBean.getValid_date());
                holder.tx_money.setText("现金余额: "+dataBean.getPrice()+"元");
                holder.tx_belongto_sj.setText("所属商家ID: "+dataBean.getTrader_id());
            }
            return view;
        }
    }


    /**
     * Holds the views of one row so that getView avoids repeated findViewById calls on recycled
     * rows.
     */
    public class MyHolder{
        public TextView tx_account;
        public TextView tx_phone_fade;
        public TextView tx_end_time;
        public TextView tx_money;
        public TextView tx_belongto_sj;
    }

}
