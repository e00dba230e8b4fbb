/*
 * Checks the category goods screen, where each category is a TB_AllFragment named by its "TBId"
 * argument. The helpers find a category's grid and read its items back as CommodyList.Data. The
 * open helper builds the screen from id and name pairs turned into TBbean objects, while the first
 * test reaches it from the home entry instead. The tests follow an item to its detail and coupon
 * link, reorder by sales, page through results, switch tabs and try an unknown category.
 */
package com.meltadex.coupon;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.activity.AllCommodyDitalActivity;
import com.meltadex.activity.MeuaGoods_Activity;
import com.meltadex.activity.QuanLinkActivity;
import com.meltadex.entity.CommodyList;
import com.meltadex.entity.TBbean;
import com.meltadex.fragment.TB_AllFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Job 1: coupon goods by category (MeuaGoods_Activity with a TB_AllFragment per category). */
@RunWith(RobolectricTestRunner.class)
public class CouponGoodsTest {

	/**
	 * Takes alternating ids and names. For example, open("1", "女装", "2", "美食") makes two TBbean
	 * entries; an odd count fails on cates[i + 1]. The screen starts with page 0 and this list as
	 * its extras.
	 */
	private MeuaGoods_Activity open(String... cates) {
		ArrayList<TBbean> list = new ArrayList<>();
		for (int i = 0; i < cates.length; i += 2) {
			list.add(new Gson().fromJson("{\"id\":\"" + cates[i] + "\",\"cate_name\":\"" + cates[i + 1] + "\"}", TBbean.class));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeuaGoods_Activity.class)
				.putExtra("page", 0).putParcelableArrayListExtra("listTb", list);
		return start(MeuaGoods_Activity.class, intent);
	}

	/**
	 * Returns null until the category's fragment exists, which is why callers test it inside their
	 * waits.
	 */
	private static GridView grid(MeuaGoods_Activity activity, String cate) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof TB_AllFragment && cate.equals(f.getArguments().getString("TBId"))) {
				return (GridView) f.getView().findViewById(R.id.gridview);
			}
		}
		return null;
	}

	/**
	 * Casts every adapter item to CommodyList.Data, so an item of any other type fails the cast.
	 */
	private static ArrayList<CommodyList.Data> goods(GridView grid) {
		ArrayList<CommodyList.Data> list = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			list.add((CommodyList.Data) grid.getAdapter().getItem(i));
		}
		return list;
	}

	@Test
	public void categoryGoodsOpenTheirDetailAndCouponLink() {
		Intent entry = openFromHome("领券商品");
		// The home entry carries three categories in "listTb".
		assertEquals(3, entry.getParcelableArrayListExtra("listTb").size());
		MeuaGoods_Activity meua = start(MeuaGoods_Activity.class, entry);
		await(() -> screenText(meua).contains("碎花雪纺连衣裙"));
		GridView grid = grid(meua, "1");
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(meua).getNextStartedActivity();
		// The clicked item's id travels as "gid", and the detail screen is started from that same
		// intent.
		assertEquals("1", next.getStringExtra("gid"));

		AllCommodyDitalActivity dital = start(AllCommodyDitalActivity.class, next);
		await(() -> screenText(dital).contains("碎花雪纺连衣裙\n原价 ¥77.3\n可抵扣 ¥10\n6518 人已买"));
		click(dital, R.id.tx_get_quan);
		await(() -> shadowOf(dital).peekNextStartedActivity() != null);
		Intent quan = shadowOf(dital).getNextStartedActivity();
		assertEquals(QuanLinkActivity.class.getName(), quan.getComponent().getClassName());
		// The coupon screen receives the coupon page address, with the goods id in its query,
		// under "goodsid".
		assertEquals("http://shop-api.example/img/quan.html?id=560000007919", quan.getStringExtra("goodsid"));
	}

	@Test
	public void sortOrderReordersTheCategory() {
		MeuaGoods_Activity meua = open("1", "女装");
		await(() -> grid(meua, "1") != null && grid(meua, "1").getAdapter().getCount() == 10);
		click(meua, R.id.tx_top); // best sellers first
		await(() -> goods(grid(meua, "1")).size() == 10 && goods(grid(meua, "1")).get(0).getD_title().equals("加厚羊羔毛马甲"));
		ArrayList<CommodyList.Data> list = goods(grid(meua, "1"));
		// Each item's sales_num, parsed as a double, must be at least the next item's, so ties
		// pass.
		for (int i = 1; i < list.size(); i++) {
			assertTrue(Double.parseDouble(list.get(i - 1).getSales_num()) >= Double.parseDouble(list.get(i).getSales_num()));
		}
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageOnce() {
		MeuaGoods_Activity meua = open("1", "女装");
		await(() -> grid(meua, "1") != null && grid(meua, "1").getAdapter().getCount() == 10);
		GridView grid = grid(meua, "1");
		// Selecting index 9, the last item of the first page, brings the grid's end into view and
		// loads the second page.
		grid.setSelection(9);
		await(() -> grid.getAdapter().getCount() == 20); // the second page, a full one
		assertEquals("加厚羊羔毛马甲", goods(grid).get(10).getD_title());
		assertEquals("毛呢格纹短裙", goods(grid).get(19).getD_title());
		grid.setSelection(19); // the third page is empty
		// Waits a fixed 600 ms because nothing should change. After the empty third page, the
		// count must stay at 20, which shows the next page was loaded only once.
		idleFor(600);
		assertEquals(20, grid.getAdapter().getCount());
	}

	@Test
	public void changingTabShowsThatCategoryInPopularOrder() {
		MeuaGoods_Activity meua = open("1", "女装", "2", "美食");
		await(() -> grid(meua, "1") != null && grid(meua, "1").getAdapter().getCount() > 0);
		click(meua, R.id.tx_top);
		// The tab strip's first child holds the tabs, and tab index 1 is 美食, category "2".
		ViewGroup tabs = (ViewGroup) ((ViewGroup) meua.findViewById(R.id.get_record_tab)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		await(() -> grid(meua, "2") != null && grid(meua, "2").getAdapter().getCount() == 3);
		assertEquals("坚果大礼包1500克", goods(grid(meua, "2")).get(0).getD_title());
		assertEquals("手工黑糖麻花", goods(grid(meua, "2")).get(1).getD_title());
		// tx_pople must show the main app color after the tab change, so the popular order chosen
		// earlier carries over to the new category.
		assertEquals(meua.getResources().getColor(R.color.main_app_color), ((TextView) meua.findViewById(R.id.tx_pople)).getCurrentTextColor());
	}

	@Test
	public void unknownCategoryTellsTheUser() {
		open("99", "旧分类");
		assertToasted("分类不存在");
	}
}
