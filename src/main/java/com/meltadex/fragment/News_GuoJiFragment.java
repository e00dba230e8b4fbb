/*
 * Shows a news list fetched for the "Code" argument. loadData sets up the list and its adapter,
 * and requests data when code is non-empty. setUserVisibleHint requests again once the fragment is
 * visible, nothing has loaded and no request is pending. isLoadeding is shared between these
 * triggers and the Volley callbacks to stop duplicate requests, and newsList holds the last
 * non-empty result so taps can be resolved.
 */
package com.meltadex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.activity.NewWebActivity;
import com.meltadex.adapter.NewsAdapter;
import com.meltadex.entity.Newsbean;
import com.meltadex.net.AppActionImpl;

import java.util.ArrayList;
import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class News_GuoJiFragment extends BaseFragment {
	private String code;
	private LayoutInflater layinflater;
	private ListView news_list;
	private NewsAdapter adapter;
	private List<Newsbean.NewsData> newsList = new ArrayList<Newsbean.NewsData>();
	private ImageView news_img;
	private TextView news_title;
	private TextView news_author;
	private boolean isLoadeding=false;

	@Override
	public void initVariables() {

	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layinflater = inflater;
		// Reads the capitalised "Code" key. If it is absent, code stays null and loadData makes no
		// request.
		code = getArguments().getString("Code");
		View view = inflater.inflate(R.layout.all_news_item, null);
		return view;
	}

	@Override
	public void loadData(View view) {
		news_list = (ListView) view.findViewById(R.id.news_list);
		adapter = new NewsAdapter(getActivity());
		news_list.setAdapter(adapter);
		news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks up the tapped row in newsList; rows without a URL do nothing.
				Newsbean.NewsData bean = newsList.get(position);
				if (!TextUtils.isEmpty(bean.getUrl())) {
					getActivity().startActivity(
							new Intent(getActivity(), NewWebActivity.class)
									.putExtra("url", bean.getUrl()));
				}
			}
		});
		if (!TextUtil.isEmpty(code)) {
			getNewData( code);
		}
	}

	private void getNewData(String string) {
		// Set before the request goes out, so a visibility change while waiting does not start a
		// second one.
		isLoadeding=true;
		new AppActionImpl(getActivity()).GetNews(string,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Cleared on both success and error, so a later visibility change can
						// retry.
						isLoadeding=false;
						if (getActivity() == null) {
							return; // left before the reply
						}
						try {
							String reason = response.getString("reason");
							// Only this exact reason string counts as success; any other reason is
							// shown to the user as a toast.
							if (reason.equals("成功的返回")) {
								Gson gson =new Gson();
								Newsbean newsbean = gson.fromJson(response.toString(), Newsbean.class);
								Newsbean.NewsResult result = newsbean.getResult();
								List<Newsbean.NewsData> list =result.getData();
								// Null or empty data leaves newsList empty, so the next time the
								// page becomes visible it fetches again.
								if(list!=null&&list.size()>0){
									if (null != adapter) {
										newsList = list;
										adapter.addList(list);
										adapter.notifyDataSetChanged();
									}

								}
							} else {
								Toast.makeText(getActivity(), reason,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// Reached when the response has no "reason" key.
							Toast.makeText(getActivity(), "数据丢失了",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isLoadeding=false;
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "数据丢失了",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void initListener() {
		
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// All four conditions must hold. For example, if loadData has already started a request,
		// isLoadeding is true and this call does nothing.
		if (isVisible() && isVisibleToUser&&!isLoadeding&&newsList.size()==0) {
			isLoadeding=true;
			getNewData(code);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

}
