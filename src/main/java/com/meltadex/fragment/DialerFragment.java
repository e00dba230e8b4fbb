package com.meltadex.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

public class DialerFragment extends Fragment {
	public Handler handler = new Handler();
	public View dialer_num;
}
