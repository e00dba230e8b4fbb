// Stand-in backend, area Centre: the merchant and agent centre. Merchants (table "traders") and agents (table
// "agents") are accounts of their own, apart from the users: login and password, income ("incomes") and its
// settlement ("settles", with the account set on the merchant or agent), the marquee text and hotline ("trader_ads"),
// the merchant's info and QR code (a PNG made with zxing's core), its coupon ("coupons") and the coupons users
// claimed ("coupon_claims"), and the user's withdrawal of the union balance ("union_accounts", "union_tx",
// setting "union_system").
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class CentreArea implements Server.Area {
	public void routes(Map<String, Server.Endpoint> routes) {
		routes.put("Trader/traderLogin", req -> login("Trader", req));
		routes.put("Agent/agentLogin", req -> login("Agent", req));
		for (String m : new String[] { "Trader", "Agent" }) {
			routes.put(m + "/rePwd", req -> {
				Map<String, Object> acc = account(m, req);
				if (acc == null || req.p("pwd").isEmpty()) {
					return Server.fail(acc == null ? "账号不存在" : "密码不能为空");
				}
				acc.put("pwd", req.p("pwd"));
				return Server.ok("修改成功", "");
			});
			routes.put(m + "/getCommission", req -> account(m, req) == null ? Server.fail("账号不存在")
					: Server.ok(commission(m, req.p("login_name"))));
			routes.put(m + "/setSettleInfo", req -> {
				Map<String, Object> acc = account(m, req);
				if (acc == null || req.p("account").isEmpty() || req.p("realname").isEmpty()) {
					return Server.fail(acc == null ? "账号不存在" : "请填写账号和姓名");
				}
				for (String k : new String[] { "type", "account", "realname", "bank" }) {
					acc.put("settle_" + k, req.p(k));
				}
				return Server.ok("设置成功", "");
			});
			routes.put(m + "/getSettleInfo", req -> {
				Map<String, Object> acc = account(m, req);
				if (acc == null || acc.get("settle_account") == null) {
					return Server.fail("未设置结算账户");
				}
				return Server.ok(settleInfo(acc));
			});
			// a settlement of part of the available income, waiting for the agent's review (status 0)
			routes.put(m + "/submitSettle", req -> {
				Map<String, Object> acc = account(m, req);
				if (acc == null || acc.get("settle_account") == null) {
					return Server.fail(acc == null ? "账号不存在" : "请先设置结算账户");
				}
				double bill = Server.number(req.p("bill"));
				if (bill <= 0) {
					return Server.fail("请输入结算金额");
				}
				if (bill > Server.number(commission(m, req.p("login_name")).get("effective"))) {
					return Server.fail("可结算金额不足");
				}
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("rec_id", String.valueOf(Server.nextId("settles", "rec_id")));
				row.put("role", m);
				row.put("trader_name", req.p("login_name"));
				row.put("trader_nickname", String.valueOf(acc.getOrDefault("nick_name", req.p("login_name"))));
				row.put("agent_id", String.valueOf(acc.getOrDefault("agent_id", "")));
				row.put("type", req.p("type"));
				row.put("bill", String.format("%.2f", bill));
				row.put("to_account", acc.get("settle_account"));
				row.put("to_realname", acc.get("settle_realname"));
				row.put("status", "0");
				row.put("audit_remark", "");
				row.put("create_time", Server.now());
				Server.table("settles").add(row);
				return Server.ok("提交成功，等待审核", "");
			});
			// the settlements, newest first, as the withdrawal log reads them (status 1 pending, 2 paid, 3 refused)
			routes.put(m + "/getWithdraw", req -> {
				List<Map<String, Object>> list = new ArrayList<>();
				for (Map<String, Object> s : settles(m, req.p("login_name"))) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("a_price", s.get("bill"));
					row.put("a_time", s.get("create_time"));
					row.put("a_type", "alipay".equals(s.get("type")) ? "1" : "3");
					String st = String.valueOf(s.get("status"));
					row.put("status", "1".equals(st) ? "2" : "0".equals(st) ? "1" : "3");
					list.add(0, row);
				}
				return Server.ok(Server.page(list, req.p("p"), req.p("pageSize"), 20));
			});
			routes.put(m + "/getTraderAd", req -> Server.ok(ads(m, req.p("login_name"))));
			// sets the fields sent on the ad record named by id, or on a new one
			routes.put(m + "/uploadAd", req -> {
				if (account(m, req) == null) {
					return Server.fail("账号不存在");
				}
				Map<String, Object> ad = ad(m, req);
				if (ad == null) {
					ad = new LinkedHashMap<>();
					ad.put("id", String.valueOf(Server.nextId("trader_ads", "id")));
					ad.put("role", m);
					ad.put("login_name", req.p("login_name"));
					Server.table("trader_ads").add(ad);
				}
				for (Map.Entry<String, String> e : req.params.entrySet()) {
					if (!e.getKey().matches("login_name|sign|id|role")) {
						ad.put(e.getKey(), e.getValue());
					}
				}
				return Server.ok("保存成功", ad);
			});
			routes.put(m + "/delAd", req -> {
				Map<String, Object> ad = ad(m, req);
				if (ad == null) {
					return Server.fail("广告不存在");
				}
				Server.table("trader_ads").remove(ad);
				return Server.ok("删除成功", "");
			});
			// an agent edits one of its merchants, a merchant itself; with only the id it answers the merchant
			routes.put(m + "/editTrader", req -> {
				Map<String, Object> t = Server.find("traders", "id", req.p("id"));
				if (t == null) {
					return Server.fail("商家不存在");
				}
				String[][] fields = { { "phone", "phone" }, { "commission", "commission" }, { "cat_name", "cate_name" },
						{ "appId", "cms_appid" }, { "appKey", "cms_appkey" } };
				for (String[] f : fields) {
					if (req.params.containsKey(f[0])) {
						t.put(f[1], req.p(f[0]).replace("%", ""));
					}
				}
				return Server.ok("修改成功", Server.without(t, "pwd"));
			});
		}
		routes.put("Agent/getAgentAd", req -> Server.ok(ads("Agent", req.p("login_name"))));
		routes.put("Trader/getTrader", req -> info(req));
		routes.put("Trader/getTraderInfo", req -> info(req));
		routes.put("Agent/getAgent", req -> {
			Map<String, Object> a = account("Agent", req);
			return a == null ? Server.fail("账号不存在") : Server.ok(Server.without(a, "pwd"));
		});
		routes.put("Combo/getAgentAccount", req -> {
			Map<String, Object> a = account("Agent", req);
			return a == null ? Server.fail("账号不存在") : Server.ok(Map.of("price", a.getOrDefault("price", "0.00")));
		});
		routes.put("Yorder/getTraderCommission", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> row : Server.table("incomes")) {
				if ("Trader".equals(row.get("role")) && req.p("login_name").equals(row.get("login_name"))) {
					list.add(0, row);
				}
			}
			return Server.ok(Server.page(list, req.p("page"), req.p("pageSize"), 20));
		});
		// the QR code of the merchant's pay text, which the user's app reads as "scanResult"
		routes.put("Trader/getTraderCode", req -> {
			Map<String, Object> t = account("Trader", req);
			if (t == null) {
				return Server.fail("账号不存在");
			}
			Map<String, Object> text = new LinkedHashMap<>();
			text.put("trader_name", t.get("nick_name"));
			text.put("login_name", t.get("login_name"));
			text.put("trader_id", t.get("id"));
			text.put("logo", t.get("logo"));
			text.put("phone", t.get("phone"));
			Map<String, Object> reply = new LinkedHashMap<>();
			reply.put("png", qr(Server.GSON.toJson(text)));
			return reply;
		});
		routes.put("Trader/uploadTrader", req -> {
			Map<String, Object> t = Server.find("traders", "id", req.p("id"));
			if (t == null) {
				return Server.fail("商家不存在");
			}
			if (req.params.containsKey("nick_name") && req.p("nick_name").isEmpty()) {
				return Server.fail("商家名称不能为空");
			}
			for (String k : new String[] { "nick_name", "description", "openingTime", "servicePhone", "province",
					"city", "address", "lat", "lnt", "cat_name", "password" }) {
				if (req.params.containsKey(k)) {
					t.put(k.equals("password") ? "pwd" : k.equals("cat_name") ? "cate_name" : k, req.p(k));
				}
			}
			return Server.ok("保存成功", "");
		});
		// "picN=1" removes the merchant's N-th picture
		routes.put("Trader/delPic", req -> {
			Map<String, Object> t = Server.find("traders", "id", req.p("id"));
			for (String k : req.params.keySet()) {
				if (t != null && k.matches("pic\\d+") && t.get("pic") instanceof List) {
					List<?> pics = (List<?>) t.get("pic");
					int i = Integer.parseInt(k.substring(3)) - 1;
					if (i >= 0 && i < pics.size()) {
						pics.remove(i);
						return Server.ok("删除成功", "");
					}
				}
			}
			return Server.fail("图片不存在");
		});
		coupons(routes);
		union(routes);
	}

	private static void coupons(Map<String, Server.Endpoint> routes) {
		routes.put("Trader/couponInfo", req -> {
			Map<String, Object> c = coupon(req);
			return c == null ? Server.fail("未设置优惠券") : Server.ok(c);
		});
		routes.put("Trader/couponSet", req -> {
			Map<String, Object> t = account("Trader", req);
			if (t == null) {
				return Server.fail("账号不存在");
			}
			if (Server.number(req.p("price")) <= 0 || !req.p("total").matches("\\d+")) {
				return Server.fail("请填写正确的数量和面值");
			}
			if (req.p("endtime").compareTo(req.p("starttime")) < 0) {
				return Server.fail("结束时间不能早于开始时间");
			}
			Map<String, Object> c = coupon(req);
			if (c == null) {
				c = new LinkedHashMap<>();
				c.put("id", String.valueOf(Server.nextId("coupons", "id")));
				c.put("trader_id", t.get("id"));
				Server.table("coupons").add(c);
			}
			for (String k : new String[] { "title", "price", "total", "starttime", "endtime", "status" }) {
				c.put(k, req.p(k));
			}
			// users see the shop's coupon only while it is on
			t.put("coupon_id", "1".equals(req.p("status")) ? c.get("id") : "");
			t.put("coupon_title", req.p("title"));
			return Server.ok("设置成功", c);
		});
		routes.put("Trader/couponList", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> c : claims(req)) {
				if (req.p("consume").equals(String.valueOf(c.get("consume")))) {
					list.add(0, c);
				}
			}
			return Server.ok(Server.page(list, req.p("p"), req.p("pageSize"), 20));
		});
		// checks off a coupon a user claimed here, named by its number or the user's phone
		routes.put("Trader/couponCancel", req -> {
			for (Map<String, Object> c : claims(req)) {
				if ("0".equals(String.valueOf(c.get("consume"))) && !req.p("number").isEmpty()
						&& (req.p("number").equals(c.get("number")) || req.p("number").equals(c.get("phone")))) {
					c.put("consume", "1");
					c.put("consume_time", Server.now());
					return Server.ok("核销成功：" + c.get("title"), c);
				}
			}
			return Server.fail("没有可核销的优惠券");
		});
		routes.put("Trader/couponCancelPrice", req -> {
			double sum = 0;
			for (Map<String, Object> c : claims(req)) {
				if ("1".equals(String.valueOf(c.get("consume")))) {
					sum += Server.number(c.get("price"));
				}
			}
			return Server.ok(Map.of("price", String.format("%.2f", sum)));
		});
		routes.put("Trader/couponStatus", req -> {
			int receive = 0, consume = 0;
			for (Map<String, Object> c : claims(req)) {
				receive++;
				consume += "1".equals(String.valueOf(c.get("consume"))) ? 1 : 0;
			}
			Map<String, Object> c = coupon(req);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("total", c == null ? "0" : c.get("total"));
			data.put("receive", String.valueOf(receive));
			data.put("consume", String.valueOf(consume));
			data.put("status", c == null ? "0" : c.get("status"));
			return Server.ok(data);
		});
	}

	/** The user's withdrawal of the union balance to the account set for it. */
	private static void union(Map<String, Server.Endpoint> routes) {
		routes.put("Union/getUserInfo", req -> {
			Map<String, Object> a = Server.find("union_accounts", "phone", req.p("phone"));
			if (a == null) {
				return Server.fail("该手机号未注册");
			}
			Map<String, Object> data = new LinkedHashMap<>(a);
			data.put("account", String.valueOf(a.getOrDefault("a_account", "")).isEmpty() ? 0 : 1);
			return Server.ok(data);
		});
		routes.put("Union/getSystem", req -> Server.ok(Server.settings.get("union_system")));
		routes.put("Union/applyTx", req -> {
			Map<String, Object> a = Server.find("union_accounts", "phone", req.p("phone"));
			double price = Server.number(req.p("price"));
			if (a == null || String.valueOf(a.getOrDefault("a_account", "")).isEmpty()) {
				return Server.fail("未设置提现账户");
			}
			if (!"1".equals(Server.setting("union_system", "is_open"))) {
				return Server.fail("提现系统已关闭");
			}
			if (price < Server.number(Server.setting("union_system", "tx_set"))) {
				return Server.fail("低于最小提现金额");
			}
			if (price > Server.number(a.get("k_interest"))) {
				return Server.fail("可用余额不足");
			}
			a.put("k_interest", String.format("%.2f", Server.number(a.get("k_interest")) - price));
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("phone", req.p("phone"));
			row.put("a_price", String.format("%.2f", price));
			row.put("a_type", a.get("a_type"));
			row.put("a_time", Server.now());
			row.put("status", "1");
			Server.table("union_tx").add(row);
			return Server.ok("提现申请已提交", "");
		});
	}

	private static Map<String, Object> login(String m, Server.Req req) {
		Map<String, Object> acc = account(m, req);
		if (acc == null || !req.p("pwd").equals(String.valueOf(acc.get("pwd")))) {
			return Server.fail("账号或密码错误");
		}
		Map<String, Object> data = new LinkedHashMap<>(acc);
		data.put("trader_id", acc.get("id"));
		return Server.ok("登录成功", data);
	}

	/** The merchant (Trader) or agent (Agent) that logs in as login_name. */
	private static Map<String, Object> account(String m, Server.Req req) {
		return Server.find(m.equals("Agent") ? "agents" : "traders", "login_name", req.p("login_name"));
	}

	private static Map<String, Object> info(Server.Req req) {
		Map<String, Object> t = account("Trader", req);
		return t == null ? Server.fail("商家不存在") : Server.ok(Server.without(t, "pwd"));
	}

	/** Income less what is settled and what waits for review. */
	private static Map<String, Object> commission(String m, String login) {
		double total = 0, settled = 0, auditing = 0;
		for (Map<String, Object> row : Server.table("incomes")) {
			if (m.equals(row.get("role")) && login.equals(row.get("login_name"))) {
				total += Server.number(row.get("price"));
			}
		}
		for (Map<String, Object> s : settles(m, login)) {
			settled += "1".equals(s.get("status")) ? Server.number(s.get("bill")) : 0;
			auditing += "0".equals(s.get("status")) ? Server.number(s.get("bill")) : 0;
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("total", String.format("%.2f", total));
		data.put("effective", String.format("%.2f", total - settled - auditing));
		data.put("settlement", String.format("%.2f", settled));
		data.put("auditing", String.format("%.2f", auditing));
		return data;
	}

	private static List<Map<String, Object>> settles(String m, String login) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> s : Server.table("settles")) {
			if (m.equals(s.get("role")) && login.equals(s.get("trader_name"))) {
				list.add(s);
			}
		}
		return list;
	}

	private static Map<String, Object> settleInfo(Map<String, Object> acc) {
		Map<String, Object> data = new LinkedHashMap<>();
		for (String k : new String[] { "type", "account", "realname", "bank" }) {
			data.put(k, acc.getOrDefault("settle_" + k, ""));
		}
		return data;
	}

	private static List<Map<String, Object>> ads(String m, String login) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> ad : Server.table("trader_ads")) {
			if (m.equals(ad.get("role")) && login.equals(ad.get("login_name"))) {
				list.add(ad);
			}
		}
		return list;
	}

	private static Map<String, Object> ad(String m, Server.Req req) {
		for (Map<String, Object> ad : ads(m, req.p("login_name"))) {
			if (req.p("id").equals(ad.get("id"))) {
				return ad;
			}
		}
		return null;
	}

	/** The coupon of the merchant that logs in as login_name. */
	private static Map<String, Object> coupon(Server.Req req) {
		Map<String, Object> t = account("Trader", req);
		return t == null ? null : Server.find("coupons", "trader_id", String.valueOf(t.get("id")));
	}

	/** The coupons users claimed at the merchant that logs in as login_name. */
	private static List<Map<String, Object>> claims(Server.Req req) {
		Map<String, Object> t = account("Trader", req);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> c : Server.table("coupon_claims")) {
			if (t != null && String.valueOf(t.get("id")).equals(String.valueOf(c.get("trader_id")))) {
				list.add(c);
			}
		}
		return list;
	}

	private static byte[] qr(String text) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
					Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
