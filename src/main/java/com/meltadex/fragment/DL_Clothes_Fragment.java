/*
 * Lists agent orders filtered by a status and a column id taken from the fragment arguments, and
 * lets the user delete an order or open it in Clothes_DLOrderActivity. loadData maps the status
 * label to a status code and calls getData_yj. getData_yj posts a signed request with OkHttpUtils
 * and replaces beanList and the adapter's data with the parsed result. Deletion comes from the
 * adapter through the delert callback, and the row is removed only after the server confirms it.
 * Pull-to-refresh reuses getData_yj and is guarded by isRefresh. A scroll listener turns the
 * SwipeRefreshLayout on only while the list is at its very top.
 */
package com.meltadex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.activity.Clothes_DLOrderActivity;
import com.meltadex.adapter.DL_Clothse_Adapter;
import com.meltadex.entity.Clothes_Bean;
import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.MD5;
import com.meltadex.tools.NetWorkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class DL_Clothes_Fragment extends BaseFragment implements DL_Clothse_Adapter.CallBack, SwipeRefreshLayout.OnRefreshListener {

    private ListView load_view; // 加载listview
    private DL_Clothse_Adapter adaptr; // 适配器
    private SwipeRefreshLayout swipeLayout;
    private UserConfig userconfig;
    private Gson gson;
    private String code_id; // 模块id
    private String state_code = ""; // 全部状态
    /**
     * The list shown after a successful load; clicks, deletions and onActivityResult all index
     * into it by position.
     */
    private List<Clothes_Bean.DataBean> beanList = new ArrayList<>();
    private TextView tx_txt; // isEmpty
    /**
     * True while a refresh is running, so more pull gestures within the 2 s window start no extra
     * request.
     */
    private boolean isRefresh;
    /**
     * Position of the last tapped row, kept so onActivityResult knows which entry to remove.
     */
    private int po;

    @Override
    public void initVariables() {

    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_clothes_frag,null);
        userconfig = UserConfig.instance();
        gson = new Gson();
        return view;
    }

    @Override
    public void loadData(View view) {
        load_view = (ListView)view.findViewById(R.id.load_view);
        adaptr = new DL_Clothse_Adapter(getActivity());
        adaptr.setCallback(this);
        load_view.setAdapter(adaptr);
        load_view.setOnScrollListener(new ScrollyListener());

        tx_txt = (TextView)view.findViewById(R.id.tx_txt);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),Color.GREEN,Color.BLUE); // 设置样式
        swipeLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新

        load_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                po = position;
                Clothes_Bean.DataBean dataBean = beanList.get(position);
                // Request code 1 links the result back to onActivityResult; isWJ is always sent as
                // false from here.
                startActivityForResult(new Intent(getActivity(), Clothes_DLOrderActivity.class)
                        .putExtra("bean", dataBean).putExtra("isWJ", false),1);
            }
        });

        // Both keys are read from the arguments, so the fragment must be created with an arguments
        // bundle.
        String code = getArguments().getString("state_code");
        code_id = getArguments().getString("code");  // 栏目id
        // Labels map to status codes: "全部" to "", "已接单" to "2", "已收货" to "3", "已完成" to "5"; any
        // other label keeps the default "".
        if (!TextUtils.isEmpty(code)){
            if (code.equals("全部")){
                state_code ="";
            }else if (code.equals("已接单")){
                state_code ="2";
            }else if (code.equals("已收货")){
                state_code ="3";
            }else if (code.equals("已完成")){
                state_code ="5";
            }
        }
        getData_yj(state_code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 2 removes the tapped row locally without reloading; result 3 fetches the whole
        // list again for the current status.
        if (requestCode ==1){
            if (resultCode==2){
                beanList.remove(po);
                if (adaptr !=null){
                    adaptr.notifyDataSetChanged();
                }
            }else if (resultCode ==3){
                getData_yj(state_code);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty or "-1" column id is turned into "", so the request then sends an empty cid.
     */
    private void getData_yj(final String state) {
        if (TextUtils.isEmpty(code_id) || code_id.equals("-1")){
            code_id ="";
        }

        // The sign is the MD5 of the action name, the login name and the shared sign key joined in
        // that order; delOrder builds its own sign with "delAgentOrder".
        String md5 = MD5.toMD5("getAgentOrder" + userconfig.SJlogin_name + Configure.sign_key);
        OkHttpUtils.post().url("http://api.shop.example/api/Yorder/getAgentOrder")
                .addParams("login_name",userconfig.SJlogin_name)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign",md5)
                .addParams("status",state)
                .addParams("cid",code_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.toString();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // With code 1 and a non-empty list, the empty hint is hidden and the list
                    // replaced; code 1 with no items changes nothing; any other code clears the
                    // list and shows the hint.
                    if (code ==1){
                        Clothes_Bean clothes_bean = gson.fromJson(response, Clothes_Bean.class);
                        List<Clothes_Bean.DataBean> dataBeanList = clothes_bean.getData();
                        if (dataBeanList !=null && dataBeanList.size()>0){
                            tx_txt.setVisibility(View.GONE);
                            // beanList is pointed at the new list so that clicks and deletions
                            // index the same data that the adapter was just given.
                            beanList = dataBeanList;
                            adaptr.setData(beanList);
                            adaptr.notifyDataSetChanged();
                        }
                    }else {
                        beanList.clear();
                        adaptr.notifyDataSetChanged();
                        tx_txt.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){

                }
            }
        });
    }

    @Override
    public void initListener() {

    }

    /**
     * Called by the adapter with a row position; only a bean with a non-empty id leads to a delete
     * request.
     */
    @Override
    public void delert(int po) {
        Clothes_Bean.DataBean bean = beanList.get(po);
        if (bean !=null){
            String id = bean.getId();
            if (!TextUtils.isEmpty(id)){
                delOrder(id,po);
            }
        }
    }
    private void delOrder(String id, final int po) {
        String md5 = MD5.toMD5("delAgentOrder" + userconfig.SJlogin_name + Configure.sign_key);
        OkHttpUtils.post().url("http://api.shop.example/api/Yorder/delAgentOrder")
                .addParams("login_name",userconfig.SJlogin_name)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign",md5)
                .addParams("id",id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {}

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // The server's message is shown whatever the code; the row at po is removed
                    // only when code is 1.
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    if (code==1){
                        beanList.remove(po);
                       if (adaptr !=null){
                           adaptr.notifyDataSetChanged();
                       }
                    }
                }catch (Exception e){

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // With no network the flag is reset and the spinner stopped at once; otherwise both happen
        // after a fixed 2 s delay.
        if (!isRefresh){
            isRefresh =true;
            if (!NetWorkUtils.isNetWorkAvailable(getActivity())){
                isRefresh =false;
                swipeLayout.setRefreshing(false);
            }else {
                getData_yj(state_code);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        isRefresh =false;
                    }
                },2000);
            }
        }

    }


    /**
     * 监听ListView是否滑动到顶部
     */
    public class ScrollyListener implements AbsListView.OnScrollListener{
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // getChildAt takes an index among the visible children, while firstVisibleItem is an
            // adapter position; the two match when firstVisibleItem is 0, which is the only case
            // the check below uses.
            View firstItem = load_view.getChildAt(firstVisibleItem);
            // Refresh is on only when position 0 is first and its top is at the list's top edge,
            // or no child is laid out yet; pulling down further into the list scrolls it instead
            // of refreshing.
            if (firstVisibleItem ==0 && (firstItem ==null || firstItem.getTop()==0)){
                if (swipeLayout !=null){
                    swipeLayout.setEnabled(true);
                }
            }else
            {
                if (swipeLayout !=null){
                    swipeLayout.setEnabled(false);
                }
            }
        }
    }
}
