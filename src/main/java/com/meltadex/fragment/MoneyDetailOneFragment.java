/*
 * Shows the interest history list, with the k_interest argument as the header amount and a cash
 * button that opens WithDrawMoneyActivity. loadData makes one getLiXiLog request for page 1 of 20
 * entries; onLoad is empty, so only that page is shown. A reply with code 1 is parsed into
 * AllLiXiLog and its entries are appended to the adapter; any other code toasts the code joined
 * with msg.
 */
package com.meltadex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.activity.WithDrawMoneyActivity;
import com.meltadex.adapter.DepositListAdapter;
import com.meltadex.entity.AllLiXiLog;
import com.meltadex.net.AppActionImpl;
import com.meltadex.ui.LoadListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyDetailOneFragment extends BaseFragment implements View.OnClickListener, LoadListView.ILoadListener {
   private DepositListAdapter adapter;
   private AppActionImpl app;
   private Gson gson;
    /**
     * Nothing here changes these, so the single request always asks for page 1 with 20 entries.
     */
    private int page=1,size=20;
    private TextView tx_cash;
    private String k_interest;
    private LoadListView list_view;
    private LayoutInflater inflater;
    @Override
    public void initVariables() {

    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater=inflater;
        Bundle bundle=getArguments();
        if(bundle != null){
            // Stays null if the argument is missing, and then the header keeps its layout text.
            k_interest=bundle.getString("k_interest");
        }
        View view=inflater.inflate(R.layout.onedetail, null);
        return view;
    }

    @Override
    public void loadData(View view) {
        app=new AppActionImpl(getActivity());
        gson=new Gson();
        tx_cash=(TextView)view.findViewById(R.id.tx_cash);
        // Here the cash button stays visible and opens the withdraw screen, unlike the
        // withdrawal-record screen that shares the layout.
        tx_cash.setOnClickListener(this);
        TextView money_num=(TextView)view.findViewById(R.id.money_num);
        if(!TextUtils.isEmpty(k_interest)){
            money_num.setText(k_interest);
        }
        list_view=(LoadListView)view.findViewById(R.id.list_view);
        list_view.setInterface(this);
        adapter=new DepositListAdapter(getActivity());
        list_view.setAdapter(adapter);
        getLiXData();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {
        // Only the cash button is routed here; any other id falls through the switch.
        int id=view.getId();
        switch (id){
            case R.id.tx_cash:
                startActivity(new Intent(getActivity(), WithDrawMoneyActivity.class));
                break;
        }
    }

    @Override
    public void onLoad() {

    }
    /**
     * 获取历史记录
     */
    private void getLiXData(){
        app.getLiXiLog(page, size, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code=response.getInt("code");
                    // msg is read before code is checked, so a reply without msg throws
                    // JSONException and nothing is added.
                    String msg=response.getString("msg");
                    if(code==1){
                        AllLiXiLog allBean=gson.fromJson(response.toString(), AllLiXiLog.class);
                        if(allBean != null){
                            List<AllLiXiLog.LiXitLog> LiXiList=allBean.getData();
                            if(adapter != null){
                                // Appends rather than replaces; since loadData calls this once,
                                // the list holds that one page.
                                adapter.addList(LiXiList);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }else{
                        // Code and message are joined with no separator; for example, code 0 and
                        // msg "fail" show "0fail".
                        Toast.makeText(getActivity(), code+msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
