// Stand-in for Android-PickerView's WheelView: a View holding an adapter and the current item, drawing that item; a tap on the upper/lower half steps back/forward and the listener hears each change.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItem, visibleCount = 7;
    private boolean cyclic;
    private float lineSpacingMultiplier = 2f;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() { return adapter; }

    public void setOnItemSelectedListener(OnItemSelectedListener l) { listener = l; }

    public int getCurrentItem() { return currentItem; }

    /**
     * This stub calls the listener from setCurrentItem, unlike the library, whose setCurrentItem
     * only moves the wheel; there the listener hears a scroll once it settles.
     */
    public void setCurrentItem(int index) {
        if (index == currentItem) return;
        currentItem = index;
        invalidate();
        if (listener != null) listener.onItemSelected(index);
    }

    public void setTextSize(float size) { paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity); }

    public void setLineSpacingMultiplier(float multiplier) { lineSpacingMultiplier = multiplier; }

    public void setItemsVisibleCount(int count) { visibleCount = count; }

    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int h = (int) (paint.getTextSize() * lineSpacingMultiplier * visibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        // Only the current item is drawn here, where the library draws visibleCount rows with
        // divider lines.
        canvas.drawText(String.valueOf(adapter.getItem(currentItem)), getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && adapter != null && adapter.getItemsCount() > 0) {
            int n = adapter.getItemsCount(), i = currentItem + (e.getY() < getHeight() / 2f ? -1 : 1);
            setCurrentItem(cyclic ? (i + n) % n : Math.max(0, Math.min(n - 1, i)));
        }
        return true;
    }
}
