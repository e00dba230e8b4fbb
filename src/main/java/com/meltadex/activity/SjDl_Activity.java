/*
 * Shows the account center for whoever signed in on the login screen, as a merchant or an agent
 * depending on the IsDL flag saved in UserConfig. initViews reloads the saved config. loadData
 * then uses IsDL to choose the titles, the menu arrays given to Meua_listAdapter, which clicks are
 * wired and which profile request runs. Replies arrive asynchronously and fill in the avatar, the
 * balance text and the commission totals that UserConfig keeps for later screens such as
 * Sj_Income_Activity. Agents also get their balance refreshed in onResume. Logout clears the login
 * state and amounts, saves them and closes the screen.
 */
package com.meltadex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.base.Http_Request;
import com.meltadex.entity.DLInfo_Bean;
import com.meltadex.entity.SJDLInfo;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class SjDl_Activity extends BaseActivity implements View.OnClickListener {

    private UserConfig userConfig;
    private SjDl_Activity instance;
    private ImageView img_back;
    private Gson gson;
    private ImageView img_icon;
    private TextView tx_user_niname, get_money, logout, tx_user_liv, tx_num;
    private Meua_listAdapter adapter;
    private GridView meua_list;
    private RelativeLayout rel_about;

    /**
     * Icons for the merchant menu, paired by index with StrSJStr. Meua_listAdapter reads both
     * arrays at the same position, so a change in one needs the matching change in the other.
     */
    private int[] imgSJ = new int[]{
            R.drawable.sjxx, R.drawable.czjl,
            R.drawable.gglb
    };
    /**
     * Icons for the agent menu, paired by index with strDLStr.
     */
    private int[] imgDL = new int[]{
            R.drawable.old_clothes, R.drawable.dl_recharge
    };
    private String[] strDLStr = new String[]{
            "回收订单", "余额充值"
    };
    private String[] StrSJStr = new String[]{
            "商家信息", "商家二维码",
            "收益明细"
    };

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        gson = new Gson();
        userConfig = UserConfig.instance();
        // The persisted login values are loaded here, before loadData reads any field such as IsDL
        // or SJnick_name.
        userConfig.getSJConfig(instance);
        setContentView(R.layout.lay_sjdl_center);
    }

    @Override
    public void loadData() {
        TextView tx_title = (TextView) findViewById(R.id.tx_title);
        rel_about = (RelativeLayout) findViewById(R.id.rel_about);

        get_money = (TextView) findViewById(R.id.get_money);
        get_money.setOnClickListener(this);
        tx_user_niname = (TextView) findViewById(R.id.tx_user_niname);
        tx_user_niname.setText(userConfig.SJnick_name);

        tx_num = (TextView) findViewById(R.id.tx_num);

        tx_user_liv = (TextView) findViewById(R.id.tx_user_liv);

        // IsDL picks the menu and the labels. Only agents get a click handler on rel_about, which
        // opens DL_Msg_Activity.
        if (userConfig.IsDL) {
            tx_user_liv.setText("代理");
            tx_title.setText("代理中心");
            rel_about.setOnClickListener(this);
            adapter = new Meua_listAdapter(instance, strDLStr, imgDL);
        } else {
            tx_user_liv.setText("商家");
            tx_title.setText("商家中心");
            adapter = new Meua_listAdapter(instance, StrSJStr, imgSJ);
        }

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_icon = (ImageView) findViewById(R.id.img_icon);

        logout = (TextView) findViewById(R.id.logout);
        logout.setOnClickListener(this);
        meua_list = (GridView) findViewById(R.id.meua_list);
        meua_list.setAdapter(adapter);
        meua_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the menu arrays chosen above, so the same position opens a
                // different screen for each role. Position 0 opens DL_ClothesRecycle_Activity for
                // an agent or SJ_MessageDetil_Activity for a merchant. Position 1 opens
                // DL_Recharge_Activity or Sj_QR_CodeActivity. Position 2, which only the
                // three-item merchant menu has, opens Sj_Income_Activity.
                switch (position) {
                    case 0:
                        if (userConfig.IsDL)
                            startActivity(new Intent(instance, DL_ClothesRecycle_Activity.class));
                        else
                            startActivity(new Intent(instance, SJ_MessageDetil_Activity.class));
                        break;
                    case 1:
                        if (userConfig.IsDL)
                            startActivity(new Intent(instance, DL_Recharge_Activity.class));
                        else
                            startActivity(new Intent(instance, Sj_QR_CodeActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(instance, Sj_Income_Activity.class));
                        break;
                    case 3:
                        startActivity(new Intent(instance, SJDL_Card_Manager_Activity.class));
                        break;
                    case 4:
                        startActivity(new Intent(instance, SJDL_AD_Manager_Activity.class));
                        break;
                    case 5:
                        startActivity(new Intent(instance, SJDL_Money_Manager_Activity.class));
                        break;
                    case 6:
                        if (userConfig.IsDL)
                            startActivity(new Intent(instance, DL_ClothesRecycle_Activity.class));
                        else
                            startActivity(new Intent(instance, MyCoupon_ManagerActivity.class));

                        break;
                }
            }
        });

        // Commission totals are fetched for both roles. The profile request that follows depends
        // on the role.
        getMyMonay();

        if (userConfig.IsDL) {
            getDLInfo();
            getAgentAccount();
        } else
            getSJInfo();
    }

    /**
     * Fetches the agent balance. On code 1 it shows data.price with a 元 suffix. A reply without
     * price, another code or a failed request leaves tx_num unchanged.
     */
    private void getAgentAccount() {
        Http_Request.post_DL_Data("Combo", "getAgentAccount",
                new Http_Request.Callback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String res) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data.has("price")) {
                                    String price = data.getString("price");
                                    tx_num.setText(price + "元");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        // Refreshes the agent balance each time this screen comes back to the front, for example
        // after DL_Recharge_Activity closes, so a change made on another screen shows without
        // reopening this one.
        super.onResume();
        if (userConfig.IsDL) {
            getAgentAccount();
        }
    }

    //获取我的总获得和有效金额
    private void getMyMonay() {
        AppActionImpl appAction = new AppActionImpl(instance);
        appAction.getCommission(userConfig.SJlogin_name,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                userConfig.total = data.getString("total");
                                userConfig.effective = data.getString("effective");
                                userConfig.settlement = data.getString("settlement");
                                userConfig.auditing = data.getString("auditing");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.get_money:
                startActivity(new Intent(instance, Settle_money_activity.class));
                break;
            case R.id.rel_about:
                startActivity(new Intent(instance, DL_Msg_Activity.class));
                break;
            case R.id.logout:
                logout();
                break;
        }
    }

    /**
     * Resets the role flag, the login flag, the credentials and the cached amounts, then writes
     * them with saveSJConfig so the stored config also holds the signed-out values before the
     * screen closes.
     */
    private void logout() {
        userConfig.IsDL=false;
        userConfig.SJisLogin = false;
        userConfig.SJlogin_name = "";
        userConfig.SJpwd = "";
        userConfig.total = "";
        userConfig.effective = "";
        userConfig.settlement = "";
        userConfig.auditing = "";
        userConfig.saveSJConfig(instance);
        finish();
    }

    //获取代理账号数据
    private void getDLInfo() {
        AppActionImpl actionImpl = new AppActionImpl(instance);
        actionImpl.getAgent(userConfig.SJlogin_name,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                // The whole reply is parsed again with Gson into DLInfo_Bean. The
                                // JSONObject is used only for the code check.
                                DLInfo_Bean bean = gson.fromJson(jsonObject.toString(), DLInfo_Bean.class);
                                if (bean != null) {
                                    String avatar = bean.getData().getAvatar();
                                    if (!TextUtils.isEmpty(avatar)) {
                                        if (!avatar.contains("http")) {
                                            avatar = "http://" + avatar;
                                        }
                                        // RGB_565 stores 2 bytes per pixel instead of 4, fit()
                                        // scales the image to the ImageView's size, and
                                        // R.drawable.aa is shown if loading fails.
                                        Picasso.with(instance)
                                                .load(avatar)
                                                .config(Bitmap.Config.RGB_565)
                                                .fit()
                                                .error(R.drawable.aa)
                                                .into(img_icon);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    //商家信息
    private void getSJInfo() {
        AppActionImpl appAction = new AppActionImpl(instance);
        appAction.GetTrader(userConfig.SJlogin_name,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                SJDLInfo info = gson.fromJson(jsonObject.toString(), SJDLInfo.class);
                                SJDLInfo.DataBean bean = info.getData();
                                if (bean != null) {
                                    String logo = bean.getLogo();
                                    // The load is skipped when TextUtil reports the logo as empty,
                                    // which keeps the icon from the layout.
                                    if (!TextUtil.isEmpty(logo)) {
                                        Picasso.with(instance)
                                                .load(logo)
                                                .config(Bitmap.Config.RGB_565)
                                                .fit()
                                                .error(R.drawable.aa)
                                                .into(img_icon);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });

    }

    //Gv Adapter
    public class Meua_listAdapter extends BaseAdapter {
        /**
         * Used only to get the LayoutInflater for new rows.
         */
        private Context context;
        /**
         * Menu titles. Arrays.asList gives a fixed-size list backed by the given array, and its
         * size sets how many grid cells appear.
         */
        private List<String> list = new ArrayList<>();
        /**
         * Icons matched to titles by position. This array may be shorter than the list, a case
         * getView handles.
         */
        private int[] img = new int[]{};

        public Meua_listAdapter(Context context, String[] str, int[] img) {
            this.context = context;
            list = Arrays.asList(str);
            this.img = img;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A view is inflated only when the grid passes no recycled row. Recycled rows reuse
            // the ViewHolder stored in their tag, which skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.meua_adapter_item, null);
                holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // If img has fewer entries than list, img[position] throws and the row gets
            // R.drawable.logo. The title is already set by then, so for example 3 titles with 2
            // icons show the third title with the logo.
            try {
                holder.tx_title.setText(list.get(position));
                holder.img_icon.setImageResource(img[position]);
            } catch (Exception e) {
                holder.img_icon.setImageResource(R.drawable.logo);
            }
            return convertView;
        }
    }

    /**
     * Caches one row's icon and title views. getView stores it as that row's tag.
     */
    public class ViewHolder {
        public ImageView img_icon;
        public TextView tx_title;
    }
}
