// Stand-in backend, area Dialer: call-back calls (the phone line is a device: a call is recorded, nothing rings),
// the call screen's ads, messages, the WeChat binding and the friend whitelist.
package server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DialerArea implements Server.Area {
	public void routes(Map<String, Server.Endpoint> routes) {
		routes.put("Voip/call3", req -> {
			if (Server.find("users", "phone", req.p("caller")) == null) {
				return Server.fail("该手机号未注册");
			}
			if (!req.p("called").matches("[0-9+*#]{3,20}")) {
				return Server.fail("被叫号码不正确");
			}
			Map<String, Object> call = new LinkedHashMap<>();
			call.put("id", Server.nextId("calls", "id"));
			call.put("caller", req.p("caller"));
			call.put("called", req.p("called"));
			call.put("lat", req.p("lat"));
			call.put("lnt", req.p("lnt"));
			call.put("time", Server.now());
			Server.table("calls").add(call);
			return Server.ok("呼叫成功,请注意接听来电", call);
		});
		// the ad pictures of data.json's "ads" (pic3: the call screen)
		routes.put("Ad/getAd", req -> Server.ok(Server.settings.get("ads")));
		// the newest message of table "news"
		routes.put("Ad/getNews", req -> {
			Map<String, Object> newest = null;
			for (Map<String, Object> row : Server.table("news")) {
				if (newest == null || String.valueOf(row.get("ctime")).compareTo(String.valueOf(newest.get("ctime"))) > 0) {
					newest = row;
				}
			}
			return newest == null ? Server.fail("暂无消息") : Server.ok(newest);
		});
		routes.put("Usertxb/checkUserWx", req -> {
			Map<String, Object> bind = Server.find("wx_binds", "phone", req.p("phone"));
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("is_bind", String.valueOf(bind != null));
			return Server.ok(data);
		});
		routes.put("Usertxb/userBindWx", req -> {
			if (req.p("openid").isEmpty()) {
				return Server.fail("微信授权失败");
			}
			Map<String, Object> bind = Server.find("wx_binds", "phone", req.p("phone"));
			if (bind == null) {
				bind = new LinkedHashMap<>();
				bind.put("phone", req.p("phone"));
				Server.table("wx_binds").add(bind);
			}
			bind.put("openid", req.p("openid"));
			return Server.ok("绑定成功", null);
		});
		routes.put("Usertxb/getUserFriend", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> row : Server.table("friends")) {
				if (req.p("phone").equals(row.get("owner"))) {
					list.add(Server.without(row, "owner"));
				}
			}
			return Server.ok(list);
		});
		// friend_phone: the whole list as JSON [{"phone","name"}], replacing the user's list
		routes.put("Usertxb/addUserFriend", Server.withUser((req, user) -> {
			List<Map<String, Object>> friends;
			try {
				friends = Server.GSON.fromJson(req.p("friend_phone"), new TypeToken<List<Map<String, Object>>>() {}.getType());
			} catch (RuntimeException e) {
				friends = null;
			}
			if (friends == null || friends.isEmpty()) {
				return Server.fail("请先选择电话白名单");
			}
			Object allow = user.containsKey("allow_num") ? user.get("allow_num") : Server.setting("call_config", "allow_num");
			if (friends.size() > Integer.parseInt(String.valueOf(allow))) {
				return Server.fail("最多添加" + allow + "个号码");
			}
			Server.table("friends").removeIf(row -> req.p("phone").equals(row.get("owner")));
			for (Map<String, Object> f : friends) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("owner", req.p("phone"));
				row.put("name", String.valueOf(f.get("name")));
				row.put("phone", String.valueOf(f.get("phone")));
				Server.table("friends").add(row);
			}
			return Server.ok("保存成功", null);
		}));
	}
}
