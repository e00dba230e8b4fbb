/*
 * Shows the agent's recharge log as a list that loads more pages as the user scrolls. getData
 * posts the current page and pagesize (20) to getAgentChageLog. Page 1 replaces the adapter's data
 * and later pages are appended. LoadListView calls onLoad to ask for more, which increments page
 * before fetching. A failed request steps page back, so the same page is asked for again next
 * time.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.DL_Log_Adapter;
import com.meltadex.base.Http_Request;
import com.meltadex.entity.DL_Recharge_Bean;
import com.meltadex.ui.LoadListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DL_Recharge_Log_Activity extends BaseActivity implements View.OnClickListener, LoadListView.ILoadListener {
    private DL_Recharge_Log_Activity instance;
    /**
     * page is 1-based. onLoad advances it before the request and onError rolls it back.
     */
    private int page = 1, pagesize = 20;
    private DL_Log_Adapter adapter;
    private Gson gson;
    private LoadListView loadView;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        gson = new Gson();
        setContentView(R.layout.dl_log_lay);
    }

    @Override
    public void loadData() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        loadView = (LoadListView) findViewById(R.id.loadView);
        loadView.setInterface(this);
        adapter = new DL_Log_Adapter(instance);
        loadView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pagesize));
        Http_Request.post_DL_Data("Combo", "getAgentChageLog", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                // For example, onLoad moves page from 2 to 3. If that request fails, page returns
                // to 2, and the next onLoad asks for 3 again.
                page--;
                loadView.loadComplete();
            }

            @Override
            public void onResponse(String res) {
                // loadComplete runs before parsing, so the list's loading state ends even when the
                // body is not valid JSON or the code is not 1.
                loadView.loadComplete();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        DL_Recharge_Bean dl_recharge_bean = gson.fromJson(res, DL_Recharge_Bean.class);
                        List<DL_Recharge_Bean.DataBean> dataBeanList = dl_recharge_bean.getData();
                        // An empty or missing page changes nothing in the list, and page stays at
                        // the number just requested.
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            // page == 1 is the first load, so setData replaces the rows. Later
                            // pages go through addData and are appended after the existing ones.
                            if (page == 1) {
                                adapter.setData(dataBeanList);
                            } else {
                                adapter.addData(dataBeanList);
                            }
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
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoad() {
        page++;
        getData();
    }
}
