// Stand-in backend, area Coupon: coupon goods by category and search (Datk/*), the flash sale by hourly slot
// (data.json's "ddq": the goods ids of each slot, served for today as "DDHH"), and JD / Pinduoduo goods
// (Jdk/* and Pinduoduo/*, the "jd_cate" categories and "jd_goods" of that platform).
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CouponArea implements Server.Area {
	public void routes(Map<String, Server.Endpoint> routes) {
		routes.put("Datk/getCate", req -> Server.ok(Server.table("tb_cate")));
		routes.put("Datk/getCateGoods", req -> {
			if (Server.find("tb_cate", "id", req.p("cate_id")) == null) {
				return Server.fail("分类不存在");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> g : Server.page(sorted(of("tb_goods", "cate_id", req.p("cate_id"), null), req.p("order"),
					"xiaoliang", "yuanjia", "quan_jine"), req.p("page"), req.p("page_size"), 0)) {
				list.add(cateShape(g));
			}
			return Server.ok(list);
		});
		// search by title words, or by a goods link that holds the goods' id
		routes.put("Datk/getAllGoods", req -> {
			String search = req.p("search").trim();
			Map<String, Object> found = new LinkedHashMap<>();
			for (Map<String, Object> g : Server.table("tb_goods")) {
				String title = String.valueOf(g.get("d_title"));
				if (!search.isEmpty() && (title.contains(search) || search.contains(title)
						|| search.contains(String.valueOf(g.get("goodsid"))))) {
					found.put(String.valueOf(found.size()), goodsShape(g));
				}
			}
			return found.isEmpty() ? Server.fail("没有找到相关商品") : Server.ok(found);
		});
		routes.put("Datk/getGoodsDetail", req -> {
			Map<String, Object> g = Server.find("tb_goods", "id", req.p("gid"));
			return g == null ? Server.fail("商品不存在") : Server.ok(goodsShape(g));
		});
		routes.put("Datk/getQuanLink", req -> quan(Server.find("tb_goods", "id", req.p("gid")), "quan_jine", "quan_link"));
		routes.put("Datk/getDdqGoods", req -> {
			Calendar now = Calendar.getInstance();
			String day = String.format("%02d", now.get(Calendar.DATE));
			Map<String, Object> slots = new LinkedHashMap<>();
			for (Map<String, Object> slot : Server.table("ddq")) {
				List<Map<String, Object>> goods = new ArrayList<>();
				for (Object id : (List<?>) slot.get("goods")) {
					Map<String, Object> g = Server.find("tb_goods", "id", String.valueOf(id));
					if (g != null) {
						goods.add(Server.without(goodsShape(g), "istmall"));
					}
				}
				slots.put(day + slot.get("hour"), goods);
			}
			return Server.ok(slots);
		});
		for (String module : new String[] { "Jdk", "Pinduoduo" }) {
			String platform = module.equals("Jdk") ? "jd" : "pdd";
			routes.put(module + "/getCate", req -> {
				List<Map<String, Object>> list = new ArrayList<>();
				for (Map<String, Object> c : of("jd_cate", "platform", platform, null)) {
					list.add(Server.without(c, "platform"));
				}
				return Server.ok(list);
			});
			routes.put(module + "/getCateGoods", req -> {
				List<Map<String, Object>> list = new ArrayList<>();
				for (Map<String, Object> g : Server.page(sorted(of("jd_goods", "cate_id", req.p("cate_id"), platform),
						req.p("order"), "sales", "wlPrice", "discount"), req.p("page"), req.p("page_size"), 0)) {
					list.add(Server.without(g, "cate_id", "platform", "link"));
				}
				return Server.ok(list);
			});
			routes.put(module + "/getGoodsDetail", req -> {
				Map<String, Object> g = jd(req.p("gid"), platform);
				return g == null ? Server.fail("商品不存在") : Server.ok(Server.without(g, "cate_id", "platform", "link"));
			});
			routes.put(module + "/getQuanLink", req -> quan(jd(req.p("gid"), platform), "discount", "link"));
		}
	}

	/** The records of the table whose field has the value (and of the platform, when one is given). */
	private static List<Map<String, Object>> of(String table, String field, String value, String platform) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> row : Server.table(table)) {
			if (value.equals(String.valueOf(row.get(field))) && (platform == null || platform.equals(row.get("platform")))) {
				list.add(row);
			}
		}
		return list;
	}

	private static Map<String, Object> jd(String skuId, String platform) {
		Map<String, Object> g = Server.find("jd_goods", "skuId", skuId);
		return g != null && platform.equals(g.get("platform")) ? g : null;
	}

	/**
	 * popular (or any other code): as stored, the most popular first; sales: best sellers first;
	 * price1 / price2: cheapest / dearest first; offer / offer2: biggest / smallest coupon first.
	 */
	private static List<Map<String, Object>> sorted(List<Map<String, Object>> list, String order, String sales,
			String price, String coupon) {
		Comparator<Map<String, Object>> by = null;
		if (order.equals("sales")) {
			by = Comparator.comparingDouble((Map<String, Object> g) -> num(g, sales)).reversed();
		} else if (order.startsWith("price")) {
			by = Comparator.comparingDouble(g -> num(g, price));
		} else if (order.startsWith("offer")) {
			by = Comparator.comparingDouble((Map<String, Object> g) -> num(g, coupon)).reversed();
		}
		if (by != null) {
			list.sort(order.equals("price2") || order.equals("offer2") ? by.reversed() : by);
		}
		return list;
	}

	private static double num(Map<String, Object> g, String field) {
		return Double.parseDouble(String.valueOf(g.get(field)));
	}

	/** The coupon link of a goods, when it has a coupon. */
	private static Map<String, Object> quan(Map<String, Object> g, String coupon, String link) {
		if (g == null) {
			return Server.fail("商品不存在");
		}
		if (num(g, coupon) <= 0) {
			return Server.fail("该商品暂无优惠券");
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("link", g.get(link));
		return Server.ok(data);
	}

	/** A goods as search, detail and flash sale answer it. */
	private static Map<String, Object> goodsShape(Map<String, Object> g) {
		return Server.without(g, "goodsid", "cate_id", "quan_link");
	}

	/** A goods as a category list answers it. */
	private static Map<String, Object> cateShape(Map<String, Object> g) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("id", g.get("id"));
		d.put("d_title", g.get("d_title"));
		d.put("pic", g.get("pic"));
		d.put("isTmall", String.valueOf(g.get("istmall")));
		d.put("org_Price", g.get("yuanjia"));
		d.put("quan_price", g.get("quan_jine"));
		d.put("sales_num", g.get("xiaoliang"));
		return d;
	}
}
