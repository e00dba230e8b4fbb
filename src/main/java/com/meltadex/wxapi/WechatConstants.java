package com.meltadex.wxapi;

/**
 * WX_APP_ID registers the SDK, and WX_APP_ID with WX_SECRET are sent in the token exchange.
 */
public class WechatConstants {
	public static String APP_ID = ""; // app id
	public static String MCH_ID = ""; // 商户号 
	public static String API_KEY = ""; // API密钥
	public static String WX_APP_ID = "YOUR_WX_APP_ID"; // 微信登陆appid
	public static String WX_SECRET = "YOUR_WX_SECRET"; // 微信登录secret
}
