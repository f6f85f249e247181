/*
 * Popup for choosing company (1) or individual (2) as the new customer type. It reports the tap to
 * its listener but never closes itself, so the caller must dismiss it.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.content.Context;

import com.ralrevia.salesmanagement.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 新建客户类型：1 单位客户，2 个人客户；由调用方关闭
 */
public class CostomerTypePop extends BasePopupWindow {
    private CostomerTypePopListener listener;

    public CostomerTypePop(Context context) {
        super(context);
        setContentView(R.layout.view_pop_customertype);
        findViewById(R.id.tv_type1).setOnClickListener(v -> select(1));
        findViewById(R.id.tv_type2).setOnClickListener(v -> select(2));
    }

    /**
     * Without a listener a tap does nothing, and the popup stays open.
     */
    private void select(int index) {
        if (listener != null) {
            listener.select(index);
        }
    }

    public void setCostomerTypePopListener(CostomerTypePopListener listener) {
        this.listener = listener;
    }

    public interface CostomerTypePopListener {
        void select(int index);
    }
}
