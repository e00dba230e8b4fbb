/*
 * Dialog shown before a call back. The type chooses the message and button text, and tapping
 * either button closes it; only the OK button then reports the type to the registered callback.
 */
package com.meltadex.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltadex.R;

/**
 * 回拨前的提示: type 1 需要开启定位, type 2 需要绑定微信; 点确定回调 call_set(type)
 */
public class Call_Dialog extends Dialog implements View.OnClickListener {
	private final int type;
	private Call_Set_Back callBack;

	public Call_Dialog(Activity act, int type) {
		super(act, R.style.mdialog);
		this.type = type;
	}

	public void setCallBack(Call_Set_Back callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_dialog);
		TextView tx_msg = (TextView) findViewById(R.id.tx_msg);
		TextView tx_ok = (TextView) findViewById(R.id.tx_ok);
		// Any type other than 1 gets the WeChat binding text.
		if (type == 1) {
			tx_msg.setText("拨打电话需要获取您的位置,请开启定位");
			tx_ok.setText("重新定位");
		} else {
			tx_msg.setText("拨打电话需要先绑定微信");
			tx_ok.setText("绑定微信");
		}
		tx_ok.setOnClickListener(this);
		findViewById(R.id.tx_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first on either button; the callback runs only for OK and only if one was set.
		dismiss();
		if (v.getId() == R.id.tx_ok && callBack != null) {
			callBack.call_set(type);
		}
	}

	public interface Call_Set_Back {
		void call_set(int type);
	}
}
