/*
 * Shows the messages stored in the local message database as a list and lets the user delete them.
 * loadData reads every stored XiaoXi through dbutil, maps each one to a title/msg/time row for a
 * SimpleAdapter, and shows the empty-state text when there are no rows. Both delete paths (a long
 * press for one message, the clear button for all) write to the database and then call loadData
 * again, so the screen is always rebuilt from storage.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.service.ContacterSyncService;
import com.meltadex.xiaoxi.XiaoXi;
import com.meltadex.xiaoxi.dbutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息: 列出 ContacterSyncService 存下的消息, 长按删除一条, 清空删除全部
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
	private ListView list_view;
	private TextView tx_empty;
	private dbutil db;
	private List<XiaoXi> list;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_message);
		list_view = getView(R.id.list_view);
		tx_empty = getView(R.id.tx_empty);
		getView(R.id.img_back).setOnClickListener(this);
		getView(R.id.tx_clear).setOnClickListener(this);
		list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes list, which loadData filled in the same order as the
				// adapter rows, so the row pressed and the record deleted match.
				dbutil.delete(list.get(position).getId());
				loadData();
				return true;
			}
		});
	}

	@Override
	public void loadData() {
		// Clears the service's change flag once this screen reads the stored messages.
		ContacterSyncService.change = false;
		db = new dbutil(this);
		list = db.find();
		List<Map<String, String>> rows = new ArrayList<>();
		if (list != null) {
			for (XiaoXi x : list) {
				Map<String, String> row = new HashMap<>();
				row.put("title", x.getTitle());
				row.put("msg", x.getMsg2());
				row.put("time", x.getTime());
				rows.add(row);
			}
		}
		// A null or empty query result leaves rows empty, so only the empty-state text shows.
		tx_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		list_view.setAdapter(new SimpleAdapter(this, rows, R.layout.message_item,
				new String[]{"title", "msg", "time"}, new int[]{R.id.tx_title, R.id.tx_msg, R.id.tx_time}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.tx_clear:
				dbutil.deleteAll();
				loadData();
				break;
		}
	}
}
