/*
 * Process-wide holder of the call-log list, created on the first instance() call. The getter
 * returns the stored list itself and the setter replaces the reference, so all callers share
 * whichever list was set last.
 */
package com.meltadex.tools;

import java.util.LinkedList;

/**
 * 内存中的通话记录(按号码分组, 新的在前)
 */
public class CallsLogUtils {
	private static CallsLogUtils utils;
	private LinkedList<ContactBean> callsLogs = new LinkedList<>();

	public static synchronized CallsLogUtils instance() {
		if (utils == null) {
			utils = new CallsLogUtils();
		}
		return utils;
	}

	public LinkedList<ContactBean> getCallsLogs() {
		return callsLogs;
	}

	public void setCallsLogs(LinkedList<ContactBean> callsLogs) {
		this.callsLogs = callsLogs;
	}
}
