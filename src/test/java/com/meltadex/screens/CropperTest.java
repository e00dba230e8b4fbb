/*
 * Checks the picture cropper screen. A 300x200 blue PNG written to a temporary file is sent as
 * img_url. Confirming before any crop must give a toast, and after tet_ok crops, pay_money must
 * return RESULT_OK with a logo_url naming a non-empty file.
 */
package com.meltadex.screens;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.meltadex.R;
import com.meltadex.activity.New_Cropper_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropperTest {

	@Test
	public void cropperReturnsTheCroppedPicture() throws Exception {
		// A real PNG on disk is needed because the screen opens the path it is sent.
		File photo = File.createTempFile("photo", ".png");
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// as SJ_Apply_Activity sends a taken photo
		New_Cropper_Activity crop = start(New_Cropper_Activity.class, new Intent().putExtra("img_url", photo.getPath()));

		click(crop, R.id.pay_money);
		assertEquals("您还未裁剪出需要上传的图片", lastToast());

		// tet_ok makes the crop; pay_money then hands the result back.
		click(crop, R.id.tet_ok);
		click(crop, R.id.pay_money);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		String logo_url = shadowOf(crop).getResultIntent().getStringExtra("logo_url");
		// The path is the failure message, so a failed run shows which file was empty or missing.
		assertTrue(logo_url, new File(logo_url).length() > 0);
	}
}
