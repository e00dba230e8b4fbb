/*
 * Tests the merchant screens end to end: category lists and their sort orders, a shop's page,
 * goods and coupon, the merchant application with photos and a place, and paying a merchant after
 * a scanned code. The @Before method puts the user at one shop's position, so distances and the
 * nearest-first order are predictable. names() reads the list back as shop names and skips rows
 * that are not shops. Some checks go past the screens and call the server directly through reply()
 * to confirm what it stored, such as an issued coupon or a new merchant's login. scan() goes
 * through the test menu with the code typed into its dialog and returns the payment screen, or
 * null when none was started.
 */
package com.meltadex.merchants;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.meltadex.R;
import com.meltadex.activity.MainActivity;
import com.meltadex.activity.MyImage_showActivity;
import com.meltadex.activity.New_Cropper_Activity;
import com.meltadex.activity.Pay_Acivity;
import com.meltadex.activity.Pay_Way_Activity;
import com.meltadex.activity.SJ_Apply_Activity;
import com.meltadex.activity.SJ_DatilInfo_Activity;
import com.meltadex.activity.SJ_Goods_Detial_Activity;
import com.meltadex.activity.Sj_Meua_ListActivity;
import com.meltadex.activity.Tengxun_MapActivity;
import com.meltadex.activity.Tengxun_SJMapActivity;
import com.meltadex.entity.AllNearSjBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.fragment.TestFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Merchants for users against stubs/server (美食: 老街面馆 hot 120, 粤式茶餐厅 hot 100, 川味小馆 hot 80 with a coupon). */
@RunWith(RobolectricTestRunner.class)
public class MerchantsTest {
	/**
	 * The shared singleton, so changes to phone and position here are seen by every screen the
	 * test starts.
	 */
	private final UserConfig uc = UserConfig.instance();

	@Before
	public void user() {
		uc.phone = "13800000001";
		// lat and lnt are read together as the user's position; placing the user on 川味小馆 makes its
		// distance 0.0km and puts it first when sorted by distance.
		uc.lat = 22.53f; // at 川味小馆
		uc.lnt = 113.94f;
	}

