// Stand-in backend, area Msg: text-message codes. No message is sent; the code issued is kept per phone
// (the system property server.vcode fixes it, else it is 6 random digits).
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class MsgArea implements Server.Area {
	private static final Map<String, String> codes = new HashMap<>();

	public void routes(Map<String, Server.Endpoint> routes) {
		routes.put("Msg/sendMsg", req -> {
			if (!req.p("phone").matches("1\\d{10}")) {
				return Server.fail("手机号码格式不正确");
			}
			issue(req.p("phone"));
			return Server.ok("验证码已发送", "");
		});
	}

	/** Issues a new code for the phone, as if sent by text message. */
	static void issue(String phone) {
		codes.put(phone, System.getProperty("server.vcode", String.format("%06d", new Random().nextInt(1000000))));
	}

	/** Whether the code is the one issued for the phone; a right code is used up. */
	static boolean check(String phone, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone))) {
			return false;
		}
		codes.remove(phone);
		return true;
	}
}
