/*
 * Constructing one fires the account-info request. The reply arrives later, and when code is 1 and
 * data.pic3 has entries, its first URL goes into App.imgAdUrl. Network errors and parse failures
 * leave App.imgAdUrl as it was.
 */
package com.meltadex.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltadex.App;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started with the main screen: fetches the call screen's ad picture into App.imgAdUrl.
 */
public class PreLoading {

	public PreLoading(Context context) {
		new AppActionImpl(context).AccountInfo(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("code") == 1) {
						JSONArray pics = response.getJSONObject("data").optJSONArray("pic3");
						if (pics != null && pics.length() > 0) {
							App.imgAdUrl = pics.getString(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
