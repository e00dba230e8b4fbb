// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; a device): one location fix.
package com.tencent.map.geolocation;

import android.os.Bundle;

public interface TencentLocation {
	int ERROR_OK = 0;

	double getLatitude();

	double getLongitude();

	String getProvince();

	String getCity();

	String getDistrict();

	String getTown();

	String getAddress();

	String getStreet();

	String getStreetNo();

	Bundle getExtra();
}
