// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; a device): the options of a location request.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
	private int requestLevel;
	private boolean allowCache;
	private long interval;
	private boolean allowDirection;
	private String qq;

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setRequestLevel(int requestLevel) {
		this.requestLevel = requestLevel;
		return this;
	}

	public TencentLocationRequest setAllowCache(boolean allowCache) {
		this.allowCache = allowCache;
		return this;
	}

	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public TencentLocationRequest setAllowDirection(boolean allowDirection) {
		this.allowDirection = allowDirection;
		return this;
	}

	public TencentLocationRequest setQQ(String qq) {
		this.qq = qq;
		return this;
	}
}
