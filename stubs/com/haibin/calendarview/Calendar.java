// Stand-in for CalendarView (huanghaibin) Calendar: a day (year, 1-based month, day) with its scheme (mark) text and colour.
package com.haibin.calendarview;

public class Calendar {
    private int year, month, day, schemeColor;
    private String scheme;

    public int getYear() { return year; }

    public void setYear(int year) { this.year = year; }

    public int getMonth() { return month; }

    public void setMonth(int month) { this.month = month; }

    public int getDay() { return day; }

    public void setDay(int day) { this.day = day; }

    public String getScheme() { return scheme; }

    public void setScheme(String scheme) { this.scheme = scheme; }

    public int getSchemeColor() { return schemeColor; }

    public void setSchemeColor(int schemeColor) { this.schemeColor = schemeColor; }

    public boolean hasScheme() { return (scheme != null && !scheme.isEmpty()) || schemeColor != 0; }

    @Override
    public boolean equals(Object o) { return o instanceof Calendar && o.toString().equals(toString()); }

    @Override
    public int hashCode() { return toString().hashCode(); }

    /** yyyyMMdd, the key of the scheme map. */
    @Override
    public String toString() { return String.format(java.util.Locale.ROOT, "%d%02d%02d", year, month, day); }
}
