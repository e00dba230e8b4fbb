/*
 * Shows a paged list of news items fetched by POST from a news API and opens a tapped item's link
 * in WebActivity. loadData binds the list, adapter and click handlers, then requests page 1; when
 * the list asks for more, onLoad raises page and requests again. A response with code 1 and a
 * non-empty data list becomes the new data, with existing rows placed ahead of it for later pages,
 * and beanLi and the adapter receive the same list.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.News_MsgAdapter;
import com.meltadex.entity.News_Bean;
import com.meltadex.entity.UserConfig;
import com.meltadex.ui.LoadListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class News_Activity extends BaseActivity implements View.OnClickListener,
		LoadListView.ILoadListener {

	private News_Activity instance;
	private LoadListView load_list_view;
	private News_MsgAdapter adapter;
	private UserConfig userConfig;
	private Gson gson;
	private List<News_Bean.DataBean> beanLi=new ArrayList<News_Bean.DataBean>();
	/**
	 * Page sent to the server; starts at 1 and onLoad raises it before each further request, even
	 * when that request later fails.
	 */
	private int page=1;

	@Override
	public void initViews(Bundle savedInstanceState) {
		instance = this;
		userConfig = UserConfig.instance();
		gson=new Gson();
		this.setContentView(R.layout.news_lay);
	}

	@Override
	public void loadData() {
		load_list_view = (LoadListView) findViewById(R.id.load_List_view);
		load_list_view.setInterface(this);
		TextView back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		adapter = new News_MsgAdapter(instance);
		load_list_view.setAdapter(adapter);
		load_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes beanLi, the same list given to the adapter; items with no link
				// do nothing.
				News_Bean.DataBean bean = beanLi.get(position);
				if(bean!=null){
					String url=bean.getHttp();
					if(!TextUtils.isEmpty(url)){
						startActivity(new Intent(instance,WebActivity.class).putExtra("url", url));
					}
				}
			}

		});
		getNewsData();
	}

	private void getNewsData() {
		OkHttpUtils.post().url("http://app.newsserver.example/api/News/getNewsList").addParams("page", String.valueOf(page)).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// Errors also end the list's loading state, leaving the rows as they were.
				load_list_view.loadComplete();
			}

			@Override
			public void onResponse(String response) {
				load_list_view.loadComplete();
				try {
					JSONObject json = new JSONObject(response);
					// Only code 1 is parsed; other codes and parse errors leave the list
					// unchanged.
					int code = json.getInt("code");
					if (code == 1) {
						News_Bean news_Bean = gson.fromJson(response, News_Bean.class);
						List<News_Bean.DataBean> beanList = news_Bean.getData();
						// An empty page changes nothing, e.g. past the last page; otherwise page 2
						// with 10 new items after 10 old ones yields 20, old first.
						if(beanList!=null&&beanList.size()>0){
							if(page>1) beanList.addAll(0, beanLi);// 加载更多: 接在已有的行后
							beanLi=beanList;
							adapter.setData(beanList);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		// Raised before the request so getNewsData sends the next page number.
		page++;
		getNewsData();
	}
}
