// Stand-in backend, area Screens: the pay settings that the app loads (tools.PreloadingHttp) before it pays.
// data.json's "pay" holds the stand-in merchant's Alipay partner and seller and its WeChat ids; the Alipay
// signing key is made when the server starts (a key of this stand-in alone: the Alipay stand-in answers every
// payment unpaid whatever the signature). The WeChat ids are empty: WeChat's order server, which the app
// calls over https, cannot be pointed at this machine, so this backend has no WeChat merchant.
package server;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

class ScreensArea implements Server.Area {
	private static String rsaPrivate;

	public void routes(Map<String, Server.Endpoint> routes) {
		routes.put("Pay/aliPay", req -> {
			if (Server.setting("pay", "partner").isEmpty()) {
				return Server.fail("暂未开通支付宝支付");
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("partner", Server.setting("pay", "partner"));
			data.put("seller", Server.setting("pay", "seller"));
			data.put("rsa_private", rsaPrivate());
			return Server.ok(data);
		});
		routes.put("Pay/wxPay", req -> {
			if (Server.setting("pay", "wx_app_id").isEmpty()) {
				return Server.fail("暂未开通微信支付");
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("app_id", Server.setting("pay", "wx_app_id"));
			data.put("mch_id", Server.setting("pay", "wx_mch_id"));
			data.put("api_key", Server.setting("pay", "wx_api_key"));
			return Server.ok(data);
		});
	}

	/** The merchant's private key (PKCS8, Base64), made once. */
	private static synchronized String rsaPrivate() {
		if (rsaPrivate == null) {
			try {
				KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
				gen.initialize(1024);
				rsaPrivate = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return rsaPrivate;
	}
}
