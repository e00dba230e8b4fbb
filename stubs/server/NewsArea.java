// Stand-in backend, area News: the app's news list ("news_list", paged), the third-party news API that the app
// calls at v.juhe.cn/toutiao/index (stand-in: its items in "toutiao_items", answered with "reason" and "result.data",
// the key checked against setting "toutiao"), and green beans to cash: the packages ("beans_combo"), the ratio
// (setting "beans": cash = beans * bl / 100), the user's Alipay account ("beans_accounts", set with a text-message
// code) and the withdrawals ("beans_deposits", status 0 waiting, 1 approved), which spend the user's beans (the
// user's "balance").
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NewsArea implements Server.Area {
	public void routes(Map<String, Server.Endpoint> routes) {
		routes.put("News/getNewsList", req -> Server.ok(Server.page(newestFirst(Server.table("news_list")), req.p("page"),
				req.p("pagesize"), 10)));
		routes.put("toutiao/index", req -> {
			Map<String, Object> reply = new LinkedHashMap<>();
			if (!req.p("key").equals(Server.setting("toutiao", "key"))) {
				reply.put("reason", "KEY错误!");
				reply.put("result", null);
				reply.put("error_code", 10001);
				return reply;
			}
			List<Map<String, Object>> data = new ArrayList<>();
			for (Map<String, Object> row : Server.table("toutiao_items")) {
				if (req.p("type").matches("|top") || req.p("type").equals(row.get("type"))) {
					data.add(row);
				}
			}
			data.sort((x, y) -> String.valueOf(y.get("date")).compareTo(String.valueOf(x.get("date"))));
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("stat", "1");
			result.put("data", data);
			reply.put("reason", "成功的返回");
			reply.put("result", result);
			reply.put("error_code", 0);
			return reply;
		});
		routes.put("Combo/getUserTleInfo", req -> {
			Map<String, Object> acc = Server.find("beans_accounts", "phone", req.p("login_name"));
			return acc == null ? Server.fail("未设置提现账户") : Server.ok(Server.without(acc, "phone"));
		});
		routes.put("Combo/getUserComdo", req -> Server.ok(Server.table("beans_combo")));
		routes.put("Combo/getDepositComplain", req -> Server.ok(Map.of("bl", Server.setting("beans", "bl"))));
		routes.put("Combo/userDeposit", NewsArea::deposit);
		routes.put("Combo/userDepositLog", req -> {
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> row : Server.table("beans_deposits")) {
				if (req.p("login_name").equals(row.get("phone"))) {
					mine.add(row);
				}
			}
			return Server.ok(Server.page(newestFirst(mine), req.p("page"), req.p("pagesize"), 20));
		});
		routes.put("User/setSettleInfo", req -> {
			String phone = req.p("phone");
			if (Server.find("users", "phone", phone) == null) {
				return Server.fail("请先登录");
			}
			if (req.p("to_realname").isEmpty() || req.p("to_account").isEmpty()) {
				return Server.fail("请填写支付宝账号和真实姓名");
			}
			if (!MsgArea.check(phone, req.p("vcode"))) {
				return Server.fail("验证码错误");
			}
			Map<String, Object> acc = Server.find("beans_accounts", "phone", phone);
			if (acc == null) {
				acc = new LinkedHashMap<>();
				acc.put("phone", phone);
				Server.table("beans_accounts").add(acc);
			}
			acc.put("type", req.p("type"));
			acc.put("alipay_account", req.p("to_account"));
			acc.put("alipay_realname", req.p("to_realname"));
			return Server.ok("设置成功", "");
		});
	}

	/** A withdrawal of one package: its beans leave the user's balance, its cash waits for review. */
	private static Map<String, Object> deposit(Server.Req req) {
		Map<String, Object> user = Server.find("users", "phone", req.p("login_name"));
		Map<String, Object> combo = Server.find("beans_combo", "id", req.p("tid"));
		if (user == null || combo == null) {
			return Server.fail(user == null ? "请先登录" : "套餐不存在");
		}
		if (req.p("to_account").isEmpty() || req.p("to_realname").isEmpty()) {
			return Server.fail("请先设置支付宝账号");
		}
		double beans = Server.number(combo.get("num")), balance = Server.number(user.get("balance"));
		if (beans > balance) {
			return Server.fail("绿豆不足");
		}
		user.put("balance", String.format("%.2f", balance - beans));
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("id", String.valueOf(Server.nextId("beans_deposits", "id")));
		row.put("phone", req.p("login_name"));
		row.put("tid", req.p("tid"));
		row.put("bill", String.format("%.2f", beans * Server.number(Server.setting("beans", "bl")) / 100));
		row.put("type", req.p("type"));
		row.put("to_account", req.p("to_account"));
		row.put("to_realname", req.p("to_realname"));
		row.put("status", "0");
		row.put("create_time", Server.now());
		Server.table("beans_deposits").add(row);
		return Server.ok("提现申请已提交", "");
	}

	/** The rows, newest (by create_time) first. */
	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> all = new ArrayList<>(rows);
		all.sort((x, y) -> String.valueOf(y.get("create_time")).compareTo(String.valueOf(x.get("create_time"))));
		return all;
	}
}
