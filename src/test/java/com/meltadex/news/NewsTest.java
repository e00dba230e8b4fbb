/*
 * Tests the news screens, the green-bean withdrawal and its log, and setting the Alipay account.
 * News tests check paging of the app's own list, the news API's tabs, and a refused API key, both
 * on an open screen and after its fragment is gone. The key is static, so those tests put it back
 * in a finally block. The bean tests set the user's phone first and check what the server stores
 * by reopening screens: the lowered balance, the log order, and the account shown after a resume.
 */
package com.meltadex.news;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltadex.R;
import com.meltadex.activity.Green_Beans_Activity;
import com.meltadex.activity.NewWebActivity;
import com.meltadex.activity.News_Activity;
import com.meltadex.activity.News_Tab_Activity;
import com.meltadex.activity.Set_ZFB_Activity;
import com.meltadex.activity.TX_Log_Activity;
import com.meltadex.activity.WebActivity;
import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.fragment.News_GuoJiFragment;
import com.meltadex.ui.LoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * News (the list and the news API's tabs), green beans to cash, its log and its Alipay account, against
 * stubs/server (users 13800000001 and 13800000003 of data.json; the server issues code 246810).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void newsListLoadsMoreAndARowOpensItsPage() {
		News_Activity news = start(News_Activity.class);
		LoadListView list = news.findViewById(R.id.load_List_view);
		await(() -> list.getAdapter().getCount() == 11); // 10 rows and the footer
		assertTrue(screenText(news).contains("便民服务中心搬迁新址"));
		// scrolled to the bottom: the next page joins the rows
		scrollToEnd(list);
		await(() -> list.getAdapter().getCount() == 13);
		// Position 11 is the last of the twelve rows, right before the footer, so a row of the
		// second page is opened.
		list.performItemClick(null, 11, 11);
		Intent web = shadowOf(news).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.newsserver.example/news/1.html", web.getStringExtra("url"));
	}

	@Test
	public void newsTabsShowTheirTypeAndARowOpensNewWebActivity() {
		News_Tab_Activity tabs = start(News_Tab_Activity.class);
		await(() -> screenText(tabs).contains("国际油价小幅波动")); // the headlines hold every type
		((ViewPager) tabs.findViewById(R.id.view_pager)).setCurrentItem(2, false);
		// An array so the lambda below can read a value set in the loop.
		ListView[] list = new ListView[1];
		for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
			if ("guoji".equals(f.getArguments().getString("Code"))) {
				list[0] = f.getView().findViewById(R.id.news_list);
			}
		}
		await(() -> list[0].getCount() == 2);
		list[0].performItemClick(null, 0, 0);
		Intent web = shadowOf(tabs).getNextStartedActivity();
		assertEquals(NewWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://news.example/toutiao/3.html", web.getStringExtra("url"));
	}

	@Test
	public void newsApiRefusingTheKeyShowsItsReason() {
		String key = Configure.news_app_key;
		Configure.news_app_key = "wrong";
		try {
			start(News_Tab_Activity.class);
			assertToasted("KEY错误!");
		} finally {
			// Put back in finally, because the key is static and later tests need the real one.
			Configure.news_app_key = key;
		}
	}

	/** A refusal that comes after the user left the news page does nothing. */
	@Test
	public void refusalAfterLeavingTheNewsPageDoesNotCrash() {
		String key = Configure.news_app_key;
		Configure.news_app_key = "wrong";
		try {
			FragmentActivity host = start(FragmentActivity.class);
			Fragment news = new News_GuoJiFragment();
			Bundle args = new Bundle();
			args.putString("Code", "guoji");
			news.setArguments(args);
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow(); // asks the server
			// Removed within the same looper turn, so the refused reply arrives after the fragment
			// is gone.
			host.getSupportFragmentManager().beginTransaction().remove(news).commitNow(); // left before the reply
			// Idling lets the reply arrive; the test passes as long as nothing throws.
			idleFor(2000);
		} finally {
			Configure.news_app_key = key;
		}
	}

	@Test
	public void depositSpendsBeansAndShowsInTheLog() {
		UserConfig.instance().phone = "13800000003";
		UserConfig.instance().gold = ""; // as after a restart: the screen asks the server for the balance
		Green_Beans_Activity beans = start(Green_Beans_Activity.class);
		await(() -> screenText(beans).contains("wangwu@example.com") && screenText(beans).contains("1000绿豆")
				&& screenText(beans).contains("兑换比例"));
		// The two values below agree with the ratio: 5.00 × 10 / 100 = 0.50.
		assertTrue(screenText(beans).contains("兑换比例 100:10"));
		assertEquals("5.00", textOf(beans, R.id.tx_beans));
		assertEquals("0.50", textOf(beans, R.id.dh_money));
		click(beans, R.id.tx_log);
		// The intent is kept and used later, so the log screen is only started after the
		// withdrawal.
		Intent log = nextStarted(beans, TX_Log_Activity.class);
		AdapterView<?> grid = beans.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame binds the rows anew
		assertTrue(grid.getChildAt(2).findViewById(R.id.tx_bean_num).isSelected());
		// Selecting an option moves the selection, so only one option is marked.
		assertFalse(grid.getChildAt(0).findViewById(R.id.tx_bean_num).isSelected());
		click(beans, R.id.tx_ok);
		// Option 2 asks for more beans than the user has, so the request is refused and the screen
		// stays open.
		assertToasted("绿豆不足");
		assertFalse(beans.isFinishing());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		click(beans, R.id.tx_ok);
		assertToasted("提现申请已提交");
		awaitFrames(beans::isFinishing);
		Green_Beans_Activity again = start(Green_Beans_Activity.class);
		// A new screen reads the balance from the server again; after the withdrawal it is 0.00.
		await(() -> "0.00".equals(textOf(again, R.id.tx_beans)));

		TX_Log_Activity txLog = start(TX_Log_Activity.class, log);
		await(() -> screenText(txLog).contains("-0.50"));
		String shown = screenText(txLog);
		assertTrue(shown, shown.contains("-0.50\n待审核") && shown.contains("-1.00\n审核通过"));
		// The new pending entry comes before the older approved one.
		assertTrue(shown, shown.indexOf("-0.50\n待审核") < shown.indexOf("-1.00\n审核通过"));
	}

	@Test
	public void accountSetWithTheTextCodeShowsBackOnGreenBeans() {
		UserConfig.instance().phone = "13800000001";
		// Built with a controller so the test can pause and resume the screen to reload the
		// account.
		ActivityController<Green_Beans_Activity> controller = Robolectric.buildActivity(Green_Beans_Activity.class).setup();
		Green_Beans_Activity beans = controller.get();
		await(() -> screenText(beans).contains("1000绿豆"));
		click(beans, R.id.tx_ok);
		// The name is checked before anything else, so with no account set this is the first
		// refusal.
		assertEquals("真实姓名不能为空", lastToast());

		click(beans, R.id.bean_edit);
		Set_ZFB_Activity zfb = startNext(beans, Set_ZFB_Activity.class);
		// The account form starts with the logged-in user's phone filled in.
		assertEquals("13800000001", textOf(zfb, R.id.edit_phone));
		type(zfb, R.id.edit_name, "张三");
		click(zfb, R.id.tx_ok);
		assertEquals("请输入支付宝账号", lastToast());
		type(zfb, R.id.edit_account, "zhangsan@example.com");
		type(zfb, R.id.edit_code, "111111");
		click(zfb, R.id.tx_ok);
		// A code that was never issued is refused, even with name and account filled in.
		assertToasted("验证码错误");

		click(zfb, R.id.get_Code);
		enterPictureCode("246810");
		assertFalse(zfb.findViewById(R.id.get_Code).isClickable());
		type(zfb, R.id.edit_code, "246810");
		click(zfb, R.id.tx_ok);
		assertToasted("设置成功");

		// On resume the bean screen asks for the account again and shows what was just saved.
		controller.pause().resume();
		await(() -> "zhangsan@example.com".equals(textOf(beans, R.id.real_account)));
		assertEquals("张三", textOf(beans, R.id.real_name));
	}
}
