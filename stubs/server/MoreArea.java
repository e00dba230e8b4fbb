// Stand-in backend, area More: app updates (data.json's "app": the newest version and where to get it).
package server;

import java.util.LinkedHashMap;
import java.util.Map;

class MoreArea implements Server.Area {
	public void routes(Map<String, Server.Endpoint> routes) {
		routes.put("More/updateApp", req -> {
			String newest = Server.setting("app", "version");
			if (compare(newest, req.p("v")) <= 0) {
				return Server.fail("已是最新版本");
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("version", newest);
			data.put("path", Server.setting("app", "path"));
			return Server.ok("发现新版本", data);
		});
	}

	/** Compares dotted versions part by part, as numbers. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
