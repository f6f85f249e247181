/*
 * Carries filter parameters for the visit track as a map. The constructor keeps the caller's map
 * by reference, so later changes to it show through.
 */
package com.ralrevia.salesmanagement.event;

import java.util.Map;

/**
 * 拜访轨迹的筛选参数（粘性事件）。
 */
public class ParamsEvent {
    /**
     * Keys and value types are whatever the posting side puts in.
     */
    private Map<String, Object> params;

    public ParamsEvent(Map<String, Object> params) { this.params = params; }

    public Map<String, Object> getParams() { return params; }
}
