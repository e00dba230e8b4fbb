/*
 * Copies one stream into another in 8 KB chunks, then closes both.
 */
package com.meltadex.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

	/** 把in读完写入out, 然后关闭两者 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		// Both streams are closed only after the copy completes; if read or write throws, the
		// caller still owns them.
		out.close();
		in.close();
	}
}
