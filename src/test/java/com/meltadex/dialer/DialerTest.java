/*
 * Robolectric tests of the call-back dialer. dialerOf registers the in-memory PhoneProvider for
 * the call log and contacts, sets the user's phone, and starts MainActivity. It then waits for the
 * server's allowed-number setting and switches to the dialer tab. The tests drive the keypad,
 * contacts search, whitelist, messages, network banner and OutCallActivity, reading the started
 * activities from the shadow of main. The phone number passed in selects which server reply the
 * user gets, for example an unbound WeChat account or call-back turned off. The After hook drains
 * queued main-looper work, so late replies finish inside the test that caused them.
 */
package com.meltadex.dialer;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.activity.Attention_activity;
import com.meltadex.activity.HistoryDetailActivity;
import com.meltadex.activity.MainActivity;
import com.meltadex.activity.MyMessageActivity;
import com.meltadex.activity.OutCallActivity;
import com.meltadex.entity.UserConfig;
import com.meltadex.fragment.DialerFragment;
import com.meltadex.net.Api;
import com.meltadex.receiver.NetWorkBReceiver;
import com.meltadex.service.ContacterSyncService;
import com.meltadex.tools.ContactBean;
import com.meltadex.wxapi.WXEntryActivity;
import com.meltadex.xiaoxi.XiaoXi;
import com.meltadex.xiaoxi.dbutil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {
	/**
	 * Set by dialerOf and used by nextStarted and addContact, so every test must call dialerOf
	 * first.
	 */
	private MainActivity main;
	private DialerFragment dialer;

	/** The app started by the user, on the dialer tab, once the call settings have come in. */
	private View dialerOf(String phone) throws Exception {
		// Both authorities are served by PhoneProvider, which picks its table from the authority
		// of each URI.
		Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
		Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		UserConfig.instance().phone = phone;
		// Clearing allow_num makes the await below pass only after this test's server reply has
		// stored it again.
		Api.allow_num = "";
		copyToClipboard("");
		main = start(MainActivity.class);
		await(() -> !Api.allow_num.isEmpty());
		click(main, R.id.menu_bottom_1);
		// Runs the posted tab switch so the dialer fragment exists before findFragment looks for
		// it.
		ShadowLooper.idleMainLooper();
		dialer = findFragment(main, DialerFragment.class);
		return dialer.getView();
	}

	@After
	public void clear() {
		// Runs up to twenty seconds of queued main-looper tasks after each test, so pending
		// replies and delayed tasks finish before the next test starts.
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
	}

	private void keypad(View view, String digits) {
		AdapterView<?> keys = view.findViewById(R.id.grid_keys);
		for (char c : digits.toCharArray()) {
			// Keypad positions follow this string: '1' is position 0, '0' is 10 and '#' is 11. A
			// character not in the string gives -1.
			int pos = "123456789*0#".indexOf(c);
			keys.performItemClick(null, pos, pos);
		}
	}

	private Intent nextStarted(Class<?> cls) {
		Intent next = shadowOf(main).getNextStartedActivity();
		// Consumes started intents that have no component or target another class, and returns
		// null when none matches. An intent skipped here can't be found by a later call.
		while (next != null && (next.getComponent() == null || !cls.getName().equals(next.getComponent().getClassName()))) {
			next = shadowOf(main).getNextStartedActivity();
		}
		return next;
	}

	/**
	 * Inserts a phone row through the content resolver. The sort key sets the list order and
	 * supplies the letters that the search matches.
	 */
	private void addContact(String id, String name, String number, String sortKey) {
		ContentValues v = new ContentValues();
		v.put(Phone.CONTACT_ID, id);
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		v.put(Phone.SORT_KEY_PRIMARY, sortKey);
		main.getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	@Test
	public void keypadCallsBackAndTheCallShowsInTheHistory() throws Exception {
		View view = dialerOf("13800000001");
		// With no number entered, the call button only shows a toast.
		click(view, R.id.tx_call);
		assertEquals("请输入号码", lastToast());

		keypad(view, "13912345678");
		click(view, R.id.tx_call);
		// A lambda can't assign a local, so the one-element array holds the match. The intent must
		// be kept on the first hit, because nextStarted consumes what it reads.
		Intent[] started = new Intent[1];
		await(() -> (started[0] = nextStarted(OutCallActivity.class)) != null);
		Intent call = started[0];
		assertEquals("13912345678", call.getStringExtra("phone"));

		OutCallActivity out = start(OutCallActivity.class, call);
		TextView state = out.findViewById(R.id.call_state);
		await(() -> state.getText().toString().equals("呼叫成功,请注意接听来电"));

		// Runs pending tasks so the history list shows the call just placed.
		ShadowLooper.idleMainLooper();
		ListView history = layOut((ListView) view.findViewById(R.id.list_history));
		assertTrue(shownText(history).contains("13912345678"));
		history.getChildAt(0).findViewById(R.id.history_info).performClick();
		Intent detail = nextStarted(HistoryDetailActivity.class);
		ContactBean bean = (ContactBean) detail.getSerializableExtra("mContactBean");
		assertEquals("13912345678", bean.contactNumber);
		HistoryDetailActivity screen = start(HistoryDetailActivity.class, detail);
		assertTrue(shownText(screen).contains("呼出"));
	}

	@Test
	public void serverRefusesABadNumber() throws Exception {
		dialerOf("13800000002");
		// The number "1-2" is one the server is expected to refuse.
		Intent intent = new Intent(main, OutCallActivity.class).putExtra("name", "x").putExtra("phone", "1-2");
		OutCallActivity out = start(OutCallActivity.class, intent);
		TextView state = out.findViewById(R.id.call_state);
		await(() -> state.getText().toString().startsWith("呼叫失败"));
		assertEquals("呼叫失败\n被叫号码不正确", state.getText().toString());
	}

	@Test
	public void unboundUserIsAskedToBindWechatAndNoCallIsPlaced() throws Exception {
		View view = dialerOf("13800000003");
		keypad(view, "10086");
		click(view, R.id.tx_call);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(shownText(dialog.getWindow().getDecorView()).contains("绑定微信"));
		dialog.findViewById(R.id.tx_ok).performClick();
		assertNotNull(nextStarted(WXEntryActivity.class));
		// The WXEntryActivity match above consumed the intents before it. No OutCallActivity
		// intent remains, so no call was placed.
		assertEquals(null, nextStarted(OutCallActivity.class));
	}

	@Test
	public void bindingWechatDuringACallPlacesTheCall() throws Exception {
		View view = dialerOf("13800000004");
		keypad(view, "10086");
		click(view, R.id.tx_call);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tx_ok).performClick();
		assertNotNull(nextStarted(WXEntryActivity.class));
		// WeChat's sign-in answer, as WXEntryActivity hands it on
		LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("WX_LOGIN").putExtra("openid", "wx-openid-4"));
		Intent[] started = new Intent[1];
		await(() -> (started[0] = nextStarted(OutCallActivity.class)) != null);
		assertEquals("10086", started[0].getStringExtra("phone"));
	}

	@Test
	public void messagesOpenAnEarlierDatabaseWithOrWithoutMsg2() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Each pass builds a version 4 database, once with the msg2 column and once without, then
		// saves and reads a message through dbutil. Both layouts must end up returning msg2.
		for (String columns : new String[] { "title varchar(30),msg2 varchar(200),time varchar(30)", "title varchar(30),time varchar(30)" }) {
			app.deleteDatabase("xiaoxi.db");
			app.getDatabasePath("xiaoxi.db").getParentFile().mkdirs();
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("xiaoxi.db"), null);
			old.execSQL("create table xiaox(_id integer primary key autoincrement," + columns + ")");
			old.setVersion(4);
			old.close();
			dbutil db = new dbutil(app);
			db.save(new XiaoXi("系统通知", "回拨电话已开通", "2024-01-01 10:00:00"));
			assertEquals("回拨电话已开通", db.find().get(0).getMsg2());
		}
	}

	@Test
	public void callsGoStraightThroughWhenCallBackIsOff() throws Exception {
		View view = dialerOf("13800000002");
		// This user's reply leaves Call_set false, so the call intent is expected right after the
		// click, with no wait.
		assertFalse(Api.Call_set);
		keypad(view, "10086");
		click(view, R.id.tx_call);
		assertEquals("10086", nextStarted(OutCallActivity.class).getStringExtra("phone"));
	}

	@Test
	public void contactsAreSearchedAndCalled() throws Exception {
		View view = dialerOf("13800000002");
		addContact("1", "张三", "13700000001", "ZHANG 张 SAN 三");
		addContact("2", "李四", "13700000002", "LI 李 SI 四");
		// A contact whose sort key has no letter is grouped under "#", which the assertion below
		// expects ahead of the lettered sections.
		addContact("3", "110", "110", "110");
		click(view, R.id.tx_contacts);
		ListView list = layOut((ListView) view.findViewById(R.id.contactsList));
		String shown = shownText(list);
		// The shown text is passed as the failure message. The expected order is the "#" section
		// before "L", and LI before ZHANG.
		assertTrue(shown, shown.indexOf("#") < shown.indexOf("L") && shown.indexOf("李四") < shown.indexOf("张三"));

		// "zs" matches the initials of the sort key ZHANG ... SAN, leaving a single row.
		type(view, R.id.edit_search, "zs");
		assertEquals(1, list.getAdapter().getCount());
		layOut(list);
		assertTrue(shownText(list).contains("张三"));
		list.performItemClick(null, 0, 0);
		assertEquals("13700000001", nextStarted(OutCallActivity.class).getStringExtra("phone"));
	}

	@Test
	public void whitelistIsSavedAndComesBack() throws Exception {
		View view = dialerOf("13800000003");
		addContact("9", "王五", "13600000009", "WANG 王 WU 五");
		click(view, R.id.tx_friend);
		click(view, R.id.tx_edit_friend);
		Attention_activity att = start(Attention_activity.class, nextStarted(Attention_activity.class));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Saving before any contact is chosen is refused with a toast.
		click(att, R.id.tx_recharge_log);
		assertEquals("请先选择电话白名单", lastToast());

		ListView contacts = layOut((ListView) att.findViewById(R.id.contactsList));
		contacts.getChildAt(0).findViewById(R.id.add).performClick();
		click(att, R.id.tx_recharge_log);
		// A save finishes the activity; a new Attention_activity below must read the saved
		// whitelist back.
		await(att::isFinishing);

		Attention_activity again = start(Attention_activity.class);
		ListView chosen = (ListView) again.findViewById(R.id.listview_check);
		await(() -> chosen.getAdapter().getCount() > 0);
		assertTrue(shownText(layOut(chosen)).contains("13600000009"));

		// Called directly so the dialer reloads its friend list, as it would when the user comes
		// back to it.
		dialer.onResume();
		ListView friends = (ListView) view.findViewById(R.id.list_friend);
		await(() -> friends.getAdapter() != null && friends.getAdapter().getCount() > 0);
		assertTrue(shownText(layOut(friends)).contains("王五"));
	}

	@Test
	public void messageIsStoredShownAndListed() throws Exception {
		dialerOf("13800000001");
		// Creating the sync service starts the message delivery. Five seconds of looper time let
		// the message arrive and its dialog show.
		Robolectric.buildService(ContacterSyncService.class).create();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(shownText(dialog.getWindow().getDecorView()).contains("回拨电话已开通"));
		dialog.findViewById(R.id.dialog_ok).performClick();
		MyMessageActivity messages = start(MyMessageActivity.class, nextStarted(MyMessageActivity.class));
		ListView list = layOut((ListView) messages.findViewById(R.id.list_view));
		assertTrue(shownText(list).contains("系统通知"));
	}

	@Test
	public void networkLossShowsOnTheDialer() throws Exception {
		View view = dialerOf("13800000001");
		// The "noConnectivity" extra marks the network as lost; the plain intent after it marks
		// the network as back.
		new NetWorkBReceiver().onReceive(main, new Intent().putExtra("noConnectivity", true));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, view.findViewById(R.id.tx_net).getVisibility());
		new NetWorkBReceiver().onReceive(main, new Intent());
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, view.findViewById(R.id.tx_net).getVisibility());
	}

	@Test
	public void serverFriendsCountTowardsTheAllowedNumber() throws Exception {
		dialerOf("13800000001"); // one friend on the server
		// With a limit of one and one friend already on the server, adding any contact must hit
		// the limit.
		Api.allow_num = "1";
		addContact("8", "赵六", "13600000008", "ZHAO 赵 LIU 六");
		Attention_activity att = start(Attention_activity.class);
		ListView chosen = (ListView) att.findViewById(R.id.listview_check);
		await(() -> chosen.getAdapter().getCount() > 0);
		ListView contacts = layOut((ListView) att.findViewById(R.id.contactsList));
		contacts.getChildAt(0).findViewById(R.id.add).performClick();
		assertEquals("添加的联系人数已达上限...", lastToast());
	}

	@Test
	public void leavingTheWhitelistBeforeItsReplyIsQuiet() throws Exception {
		dialerOf("13800000001");
		// The page is destroyed before its friend-list reply arrives. The test passes if that late
		// reply throws nothing.
		Robolectric.buildActivity(Attention_activity.class).create().destroy();
		idleFor(2000); // the friend list comes in after the page is gone
	}

	@Test
	public void hangingUpBeforeTheReplyLeavesTheAudioAsItWas() throws Exception {
		dialerOf("13800000002");
		// Setting a ringtone URL makes the call screen involve audio. The finally block resets it
		// so later tests see an empty sound.
		UserConfig.instance().sound = "http://app.example/ring.mp3";
		try {
			OutCallActivity out = Robolectric.buildActivity(OutCallActivity.class,
					new Intent().putExtra("name", "x").putExtra("phone", "10086")).create().get();
			// Hanging up before the server replies. Once the reply comes, the audio mode must
			// still be MODE_NORMAL.
			click(out, R.id.outcall_hangup); // before the reply
			TextView state = out.findViewById(R.id.call_state);
			await(() -> !"正在呼叫...".equals(state.getText().toString())); // the reply
			assertEquals(AudioManager.MODE_NORMAL, ((AudioManager) out.getSystemService(Context.AUDIO_SERVICE)).getMode());
		} finally {
			UserConfig.instance().sound = "";
		}
	}
}
