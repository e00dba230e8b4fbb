// Stand-in for the TimeSelector library (org.feezu.liuli.timeselector), which no registry serves:
// a date picker between a start and an end time, answering "yyyy-MM-dd HH:mm".
package org.feezu.liuli.timeselector;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSelector {
	public enum MODE {
		YMD
	}

	public interface ResultHandler {
		void handle(String time);
	}

	private final Context context;
	private final ResultHandler handler;
	private final Date start;
	private final Date end;

	public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
		this.context = context;
		this.handler = handler;
		this.start = parse(startDate);
		this.end = parse(endDate);
	}

	/**
	 * The mode is ignored, and this picker only offers a date, with the time part always 00:00.
	 * The real library can also show hour and minute wheels.
	 */
	public void setMode(MODE mode) {
	}

	public void show() {
		Calendar c = Calendar.getInstance();
		if (start != null && c.getTime().before(start)) {
			c.setTime(start);
		}
		if (end != null && c.getTime().after(end)) {
			c.setTime(end);
		}
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				handler.handle(String.format(Locale.US, "%04d-%02d-%02d 00:00", year, month + 1, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		if (start != null) {
			dialog.getDatePicker().setMinDate(start.getTime());
		}
		if (end != null) {
			dialog.getDatePicker().setMaxDate(end.getTime());
		}
		dialog.show();
	}

	private static Date parse(String time) {
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(pattern, Locale.US).parse(time);
			} catch (ParseException | NullPointerException e) {
				// try the next pattern
			}
		}
		return null;
	}
}
