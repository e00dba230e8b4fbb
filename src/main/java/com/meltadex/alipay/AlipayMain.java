/*
 * Builds the order string for the Alipay mobile payment and signs it. getOrderInfo puts the
 * partner and seller from AlipayConstants together with the order fields, sign signs that text
 * with the stored private key, and getSignType supplies the matching sign type fragment.
 * AlipayConstants must be filled before either call.
 */
package com.meltadex.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息与 RSA 签名, 参数取自 AlipayConstants
 */
public class AlipayMain {

	/** 订单信息: subject 商品名, body 详情, price 金额(元), orderNo 商户订单号, notifyUrl 服务器异步通知地址 */
	public String getOrderInfo(String subject, String body, String price, String orderNo, String notifyUrl) {
		// Every field is key="value" joined by &, and the values are inserted as given, with no
		// escaping.
		String orderInfo = "partner=\"" + AlipayConstants.PARTNER + "\"";
		orderInfo += "&seller_id=\"" + AlipayConstants.SELLER + "\"";
		orderInfo += "&out_trade_no=\"" + orderNo + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + body + "\"";
		orderInfo += "&total_fee=\"" + price + "\"";
		orderInfo += "&notify_url=\"" + notifyUrl + "\"";
		// The service, payment type and charset are fixed for every order.
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	/** 用商户私钥(PKCS8, Base64)对订单信息做 SHA1withRSA 签名, 失败返回 null */
	public String sign(String content) {
		// Any failure, such as an unparsable or empty key, is printed and turned into a null
		// return, so callers must check for null.
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(AlipayConstants.RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on one line so it can be embedded in the order
			// string.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getSignType() {
		// Same key="value" form as the fields of getOrderInfo.
		return "sign_type=\"RSA\"";
	}
}
