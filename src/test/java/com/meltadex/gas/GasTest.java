/*
 * Robolectric tests of the gas station screens. They cover the station list with its type, sort
 * and brand popups and its paging, and the search screen with its place and name tabs. They also
 * cover the detail screen's grade and gun choice leading to a payment web page, and the order
 * list. The Before hook puts a phone and a fixed position into UserConfig before each test. The
 * helpers read rows straight from the unwrapped adapters, so results don't depend on which rows
 * have been drawn.
 */
package com.meltadex.gas;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.activity.Gas_Station_DetailActivity;
import com.meltadex.activity.Gas_Station_Order_Activity;
import com.meltadex.activity.Gas_station_SearchActivity;
import com.meltadex.activity.Oil_Activity;
import com.meltadex.activity.WebActivity;
import com.meltadex.entity.Gas_Bean;
import com.meltadex.entity.UserConfig;
import com.meltadex.ui.LoadListView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Gas stations: the list with its filters, search by place and by name, detail and paying, the orders. */
@RunWith(RobolectricTestRunner.class)
public class GasTest {

	@Before
	public void login() {
		// The screens read the user's phone and position from the shared UserConfig, so both are
		// set before every test.
		UserConfig.instance().phone = "13800000001";
		UserConfig.instance().lat = 39.9087f; // Tiananmen, as the location stand-in reports
		UserConfig.instance().lnt = 116.3975f;
	}

	private static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// A ListView with header or footer views wraps its adapter in HeaderViewListAdapter.
		// Unwrapping makes positions count data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The number of rows (read without drawing them, for waiting). */
	private static int count(ListView lv) {
		// A list whose adapter isn't set yet counts as 0, so awaits can poll before the first
		// reply.
		return adapter(lv) == null ? 0 : adapter(lv).getCount();
	}

	/** The station of the list's first row, or "". */
	private static String first(ListView lv) {
		return count(lv) == 0 ? "" : ((Gas_Bean.DataBean) adapter(lv).getItem(0)).getGasname();
	}

	/** The rows' text of the view with the id, as the list shows them. */
	private static List<String> rows(ListView lv, int id) {
		ListAdapter a = adapter(lv);
		List<String> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each row view is built fresh with no convert view, so rows that are off screen are
			// read too.
			out.add(((TextView) a.getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return out;
	}

	private static List<String> names(ListView lv) {
		return rows(lv, R.id.tx_name);
	}

	/**
	 * Returns the latest PopupWindow the application shadow recorded, which may already be
	 * dismissed.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the cell with the text in the grid (or list) of the showing popup. */
	private static void pick(int gridId, String text) {
		// Fails at once if the latest popup isn't showing, instead of searching a dismissed one.
		assertTrue(popup().isShowing());
		AbsListView grid = popup().getContentView().findViewById(gridId);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (textOf(cell, R.id.tx_name).equals(text)) {
				// The matching cell is passed as the clicked view, so a listener that reads the
				// view sees that cell.
				grid.performItemClick(cell, i, i);
				return;
			}
		}
		// Reached only when no cell has the text; the message names the missing text.
		throw new AssertionError("no " + text);
	}

	private static double km(String distance) {
		// Converts to kilometres so both units compare: "1.2km" gives 1.2 and "850m" gives 850 /
		// 1000 = 0.85.
		return distance.endsWith("km") ? Double.parseDouble(distance.replace("km", ""))
				: Double.parseDouble(distance.replace("m", "")) / 1000;
	}

	@Test
	public void stationsListPagesAndOpensTheDetail() {
		Oil_Activity a = start(Oil_Activity.class);
		ListView lv = a.findViewById(R.id.recycleview);
		// The first page holds 18 stations; onLoad asks for the next page, which adds one for 19.
		await(() -> count(lv) == 18);
		assertEquals("中石化朝阳门加油站", names(lv).get(0));
		assertEquals("¥6.85", rows(lv, R.id.tx_price).get(0));
		a.onLoad();
		await(() -> count(lv) == 19);
		assertTrue(!names(lv).contains("北京燃气CNG加气站"));
		// the banner's two pictures get two dots
		await(() -> ((android.view.ViewGroup) a.findViewById(R.id.ll_tag)).getChildCount() == 2);

		// A click on row 3 opens the detail screen with that station's gas_id, "4".
		adapter(lv).getView(3, null, lv).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Gas_Station_DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("gas_id"));
	}

