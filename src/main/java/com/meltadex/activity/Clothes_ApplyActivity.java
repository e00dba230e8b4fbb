/*
 * A form screen that collects a contact name, phone, address, note, estimated weight and a
 * category, then posts them as a signed order request. loadData wires the views and starts two
 * requests at once: getCatephone fills the parallel name and id lists that the bottom-sheet picker
 * shows, and getProb fills the unit price and the two ratios that the weight watcher uses to
 * preview two amounts. Choosing a picker entry sets cid, a map pick from Map_SelActivity
 * overwrites the address field, and tx_post validates the fields before post_request sends
 * everything.
 */
package com.meltadex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.base.Http_Request;
import com.meltadex.entity.Cate_MeuaBean;
import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.MD5;
import com.meltadex.tools.PickerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Clothes_ApplyActivity extends BaseActivity implements View.OnClickListener {
    private UserConfig userConfig;
    /**
     * Kept as the Context for toasts, dialogs and intents created inside anonymous callbacks,
     * where this would name the callback.
     */
    private Clothes_ApplyActivity instance;
    private EditText edit_name, edit_phonenum, edit_locat, edit_msg, edit_weight;
    private TextView tx_cate;
    private String sj_meua_sel, cid;//选中的分类名称,分类id
    private Dialog dialog;
    private Gson gson;
    /**
     * nameList and idList are parallel: entry i of each comes from the same category record, so a
     * name's index gives its id.
     */
    private List<String> nameList = new ArrayList<>();
    private List<String> idList = new ArrayList<>();
    private TextView tx_price_1, tx_price_2;
    /**
     * All three stay 0 until getProb's response arrives, so any preview typed before then shows
     * 0.00.
     */
    private double price, coupon_bl, price_bl;

    @Override
    public void initViews(Bundle savedInstanceState) {
        userConfig = UserConfig.instance();
        instance = this;
        gson = new Gson();
        setContentView(R.layout.clothes_apply);
    }

    @Override
    public void loadData() {
        TextView back_btn = (TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_phonenum = (EditText) findViewById(R.id.edit_phonenum);
        edit_locat = (EditText) findViewById(R.id.edit_locat);
        edit_msg = (EditText) findViewById(R.id.edit_msg);
        edit_weight = (EditText) findViewById(R.id.edit_weight);
        TextView tx_locat = (TextView) findViewById(R.id.tx_locat);
        tx_locat.setOnClickListener(this);
        TextView tx_post = (TextView) findViewById(R.id.tx_post);
        tx_post.setOnClickListener(this);
        tx_cate = (TextView) findViewById(R.id.tx_cate);
        tx_cate.setOnClickListener(this);
        tx_price_1 = (TextView) findViewById(R.id.tx_price_1);
        tx_price_2 = (TextView) findViewById(R.id.tx_price_2);
        // Prefills the address by joining the stored address parts with no separator; tx_locat can
        // replace it later.
        edit_locat.setText(userConfig.sheng + userConfig.shi + userConfig.xian + userConfig.zhen + userConfig.address + userConfig.street + userConfig.mergedname);
        // Both requests run at the same time and finish in either order; each one only fills its
        // own fields.
        getCatephone();
        getProb();
        edit_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String txt = editable.toString();
                    if (!TextUtils.isEmpty(txt)) {
                        try {
                            // Non-numeric text such as "." makes Double.valueOf throw; the catch
                            // leaves both labels showing their last values.
                            double d_txt = Double.valueOf(txt);
                            // Zero or negative weights skip the update, so the previous preview
                            // stays on screen.
                            if (d_txt > 0) {
                                // Both amounts are price × weight × ratio; for example, price 2,
                                // weight 3 and coupon_bl 0.5 give 3.00元, and price_bl 10 gives
                                // 60.00个.
                                double coupon = price * d_txt * coupon_bl;
                                double bean = price * d_txt * price_bl;
                                DecimalFormat be = new DecimalFormat("0.00");
                                String num = be.format(bean);
                                tx_price_2.setText(num + "个");
                                DecimalFormat df = new DecimalFormat("0.00");
                                String coupon_text = df.format(coupon);
                                tx_price_1.setText(coupon_text + "元");
                            }
                        } catch (Exception e) {
                        }
                    }else{
                        tx_price_1.setText("");
                        tx_price_2.setText("");
                    }
                }
            }
        });
    }

    /**
     * 获取单价和折算比例
     */
    private void getProb() {
        Http_Request.post_user_Data("Combo", "getProb", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    // Only code 1 is read; any other code leaves price and both ratios as they
                    // were.
                    if (json.getInt("code") == 1) {
                        JSONObject data = json.getJSONObject("data");
                        // Each key is optional, and a missing key keeps the field's previous
                        // value, which starts at 0.
                        if (data.has("coupon_bl")) {
                            coupon_bl = data.getDouble("coupon_bl");
                        }
                        if (data.has("price_bl")) {
                            price_bl = data.getDouble("price_bl");
                        }
                        if (data.has("price")) {
                            // price comes back as a string and is parsed separately; if it is
                            // empty or cannot be parsed, the old price is kept.
                            String pri = data.getString("price");
                            if (!TextUtils.isEmpty(pri)) {
                                try {
                                    price = Double.valueOf(pri);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取分类名称
     */
    private void getCatephone() {
        // The sign is the MD5 of the action name, phone, sign key and agent id joined in that
        // order, and it is sent along with the phone and agent id.
        String md5 = MD5.toMD5("getCate" + userConfig.phone + Configure.sign_key + Configure.agent_id);
        OkHttpUtils.post()
                .url("http://app.example/api/Yorder/getCate")
                .addParams("phone", userConfig.phone)
                .addParams("sign", md5)
                .addParams("agent_id", Configure.agent_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                // The code field is checked with JSONObject first, and only then
                                // is the whole response mapped by Gson into the category bean.
                                Cate_MeuaBean bean = gson.fromJson(response, Cate_MeuaBean.class);
                                List<Cate_MeuaBean.DataBean> dataBeanList = bean.getData();
                                if (dataBeanList != null && dataBeanList.size() > 0) {
                                    // Entries are appended in server order and the lists are never
                                    // cleared, so calling this again would add a second copy of
                                    // every category.
                                    for (Cate_MeuaBean.DataBean dataBean : dataBeanList) {
                                        nameList.add(dataBean.getName());
                                        idList.add(dataBean.getId());
                                    }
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
        // One listener serves both the screen's views and the picker dialog's cancel and OK
        // buttons, told apart by view id.
        switch (view.getId()) {
            case R.id.tx_cancle:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;

            case R.id.tx_ok:
                if (dialog != null) {
                    dialog.dismiss();
                }
                tx_cate.setText(sj_meua_sel);
                // The chosen name is turned back into its id through the parallel lists; indexOf
                // returns the first match, so two categories with the same name both resolve to
                // the first one's id.
                int index = nameList.indexOf(sj_meua_sel);
                cid = idList.get(index);
                break;

            case R.id.back_btn:
                finish();
                break;

            case R.id.tx_cate:
                // The picker opens only once getCatephone has filled the list; before that,
                // tapping the category does nothing.
                if (nameList.size() > 0) {
                    showMyDialog(nameList);
                }
                break;

            case R.id.tx_locat:
                // Request code 1 is the one onActivityResult checks for the picked address.
                startActivityForResult(new Intent(instance, Map_SelActivity.class), 1);
                break;

            case R.id.tx_post:
                // Name, phone, address and weight must be non-empty, checked in that order, and
                // the first empty one produces a toast; the note may be left empty.
                final String user_name = edit_name.getText().toString();
                String user_num = edit_phonenum.getText().toString();
                String user_locat = edit_locat.getText().toString();
                String user_msg = edit_msg.getText().toString();
                String user_weight = edit_weight.getText().toString();
                if (TextUtils.isEmpty(user_name)) {
                    Toast.makeText(instance, "请输入联系人名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(user_num)) {
                    Toast.makeText(instance, "请输入联系号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(user_locat)) {
                    Toast.makeText(instance, "请输入联系人地址", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(user_weight)) {
                    Toast.makeText(instance, "请输入衣服的预计重量", Toast.LENGTH_SHORT).show();
                } else {
                    // The keyboard is hidden before the request goes out.
                    hideSoftWorldInput(edit_weight, true);
                    post_request(user_name, user_num, user_locat, user_msg,user_weight);
                }
                break;


            default:
                break;
        }
    }

    private void showMyDialog(List<String> strList) {
        // The picker gets its own copy of the names, so it does not hold nameList itself.
        List<String> list = new ArrayList<>();
        list.addAll(strList);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.act_dialog_sel_num, null);
        // The dialog is shown before its window content is replaced with the inflated layout, and
        // window gravity, offset and animation are set after that.
        dialog = new AlertDialog.Builder(instance).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setContentView(view);//定制dialog的布局
        TextView tx_cancle = (TextView) view.findViewById(R.id.tx_cancle);
        TextView tx_ok = (TextView) view.findViewById(R.id.tx_ok);
        tx_cancle.setOnClickListener(this);
        tx_ok.setOnClickListener(this);
        PickerView pickerView = (PickerView) view.findViewById(R.id.picker);
        pickerView.setData(list);
        pickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The picker's selection callback is the only place that sets sj_meua_sel, which
                // the OK button reads.
                sj_meua_sel = text;
            }
        });
        // The second entry is preselected when there is more than one, otherwise the only entry.
        if (list.size() > 1) {
            pickerView.setSelected(1);
        } else {
            pickerView.setSelected(0);
        }
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity, y lifts the sheet 40 pixels above the bottom edge.
        lp.y = 40;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.DataSheetAnimation);
    }

    /**
     * 提交请求
     *
     * @param user_name
     * @param user_num
     * @param user_locat
     * @param user_msg
     * @param user_weight

     */
    private void post_request(String user_name, String user_num, String user_locat, String user_msg,String user_weight) {
        // Without a chosen category, cid is sent as an empty string.
        if (TextUtils.isEmpty(cid)) {
            cid = "";
        }
        // This sign covers only the action name, phone and sign key; agent_id is sent as a
        // parameter but is not part of the hash.
        String md5 = MD5.toMD5("loadOrder" + userConfig.phone + Configure.sign_key);
        OkHttpUtils.post()
                .url("http://app.example/api/Yorder/loadOrder")
                .addParams("login_name", userConfig.phone)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5)
                .addParams("uid", userConfig.uid)
                .addParams("realname", user_name)
                .addParams("realphone", user_num)
                .addParams("num", user_weight)
                .addParams("cid", cid)
                .addParams("address", user_locat + user_msg)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // The server's msg is shown whatever the code is; only code 1 goes on
                            // to close the screen.
                            Toast.makeText(instance, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (code == 1) {
                                // Closing waits 600 ms so the toast stays visible, then returns
                                // result code 2 to the caller.
                                mhandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(2);
                                        finish();
                                    }
                                }, 600);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a pick started from tx_locat with RESULT_OK is handled; the address arrives in the
        // "code" extra, and an empty value leaves the field unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String address = data.getStringExtra("code");
            if (!TextUtils.isEmpty(address)) {
                edit_locat.setText(address);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
