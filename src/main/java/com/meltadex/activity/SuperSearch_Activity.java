/*
 * Shows all goods for a category code in a grid, downloading the full result once and then adding
 * it to the grid sixteen items at a time. initData fetches the data object, whose goods are keyed
 * by consecutive index strings. setAdapter appends the next slice to the adapter and to
 * beamAllList. The scroll and touch listeners together detect an upward drag at the bottom of the
 * grid and call setAdapter again. isLoading, which a delayed task clears one second later, keeps a
 * new slice from starting while one is being added.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.AllGoodsAdapter;
import com.meltadex.entity.AllGoodsBean;
import com.meltadex.net.AppActionImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperSearch_Activity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, View.OnTouchListener {

    private ImageView back;//上一页
    private AppActionImpl app;
    private Gson gson;
    private GridView all_commody_grid;
    private AllGoodsAdapter adapter;
    /**
     * Holds only the current slice of up to 16 goods; it is cleared one second after being handed
     * to the adapter.
     */
    private List<AllGoodsBean> beamList = new ArrayList<>();
    /**
     * Every good added so far, in grid order, so a clicked position maps straight to its bean.
     */
    private List<AllGoodsBean> beamAllList = new ArrayList<>();
    private SuperSearch_Activity instance;
    /**
     * Index of the first key in the next slice; the delayed runnable advances it by 16, giving 0,
     * 16, 32 and so on.
     */
    private int indexEnd = 0;
    private boolean isLoading;
    private int lastVisibleItem;
    private int totalItemCount;
    private Handler handler;
    private String code;
    /**
     * The whole "data" object from the response, which setAdapter reads slice by slice.
     */
    private JSONObject alldata;
    private List<JSONObject> jsonList=new ArrayList<>();

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        app = new AppActionImpl(instance);
        gson = new Gson();
        handler = new Handler();
        code = getIntent().getStringExtra("code");
        setContentView(R.layout.super_act);

    }

    @Override
    public void loadData() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(code);
        all_commody_grid = (GridView) findViewById(R.id.all_commody_grid);
        adapter = new AllGoodsAdapter(instance);
        all_commody_grid.setAdapter(adapter);
        all_commody_grid.setOnScrollListener(this);
        all_commody_grid.setOnTouchListener(this);
        all_commody_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A position beyond beamAllList throws, and the catch shows a toast instead.
                    AllGoodsBean bean = beamAllList.get(position);
                    startActivity(new Intent(instance, AllCommodyDitalActivity.class).putExtra("bean", bean));
                } catch (Exception es) {
                    Toast.makeText(instance, "跳转异常", Toast.LENGTH_SHORT).show();
                }

            }
        });
        if (!TextUtils.isEmpty(code)) {
            initData(code);
        }
    }

    private void initData(String code) {
        app.GetAllGoods(code, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // This local code hides the field of the same name inside the listener.
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if(code==1){
                        alldata = jsonObject.getJSONObject("data");
                        setAdapter();
                    }else{
                        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(instance, "暂无数据", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if(beamList!=null){
            beamList.clear();
        }
        if(beamAllList!=null){
            beamAllList.clear();
        }
        if(jsonList!=null){
            jsonList.clear();
        }
        setContentView(R.layout.empty_view);
        System.gc();
        super.onDestroy();
    }

    // 每次从data中按序号取出16条商品追加到列表
    private void setAdapter() {
        isLoading = true;
        try {
            // Keys are read as "0", "1" and so on; the first missing key throws JSONException and
            // ends the loop early, so the last slice can be shorter than 16. For example, with 40
            // goods the third call reads keys 32 to 39 and stops at "40".
            for (int i = indexEnd; i < indexEnd + 16; i++) {
                JSONObject jsObject = alldata.getJSONObject("" + i);
                AllGoodsBean bean = gson.fromJson(jsObject.toString(), AllGoodsBean.class);
                if(bean!=null){
                    beamList.add(bean);
                    jsonList.add(jsObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goods read before an exception are still appended, because this runs after the catch.
        beamAllList.addAll(beamList);
        adapter.addList(beamList);
        adapter.notifyDataSetChanged();
        // The slice list is cleared and indexEnd advanced only after one second; until then
        // isLoading stays true, so scroll events cannot start another slice.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                beamList.clear();
                indexEnd = indexEnd + 16;
                isLoading = false;
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private float x1;
    private float y1;
    private boolean isup;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when the last visible item is the grid's last item, the user has just
        // started a touch scroll, and the latest move was upward.
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_TOUCH_SCROLL && isup) {
            if (!isLoading) {
                isLoading = true;
                setAdapter();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem + visibleItemCount equals totalItemCount when the grid is scrolled to
        // its end; for example, first item 24 with 8 visible out of 32.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x2 = event.getX();
            float y2 = event.getY();
            // A drag counts as upward when the finger has moved more than 30 pixels up since
            // ACTION_DOWN; smaller or downward moves clear isup.
            if (y1 - y2 > 30) {
                isup = true;
            } else {
                isup = false;
            }
        }
        // Returning false leaves the touch to the grid, so scrolling and item clicks still work.
        return false;
    }

}
