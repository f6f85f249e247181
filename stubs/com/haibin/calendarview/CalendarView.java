// Stand-in for CalendarView (huanghaibin) CalendarView: keeps the selected day (today at first), the shown month or week and the marks; draws the days as a grid; selecting reports through the listeners (clickDay or a tap with isClick true, scrolls with false).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library's FrameLayout of paged month and week views, a single View that draws the
 * days as a text grid, switches at once and keeps no date range, so onCalendarOutOfRange is never
 * called.
 */
public class CalendarView extends View {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    public interface OnYearViewChangeListener {
        void onYearViewChange(boolean isClose);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final Calendar current;
    private Calendar selected;
    private Map<String, Calendar> schemes = new HashMap<>();
    private boolean monthView = true;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;
    private OnWeekChangeListener weekListener;
    private OnYearChangeListener yearListener;
    private OnViewChangeListener viewListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
        current = day(java.util.Calendar.getInstance());
        selected = current;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener l) { selectListener = l; }

    public void setOnMonthChangeListener(OnMonthChangeListener l) { monthListener = l; }

    public void setOnWeekChangeListener(OnWeekChangeListener l) { weekListener = l; }

    public void setOnYearChangeListener(OnYearChangeListener l) { yearListener = l; }

    public void setOnViewChangeListener(OnViewChangeListener l) { viewListener = l; }

    public int getCurYear() { return current.getYear(); }

    public int getCurMonth() { return current.getMonth(); }

    public int getCurDay() { return current.getDay(); }

    public Calendar getSelectedCalendar() { return selected; }

    /** The 7 days, Sunday first, of the selected day's week. */
    public List<Calendar> getCurrentWeekCalendars() {
        java.util.Calendar c = javaDay(selected.getYear(), selected.getMonth(), selected.getDay());
        c.add(java.util.Calendar.DATE, java.util.Calendar.SUNDAY - c.get(java.util.Calendar.DAY_OF_WEEK));
        return days(c, 7);
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemes = map;
        selected = day(javaDay(selected.getYear(), selected.getMonth(), selected.getDay()));
        invalidate();
    }

    public void scrollToCalendar(int year, int month, int day) { select(year, month, day, false); }

    /**
     * smoothScroll is ignored and the jump is immediate, where the library can animate it.
     */
    public void scrollToCurrent(boolean smoothScroll) { select(current.getYear(), current.getMonth(), current.getDay(), false); }

    /** The next month (its 1st) in month view, the next week in week view. */
    public void scrollToNext() { step(1); }

    public void scrollToPre() { step(-1); }

    /** A user's tap on a day: selects it and reports it with isClick true. */
    public void clickDay(int year, int month, int day) { select(year, month, day, true); }

    void setMonthView(boolean month) {
        if (monthView == month) return;
        monthView = month;
        requestLayout();
        invalidate();
        if (viewListener != null) viewListener.onViewChange(month);
    }

    private void step(int n) {
        if (monthView) select(selected.getYear(), selected.getMonth() + n, 1, false);
        else select(selected.getYear(), selected.getMonth(), selected.getDay() + 7 * n, false);
    }

    private void select(int year, int month, int dayOfMonth, boolean isClick) {
        Calendar old = selected;
        List<Calendar> oldWeek = getCurrentWeekCalendars();
        selected = day(javaDay(year, month, dayOfMonth));
        invalidate();
        requestLayout();
        if (yearListener != null && old.getYear() != selected.getYear()) yearListener.onYearChange(selected.getYear());
        if (monthListener != null && (old.getYear() != selected.getYear() || old.getMonth() != selected.getMonth()))
            monthListener.onMonthChange(selected.getYear(), selected.getMonth());
        if (weekListener != null && !oldWeek.get(0).equals(getCurrentWeekCalendars().get(0)))
            weekListener.onWeekChange(getCurrentWeekCalendars());
        if (selectListener != null) selectListener.onCalendarSelect(selected, isClick);
    }

    private static java.util.Calendar javaDay(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    /** The Calendar of a date, with its mark from the scheme map. */
    private Calendar day(java.util.Calendar c) {
        Calendar d = new Calendar();
        d.setYear(c.get(java.util.Calendar.YEAR));
        d.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        d.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        Calendar mark = schemes == null ? null : schemes.get(d.toString());
        if (mark != null) {
            d.setScheme(mark.getScheme());
            d.setSchemeColor(mark.getSchemeColor());
        }
        return d;
    }

    private List<Calendar> days(java.util.Calendar from, int n) {
        List<Calendar> list = new ArrayList<>();
        for (int i = 0; i < n; i++, from.add(java.util.Calendar.DATE, 1)) list.add(day(from));
        return list;
    }

    /** The days drawn: the weeks of the selected month, or the selected week. */
    private List<Calendar> shown() {
        if (!monthView) return getCurrentWeekCalendars();
        java.util.Calendar c = javaDay(selected.getYear(), selected.getMonth(), 1), end = javaDay(selected.getYear(), selected.getMonth() + 1, 1);
        c.add(java.util.Calendar.DATE, java.util.Calendar.SUNDAY - c.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> list = new ArrayList<>();
        while (c.before(end)) list.addAll(days(c, 7));
        return list;
    }

    private float cellHeight() { return 48 * density; }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize((int) (shown().size() / 7 * cellHeight()), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Calendar> days = shown();
        float w = getWidth() / 7f, h = cellHeight();
        for (int i = 0; i < days.size(); i++) {
            Calendar d = days.get(i);
            float x = (i % 7 + 0.5f) * w, y = i / 7 * h;
            paint.setColor(d.equals(selected) ? Color.RED : d.getMonth() == selected.getMonth() ? Color.BLACK : Color.LTGRAY);
            canvas.drawText(String.valueOf(d.getDay()), x, y + h * 0.45f, paint);
            if (d.hasScheme()) {
                paint.setColor(d.getSchemeColor() != 0 ? d.getSchemeColor() : Color.BLUE);
                canvas.drawText(d.getScheme() != null ? d.getScheme() : "•", x, y + h * 0.85f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            List<Calendar> days = shown();
            int i = (int) (e.getY() / cellHeight()) * 7 + (int) (e.getX() * 7 / getWidth());
            if (i >= 0 && i < days.size()) clickDay(days.get(i).getYear(), days.get(i).getMonth(), days.get(i).getDay());
        }
        return true;
    }
}
