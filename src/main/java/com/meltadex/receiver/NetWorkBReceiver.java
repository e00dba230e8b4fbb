/*
 * Forwards connectivity broadcasts to MainActivity's handler when an instance exists: message 901
 * if the noConnectivity extra is true, 902 if it is false or absent; otherwise the broadcast is
 * dropped.
 */
package com.meltadex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltadex.activity.MainActivity;

public class NetWorkBReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean noConnectivity = intent.getBooleanExtra("noConnectivity",false);
        if (MainActivity.isInstanciated()) {
            if (noConnectivity) {
                MainActivity.instance().mHandler.sendEmptyMessage(901);
            } else {
                MainActivity.instance().mHandler.sendEmptyMessage(902);
            }
        }
    }
}
