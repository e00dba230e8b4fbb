// Stand-in backend, area Agent: what an agent (table "agents") manages. Its recharge packages ("agent_combos") and
// recharge orders ("agent_recharges", paid ones form the log; the pay stand-ins answer unpaid, so a new order stays
// unpaid), its merchants (the centre's "traders", by agent_id), the users who took a card ("dl_users"), the cards
// ("cards": searched, frozen, handed to a merchant, and spent on a user's balance by a merchant or agent), the
// review of its merchants' settlements (the centre's "settles"), and the user's interest log ("union_lixi") and
// withdrawal log (the centre's "union_tx").
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Registers its endpoints in the shared route map; each handler reads parameters through req.p,
 * answers with Server.ok or Server.fail, and changes rows by putting into the maps that
 * Server.find, Server.table and rows give.
 */
class AgentArea implements Server.Area {
	public void routes(Map<String, Server.Endpoint> routes) {
		routes.put("Combo/getAgentComdo", req -> Server.ok(Server.table("agent_combos")));
		// an order waiting for payment; the agent's balance grows only once it is paid
		routes.put("Combo/agentRechange", req -> {
			// The package is looked up before the account is checked, so when both are missing the
			// reply names the missing package.
			Map<String, Object> combo = Server.find("agent_combos", "id", req.p("tid"));
			if (agent(req) == null || combo == null) {
				return Server.fail(combo == null ? "套餐不存在" : "账号不存在");
			}
			Map<String, Object> row = new LinkedHashMap<>();
			// The order number is "DL", the digits of Server.now() and the table's row count: with
			// 3 orders already stored it ends in "3", so two orders made at the same time value
			// still differ.
			row.put("order_sn", "DL" + Server.now().replaceAll("\\D", "") + Server.table("agent_recharges").size());
			row.put("login_name", req.p("login_name"));
			row.put("tid", combo.get("id"));
			row.put("price", combo.get("price"));
			// Status "0" is unpaid; the log below lists only "1", and nothing in this area sets
			// it.
			row.put("status", "0");
			row.put("create_time", Server.now());
			Server.table("agent_recharges").add(row);
			return Server.ok(Map.of("order_sn", row.get("order_sn")));
		});
		routes.put("Combo/getAgentChageLog", req -> Server.ok(Server.page(rows("agent_recharges",
				r -> req.p("login_name").equals(r.get("login_name")) && "1".equals(r.get("status"))),
				req.p("page"), req.p("pagesize"), 20)));
		routes.put("Agent/getTrader", req -> {
			Map<String, Object> a = agent(req);
			if (a == null) {
				return Server.fail("账号不存在");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> t : Server.table("traders")) {
				// Ids are compared as strings, so 5 and "5" match; an empty trader_name, phone or
				// date matches every merchant, since contains("") and startsWith("") are true.
				if (String.valueOf(a.get("agent_id")).equals(String.valueOf(t.get("agent_id")))
						&& text(t, "login_name").contains(req.p("trader_name")) && text(t, "phone").contains(req.p("phone"))
						&& text(t, "adate").startsWith(req.p("date"))) {
					// The password is left out of every merchant sent back.
					list.add(Server.without(t, "pwd"));
				}
			}
			return Server.ok(list);
		});
		routes.put("Agent/addTrader", req -> {
			Map<String, Object> a = agent(req);
			String name = req.p("trader_name").trim();
			// The name is trimmed but the phone is not; a missing account is reported before empty
			// fields.
			if (a == null || name.isEmpty() || req.p("phone").isEmpty()) {
				return Server.fail(a == null ? "账号不存在" : "请填写商家账号和手机号");
			}
			// Login names stay unique among merchants; the check uses the trimmed name that is
			// stored.
			if (Server.find("traders", "login_name", name) != null) {
				return Server.fail("该账号已存在");
			}
			Map<String, Object> t = new LinkedHashMap<>();
			t.put("id", String.valueOf(Server.nextId("traders", "id")));
			t.put("login_name", name);
			t.put("nick_name", name);
			t.put("pwd", "123456");
			t.put("phone", req.p("phone"));
			// "5%" is stored as "5".
			t.put("commission", req.p("commission").replace("%", ""));
			t.put("cate_name", req.p("cat_name"));
			t.put("cms_appid", req.p("appId"));
			t.put("cms_appkey", req.p("appKey"));
			t.put("agent_id", a.get("agent_id"));
			// The first 10 characters of Server.now(), which getTrader's date filter matches by
			// prefix.
			t.put("adate", Server.now().substring(0, 10));
			for (String k : new String[] { "pid", "logo", "description", "openingTime", "coupon_id", "coupon_title",
					"province", "city", "district", "address", "servicePhone" }) {
				t.put(k, "");
			}
			// no place yet: the merchant sets it in its info
			t.put("lat", "0");
			t.put("lnt", "0");
			t.put("hot", "0");
			t.put("pic", new ArrayList<>());
			Server.table("traders").add(t);
			return Server.ok("添加成功，初始密码123456", Server.without(t, "pwd"));
		});
		// Each route below is registered twice, under Trader/ and Agent/; m chooses the owner's
		// table and the card field, through owner and cards.
		for (String m : new String[] { "Trader", "Agent" }) {
			// is_actived filters only when it is exactly "0" or "1"; any other value, empty
			// included, lists every card. The phone is matched inside the card's long_name.
			routes.put(m + "/getCard", req -> Server.ok(Server.page(cards(m, req, c -> ("0".equals(req.p("is_actived"))
					|| "1".equals(req.p("is_actived")) ? req.p("is_actived").equals(c.get("is_actived")) : true)
					&& text(c, "long_name").contains(req.p("phone"))), req.p("p"), req.p("pageSize"), 20)));
			// An empty id searches the cards of every merchant.
			routes.put(m + "/getCardSearch", req -> Server.ok(Server.page(cards(m, req, search(req, req.p("id"))),
					req.p("p"), req.p("pageSize"), 20)));
			// spends an unused card of this merchant or agent on the user's cash balance
			routes.put(m + "/RechargeToUser", req -> {
				// The user is found by a phone equal to remit_longname.
				Map<String, Object> user = Server.find("users", "phone", req.p("remit_longname"));
				List<Map<String, Object>> hit = cards(m, req, c -> req.p("remit_cardnum").equals(c.get("card_num"))
						&& req.p("remit_cardpwd").equals(c.get("card_pwd")));
				if (user == null || hit.isEmpty()) {
					return Server.fail(user == null ? "用户不存在" : "卡号或密码错误");
				}
				Map<String, Object> c = hit.get(0);
				// A used or frozen card fails here before anything is changed.
				if (!"0".equals(c.get("is_actived")) || !"0".equals(c.get("frozen"))) {
					return Server.fail("该卡已使用或已冻结");
				}
				c.put("is_actived", "1");
				c.put("long_name", req.p("remit_longname"));
				// One dl_users row per long_name: the first card spent fixes its agent_id and
				// trader_id, and later cards only add to its price.
				Map<String, Object> u = Server.find("dl_users", "long_name", req.p("remit_longname"));
				if (u == null) {
					u = new LinkedHashMap<>();
					u.put("long_name", req.p("remit_longname"));
					u.put("agent_id", c.get("agent_id"));
					u.put("trader_id", c.get("trader_id"));
					u.put("price", "0.00");
					u.put("balance", "0.00");
					u.put("reg_time", Server.now());
					Server.table("dl_users").add(u);
				}
				// The card's price is added: "10.00" plus a card of 50 gives "60.00".
				u.put("price", String.format("%.2f", Server.number(u.get("price")) + Server.number(c.get("price"))));
				// Validity counts from now, replacing any earlier date: 30 days for baoyue "1",
				// otherwise 365. The long 86400000L keeps 365 days (31,536,000,000 ms) from
				// overflowing int.
				u.put("valid_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()
						+ ("1".equals(c.get("baoyue")) ? 30 : 365) * 86400000L)));
				return Server.ok("充值成功", u);
			});
			routes.put(m + "/getUser", req -> {
				Map<String, Object> owner = owner(m, req);
				String key = m.equals("Agent") ? "agent_id" : "trader_id";
				// Registration bounds are inclusive string comparisons; a bound holding only the
				// date part leaves out later times of that day, since the longer string compares
				// greater.
				String r1 = req.p("regtime1"), r2 = req.p("regtime2");
				return owner == null ? Server.fail("账号不存在") : Server.ok(Server.page(rows("dl_users", u -> own(owner, key, u)
						&& (r1.isEmpty() || text(u, "reg_time").compareTo(r1) >= 0)
						&& (r2.isEmpty() || text(u, "reg_time").compareTo(r2) <= 0)
						&& text(u, "long_name").contains(req.p("long_name"))
						&& (req.p("id").isEmpty() || req.p("id").equals(text(u, "trader_id")))), req.p("p"), req.p("pageSize"), 20));
			});
			// Income rows are kept apart by role, so a merchant and an agent with the same login
			// name see only their own.
			routes.put(m + "/getDtkOrder", req -> Server.ok(Server.page(rows("incomes", r -> m.equals(r.get("role"))
					&& req.p("login_name").equals(r.get("login_name"))), req.p("p"), req.p("pageSize"), 20)));
		}
		routes.put("Agent/frozenAll", req -> frozen(req, "1"));
		routes.put("Agent/unfrozenAll", req -> frozen(req, "0"));
		// hands the unused cards found to one of the agent's merchants
		routes.put("Agent/autoHb", req -> {
			Map<String, Object> a = agent(req);
			Map<String, Object> t = Server.find("traders", "id", req.p("tdId"));
			// The merchant must belong to this agent.
			if (a == null || t == null || !String.valueOf(a.get("agent_id")).equals(String.valueOf(t.get("agent_id")))) {
				return Server.fail("商家不存在");
			}
			// An empty merchant id takes the agent's cards of every merchant; only unused ones
			// move, frozen or not.
			List<Map<String, Object>> hit = cards("Agent", req, search(req, ""));
			int n = 0;
			for (Map<String, Object> c : hit) {
				if ("0".equals(c.get("is_actived"))) {
					c.put("trader_id", t.get("id"));
					n++;
				}
			}
			return Server.ok("已划拨" + n + "张", "");
		});
		routes.put("Agent/getTraderSettleInfo", req -> {
			Map<String, Object> a = agent(req);
			return a == null ? Server.fail("账号不存在") : Server.ok(rows("settles", s -> "Trader".equals(s.get("role"))
					&& String.valueOf(a.get("agent_id")).equals(String.valueOf(s.get("agent_id")))));
		});
		routes.put("Agent/auditTraderSettle", req -> {
			Map<String, Object> a = agent(req);
			Map<String, Object> s = Server.find("settles", "rec_id", req.p("rec_id"));
			if (a == null || s == null || !String.valueOf(a.get("agent_id")).equals(String.valueOf(s.get("agent_id")))) {
				return Server.fail("提现记录不存在");
			}
			// Only a pending ("0") settlement can be reviewed, and only to exactly "1" or "3"; any
			// other status also gets the "already reviewed" reply.
			if (!"0".equals(s.get("status")) || !req.p("status").matches("[13]")) {
				return Server.fail("该申请已审核");
			}
			// A refusal ("3") needs a non-blank reason.
			if ("3".equals(req.p("status")) && req.p("audit_remark").trim().isEmpty()) {
				return Server.fail("请填写拒绝原因");
			}
			s.put("status", req.p("status"));
			s.put("audit_remark", req.p("audit_remark"));
			return Server.ok("审核完成", "");
		});
		routes.put("Union/getLiXiLog", req -> Server.ok(Server.page(rows("union_lixi",
				r -> req.p("phone").equals(r.get("phone"))), req.p("page"), req.p("page_size"), 20)));
		routes.put("Union/getShenQinLog", req -> Server.ok(Server.page(rows("union_tx",
				r -> req.p("phone").equals(r.get("phone"))), req.p("page"), req.p("page_size"), 20)));
	}

	private static Map<String, Object> agent(Server.Req req) {
		return Server.find("agents", "login_name", req.p("login_name"));
	}

	private static Map<String, Object> owner(String m, Server.Req req) {
		return Server.find(m.equals("Agent") ? "agents" : "traders", "login_name", req.p("login_name"));
	}

	/** Whether the record belongs to the agent (by agent_id) or merchant (by id). */
	private static boolean own(Map<String, Object> owner, String key, Map<String, Object> row) {
		// An agent owns rows by its agent_id, a merchant by its own id, matched against the row's
		// trader_id.
		Object id = key.equals("agent_id") ? owner.get("agent_id") : owner.get("id");
		// Compared as strings, so an id missing on both sides reads "null" on each and matches.
		return String.valueOf(id).equals(String.valueOf(row.get(key)));
	}

	/** The cards of the merchant or agent that match. */
	private static List<Map<String, Object>> cards(String m, Server.Req req, Predicate<Map<String, Object>> match) {
		Map<String, Object> owner = owner(m, req);
		String key = m.equals("Agent") ? "agent_id" : "trader_id";
		// With no such owner the list is empty, which RechargeToUser reports as a wrong card.
		return owner == null ? new ArrayList<>() : rows("cards", c -> own(owner, key, c) && match.test(c));
	}

	/** Cards numbered from search_num_one to search_num_two, of card_type and search_baoyue (0: any) and merchant id. */
	private static Predicate<Map<String, Object>> search(Server.Req req, String traderId) {
		// Both bounds are inclusive; an empty bound leaves that side open.
		String one = req.p("search_num_one"), two = req.p("search_num_two");
		return c -> (one.isEmpty() || compare(text(c, "card_num"), one) >= 0)
				&& (two.isEmpty() || compare(text(c, "card_num"), two) <= 0)
				&& (req.p("card_type").matches("0?") || req.p("card_type").equals(c.get("card_type")))
				&& (req.p("search_baoyue").matches("0?") || "1".equals(c.get("baoyue")))
				&& (traderId.isEmpty() || traderId.equals(text(c, "trader_id")));
	}

	private static Map<String, Object> frozen(Server.Req req, String state) {
		if (agent(req) == null) {
			return Server.fail("账号不存在");
		}
		// Used and unused cards alike are frozen or freed; 3 cards found give "已冻结3张".
		List<Map<String, Object>> hit = cards("Agent", req, search(req, req.p("id")));
		for (Map<String, Object> c : hit) {
			c.put("frozen", state);
		}
		return Server.ok(("1".equals(state) ? "已冻结" : "已解冻") + hit.size() + "张", "");
	}

	private static int compare(String a, String b) {
		// Card numbers are ordered by length first, so "99" comes before "100", which plain
		// compareTo puts after it; leading zeros count toward the length.
		return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
	}

	/** The matching records of a table, newest (last added) first. */
	private static List<Map<String, Object>> rows(String table, Predicate<Map<String, Object>> match) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> r : Server.table(table)) {
			if (match.test(r)) {
				// Inserting at the front reverses the table's order, so the last row added comes
				// first.
				list.add(0, r);
			}
		}
		return list;
	}

	private static String text(Map<String, Object> row, String key) {
		Object v = row.get(key);
		// A missing or null field reads as "", which the contains and startsWith filters match
		// only with an empty search.
		return v == null ? "" : String.valueOf(v);
	}
}