	@Test
	public void filtersByTypeSortAndBrand() {
		Oil_Activity a = start(Oil_Activity.class);
		ListView lv = a.findViewById(R.id.recycleview);
		await(() -> count(lv) == 18);
		click(a, R.id.rel_gas_type);
		await(() -> popup() != null && popup().isShowing());
		pick(R.id.gridview_1, "95#");
		// Picking 95# narrows the list to 15 stations.
		await(() -> count(lv) == 15);
		assertEquals("95#", textOf(a, R.id.tx_gas_type));

		click(a, R.id.rel_locat);
		pick(R.id.gridview_1, a.getString(R.string.oil_order_1));
		// The nearest-first sort is accepted with either station on top. The loop below then
		// checks that the distances never decrease.
		await(() -> first(lv).equals("壳牌建国门加油站") || first(lv).equals("中石油长安街加油站"));
		List<String> d = rows(lv, R.id.tx_distance);
		for (int i = 1; i < d.size(); i++) {
			assertTrue(d.toString(), km(d.get(i - 1)) <= km(d.get(i)));
		}
		assertEquals("中石化徐家汇加油站", names(lv).get(14));

		click(a, R.id.rel_locat);
		pick(R.id.gridview_1, a.getString(R.string.oil_order_2));
		await(() -> first(lv).equals("民营恒通加油站"));
		List<String> p = rows(lv, R.id.tx_price);
		for (int i = 1; i < p.size(); i++) {
			// Prices are compared as text, so "¥6.85" comes before "¥7.02".
			assertTrue(p.toString(), p.get(i - 1).compareTo(p.get(i)) <= 0);
		}

		click(a, R.id.rel_brand_type);
		pick(R.id.gridview_1, "壳牌");
		await(() -> count(lv) == 4);
		assertEquals(Arrays.asList("壳牌外滩加油站", "壳牌国贸加油站", "壳牌建国门加油站", "壳牌三里屯加油站"), names(lv));
	}

