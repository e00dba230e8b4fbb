// Stand-in for the WeChat SDK (com.tencent.mm.sdk; sign-in and pay): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract int getType();
}
