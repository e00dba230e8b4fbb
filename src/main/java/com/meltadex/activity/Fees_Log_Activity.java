/*
 * Shows a paged agent log list. loadData wires the list and requests page 1. Each scroll to the
 * end advances page and requests again, 18 rows at a time, through Http_Request with "Combo" and
 * "getAgentLog". Page 1 replaces the adapter data and later pages are appended.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.Agent_Log_Adapter;
import com.meltadex.base.Http_Request;
import com.meltadex.entity.AgentLog_Bean;
import com.meltadex.ui.LoadListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Fees_Log_Activity extends BaseActivity implements View.OnClickListener, LoadListView.ILoadListener{

    private Fees_Log_Activity instance;
    private Gson gson;
    private LoadListView loadView;
    private Agent_Log_Adapter adapter;
    /**
     * One-based page number. onLoad advances it and a failed request steps it back.
     */
    private int page = 1;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance=this;
        gson=new Gson();
        setContentView(R.layout.fees_log_lay);
    }

    @Override
    public void loadData() {
        ImageView img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        loadView = (LoadListView)findViewById(R.id.loadView);
        loadView.setInterface(this);
        adapter = new Agent_Log_Adapter(instance);
        loadView.setAdapter(adapter);
        getAgentLog();
    }

    private int pagesize = 18;
    private void getAgentLog() {
        HashMap<String,String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize",String.valueOf(pagesize));
        Http_Request.post_DL_Data("Combo","getAgentLog",map,new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                // Stepping back means the next onLoad requests the same page again. loadComplete
                // releases the loading footer.
                page--;
                loadView.loadComplete();
            }

            @Override
            public void onResponse(String response) {
                loadView.loadComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The code is read with JSONObject before the full Gson parse, so only replies
                    // with code 1 are mapped. A missing "code" throws a JSONException, which is
                    // caught below.
                    int code = jsonObject.getInt("code");
                    if(code == 1){
                        AgentLog_Bean agentLog_bean = gson.fromJson(response,AgentLog_Bean.class);
                        List<AgentLog_Bean.DataBean> dataBeens = agentLog_bean.getData();

                        // A null or empty data list leaves the adapter unchanged.
                        if(dataBeens!=null && dataBeens.size()>0){
                            if(page == 1){
                                adapter.setData(dataBeens);
                            }else{
                                adapter.addData(dataBeens);
                            }

                            // Runs after both the replace and the append branch so the list
                            // redraws with the new rows.
                            adapter.notifyDataSetChanged();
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
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoad() {
        page++;
        getAgentLog();
    }
}
