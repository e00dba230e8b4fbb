/*
 * Modal wait dialog in the mdialog style that shows the given text under its loading layout.
 */
package com.meltadex.custom;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.meltadex.R;

/**
 * 等待进度框: 转圈加提示文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String text) {
        super(context, R.style.mdialog);
        setContentView(R.layout.loading_dialog);
        ((TextView) findViewById(R.id.loading_text)).setText(text);
        // Touching outside does not close it.
        setCanceledOnTouchOutside(false);
    }
}
