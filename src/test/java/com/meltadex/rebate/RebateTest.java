/*
 * Robolectric tests that drive the rebate shop's screens against the server the app's HTTP client
 * reaches, and check what each screen lists, sorts, pages and hands on to the next screen. Each
 * test starts its screens through the shared Start helpers and waits with await until the replies
 * land. It then inspects views, toasts, dialogs and the next started Intent, often replaying that
 * Intent into the next screen. The logged-in user lives on the shared UserConfig singleton: the
 * @Before step sets user 1, and several tests overwrite phone and uid first thing to act as
 * another user.
 */
package com.meltadex.rebate;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.activity.FanLiGoods_Detial_Activity;
import com.meltadex.activity.FanLiMeua_Activity;
import com.meltadex.activity.FanLiSearch_Acrivity;
import com.meltadex.activity.GetMoneyActivity;
import com.meltadex.activity.MainActivity;
import com.meltadex.activity.Goods_DHHis_Activity;
import com.meltadex.activity.Pay_Way_Activity;
import com.meltadex.activity.QuanLinkActivity;
import com.meltadex.activity.WuLiuMsg_Activityt;
import com.meltadex.entity.FanLiMeuaBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.fragment.Fanli_Goods_Fragment;
import com.meltadex.fragment.MoreFragment;
import com.meltadex.fragment.Super_FanLiFragment;
import com.meltadex.tools.PreloadingHttp;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The rebate shop's jobs, against stubs/server (users 13800000001 and 13800000003 of data.json). */
@RunWith(RobolectricTestRunner.class)
public class RebateTest {

	/**
	 * Runs before every test so each one starts as user 1 unless it sets phone and uid itself;
	 * without it, a user set by an earlier test would carry over through the shared UserConfig
	 * instance.
	 */
	@Before
	public void login() {
		UserConfig.instance().phone = "13800000001";
		UserConfig.instance().uid = "1";
	}

	/** The rebate tab as MainActivity shows it: in a pager, loading once it becomes visible. */
	private static Super_FanLiFragment rebateTab(FragmentActivity host) {
		Super_FanLiFragment tab = new Super_FanLiFragment();
		// commitNow runs the transaction before returning, so getView() is already non-null when
		// the caller reads it.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		// The hint is set after the fragment is added, so the tab's view exists when it starts
		// loading.
		tab.setUserVisibleHint(true);
		return tab;
	}

