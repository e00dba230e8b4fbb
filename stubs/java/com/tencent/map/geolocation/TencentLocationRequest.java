// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; a device): the options of a location request.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setRequestLevel(int requestLevel) {
		return this;
	}

	public TencentLocationRequest setAllowCache(boolean allowCache) {
		return this;
	}

	public TencentLocationRequest setInterval(long interval) {
		return this;
	}

	public TencentLocationRequest setAllowDirection(boolean allowDirection) {
		return this;
	}

	public TencentLocationRequest setQQ(String qq) {
		return this;
	}
}
