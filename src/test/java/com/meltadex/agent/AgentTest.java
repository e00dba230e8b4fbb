/*
 * Robolectric tests that drive the agent and merchant management screens through the Start
 * helpers, checking the toasts, texts and started screens that the server's replies produce.
 * Before each test the account is set to agent dl001 by writing the fields of the shared
 * UserConfig directly, without the login screen, and login(false, ...) switches a test to a
 * merchant. Screens are started one at a time, and where one screen returns to another, the result
 * is fed back by hand.
 */
package com.meltadex.agent;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.meltadex.R;
import com.meltadex.activity.Add_NewSJ_Activity;
import com.meltadex.activity.DL_Msg_Activity;
import com.meltadex.activity.DL_Recharge_Activity;
import com.meltadex.activity.DL_Recharge_Log_Activity;
import com.meltadex.activity.Pay_Way_Activity;
import com.meltadex.activity.SJDL_AD_Manager_Activity;
import com.meltadex.activity.SJDL_Card_Manager_Activity;
import com.meltadex.activity.SJDL_Money_Manager_Activity;
import com.meltadex.activity.Settle_Cash_activity;
import com.meltadex.activity.Shangjia_LoginActivity;
import com.meltadex.activity.SjDl_Activity;
import com.meltadex.activity.Sj_ReView_detail;
import com.meltadex.activity.WithDrawMoneyActivity;
import com.meltadex.entity.Configure;
import com.meltadex.entity.DepositTXBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.ui.LoadListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The agent's management screens against stubs/server (agent dl001, its merchants sj001..sj004, cards 10001..10004). */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {
	/**
	 * UserConfig.instance() is one object for the whole run, so agent() and login rewrite its
	 * fields for every test.
	 */
	private final UserConfig uc = UserConfig.instance();

	@Before
	public void agent() {
		login(true, "dl001");
		uc.phone = "13800000001";
	}

	/**
	 * agent_id is "1" for an agent and empty for a merchant, and SJisLogin is set so the screens
	 * behave as they do after a login.
	 */
	private void login(boolean agent, String name) {
		uc.IsDL = agent;
		uc.SJisLogin = true;
		uc.SJlogin_name = name;
		uc.agent_id = agent ? "1" : "";
	}

	/** The row of the list whose text holds the given text, or -1. */
	private static int row(ListView list, String text) {
		// Each item is matched through String.valueOf, so the match depends on the item's
		// toString, and any counted footer entry is checked too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void agentAndMerchantLogInToTheirCentreAndLogOut() {
		Shangjia_LoginActivity login = start(Shangjia_LoginActivity.class);
		type(login, R.id.edit_phone, "dl001");
		type(login, R.id.edit_password, "654321");
		click(login, R.id.daili_login);
		assertToasted("账号或密码错误");
		// A wrong password starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.edit_password, "123456");
		click(login, R.id.daili_login);
		SjDl_Activity centre = startNext(login, SjDl_Activity.class);
		assertTrue(login.isFinishing());
		assertShows(centre, "代理中心");
		assertShows(centre, "余额充值");
		// The balance arrives with a later reply, so the test waits for the amount text ending in
		// 元.
		await(() -> textOf(centre, R.id.tx_num).endsWith("元"));
		click(centre, R.id.rel_about);
		DL_Msg_Activity info = startNext(centre, DL_Msg_Activity.class);
		assertShows(info, "13700000001");
		assertShows(info, "广东省深圳市南山区科技园");
		assertShows(info, "2023-12-01\n");
		// Logging out finishes the centre and clears both the login flag and the agent flag.
		click(centre, R.id.logout);
		assertTrue(centre.isFinishing());
		assertFalse(uc.SJisLogin);
		assertFalse(uc.IsDL);

		login = start(Shangjia_LoginActivity.class);
		type(login, R.id.edit_phone, "sj001");
		type(login, R.id.edit_password, "123456");
		click(login, R.id.shangjia_login);
		SjDl_Activity shop = startNext(login, SjDl_Activity.class);
		assertShows(shop, "商家中心");
		assertShows(shop, "商家二维码");
		// Unlike the agent's centre, the merchant centre has no recharge entry.
		assertFalse(screenText(shop).contains("余额充值"));
	}

	@Test
	public void rechargeOrdersAPackageThatStaysUnpaidAndTheLogListsPaidOnes() {
		DL_Recharge_Activity a = start(DL_Recharge_Activity.class);
		assertShows(a, "充值500元");
		ListView list = a.findViewById(R.id.list_view);
		// The button of the first row orders its package, and the bundle sent to the pay screen
		// carries cash, body, an order number starting with DL, and isPage.
		list.getChildAt(0).findViewById(R.id.page_go).performClick();
		Bundle pay = nextStarted(a, Pay_Way_Activity.class).getBundleExtra("bundle");
		assertEquals("100.00", pay.getString("cash"));
		assertEquals("充值100元", pay.getString("body"));
		assertTrue(pay.getString("gid").startsWith("DL"));
		assertTrue(pay.getBoolean("isPage"));

		click(a, R.id.tx_log);
		DL_Recharge_Log_Activity log = startNext(a, DL_Recharge_Log_Activity.class);
		assertShows(log, "2024-01-01 10:00:00");
		assertShows(log, "充值100.00元");
		// The adapter also counts the footer, so a count of 2 minus 1 leaves one paid row.
		assertEquals(1, ((ListView) log.findViewById(R.id.loadView)).getAdapter().getCount() - 1);
	}

	@Test
	public void addedMerchantShowsInTheListAndCanLogIn() {
		SJDL_Card_Manager_Activity m = start(SJDL_Card_Manager_Activity.class);
		click(m, R.id.tx_tab_sj);
		assertShows(m, "sj001");
		ListView sj = m.findViewById(R.id.load_List_view);
		// The count is taken before the add, to check later that exactly one row appears.
		int before = sj.getAdapter().getCount();
		click(m, R.id.tx_search_start);
		assertToasted("搜索内容不能为空");
		click(m, R.id.add_sj);
		Intent add = nextStarted(m, Add_NewSJ_Activity.class);
		Add_NewSJ_Activity a = start(Add_NewSJ_Activity.class, add);
		click(a, R.id.ok);
		assertToasted("请填写商家账号和手机号");
		type(a, R.id.edit_sj_name, "sj004");
		type(a, R.id.edit_phone, "13911112222");
		click(a, R.id.ok);
		assertToasted("该账号已存在");
		// The name changes per run (a nanoTime of 123456789 gives sjt56789), so this add avoids
		// the existing-account refusal that sj004 got above.
		String name = "sjt" + System.nanoTime() % 100000;
		type(a, R.id.edit_sj_name, name);
		type(a, R.id.edit_per, "12");
		click(a, R.id.ok);
		await(a::isFinishing);
		assertEquals(2, shadowOf(a).getResultCode());
		// Robolectric does not hand the result back to the manager by itself, so receiveResult
		// delivers the code 2 that the add screen set.
		shadowOf(m).receiveResult(add, 2, null);
		await(() -> sj.getAdapter().getCount() == before + 1);
		type(m, R.id.edit_search, name);
		click(m, R.id.tx_search_start);
		// The count is the one matching merchant plus the footer.
		await(() -> sj.getAdapter().getCount() == 2);
		assertShows(m, name);
		assertShows(m, "12%");

		Shangjia_LoginActivity login = start(Shangjia_LoginActivity.class);
		type(login, R.id.edit_phone, name);
		type(login, R.id.edit_password, "123456");
		click(login, R.id.shangjia_login);
		nextStarted(login, SjDl_Activity.class);
		assertEquals(name, uc.SJlogin_name);
	}

	@Test
	public void aMerchantSearchThatFindsNoneEmptiesTheList() {
		SJDL_Card_Manager_Activity m = start(SJDL_Card_Manager_Activity.class);
		click(m, R.id.tx_tab_sj);
		assertShows(m, "sj001");
		type(m, R.id.edit_search, "nobody");
		click(m, R.id.tx_search_start);
		await(() -> ((ListView) m.findViewById(R.id.load_List_view)).getAdapter().getCount() == 1); // the footer only
	}

	@Test
	public void cardsAreSearchedFrozenHandedOnAndSpentOnAUserWhoThenShowsInTheUsers() {
		SJDL_Card_Manager_Activity m = start(SJDL_Card_Manager_Activity.class);
		ListView cards = m.findViewById(R.id.list_card);
		await(() -> cards.getAdapter().getCount() == 4);
		type(m, R.id.edit_num_one, "10002");
		// Freezing with only the start number filled in gives the prompt for both card numbers.
		click(m, R.id.tx_frozen);
		assertToasted("请输入起止卡号");
		type(m, R.id.edit_num_two, "10003");
		click(m, R.id.tx_search);
		await(() -> cards.getAdapter().getCount() == 2);
		// Start and end are both 10003, which selects exactly one card to hand on.
		type(m, R.id.edit_num_one, "10003");
		click(m, R.id.tx_hb);
		assertToasted("请输入划拨商家ID");
		type(m, R.id.edit_td_id, "2");
		click(m, R.id.tx_hb);
		assertToasted("已划拨1张");
		assertShows(m, "卡号10003  30.00元  商家ID 2  未使用");

		type(m, R.id.edit_num_one, "10002");
		type(m, R.id.edit_num_two, "10002");
		click(m, R.id.tx_frozen);
		assertToasted("已冻结1张");
		assertShows(m, "已冻结");
		type(m, R.id.edit_user, "13800000003");
		type(m, R.id.edit_card_num, "10002");
		type(m, R.id.edit_card_pwd, "222222");
		click(m, R.id.tx_recharge);
		// A frozen card cannot be spent. It is then unfrozen, and first a wrong password and then
		// the right one are tried.
		assertToasted("该卡已使用或已冻结");
		click(m, R.id.tx_unfrozen);
		assertToasted("已解冻1张");
		type(m, R.id.edit_card_pwd, "000000");
		click(m, R.id.tx_recharge);
		assertToasted("卡号或密码错误");
		type(m, R.id.edit_card_pwd, "222222");
		click(m, R.id.tx_recharge);
		assertToasted("充值成功");
		assertShows(m, "已使用 13800000003");

		// The user who spent the card shows up in the users tab with the card's amount as cash
		// balance.
		click(m, R.id.tx_tab_user);
		assertShows(m, "号码: 13800000003");
		assertShows(m, "现金余额: 50.00元");
	}

	@Test
	public void merchantManagesOnlyItsOwnCards() {
		login(false, "sj001");
		SJDL_Card_Manager_Activity m = start(SJDL_Card_Manager_Activity.class);
		assertShows(m, "卡号10001");
		assertFalse(m.findViewById(R.id.tx_frozen).isShown());
		assertFalse(m.findViewById(R.id.tx_tab_sj).isShown());
		assertEquals(2, ((ListView) m.findViewById(R.id.list_card)).getAdapter().getCount());
	}

	@Test
	public void reviewedWithdrawalsShowInTheMerchantsLog() {
		ActivityController<SJDL_Money_Manager_Activity> c = Robolectric.buildActivity(SJDL_Money_Manager_Activity.class).setup();
		SJDL_Money_Manager_Activity m = c.get();
		ListView list = m.findViewById(R.id.list_view);
		assertShows(m, "sj004 / 粤式茶餐厅  15.00元  待审核");
		// performItemClick with the index that row found by text opens the detail of that
		// withdrawal.
		list.performItemClick(null, row(list, "粤式茶餐厅  15.00元"), 0);
		Sj_ReView_detail agree = startNext(m, Sj_ReView_detail.class);
		assertShows(agree, "支付宝  sj004@pay.example  李四");
		click(agree, R.id.tx_agree);
		assertToasted("审核完成");
		// The detail screen finishes after a delayed post, so the looper's clock is moved on 700
		// ms; await alone never moves it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertTrue(agree.isFinishing());

		list.performItemClick(null, row(list, "粤式茶餐厅  10.00元"), 0);
		Sj_ReView_detail refuse = startNext(m, Sj_ReView_detail.class);
		click(refuse, R.id.tx_rejust);
		assertToasted("请填写审核拒绝的备注信息");
		type(refuse, R.id.tx_money_msg, "账户有误");
		click(refuse, R.id.tx_rejust);
		assertToasted("审核完成");
		// Pausing and resuming reloads the list, which then shows both new states.
		c.pause().resume();
		assertShows(m, "粤式茶餐厅  15.00元  审核通过");
		assertShows(m, "粤式茶餐厅  10.00元  审核拒绝");
		list.performItemClick(null, row(list, "粤式茶餐厅  10.00元"), 0);
		Sj_ReView_detail done = startNext(m, Sj_ReView_detail.class);
		// A request that has already been reviewed opens without the review panel.
		assertFalse(done.findViewById(R.id.rel_shenh).isShown());

		login(false, "sj004");
		Settle_Cash_activity log = start(Settle_Cash_activity.class);
		// the refused settlement is available again, the approved one is settled
		assertShows(log, "可结算：25.00元");
		ListView rows = log.findViewById(R.id.loadView);
		// The test waits for three adapter entries, then checks the status codes of the first two
		// as the server sets them.
		await(() -> rows.getAdapter().getCount() == 3);
		assertEquals("3", ((DepositTXBean.TXdata) rows.getAdapter().getItem(0)).getStatus());
		assertEquals("2", ((DepositTXBean.TXdata) rows.getAdapter().getItem(1)).getStatus());
	}

	@Test
	public void moneyTabsListOrdersInterestAndWithdrawals() {
		SJDL_Money_Manager_Activity m = start(SJDL_Money_Manager_Activity.class);
		click(m, R.id.tx_tab_order);
		assertShows(m, "Y20240103003  12.00元");
		click(m, R.id.tx_tab_lixi);
		assertShows(m, "活期利息");
		click(m, R.id.tx_cash);
		nextStarted(m, WithDrawMoneyActivity.class);
		click(m, R.id.tx_tab_tx);
		assertShows(m, "提现记录");
		assertShows(m, "+5.00");
		assertShows(m, "已通过");
	}

	/** Refusals that come after the user left the withdrawals and users tabs do nothing. */
	@Test
	public void refusalsAfterLeavingTheTabsDoNotCrash() {
		// The real key is kept here and restored in finally, so later tests in the same run still
		// sign correctly.
		String key = Configure.sign_key;
		Configure.sign_key = "wrong"; // the server refuses the sign
		try {
			SJDL_Money_Manager_Activity money = start(SJDL_Money_Manager_Activity.class);
			click(money, R.id.tx_tab_tx); // its page asks the server
			// Runs the tab's fragment transaction at once, so each page is really shown and then
			// left before its reply comes.
			money.getSupportFragmentManager().executePendingTransactions();
			click(money, R.id.tx_tab_lixi); // and is left before the reply
			money.getSupportFragmentManager().executePendingTransactions();
			SJDL_Card_Manager_Activity cards = start(SJDL_Card_Manager_Activity.class);
			click(cards, R.id.tx_tab_user);
			cards.getSupportFragmentManager().executePendingTransactions();
			click(cards, R.id.tx_tab_sj);
			cards.getSupportFragmentManager().executePendingTransactions();
			// Lets the refused replies land on pages that were already left; the test passes if
			// none of this throws.
			idleFor(2000);
		} finally {
			Configure.sign_key = key;
		}
	}

	@Test
	public void adsAreAddedEditedAndDeleted() {
		SJDL_AD_Manager_Activity a = start(SJDL_AD_Manager_Activity.class);
		ListView list = a.findViewById(R.id.list_ad);
		// Saving with no ad selected is refused, and adding needs a picture address.
		click(a, R.id.tx_save);
		assertToasted("请先选择广告");
		click(a, R.id.tx_add);
		assertToasted("请填写图片地址");
		type(a, R.id.edit_pic, "http://app.example/img/sj_1.png");
		type(a, R.id.edit_link, "http://app.example/a");
		click(a, R.id.tx_add);
		assertShows(a, "sj_1.png  http://app.example/a");
		// Selecting a row fills the edit fields with that ad, and the save below writes over it.
		list.performItemClick(null, row(list, "http://app.example/a"), 0);
		assertEquals("http://app.example/img/sj_1.png", textOf(a, R.id.edit_pic));
		type(a, R.id.edit_pic, "http://app.example/img/sj_2.png");
		click(a, R.id.tx_save);
		assertShows(a, "sj_2.png  http://app.example/a");
		list.performItemClick(null, row(list, "sj_2.png"), 0);
		click(a, R.id.tx_del);
		assertToasted("删除成功");
		// Deletion shows only after the list reloads, so the test waits until no row holds the
		// name.
		await(() -> row(list, "sj_2.png") < 0);
	}

	@Test
	public void theRechargeLogLoadsUntilTheNextPageHasCome() {
		DL_Recharge_Log_Activity log = start(DL_Recharge_Log_Activity.class);
		assertShows(log, "充值100.00元");
		LoadListView list = log.findViewById(R.id.loadView);
		// Scrolling to the end shows the loading footer until the reply for the next page has
		// come.
		scrollToEnd(list);
		assertTrue(loading(list)); // no second page is asked for meanwhile
		await(() -> !loading(list));
		// After the page has come there is still one row plus the footer.
		assertEquals(1, list.getAdapter().getCount() - 1);
	}
}
