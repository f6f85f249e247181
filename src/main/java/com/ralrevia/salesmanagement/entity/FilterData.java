/*
 * Pairs two lists of FilterTerm conditions, one for selected terms and one for unselected terms,
 * with plain getters and setters.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

public class FilterData {

    /**
     * Both lists start as null. Each setter stores the caller's list reference, so later edits to
     * that list show through here.
     */
    private List<FilterTerm> selectConditions;

    private List<FilterTerm> unselectConditions;

    public List<FilterTerm> getSelectConditions() {
        return selectConditions;
    }

    public void setSelectConditions(List<FilterTerm> selectConditions) {
        this.selectConditions = selectConditions;
    }

    public List<FilterTerm> getUnselectConditions() {
        return unselectConditions;
    }

    public void setUnselectConditions(List<FilterTerm> unselectConditions) {
        this.unselectConditions = unselectConditions;
    }
}
