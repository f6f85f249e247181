/*
 * Popup with edit and delete actions: a tap reports code 1 or 2 to the listener, then closes.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.content.Context;

import com.ralrevia.salesmanagement.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 行操作：1 编辑，2 删除；点击后关闭
 */
public class BtnPop extends BasePopupWindow {
    private Listener listener;

    public BtnPop(Context context) {
        super(context);
        setContentView(R.layout.view_pop_btn);
        findViewById(R.id.tv_edit).setOnClickListener(v -> click(1));
        findViewById(R.id.tv_delete).setOnClickListener(v -> click(2));
    }

    /**
     * The listener runs before dismiss. Without a listener the popup still closes.
     */
    private void click(int pos) {
        if (listener != null) {
            listener.click(pos);
        }
        dismiss();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void click(int pos);
    }
}
