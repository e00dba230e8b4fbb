// Stand-in backend, area Gas: gas stations (filters, search, detail), paying for fuel and the fuel orders.
// data.json: gas_types (oil grades and brands; brand 1 is "all brands"), gas_stations, gas_orders, gas (the pay
// page's address). Paying is a billing service, not rebuilt: pay stores the order and answers a link to payPage,
// which answers that the payment could not be made and leaves the order unpaid.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GasArea implements Server.Area {
	public void routes(Map<String, Server.Endpoint> routes) {
		routes.put("GasInfo/getTypeList", req -> Server.ok(Server.settings.get("gas_types")));
		routes.put("GasInfo/search", GasArea::search);
		routes.put("GasInfo/detail", req -> {
			Map<String, Object> gas = Server.find("gas_stations", "gasId", req.p("id"));
			if (gas == null) {
				return Server.fail("加油站不存在");
			}
			Map<String, Object> data = Server.without(gas, "brand");
			data.put("distance", distanceText(km(gas, req)));
			for (Map<String, Object> oil : list(gas.get("oil"))) {
				for (Map<String, Object> grade : list(oil.get("list"))) {
					double reduce = Server.number(grade.get("oilofficialprice")) - Server.number(grade.get("oilvipprice"));
					grade.put("reduce_gas", String.format("直降%.2f元", reduce));
				}
			}
			return Server.ok(data);
		});
		routes.put("GasInfo/payStr", req -> Server.ok(Map.of("str", Server.setting("gas", "pay_url"))));
		routes.put("GasInfo/pay", GasArea::pay);
		routes.put("GasInfo/payPage", req -> {
			Map<String, Object> order = Server.find("gas_orders", "order_sn", req.p("order_sn"));
			if (order == null || !req.p("phone").equals(order.get("phone"))) {
				return Server.fail("订单不存在");
			}
			Map<String, Object> reply = Server.fail("支付服务暂不可用，订单未支付");
			reply.put("data", Server.without(order, "phone"));
			return reply;
		});
		routes.put("GasInfo/order", req -> {
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> o : Server.table("gas_orders")) {
				if (req.p("phone").equals(o.get("phone"))) {
					mine.add(0, Server.without(o, "phone", "gasId"));
				}
			}
			return Server.ok(Server.page(mine, req.p("page"), req.p("pagesize"), 18));
		});
	}

	/** Stations with the oil grade (type), the brand (directly) and part of the name asked for; with an address
	 *  only those within 20 km of lat/lng. Order 0: nearest first, 1: cheapest first, else as stored. */
	private static Map<String, Object> search(Server.Req req) {
		String type = req.p("type"), brand = req.p("directly"), name = req.p("name");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> gas : Server.table("gas_stations")) {
			String price = price(gas, type);
			double km = km(gas, req);
			if (price == null || !String.valueOf(gas.get("gasname")).contains(name)
					|| !brand.isEmpty() && !brand.equals("1") && !brand.equals(String.valueOf(gas.get("brand")))
					|| !req.p("address").isEmpty() && km > 20) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<>();
			for (String f : new String[] { "gasId", "gasname", "gasaddress", "gassmalllogo" }) {
				row.put(f, gas.get(f));
			}
			row.put("km", km);
			row.put("distance", distanceText(km));
			row.put("oilvipprice", price);
			rows.add(row);
		}
		if (req.p("order").equals("0")) {
			rows.sort(Comparator.comparingDouble(r -> (Double) r.get("km")));
		} else if (req.p("order").equals("1")) {
			rows.sort(Comparator.comparingDouble(r -> Server.number(r.get("oilvipprice"))));
		}
		rows.forEach(r -> r.remove("km"));
		return Server.ok(Server.page(rows, req.p("page"), req.p("each"), 18));
	}

	/** Orders the gun's oil at the station for the user; the link opens the billing page for it. */
	private static Map<String, Object> pay(Server.Req req) {
		if (Server.find("users", "phone", req.p("phone")) == null) {
			return Server.fail("请先登录");
		}
		Map<String, Object> gas = Server.find("gas_stations", "gasId", req.p("gasId"));
		if (gas == null) {
			return Server.fail("加油站不存在");
		}
		for (Map<String, Object> oil : list(gas.get("oil"))) {
			for (Map<String, Object> grade : list(oil.get("list"))) {
				for (Map<String, Object> gun : list(grade.get("gunNos"))) {
					if (String.valueOf(gun.get("gunNo")).equals(req.p("gunNo"))) {
						long id = Server.table("gas_orders").size() + 1;
						Map<String, Object> order = new LinkedHashMap<>();
						order.put("order_sn", String.format("GAS%s%04d", Server.now().substring(0, 10).replace("-", ""), id));
						order.put("phone", req.p("phone"));
						order.put("gasId", gas.get("gasId"));
						order.put("gasname", gas.get("gasname"));
						order.put("oilNo", grade.get("name"));
						order.put("gunNo", req.p("gunNo"));
						order.put("price", grade.get("oilvipprice"));
						order.put("status", "0");
						order.put("create_time", Server.now());
						Server.table("gas_orders").add(order);
						String key = Server.setting("config", "sign_key"), agent = Server.setting("config", "agent_id");
						String url = Server.setting("gas", "pay_url") + "?order_sn=" + order.get("order_sn") + "&phone="
								+ req.p("phone") + "&agent_id=" + agent + "&sign=" + Server.md5("payPage" + req.p("phone") + key + agent);
						return Server.ok("下单成功，请完成支付", url);
					}
				}
			}
		}
		return Server.fail("该油站没有此枪号");
	}

	/** The station's member price of the grade, its lowest one when no grade is asked, or null without it. */
	private static String price(Map<String, Object> gas, String type) {
		String best = null;
		for (Map<String, Object> oil : list(gas.get("oil"))) {
			for (Map<String, Object> grade : list(oil.get("list"))) {
				String p = String.valueOf(grade.get("oilvipprice"));
				if ((type.isEmpty() || type.equals(grade.get("name"))) && (best == null || Server.number(p) < Server.number(best))) {
					best = p;
				}
			}
		}
		return best;
	}

	/** Distance in km from the lat/lng sent to the station. */
	private static double km(Map<String, Object> gas, Server.Req req) {
		return Server.km(Server.number(req.p("lat")), Server.number(req.p("lng")), Server.number(gas.get("gaslat")),
				Server.number(gas.get("gaslng")));
	}

	private static String distanceText(double km) {
		return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object o) {
		return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
	}
}
