/*
 * Lists every call with one contact, taken from the ContactBean in the intent, as "type  date
 * time" rows in a plain ArrayAdapter list.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.tools.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录详情: 一个号码的每次通话(extra "mContactBean")
 */
public class HistoryDetailActivity extends BaseActivity {
	/**
	 * Indexed by the call type code: 1 呼入, 2 呼出, 3 未接; slot 0 is never used.
	 */
	private static final String[] TYPES = {"", "呼入", "呼出", "未接"};
	private ContactBean bean;

	@Override
	public void initVariables() {
		// Read in initVariables so the bean is present before loadData, which needs it non-null.
		bean = (ContactBean) getIntent().getSerializableExtra("mContactBean");
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.history_detail);
		getView(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void loadData() {
		((TextView) getView(R.id.tx_name)).setText(bean.contactName);
		((TextView) getView(R.id.tx_num)).setText(bean.contactNumber);
		List<String> rows = new ArrayList<>();
		for (ContactBean.CallLogBean call : bean.list) {
			// Codes outside 1..3, such as 0 or 5, give an empty label, so the row starts with the
			// two spaces.
			String type = call.type > 0 && call.type < TYPES.length ? TYPES[call.type] : "";
			rows.add(type + "  " + call.date + " " + call.time);
		}
		ListView list_view = getView(R.id.list_view);
		list_view.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
	}
}
