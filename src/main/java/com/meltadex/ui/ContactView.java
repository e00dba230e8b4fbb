/*
 * Draws the letters in equal rows down the view, dark for each letter present as a key in the map
 * given to setData and light for the rest.
 */
package com.meltadex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录右侧的字母索引条, 有联系人的字母深色显示
 */
public class ContactView extends View {
	public String letters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Only whether a key is present is checked in onDraw.
	 */
	private Map<String, Integer> ints = new HashMap<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(Map<String, Integer> ints) {
		this.ints = ints;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For example 27 letters in a 540 px tall view give 20 px rows; text size is 80% of the
		// smaller of row height and view width.
		float h = getHeight() / (float) letters.length();
		paint.setTextSize(Math.min(h, getWidth()) * 0.8f);
		for (int i = 0; i < letters.length(); i++) {
			String key = letters.substring(i, i + 1);
			// Keys are single-character strings such as "A" or "#", and must match exactly.
			paint.setColor(ints.containsKey(key) ? Color.DKGRAY : Color.LTGRAY);
			// The baseline sits 20% of a row above each row's bottom, row i spanning h * i to h *
			// (i + 1).
			canvas.drawText(key, getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
		}
	}
}
