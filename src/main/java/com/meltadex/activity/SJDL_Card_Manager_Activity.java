/*
 * Manages prepaid cards for the logged-in merchant or agent. loadData wires the views and buttons
 * and, when UserConfig.IsDL is false, hides the agent-only block and the merchant and user tabs;
 * it then shows the card tab and loads cards. getCards fetches either all cards or a card-number
 * range depending on isSearch, and cardsListener turns each card into one text row. Freeze,
 * unfreeze, transfer and recharge report through actionListener, which shows the server message
 * and reloads the card list on success. The other two tabs swap a fragment into fl_page.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.meltadex.R;
import com.meltadex.entity.UserConfig;
import com.meltadex.fragment.DL_SJList_Frag;
import com.meltadex.fragment.DL_UserList_Frag;
import com.meltadex.net.AppActionImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 商家/代理卡密管理: 卡密列表与按卡号搜索, 给用户充值; 代理另可冻结, 解冻, 划拨给商家,
 * 并管理商家(DL_SJList_Frag)和用户(DL_UserList_Frag)
 */
public class SJDL_Card_Manager_Activity extends BaseActivity implements View.OnClickListener {

    private SJDL_Card_Manager_Activity instance;
    private UserConfig userConfig;
    private AppActionImpl app;
    private EditText edit_num_one, edit_num_two, edit_td_id, edit_user, edit_card_num, edit_card_pwd;
    private ArrayAdapter<String> adapter;
    private TextView[] tabs;
    /**
     * Set only by the search button: true when either range field had text at that moment. It
     * stays in force for every later reload, including those after actions.
     */
    private boolean isSearch;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        userConfig = UserConfig.instance();
        app = new AppActionImpl(instance);
        setContentView(R.layout.sjdl_card_manager);
    }

    @Override
    public void loadData() {
        edit_num_one = (EditText) findViewById(R.id.edit_num_one);
        edit_num_two = (EditText) findViewById(R.id.edit_num_two);
        edit_td_id = (EditText) findViewById(R.id.edit_td_id);
        edit_user = (EditText) findViewById(R.id.edit_user);
        edit_card_num = (EditText) findViewById(R.id.edit_card_num);
        edit_card_pwd = (EditText) findViewById(R.id.edit_card_pwd);
        adapter = new ArrayAdapter<>(instance, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.list_card)).setAdapter(adapter);
        tabs = new TextView[]{(TextView) findViewById(R.id.tx_tab_card), (TextView) findViewById(R.id.tx_tab_sj),
                (TextView) findViewById(R.id.tx_tab_user)};
        for (int id : new int[]{R.id.img_back, R.id.tx_tab_card, R.id.tx_tab_sj, R.id.tx_tab_user, R.id.tx_search,
                R.id.tx_frozen, R.id.tx_unfrozen, R.id.tx_hb, R.id.tx_recharge}) {
            findViewById(id).setOnClickListener(this);
        }
        if (!userConfig.IsDL) {
            // 冻结, 划拨, 商家和用户只对代理开放
            findViewById(R.id.lin_dl).setVisibility(View.GONE);
            tabs[1].setVisibility(View.GONE);
            tabs[2].setVisibility(View.GONE);
        }
        showTab(0);
        getCards();
    }

    /**
     * Index 0 shows the card list. Indexes 1 and 2 hide the list and put a new DL_SJList_Frag or
     * DL_UserList_Frag into fl_page, replacing any fragment already there.
     */
    private void showTab(int i) {
        for (int j = 0; j < tabs.length; j++) {
            tabs[j].setSelected(i == j);
        }
        findViewById(R.id.lin_card).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_page).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
        if (i > 0) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_page, i == 1 ? new DL_SJList_Frag() : new DL_UserList_Frag()).commit();
        }
    }

    // 全部卡密, 或按卡号范围搜索
    private void getCards() {
        if (isSearch) {
            // Both requests ask for page 1 with 100 rows, and no further pages are requested. The
            // search sends the current range text, so one end may be empty.
            app.getCardSearch(userConfig.SJlogin_name, 1, 100, text(edit_num_one), text(edit_num_two), 0, 0, "",
                    cardsListener, errorListener);
        } else {
            app.GetCard(userConfig.SJlogin_name, 1, 100, -1, "", cardsListener, errorListener);
        }
    }

    private Response.Listener<JSONObject> cardsListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            adapter.clear();
            JSONArray data = jsonObject.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject c = data.optJSONObject(i);
                // Example: card_num "1001", price "50", trader_id "7", is_actived "1", long_name
                // "abc" and frozen "0" give "卡号1001  50元  商家ID 7  已使用 abc".
                adapter.add("卡号" + c.optString("card_num") + "  " + c.optString("price") + "元  商家ID "
                        + c.optString("trader_id") + ("1".equals(c.optString("is_actived"))
                        ? "  已使用 " + c.optString("long_name") : "  未使用")
                        + ("1".equals(c.optString("frozen")) ? "  已冻结" : ""));
            }
            adapter.notifyDataSetChanged();
        }
    };

    // 冻结, 解冻, 划拨, 充值的结果
    private Response.Listener<JSONObject> actionListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            Toast.makeText(instance, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            if (jsonObject.optInt("code") == 1) {
                getCards();
            }
        }
    };

    private String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // The range fields are read on every click, so search and the range actions use what is
        // typed at click time.
        String one = text(edit_num_one), two = text(edit_num_two);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_tab_card:
            case R.id.tx_tab_sj:
            case R.id.tx_tab_user:
                showTab(v.getId() == R.id.tx_tab_card ? 0 : v.getId() == R.id.tx_tab_sj ? 1 : 2);
                break;
            case R.id.tx_search:
                // Searching with both fields empty switches back to the full list.
                isSearch = !TextUtils.isEmpty(one) || !TextUtils.isEmpty(two);
                getCards();
                break;
            case R.id.tx_frozen:
            case R.id.tx_unfrozen:
            case R.id.tx_hb:
                // Freeze, unfreeze and transfer all need both the start and end card numbers.
                // Transfer also needs the target merchant id, which is checked only after the
                // range.
                if (TextUtils.isEmpty(one) || TextUtils.isEmpty(two)) {
                    Toast.makeText(instance, "请输入起止卡号", Toast.LENGTH_SHORT).show();
                } else if (v.getId() == R.id.tx_frozen) {
                    app.frozenAll(userConfig.SJlogin_name, one, two, 0, 0, "", actionListener, errorListener);
                } else if (v.getId() == R.id.tx_unfrozen) {
                    app.unfrozenAll(userConfig.SJlogin_name, one, two, 0, 0, "", actionListener, errorListener);
                } else if (TextUtils.isEmpty(text(edit_td_id))) {
                    Toast.makeText(instance, "请输入划拨商家ID", Toast.LENGTH_SHORT).show();
                } else {
                    app.autoHb(userConfig.SJlogin_name, one, two, 0, 0, text(edit_td_id), actionListener, errorListener);
                }
                break;
            case R.id.tx_recharge:
                // Recharge needs the user's phone, the card number and the card password, all
                // trimmed; any empty one stops the request.
                if (TextUtils.isEmpty(text(edit_user)) || TextUtils.isEmpty(text(edit_card_num))
                        || TextUtils.isEmpty(text(edit_card_pwd))) {
                    Toast.makeText(instance, "请填写用户手机号、卡号和卡密", Toast.LENGTH_SHORT).show();
                } else {
                    app.RechargeToUser(userConfig.SJlogin_name, text(edit_user), text(edit_card_num),
                            text(edit_card_pwd), actionListener, errorListener);
                }
                break;
        }
    }
}
