package com.meltadex.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.Start;
import com.meltadex.activity.AllCommodyDitalActivity;
import com.meltadex.activity.MainActivity;
import com.meltadex.activity.MeuaGoods_Activity;
import com.meltadex.activity.QuanLinkActivity;
import com.meltadex.adapter.SuperSearch_Adapter;
import com.meltadex.entity.CommodyList;
import com.meltadex.entity.TBbean;
import com.meltadex.fragment.TB_AllFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 1: coupon goods by category (MeuaGoods_Activity with a TB_AllFragment per category). */
@RunWith(RobolectricTestRunner.class)
public class CouponGoodsTest {

	private MeuaGoods_Activity open(String... cates) {
		ArrayList<TBbean> list = new ArrayList<>();
		for (int i = 0; i < cates.length; i += 2) {
			list.add(new Gson().fromJson("{\"id\":\"" + cates[i] + "\",\"cate_name\":\"" + cates[i + 1] + "\"}", TBbean.class));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeuaGoods_Activity.class)
				.putExtra("page", 0).putParcelableArrayListExtra("listTb", list);
		return Robolectric.buildActivity(MeuaGoods_Activity.class, intent).setup().get();
	}

	/** Starts the app and taps the entry of the home tab (FoundFragment) with that text; gives the screen it starts. */
	static Intent fromHome(String text) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View[] entry = new View[1];
		assertTrue(Start.await(() -> (entry[0] = find(main.getWindow().getDecorView(), text)) != null));
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the start itself opened
		}
		entry[0].performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static View find(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static GridView grid(MeuaGoods_Activity activity, String cate) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof TB_AllFragment && cate.equals(f.getArguments().getString("TBId"))) {
				return (GridView) f.getView().findViewById(R.id.gridview);
			}
		}
		return null;
	}

	private static ArrayList<CommodyList.Data> goods(GridView grid) {
		ArrayList<CommodyList.Data> list = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			list.add((CommodyList.Data) grid.getAdapter().getItem(i));
		}
		return list;
	}

	@Test
	public void categoryGoodsOpenTheirDetailAndCouponLink() {
		Intent entry = fromHome("领券商品");
		assertEquals(3, entry.getParcelableArrayListExtra("listTb").size());
		MeuaGoods_Activity meua = Robolectric.buildActivity(MeuaGoods_Activity.class, entry).setup().get();
		assertTrue(Start.await(() -> Start.screenText(meua).contains("碎花雪纺连衣裙")));
		GridView grid = grid(meua, "1");
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(meua).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("gid"));

		AllCommodyDitalActivity dital = Robolectric.buildActivity(AllCommodyDitalActivity.class, next).setup().get();
		assertTrue(Start.await(() -> Start.screenText(dital).contains("碎花雪纺连衣裙\n原价 ¥77.3\n可抵扣 ¥10\n6518 人已买")));
		dital.findViewById(R.id.tx_get_quan).performClick();
		assertTrue(Start.await(() -> shadowOf(dital).peekNextStartedActivity() != null));
		Intent quan = shadowOf(dital).getNextStartedActivity();
		assertEquals(QuanLinkActivity.class.getName(), quan.getComponent().getClassName());
		assertEquals("http://shop-api.example/img/quan.html?id=560000007919", quan.getStringExtra("goodsid"));
	}

	@Test
	public void eachSortOrderReordersTheCategory() {
		MeuaGoods_Activity meua = open("1", "女装");
		assertTrue(Start.await(() -> grid(meua, "1") != null && grid(meua, "1").getAdapter().getCount() >= 10));
		check(meua, R.id.tx_top, "sales", true);
		check(meua, R.id.tx_price, "price", false);
		check(meua, R.id.tx_price, "price", true);
		check(meua, R.id.rel_offer, "quan", true);
		check(meua, R.id.rel_offer, "quan", false);
	}

	/** After the click, the goods shown are sorted by the field, biggest first when descending. */
	private void check(MeuaGoods_Activity meua, int sortView, String field, boolean descending) {
		meua.findViewById(sortView).performClick();
		Start.idleFor(600);
		ArrayList<CommodyList.Data> list = goods(grid(meua, "1"));
		assertTrue(list.size() >= 10);
		for (int i = 1; i < list.size(); i++) {
			double a = value(list.get(i - 1), field), b = value(list.get(i), field);
			assertTrue(field + " " + a + " " + b, descending ? a >= b : a <= b);
		}
	}

	private static double value(CommodyList.Data d, String field) {
		return Double.parseDouble(field.equals("sales") ? d.getSales_num() : field.equals("price") ? d.getOrg_Price() : d.getQuan_price());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageOnce() {
		MeuaGoods_Activity meua = open("1", "女装");
		assertTrue(Start.await(() -> grid(meua, "1") != null && grid(meua, "1").getAdapter().getCount() >= 10));
		GridView grid = grid(meua, "1");
		grid.setSelection(grid.getAdapter().getCount() - 1);
		assertTrue(Start.await(() -> grid.getAdapter().getCount() == 12));
		grid.setSelection(11);
		Start.idleFor(600);
		assertEquals(12, grid.getAdapter().getCount());
	}

	@Test
	public void changingTabShowsThatCategoryInPopularOrder() {
		MeuaGoods_Activity meua = open("1", "女装", "2", "美食");
		assertTrue(Start.await(() -> grid(meua, "1") != null && grid(meua, "1").getAdapter().getCount() > 0));
		meua.findViewById(R.id.tx_top).performClick();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) meua.findViewById(R.id.get_record_tab)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		assertTrue(Start.await(() -> grid(meua, "2") != null && grid(meua, "2").getAdapter().getCount() == 3));
		assertEquals("坚果大礼包1500克", goods(grid(meua, "2")).get(0).getD_title());
		assertEquals("手工黑糖麻花", goods(grid(meua, "2")).get(1).getD_title());
		assertEquals(meua.getResources().getColor(R.color.main_app_color), ((TextView) meua.findViewById(R.id.tx_pople)).getCurrentTextColor());
	}

	@Test
	public void unknownCategoryTellsTheUser() {
		open("99", "旧分类");
		assertTrue(Start.await(() -> "分类不存在".equals(ShadowToast.getTextOfLatestToast())));
	}
}
