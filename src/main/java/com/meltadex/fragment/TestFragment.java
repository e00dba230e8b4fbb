/*
 * Fills the inherited button grid with six entries when loadData runs. Five of them open
 * management or login activities directly; the last asks for a QR code's text in a dialog and
 * passes it to the payment page. Buttons appear in the order entry is called.
 */
package com.meltadex.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meltadex.activity.MyCoupon_ManagerActivity;
import com.meltadex.activity.Pay_Acivity;
import com.meltadex.activity.SJDL_AD_Manager_Activity;
import com.meltadex.activity.SJDL_Card_Manager_Activity;
import com.meltadex.activity.SJDL_Money_Manager_Activity;
import com.meltadex.activity.Shangjia_LoginActivity;

/**
 * 测试菜单: 商家、代理等管理页面的入口
 */
public class TestFragment extends TabFragment {

	@Override
	public void loadData(View view) {
		entries();
	}

	/** 一行一个入口 */
	private void entries() {
		entry("优惠券管理", MyCoupon_ManagerActivity.class);
		entry("商家登录", Shangjia_LoginActivity.class);
		entry("卡密管理", SJDL_Card_Manager_Activity.class);
		entry("广告管理", SJDL_AD_Manager_Activity.class);
		entry("资金管理", SJDL_Money_Manager_Activity.class);
		entry("扫码付款", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This entry opens the input dialog instead of an activity.
				scan();
			}
		});
	}

	// 扫码付款: 输入扫得的二维码内容(代替相机), 交给付款页
	private void scan() {
		final EditText edit = new EditText(getActivity());
		edit.setHint("二维码内容");
		new AlertDialog.Builder(getActivity()).setTitle("扫码付款").setView(edit)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Input is trimmed, and blank or empty text just closes the dialog without
						// starting anything.
						String text = edit.getText().toString().trim();
						if (!TextUtils.isEmpty(text)) {
							// The payment page receives the text under the "scanResult" extra.
							startActivity(new Intent(getActivity(), Pay_Acivity.class).putExtra("scanResult", text));
						}
					}
				}).show();
	}
}
