/*
 * Groups request parameters, contract lists, a performance display object, id and charge sets, and
 * an edited performance list into one Serializable carrier so they can be passed together. Each
 * getter returns the stored reference, not a copy, and every field is null until its setter is
 * called.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BundleInfo implements Serializable {

  /**
   * The values are typed Object, so serializing the whole BundleInfo succeeds only if every value
   * placed in this map is itself Serializable.
   */
  private Map<String, Object> params;
  private List<ContractList> contractLists;
  private ShowSavePerformance showSavePerformance;


  /**
   * Being sets, these hold no duplicates. For charges, what counts as a duplicate depends on how
   * ChargeInfo defines equality.
   */
  private Set<Integer> ids;
  private Set<ChargeInfo> charges;
  private List<PerformanceYearofMonth> editPerformance; //修改后的业绩


  public List<PerformanceYearofMonth> getEditPerformance() {
    return editPerformance;
  }

  public void setEditPerformance(List<PerformanceYearofMonth> editPerformance) {
    this.editPerformance = editPerformance;
  }

  public Set<ChargeInfo> getCharges() {
    return charges;
  }

  public void setCharges(Set<ChargeInfo> charges) {
    this.charges = charges;
  }

  public Set<Integer> getIds() {
    return ids;
  }

  public void setIds(Set<Integer> ids) {
    this.ids = ids;
  }

  public ShowSavePerformance getShowSavePerformance() {
    return showSavePerformance;
  }

  public void setShowSavePerformance(ShowSavePerformance showSavePerformance) {
    this.showSavePerformance = showSavePerformance;
  }

  public List<ContractList> getContractLists() {
    return contractLists;
  }

  public void setContractLists(List<ContractList> contractLists) {
    this.contractLists = contractLists;
  }

  public Map<String, Object> getParams() {
    return params;
  }

  public void setParams(Map<String, Object> params) {
    this.params = params;
  }
}
