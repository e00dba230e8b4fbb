/*
 * Asks the user in a dialog whether to update; on yes it downloads the file at the given URL on a
 * new thread into the app's cache directory, then opens it with the package installer back on the
 * main thread. A failed download shows a toast and installs nothing.
 */
package com.meltadex.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.meltadex.R;
import com.meltadex.tools.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers the new version named by the server, downloads it and hands it to the package installer.
 */
public class UpdateManager {
	private final Context mContext;
	private final String mUrl;
	private final String mVersion;
	/**
	 * Bound to the main looper so that download, which runs on its own thread, can show toasts and
	 * start the installer there.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String url, String version) {
		mContext = context;
		mUrl = url;
		mVersion = version;
	}

	/** 询问是否更新 */
	public void checkUpdate() {
		new AlertDialog.Builder(mContext)
				.setTitle("版本更新")
				.setMessage("发现新版本，当前版本" + mVersion + "，是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(mContext, "正在下载新版本", Toast.LENGTH_SHORT).show();
						// Android forbids network calls on the main thread, so the download gets a
						// thread of its own.
						new Thread(new Runnable() {
							@Override
							public void run() {
								download();
							}
						}).start();
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void download() {
		// Named after the text past the URL's last "/": ".../app.apk" gives "app.apk"; a URL with
		// no "/" uses the whole string, since lastIndexOf gives -1 and -1 + 1 is 0.
		final File file = new File(mContext.getCacheDir(), mUrl.substring(mUrl.lastIndexOf("/") + 1));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			StreamUtil.copy(conn.getInputStream(), new FileOutputStream(file));
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
			// Returning here keeps install from running on a partial or missing file.
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				install(file);
			}
		});
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			uri = Uri.fromFile(file);
		} else {
			uri = FileProvider.getUriForFile(mContext,
					mContext.getString(R.string.app_packe_name_phone) + ".fileprovider", file);
			// Lets the installer read the content URI it is handed.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
