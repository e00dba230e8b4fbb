/*
 * Lets the user pick an address from a list of place suggestions and returns it to the caller.
 * loadData starts location updates; the first good fix fills the shared UserConfig with province,
 * city, district, town and street fields, and may start a suggestion search for the merged address
 * found in the raw response. Typing in the edit field clears the list and searches the typed text.
 * Each search response lands in onSuccess, which appends to dataList and refreshes MyListAdapter.
 * Tapping a row records its address and coordinates, and the confirm button returns them as result
 * extras.
 */
package com.meltadex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject.SuggestionData;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.meltadex.R;
import com.meltadex.entity.UserConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Map_SelActivity extends BaseActivity implements View.OnClickListener,
		TencentLocationListener, HttpResponseListener {
	private TencentLocationManager locationManager;
	private boolean isFirst = true;
	private TencentMap tencentMap;
	private Map_SelActivity instance;
	private EditText edit;
	private ListView listView;
	private MyListAdapter adapter;
	/**
	 * Once onSuccess passes this list to addList, the adapter holds this same object, so clearing
	 * it here also empties what the adapter shows.
	 */
	private List<SuggestionData> dataList = new ArrayList<SuggestionData>();
	private String sheng;
	private String shi;
	private String xian;
	private String zhen;
	private Marker marker;
	/**
	 * Last text sent to a suggestion search; starts empty.
	 */
	private String search_code = "";
	private RelativeLayout rel_edit;
	/**
	 * lat, lnt and xian hold the picked suggestion's coordinates and address, and the confirm
	 * click returns them.
	 */
	private float lat;
	private float lnt;
	/**
	 * Position of the picked row, or -1 for none; getView highlights only the row whose position
	 * equals it.
	 */
	private int index_pos = -1;
	private double la;
	private double lo;
	private UserConfig userConfig;
	@Override
	public void initViews(Bundle savedInstanceState) {
		instance = this;
		userConfig = UserConfig.instance();
		setContentView(R.layout.tengxun_map_sel);
		edit = (EditText) findViewById(R.id.edit);
		rel_edit = (RelativeLayout) findViewById(R.id.rel_edit);
		listView = (ListView) findViewById(R.id.listView);
		TextView back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		TextView tx_ok = (TextView) findViewById(R.id.tx_ok);
		tx_ok.setOnClickListener(this);

		rel_edit.setVisibility(View.VISIBLE);
		adapter = new MyListAdapter(instance);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes dataList directly, which matches the rows shown because the
				// adapter holds the same list after the first successful search.
				SuggestionData suggestionData = dataList.get(position);
				Location location = suggestionData.location;
				lat = location.lat;
				lnt = location.lng;

				xian = suggestionData.address;
				index_pos = position;
				if (adapter != null) {
					// Invalidating makes every visible row rebind, so getView moves the highlight
					// from the old row to the new one.
					adapter.notifyDataSetInvalidated();
				}
			}
		});
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only non-empty text starts a search, so clearing the field leaves the last
				// results on screen.
				if (!TextUtils.isEmpty(s) && !search_code.equals(s)) {

					search_code = s.toString();
					if (dataList != null) {

						// Old results and the selection are dropped before the new search, so this
						// query's results start from an empty list.
						dataList.clear();
					}
					if (adapter != null) {

						adapter.notifyDataSetChanged();
					}
					index_pos = -1;
					getPOI(search_code);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void loadData() {

		// onLocationChanged removes this listener after an error status, or after a fix whose
		// response parses without a JSONException.
		TencentLocationRequest request = TencentLocationRequest.create();
		request.setRequestLevel(3);
		request.setAllowCache(true);
		request.setInterval(10000);// 定位间隔
		request.setAllowDirection(true);
		request.setQQ("");
		locationManager = TencentLocationManager.getInstance(instance);
		locationManager.requestLocationUpdates(request, this);
	}

	/**
	 * A new search object is made per call; the response comes back to this activity's onSuccess
	 * or onFailure.
	 */
	private void getPOI(String key) {
		SuggestionParam suggestionParam = new SuggestionParam().keyword(key);
		TencentSearch tencentSearch = new TencentSearch(instance);
		tencentSearch.suggestion(suggestionParam, this);
	}

	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int status,
			String reason) {
		if (status == TencentLocation.ERROR_OK) {

			if (tencentLocation != null) {
				try {
					userConfig.sheng = tencentLocation.getProvince();
					userConfig.shi = tencentLocation.getCity();
					userConfig.xian = tencentLocation.getDistrict();
					userConfig.zhen = tencentLocation.getTown();
					userConfig.address = tencentLocation.getAddress();
					userConfig.street =	tencentLocation.getStreet();
					userConfig.street_no = tencentLocation.getStreetNo();
					// The raw response is read from the fix's extras under resp_json. If
					// details.subnation has mergedname, its merged address seeds a suggestion
					// search, so the list fills before the user types. A missing key or malformed
					// text throws JSONException, which skips the coordinate and removeUpdates
					// steps below.
					Object stringObject = tencentLocation.getExtra().get(
							"resp_json");
					JSONObject jsonObject = new JSONObject(
							stringObject.toString());
					if (jsonObject != null) {
						if (jsonObject.has("details")) {

							JSONObject object = jsonObject
									.getJSONObject("details");
							if (object.has("subnation")) {
								JSONObject subJsonObject = object
										.getJSONObject("subnation");
								if (subJsonObject.has("mergedname")) {
									userConfig.mergedname = subJsonObject
											.getString("mergedname");
									userConfig.mergedaddr = subJsonObject
											.getString("mergedaddr");
									if (!TextUtils
											.isEmpty(userConfig.mergedaddr)) {
										getPOI(userConfig.mergedaddr);

									}
								}
							}
						}
					}
					// la and lo keep the device position; the returned result uses the picked
					// suggestion's coordinates instead.
					la = tencentLocation.getLatitude();
					lo = tencentLocation.getLongitude();
					if (locationManager != null) {

						locationManager.removeUpdates(this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else {
			// On an error status, updates stop and the SDK's reason text is shown.
			if (locationManager != null) {

				locationManager.removeUpdates(this);
			}
			Toast.makeText(instance, reason, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {

	}

	/**
	 * Row view cache kept in the row's tag, so recycled rows skip findViewById.
	 */
	public class Holder {
		public TextView title;
		public TextView locat_info;
		public LinearLayout lin_item;
	}

	public class MyListAdapter extends BaseAdapter {
		private Context context;
		private List<SuggestionData> dataList = new ArrayList<SuggestionData>();

		public MyListAdapter(Context context) {

			this.context = context;
		}

		/**
		 * Keeps the caller's list reference instead of copying it, so later changes to that list
		 * appear after notifyDataSetChanged.
		 */
		public void addList(List<SuggestionData> list) {

			dataList = list;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.map_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.locat_info = (TextView) convertView
						.findViewById(R.id.locat_info);
				holder.lin_item = (LinearLayout) convertView
						.findViewById(R.id.lin_item);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The selected state is set on every bind, not only on inflate, because a recycled row
			// may still carry another row's highlight.
			if (index_pos == position) {
				holder.lin_item.setSelected(true);
			} else {
				holder.lin_item.setSelected(false);
			}
			SuggestionData data = dataList.get(position);
			if (data != null) {
				holder.locat_info.setText(data.address);
				holder.title.setText(data.title);
			}

			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onSuccess(int statusCode, BaseObject baseObject) {
		// The cast matches getPOI, the only request shown that uses this listener. Results are
		// appended, not replaced, and the adapter is refreshed only when the list is non-empty.
		SuggestionResultObject object = (SuggestionResultObject) baseObject;
		if (object.data != null) {
			for (SuggestionData suggestionData : object.data) {

				dataList.add(suggestionData);
			}
		}
		if (dataList.size() > 0) {
			adapter.addList(dataList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(int statusCode, String responseString, Throwable throwable) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tx_ok:
			// Confirming needs a picked address, and the literal text null is rejected as well.
			// Coordinates go out as strings; for example, 39.9f becomes "39.9".
			if (!TextUtils.isEmpty(xian) && !xian.equals("null")) {
				Intent intent = new Intent();
				intent.putExtra("code", xian);
				intent.putExtra("lat", String.valueOf(lat));
				intent.putExtra("lnt", String.valueOf(lnt));
				setResult(RESULT_OK, intent);
				finish();
			} else {

				Toast.makeText(instance, "请先选择地址", Toast.LENGTH_SHORT).show();
			}
		default:
			break;
		}
	}
}
