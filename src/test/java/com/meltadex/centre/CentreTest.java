/*
 * Robolectric tests of the merchant and agent centre screens, run through the Start helpers
 * against the server's replies. Before each test the account is set to merchant sj001 with trader
 * id 1 by writing the shared UserConfig fields, as the login screen would, and login switches
 * account or role. Tests that change data on the server check it by reopening the screen or
 * through reply, which calls AppActionImpl directly. Some of them then write the earlier values
 * back, so other tests see the data unchanged.
 */
package com.meltadex.centre;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.activity.Coupon_Srtting_activity;
import com.meltadex.activity.Edit_SJMsg_Activty;
import com.meltadex.activity.MyCoupon_ManagerActivity;
import com.meltadex.activity.SJ_MessageDetil_Activity;
import com.meltadex.activity.SJ_RePwd_Activity;
import com.meltadex.activity.SetMsgActivity;
import com.meltadex.activity.Settle_Cash_activity;
import com.meltadex.activity.Settle_money_activity;
import com.meltadex.activity.Sj_Income_Activity;
import com.meltadex.activity.Sj_QR_CodeActivity;
import com.meltadex.activity.WithDrawMoneyActivity;
import com.meltadex.entity.DL_SJListBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.ui.LoadListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The merchant and agent centre against stubs/server (merchants sj001, sj002, agent dl001 of data.json). */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {
	/**
	 * A single UserConfig is shared, and merchant() rewrites it before every test.
	 */
	private final UserConfig uc = UserConfig.instance();

	@Before
	public void merchant() {
		login(false, "sj001", "1");
		uc.phone = "13800000001";
	}

	/** What Shangjia_LoginActivity keeps of a login. */
	private void login(boolean agent, String name, String traderId) {
		uc.IsDL = agent;
		uc.SJisLogin = true;
		uc.SJlogin_name = name;
		uc.SJtrader_id = traderId;
	}

	/** The rows of a list, without its header and footer views. */
	private static int rows(ListView list) {
		// A missing adapter counts as no rows. For example, a count of 3 with one footer and no
		// header gives 2.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void changedPasswordWorksAtTheNextLoginAndTheOldOneIsRefused() throws Exception {
		login(false, "sj002", "2");
		SJ_RePwd_Activity a = start(SJ_RePwd_Activity.class);
		click(a, R.id.shangjia_repwd);
		// click clears earlier toasts, so a check made right away can read the toast from this
		// click's validation.
		assertEquals("请输入新密码", lastToast());
		type(a, R.id.edit_pwd, "777888");
		click(a, R.id.shangjia_repwd);
		// awaitFrames moves the looper clock, so the dialog that appears after the reply gets
		// shown.
		awaitFrames(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("777888", uc.SJpwd);
		// Code 0 for the old password and code 1 for the new one show that the server stored the
		// change, and this test does not set it back.
		assertEquals(0, reply((app, l) -> app.TraderLogin("sj002", "123456", l, null)).getInt("code"));
		JSONObject ok = reply((app, l) -> app.TraderLogin("sj002", "777888", l, null));
		assertEquals(1, ok.getInt("code"));
		assertEquals("2", ok.getJSONObject("data").getString("trader_id"));
	}

	@Test
	public void qrCodeIsAnImageOfTheMerchant() {
		ImageView qr = (ImageView) start(Sj_QR_CodeActivity.class).findViewById(R.id.img_qr);
		awaitFrames(() -> qr.getDrawable() != null);
		// fitted to the view from the server's 300-pixel picture (what is no picture decodes as 100 pixels here)
		Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// getCreatedFromBitmap gives the source of the scaled bitmap, whose width is the server's
		// 300.
		assertEquals(300, shadowOf(shown).getCreatedFromBitmap().getWidth());
	}

	@Test
	public void merchantInfoIsEditedAndAPictureDeleted() {
		login(false, "sj002", "2");
		SJ_MessageDetil_Activity a = start(SJ_MessageDetil_Activity.class);
		final LinearLayout pics = (LinearLayout) a.findViewById(R.id.lin_pics);
		// Waits until the single picture has been added as a child view.
		awaitFrames(() -> pics.getChildCount() == 1);
		assertEquals("便民超市", textOf(a, R.id.edit_nick_name));
		type(a, R.id.edit_nick_name, "");
		click(a, R.id.tx_save);
		assertEquals("商家名称不能为空", lastToast());
		type(a, R.id.edit_nick_name, "便民超市");
		type(a, R.id.edit_time, "00:00-24:00");
		click(a, R.id.tx_save);
		assertToasted("保存成功");
		// Clicking the picture asks for confirmation, and the positive button deletes it.
		pics.getChildAt(0).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitFrames(() -> pics.getChildCount() == 0);

		SJ_MessageDetil_Activity again = start(SJ_MessageDetil_Activity.class);
		final EditText time = (EditText) again.findViewById(R.id.edit_time);
		// The reloaded time shows that the save reached the server.
		awaitFrames(() -> "00:00-24:00".equals(time.getText().toString()));
		assertTrue(shownText(again).contains("修改密码"));
		time.setText("07:00-23:00"); // as data.json has it, for the other areas
		click(again, R.id.tx_save);
		assertToasted("保存成功");
	}

	@Test
	public void anAgentSeesItsMerchantWithoutTheOwnersEntries() {
		login(true, "dl001", "");
		SJ_MessageDetil_Activity a = start(SJ_MessageDetil_Activity.class,
				new Intent().putExtra("Trader_ID", "sj002").putExtra("trader_id", "2"));
		// An agent opening its merchant through the Trader_ID and trader_id extras does not get
		// the password entry.
		awaitFrames(() -> "便民超市".equals(textOf(a, R.id.edit_nick_name)));
		assertFalse(shownText(a).contains("修改密码"));
	}

	@Test
	public void incomeIsListedAndSettlementShowsInTheLogWithItsState() {
		Sj_Income_Activity income = start(Sj_Income_Activity.class);
		final ListView list = (ListView) income.findViewById(R.id.loadView);
		// Two income rows, with header and footer not counted.
		awaitFrames(() -> rows(list) == 2);
		click(income, R.id.tx_go_getMoney);
		assertEquals(Settle_Cash_activity.class.getName(),
				shadowOf(income).getNextStartedActivity().getComponent().getClassName());

		Settle_Cash_activity a = start(Settle_Cash_activity.class);
		assertShows(a, "可结算：50.00元");
		assertShows(a, "结算账户：未设置");
		type(a, R.id.edit_bill, "10");
		click(a, R.id.tx_post);
		// Posting before a settlement account is set is refused.
		assertToasted("请先设置结算账户");
		type(a, R.id.edit_name, "张三");
		type(a, R.id.edit_account, "zs@example.com");
		click(a, R.id.tx_set_account);
		assertShows(a, "结算账户：支付宝 zs@example.com 张三");
		type(a, R.id.edit_bill, "1000");
		click(a, R.id.tx_post);
		// 1000 is more than the 50.00 available.
		assertToasted("可结算金额不足");
		type(a, R.id.edit_bill, "10");
		click(a, R.id.tx_post);
		// 10 taken from 50.00 leaves 40.00, and the new entry shows as +10.00 under review.
		assertShows(a, "可结算：40.00元");
		assertShows(a, "+10.00");
		assertTrue(shownText(a).contains("审核中"));

		Settle_money_activity money = start(Settle_money_activity.class);
		// The settlement screen lists the amount just posted.
		assertTrue(shownText(money).contains("10.00元"));
	}

	@Test
	public void withdrawalLowersTheBalanceAndNeedsAnAccount() {
		WithDrawMoneyActivity a = start(WithDrawMoneyActivity.class);
		assertShows(a, "可用余额： 20.00元");
		assertTrue(shownText(a).contains("支付宝"));
		click(a, R.id.tx_post);
		assertEquals("提现金额不能未空", lastToast());
		type(a, R.id.tx_withdraw_sel, "5");
		click(a, R.id.tx_post);
		assertToasted("提现申请已提交");
		// 20.00 minus the 5 withdrawn leaves 15.00.
		assertShows(a, "可用余额： 15.00元");

		// A different phone, whose account has no balance and no withdrawal account.
		uc.phone = "13800000002";
		WithDrawMoneyActivity none = start(WithDrawMoneyActivity.class);
		assertShows(none, "可用余额： 0.00元");
		type(none, R.id.tx_withdraw_sel, "5");
		click(none, R.id.tx_post);
		assertEquals("未设置提现账户", lastToast());
	}

	@Test
	public void couponSettingsAreSavedAndShowBack() {
		Coupon_Srtting_activity a = start(Coupon_Srtting_activity.class);
		final EditText title = (EditText) a.findViewById(R.id.edit_title);
		awaitFrames(() -> "满30减5".equals(title.getText().toString()));
		title.setText("");
		click(a, R.id.ok);
		assertEquals("请设置优惠券标题", lastToast());
		title.setText("满50&减10"); // an & in the text stays in it
		type(a, R.id.edit_cash_num, "10");
		click(a, R.id.ok);
		// The screen finishes once the save has gone through.
		awaitFrames(a::isFinishing);

		Coupon_Srtting_activity again = start(Coupon_Srtting_activity.class);
		// Reopening shows the saved title, still containing its &, and the saved amount.
		awaitFrames(() -> "满50&减10".equals(textOf(again, R.id.edit_title)));
		assertEquals("10", textOf(again, R.id.edit_cash_num));
		type(again, R.id.edit_title, "满30减5"); // as data.json has it, for the other areas
		type(again, R.id.edit_cash_num, "5");
		click(again, R.id.ok);
		awaitFrames(again::isFinishing);
	}

	@Test
	public void aClaimedCouponIsIssuedAndCheckingItOffMovesIt() {
		MyCoupon_ManagerActivity a = start(MyCoupon_ManagerActivity.class);
		final ListView issued = (ListView) a.findViewById(R.id.list_issued);
		// One issued coupon is waiting to be checked off.
		awaitFrames(() -> rows(issued) == 1);
		assertShows(a, "用户：13800000001");
		type(a, R.id.edit_number, "999999");
		click(a, R.id.tx_cancel);
		// An unknown number leaves the coupon issued.
		assertToasted("没有可核销的优惠券");
		type(a, R.id.edit_number, "100001");
		click(a, R.id.tx_cancel);
		// Checking the coupon off by its number moves it out of the issued list and into the used
		// list.
		awaitFrames(() -> rows(issued) == 0);
		assertShows(a, "已核销1张");
		click(a, R.id.tx_used);
		final ListView used = (ListView) a.findViewById(R.id.my_Listview);
		awaitFrames(() -> rows(used) == 1);
		assertShows(a, "用户：13800000001");
	}

	@Test
	public void marqueeTextAndHotlineAreSavedPerAccount() {
		// isText set to true opens the marquee-text form. Without it the screen shows the hotline
		// form used below.
		SetMsgActivity a = start(SetMsgActivity.class, new Intent().putExtra("isText", true));
		final EditText txt = (EditText) a.findViewById(R.id.edit_sj_text);
		awaitFrames(() -> "新店开业，全场九折".equals(txt.getText().toString()));
		txt.setText("周末八折");
		click(a, R.id.tx_Post_allMsg);
		awaitFrames(a::isFinishing);
		SetMsgActivity again = start(SetMsgActivity.class, new Intent().putExtra("isText", true));
		awaitFrames(() -> "周末八折".equals(textOf(again, R.id.edit_sj_text)));

		// The hotline is set while logged in as the agent.
		login(true, "dl001", "");
		SetMsgActivity line = start(SetMsgActivity.class);
		click(line, R.id.tx_Post_allMsg);
		assertEquals("热线电话不能为空", lastToast());
		type(line, R.id.edit_host_line, "4001234567");
		click(line, R.id.tx_Post_allMsg);
		awaitFrames(line::isFinishing);
		SetMsgActivity back = start(SetMsgActivity.class);
		awaitFrames(() -> "4001234567".equals(textOf(back, R.id.edit_host_line)));
	}

	@Test
	public void anAgentEditsAMerchant() throws Exception {
		login(true, "dl001", "");
		DL_SJListBean.DataBean bean = new Gson().fromJson("{\"id\":\"2\",\"login_name\":\"sj002\",\"phone\":\"13900000002\","
				+ "\"cate_name\":\"超市\",\"commission\":\"8\",\"cms_appid\":\"\",\"cms_appkey\":\"\"}", DL_SJListBean.DataBean.class);
		Edit_SJMsg_Activty a = start(Edit_SJMsg_Activty.class, new Intent().putExtra("DataBean", bean));
		click(a, R.id.ok);
		// An empty AppId is refused before anything is sent.
		assertEquals("AppId不能为空", lastToast());
		type(a, R.id.edit_tb_appId, "app1");
		type(a, R.id.edit_tb_appKey, "key1");
		click(a, R.id.ok);
		awaitFrames(a::isFinishing);
		assertEquals(2, shadowOf(a).getResultCode());
		// Reads the merchant back from the server: phone and commission are unchanged, and the
		// AppId is the new one.
		JSONObject t = reply((app, l) -> app.geteditTrader("dl001", "2", l, null)).getJSONObject("data");
		assertEquals("13900000002", t.getString("phone"));
		assertEquals("app1", t.getString("cms_appid"));
		assertEquals("8", t.getString("commission"));
	}

	@Test
	public void incomeLoadsUntilTheNextPageHasCome() {
		Sj_Income_Activity income = start(Sj_Income_Activity.class);
		LoadListView list = income.findViewById(R.id.loadView);
		awaitFrames(() -> rows(list) == 2);
		scrollToEnd(list);
		assertTrue(loading(list)); // no second page is asked for meanwhile
		await(() -> !loading(list));
		// The extra page added no rows.
		assertEquals(2, rows(list));
	}

	@Test
	public void withdrawalButtonWaitsForTheReply() {
		WithDrawMoneyActivity a = start(WithDrawMoneyActivity.class);
		assertShows(a, "可用余额： ");
		type(a, R.id.tx_withdraw_sel, "0.5");
		click(a, R.id.tx_post);
		assertFalse(a.findViewById(R.id.tx_post).isEnabled()); // a second tap sends nothing
		assertToasted("低于最小提现金额");
		// The button is enabled again once the refusal has come.
		assertTrue(a.findViewById(R.id.tx_post).isEnabled());
	}

	@Test
	public void aStartAfterTheEndClearsTheEnd() {
		Coupon_Srtting_activity a = start(Coupon_Srtting_activity.class);
		awaitFrames(() -> "满30减5".equals(textOf(a, R.id.edit_title)));
		// Start is today and end is in 10 days. A start 20 days out then falls after the end,
		// which clears the end, so saving asks for it.
		pickDay(a, R.id.edit_start_time, 0);
		pickDay(a, R.id.edit_end_time, 10);
		pickDay(a, R.id.edit_start_time, 20);
		click(a, R.id.ok);
		assertEquals("请设置优惠券终止有效期", lastToast());
	}

	/** Picks the day that many days from today in the field's date dialog. */
	private static void pickDay(Activity a, int field, int days) {
		click(a, field);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.add rolls over into the next month or year as needed.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the positive button has closed the dialog.
		await(() -> !d.isShowing());
	}
}