	private static String firstGoods(View tab) {
		RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerView);
		RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
		// No view holder means the row is not laid out yet; the empty string lets the await
		// conditions poll this without a null check.
		return row == null ? "" : ((TextView) row.itemView.findViewById(R.id.tx_title)).getText().toString();
	}

	@Test
	public void rebateTabShowsBannersCategoriesRecommendedAndSortedGoods() {
		FragmentActivity host = start(FragmentActivity.class);
		final View tab = rebateTab(host).getView();
		final RecyclerView goods = (RecyclerView) tab.findViewById(R.id.recyclerView);
		final ViewPager ads = (ViewPager) tab.findViewById(R.id.ad_viewpage);
		final ViewPager cates = (ViewPager) tab.findViewById(R.id.viewpagemeua);
		final GridView tj = (GridView) tab.findViewById(R.id.grid_goods);
		// Banners, categories, recommendations and goods fill from separate replies, so the wait
		// covers every adapter; 14 is the size of the first goods page.
		await(() -> goods.getAdapter().getItemCount() == 14 && ads.getAdapter() != null
				&& cates.getAdapter() != null && tj.getAdapter() != null);
		assertEquals("碎花连衣裙", firstGoods(tab));
		assertEquals(2, ads.getAdapter().getCount());
		assertEquals(2, cates.getAdapter().getCount()); // 12 categories: 10 + 2
		assertEquals(4, tj.getAdapter().getCount());
		// The banner reply is also written to external storage; only the file's existence is
		// checked.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "FanLiADlist.out").isFile());

		// Each sort tab reloads the list in its own order, which is seen as the first row's title
		// changing.
		click(tab, R.id.tx_top);
		await(() -> "蓝牙耳机".equals(firstGoods(tab)));
		click(tab, R.id.tx_newest1);
		await(() -> "四件套".equals(firstGoods(tab)));
	}

	/** A sort tab whose goods fail (no network) leaves scroll paging working: the next scroll asks them again. */
	@Test
	public void aFailedSortLeavesScrollPagingWorking() {
		FragmentActivity host = start(FragmentActivity.class);
		View tab = rebateTab(host).getView();
		RecyclerView goods = (RecyclerView) tab.findViewById(R.id.recyclerView);
		await(() -> goods.getAdapter().getItemCount() == 14);
		// The old port is saved here so the finally block can restore it for the tests that
		// follow.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // no network
		try {
			// Evicting pooled connections makes the sort request open a new connection, which is
			// the one that picks up the unreachable proxy port.
			OkHttpUtils.getClient().connectionPool().evictAll();
			click(tab, R.id.tx_top);
			// Waits until the failed sort call has finished before the network is restored.
			await(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		View scroll = tab.findViewById(R.id.scroll_view);
		// Each pass scrolls to the end and sends a move event, which is what makes the tab ask for
		// the next page; the pass is repeated until the top-sorted first row appears.
		await(() -> {
			scroll.scrollTo(0, 100000); // at the end
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
			return "蓝牙耳机".equals(firstGoods(tab));
		});
	}

	/** MainActivity's pager drops the tab's view while 更多 shows; made anew, it shows its categories and each ad once. */
	@Test
	public void reenteredTabShowsItsCategoriesAndEachAdOnce() {
		MainActivity main = start(MainActivity.class);
		// Two rounds: the first shows the tab fresh, and the second comes after switching to
		// menu_bottom_4 and back, once the pager has rebuilt the tab's view.
		for (int i = 0; i < 2; i++) {
			click(main, R.id.menu_bottom_2);
			// The fragment's view is looked up again each round because the earlier one has been
			// dropped.
			View tab = findFragment(main, Super_FanLiFragment.class).getView();
			ViewPager ads = (ViewPager) tab.findViewById(R.id.ad_viewpage);
			ViewPager cates = (ViewPager) tab.findViewById(R.id.viewpagemeua);
			await(() -> cates.getAdapter() != null && cates.getAdapter().getCount() == 2);
			idleFor(1000); // the ads' reply lands too
			// Exactly 2 shows that the second load replaced the ads instead of adding to the first
			// load's.
			assertEquals(2, ads.getAdapter().getCount());
			click(main, R.id.menu_bottom_4);
		}
	}

	@Test
	public void aCategoryOnTheSecondGridPageOpensItsOwnTab() {
		FragmentActivity host = start(FragmentActivity.class);
		View tab = rebateTab(host).getView();
		final ViewPager cates = (ViewPager) tab.findViewById(R.id.viewpagemeua);
		await(() -> cates.getAdapter() != null);
		// Switching to page 1 and draining the main looper lets the pager build that page's view.
		cates.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		GridView page2 = null;
		// The pager's children can come in any order, so the second page is found by its first
		// category, not by child index.
		for (int i = 0; i < cates.getChildCount(); i++) {
			GridView g = (GridView) cates.getChildAt(i).findViewById(R.id.gridview_meua);
			if (((FanLiMeuaBean.DataBean) g.getAdapter().getItem(0)).getCate_name().equals("配饰")) {
				page2 = g;
			}
		}
		// Child 1 of the second page is position 11 overall (10 categories on the first page plus
		// 1), so the opened menu must land on that category, not on position 1.
		page2.getChildAt(1).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		// The captured Intent is replayed into a real FanLiMeua_Activity so its title shows which
		// category it opened.
		FanLiMeua_Activity menu = start(FanLiMeua_Activity.class, next);
		assertEquals("家电", textOf(menu, R.id.tx_title));
	}

	@Test
	public void categoryTabListsItsGoodsAndPagesWithoutRepeats() {
		// The category list is built from JSON in the reply's shape, and position 0 makes the
		// screen open on its first category.
		FanLiMeuaBean cates = new Gson().fromJson("{\"code\":1,\"data\":[{\"id\":\"1\",\"cate_name\":\"女装\"},"
				+ "{\"id\":\"6\",\"cate_name\":\"数码\"}]}", FanLiMeuaBean.class); // as Rebate/getCate answers
		FanLiMeua_Activity menu = start(FanLiMeua_Activity.class, new Intent().putExtra("meuaBean", cates).putExtra("position", 0));
		assertEquals("女装", textOf(menu, R.id.tx_title));
		// The first fragment in the manager is taken as the page for position 0.
		final Fanli_Goods_Fragment page = (Fanli_Goods_Fragment) menu.getSupportFragmentManager().getFragments().get(0);
		final ListView list = (ListView) page.getView().findViewById(R.id.load_listView);
		await(() -> list.getAdapter().getCount() > 1);
		page.getView().findViewById(R.id.tx_all).performClick(); // by id: 14 of the 15 women's goods
		// After the re-sort the list holds 14 goods plus the footer, and the dress appears once,
		// so the new rows replaced the old ones instead of being added to them.
		await(() -> list.getAdapter().getCount() == 15 && count(list, "碎花连衣裙") == 1);
		// onLoad asks for the next page directly; it must add only the one remaining goods, giving
		// 15 goods and the footer with no repeats.
		page.onLoad();
		await(() -> count(list, "纯棉打底衫") == 1);
		assertEquals(16, list.getAdapter().getCount()); // 15 goods and the footer
	}

	/**
	 * Counts rows whose item is a goods bean with this name; the instanceof check skips the
	 * footer, so any result above 1 means a repeat.
	 */
	private static int count(ListView list, String name) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof com.meltadex.entity.FanliGoodsBean.DataBean
					&& name.equals(((com.meltadex.entity.FanliGoodsBean.DataBean) o).getGoods_name())) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void searchListsOnlyMatchingGoodsInTheChosenOrder() {
		FanLiSearch_Acrivity search = start(FanLiSearch_Acrivity.class);
		// Searching with an empty field must give the empty-search toast instead of a result list.
		click(search, R.id.tx_search_start);
		assertEquals("搜索内容不能为空", lastToast());
		type(search, R.id.edit, "衬衫");
		click(search, R.id.tx_search_start);
		final ListView list = (ListView) search.findViewById(R.id.load_List_view);
		await(() -> list.getAdapter().getCount() == 3); // two goods and the footer
		assertEquals(1, count(list, "雪纺衬衫"));
		assertEquals(1, count(list, "格子衬衫裙"));
		// Before any sort, the chiffon shirt is the first match.
		assertEquals("雪纺衬衫", goodsName(list, 0));
		click(search, R.id.tx_top); // sales 42 and 49
		// Under the top sort, the other match moves to the first row.
		await(() -> "格子衬衫裙".equals(goodsName(list, 0)));
	}

	/**
	 * Casts the adapter item at the index to a goods bean, so the index must point at a goods row,
	 * not at the footer.
	 */
	private static String goodsName(ListView list, int i) {
		return ((com.meltadex.entity.FanliGoodsBean.DataBean) list.getAdapter().getItem(i)).getGoods_name();
	}

	@Test
	public void redeemSavesTheAddressAndLeadsToPaymentThatStaysUnpaid() {
		// Switches to user 3 before any screen starts, so every request of this test goes out as
		// that user.
		UserConfig.instance().phone = "13800000003";
		UserConfig.instance().uid = "3";
		new PreloadingHttp(RuntimeEnvironment.getApplication()); // as MainActivity does at start
		final FanLiGoods_Detial_Activity detail = start(FanLiGoods_Detial_Activity.class, new Intent().putExtra("goodIds", "6"));
		// detailOf reads the address the detail screen fetched into UserConfig, so this wait also
		// covers that second reply.
		await(() -> shownText(detail).contains("羊毛大衣") && "科技园1栋".equals(detailOf()));
		assertTrue(shownText(detail).contains("优惠券¥20 + 现金¥5.0"));
		// The redeem row first shows a rules dialog; confirming it opens the address dialog, which
		// is then the latest dialog.
		click(detail, R.id.rel_tikey);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick(); // the rules
		final Dialog address = ShadowDialog.getLatestDialog();
		((EditText) address.findViewById(R.id.edit_locat)).setText("");
		// An empty detail address must be refused with a toast before any order is made.
		address.findViewById(R.id.dialog_pist).performClick();
		assertEquals("请输入详细地址", lastToast());
		((EditText) address.findViewById(R.id.edit_locat)).setText("科技园2栋");
		// With an address, the order goes out, and the payment screen is started once its reply
		// lands; peek waits without taking the Intent.
		address.findViewById(R.id.dialog_pist).performClick();
		await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent toPay = shadowOf(detail).getNextStartedActivity();
		Bundle bundle = toPay.getBundleExtra("bundle");
		// Only the cash part of the price, 5.0, is handed to the payment screen.
		assertEquals("5.0", bundle.getString("cash"));
		assertEquals("羊毛大衣", bundle.getString("body"));

		// The payment screen is driven with the exact Intent it was sent; the payment answers as
		// failed, so the order must stay unpaid.
		Pay_Way_Activity pay = start(Pay_Way_Activity.class, toPay);
		click(pay, R.id.zfb_pay);
		assertToasted("支付失败");
		final Goods_DHHis_Activity history = start(Goods_DHHis_Activity.class);
		// The history shows the order under the gid that the detail screen put in the bundle.
		await(() -> shownText(history).contains("订单号：" + bundle.getString("gid")));
		assertTrue(shownText(history).contains("审核状态: 未付款"));
		// the address is kept: a new detail screen shows it
		start(FanLiGoods_Detial_Activity.class, new Intent().putExtra("goodIds", "6"));
		await(() -> "科技园2栋".equals(detailOf()));
	}

	/** The detail address that the detail screen read from the server. */
	private static String detailOf() {
		// Takes what follows the last space; for example "A B C" gives "C". With no space,
		// lastIndexOf returns -1 and the whole string is kept, and null becomes an empty string so
		// await conditions can compare it.
		String a = UserConfig.instance().userAddress;
		return a == null ? "" : a.substring(a.lastIndexOf(' ') + 1);
	}

	@Test
	public void historyCancelsAnUnpaidOrderAndShowsTheParcel() {
		final Goods_DHHis_Activity history = start(Goods_DHHis_Activity.class);
		await(() -> shownText(history).contains("订单号：FL100002"));
		assertTrue(shownText(history).contains("运单号：YT9000001 (查看物流信息)"));
		ListView list = (ListView) history.findViewById(R.id.load_List_view);
		// Only rows laid out as children of the list are searched for the unpaid order.
		View unpaid = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shownText(list.getChildAt(i)).contains("FL100002")) {
				unpaid = list.getChildAt(i);
			}
		}
		// Cancelling asks for confirmation; the cancel goes out on that dialog's OK button.
		click(unpaid, R.id.tx_cancle);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		await(() -> !shownText(history).contains("FL100002"));
		assertTrue(shownText(history).contains("订单号：FL100001"));

		// The row is searched again because cancelling removed a row and shifted the positions.
		int row = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shownText(list.getChildAt(i)).contains("FL100001")) {
				row = i;
			}
		}
		// The row index is passed as both position and id, and the click opens parcel tracking for
		// that order's waybill number.
		list.performItemClick(list.getChildAt(row), row, row);
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals("YT9000001", next.getStringExtra("order_sn"));
		final WuLiuMsg_Activityt parcel = start(WuLiuMsg_Activityt.class, next);
		await(() -> shownText(parcel).contains("快件已签收"));
		// The carrier and the waybill number are shown on two lines.
		assertTrue(shownText(parcel).contains("圆通速递\n运单号：YT9000001"));
	}

	/** The order search on the "更多" tab (订单查询): the order number, Datk/getOrderInfo, then the claim screen. */
	private static GetMoneyActivity claimScreen(String orderSn) {
		// Starts MainActivity afresh on each call, so every returned claim screen shows the
		// order's state at that moment; this is how a second lookup sees a claim already made.
		MainActivity main = start(MainActivity.class);
		click(main, R.id.menu_bottom_4);
		// Takes every Intent queued during start-up, so the Intent awaited later is the claim
		// screen's.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the permission requests of the start
		}
		ViewGroup entries = (ViewGroup) findFragment(main, MoreFragment.class).getView().findViewById(R.id.entries);
		// Entries are matched by their text, so the order of the entries does not matter.
		for (int i = 0; i < entries.getChildCount(); i++) {
			if ("订单查询".equals(((TextView) entries.getChildAt(i)).getText().toString())) {
				entries.getChildAt(i).performClick();
			}
		}
		// The order number goes into the EditText that is the first child of the dialog's custom
		// frame.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ((FrameLayout) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(orderSn);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The claim screen is started only after the order lookup's reply lands.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		return start(GetMoneyActivity.class, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void claimPaysASettledOrderOnceAndRefusesAnUnsettledOne() {
		UserConfig.instance().phone = "13800000004"; // a user of its own: the claim adds to the balance
		final GetMoneyActivity claim = claimScreen("TB2024031001");
		final TextView button = (TextView) claim.findViewById(R.id.tx_state_code);
		// A settled order shows its rebate, 3.50, and an enabled claim button.
		assertTrue(shownText(claim).contains("3.50"));
		assertTrue(button.isEnabled());
		button.performClick();
		// The button turns disabled once the claim's reply comes back, and shows the claimed text.
		await(() -> !button.isEnabled());
		assertEquals(claim.getString(R.string.back_money_get), button.getText().toString());
		// Looking the same order up again must give a disabled button, so it cannot be claimed
		// twice.
		assertFalse(claimScreen("TB2024031001").findViewById(R.id.tx_state_code).isEnabled());

		// An unsettled order shows the not-claimable text, with the button disabled from the
		// start.
		TextView unsettled = (TextView) claimScreen("TB2024031002").findViewById(R.id.tx_state_code);
		assertEquals(claim.getString(R.string.back_money_no), unsettled.getText().toString());
		assertFalse(unsettled.isEnabled());
	}

	@Test
	public void searchAndHistoryLoadTheNextPageUntilItsReplyComes() {
		FanLiSearch_Acrivity search = start(FanLiSearch_Acrivity.class);
		type(search, R.id.edit, "衬衫");
		click(search, R.id.tx_search_start);
		final ListView list = (ListView) search.findViewById(R.id.load_List_view);
		await(() -> list.getAdapter().getCount() == 3);
		// Reaching the end starts the next page at once, so the loading state is checked right
		// away and then awaited to end when the reply arrives.
		scrollToEnd(list);
		assertTrue(loading(list));
		await(() -> !loading(list));

		final Goods_DHHis_Activity history = start(Goods_DHHis_Activity.class);
		await(() -> shownText(history).contains("订单号：FL100001"));
		final ListView rows = (ListView) history.findViewById(R.id.load_List_view);
		// The history list must show the same loading state while its next page is on the way.
		scrollToEnd(rows);
		assertTrue(loading(rows));
		await(() -> !loading(rows));
	}

	@Test
	public void historyIsEmptyOnceItsLastOrderIsCancelled() {
		// User 2's history is used here: the test makes one order for that user and then cancels
		// it.
		UserConfig.instance().phone = "13800000002";
		UserConfig.instance().uid = "2";
		Goods_DHHis_Activity first = start(Goods_DHHis_Activity.class);
		first.pay("", "19.9", "针织开衫", "4"); // an unpaid order of goods 4, as 去付款 makes it
		// pay starts the payment screen; its Intent is taken here so the next screen can be
		// started.
		nextStarted(first, Pay_Way_Activity.class);
		final Goods_DHHis_Activity history = start(Goods_DHHis_Activity.class);
		await(() -> shownText(history).contains("针织开衫"));
		final ListView list = (ListView) history.findViewById(R.id.load_List_view);
		// Child 0 is taken as the new order's row.
		click(list.getChildAt(0), R.id.tx_cancle);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// Cancelling the last order must empty the list, not leave the old row showing.
		await(() -> !shownText(history).contains("针织开衫"));
	}

	@Test
	public void aRecommendedGoodsIsOrderedWithItsOwnCashAndLink() {
		UserConfig.instance().phone = "13800000004";
		UserConfig.instance().uid = "4";
		final FanLiGoods_Detial_Activity detail = start(FanLiGoods_Detial_Activity.class, new Intent().putExtra("goodIds", "2"));
		final ListView recommended = (ListView) detail.findViewById(R.id.tj_listview);
		// The detail of goods 2 must show its cash and four recommended goods before a row is
		// picked.
		await(() -> shownText(detail).contains("现金¥5.0") && recommended.getAdapter().getCount() == 4);
		int row = 0;
		// The row is found by name, so the test does not depend on the order of the recommended
		// list.
		while (!"高腰牛仔裤".equals(goodsName(recommended, row))) {
			row++;
		}
		// getView builds the row because it may not be laid out as a child; the click must swap
		// the screen over to the picked goods.
		recommended.performItemClick(recommended.getAdapter().getView(row, null, recommended), row, row);
		await(() -> "高腰牛仔裤".equals(textOf(detail, R.id.tx_title)));
		idleFor(500); // its link
		click(detail, R.id.rel_tikey); // paid in instalments: ordered at once, bought on the goods' page
		Intent page = nextStarted(detail, QuanLinkActivity.class);
		assertEquals("https://item.taobao.com/item.htm?id=5003", page.getStringExtra("goodsid"));
		assertNull(shadowOf(detail).getNextStartedActivity()); // no payment of the cash of goods 2
	}

	@Test
	public void theClaimScreenWithoutAnOrderHasNothingToClaim() {
		GetMoneyActivity claim = start(GetMoneyActivity.class);
		// Started without an order number, the claim screen must show a disabled button.
		assertFalse(claim.findViewById(R.id.tx_state_code).isEnabled());
	}

	@Test
	public void aCollectedGoodsIsStillCollectedWhenOpenedAgain() {
		Intent goods = new Intent().putExtra("goodIds", "2");
		FanLiGoods_Detial_Activity detail = start(FanLiGoods_Detial_Activity.class, goods);
		await(() -> "雪纺衬衫".equals(textOf(detail, R.id.tx_title)));
		// Collects the goods, then finishes this screen before a second one opens the same goods.
		click(detail, R.id.img_collect);
		detail.finish();
		FanLiGoods_Detial_Activity again = start(FanLiGoods_Detial_Activity.class, goods);
		// The second screen must read the collected state back.
		await(() -> "已收藏".equals(textOf(again, R.id.tx_collect)));
	}
}
