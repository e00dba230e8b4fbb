// Stand-in backend, area Rebate: the rebate shop (categories, goods, search, detail, Taobao link), the user's
// delivery address, redeem orders (rebate_orders: stay unpaid, status "4", until a payment service says
// otherwise; none does here), their logistics and the claim of a Taobao order's rebate. The banners (pic6,
// pic6_url of data.json's "ads") are served by DialerArea's Ad/getAd. Tables of data.json: rebate_cate,
// rebate_goods, rebate_address, rebate_orders, rebate_wl, tb_orders.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class RebateArea implements Server.Area {
	/** Goods fields kept for the server only. */
	private static final String[] HIDDEN = { "cate", "recommend", "add_time", "link" };

	public void routes(Map<String, Server.Endpoint> routes) {
		routes.put("Rebate/getCate", req -> Server.ok(Server.table("rebate_cate")));
		routes.put("Rebate/recommendGoods", req -> Server.ok(goods(g -> "1".equals(g.get("recommend")), "", "1", "100")));
		routes.put("Rebate/getGoods", req -> {
			String cate = req.p("cate");
			return Server.ok(goods(g -> cate.isEmpty() || cate.equals(g.get("cate")), req.p("order"), req.p("p"),
					req.p("pageSize")));
		});
		routes.put("Rebate/searchGoods", req -> {
			String word = req.p("search").trim();
			if (word.isEmpty()) {
				return Server.fail("搜索内容不能为空");
			}
			return Server.ok(goods(g -> (g.get("goods_name") + " " + g.get("goods_title")).contains(word),
					req.p("order"), req.p("p"), req.p("pageSize")));
		});
		routes.put("Rebate/getGoodsDetail", req -> {
			Map<String, Object> g = Server.find("rebate_goods", "id", req.p("id"));
			return g == null ? Server.fail("商品不存在") : Server.ok(Server.without(g, HIDDEN));
		});
		routes.put("Rebate/getUrl", req -> {
			Map<String, Object> g = Server.find("rebate_goods", "id", req.p("goods_id"));
			return g == null || g.get("link") == null ? Server.fail("暂无链接") : Server.ok(g.get("link"));
		});
		routes.put("Rebate/getUserAddress", req -> {
			Map<String, Object> a = Server.find("rebate_address", "phone", req.p("phone"));
			return a == null ? Server.fail("暂无收货地址") : Server.ok(Server.without(a, "phone"));
		});
		routes.put("Rebate/setUserAddress", req -> {
			if (req.p("name").trim().isEmpty() || req.p("addr").trim().isEmpty()) {
				return Server.fail("请填写收件人和地址");
			}
			Map<String, Object> a = Server.find("rebate_address", "phone", req.p("phone"));
			if (a == null) {
				a = new LinkedHashMap<>();
				a.put("phone", req.p("phone"));
				Server.table("rebate_address").add(a);
			}
			a.put("username", req.p("name").trim());
			a.put("address", req.p("addr").trim());
			return Server.ok("保存成功", "");
		});
		routes.put("Rebate/rebateOrder", RebateArea::order);
		routes.put("Rebate/rebateLogDetail", req -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> o : Server.table("rebate_orders")) {
				if (req.p("phone").equals(o.get("phone"))) {
					rows.add(0, withGoods(o));
				}
			}
			return Server.ok(Server.page(rows, req.p("p"), req.p("pageSize"), 16));
		});
		routes.put("Rebate/orderDel", req -> {
			Map<String, Object> o = Server.find("rebate_orders", "id", req.p("id"));
			if (o == null || !req.p("phone").equals(o.get("phone"))) {
				return Server.fail("订单不存在");
			}
			if (!"4".equals(o.get("status"))) {
				return Server.fail("该订单不能取消");
			}
			Server.table("rebate_orders").remove(o);
			return Server.ok("订单已取消", "");
		});
		routes.put("Rebate/getWlMarker", req -> {
			Map<String, Object> wl = Server.find("rebate_wl", "ord", req.p("ord"));
			return wl == null ? Server.fail("暂无物流信息") : Server.ok(Server.without(wl, "ord"));
		});
		routes.put("Datk/getOrderInfo", req -> {
			Map<String, Object> o = Server.find("tb_orders", "order_sn", req.p("order_sn").trim());
			return o == null ? Server.fail("未查到该订单") : Server.ok(o);
		});
		routes.put("Datk/receiveOrderPrice", RebateArea::claim);
	}

	/** A redeem: an unpaid order of the same goods is handed back rather than made twice. */
	private static Map<String, Object> order(Server.Req req) {
		Map<String, Object> user = Server.find("users", "phone", req.p("phone"));
		Map<String, Object> g = Server.find("rebate_goods", "id", req.p("gid"));
		if (user == null) {
			return Server.fail("请先登录");
		}
		if (g == null) {
			return Server.fail("商品不存在");
		}
		for (Map<String, Object> o : Server.table("rebate_orders")) {
			if (req.p("phone").equals(o.get("phone")) && g.get("id").equals(o.get("goods_id"))
					&& !"5".equals(o.get("status"))) {
				if ("4".equals(o.get("status"))) {
					return Server.ok("订单未付款，请支付", o.get("order_sn"));
				}
				Map<String, Object> r = Server.fail("您已兑换过该商品，可在兑换记录中查看");
				r.put("code", 4060);
				return r;
			}
		}
		boolean cash = Server.number(g.get("type_cash")) > 0;
		long id = Server.nextId("rebate_orders", "id");
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("id", String.valueOf(id));
		o.put("order_sn", "FL" + (100000 + id));
		o.put("phone", req.p("phone"));
		o.put("goods_id", g.get("id"));
		o.put("status", cash ? "4" : "3");
		o.put("tracking_number", "");
		o.put("create_time", Server.now());
		Server.table("rebate_orders").add(o);
		return Server.ok(cash ? "下单成功，请支付" : "兑换成功，等待审核", o.get("order_sn"));
	}

	/** The rebate of a settled Taobao order goes once to the user's balance. */
	private static Map<String, Object> claim(Server.Req req) {
		Map<String, Object> o = Server.find("tb_orders", "order_sn", req.p("order_sn"));
		Map<String, Object> user = Server.find("users", "phone", req.p("phone"));
		if (o == null || user == null) {
			return Server.fail("未查到该订单");
		}
		if (!"1".equals(o.get("jies"))) {
			return Server.fail("订单未结算，暂不能领取");
		}
		if ("0".equals(o.get("sd"))) {
			return Server.fail("返利已领取");
		}
		o.put("sd", "0");
		user.put("balance", String.format("%.2f", Server.number(user.get("balance")) + Server.number(o.get("sd_price"))));
		return Server.ok("领取成功", "");
	}

	/** The goods that pass, sorted by sales or newest (else by id) and paged (14 a page by default). */
	private static List<Map<String, Object>> goods(Predicate<Map<String, Object>> keep, String order, String p, String size) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> g : Server.table("rebate_goods")) {
			if (keep.test(g)) {
				rows.add(g);
			}
		}
		if (order.equals("sales")) {
			rows.sort(Comparator.comparingDouble((Map<String, Object> g) -> Server.number(g.get("sales_num"))).reversed());
		} else if (order.equals("newest")) {
			rows.sort(Comparator.comparing((Map<String, Object> g) -> String.valueOf(g.get("add_time"))).reversed());
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> g : Server.page(rows, p, size, 14)) {
			out.add(Server.without(g, HIDDEN));
		}
		return out;
	}

	/** An order as the history shows it: with its goods' name, title, picture and prices. */
	private static Map<String, Object> withGoods(Map<String, Object> o) {
		Map<String, Object> row = Server.without(o, "phone");
		Map<String, Object> g = Server.find("rebate_goods", "id", String.valueOf(o.get("goods_id")));
		for (String f : new String[] { "goods_name", "goods_title", "goods_pic", "type", "type_cash", "type_price" }) {
			if (g != null) {
				row.put(f, g.get(f));
			}
		}
		return row;
	}
}
