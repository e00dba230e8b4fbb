package com.meltadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.meltadex.activity.MainActivity;
import com.meltadex.net.AppActionImpl;
import com.meltadex.ui.LoadListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

/**
 * The start: runs the app in Robolectric as Android would (the manifest's App, then the launcher
 * MainActivity), lets the main looper run until the server's replies are in, and prints the texts of
 * the visible screen, one per line. Run by start.sh; not part of the test run.
 * It also holds the helpers that the tests share: waits that fail the test when they time out, the texts a
 * screen shows, starting screens (also from the home tab), typing and clicking, toasts, the picture-code
 * dialog, the clipboard, fragments, scrolling a list to its end and its loading footer, and replies of the
 * app's own server calls.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// the user accepts the permissions that MainActivity asks for, as on a phone
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CALL_LOG,
				Manifest.permission.WRITE_CONTACTS);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleFor(3000);
		System.out.println("==== " + main.getClass().getSimpleName() + " ====");
		System.out.println(screenText(main));
	}

	/**
	 * Runs the main looper until the condition holds (replies come in on other threads); fails the test after 10 s.
	 * Gives true, for calls that still read assertTrue(await(..)).
	 */
	public static boolean await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(30);
		}
		throw new AssertionError("timed out");
	}

	/** As await, but the looper's clock moves on too, so that frames (layout passes) and delayed posts run. */
	public static boolean awaitFrames(BooleanSupplier condition) {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			sleep(30);
		}
		assertTrue("timed out", condition.getAsBoolean());
		return true;
	}

	/** The texts of the visible TextViews under the view, one a line (laid out or not). */
	public static String shownText(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		} else if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(shownText(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Runs the main looper for the given time, so that every reply due has landed. */
	public static void idleFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(30);
		}
	}

	/** The texts of the visible views of the activity's window, one per line. */
	public static String screenText(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/** The texts of the visible TextViews of the activity's window (laid out or not). */
	public static String shownText(Activity activity) {
		return shownText(activity.getWindow().getDecorView());
	}

	/** Waits (frames running) until the view shows the text; fails the test if it never does. */
	public static void assertShows(View root, String text) {
		awaitFrames(() -> shownText(root).contains(text));
	}

	public static void assertShows(Activity activity, String text) {
		assertShows(activity.getWindow().getDecorView(), text);
	}

	/** The text of the latest toast ("null" when there is none). */
	public static String lastToast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Waits until the latest toast starts with the text (the server's messages may go on); fails the test if it never does. */
	public static void assertToasted(String text) {
		await(() -> lastToast().startsWith(text));
	}

	/** Starts the screen with the intent's extras, as the app starts it. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	/** Waits for the next screen that the activity starts, checks that it is the given one, and gives its intent. */
	public static Intent nextStarted(Activity from, Class<?> screen) {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The next screen that the activity starts, checked to be the given one, started. */
	public static <T extends Activity> T startNext(Activity from, Class<T> screen) {
		return start(screen, nextStarted(from, screen));
	}

	/** Starts the app, taps the entry of the home tab (FoundFragment) with that text, and gives the intent it sends. */
	public static Intent openFromHome(String entryText) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View[] entry = new View[1];
		await(() -> (entry[0] = findByText(main.getWindow().getDecorView(), entryText)) != null);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the start itself opened
		}
		entry[0].performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	public static void type(Activity activity, int id, String text) {
		type(activity.getWindow().getDecorView(), id, text);
	}

	public static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** The text of the TextView with the id. */
	public static String textOf(Activity activity, int id) {
		return textOf(activity.getWindow().getDecorView(), id);
	}

	public static String textOf(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the view with the id, with no toast left from before. */
	public static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	public static void click(View root, int id) {
		ShadowToast.reset();
		root.findViewById(id).performClick();
	}

	/** The first TextView (or button) under the view whose text is the given one, or null. */
	public static View findByText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = findByText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void clickText(View root, String text) {
		View view = findByText(root, text);
		assertNotNull(text, view);
		view.performClick();
	}

	/** Reads the picture of the picture-code dialog that the screen showed, types the code and sends the text message. */
	public static void enterPictureCode(String code) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		await(() -> ((ImageView) dialog.findViewById(R.id.img)).getDrawable() != null); // the server draws the code first
		((EditText) dialog.findViewById(R.id.edit_phone)).setText(code);
		dialog.findViewById(R.id.tx_send).performClick();
		await(() -> !dialog.isShowing());
	}

	public static void copyToClipboard(String text) {
		((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("", text));
	}

	/** The host's fragment of that class. */
	public static <T extends Fragment> T findFragment(FragmentActivity host, Class<T> type) {
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type);
	}

	/** Lays a list out, tall enough that its rows exist as child views. */
	public static ListView layOut(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/** Scrolls a list of the app's (a LoadListView) to its end, as a user does to load the next page. */
	public static void scrollToEnd(ListView lv) {
		int n = lv.getAdapter().getCount();
		((LoadListView) lv).onScroll(lv, 0, n, n);
		((LoadListView) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Whether the list's footer says it is loading the next page. */
	public static boolean loading(ListView lv) {
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		return footer.findViewById(R.id.load_more).getVisibility() == View.VISIBLE;
	}

	/** The reply to a call of the app's own AppActionImpl, as the screens make it (to read what the server now holds). */
	public static JSONObject reply(BiConsumer<AppActionImpl, Response.Listener<JSONObject>> call) {
		AtomicReference<JSONObject> got = new AtomicReference<>();
		call.accept(new AppActionImpl(RuntimeEnvironment.getApplication()), got::set);
		await(() -> got.get() != null);
		return got.get();
	}

	private static void collect(View v, StringBuilder sb) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
