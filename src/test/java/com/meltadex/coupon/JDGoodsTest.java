/*
 * Robolectric tests of the JD and Pinduoduo goods screens. show opens the category host from a
 * home entry and returns the grid of the first category page. send posts broadcasts whose action
 * is a category id, asking that page for its next page, a sort, or no sort. From a grid row the
 * tests go on to the detail screen and its coupon link. The shared UserConfig flag isJD selects
 * the JD source, and the After hook clears it so each test starts from the Pinduoduo source.
 */
package com.meltadex.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.widget.GridView;

import com.meltadex.R;
import com.meltadex.Start;
import com.meltadex.activity.CommodyJDDitalActivity;
import com.meltadex.activity.MeuaGoods_Activity;
import com.meltadex.activity.QuanLinkActivity;
import com.meltadex.entity.JinDMeuaGoodsBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.fragment.JD_AllFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: JD / Pinduoduo goods of a category: the home entry opens MeuaGoods_Activity with a JD_AllFragment
 * per category, driven by the broadcasts that it sends (action = category id).
 */
@RunWith(RobolectricTestRunner.class)
public class JDGoodsTest {

	/**
	 * Set by show and used by send, so every test must call show before send.
	 */
	private MeuaGoods_Activity host;

	/** Taps the home entry with that text; gives the grid of the first category's page. */
	private GridView show(String entry) {
		host = Start.start(MeuaGoods_Activity.class, Start.openFromHome(entry));
		// The first fragment in the host's manager is taken to be the first category's page.
		JD_AllFragment page = (JD_AllFragment) host.getSupportFragmentManager().getFragments().get(0);
		return (GridView) page.getView().findViewById(R.id.gridview);
	}

	private void send(String cate, String data) {
		// The "data" extra carries a sort code, "no" to drop the sort, or null, which these tests
		// use to ask for the next page.
		host.sendBroadcast(new Intent(cate).putExtra("data", data));
	}

	private static String first(GridView grid) {
		// Reads the first row's name, which the sort test uses to tell sorted order from the
		// initial order.
		return ((JinDMeuaGoodsBean.GoodsDataBean) grid.getAdapter().getItem(0)).getSkuName();
	}

	@After
	public void pinduoduo() {
		// UserConfig.instance() is shared between tests, so a JD test would otherwise leave isJD
		// set for the next one.
		UserConfig.instance().isJD = false;
	}

	@Test
	public void pinduoduoGoodsOpenTheirDetailAndCouponLink() {
		GridView grid = show("拼多多");
		assertTrue(Start.await(() -> grid.getAdapter().getCount() == 4));
		assertTrue(Start.screenText(host).contains("居家\n"));
		assertTrue(Start.screenText(host).contains("家用保温电热水壶\n拼多多价 \n¥"));
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals("100000", next.getStringExtra("goodIds"));
		CommodyJDDitalActivity dital = Start.start(CommodyJDDitalActivity.class, next);
		assertTrue(Start.await(() -> Start.screenText(dital).contains("家用保温电热水壶\n拼多多价 ¥")));
		dital.findViewById(R.id.tx_get_quan).performClick();
		assertTrue(Start.await(() -> shadowOf(dital).peekNextStartedActivity() != null));
		Intent quan = shadowOf(dital).getNextStartedActivity();
		assertEquals(QuanLinkActivity.class.getName(), quan.getComponent().getClassName());
		// The coupon URL is built from the good's sku, the same "100000" the grid row passed on as
		// goodIds.
		assertEquals("http://shop-api.example/img/quan.html?sku=100000", quan.getStringExtra("goodsid"));
	}

	@Test
	public void jdSettingShowsJdGoodsAndTheListEndAsksTheNextPage() {
		UserConfig.instance().isJD = true;
		GridView grid = show("京东");
		// The first JD page holds 14 goods; scrolling to the end below adds one more, for 15.
		assertTrue(Start.await(() -> grid.getAdapter().getCount() == 14));
		assertTrue(Start.screenText(host).contains("数码\n"));
		assertTrue(Start.screenText(host).contains("机械键盘青轴\n京东价 \n¥"));
		NestedScrollView scroll = (NestedScrollView) host.findViewById(R.id.scroll_view);
		// Waits across frames until the content is taller than the scroll view, because scrolling
		// to its end only asks for a page when there is room to scroll.
		assertTrue(Start.awaitFrames(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight()));
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		assertTrue(Start.await(() -> grid.getAdapter().getCount() == 15));
	}

	@Test
	public void sortCodeReloadsAndNoSortCodeRestoresTheOrder() {
		GridView grid = show("拼多多");
		assertTrue(Start.await(() -> grid.getAdapter().getCount() == 4));
		// tx_top starts a sort by sales. The loop below then checks that no later row sells more
		// than the top row, as in 120, 80, 80, 15.
		host.findViewById(R.id.tx_top).performClick();
		assertTrue(Start.await(() -> grid.getAdapter().getCount() == 4 && !first(grid).equals("家用保温电热水壶")));
		double top = Double.parseDouble(((JinDMeuaGoodsBean.GoodsDataBean) grid.getAdapter().getItem(0)).getSales());
		for (int i = 1; i < 4; i++) {
			assertTrue(top >= Double.parseDouble(((JinDMeuaGoodsBean.GoodsDataBean) grid.getAdapter().getItem(i)).getSales()));
		}
		// Code "no" drops the sort, so the original first good comes back to the top.
		send("1", "no");
		assertTrue(Start.await(() -> grid.getAdapter().getCount() == 4 && first(grid).equals("家用保温电热水壶")));
	}

	/** A page asked before the sort changed comes too late to join the sorted list. */
	@Test
	public void aPageAskedBeforeTheSortChangedIsNotMixedIn() {
		UserConfig.instance().isJD = true;
		GridView grid = show("京东");
		assertTrue(Start.await(() -> grid.getAdapter().getCount() == 14));
		// Both broadcasts are sent before the looper runs. The next-page reply therefore lands
		// after the sort request and must not be appended.
		send("1", null); // the next page
		send("1", "sales");
		assertTrue(Start.await(() -> grid.getAdapter().getCount() >= 14));
		// Waiting 1.5 seconds gives a late page reply time to land. A count still at 14 shows it
		// was not mixed in.
		Start.idleFor(1500);
		assertEquals(14, grid.getAdapter().getCount());
	}

	@Test
	public void aPageMadeWithoutItsCategoryResumes() {
		FragmentActivity host = Start.start(FragmentActivity.class);
		// The fragment is added with no arguments, so it has no category, yet it must still reach
		// the resumed state.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JD_AllFragment()).commitNow();
		assertTrue(host.getSupportFragmentManager().getFragments().get(0).isResumed());
	}
}
