// Stand-in for the TimeSelector library's TextUtil (org.feezu.liuli.timeselector.Utils).
package org.feezu.liuli.timeselector.Utils;

public class TextUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
