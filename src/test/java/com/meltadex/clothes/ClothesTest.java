/*
 * Drives the clothes-recycling screens under Robolectric while logged in as both a user and an
 * agent, and checks the toasts, result codes and list rows that each step produces. The apply
 * helper files an order through the user's list and form, then hands the form's result code 2 back
 * to the list. The row, rowView and agentList helpers find that order again by its unique contact
 * name, either in the user's list or in the agent's nested fragment lists. The process and
 * userState helpers move the order through the agent's detail screen and read back the state the
 * user sees. Each test builds on the order it created, so the steps within a test must run in the
 * order shown.
 */
package com.meltadex.clothes;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.activity.Award_Log_Activity;
import com.meltadex.activity.ClothesOrder_Acrivity;
import com.meltadex.activity.Clothes_Activity;
import com.meltadex.activity.Clothes_ApplyActivity;
import com.meltadex.activity.Clothes_DLOrderActivity;
import com.meltadex.activity.DL_ClothesRecycle_Activity;
import com.meltadex.activity.Fees_Log_Activity;
import com.meltadex.activity.Map_SelActivity;
import com.meltadex.entity.Award_Bean;
import com.meltadex.entity.Clothes_Bean;
import com.meltadex.entity.UserConfig;
import com.meltadex.fragment.DL_Clothes_Fragment;
import com.meltadex.fragment.DL_Clothes_Fragment_Wj;
import com.meltadex.fragment.DL_Clothes_Fragment_Yj;
import com.meltadex.fragment.NewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Clothes recycling: the user's pick-up orders, the agent's processing of them, and their logs. */
@RunWith(RobolectricTestRunner.class)
public class ClothesTest {

	/**
	 * Runs before each test so that every screen sees both a user login and an agent login on the
	 * object that UserConfig.instance() returns. A single test can then switch between user
	 * screens and agent screens without logging in again.
	 */
	@Before
	public void login() {
		UserConfig user = UserConfig.instance();
		user.phone = "13800000001"; // as the login screen sets them
		user.uid = "1";
		user.SJlogin_name = "dl001"; // as the agent login sets it
		user.IsDL = true;
	}

