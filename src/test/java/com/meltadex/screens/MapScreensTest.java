/*
 * Tests three map screens by the text their map view shows and the extras they return. The shop
 * map shows a place sent as float coordinates. The point picker returns the place picked from its
 * list, and the address picker refuses to confirm until a place is picked.
 */
package com.meltadex.screens;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.meltadex.R;
import com.meltadex.activity.Map_SelActivity;
import com.meltadex.activity.Tengxun_MapActivity;
import com.meltadex.activity.Tengxun_SJMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

	@Test
	public void shopMapShowsThePlaceSent() {
		Activity map = start(Tengxun_SJMapActivity.class, new Intent()
				.putExtra("lnt", 113.93f).putExtra("lat", 22.54f).putExtra("locat", "深圳市南山区老街面馆"));
		String shown = textOf(map, R.id.map_view);
		assertTrue(shown, shown.contains("深圳市南山区老街面馆 22.540001,113.930000"));
	}

	@Test
	public void pointPickerReturnsThePickedPlace() {
		Tengxun_MapActivity map = start(Tengxun_MapActivity.class, new Intent().putExtra("getData", true));
		ListView list = (ListView) map.findViewById(R.id.listView);
		int row = 0;
		// Rows are maps with a title key, so the place is found by title instead of by position.
		while (!"王府井百货大楼".equals(((java.util.Map<?, ?>) list.getItemAtPosition(row)).get("title"))) {
			row++;
		}
		shadowOf(list).performItemClick(row);
		String shown = textOf(map, R.id.map_view);
		assertTrue(shown, shown.contains("王府井百货大楼 39.914902,116.410896"));
		click(map, R.id.tx_ok);

		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		Intent result = shadowOf(map).getResultIntent();
		// A delta of 0 demands exactly the float values 39.9149f and 116.4109f.
		assertEquals(39.9149f, result.getFloatExtra("lat", 0), 0);
		assertEquals(116.4109f, result.getFloatExtra("lnt", 0), 0);
		assertEquals("北京市", result.getStringExtra("sheng"));
		assertEquals("北京市东城区王府井大街255号", result.getStringExtra("addr"));
	}

	@Test
	public void addressPickerAsksForAPickThenReturnsIt() {
		Map_SelActivity sel = start(Map_SelActivity.class);
		// Confirming with no pick must toast and leave the screen running.
		click(sel, R.id.tx_ok);
		assertEquals("请先选择地址", lastToast());
		assertTrue(!sel.isFinishing());

		ListView list = (ListView) sel.findViewById(R.id.listView);
		assertEquals(2, list.getCount()); // the places at the fix's address
		// Row 1 is returned as strings: the address under code, and lat and lnt as text.
		shadowOf(list).performItemClick(1);
		click(sel, R.id.tx_ok);
		Intent result = shadowOf(sel).getResultIntent();
		assertEquals("北京市东城区东长安街33号", result.getStringExtra("code"));
		assertEquals("39.9092", result.getStringExtra("lat"));
		assertEquals("116.4076", result.getStringExtra("lnt"));
	}
}
