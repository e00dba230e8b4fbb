package com.meltadex.alipay;

/**
 * 支付宝参数，由 PreloadingHttp 从服务器取得
 */
public class AlipayConstants {
	public static String PARTNER = ""; // 合作者身份ID
	public static String SELLER = ""; // 收款账号
	public static String RSA_PRIVATE = ""; // 商户私钥
}
