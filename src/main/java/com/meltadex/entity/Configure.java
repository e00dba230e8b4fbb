package com.meltadex.entity;

/**
 * Fixed values sent with every request; the server checks each sign with the same key.
 */
public class Configure {
	public static String agent_id = "1";// 代理编号
	public static String sign_key = "meltadex";// 签名密钥
	public static String vcode_time = "60";// 验证码有效时间(秒)
	public static String news_app_key = "meltadex";// 新闻接口key
}
