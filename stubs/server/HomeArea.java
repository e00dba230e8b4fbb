// Stand-in backend, area Home: the home tabs (found page, navigation, more icons, hot merchants, merchant
// categories), the account (forgotten and changed password, picture code, nickname and icon, call settings)
// and the more pages (about, help, feedback, recommend). Tables and settings of data.json: found, about, share,
// navlist, more_ico, help, trader_cate, traders, feedback.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

class HomeArea implements Server.Area {
	/** The picture code last shown for each phone. */
	private static final Map<String, String> pictureCodes = new HashMap<>();
	/** Seven-segment masks of the digits 0-9 (bit 0 = top, then clockwise, bit 6 = middle). */
	private static final int[] SEGMENTS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };

	public void routes(Map<String, Server.Endpoint> routes) {
		routes.put("Ad/getFindUrl", req -> Server.ok(Server.settings.get("found")));
		routes.put("App/navlist", req -> Server.ok(Server.table("navlist")));
		routes.put("More/moreIco", req -> Server.ok(Server.table("more_ico")));
		routes.put("More/help", req -> Server.ok(Server.table("help")));
		routes.put("More/aboutUs", req -> Server.ok(Server.settings.get("about")));
		routes.put("Trader/getCate", req -> Server.ok(Server.table("trader_cate")));
		routes.put("User/hotTrader", HomeArea::hotTraders);
		routes.put("More/feedBack", req -> {
			if (req.p("contents").trim().isEmpty()) {
				return Server.fail("请填写反馈内容");
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("phone", req.p("phone"));
			row.put("contents", req.p("contents"));
			row.put("time", Server.now());
			Server.table("feedback").add(row);
			return Server.ok("提交成功，感谢您的反馈", "");
		});
		// the share text and a link that names the recommending user
		routes.put("User/getRechargeShara", req -> {
			Map<String, Object> share = new LinkedHashMap<>(Server.settings.get("share"));
			share.put("url", share.get("url") + "?phone=" + req.p("phone"));
			return Server.ok(share);
		});
		Server.Endpoint getUser = Server.withUser((req, user) -> Server.ok(Server.without(user, "pwd")));
		routes.put("Fx/getUser", getUser);
		routes.put("User/getUser", getUser);
		routes.put("Fx/uploadUserInfo", Server.withUser((req, user) -> {
			user.put("nickname", req.p("nickname"));
			user.put("usericon", req.p("usericon"));
			return Server.ok("修改成功", Server.without(user, "pwd"));
		}));
		// the call settings of Usertxb/getConfig, kept on the user's record
		routes.put("Usertxb/setConfig", Server.withUser((req, user) -> {
			user.put("is_open", req.p("is_open"));
			user.put("friend_open", req.p("friend_open"));
			return Server.ok("设置成功", "");
		}));
		routes.put("User/findPwd", Server.withUser((req, user) -> {
			if (!MsgArea.check(req.p("phone"), req.p("vcode"))) {
				return Server.fail("验证码错误");
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("pwd", user.get("pwd"));
			return Server.ok(data);
		}));
		routes.put("User/rePwd", Server.withUser((req, user) -> {
			if (!req.p("pwd").matches("[0-9A-Za-z]{6,15}")) {
				return Server.fail("请输入6-15位数字或者字母的密码");
			}
			if (!MsgArea.check(req.p("phone"), req.p("vcode"))) {
				return Server.fail("验证码错误");
			}
			user.put("pwd", req.p("pwd"));
			return Server.ok("修改成功", "");
		}));
		// a new picture code for the phone, drawn as a PNG (the reply's "png")
		routes.put("Msg/code", req -> {
			String code = System.getProperty("server.vcode", String.format("%04d", new Random().nextInt(10000)));
			pictureCodes.put(req.p("phone"), code);
			Map<String, Object> reply = new LinkedHashMap<>();
			reply.put("png", picture(code));
			return reply;
		});
		// a right picture code sends the text-message code
		routes.put("Msg/vitfCode", req -> {
			String code = pictureCodes.get(req.p("phone"));
			if (code == null || !code.equalsIgnoreCase(req.p("code"))) {
				return Server.fail("图片验证码错误");
			}
			pictureCodes.remove(req.p("phone"));
			MsgArea.issue(req.p("phone"));
			return Server.ok("验证码已发送", "");
		});
	}

	/** The merchants by popularity, a page at a time, each with its distance from lat/lnt in km. */
	private static Map<String, Object> hotTraders(Server.Req req) {
		List<Map<String, Object>> all = new ArrayList<>(Server.table("traders"));
		all.sort((a, b) -> Long.compare((long) Server.number(b.get("hot")), (long) Server.number(a.get("hot"))));
		List<Map<String, Object>> page = new ArrayList<>();
		for (Map<String, Object> t : Server.page(all, req.p("p"), req.p("pageSize"), 1)) {
			Map<String, Object> row = new LinkedHashMap<>(t);
			double km = Server.km(Double.parseDouble(req.p("lat")), Double.parseDouble(req.p("lnt")),
					Double.parseDouble(String.valueOf(t.get("lat"))), Double.parseDouble(String.valueOf(t.get("lnt"))));
			row.put("distance", String.format("%.1fkm", km));
			page.add(row);
		}
		return page.isEmpty() ? Server.fail("没有更多商家了") : Server.ok(page);
	}

	/** The digits drawn as seven-segment figures, dark on white. */
	private static byte[] picture(String code) {
		BufferedImage img = new BufferedImage(20 * code.length() + 10, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0x33, 0x33, 0x99));
		for (int i = 0; i < code.length(); i++) {
			int m = SEGMENTS[Character.digit(code.charAt(i), 10)], x = 8 + 20 * i, y = 8, w = 12, h = 24, t = 3;
			int[][] seg = { { x, y, w, t }, { x + w - t, y, t, h / 2 }, { x + w - t, y + h / 2, t, h / 2 },
					{ x, y + h - t, w, t }, { x, y + h / 2, t, h / 2 }, { x, y, t, h / 2 }, { x, y + h / 2 - 1, w, t } };
			for (int s = 0; s < 7; s++) {
				if ((m >> s & 1) == 1) {
					g.fillRect(seg[s][0], seg[s][1], seg[s][2], seg[s][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}
}
