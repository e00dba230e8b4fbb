// Stand-in backend, area User: the app's users (table "users" of data.json).
package server;

import java.util.LinkedHashMap;
import java.util.Map;

class UserArea implements Server.Area {
	public void routes(Map<String, Server.Endpoint> routes) {
		routes.put("User/userLogin", Server.withUser((req, user) -> {
			if (!req.p("pwd").equals(String.valueOf(user.get("pwd")))) {
				return Server.fail("密码错误");
			}
			return Server.ok("登录成功", Server.without(user, "pwd"));
		}));
		routes.put("User/userReg", req -> {
			String phone = req.p("phone");
			if (!phone.matches("1\\d{10}") || req.p("pwd").isEmpty()) {
				return Server.fail("请填写手机号码和密码");
			}
			if (Server.find("users", "phone", phone) != null) {
				return Server.fail("该手机号已注册");
			}
			if (!MsgArea.check(phone, req.p("vcode"))) {
				return Server.fail("验证码错误");
			}
			Map<String, Object> user = new LinkedHashMap<>();
			user.put("uid", String.valueOf(Server.nextId("users", "uid")));
			user.put("phone", phone);
			user.put("pwd", req.p("pwd"));
			user.put("balance", "0.00");
			user.put("reg_time", Server.now());
			Server.table("users").add(user);
			return Server.ok("注册成功", Server.without(user, "pwd"));
		});
	}
}
