// Stand-in for CalendarView (huanghaibin) CalendarLayout: a LinearLayout around a CalendarView; expand() shows the month, shrink() the week; app:calendar_show_mode="only_week_view" shows the week only.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    private boolean expand = true;
    private boolean onlyWeek;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++)
            if ("calendar_show_mode".equals(attrs.getAttributeName(i))) onlyWeek = attrs.getAttributeIntValue(i, 0) == 1;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (onlyWeek) setExpand(false);
    }

    public boolean isExpand() { return expand; }

    public boolean expand() { return setExpand(true); }

    public boolean shrink() { return setExpand(false); }

    /**
     * Switches at once, without the library's animation, and returns true every time.
     */
    private boolean setExpand(boolean e) {
        expand = e;
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) instanceof CalendarView) ((CalendarView) getChildAt(i)).setMonthView(e);
        return true;
    }
}
