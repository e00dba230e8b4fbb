/*
 * One number's call history, as built by CallsLogDB.
 */
package com.meltadex.tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个号码的通话记录, list 新的在前
 */
public class ContactBean implements Serializable {
	public String contactName;
	public String contactNumber;
	/**
	 * Both classes are Serializable, so a bean can be serialized together with its list of calls.
	 */
	public List<CallLogBean> list = new ArrayList<>();

	/** 一次通话: type 1 呼入, 2 呼出, 3 未接 */
	public static class CallLogBean implements Serializable {
		public int type;
		public String date;
		public String time;
		public boolean istoday;
	}
}
