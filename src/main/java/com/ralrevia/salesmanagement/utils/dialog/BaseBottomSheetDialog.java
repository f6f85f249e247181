/*
 * Bottom sheet base class: subclasses supply the panel height, and onStart applies it before
 * opening the sheet.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 底部弹出框基类：onStart 时把底部面板设为 getHeight() 的高度并完全展开
 */
public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment {
    protected FrameLayout bottomSheet;

    @Override
    public void onStart() {
        super.onStart();
        // The sheet container's id comes from the Material library. The dialog's own view exists
        // by onStart, not before.
        bottomSheet = getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // The sheet sits inside a CoordinatorLayout, so its params have that type.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
        params.height = getHeight();
        bottomSheet.setLayoutParams(params);
        // Without forcing the expanded state, the sheet would first open only to its peek height.
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * 面板高度（像素）
     */
    protected abstract int getHeight();
}
