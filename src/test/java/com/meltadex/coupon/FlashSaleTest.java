/*
 * Robolectric tests of the flash sale screen. The pager should show six slots of four hours each,
 * with the slot holding the current hour selected. A good in the open slot should lead to a detail
 * screen whose coupon button starts another activity. A good marked as not yet open should show a
 * toast and start nothing. The Start helpers launch the activities and wait on the main looper.
 */
package com.meltadex.coupon;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.meltadex.R;
import com.meltadex.activity.AllCommodyDitalActivity;
import com.meltadex.activity.DDQ_Goods_Activity;
import com.meltadex.entity.DDQiangBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Job 3: the flash sale by time slot (slots at 00, 04, ... 20 in data.json), the current slot selected. */
@RunWith(RobolectricTestRunner.class)
public class FlashSaleTest {

	@Test
	public void currentSlotIsSelectedAndItsGoodsOpenWithTheirCoupon() {
		// Each slot is four hours wide, so integer division of the hour gives the page index. At
		// 14:00, 14 / 4 is 3.
		int slot = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 4;
		DDQ_Goods_Activity ddq = start(DDQ_Goods_Activity.class, openFromHome("咚咚抢"));
		ViewPager pager = (ViewPager) ddq.findViewById(R.id.DDQ_viewPage);
		// The adapter is set only once the slot data has arrived, so the test waits before reading
		// the count.
		await(() -> pager.getAdapter() != null);
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(slot, pager.getCurrentItem());
		// slot * 4 gives back the slot's starting hour, zero-padded by %02d. For example, slot 3
		// yields "12".
		assertEquals(String.format("%02d ：00\n抢购中", slot * 4), pager.getAdapter().getPageTitle(slot));
		await(() -> screenText(ddq).contains("立即抢购"));

		// A click on row 0 of the visible page's list starts the detail activity. The test reads
		// that intent and launches it by hand.
		visibleList(ddq).performItemClick(null, 0, 0);
		Intent next = shadowOf(ddq).getNextStartedActivity();
		// An isQuan value of 1 marks a good in an open slot; the last test passes 2 for a slot not
		// yet open.
		assertEquals(1, next.getIntExtra("isQuan", 0));
		AllCommodyDitalActivity dital = start(AllCommodyDitalActivity.class, next);
		assertTrue(screenText(dital).contains(((DDQiangBean) next.getSerializableExtra("ddQbean")).getD_title()));
		click(dital, R.id.tx_get_quan);
		await(() -> shadowOf(dital).peekNextStartedActivity() != null);
	}

	/**
	 * Returns the list of the fragment whose user-visible hint is set and whose view exists, which
	 * is the page the pager shows. If no fragment qualifies it returns null, and the caller's next
	 * call on the result then throws.
	 */
	private static ListView visibleList(DDQ_Goods_Activity ddq) {
		for (android.support.v4.app.Fragment f : ddq.getSupportFragmentManager().getFragments()) {
			if (f.getUserVisibleHint() && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.list_view);
			}
		}
		return null;
	}

	@Test
	public void otherSlotLoadsItsOwnGoods() {
		// Picks any slot other than the current one: 1 when the current slot is 0, otherwise 0.
		int other = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 4 == 0 ? 1 : 0;
		DDQ_Goods_Activity ddq = start(DDQ_Goods_Activity.class);
		ViewPager pager = (ViewPager) ddq.findViewById(R.id.DDQ_viewPage);
		await(() -> pager.getAdapter() != null);
		pager.setCurrentItem(other, false);
		await(() -> visibleList(ddq).getAdapter().getCount() == 2);
	}

	@Test
	public void goodsOfASlotNotYetOpenGetNoCoupon() {
		// Only id and d_title are filled in; every other field keeps Gson's default.
		DDQiangBean bean = new com.google.gson.Gson().fromJson("{\"id\":\"11\",\"d_title\":\"复古格子西装外套\"}", DDQiangBean.class);
		AllCommodyDitalActivity dital = start(AllCommodyDitalActivity.class, new Intent().putExtra("ddQbean", bean).putExtra("isQuan", 2));
		assertTrue(screenText(dital).contains("未开抢"));
		click(dital, R.id.tx_get_quan);
		// Half a second lets the toast from the click be posted before lastToast reads it.
		idleFor(500);
		assertEquals("还未到抢购时间", lastToast());
		assertEquals(null, shadowOf(dital).getNextStartedActivity());
	}
}
