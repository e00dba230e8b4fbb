package com.meltadex;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.ImageLruCache;

/**
 * The application: one Volley queue and one image cache for the whole app; loads the saved user.
 */
public class App extends Application {
	private static RequestQueue requestQueue;
	private static ImageLruCache lruCache;
	/** 外呼页广告图(PreLoading取得) */
	public static String imgAdUrl = "";

	@Override
	public void onCreate() {
		super.onCreate();
		requestQueue = Volley.newRequestQueue(this);
		lruCache = new ImageLruCache((int) (Runtime.getRuntime().maxMemory() / 8));
		UserConfig.instance().loadUserConfig(this);
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public static ImageLruCache getLruCache() {
		return lruCache;
	}
}
