// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp): runs the request on okhttp3 and answers on the main looper.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	/**
	 * Only onError and onResponse are called here; okhttputils' own RequestCall also calls the
	 * callback's onBefore and onAfter around the request.
	 */
	public void execute(final StringCallback callback) {
		OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				MAIN.post(new Runnable() {
					public void run() {
						callback.onError(call, e);
					}
				});
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("request failed with code " + response.code());
					}
					final String body = response.body().string();
					MAIN.post(new Runnable() {
						public void run() {
							callback.onResponse(body);
						}
					});
				} catch (IOException e) {
					onFailure(call, e);
				} finally {
					response.close();
				}
			}
		});
	}
}
