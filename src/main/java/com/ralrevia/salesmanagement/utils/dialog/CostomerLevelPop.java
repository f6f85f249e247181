/*
 * Popup for choosing customer level 1, 2 or 3: it highlights the current level and reports the
 * chosen one before closing.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.content.Context;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 客户等级：1 重点客户，2 普通客户，3 潜在客户。当前等级高亮，选中后关闭
 */
public class CostomerLevelPop extends BasePopupWindow {
    private PopListener listener;

    public CostomerLevelPop(Context context, int currentIndex) {
        super(context);
        setContentView(R.layout.view_pop_customerlevel);
        // The order of these ids sets the level numbers: the first view is level 1.
        int[] ids = {R.id.tv_level1, R.id.tv_level2, R.id.tv_level3};
        for (int i = 0; i < ids.length; i++) {
            // Copied to a final local so each click lambda keeps its own level.
            final int index = i + 1;
            TextView textView = findViewById(ids[i]);
            // A currentIndex outside 1–3 highlights no row.
            if (index == currentIndex) {
                textView.setTextColor(0xFFEAB96A);
            }
            textView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.select(index);
                }
                dismiss();
            });
        }
    }

    public void setPopListener(PopListener listener) {
        this.listener = listener;
    }

    public interface PopListener {
        void select(int index);
    }
}
