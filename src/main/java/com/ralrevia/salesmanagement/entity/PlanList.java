/*
 * Wraps one page of plans in a list that is null when the payload has none.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

/**
 * 一页计划。
 */
public class PlanList {
    private List<Plan> data;

    public List<Plan> getData() { return data; }
}
