// Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp), in the two-argument form the app overrides.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(String response);
}
