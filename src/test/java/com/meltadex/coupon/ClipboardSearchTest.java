/*
 * Tests the clipboard offer on MainActivity and the search screen it leads to. Copied text appears
 * in a dialog; confirming it starts SuperSearch_Activity, and the first result there opens the
 * goods detail. The other tests check that one copied text is offered only once across a pause and
 * resume, that an empty clipboard shows no dialog, and that a search passed in the "code" extra
 * finds goods from an item link or toasts for unknown text.
 */
package com.meltadex.coupon;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.activity.AllCommodyDitalActivity;
import com.meltadex.activity.MainActivity;
import com.meltadex.activity.SuperSearch_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: text on the clipboard offers a search of the coupon goods when the app comes to the front. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardSearchTest {

	@Test
	public void copiedGoodsNameIsSearchedAndOpensTheGoods() {
		copyToClipboard("连衣裙");
		MainActivity main = start(MainActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("连衣裙", ((TextView) dialog.findViewById(R.id.dialog_text_about)).getText().toString());
		dialog.findViewById(R.id.dialog_ok).performClick();
		SuperSearch_Activity search = startNext(main, SuperSearch_Activity.class);
		await(() -> screenText(search).contains("碎花雪纺连衣裙\n淘宝价 \n¥77.3\n可抵扣 ¥10\n6518 人已买"));
		((GridView) search.findViewById(R.id.all_commody_grid)).performItemClick(null, 0, 0);
		AllCommodyDitalActivity dital = startNext(search, AllCommodyDitalActivity.class);
		assertTrue(screenText(dital).contains("碎花雪纺连衣裙\n原价 ¥77.3"));
	}

	@Test
	public void theSameTextIsOfferedOnlyOnce() {
		copyToClipboard("连衣裙");
		// Pausing and resuming the same activity brings it to the front a second time. Only
		// dialogs that have a dialog_ok button are counted, and that count must stay at 1.
		Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_ok) != null).count());
	}

	@Test
	public void emptyClipboardStartsWithoutOffer() {
		start(MainActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void linkFindsItsGoodsAndUnknownTextIsToldSo() {
		// Passes a full item link as the search text, and the screen must then show 高腰阔腿牛仔裤.
		SuperSearch_Activity search = start(SuperSearch_Activity.class, new Intent().putExtra("code",
				"https://item.example/item.htm?spm=a1z10.1&id=560000015838&ns=1"));
		await(() -> screenText(search).contains("高腰阔腿牛仔裤"));
		start(SuperSearch_Activity.class, new Intent().putExtra("code", "不存在的商品"));
		assertToasted("没有找到相关商品");
	}
}