	/** The merchants' names as the list holds them. */
	private static List<String> names(Sj_Meua_ListActivity a) {
		ListAdapter adapter = ((ListView) a.findViewById(R.id.loadView)).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// The list can hold rows that are not shops, such as a load-more footer; only shop
			// rows are counted, which keeps size checks like == 3 exact.
			if (item instanceof AllNearSjBean.DataBean) {
				names.add(((AllNearSjBean.DataBean) item).getNick_name());
			}
		}
		return names;
	}

	@Test
	public void aCategoryListsItsMerchantsByPopularityDistanceOrCouponAndOpensAShop() {
		Sj_Meua_ListActivity a = start(Sj_Meua_ListActivity.class, new Intent().putExtra("SJ_CODE", "美食"));
		assertShows(a, "美食");
		// Waits on frames rather than plain time, since the list fills after the reply has been
		// bound.
		awaitFrames(() -> names(a).size() == 3);
		// The default order is by popularity: 120, 100 then 80.
		assertEquals(List.of("老街面馆", "粤式茶餐厅", "川味小馆"), names(a));
		assertShows(a, "人气: 120");
		click(a, R.id.tx_sj_locat);
		// Sorting by distance puts 川味小馆 first (0.0km), then the other two.
		awaitFrames(() -> names(a).size() == 3 && names(a).get(0).equals("川味小馆"));
		assertEquals(List.of("川味小馆", "老街面馆", "粤式茶餐厅"), names(a));
		assertShows(a, "0.0km");
		// Called directly as scrolling to the bottom would; all three shops fit in the first page,
		// so the next page is empty and the list keeps its 3 rows.
		a.onLoad(); // the next page is past the last merchant
		assertToasted("没有更多商家了");
		assertEquals(3, names(a).size());
		click(a, R.id.tx_sj_coupon);
		// The coupon sort lists only shops with a coupon, so 粤式茶餐厅 drops out.
		awaitFrames(() -> !names(a).isEmpty() && names(a).get(0).equals("川味小馆"));
		assertFalse(names(a).contains("粤式茶餐厅"));
		assertShows(a, "满50减8");
		ListView list = (ListView) a.findViewById(R.id.loadView);
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SJ_DatilInfo_Activity.class.getName(), next.getComponent().getClassName());
		// The shop is opened by its id as a string, here 3 for 川味小馆.
		assertEquals("3", next.getStringExtra("SjId"));
	}

	@Test
	public void aCategoryWithoutMerchantsSaysSo() {
		start(Sj_Meua_ListActivity.class, new Intent().putExtra("SJ_CODE", "无此分类"));
		assertToasted("该分类暂无商家");
	}

	@Test
	public void theShopShowsItsGoodsAndItsCouponIsClaimedOnceAndIssuedToTheMerchant() {
		// A phone no other test claims this coupon with, so the first claim here succeeds.
		uc.phone = "13800000002";
		SJ_DatilInfo_Activity a = start(SJ_DatilInfo_Activity.class, new Intent().putExtra("SjId", "3"));
		assertShows(a, "川味小馆");
		assertShows(a, "水煮鱼");
		assertShows(a, "电话:  0755-88880003");
		assertShows(a, "0.0km");
		click(a, R.id.lin_locat);
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(Tengxun_SJMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(22.53f, map.getFloatExtra("lat", 0), 0.001);
		// The click only shows the terms; nothing is claimed until the dialog's OK is pressed.
		click(a, R.id.coupon_get); // the terms come first
		Dialog terms = ShadowDialog.getLatestDialog();
		assertShows(terms.getWindow().getDecorView(), "有效期2024-01-01至2030-12-31");
		terms.getWindow().getDecorView().findViewById(R.id.dialog_ok).performClick();
		assertToasted("领取成功");
		click(a, R.id.coupon_get);
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.dialog_ok).performClick();
		// A second claim by the same phone is refused.
		assertToasted("您已领取过该优惠券");
		// Asks the server directly, as the merchant's side would, so the claim is checked where it
		// is stored and not only on screen.
		JSONObject issued = reply((app, l) -> app.couponList("sj003", 0, 1, 20, l, null));
		assertTrue(issued.toString(), issued.toString().contains("13800000002"));
	}

	@Test
	public void aShopWithoutCouponHidesTheRow() {
		SJ_DatilInfo_Activity a = start(SJ_DatilInfo_Activity.class, new Intent().putExtra("SjId", "4"));
		assertShows(a, "粤式茶餐厅");
		// Without a coupon the whole coupon row is hidden rather than shown empty.
		assertEquals(View.GONE, a.findViewById(R.id.coupon_isShow).getVisibility());
	}

	@Test
	public void aGoodsOfTheShopShowsWithTheShopsNewestGoods() {
		SJ_DatilInfo_Activity shop = start(SJ_DatilInfo_Activity.class, new Intent().putExtra("SjId", "3"));
		assertShows(shop, "水煮鱼");
		ListView goods = (ListView) shop.findViewById(R.id.my_Listview);
		goods.performItemClick(null, 0, 0);
		Intent next = shadowOf(shop).getNextStartedActivity();
		assertEquals(SJ_Goods_Detial_Activity.class.getName(), next.getComponent().getClassName());
		SJ_Goods_Detial_Activity a = start(SJ_Goods_Detial_Activity.class, next);
		assertShows(a, "水煮鱼");
		assertShows(a, "¥58");
		assertShows(a, "36人已购买");
		click(a, R.id.tx_more_picture); // 查看图文详情: a row for each of the goods' pictures
		// Laid out so that the list really builds its rows; the child count then matches the
		// adapter's, one row for the goods' one picture.
		ListView pictures = layOut((ListView) a.findViewById(R.id.xq_listview));
		assertEquals(1, pictures.getAdapter().getCount());
		assertEquals(1, pictures.getChildCount());
		ListView tj = (ListView) a.findViewById(R.id.tj_listview);
		// The shop's other goods load after the goods itself, so the test waits for both of them.
		awaitFrames(() -> tj.getAdapter() != null && tj.getAdapter().getCount() == 2);
		// The trailing line break limits the match to the row text, so the title of the shown
		// goods does not count.
		assertShows(tj, "麻婆豆腐\n"); // newest first
		assertTrue(shownText(tj).indexOf("麻婆豆腐") < shownText(tj).indexOf("水煮鱼"));
		// Picking a goods from this list reloads the same screen rather than starting a new one.
		tj.performItemClick(null, 0, 0); // shows that goods in place
		assertEquals("麻婆豆腐", textOf(a, R.id.tx_title));
	}

	@Test
	public void anApplicationWithPhotosAndPlaceBecomesAMerchantThatLogsIn() throws Exception {
		uc.phone = "13800000002";
		SJ_Apply_Activity a = start(SJ_Apply_Activity.class);
		// Before any typing, the ratio field shows the lowest allowed value, 5%.
		assertShows(a, "5%"); // the lowest ratio
		ShadowActivity sa = shadowOf(a);
		// a photo from the gallery, cropped, uploaded
		GridView grid = (GridView) a.findViewById(R.id.img_gridview);
		// Item 0 of the grid is the add slot; it opens a dialog of photo sources, whose first
		// entry is the gallery.
		grid.performItemClick(null, 0, 0);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mmalert_items)).getChildAt(0).performClick();
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = File.createTempFile("shop", ".png");
		// A real PNG is copied in, because the upload and the byte check at the end read its
		// contents.
		Files.copy(Paths.get("stubs/server/img/sj_1.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals(New_Cropper_Activity.class.getName(), crop.getComponent().getClassName());
		// The cropper receives the picked file's own path.
		assertEquals(photo.getPath(), crop.getStringExtra("img_url"));
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("logo_url", photo.getPath()));
		// One photo plus the add slot makes 2 items; a second photo makes 3.
		awaitFrames(() -> grid.getAdapter().getCount() == 2);
		// a second one, then deleted in the viewer
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("logo_url", photo.getPath()));
		awaitFrames(() -> grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, 1, 1);
		Intent show = sa.getNextStartedActivityForResult().intent;
		assertEquals(MyImage_showActivity.class.getName(), show.getComponent().getClassName());
		// The viewer's answer removes a photo, taking the grid back from 3 items to 2.
		sa.receiveResult(show, Activity.RESULT_OK, new Intent().putExtra("data", 2));
		assertEquals(2, grid.getAdapter().getCount());
		// the place
		click(a, R.id.rel_locat);
		Intent place = sa.getNextStartedActivityForResult().intent;
		assertEquals(Tengxun_MapActivity.class.getName(), place.getComponent().getClassName());
		sa.receiveResult(place, Activity.RESULT_OK, new Intent().putExtra("lat", 22.56f).putExtra("lnt", 114.06f)
				.putExtra("sheng", "广东省").putExtra("shi", "深圳市").putExtra("addr", "福华路8号"));
		assertShows(a, "福华路8号");
		// the form: a missing name first
		type(a, R.id.edit_sj_pwd, "abc123");
		type(a, R.id.edit_sj_pwd_ok, "abc123");
		click(a, R.id.tx_Post_allMsg);
		// With passwords typed but no name, the name is the first thing checked.
		assertToasted("请输入商家名称");
		type(a, R.id.edit_sj_nick_name, "新开花店");
		click(a, R.id.sj_type);
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tx_ok).performClick(); // its second category
		assertShows(a, "超市");
		type(a, R.id.edit_bl, "3");
		click(a, R.id.tx_Post_allMsg);
		// 3 is below 5; the ratio must lie between 5 and 100, and 12 is accepted.
		assertToasted("商家优惠比例应在5%到100%之间");
		type(a, R.id.edit_bl, "12");
		click(a, R.id.tx_Post_allMsg);
		assertToasted("申请成功");
		click(a, R.id.tx_Post_allMsg);
		// The phone is the key: a second application from the same account is refused.
		assertToasted("该账号已申请过商家");
		// its account logs in as Shangjia_LoginActivity does, and users find it in its category
		assertEquals(0, reply((app, l) -> app.TraderLogin("13800000002", "wrong1", l, null)).getInt("code"));
		JSONObject login = reply((app, l) -> app.TraderLogin("13800000002", "abc123", l, null));
		assertEquals(1, login.getInt("code"));
		try (java.io.InputStream pic = new java.net.URL(login.getJSONObject("data").getJSONArray("pic").getString(0)).openStream()) {
			// Byte 1 of every PNG file is 'P' in its fixed signature, so reading it back shows the
			// stored photo is a PNG as uploaded.
			assertEquals('P', pic.readAllBytes()[1]); // the uploaded photo is served
		}
		// The user moves to the new shop's place, so it becomes the nearest in its category.
		uc.lat = 22.56f;
		uc.lnt = 114.06f;
		Sj_Meua_ListActivity list = start(Sj_Meua_ListActivity.class, new Intent().putExtra("SJ_CODE", "超市"));
		awaitFrames(() -> names(list).contains("新开花店")); // listed in its category
		click(list, R.id.tx_sj_locat);
		// the nearest first, and only this category's (the centre's tests may move another shop into it)
		awaitFrames(() -> names(list).size() >= 2 && names(list).get(0).equals("新开花店"));
		assertTrue(names(list).contains("便民超市"));
		assertFalse(names(list).contains("老街面馆"));
	}

	/** 测试菜单 → 扫码付款 with the code's text typed in place of the camera: the payment screen it starts, if any. */
	private static Pay_Acivity scan(MainActivity main, String code) {
		click(main, R.id.menu_bottom_5);
		View menu = findFragment(main, TestFragment.class).getView();
		awaitFrames(() -> findByText(menu, "扫码付款") != null);
		// Drains the intents that starting MainActivity queued, so that the one read after the
		// scan can only come from the scan.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the start itself opened
		}
		clickText(menu, "扫码付款");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's handling reaches the activity through the looper, so nothing has
		// started until it is idled.
		shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the looper
		Intent next = shadowOf(main).getNextStartedActivity();
		// Null when the code started no screen, as for a blank code.
		return next == null ? null : start(Pay_Acivity.class, next);
	}

	@Test
	public void payingAMerchantDeductsTheCouponShareAndOpensThePaymentUnpaid() {
		String qr = "{\"trader_name\":\"川味小馆\",\"login_name\":\"sj003\",\"trader_id\":\"3\",\"phone\":\"13900000003\"}";
		MainActivity main = start(MainActivity.class);
		// A blank code opens no payment screen.
		assertNull(scan(main, " "));
		Pay_Acivity a = scan(main, qr);
		assertShows(a, "川味小馆");
		// 10% is this merchant's coupon ratio and 20.00 is what remains on the user's coupons.
		assertShows(a, "10%");
		assertShows(a, "剩余20.00优惠券");
		click(a, R.id.tx_pay_money);
		assertToasted("请输入支付金额");
		type(a, R.id.edit_maney, "50");
		// 50 less 10% is 45.00, which is what the order is created for.
		assertShows(a, "45.00");
		click(a, R.id.tx_pay_money);
		assertToasted("订单已生成");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Pay_Way_Activity.class.getName(), next.getComponent().getClassName());
		Bundle bundle = next.getBundleExtra("bundle");
		assertEquals("45.00", bundle.getString("cash"));
		assertEquals("向商家付款", bundle.getString("body"));
		// The order id starts with S; the payment screen gets amount, description and id in one
		// bundle.
		assertTrue(bundle.getString("gid").startsWith("S"));
	}

	@Test
	public void aMerchantWithoutCouponRatioIsPaidInFull() {
		String qr = "{\"trader_name\":\"粤式茶餐厅\",\"login_name\":\"sj004\",\"trader_id\":\"4\"}";
		Pay_Acivity a = start(Pay_Acivity.class, new Intent().putExtra("scanResult", qr));
		assertShows(a, "剩余20.00优惠券");
		// With no ratio the deduction row is hidden and the full typed amount is paid.
		assertEquals(View.GONE, a.findViewById(R.id.rel_dk).getVisibility());
		type(a, R.id.edit_maney, "50");
		click(a, R.id.tx_pay_money);
		assertToasted("订单已生成");
		assertEquals("50.00", shadowOf(a).getNextStartedActivity().getBundleExtra("bundle").getString("cash"));
	}

	@Test
	public void theAmountShowsAsTypedWithoutDeductionOrWhenOnlyAPoint() {
		String qr = "{\"trader_name\":\"川味小馆\",\"login_name\":\"sj003\",\"trader_id\":\"3\",\"phone\":\"13900000003\"}";
		Pay_Acivity a = start(Pay_Acivity.class, new Intent().putExtra("scanResult", qr));
		assertShows(a, "10%");
		assertShows(a, "剩余20.00优惠券");
		type(a, R.id.edit_maney, ".");
		// A lone point cannot be parsed, so it is shown as typed instead of being computed.
		assertEquals(".", textOf(a, R.id.tx_pay_num));
		type(a, R.id.edit_maney, "50");
		assertEquals("45.00", textOf(a, R.id.tx_pay_num));
		// Turning the deduction off shows the amount as typed, without two decimals.
		click(a, R.id.img_sel); // no deduction
		type(a, R.id.edit_maney, "60");
		assertEquals("60", textOf(a, R.id.tx_pay_num));
	}

	@Test
	public void aCollectedGoodsIsStillCollectedWhenOpenedAgain() {
		SJ_DatilInfo_Activity shop = start(SJ_DatilInfo_Activity.class, new Intent().putExtra("SjId", "3"));
		assertShows(shop, "水煮鱼");
		((ListView) shop.findViewById(R.id.my_Listview)).performItemClick(null, 0, 0);
		Intent goods = shadowOf(shop).getNextStartedActivity();
		SJ_Goods_Detial_Activity a = start(SJ_Goods_Detial_Activity.class, goods);
		click(a, R.id.img_collect);
		// The collect state is stored, so a new screen from the same intent shows it again.
		assertEquals("已收藏", textOf(a, R.id.tx_collect));
		a.finish();
		assertEquals("已收藏", textOf(start(SJ_Goods_Detial_Activity.class, goods), R.id.tx_collect));
	}

	@Test
	public void aPhotoFromACameraThatAnswersWithoutAUriIsCropped() throws Exception {
		// FileProvider keeps each authority's folders in a static cache; an earlier test's app had other folders
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		SJ_Apply_Activity a = start(SJ_Apply_Activity.class);
		ShadowActivity sa = shadowOf(a);
		((GridView) a.findViewById(R.id.img_gridview)).performItemClick(null, 0, 0);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mmalert_items)).getChildAt(1).performClick(); // 拍照
		Intent camera = sa.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answers with an empty intent, without data or URI.
		sa.receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals(New_Cropper_Activity.class.getName(), crop.getComponent().getClassName());
		// The cropper still gets a .jpg path, so the photo is found without the result's URI.
		assertTrue(crop.getStringExtra("img_url").endsWith(".jpg"));
	}
}