	/**
	 * Advances the main looper's clock by one second, which is past the 600 ms delay. Delayed
	 * finishes and result codes are then in place before the test reads them.
	 */
	private static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screens finish 600 ms after a reply
	}

	/**
	 * Clears the recorded toasts first, so the wait can only end on a toast raised by this click
	 * and not by an earlier one. Returns that toast's text.
	 */
	private static String toastAfter(View click) {
		ShadowToast.reset();
		click.performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		return lastToast();
	}

	/** The row of the list whose order has the contact name, once it is shown. */
	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) { // the adapter's live rows, not the laid out ones
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Clothes_Bean.DataBean && name.equals(((Clothes_Bean.DataBean) item).getRealname())) {
				return i;
			}
		}
		// Returns -1 when no row matches. Callers use this both to wait for a row to appear (>= 0)
		// and to confirm that it has gone (< 0).
		return -1;
	}

	/**
	 * Waits for the named row, lays the list out so child views exist, then turns the adapter
	 * position into a child index. For example, row 7 with position 5 first visible is child 2.
	 */
	private static View rowView(ListView list, String name) {
		await(() -> row(list, name) >= 0);
		layOut(list);
		return list.getChildAt(row(list, name) - list.getFirstVisiblePosition());
	}

	/** Job 1 through the user's screens: the order list, then the form, answered with a new order. */
	private static String apply(Clothes_Activity orders, String name) {
		click(orders, R.id.tx_recover);
		Clothes_ApplyActivity form = startNext(orders, Clothes_ApplyActivity.class);
		type(form, R.id.edit_name, name);
		type(form, R.id.edit_phonenum, "13700000000");
		type(form, R.id.edit_locat, "深圳市南山区科技园");
		type(form, R.id.edit_weight, "4");
		await(() -> { // the categories come from the server
			click(form, R.id.tx_cate);
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		// Accepts the category dialog without changing its choice. The assertion below expects the
		// choice it leaves behind to be 鞋子.
		ShadowDialog.getLatestDialog().findViewById(R.id.tx_ok).performClick();
		assertEquals("鞋子", textOf(form, R.id.tx_cate));
		// Captures the toast before later() runs, so its text is still returned after the form
		// finishes.
		String msg = toastAfter(form.findViewById(R.id.tx_post));
		later();
		// The form reports success with result code 2. receiveResult delivers that code to the
		// list as its return from the form, so the list can show the new order.
		assertEquals(2, shadowOf(form).getResultCode());
		shadowOf(orders).receiveResult(new Intent(form, Clothes_ApplyActivity.class), 2, null);
		return msg;
	}

	/**
	 * Checks several things in turn: an empty form is refused with the contact-name toast, the
	 * address comes back from the map screen's "code" extra, and a weight of 4 gives the estimates
	 * 0.80元 and 8.00个. It then files an order and reads its row.
	 */
	@Test
	public void applyForAPickUp() {
		Clothes_Activity orders = start(Clothes_Activity.class);
		click(orders, R.id.tx_recover);
		Clothes_ApplyActivity form = startNext(orders, Clothes_ApplyActivity.class);
		assertEquals("请输入联系人名", toastAfter(form.findViewById(R.id.tx_post)));

		// the address comes from the map screen; the estimate from the price and the rates
		click(form, R.id.tx_locat);
		Intent map = shadowOf(form).getNextStartedActivity();
		assertEquals(Map_SelActivity.class.getName(), map.getComponent().getClassName());
		shadowOf(form).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("code", "深圳市南山区科技园"));
		assertEquals("深圳市南山区科技园", textOf(form, R.id.edit_locat));
		TextView weight = form.findViewById(R.id.edit_weight);
		// Sets the weight inside the retry loop because the estimate appears only once the price
		// and rates have loaded. Setting the text again on each try gives the screen a fresh
		// change to compute from.
		await(() -> {
			weight.setText("4");
			return "0.80元".equals(textOf(form, R.id.tx_price_1));
		});
		assertEquals("8.00个", textOf(form, R.id.tx_price_2));

		// nanoTime makes the contact name unique across runs and tests, so lookups by name find
		// only this order.
		String name = "申请" + System.nanoTime();
		assertEquals("提交成功，等待回收员上门", apply(orders, name));
		View row = rowView(orders.findViewById(R.id.load_listview), name);
		// Joins the row's category, weight and state texts so that one assertion checks all three.
		String shown = ((TextView) row.findViewById(R.id.tx_cate)).getText() + " " + ((TextView) row.findViewById(R.id.tx_num)).getText()
				+ " " + ((TextView) row.findViewById(R.id.tx_statue)).getText();
		assertEquals("物品分类：鞋子 重量：4公斤 订单生效", shown);
	}

	/**
	 * Opens the new order's detail and deletes it, sending result code 3 back to the list. It then
	 * checks that an order already taken refuses deletion, and that the award log holds a known
	 * order number.
	 */
	@Test
	public void myOrdersShowDetailDeleteAndAwards() {
		Clothes_Activity orders = start(Clothes_Activity.class);
		String name = "删除" + System.nanoTime();
		apply(orders, name);
		ListView list = orders.findViewById(R.id.load_listview);
		rowView(list, name);
		shadowOf(list).performItemClick(row(list, name));
		ClothesOrder_Acrivity detail = startNext(orders, ClothesOrder_Acrivity.class);
		await(() -> screenText(detail).contains("4008000001"));
		assertTrue(screenText(detail).contains("生效订单\n联系人\n" + name));
		assertEquals("删除成功", toastAfter(detail.findViewById(R.id.tx_post)));
		later();
		assertEquals(3, shadowOf(detail).getResultCode());
		shadowOf(orders).receiveResult(new Intent(orders, ClothesOrder_Acrivity.class), 3, null);
		// getCount() > 0 keeps the wait from passing on a list that is merely empty while it
		// reloads.
		await(() -> list.getCount() > 0 && row(list, name) < 0);

		// an order that an agent has taken can't be deleted from its row
		View taken = rowView(list, "李四");
		assertEquals("订单正在处理，不能删除", toastAfter(taken.findViewById(R.id.tx_statue)));

		click(orders, R.id.main_log);
		Award_Log_Activity awards = startNext(orders, Award_Log_Activity.class);
		ListView log = awards.findViewById(R.id.loadView);
		// Waits for more than one entry. The loop below collects only Award_Bean.DataBean items,
		// and the joined order numbers also serve as the assertion's failure message.
		await(() -> log.getAdapter().getCount() > 1);
		String seen = "";
		for (int i = 0; i < log.getAdapter().getCount(); i++) {
			Object award = log.getAdapter().getItem(i);
			seen += award instanceof Award_Bean.DataBean ? ((Award_Bean.DataBean) award).getOrder() + " " : "";
		}
		assertTrue(seen, seen.contains("Y202402011100003"));
	}

	/**
	 * Returns the first fragment of the given type in the manager. When a key is given, that
	 * fragment's argument under the key must also equal value. A null key skips the argument
	 * check, so value may then be null.
	 */
	private static Fragment child(FragmentManager fm, Class<?> type, String key, String value) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f) && (key == null || value.equals(f.getArguments().getString(key)))) {
				return f;
			}
		}
		return null;
	}

	/** The agent's list: the open orders (Wj) or the taken ones under a state tab. */
	private static ListView agentList(DL_ClothesRecycle_Activity agent, String state) {
		// The 全部 page is the NewFragment whose "code" argument is "-1". Its child fragments hold
		// the open list (Wj) and the taken list (Yj).
		await(() -> child(agent.getSupportFragmentManager(), NewFragment.class, "code", "-1") != null);
		FragmentManager all = child(agent.getSupportFragmentManager(), NewFragment.class, "code", "-1").getChildFragmentManager();
		if (state == null) {
			return child(all, DL_Clothes_Fragment_Wj.class, null, null).getView().findViewById(R.id.load_view);
		}
		FragmentManager yj = child(all, DL_Clothes_Fragment_Yj.class, null, null).getChildFragmentManager();
		// A state tab's fragment may not exist until its pager page is reached. Moving to page
		// index 3 and idling the looper creates it before the lookup below.
		if (child(yj, DL_Clothes_Fragment.class, "state_code", state) == null) {
			((android.support.v4.view.ViewPager) child(all, DL_Clothes_Fragment_Yj.class, null, null).getView()
					.findViewById(R.id.viewPage)).setCurrentItem(3);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return child(yj, DL_Clothes_Fragment.class, "state_code", state).getView().findViewById(R.id.load_view);
	}

	/**
	 * Starts a fresh user list and returns the named order's state text, as a newly opened screen
	 * loads it.
	 */
	private static String userState(String name) {
		Clothes_Activity orders = start(Clothes_Activity.class);
		return ((TextView) rowView(orders.findViewById(R.id.load_listview), name).findViewById(R.id.tx_statue)).getText().toString();
	}

	/** The agent opens the order from the taken list and sets the state picked (none: as it is) and a weight. */
	private static String process(String name, String pick, String weight) {
		DL_ClothesRecycle_Activity agent = start(DL_ClothesRecycle_Activity.class);
		ListView taken = agentList(agent, "全部");
		rowView(taken, name);
		shadowOf(taken).performItemClick(row(taken, name));
		Clothes_DLOrderActivity order = startNext(agent, Clothes_DLOrderActivity.class);
		// When a state is given, opens the picker from the message field and selects index 0 for
		// 已收货, or 1 otherwise. The assertion then confirms the field shows the chosen text.
		if (pick != null) {
			click(order, R.id.edit_msg);
			Dialog picker = ShadowDialog.getLatestDialog();
			((com.meltadex.tools.PickerView) picker.findViewById(R.id.picker)).setSelected(pick.equals("已收货") ? 0 : 1);
			picker.findViewById(R.id.tx_ok).performClick();
			assertEquals(pick, textOf(order, R.id.edit_msg));
		}
		// Passes an empty weight through unchanged. The first process call relies on this to get
		// the missing-weight toast.
		type(order, R.id.edit_weight, weight);
		return toastAfter(order.findViewById(R.id.tx_post));
	}

	/**
	 * Follows one new order from the open list through being taken, received and audited, reading
	 * the user's state after each step. It then checks the reward log and the fee log.
	 */
	@Test
	public void agentTakesReceivesAndAuditsAnOrder() {
		String name = "代理" + System.nanoTime();
		apply(start(Clothes_Activity.class), name);

		DL_ClothesRecycle_Activity agent = start(DL_ClothesRecycle_Activity.class);
		// Once the categories have loaded, the tab strip reads 全部, 衣服 and 鞋子.
		await(() -> screenText(agent).contains("全部\n衣服\n鞋子"));
		ListView open = agentList(agent, null);
		View row = rowView(open, name);
		assertEquals("接收订单", textOf(row, R.id.tx_statue));
		assertEquals("接单成功", toastAfter(row.findViewById(R.id.tx_statue)));
		// A taken order leaves the open list, and the user's row then reads 订单已被领取.
		await(() -> row(open, name) < 0);
		assertEquals("订单已被领取", userState(name));

		assertEquals("请设置订单的实际重量", process(name, null, ""));
		assertEquals("修改成功", process(name, "已收货", "5"));
		assertEquals("收货中", userState(name));
		assertEquals("修改成功", process(name, "审核完成", "5"));
		assertEquals("订单审核中", userState(name));

		// the user's reward and the agent's fee: 5 kg × 2.00 × 0.1
		Clothes_Activity orders = start(Clothes_Activity.class);
		click(orders, R.id.main_log);
		Award_Log_Activity awards = startNext(orders, Award_Log_Activity.class);
		// Worked through: 5 × 2.00 × 0.1 = 1.00. This appears as 1.00元 in the user's awards and as
		// -1.00 against 衣物回收 5.00公斤 in the agent's fees.
		await(() -> screenText(awards).contains("1.00元\n10.00"));
		// The agent screen started earlier is still usable, and its log button opens the fee log.
		click(agent, R.id.tx_log);
		Fees_Log_Activity fees = startNext(agent, Fees_Log_Activity.class);
		await(() -> screenText(fees).contains("衣物回收 5.00公斤\n-1.00"));
	}

	/** An order taken on the 全部 page leaves the 衣服 page's waiting list when that is pulled to refresh. */
	@Test
	public void aTakenOrderLeavesTheWaitingListOfItsCategory() {
		// Creates no order of its own. It expects an open order named 张三 on both the 全部 page and
		// the 衣服 page, whose NewFragment has code "1".
		DL_ClothesRecycle_Activity agent = start(DL_ClothesRecycle_Activity.class, new Intent());
		ListView open = agentList(agent, null);
		await(() -> child(agent.getSupportFragmentManager(), NewFragment.class, "code", "1") != null);
		DL_Clothes_Fragment_Wj clothes = (DL_Clothes_Fragment_Wj) child(child(agent.getSupportFragmentManager(),
				NewFragment.class, "code", "1").getChildFragmentManager(), DL_Clothes_Fragment_Wj.class, null, null);
		ListView waiting = clothes.getView().findViewById(R.id.load_view);
		await(() -> row(waiting, "张三") >= 0);
		assertEquals("接单成功", toastAfter(rowView(open, "张三").findViewById(R.id.tx_statue)));
		// Calls onRefresh directly, as a pull would. The test treats tx_txt becoming visible as
		// the end of the reload before it checks the row.
		clothes.onRefresh();
		awaitFrames(() -> clothes.getView().findViewById(R.id.tx_txt).getVisibility() == View.VISIBLE);
		assertEquals(-1, row(waiting, "张三"));
	}

	/**
	 * Takes a new order and checks that the finished tab holds only status "5". It then gives the
	 * order back and sees it reopen, and finally checks that a received order can no longer be
	 * given back.
	 */
	@Test
	public void agentStateTabsAndCancelling() {
		String name = "取消" + System.nanoTime();
		apply(start(Clothes_Activity.class), name);
		DL_ClothesRecycle_Activity agent = start(DL_ClothesRecycle_Activity.class);
		ListView open = agentList(agent, null);
		toastAfter(rowView(open, name).findViewById(R.id.tx_statue));

		// the finished tab holds only finished orders
		agent = start(DL_ClothesRecycle_Activity.class);
		ListView done = agentList(agent, "已完成");
		await(() -> done.getCount() > 0);
		for (int i = 0; i < done.getCount(); i++) {
			// Every row on the 已完成 tab must carry status "5".
			assertEquals("5", ((Clothes_Bean.DataBean) done.getItemAtPosition(i)).getStatus());
		}

		// a taken order given back from its row returns to the open list, and the user sees it open again
		DL_ClothesRecycle_Activity again = start(DL_ClothesRecycle_Activity.class);
		ListView taken = agentList(again, "全部");
		rowView(taken, "李四"); // an order with its place: the map shows it
		shadowOf(taken).performItemClick(row(taken, "李四"));
		Clothes_DLOrderActivity seeded = startNext(again, Clothes_DLOrderActivity.class);
		// rel_locat starts the map screen, and the "lat" extra must be 22.54 to within 0.001.
		click(seeded, R.id.rel_locat);
		assertEquals(22.54f, shadowOf(seeded).getNextStartedActivity().getFloatExtra("lat", 0), 0.001);
		View row = rowView(taken, name);
		assertEquals("取消订单", textOf(row, R.id.tx_statue));
		// Giving the order back from its 取消订单 row removes it from the taken list and returns the
		// user's state to 订单生效. A fresh agent screen then shows it as open again.
		assertEquals("订单已取消", toastAfter(row.findViewById(R.id.tx_statue)));
		await(() -> row(taken, name) < 0);
		assertEquals("订单生效", userState(name));
		ListView reopened = agentList(start(DL_ClothesRecycle_Activity.class), null);
		await(() -> row(reopened, name) >= 0);

		// once received, it can't be given back
		toastAfter(rowView(reopened, name).findViewById(R.id.tx_statue));
		process(name, "已收货", "4");
		ListView received = agentList(start(DL_ClothesRecycle_Activity.class), "全部");
		assertEquals("订单已收货，不能取消", toastAfter(rowView(received, name).findViewById(R.id.tx_statue)));
		assertFalse(row(received, name) < 0);
	}
}