	@Test
	public void detailPaysWithAGunAndTheOrderStaysUnpaid() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gas_Station_DetailActivity.class).putExtra("gas_id", "3");
		Gas_Station_DetailActivity a = start(Gas_Station_DetailActivity.class, intent);
		TextView price = a.findViewById(R.id.oil_price);
		await(() -> "7.02".equals(price.getText().toString()));
		assertEquals("壳牌建国门加油站", textOf(a, R.id.tx_station_name));
		assertEquals("国标价 ¥7.25", textOf(a, R.id.old_price));
		assertEquals(View.GONE, a.findViewById(R.id.lin_invoice).getVisibility());

		// paying needs a gun
		click(a, R.id.ok);
		// Without a gun chosen, the pay button only shows a toast and starts nothing.
		assertEquals("请选择枪号", lastToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		AdapterView<?> grades = a.findViewById(R.id.grideView_2);
		// Picking the second grade changes the price from 7.02 to 7.50.
		grades.performItemClick(grades.getAdapter().getView(1, null, grades), 1, 1);
		assertEquals("7.50", price.getText().toString());
		AdapterView<?> guns = a.findViewById(R.id.grideView_3);
		assertEquals("3号枪", ((TextView) guns.getAdapter().getView(0, null, guns)).getText().toString());
		guns.performItemClick(guns.getAdapter().getView(0, null, guns), 0, 0);
		click(a, R.id.ok);
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The payment page URL carries the new order number, which begins with "GAS".
		assertTrue(web.getStringExtra("url").contains("GasInfo/payPage?order_sn=GAS"));

		Gas_Station_Order_Activity o = start(Gas_Station_Order_Activity.class);
		ListView lv = o.findViewById(R.id.load_listview);
		await(() -> count(lv) > 0);
		assertEquals("壳牌建国门加油站", names(lv).get(0));
		assertEquals("95#  3号枪", rows(lv, R.id.tx_oil).get(0));
		// The order stays unpaid because the payment page is never completed.
		assertEquals("未支付", rows(lv, R.id.tx_status).get(0));
	}

	@Test
	public void changingTheGradeClearsTheGun() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gas_Station_DetailActivity.class).putExtra("gas_id", "1");
		Gas_Station_DetailActivity a = start(Gas_Station_DetailActivity.class, intent);
		await(() -> "6.85".equals(textOf(a, R.id.oil_price)));
		AdapterView<?> guns = a.findViewById(R.id.grideView_3);
		// The gun is chosen first and the oil type is changed after it. The price moves to 6.90
		// and the pay button asks for a gun again, so the gun choice was cleared.
		guns.performItemClick(guns.getAdapter().getView(0, null, guns), 0, 0);
		AdapterView<?> oils = a.findViewById(R.id.grideView_1);
		oils.performItemClick(oils.getAdapter().getView(1, null, oils), 1, 1);
		assertEquals("6.90", textOf(a, R.id.oil_price));
		click(a, R.id.ok);
		assertEquals("请选择枪号", lastToast());
	}

	@Test
	public void searchByPlaceAndByName() {
		Gas_station_SearchActivity a = start(Gas_station_SearchActivity.class);
		// Waits until both tab fragments exist: index 0 is the place tab and index 1 is the name
		// tab.
		await(() -> a.getSupportFragmentManager().getFragments().size() == 2);
		List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
		ListView byPlace = tabs.get(0).getView().findViewById(R.id.recycleview);
		ListView byName = tabs.get(1).getView().findViewById(R.id.recycleview);
		EditText edit = a.findViewById(R.id.edit_search);

		// Typing a place opens a popup of place suggestions.
		edit.setText("外滩");
		await(() -> popup() != null && popup().isShowing());
		ListView places = popup().getContentView().findViewById(R.id.list_locat);
		assertEquals(Arrays.asList("外滩"), rows(places, R.id.tx_title));
		places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
		// stations within reach of the place, cheapest first
		await(() -> count(byPlace) == 2);
		assertEquals(Arrays.asList("中石化徐家汇加油站", "壳牌外滩加油站"), names(byPlace));

		// the place tab's brand filter reports to the place tab only
		tabs.get(0).getView().findViewById(R.id.rel_brand_type).performClick();
		await(() -> popup().isShowing());
		pick(R.id.gridview_1, "壳牌");
		await(() -> count(byPlace) == 1);
		// The name tab stays empty, so the brand pick reached only the place tab.
		assertEquals(0, names(byName).size());

		// a second place lists its own suggestions only
		edit.setText("中关村");
		await(() -> popup().isShowing());
		ListView places2 = popup().getContentView().findViewById(R.id.list_locat);
		assertEquals(Arrays.asList("中关村", "中石油加油站(中关村店)"), rows(places2, R.id.tx_title));
		// Dismissed so a later popup().isShowing() check can't pass on this stale popup.
		popup().dismiss();

		((TabLayout) a.findViewById(R.id.tabs_lay_gas)).getTabAt(1).select();
		edit.setText("");
		click(a, R.id.tx_search);
		// An empty name search shows the prompt toast and starts no request.
		assertEquals(a.getString(R.string.gas_station_search), lastToast());
		edit.setText("中石化");
		click(a, R.id.tx_search);
		await(() -> count(byName) == 7);
		assertEquals("中石化徐家汇加油站", names(byName).get(0));
		assertEquals("中石化东直门加油站", names(byName).get(6));
	}

	@Test
	public void stationsAndOrdersLoadTheNextPageUntilItsReplyComes() {
		Oil_Activity a = start(Oil_Activity.class);
		ListView lv = a.findViewById(R.id.recycleview);
		await(() -> count(lv) == 18);
		// Scrolling to the end starts the next-page load. loading stays true until the reply,
		// after which the count is 19.
		scrollToEnd(lv);
		assertTrue(loading(lv));
		await(() -> !loading(lv));
		assertEquals(19, count(lv));

		Gas_Station_Order_Activity o = start(Gas_Station_Order_Activity.class);
		ListView orders = o.findViewById(R.id.load_listview);
		// Half a second lets the first page of orders arrive before the scroll.
		idleFor(500); // the first page
		scrollToEnd(orders);
		assertTrue(loading(orders));
		await(() -> !loading(orders));
	}

	@Test
	public void aClosedStationsScreenTurnsItsBannerNoMore() {
		ActivityController<Oil_Activity> screen = Robolectric.buildActivity(Oil_Activity.class).setup();
		ViewPager banner = screen.get().findViewById(R.id.my_ad_viewpage);
		await(() -> ((android.view.ViewGroup) screen.get().findViewById(R.id.ll_tag)).getChildCount() == 2);
		// After destroy, 13 seconds of looper time pass; the banner must keep the page it showed.
		screen.pause().stop().destroy();
		int shown = banner.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		assertEquals(shown, banner.getCurrentItem());
	}

	/** A next page that fails (no network) ends the loading, and the next scroll asks that page again. */
	@Test
	public void aFailedPageEndsTheLoadingAndIsAskedAgain() {
		Gas_station_SearchActivity a = start(Gas_station_SearchActivity.class);
		await(() -> a.getSupportFragmentManager().getFragments().size() == 2);
		List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
		LoadListView byPlace = tabs.get(0).getView().findViewById(R.id.recycleview);
		LoadListView byName = tabs.get(1).getView().findViewById(R.id.recycleview);
		EditText edit = a.findViewById(R.id.edit_search);
		edit.setText("外滩");
		await(() -> popup() != null && popup().isShowing());
		ListView places = popup().getContentView().findViewById(R.id.list_locat);
		places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
		await(() -> count(byPlace) == 2);
		((TabLayout) a.findViewById(R.id.tabs_lay_gas)).getTabAt(1).select();
		edit.setText("加油站");
		click(a, R.id.tx_search);
		await(() -> count(byName) == 16);

		String port = System.getProperty("http.proxyPort");
		// Port 1 makes new HTTP connections fail. The original value is restored in the finally
		// block.
		System.setProperty("http.proxyPort", "1"); // no network
		try {
			// Evicting pooled connections means the next-page requests must open new connections,
			// which then fail.
			OkHttpUtils.getClient().connectionPool().evictAll();
			scrollToEnd(byPlace);
			scrollToEnd(byName);
			// Waits until both failing calls have ended before the proxy port is restored.
			await(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		await(() -> !loading(byPlace));
		// Scrolls again on each poll, because a failed page is asked for only by a new scroll. A
		// count of 19 shows the page came through on a retry.
		await(() -> {
			scrollToEnd(byName);
			return count(byName) == 19;
		});
	}
}
