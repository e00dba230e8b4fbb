/*
 * Builds the signed XML body for a WeChat Pay unified order, turns the XML answer into a map, and
 * uses that answer's prepay_id to build and send a signed PayReq through the IWXAPI given to the
 * constructor. The calls need a fixed order. After the caller has posted the XML from
 * genProductArgs and decoded the answer, setResultnifiedorder stores the map. genPayReq then reads
 * it into the shared req field, and sendPayReq sends that req. Both signatures come from sign,
 * which joins the sorted parameters with the API key and hashes the result with MD5, and each call
 * to nonce gives a new random string.
 */
package com.meltadex.wxapi;

import android.util.Xml;

import com.meltadex.tools.MD5;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 微信支付: 统一下单参数, 解析下单结果, 生成并发出支付请求; 参数取自 WechatConstants
 */
public class wxPayMain {
	private final IWXAPI msgApi;
	private Map<String, String> resultunifiedorder;
	private PayReq req;

	public wxPayMain(IWXAPI msgApi) {
		this.msgApi = msgApi;
	}

	/** 统一下单的 XML: body 商品描述, totalFee 金额(分), orderNo 商户订单号, notifyUrl 通知地址 */
	public String genProductArgs(String body, String totalFee, String orderNo, String notifyUrl) {
		// A TreeMap keeps the keys in ascending order, and both sign and the XML loop below depend
		// on that order.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", WechatConstants.APP_ID);
		params.put("body", body);
		params.put("mch_id", WechatConstants.MCH_ID);
		params.put("nonce_str", nonce());
		params.put("notify_url", notifyUrl);
		params.put("out_trade_no", orderNo);
		params.put("spbill_create_ip", "127.0.0.1");
		params.put("total_fee", totalFee);
		params.put("trade_type", "APP");
		// The signature covers the nine fields put so far and never itself. In the XML the TreeMap
		// then places sign between out_trade_no and spbill_create_ip.
		params.put("sign", sign(params));
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
		}
		return sb.append("</xml>").toString();
	}

	/** 下单应答 <xml><键>值</键>...</xml> 转为 Map; 无法解析时返回 null */
	public Map<String, String> decodeXml(String content) {
		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// The root xml element is skipped. Every other start tag is treated as a leaf
				// whose text nextText reads, so a repeated key keeps its last value, and a nested
				// element makes nextText throw, which returns null.
				if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
					xml.put(parser.getName(), parser.nextText());
				}
			}
			return xml;
		} catch (Exception e) {
			// Any failure, including null content, which StringReader rejects, gives null and
			// never a partial map.
			return null;
		}
	}

	public void setResultnifiedorder(Map<String, String> result) {
		resultunifiedorder = result;
	}

	/** 用下单得到的 prepay_id 生成签名的支付请求 */
	public void genPayReq() {
		req = new PayReq();
		req.appId = WechatConstants.APP_ID;
		req.partnerId = WechatConstants.MCH_ID;
		// With no stored result, prepayId is null, so setResultnifiedorder must run first.
		req.prepayId = resultunifiedorder == null ? null : resultunifiedorder.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonce();
		// The timestamp is in seconds, not milliseconds: 1,234,567 ms gives "1234".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		// These keys are lowercase names without underscores, not the PayReq field names, and the
		// TreeMap sorts them before signing.
		req.sign = sign(params);
	}

	/** 交给微信; 结果由微信回到 wxapi.WXPayEntryActivity (未声明时 sendReq 返回 false, 不会付款) */
	public boolean sendPayReq() {
		// req is only assigned in genPayReq, so that method must have run before this one.
		msgApi.registerApp(WechatConstants.APP_ID);
		return msgApi.sendReq(req);
	}

	/** 按键名排序拼成 k=v&...&key=API_KEY, 取 MD5 大写 */
	private static String sign(Map<String, String> sorted) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			// Every pair ends with &, so {appid=A, body=B} becomes appid=A&body=B&key= followed by
			// API_KEY before hashing.
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("key=").append(WechatConstants.API_KEY);
		return MD5.toMD5(sb.toString()).toUpperCase();
	}

	private static String nonce() {
		// The nonce is the MD5 of a random number from 0 to 9999.
		return MD5.toMD5(String.valueOf(new Random().nextInt(10000)));
	}
}
