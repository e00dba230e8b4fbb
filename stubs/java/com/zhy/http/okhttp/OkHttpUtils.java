// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: only the members the app calls, handing on to okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
	private static OkHttpClient client;

	public static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient();
		}
		return client;
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}
}
