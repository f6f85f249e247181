/*
 * Carries a set of ChargeInfo entries, stored by reference and null until setSet is called.
 */
package com.ralrevia.salesmanagement.event;

import com.ralrevia.salesmanagement.entity.ChargeInfo;

import java.util.Set;

public class PerformancePersonSelectEvent {
    private Set<ChargeInfo> set;
    public Set<ChargeInfo> getSet() {
        return set;
    }

    public void setSet(Set<ChargeInfo> set) {
        this.set = set;
    }
}
