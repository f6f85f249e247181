/*
 * Message object that carries an int id, which callers compare with the code constants declared
 * here, plus a time type and two string-keyed parameter maps.
 */
package com.ralrevia.salesmanagement.entity.event;

import java.util.HashMap;
import java.util.Map;

public class ClickEvent {

    /**
     * The codes run from 1111 to 1123, with 1116 unused; each must stay distinct so that
     * comparisons on id can tell them apart.
     */
    public static final int TODAY = 1111;
    public static final int OPPEN_DRAWER = 1112;
    public static final int PERFORMANCE_DRAWER = 1113;
    public static final int PLAN_SCREEN = 1114;
    public static final int CUSTOMER_REFRESH = 1115;
    public static final int PERFARMANCE_SCREEN = 1117;
    public static final int REFRESH_CONTRACT = 1118;
    public static final int CUSTOMER_DRAWER = 1119;
    public static final int CUSTOMER_SCREEN = 1120;
    public static final int PRODUCT_MEET = 1121;
    public static final int PRODUCT_BOX = 1122;
    public static final int CONTRACT_SCREEN = 1123;
    /**
     * Both maps start empty, so the getters return a non-null map unless a setter has stored null;
     * the setters keep the given map itself.
     */
    private Map<String, Object> params = new HashMap<>();
    private Map<String, Object> contractParams = new HashMap<>();
    public int id;
    public int timeType;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String, Object> getContractParams() {
        return contractParams;
    }

    public void setContractParams(Map<String, Object> contractParams) {
        this.contractParams = contractParams;
    }
}
