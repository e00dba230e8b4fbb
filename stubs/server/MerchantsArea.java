// Stand-in backend, area Merchants: merchants as users see them. The merchants are the centre's table "traders"
// (an application through User/traderAdd becomes a merchant account that Trader/traderLogin accepts), listed by
// category, popularity, distance from the lat/lnt sent or coupon; their goods ("trader_goods"); claiming a shop's
// coupon ("coupons" -> "coupon_claims", which the merchant's Trader/couponList shows); the pictures uploaded for an
// application (kept in memory, served by Yorder/uploaded); paying a merchant, which makes an unpaid order ("trader_orders").
// Setting "merchants": min_bl, the lowest coupon ratio (%) a merchant may accept.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MerchantsArea implements Server.Area {
	/** The pictures uploaded for applications, by name. */
	static final Map<String, byte[]> uploads = new HashMap<>();

	public void routes(Map<String, Server.Endpoint> routes) {
		routes.put("User/listTrader", MerchantsArea::list);
		routes.put("User/getTrader", req -> {
			Map<String, Object> t = Server.find("traders", "id", req.p("id"));
			if (t == null) {
				return Server.fail("商家不存在");
			}
			Map<String, Object> data = shown(t, req);
			Map<String, Object> c = coupon(t);
			if (c != null) {
				data.put("dh_sm", c.get("title") + "：面值" + c.get("price") + "元，有效期" + c.get("starttime") + "至" + c.get("endtime"));
				data.put("dh_ts", "每人限领一张");
			}
			return Server.ok(data);
		});
		routes.put("Combo/getTraderGoods", req -> Server.ok(goods(req.p("tid"))));
		// the shop's newest goods
		routes.put("Combo/getNewGoods", req -> {
			List<Map<String, Object>> list = goods(req.p("tid"));
			list.sort(Comparator.comparing((Map<String, Object> g) -> String.valueOf(g.get("add_time"))).reversed());
			return Server.ok(list.subList(0, Math.min(5, list.size())));
		});
		routes.put("User/getCoupon", req -> {
			Map<String, Object> t = Server.find("traders", "id", req.p("trader_id"));
			Map<String, Object> c = t == null ? null : coupon(t);
			if (c == null) {
				return Server.fail("该商家暂无优惠券");
			}
			if (String.valueOf(c.get("endtime")).compareTo(Server.now().substring(0, 10)) < 0) {
				return Server.fail("优惠券已过期");
			}
			int claimed = 0;
			for (Map<String, Object> row : Server.table("coupon_claims")) {
				if (String.valueOf(c.get("id")).equals(String.valueOf(row.get("coupon_id")))) {
					if (req.p("phone").equals(row.get("phone"))) {
						return Server.fail("您已领取过该优惠券");
					}
					claimed++;
				}
			}
			if (claimed >= Server.number(c.get("total"))) {
				return Server.fail("优惠券已领完");
			}
			long id = Server.nextId("coupon_claims", "id");
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", String.valueOf(id));
			row.put("number", String.valueOf(100000 + id));
			row.put("coupon_id", c.get("id"));
			row.put("trader_id", t.get("id"));
			row.put("title", c.get("title"));
			row.put("price", c.get("price"));
			row.put("phone", req.p("phone"));
			row.put("create_time", Server.now());
			row.put("consume", "0");
			Server.table("coupon_claims").add(row);
			return Server.ok("领取成功，券号" + row.get("number"), row);
		});
		routes.put("Yorder/getMinTrader", req -> Server.ok(Map.of("bl", Server.setting("merchants", "min_bl"))));
		routes.put("Yorder/uploadImg", req -> {
			byte[] file = req.files.get("upload");
			if (file == null || file.length == 0) {
				return Server.fail("请选择图片");
			}
			String name = "up" + (uploads.size() + 1) + "_" + new java.io.File(req.p("upload")).getName().replaceAll("[^\\w.]", "_");
			uploads.put(name, file);
			String sign = Server.md5("uploaded" + name + Server.setting("config", "sign_key"));
			return Server.ok("上传成功", Map.of("data", "http://app.shop.example/api/Yorder/uploaded?login_name=" + name + "&sign=" + sign));
		});
		routes.put("Yorder/uploaded", req -> uploads.containsKey(req.p("login_name"))
				? Map.of("png", uploads.get(req.p("login_name"))) : Server.fail("图片不存在"));
		routes.put("User/traderAdd", Server.withUser(MerchantsArea::add));
		// the coupon ratio (%) the merchant accepts
		routes.put("Yorder/getDuihuan", req -> {
			Map<String, Object> t = Server.find("traders", "login_name", req.p("login_name"));
			if (t == null) {
				return Server.fail("商家不存在");
			}
			String bl = String.valueOf(t.getOrDefault("price_bl", ""));
			return bl.isEmpty() ? Server.fail("该商家暂不支持优惠券抵扣") : Server.ok(Map.of("bl", bl));
		});
		routes.put("User/traderPay", MerchantsArea::pay);
	}

	/** A category's merchants: hot (most popular first), near (nearest first) or coupon (those with one, nearest first). */
	private static Map<String, Object> list(Server.Req req) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> t : Server.table("traders")) {
			if (req.p("cat_name").equals(t.get("cate_name"))
					&& (!req.p("type").equals("coupon") || !String.valueOf(t.getOrDefault("coupon_id", "")).isEmpty())) {
				all.add(shown(t, req));
			}
		}
		if (req.p("type").equals("hot")) {
			all.sort(Comparator.comparingDouble((Map<String, Object> t) -> Server.number(t.get("hot"))).reversed());
		} else {
			all.sort(Comparator.comparingDouble(t -> Server.number(t.get("km"))));
		}
		List<Map<String, Object>> page = Server.page(all, req.p("p"), req.p("pageSize"), 1);
		boolean first = (int) Server.number(req.p("p")) <= 1;
		return page.isEmpty() ? Server.fail(first ? "该分类暂无商家" : "没有更多商家了") : Server.ok(page);
	}

	/** The merchant as users see it, with its distance from the lat/lnt sent. */
	private static Map<String, Object> shown(Map<String, Object> t, Server.Req req) {
		Map<String, Object> row = Server.without(t, "pwd", "login_name", "commission", "cms_appid", "cms_appkey", "pid");
		double km = Server.km(Server.number(req.p("lat")), Server.number(req.p("lnt")), Server.number(t.get("lat")),
				Server.number(t.get("lnt")));
		row.put("km", km);
		row.put("distance", String.format("%.1fkm", km));
		return row;
	}

	private static Map<String, Object> coupon(Map<String, Object> t) {
		Map<String, Object> c = Server.find("coupons", "trader_id", String.valueOf(t.get("id")));
		return c != null && "1".equals(String.valueOf(c.get("status"))) ? c : null;
	}

	private static List<Map<String, Object>> goods(String tid) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> g : Server.table("trader_goods")) {
			if (tid.equals(String.valueOf(g.get("trader_id")))) {
				list.add(g);
			}
		}
		return list;
	}

	/** An application: the user's phone becomes the merchant's login name. */
	private static Map<String, Object> add(Server.Req req, Map<String, Object> user) {
		String phone = req.p("phone"), min = Server.setting("merchants", "min_bl");
		if (req.p("nick_name").trim().isEmpty() || req.p("password").isEmpty()) {
			return Server.fail("请填写商家名称和密码");
		}
		if (Server.find("traders", "login_name", phone) != null) {
			return Server.fail("该账号已申请过商家");
		}
		if (!req.p("price_bl").matches("\\d+(\\.\\d+)?") || Server.number(req.p("price_bl")) < Server.number(min)
				|| Server.number(req.p("price_bl")) > 100) {
			return Server.fail("商家优惠比例应在" + min + "%到100%之间");
		}
		Map<String, Object> t = new LinkedHashMap<>();
		t.put("id", String.valueOf(Server.nextId("traders", "id")));
		for (String k : new String[] { "nick_name", "logo", "description", "openingTime", "province", "city", "address",
				"lat", "lnt", "servicePhone", "price_bl" }) {
			t.put(k, req.p(k));
		}
		t.put("pic", req.p("content").isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(req.p("content").split(","))));
		t.put("hot", "0");
		t.put("coupon_id", "");
		t.put("coupon_title", "");
		t.put("cate_name", req.p("cate_name"));
		t.put("district", "");
		t.put("login_name", phone);
		t.put("pwd", req.p("password"));
		t.put("commission", "0");
		t.put("phone", phone);
		t.put("agent_id", req.p("agent_id"));
		t.put("cms_appid", "");
		t.put("cms_appkey", "");
		t.put("pid", "");
		Server.table("traders").add(t);
		return Server.ok("申请成功，请用商家账号" + phone + "登录", "");
	}

	/** An order to pay the merchant, less the coupon deduction (type 1) that the user's balance covers; it stays unpaid. */
	private static Map<String, Object> pay(Server.Req req) {
		Map<String, Object> t = Server.find("traders", "login_name", req.p("login_name"));
		Map<String, Object> user = Server.find("users", "phone", req.p("phone"));
		double price = Server.number(req.p("price"));
		if (t == null || user == null) {
			return Server.fail(t == null ? "商家不存在" : "该手机号未注册");
		}
		if (price <= 0) {
			return Server.fail("请输入正确的金额");
		}
		double deduct = req.p("type").equals("1") ? price * Server.number(t.getOrDefault("price_bl", "0")) / 100 : 0;
		if (deduct > Server.number(user.get("balance"))) {
			deduct = 0;
		}
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("order", "S" + Server.now().replaceAll("\\D", "") + Server.table("trader_orders").size());
		o.put("phone", req.p("phone"));
		o.put("login_name", t.get("login_name"));
		o.put("total", String.format("%.2f", price));
		o.put("deduct", String.format("%.2f", deduct));
		o.put("price", String.format("%.2f", price - deduct));
		o.put("status", "0");
		o.put("create_time", Server.now());
		Server.table("trader_orders").add(o);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("order", o.get("order"));
		data.put("price", o.get("price"));
		return Server.ok("订单已生成，请支付", data);
	}
}
