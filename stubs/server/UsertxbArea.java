// Stand-in backend, area Usertxb: the user's call settings.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

class UsertxbArea implements Server.Area {
	public void routes(Map<String, Server.Endpoint> routes) {
		// the settings of data.json's "call_config", where the user's record may hold its own values
		routes.put("Usertxb/getConfig", Server.withUser((req, user) -> {
			Map<String, Object> config = new LinkedHashMap<>(Server.settings.get("call_config"));
			for (String key : config.keySet()) {
				if (user.containsKey(key)) {
					config.put(key, user.get(key));
				}
			}
			return Server.ok(config);
		}));
	}
}
