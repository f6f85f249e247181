/*
 * Popup for choosing one of three customer sort fields (1–3). The current field is highlighted
 * with an arrow for the sort direction. Only the field index reaches the listener, so the caller
 * decides the direction.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.content.Context;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 客户排序字段：1 创建时间，2 最新活动记录时间，3 到期时间。当前字段高亮并带排序方向箭头（sortType 2 向上，1 向下），选中后关闭
 */
public class CostomerTimePop extends BasePopupWindow {
    private CostomerTimePopListener listener;

    public CostomerTimePop(Context context, int currentIndex, int sortType) {
        super(context);
        setContentView(R.layout.view_pop_customertime);
        int[] ids = {R.id.tv_time1, R.id.tv_time2, R.id.tv_time3};
        for (int i = 0; i < ids.length; i++) {
            // The order of the ids gives the indexes 1–3 that the listener receives.
            final int index = i + 1;
            TextView textView = findViewById(ids[i]);
            if (index == currentIndex) {
                textView.setTextColor(0xFFEAB96A);
                // The arrow goes in the right-hand drawable slot. Any sortType other than 2 shows
                // the down arrow.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        sortType == 2 ? R.mipmap.icon_my_client_up_nor : R.mipmap.icon_my_client_down_nor, 0);
            }
            textView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.select(index);
                }
                // Closes after reporting, and also when no listener is set.
                dismiss();
            });
        }
    }

    public void setCostomerTypePopListener(CostomerTimePopListener listener) {
        this.listener = listener;
    }

    public interface CostomerTimePopListener {
        void select(int index);
    }
}
