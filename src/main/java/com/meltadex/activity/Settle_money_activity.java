/*
 * Shows the merchant's balances from the shared UserConfig: total, available, settled and under
 * review, each followed by the yuan sign. The back image closes the screen, and the withdraw entry
 * opens Settle_Cash_activity. The balances are written once in loadData and written again on every
 * onResume.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.entity.UserConfig;

public class Settle_money_activity extends BaseActivity implements View.OnClickListener {

    private UserConfig userConfig;
    private Settle_money_activity instance;
    private ImageView img_back;
    private TextView shangjia_tixian;
    private TextView had_to_cash;
    private TextView all_cash;
    private TextView can_use_cash;
    private TextView make_cash;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        userConfig = UserConfig.instance();
        setContentView(R.layout.lay_all_money);
    }

    @Override
    public void loadData() {

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        shangjia_tixian = (TextView) findViewById(R.id.shangjia_tixian);
        shangjia_tixian.setOnClickListener(this);

        all_cash = (TextView) findViewById(R.id.all_cash);
        // The values are joined as strings, so a total of 12.5 is shown as "12.5元" with no
        // rounding or formatting.
        all_cash.setText(userConfig.total + "元");

        can_use_cash = (TextView) findViewById(R.id.can_use_cash);
        can_use_cash.setText(userConfig.effective + "元");

        had_to_cash = (TextView) findViewById(R.id.had_to_cash);
        had_to_cash.setText(userConfig.settlement + "元");

        make_cash = (TextView) findViewById(R.id.make_cash);
        make_cash.setText(userConfig.auditing + "元");
    }

    @Override
    protected void onResume() {
        // Writes the four figures again from UserConfig each time the screen resumes, so a return
        // from the withdraw screen shows any values that changed meanwhile. This needs loadData to
        // have run first, because the text views are assigned there.
        super.onResume();
        all_cash.setText(userConfig.total + "元");

        can_use_cash.setText(userConfig.effective + "元");

        had_to_cash.setText(userConfig.settlement + "元");

        make_cash.setText(userConfig.auditing + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.shangjia_tixian:
                startActivity(new Intent(instance, Settle_Cash_activity.class));
                break;
        }
    }
}
