/*
 * A spinner dialog shown during network requests.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.ralrevia.salesmanagement.R;

/**
 * 网络请求时的加载框
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(new ProgressBar(context));
        // Touches outside do not close it. Back can still cancel it, since cancelable is left at
        // its default.
        setCanceledOnTouchOutside(false);
    }
}
