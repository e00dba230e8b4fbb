package com.meltadex.news;

import static com.meltadex.Start.await;
import static com.meltadex.Start.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import com.meltadex.ui.LoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * News (the list and the news API's tabs), green beans to cash, its log and its Alipay account, against
 * stubs/server (users 13800000001 and 13800000003 of data.json; the server issues code 246810).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void newsListLoadsMoreAndARowOpensItsPage() {
		News_Activity news = Robolectric.setupActivity(News_Activity.class);
		LoadListView list = news.findViewById(R.id.load_List_view);
		await(() -> list.getAdapter().getCount() == 10);
		assertTrue(screenText(news).contains("便民服务中心搬迁新址"));
		// scrolled to the bottom: the next page joins the rows
		list.onScroll(list, 0, list.getCount(), list.getCount());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> list.getAdapter().getCount() == 12);
		list.performItemClick(null, 11, 11);
		Intent web = shadowOf(news).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.newsserver.example/news/1.html", web.getStringExtra("url"));
	}

	@Test
	public void newsTabsShowTheirTypeAndARowOpensNewWebActivity() {
		News_Tab_Activity tabs = Robolectric.setupActivity(News_Tab_Activity.class);
		await(() -> screenText(tabs).contains("新一代芯片发布"));
		((ViewPager) tabs.findViewById(R.id.view_pager)).setCurrentItem(2, false);
		await(() -> screenText(tabs).contains("多国代表出席气候会议"));
		ListView list = null;
		for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
			if ("guoji".equals(f.getArguments().getString("Code"))) {
				list = f.getView().findViewById(R.id.news_list);
			}
		}
		assertEquals(2, list.getCount());
		list.performItemClick(null, 0, 0);
		Intent web = shadowOf(tabs).getNextStartedActivity();
		assertEquals(NewWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://news.example/toutiao/3.html", web.getStringExtra("url"));
	}

	@Test
	public void newsApiRefusingTheKeyShowsItsReason() {
		String key = Configure.news_app_key;
		Configure.news_app_key = "wrong";
		try {
			Robolectric.setupActivity(News_Tab_Activity.class);
			await(() -> "KEY错误!".equals(toast()));
		} finally {
			Configure.news_app_key = key;
		}
	}

	@Test
	public void depositSpendsBeansAndShowsInTheLog() {
		UserConfig.instance().phone = "13800000003";
		UserConfig.instance().gold = "5.00";
		Green_Beans_Activity beans = Robolectric.setupActivity(Green_Beans_Activity.class);
		await(() -> screenText(beans).contains("wangwu@example.com") && screenText(beans).contains("1000绿豆")
				&& screenText(beans).contains("兑换比例"));
		assertTrue(screenText(beans).contains("兑换比例 100:10"));
		assertEquals("0.50", text(beans, R.id.dh_money));
		beans.findViewById(R.id.tx_log).performClick();
		Intent log = shadowOf(beans).getNextStartedActivity();
		AdapterView<?> grid = beans.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame binds the rows anew
		assertTrue(grid.getChildAt(2).findViewById(R.id.tx_bean_num).isSelected());
		assertFalse(grid.getChildAt(0).findViewById(R.id.tx_bean_num).isSelected());
		beans.findViewById(R.id.tx_ok).performClick();
		await(() -> "绿豆不足".equals(toast()));
		assertFalse(beans.isFinishing());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		beans.findViewById(R.id.tx_ok).performClick();
		await(() -> "提现申请已提交".equals(toast()) && beans.isFinishing());

		assertEquals(TX_Log_Activity.class.getName(), log.getComponent().getClassName());
		TX_Log_Activity txLog = Robolectric.buildActivity(TX_Log_Activity.class, log).setup().get();
		await(() -> screenText(txLog).contains("-0.50"));
		String shown = screenText(txLog);
		assertTrue(shown, shown.indexOf("-0.50\n待审核") < shown.indexOf("-1.00\n审核通过"));
	}

	@Test
	public void accountSetWithTheTextCodeShowsBackOnGreenBeans() {
		UserConfig.instance().phone = "13800000001";
		ActivityController<Green_Beans_Activity> controller = Robolectric.buildActivity(Green_Beans_Activity.class).setup();
		Green_Beans_Activity beans = controller.get();
		await(() -> screenText(beans).contains("1000绿豆"));
		beans.findViewById(R.id.tx_ok).performClick();
		assertEquals("真实姓名不能为空", toast());

		beans.findViewById(R.id.bean_edit).performClick();
		Intent intent = shadowOf(beans).getNextStartedActivity();
		Set_ZFB_Activity zfb = Robolectric.buildActivity(Set_ZFB_Activity.class, intent).setup().get();
		assertEquals("13800000001", text(zfb, R.id.edit_phone));
		type(zfb, R.id.edit_name, "张三");
		zfb.findViewById(R.id.tx_ok).performClick();
		assertEquals("请输入支付宝账号", toast());
		type(zfb, R.id.edit_account, "zhangsan@example.com");
		type(zfb, R.id.edit_code, "111111");
		zfb.findViewById(R.id.tx_ok).performClick();
		await(() -> "验证码错误".equals(toast()));

		zfb.findViewById(R.id.get_Code).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_phone)).setText("246810");
		dialog.findViewById(R.id.tx_send).performClick();
		await(() -> !dialog.isShowing());
		assertFalse(zfb.findViewById(R.id.get_Code).isClickable());
		type(zfb, R.id.edit_code, "246810");
		zfb.findViewById(R.id.tx_ok).performClick();
		await(() -> "设置成功".equals(toast()));

		controller.pause().resume();
		await(() -> "zhangsan@example.com".equals(text(beans, R.id.real_account)));
		assertEquals("张三", text(beans, R.id.real_name));
	}

	private static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
