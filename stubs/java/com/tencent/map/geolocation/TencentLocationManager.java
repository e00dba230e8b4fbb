// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; a device): reports one fix, set by the
// system properties location.lat, location.lng, location.province, location.city, location.district and
// location.address, to the listener on the main looper.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TencentLocationManager {
	private static TencentLocationManager instance;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<TencentLocationListener> listeners = new ArrayList<TencentLocationListener>();

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new TencentLocationManager();
		}
		return instance;
	}

	/**
	 * The request options are ignored and only one fix is posted. The real SDK keeps sending fixes
	 * at the set interval until removeUpdates.
	 */
	public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
		listeners.add(listener);
		main.post(new Runnable() {
			public void run() {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(new Fix(), TencentLocation.ERROR_OK, "OK");
				}
			}
		});
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		listeners.remove(listener);
	}

	private static String p(String name, String def) {
		return System.getProperty("location." + name, def);
	}

	/** The fix read from the settings. */
	private static class Fix implements TencentLocation {
		public double getLatitude() {
			return Double.parseDouble(p("lat", "39.9087"));
		}

		public double getLongitude() {
			return Double.parseDouble(p("lng", "116.3975"));
		}

		public String getProvince() {
			return p("province", "北京市");
		}

		public String getCity() {
			return p("city", "北京市");
		}

		public String getDistrict() {
			return p("district", "东城区");
		}

		public String getTown() {
			return "";
		}

		public String getAddress() {
			return p("address", "北京市东城区东长安街");
		}

		public String getStreet() {
			return "";
		}

		public String getStreetNo() {
			return "";
		}

		public Bundle getExtra() {
			String merged = getProvince() + "," + getCity() + "," + getDistrict();
			Bundle b = new Bundle();
			b.putString("resp_json", "{\"details\":{\"subnation\":{\"mergedname\":\"" + merged
					+ "\",\"mergedaddr\":\"" + getAddress() + "\"}}}");
			return b;
		}
	}
}
