/*
 * Starts two server requests when constructed and, on each successful reply, copies the returned
 * Alipay and WeChat Pay settings into the static fields of AlipayConstants and WechatConstants.
 * The requests are independent and may answer in either order; until a reply arrives the fields
 * keep their earlier values. Errors are dropped without any action.
 */
package com.meltadex.tools;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltadex.alipay.AlipayConstants;
import com.meltadex.net.AppAction;
import com.meltadex.net.AppActionImpl;
import com.meltadex.wxapi.WechatConstants;

import org.json.JSONObject;

/**
 * Loads the pay settings (Alipay and WeChat Pay) from the server into their constants.
 */
public class PreloadingHttp {

	public PreloadingHttp(Context context) {
		AppAction app = new AppActionImpl(context);
		app.GetAlipayInfo(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A reply counts only when its "code" is 1 and it holds a "data" object; anything
				// else leaves the constants as they were.
				JSONObject data = data(response);
				if (data != null) {
					// optString gives an empty string for a missing key, so a partial reply blanks
					// that field.
					AlipayConstants.PARTNER = data.optString("partner");
					AlipayConstants.SELLER = data.optString("seller");
					AlipayConstants.RSA_PRIVATE = data.optString("rsa_private");
				}
			}
		}, ignore);
		app.GetWechatInfo(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = data(response);
				if (data != null) {
					WechatConstants.APP_ID = data.optString("app_id");
					WechatConstants.MCH_ID = data.optString("mch_id");
					WechatConstants.API_KEY = data.optString("api_key");
				}
			}
		}, ignore);
	}

	private static JSONObject data(JSONObject response) {
		return response.optInt("code") == 1 ? response.optJSONObject("data") : null;
	}

	/**
	 * Field initialisers run before the constructor body, so ignore is already set when both
	 * requests receive it.
	 */
	private final Response.ErrorListener ignore = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};
}
