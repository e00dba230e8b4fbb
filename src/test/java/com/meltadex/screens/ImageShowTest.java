package com.meltadex.screens;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.meltadex.R;
import com.meltadex.activity.MyImage_showActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageShowTest {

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
}
