/*
 * Sends every server request as a form POST to BASE plus module/action. The caller's extra
 * parameters go in first, then identity parameters and an MD5 sign, in one of three schemes: user
 * (phone), user package (login_name set to the phone) and agent (login_name set to the agent
 * login). The OkHttp StringCallback is wrapped into this class's Callback.
 */
package com.meltadex.base;

import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * 统一的 POST 请求: 地址为 BASE + module/action, 自动加上身份参数和签名
 * (sign = MD5(action + 手机号或登录名 + sign_key [+ agent_id])), 结果在主线程回调
 */
public class Http_Request {
	private static final String BASE = "http://app.example/api/";

	/** 请求结果回调(主线程) */
	public interface Callback {
		/**
		 * Receives the OkHttp call and the exception when the request fails.
		 */
		void onError(Call call, Exception e);

		void onResponse(String res);
	}

	/** 用户请求: phone, agent_id, sign = MD5(action + phone + sign_key + agent_id) */
	public static void post_Data(String module, String action, Callback callback) {
		// Passes a null map, meaning no extra parameters.
		post_Data(module, action, null, callback);
	}

	public static void post_Data(String module, String action, Map<String, String> map, Callback callback) {
		// Read at call time, so a phone changed in UserConfig takes effect on the next request.
		String phone = UserConfig.instance().phone;
		// The map entries are added before the identity parameters.
		post(module, action, map)
				.addParams("phone", phone)
				.addParams("agent_id", Configure.agent_id)
				.addParams("sign", MD5.toMD5(action + phone + Configure.sign_key + Configure.agent_id))
				.build().execute(wrap(callback));
	}

	/** 用户套餐类请求: login_name = 用户手机号, agent_id, sign = MD5(action + phone + sign_key) */
	public static void post_user_Data(String module, String action, Callback callback) {
		post_user_Data(module, action, null, callback);
	}

	public static void post_user_Data(String module, String action, Map<String, String> map, Callback callback) {
		// Same scheme as the agent requests, but the user's phone stands in as login_name.
		login_post(module, action, map, UserConfig.instance().phone, callback);
	}

	/** 代理请求: login_name = 代理登录名, agent_id, sign = MD5(action + login_name + sign_key) */
	public static void post_DL_Data(String module, String action, Callback callback) {
		post_DL_Data(module, action, null, callback);
	}

	public static void post_DL_Data(String module, String action, Map<String, String> map, Callback callback) {
		login_post(module, action, map, UserConfig.instance().SJlogin_name, callback);
	}

	private static void login_post(String module, String action, Map<String, String> map, String login_name,
			Callback callback) {
		post(module, action, map)
				.addParams("login_name", login_name)
				.addParams("agent_id", Configure.agent_id)
				.addParams("sign", MD5.toMD5(action + login_name + Configure.sign_key))
				.build().execute(wrap(callback));
	}

	private static PostFormBuilder post(String module, String action, Map<String, String> map) {
		// e.g. module "user", action "info" gives BASE + "user/info".
		PostFormBuilder builder = OkHttpUtils.post().url(BASE + module + "/" + action);
		if (map != null) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				builder.addParams(e.getKey(), e.getValue());
			}
		}
		return builder;
	}

	private static StringCallback wrap(final Callback callback) {
		// The callback is used without a null check, so callers must always pass one.
		return new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				callback.onError(call, e);
			}

			@Override
			public void onResponse(String response) {
				callback.onResponse(response);
			}
		};
	}
}
