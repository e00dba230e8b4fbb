/*
 * Builds and shows a dialog pinned to the bottom of the screen with an optional title, one row per
 * item and a cancel row. Tapping a row closes the dialog and then reports the row's index; tapping
 * cancel or outside only closes it. The dialog is returned already showing, so the caller can
 * dismiss it later.
 */
package com.meltadex.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltadex.R;

/**
 * 底部弹出的选项菜单: 点击第i项回调onClick(i), 取消只关闭
 */
public class MMAlert {

    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    public static Dialog showAlert(Context context, String title, String[] items, String exit,
                                   final OnAlertSelectId alertDo) {
        final Dialog dlg = new Dialog(context, R.style.mdialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.mmalert_layout, null);
        TextView tx_title = (TextView) layout.findViewById(R.id.mmalert_title);
        // A null or empty title hides the title row.
        if (TextUtils.isEmpty(title)) {
            tx_title.setVisibility(View.GONE);
        } else {
            tx_title.setText(title);
        }
        LinearLayout lin_items = (LinearLayout) layout.findViewById(R.id.mmalert_items);
        // items must not be null; an empty array shows only the title and cancel rows.
        for (int i = 0; i < items.length; i++) {
            // A final copy of i for the listener, so each row reports its own index, e.g. the
            // third item gives 2.
            final int which = i;
            // Inflated against lin_items without attaching, so its XML layout parameters apply
            // when addView adds it.
            TextView item = (TextView) inflater.inflate(R.layout.mmalert_item, lin_items, false);
            item.setText(items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the callback runs.
                    dlg.dismiss();
                    if (alertDo != null) {
                        alertDo.onClick(which);
                    }
                }
            });
            lin_items.addView(item);
        }
        TextView tx_cancel = (TextView) layout.findViewById(R.id.mmalert_cancel);
        // A null or empty exit keeps the layout's own cancel text.
        if (!TextUtils.isEmpty(exit)) {
            tx_cancel.setText(exit);
        }
        tx_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setContentView(layout);
        dlg.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        // Bottom gravity and full width make the dialog sit along the bottom edge of the screen.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dlg.getWindow().setAttributes(lp);
        dlg.show();
        return dlg;
    }
}
