package com.meltadex.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.Start;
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
import com.meltadex.entity.Configure;
import com.meltadex.entity.DL_SJListBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.MD5;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The merchant and agent centre against stubs/server (merchants sj001, sj002, agent dl001 of data.json). */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {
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

	private static boolean await(BooleanSupplier condition) {
		return Start.awaitFrames(condition);
	}

	private static String text(View v) {
		return Start.shownText(v);
	}

	private static String text(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	private static boolean shows(Activity a, String s) {
		return await(() -> text(a).contains(s));
	}

	private static boolean toasted(String s) {
		return await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The rows of a list, without its header and footer views. */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	private static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** A reply of the app's own call, made through AppActionImpl as the screens make it. */
	private static JSONObject reply(java.util.function.BiConsumer<AppActionImpl, com.android.volley.Response.Listener<JSONObject>> call) {
		AtomicReference<JSONObject> r = new AtomicReference<>();
		call.accept(new AppActionImpl(RuntimeEnvironment.getApplication()), r::set);
		assertTrue(await(() -> r.get() != null));
		return r.get();
	}

	@Test
	public void changedPasswordWorksAtTheNextLoginAndTheOldOneIsRefused() throws Exception {
		login(false, "sj002", "2");
		SJ_RePwd_Activity a = start(SJ_RePwd_Activity.class);
		a.findViewById(R.id.shangjia_repwd).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_pwd, "777888");
		a.findViewById(R.id.shangjia_repwd).performClick();
		assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("777888", uc.SJpwd);
		assertEquals(0, reply((app, l) -> app.TraderLogin("sj002", "123456", l, null)).getInt("code"));
		JSONObject ok = reply((app, l) -> app.TraderLogin("sj002", "777888", l, null));
		assertEquals(1, ok.getInt("code"));
		assertEquals("2", ok.getJSONObject("data").getString("trader_id"));
	}

	@Test
	public void agentsLogInApartFromMerchants() throws Exception {
		JSONObject agent = reply((app, l) -> app.AgentLogin("dl001", "123456", l, null));
		assertEquals(1, agent.getInt("code"));
		assertEquals("1", agent.getJSONObject("data").getString("agent_id"));
		assertEquals(0, reply((app, l) -> app.TraderLogin("dl001", "123456", l, null)).getInt("code"));
		assertEquals(0, reply((app, l) -> app.AgentLogin("dl001", "wrong", l, null)).getInt("code"));
	}

	@Test
	public void qrCodeIsAnImageOfTheMerchant() throws Exception {
		start(Sj_QR_CodeActivity.class);
		String url = "http://app.merchant-api.example/api/Trader/getTraderCode?login_name=sj001&sign="
				+ MD5.toMD5("getTraderCode" + "sj001" + Configure.sign_key);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			assertEquals("image/png", c.getContentType());
			Bitmap qr = BitmapFactory.decodeStream(in);
			assertEquals(300, qr.getWidth());
		}
	}

	@Test
	public void merchantInfoIsEditedAndAPictureDeleted() {
		login(false, "sj002", "2");
		SJ_MessageDetil_Activity a = start(SJ_MessageDetil_Activity.class);
		final LinearLayout pics = (LinearLayout) a.findViewById(R.id.lin_pics);
		assertTrue(await(() -> pics.getChildCount() == 1));
		assertEquals("便民超市", ((EditText) a.findViewById(R.id.edit_nick_name)).getText().toString());
		type(a, R.id.edit_nick_name, "");
		a.findViewById(R.id.tx_save).performClick();
		assertEquals("商家名称不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_nick_name, "便民超市");
		type(a, R.id.edit_time, "00:00-24:00");
		a.findViewById(R.id.tx_save).performClick();
		assertTrue(toasted("保存成功"));
		pics.getChildAt(0).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(await(() -> pics.getChildCount() == 0));

		SJ_MessageDetil_Activity again = start(SJ_MessageDetil_Activity.class);
		final EditText time = (EditText) again.findViewById(R.id.edit_time);
		assertTrue(await(() -> "00:00-24:00".equals(time.getText().toString())));
		assertTrue(text(again).contains("修改密码"));
		time.setText("07:00-23:00"); // as data.json has it, for the other areas
		again.findViewById(R.id.tx_save).performClick();
		assertTrue(toasted("保存成功"));
	}

	@Test
	public void anAgentSeesItsMerchantWithoutTheOwnersEntries() {
		login(true, "dl001", "");
		SJ_MessageDetil_Activity a = start(SJ_MessageDetil_Activity.class,
				new Intent().putExtra("Trader_ID", "sj002").putExtra("trader_id", "2"));
		assertTrue(await(() -> "便民超市".equals(((EditText) a.findViewById(R.id.edit_nick_name)).getText().toString())));
		assertFalse(text(a).contains("修改密码"));
	}

	@Test
	public void incomeIsListedAndSettlementShowsInTheLogWithItsState() {
		Sj_Income_Activity income = start(Sj_Income_Activity.class);
		final ListView list = (ListView) income.findViewById(R.id.loadView);
		assertTrue(await(() -> rows(list) == 2));
		income.findViewById(R.id.tx_go_getMoney).performClick();
		assertEquals(Settle_Cash_activity.class.getName(),
				shadowOf(income).getNextStartedActivity().getComponent().getClassName());

		Settle_Cash_activity a = start(Settle_Cash_activity.class);
		assertTrue(shows(a, "可结算：50.00元"));
		assertTrue(shows(a, "结算账户：未设置"));
		type(a, R.id.edit_bill, "10");
		a.findViewById(R.id.tx_post).performClick();
		assertTrue(toasted("请先设置结算账户"));
		type(a, R.id.edit_name, "张三");
		type(a, R.id.edit_account, "zs@example.com");
		a.findViewById(R.id.tx_set_account).performClick();
		assertTrue(shows(a, "结算账户：支付宝 zs@example.com 张三"));
		type(a, R.id.edit_bill, "1000");
		a.findViewById(R.id.tx_post).performClick();
		assertTrue(toasted("可结算金额不足"));
		type(a, R.id.edit_bill, "10");
		a.findViewById(R.id.tx_post).performClick();
		assertTrue(shows(a, "可结算：40.00元"));
		assertTrue(shows(a, "+10.00"));
		assertTrue(text(a).contains("审核中"));

		Settle_money_activity money = start(Settle_money_activity.class);
		assertTrue(text(money).contains("10.00元"));
	}

	@Test
	public void withdrawalLowersTheBalanceAndNeedsAnAccount() {
		WithDrawMoneyActivity a = start(WithDrawMoneyActivity.class);
		assertTrue(shows(a, "可用余额： 20.00元"));
		assertTrue(text(a).contains("支付宝"));
		a.findViewById(R.id.tx_post).performClick();
		assertEquals("提现金额不能未空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.tx_withdraw_sel, "5");
		a.findViewById(R.id.tx_post).performClick();
		assertTrue(toasted("提现申请已提交"));
		assertTrue(shows(a, "可用余额： 15.00元"));

		uc.phone = "13800000002";
		WithDrawMoneyActivity none = start(WithDrawMoneyActivity.class);
		assertTrue(shows(none, "可用余额： 0.00元"));
		type(none, R.id.tx_withdraw_sel, "5");
		none.findViewById(R.id.tx_post).performClick();
		assertEquals("未设置提现账户", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void couponSettingsAreSavedAndShowBack() {
		Coupon_Srtting_activity a = start(Coupon_Srtting_activity.class);
		final EditText title = (EditText) a.findViewById(R.id.edit_title);
		assertTrue(await(() -> "满30减5".equals(title.getText().toString())));
		title.setText("");
		a.findViewById(R.id.ok).performClick();
		assertEquals("请设置优惠券标题", ShadowToast.getTextOfLatestToast());
		title.setText("满50减10");
		type(a, R.id.edit_cash_num, "10");
		a.findViewById(R.id.ok).performClick();
		assertTrue(await(a::isFinishing));

		Coupon_Srtting_activity again = start(Coupon_Srtting_activity.class);
		assertTrue(await(() -> "满50减10".equals(((EditText) again.findViewById(R.id.edit_title)).getText().toString())));
		assertEquals("10", ((EditText) again.findViewById(R.id.edit_cash_num)).getText().toString());
		type(again, R.id.edit_title, "满30减5"); // as data.json has it, for the other areas
		type(again, R.id.edit_cash_num, "5");
		again.findViewById(R.id.ok).performClick();
		assertTrue(await(again::isFinishing));
	}

	@Test
	public void aClaimedCouponIsIssuedAndCheckingItOffMovesIt() {
		MyCoupon_ManagerActivity a = start(MyCoupon_ManagerActivity.class);
		final ListView issued = (ListView) a.findViewById(R.id.list_issued);
		assertTrue(await(() -> rows(issued) == 1));
		assertTrue(shows(a, "用户：13800000001"));
		type(a, R.id.edit_number, "999999");
		a.findViewById(R.id.tx_cancel).performClick();
		assertTrue(toasted("没有可核销的优惠券"));
		type(a, R.id.edit_number, "100001");
		a.findViewById(R.id.tx_cancel).performClick();
		assertTrue(await(() -> rows(issued) == 0));
		assertTrue(shows(a, "已核销1张"));
		a.findViewById(R.id.tx_used).performClick();
		final ListView used = (ListView) a.findViewById(R.id.my_Listview);
		assertTrue(await(() -> rows(used) == 1));
		assertTrue(shows(a, "用户：13800000001"));
	}

	@Test
	public void marqueeTextAndHotlineAreSavedPerAccount() {
		SetMsgActivity a = start(SetMsgActivity.class, new Intent().putExtra("isText", true));
		final EditText txt = (EditText) a.findViewById(R.id.edit_sj_text);
		assertTrue(await(() -> "新店开业，全场九折".equals(txt.getText().toString())));
		txt.setText("周末八折");
		a.findViewById(R.id.tx_Post_allMsg).performClick();
		assertTrue(await(a::isFinishing));
		SetMsgActivity again = start(SetMsgActivity.class, new Intent().putExtra("isText", true));
		assertTrue(await(() -> "周末八折".equals(((EditText) again.findViewById(R.id.edit_sj_text)).getText().toString())));

		login(true, "dl001", "");
		SetMsgActivity line = start(SetMsgActivity.class);
		line.findViewById(R.id.tx_Post_allMsg).performClick();
		assertEquals("热线电话不能为空", ShadowToast.getTextOfLatestToast());
		type(line, R.id.edit_host_line, "4001234567");
		line.findViewById(R.id.tx_Post_allMsg).performClick();
		assertTrue(await(line::isFinishing));
		SetMsgActivity back = start(SetMsgActivity.class);
		assertTrue(await(() -> "4001234567".equals(((EditText) back.findViewById(R.id.edit_host_line)).getText().toString())));
	}

	@Test
	public void anAgentEditsAMerchant() throws Exception {
		login(true, "dl001", "");
		DL_SJListBean.DataBean bean = new Gson().fromJson("{\"id\":\"2\",\"login_name\":\"sj002\",\"phone\":\"13900000002\","
				+ "\"cate_name\":\"超市\",\"commission\":\"8\",\"cms_appid\":\"\",\"cms_appkey\":\"\"}", DL_SJListBean.DataBean.class);
		Edit_SJMsg_Activty a = start(Edit_SJMsg_Activty.class, new Intent().putExtra("DataBean", bean));
		a.findViewById(R.id.ok).performClick();
		assertEquals("AppId不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_tb_appId, "app1");
		type(a, R.id.edit_tb_appKey, "key1");
		a.findViewById(R.id.ok).performClick();
		assertTrue(await(a::isFinishing));
		assertEquals(2, shadowOf(a).getResultCode());
		JSONObject t = reply((app, l) -> app.geteditTrader("dl001", "2", l, null)).getJSONObject("data");
		assertEquals("13900000002", t.getString("phone"));
		assertEquals("app1", t.getString("cms_appid"));
		assertEquals("8", t.getString("commission"));
	}
}
