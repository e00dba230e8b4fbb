package com.meltadex.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.Start;
import com.meltadex.activity.AllCommodyDitalActivity;
import com.meltadex.activity.MainActivity;
import com.meltadex.activity.SuperSearch_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: text on the clipboard offers a search of the coupon goods when the app comes to the front. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardSearchTest {

	private static void copy(String text) {
		((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("", text));
	}

	@Test
	public void copiedGoodsNameIsSearchedAndOpensTheGoods() {
		copy("连衣裙");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("连衣裙", ((TextView) dialog.findViewById(R.id.dialog_text_about)).getText().toString());
		dialog.findViewById(R.id.dialog_ok).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SuperSearch_Activity.class.getName(), next.getComponent().getClassName());

		SuperSearch_Activity search = Robolectric.buildActivity(SuperSearch_Activity.class, next).setup().get();
		assertTrue(Start.await(() -> Start.screenText(search).contains("碎花雪纺连衣裙\n淘宝价 \n¥77.3\n可抵扣 ¥10\n6518 人已买")));
		((GridView) search.findViewById(R.id.all_commody_grid)).performItemClick(null, 0, 0);
		AllCommodyDitalActivity dital = Robolectric.buildActivity(AllCommodyDitalActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		assertTrue(Start.screenText(dital).contains("碎花雪纺连衣裙\n原价 ¥77.3"));
	}

	@Test
	public void theSameTextIsOfferedOnlyOnce() {
		copy("连衣裙");
		Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_ok) != null).count());
	}

	@Test
	public void emptyClipboardStartsWithoutOffer() {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void linkFindsItsGoodsAndUnknownTextIsToldSo() {
		SuperSearch_Activity search = Robolectric.buildActivity(SuperSearch_Activity.class, new Intent().putExtra("code",
				"https://item.example/item.htm?spm=a1z10.1&id=560000015838&ns=1")).setup().get();
		assertTrue(Start.await(() -> Start.screenText(search).contains("高腰阔腿牛仔裤")));
		Robolectric.buildActivity(SuperSearch_Activity.class, new Intent().putExtra("code", "不存在的商品")).setup();
		assertTrue(Start.await(() -> "没有找到相关商品".equals(ShadowToast.getTextOfLatestToast())));
	}
}
