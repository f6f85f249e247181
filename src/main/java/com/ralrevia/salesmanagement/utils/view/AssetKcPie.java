/*
 * Draws a ring chart from a list of items, each arc sized by its num against a given total.
 * setData stores the list and total and asks for a redraw, and onDraw lays the arcs end to end.
 */
package com.ralrevia.salesmanagement.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrevia.salesmanagement.entity.AssetKcData;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形饼图：每项按 num/sum 的比例画一段，颜色取自该项
 */
public class AssetKcPie extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<AssetKcData> data = new ArrayList<>();
    /**
     * Taken as given, not summed from data. The ring closes fully only when the items' nums add up
     * to it.
     */
    private float sum;

    public AssetKcPie(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setData(List<AssetKcData> data, float sum) {
        this.data = data;
        this.sum = sum;
        // Keeps the caller's list itself, and invalidate schedules onDraw with the new data.
        invalidate();
    }

    public List<AssetKcData> getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipping a zero or negative total avoids dividing by it and leaves the view blank.
        if (sum <= 0) return;
        float size = Math.min(getWidth(), getHeight());
        // The ring is one sixth of the smaller side, centred in the view.
        float ring = size / 6;
        paint.setStrokeWidth(ring);
        // The stroke is centred on the oval, so half the ring width is inset on each side to keep
        // it inside the square. For a 600×400 view, size is 400, the ring is about 66.7, and the
        // oval spans about 133.3–466.7 across and 33.3–366.7 down.
        oval.set((getWidth() - size) / 2 + ring / 2, (getHeight() - size) / 2 + ring / 2,
                (getWidth() + size) / 2 - ring / 2, (getHeight() + size) / 2 - ring / 2);
        // -90 degrees starts the first arc at twelve o'clock, and arcs run clockwise.
        float start = -90;
        for (AssetKcData item : data) {
            // For a num of 25 and a sum of 100, the arc sweeps 90 degrees. The next arc starts
            // where this one ends.
            float sweep = 360 * item.getNum() / sum;
            paint.setColor(item.getColor());
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }
}
