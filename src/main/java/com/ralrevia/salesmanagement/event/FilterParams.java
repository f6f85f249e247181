/*
 * Pairs a set of selected integer values with the key of the filter they belong to. Both are fixed
 * at construction, and the set reference is stored as given rather than copied.
 */
package com.ralrevia.salesmanagement.event;

import java.util.Set;

/**
 * 筛选条件的一组选中值，key 为条件名。
 */
public class FilterParams {
    private Set<Integer> values;
    private String key;

    public FilterParams(Set<Integer> values, String key) {
        this.values = values;
        this.key = key;
    }

    public Set<Integer> getValues() { return values; }
    public String getKey() { return key; }
}
