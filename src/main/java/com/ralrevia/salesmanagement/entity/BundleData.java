/*
 * Carries a list of PlanSelectInfo and a list of FilterTerm together as one Serializable object.
 * Getters and setters pass the list references through without copying, and both lists are null
 * until set.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.util.List;

public class BundleData implements Serializable {

  private List<PlanSelectInfo> planSelectInfos;
  private List<FilterTerm> filterTerms;

  public List<PlanSelectInfo> getPlanSelectInfos() {
    return planSelectInfos;
  }

  public void setPlanSelectInfos(List<PlanSelectInfo> planSelectInfos) {
    this.planSelectInfos = planSelectInfos;
  }

  public List<FilterTerm> getFilterTerms() {
    return filterTerms;
  }

  public void setFilterTerms(List<FilterTerm> filterTerms) {
    this.filterTerms = filterTerms;
  }
}
