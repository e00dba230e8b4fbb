/*
 * Tests the picture viewer screen and the asynchronous image loader. The viewer is started on the
 * second of three pictures, with deleting either allowed or not. The loader tests fetch one remote
 * picture into ImageViews tagged with its url: two views asking for the same url must both show
 * it, and destroy must drop a picture whose display is posted but has not yet run.
 */
package com.meltadex.screens;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.meltadex.R;
import com.meltadex.activity.MyImage_showActivity;
import com.meltadex.tools.AsynImageLoadFromService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageShowTest {

	/**
	 * Position 1 is counted from zero, so it shows as 2 of 3, which gives the 2/3 counter and a
	 * returned data of 2.
	 */
	private static MyImage_showActivity show(boolean isDeleter) {
		ArrayList<String> imgList = new ArrayList<String>(Arrays.asList("/tmp/a.png", "/tmp/b.png",
				"http://app.example/img/sj_1.png"));
		return start(MyImage_showActivity.class, new Intent().putStringArrayListExtra("imgList", imgList)
				.putExtra("position", 1).putExtra("isDeleter", isDeleter));
	}

	@Test
	public void deletingReturnsThePictureShownCountedFromOne() {
		MyImage_showActivity show = show(true);
		assertEquals("2/3", textOf(show, R.id.tx_num));
		click(show, R.id.tx_del);
		assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
		// SJ_Apply_Activity removes imgList[data - 1], the picture that was shown
		assertEquals(2, shadowOf(show).getResultIntent().getIntExtra("data", -1));
	}

	@Test
	public void onlyViewingOffersNoDelete() {
		assertEquals(View.GONE, show(false).findViewById(R.id.tx_del).getVisibility());
	}

	private static final String PICTURE = "http://app.example/img/sj_2.png";

	/** An ImageView of a plain screen, tagged with the picture's url as the loader's callers tag it. */
	private static ImageView view() {
		// Each view gets a fully set-up Activity as its context.
		ImageView view = new ImageView(Robolectric.buildActivity(Activity.class).setup().get());
		view.setTag(PICTURE);
		return view;
	}

	@Test
	public void loaderShowsThePictureInEachViewThatAsksForIt() {
		AsynImageLoadFromService loader = new AsynImageLoadFromService();
		// Both views ask for the same url back to back, and both must receive a drawable, not only
		// the first.
		ImageView first = view(), second = view();
		loader.loadBitmap(first, PICTURE, null);
		loader.loadBitmap(second, PICTURE, null);
		await(() -> first.getDrawable() != null && second.getDrawable() != null);
	}

	@Test
	public void loaderDestroyedWhileAPictureComesInShowsNothing() throws Exception {
		AsynImageLoadFromService loader = new AsynImageLoadFromService();
		ImageView view = view();
		// The main looper is drained first, so any work queued after loadBitmap comes from the
		// loader.
		shadowOf(Looper.getMainLooper()).idle();
		loader.loadBitmap(view, PICTURE, null);
		// Polls at most 500 times at 20 ms, about 10 seconds, stopping as soon as the main looper
		// has work queued.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20); // until the downloaded picture's showing is posted
		}
		// A looper still idle here means the picture never arrived, and the test fails here.
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		// destroy runs after the display was posted but before the looper runs it, so the posted
		// work must leave the view without a drawable.
		loader.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view.getDrawable());
	}
}
