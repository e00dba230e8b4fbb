// Stand-in for the Tencent place search server (com.tencent.lbssearch): searches the short places list
// below (title|address|lat|lng, one place a line) for the keyword and answers on the main looper.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;

public class TencentSearch {
	private static final String PLACES = ""
			+ "天安门|北京市东城区东长安街|39.9087|116.3975\n"
			+ "北京饭店|北京市东城区东长安街33号|39.9092|116.4076\n"
			+ "王府井百货大楼|北京市东城区王府井大街255号|39.9149|116.4109\n"
			+ "中石化加油站(朝阳门店)|北京市东城区朝阳门北大街8号|39.9285|116.4346\n"
			+ "北京西站|北京市丰台区莲花池东路118号|39.8949|116.3220\n"
			+ "中关村|北京市海淀区中关村大街|39.9834|116.3160\n"
			+ "中石油加油站(中关村店)|北京市海淀区中关村大街19号|39.9786|116.3170\n"
			+ "外滩|上海市黄浦区中山东一路|31.2400|121.4900\n"
			+ "中石化加油站(徐家汇店)|上海市徐汇区漕溪北路88号|31.1941|121.4374\n"
			+ "广州塔|广东省广州市海珠区阅江西路222号|23.1064|113.3245\n"
			+ "天河城|广东省广州市天河区天河路208号|23.1326|113.3260\n"
			+ "西湖|浙江省杭州市西湖区龙井路1号|30.2450|120.1500\n";

	private final Handler main = new Handler(Looper.getMainLooper());

	public TencentSearch(Context context) {
	}

	public void suggestion(SuggestionParam param, final HttpResponseListener listener) {
		final SuggestionResultObject result = new SuggestionResultObject();
		String keyword = param.keyword == null ? "" : param.keyword.trim();
		for (String line : PLACES.split("\n")) {
			String[] f = line.split("\\|");
			if (keyword.length() > 0 && (f[0].contains(keyword) || f[1].contains(keyword))) {
				SuggestionResultObject.SuggestionData d = new SuggestionResultObject.SuggestionData();
				d.title = f[0];
				d.address = f[1];
				d.location = new Location(Float.parseFloat(f[2]), Float.parseFloat(f[3]));
				result.data.add(d);
			}
		}
		// Always answers through onSuccess with status 0, and an empty keyword gives an empty
		// list; the real SDK queries a server and can answer through onFailure.
		main.post(new Runnable() {
			public void run() {
				listener.onSuccess(0, result);
			}
		});
	}
}
