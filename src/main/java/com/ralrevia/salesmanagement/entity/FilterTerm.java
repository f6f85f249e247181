/*
 * Holds one filter condition: an id, key, name, deletable flag and status, plus the chosen input
 * in whichever form the term uses. That input is a single value, a set of values, a min and max
 * range, or separate year, month and day parts.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.util.Set;

public class FilterTerm implements Serializable {
    private int id;
    private String key;
    private String name;
    private int allowDel;
    private int status;
    private String value;
    /**
     * values is a Set, so adding the same Integer twice keeps only one copy.
     */
    private Set<Integer> values;
    /**
     * min and max are strings, so comparing them as numbers needs parsing; as text, "10" sorts
     * before "9".
     */
    private String min;
    private String max;
    private String year;
    private String month;
    private String day;

    // FilterEditActivity matches terms of two replies with contains(), by id
    @Override
    public boolean equals(Object o) {
        return o instanceof FilterTerm && ((FilterTerm) o).id == id;
    }

    /**
     * hashCode returns the id itself, which matches equals. Terms with the same id therefore hash
     * alike, and a HashSet keeps only one of them; two terms with id 7 but different names count
     * as duplicates.
     */
    @Override
    public int hashCode() {
        return id;
    }

    public int getId() { return id; }
    public String getKey() { return key; }
    public String getName() { return name; }
    public int getAllowDel() { return allowDel; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public Set<Integer> getValues() { return values; }
    public void setValues(Set<Integer> values) { this.values = values; }
    public String getMin() { return min; }
    public void setMin(String min) { this.min = min; }
    public String getMax() { return max; }
    public void setMax(String max) { this.max = max; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }
    public String getDay() { return day; }
    public void setDay(String day) { this.day = day; }
}
