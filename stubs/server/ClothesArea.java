// Stand-in backend, area Clothes: used-clothes recycling. A user applies for a pick-up ("clothes_orders", status 1);
// an agent (table "agents") takes it (2), receives the clothes (3) and finishes the audit (4) with the real weight,
// which pays the user's reward ("clothes_user_log": coupon money and beans at setting "clothes") and charges the same
// money to the agent's balance ("clothes_agent_log"). Status 5 (done) and 6 (cancelled) come from seed data only.
// Categories: "clothes_cate".
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ClothesArea implements Server.Area {
	public void routes(Map<String, Server.Endpoint> routes) {
		routes.put("Combo/getProb", req -> {
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("price", Server.setting("clothes", "price"));
			data.put("coupon_bl", Server.settings.get("clothes").get("coupon_bl"));
			data.put("price_bl", Server.settings.get("clothes").get("price_bl"));
			return Server.ok(data);
		});
		routes.put("Combo/getComplainPhone", req -> Server.ok(Map.of("phone", Server.setting("clothes", "complain_phone"))));
		routes.put("Combo/getUserLog", req -> Server.ok(page(req, "clothes_user_log", "phone")));
		routes.put("Combo/getAgentLog", req -> Server.ok(page(req, "clothes_agent_log", "login_name")));
		routes.put("Yorder/getCate", req -> Server.ok(Server.table("clothes_cate")));
		routes.put("Yorder/loadOrder", req -> {
			Map<String, Object> user = Server.find("users", "phone", req.p("login_name"));
			if (user == null) {
				return Server.fail("请先登录");
			}
			if (req.p("realname").isEmpty() || req.p("realphone").isEmpty() || req.p("address").isEmpty()) {
				return Server.fail("请填写联系人、电话和地址");
			}
			if (Server.number(req.p("num")) <= 0) {
				return Server.fail("请输入衣服的预计重量");
			}
			if (!req.p("cid").isEmpty() && Server.find("clothes_cate", "id", req.p("cid")) == null) {
				return Server.fail("分类不存在");
			}
			String now = Server.now();
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("id", String.valueOf(Server.nextId("clothes_orders", "id")));
			o.put("order", "Y" + now.replaceAll("\\D", "") + o.get("id"));
			o.put("phone", req.p("login_name"));
			o.put("uid", String.valueOf(user.get("uid")));
			o.put("agent_id", req.p("agent_id"));
			o.put("agent", "");
			o.put("cid", req.p("cid"));
			o.put("realname", req.p("realname"));
			o.put("realphone", req.p("realphone"));
			o.put("shenfen", "");
			o.put("shiqu", "");
			o.put("quxian", "");
			o.put("address", req.p("address"));
			o.put("lat", "");
			o.put("lnt", "");
			o.put("num", req.p("num"));
			o.put("tips", "");
			o.put("status", "1");
			o.put("createtime", now);
			Server.table("clothes_orders").add(o);
			return Server.ok("提交成功，等待回收员上门", out(o, false));
		});
		routes.put("Yorder/getUserOrder", req -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> o : newestFirst()) {
				if (req.p("login_name").equals(o.get("phone")) && !"1".equals(o.get("user_del"))) {
					list.add(out(o, false));
				}
			}
			return Server.ok(list);
		});
		routes.put("Yorder/delUserOrder", req -> {
			Map<String, Object> o = Server.find("clothes_orders", "id", req.p("id"));
			if (o == null || !req.p("login_name").equals(o.get("phone")) || "1".equals(o.get("user_del"))) {
				return Server.fail("订单不存在");
			}
			String s = String.valueOf(o.get("status"));
			if (s.equals("2") || s.equals("3")) {
				return Server.fail("订单正在处理，不能删除");
			}
			if (s.equals("1")) {
				Server.table("clothes_orders").remove(o);
			} else {
				o.put("user_del", "1"); // 代理的记录仍保留
			}
			return Server.ok("删除成功", "");
		});
		routes.put("Yorder/getStartOrder", req -> {
			if (agent(req) == null) {
				return Server.fail("代理账号不存在");
			}
			return list(req, o -> "1".equals(o.get("status")) && req.p("agent_id").equals(o.get("agent_id")));
		});
		routes.put("Yorder/getAgentOrder", req -> {
			if (agent(req) == null) {
				return Server.fail("代理账号不存在");
			}
			String status = req.p("status");
			return list(req, o -> req.p("login_name").equals(o.get("agent"))
					&& (status.isEmpty() || status.equals(o.get("status"))));
		});
		routes.put("Yorder/setAgentOrder", req -> {
			Map<String, Object> o = Server.find("clothes_orders", "id", req.p("id"));
			if (agent(req) == null || o == null) {
				return Server.fail("订单不存在");
			}
			if (!"1".equals(o.get("status"))) {
				return Server.fail("订单已被领取");
			}
			o.put("status", "2");
			o.put("agent", req.p("login_name"));
			return Server.ok("接单成功", "");
		});
		routes.put("Yorder/setOrderStatus", req -> {
			Map<String, Object> a = agent(req);
			Map<String, Object> o = mine(req);
			if (a == null || o == null) {
				return Server.fail("订单不存在");
			}
			int from = Integer.parseInt(String.valueOf(o.get("status"))), to = (int) Server.number(req.p("status"));
			if (from < 2 || from > 3 || to < from || to > 4) {
				return Server.fail("订单状态不能修改");
			}
			double num = Server.number(req.p("end_num"));
			if (num <= 0) {
				return Server.fail("请设置订单的实际重量");
			}
			if (to == 4) {
				double money = num * Server.number(Server.setting("clothes", "price"));
				double coupon = money * Server.number(Server.setting("clothes", "coupon_bl"));
				double balance = Server.number(a.get("price"));
				if (balance < coupon) {
					return Server.fail("余额不足，请先充值");
				}
				a.put("price", money(balance - coupon));
				String now = Server.now();
				Map<String, Object> u = new LinkedHashMap<>();
				u.put("phone", o.get("phone"));
				u.put("order", o.get("order"));
				u.put("bance", money(coupon));
				u.put("price", money(money * Server.number(Server.setting("clothes", "price_bl"))));
				u.put("create_time", now);
				Server.table("clothes_user_log").add(u);
				Map<String, Object> l = new LinkedHashMap<>();
				l.put("login_name", a.get("login_name"));
				l.put("title", "衣物回收 " + money(num) + "公斤");
				l.put("order", o.get("order"));
				l.put("price", money(coupon));
				l.put("create_time", now);
				Server.table("clothes_agent_log").add(l);
			}
			o.put("status", String.valueOf(to));
			o.put("num", req.p("end_num"));
			return Server.ok("修改成功", "");
		});
		routes.put("Yorder/delAgentOrder", req -> {
			Map<String, Object> o = agent(req) == null ? null : mine(req);
			if (o == null) {
				return Server.fail("订单不存在");
			}
			if (!"2".equals(o.get("status"))) {
				return Server.fail("订单已收货，不能取消");
			}
			o.put("status", "1"); // 退回待接订单
			o.put("agent", "");
			return Server.ok("订单已取消", "");
		});
	}

	private static Map<String, Object> agent(Server.Req req) {
		return Server.find("agents", "login_name", req.p("login_name"));
	}

	/** The order named by id, if the agent asking holds it. */
	private static Map<String, Object> mine(Server.Req req) {
		Map<String, Object> o = Server.find("clothes_orders", "id", req.p("id"));
		return o != null && req.p("login_name").equals(o.get("agent")) ? o : null;
	}

	/** The agent's orders that pass the test, newest first, in category cid ("" for all); none is an error. */
	private static Map<String, Object> list(Server.Req req, java.util.function.Predicate<Map<String, Object>> test) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> o : newestFirst()) {
			if (test.test(o) && (req.p("cid").isEmpty() || req.p("cid").equals(o.get("cid")))) {
				list.add(out(o, true));
			}
		}
		return list.isEmpty() ? Server.fail("暂无订单") : Server.ok(list);
	}

	private static List<Map<String, Object>> newestFirst() {
		List<Map<String, Object>> all = new ArrayList<>(Server.table("clothes_orders"));
		all.sort((x, y) -> Long.compare(Long.parseLong(String.valueOf(y.get("id"))), Long.parseLong(String.valueOf(x.get("id")))));
		return all;
	}

	/** An order as the app reads it: its category, and "mobile", the other side's phone. */
	private static Map<String, Object> out(Map<String, Object> o, boolean forAgent) {
		Map<String, Object> r = Server.without(o, "user_del");
		Map<String, Object> cate = Server.find("clothes_cate", "id", String.valueOf(o.get("cid")));
		r.put("cate", cate);
		Map<String, Object> a = Server.find("agents", "login_name", String.valueOf(o.get("agent")));
		r.put("mobile", forAgent ? o.get("phone") : a == null ? "" : a.getOrDefault("phone", ""));
		return r;
	}

	/** One page (page, pagesize) of a log table's records of the login, newest first. */
	private static List<Map<String, Object>> page(Server.Req req, String table, String field) {
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Map<String, Object> row : Server.table(table)) {
			if (req.p("login_name").equals(row.get(field))) {
				mine.add(row);
			}
		}
		mine.sort((x, y) -> String.valueOf(y.get("create_time")).compareTo(String.valueOf(x.get("create_time"))));
		return Server.page(mine, req.p("page"), req.p("pagesize"), 1);
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}
}
