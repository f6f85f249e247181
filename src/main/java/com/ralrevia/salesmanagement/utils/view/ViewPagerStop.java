/*
 * ViewPager that ignores swipes, so pages change only through setCurrentItem.
 */
package com.ralrevia.salesmanagement.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 禁止左右滑动的 ViewPager，只通过 setCurrentItem 切页
 */
public class ViewPagerStop extends ViewPager {
    public ViewPagerStop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch to the page's children.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager never consumes a drag, so it never starts a swipe. There
        // is no click handling, so the performClick lint rule is suppressed.
        return false;
    }
}
