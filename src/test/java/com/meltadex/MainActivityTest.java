/*
 * Robolectric tests of MainActivity that use the Start helpers: a saved user must come back after
 * App restarts and must trigger the config call, and the bottom bar must drive the ViewPager.
 */
package com.meltadex;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.meltadex.activity.MainActivity;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** A user saved once is read back by the next start, whose getConfig call then brings that user's settings. */
	@Test
	public void startReadsBackTheSavedUserAndTheirCallSettings() {
		UserConfig config = UserConfig.instance();
		config.phone = "13800000002";
		config.password = "654321";
		config.saveUserConfig(RuntimeEnvironment.getApplication());
		// The fields are blanked in memory, so the asserts below can only pass if App.onCreate
		// reads the saved values back.
		config.phone = "";
		config.password = "";
		((App) RuntimeEnvironment.getApplication()).onCreate();
		assertEquals("13800000002", config.phone);
		assertEquals("654321", config.password);

		// Both flags are preset to values that the config reply is expected to overwrite, so the
		// wait below can tell when that reply has landed.
		Api.Call_set = true;
		Api.allow_num = "";
		MainActivity main = start(MainActivity.class);
		await(() -> "5".equals(Api.allow_num));
		assertFalse(Api.Call_set);

		String screen = screenText(main);
		for (String tab : new String[] { "拨号", "返利", "发现", "更多", "测试菜单" }) {
			assertTrue(tab, screen.contains(tab));
		}
		// After start the pager is on index 2, and the third bottom button is selected.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.main_fragment)).getCurrentItem());
		assertTrue(main.findViewById(R.id.menu_bottom_3).isSelected());
	}

	/** The bottom bar switches the pager; the dialer tab opens index 0. */
	@Test
	public void bottomBarSwitchesTabs() {
		MainActivity main = start(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_fragment);
		click(main, R.id.menu_bottom_4);
		assertEquals(3, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.menu_bottom_4).isSelected());
		assertFalse(main.findViewById(R.id.menu_bottom_3).isSelected());
		click(main, R.id.menu_bottom_1);
		assertEquals(0, pager.getCurrentItem());
	}
}
