// Stand-in for the Tencent place search SDK (com.tencent.lbssearch): receives a search answer.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
	void onSuccess(int statusCode, BaseObject object);

	void onFailure(int statusCode, String responseString, Throwable throwable);
}
