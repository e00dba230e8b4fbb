/*
 * Wraps an activity so that click handlers can be attached to its views by id.
 */
package com.meltadex.tools;

import android.app.Activity;
import android.view.View;

/**
 * 给界面上的控件设置点击事件
 */
public class ViewUtils {
	private Activity activity;

	private ViewUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each call makes a new wrapper, holding only the activity.
	 */
	public static ViewUtils getViewUtils(Activity activity) {
		return new ViewUtils(activity);
	}

	public void setOnclick(int id, final OnViewUtilsClick click) {
		// The id must belong to the activity's current content; otherwise findViewById returns
		// null and this line throws.
		activity.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onClick(v);
			}
		});
	}

	public interface OnViewUtilsClick {
		void onClick(View v);
	}
}
