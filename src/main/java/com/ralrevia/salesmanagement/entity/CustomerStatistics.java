/*
 * Holds nine integer counts about companies, customers and linkers, with one getter and setter per
 * field. Nothing is computed here: each setter stores its argument as given, and a count that is
 * never set reads as 0.
 */
package com.ralrevia.salesmanagement.entity;

public class CustomerStatistics {

    /**
     * companyNumber and companyNum are separate fields with no link in code, as are customerNumber
     * and custNum. Setting one leaves the other unchanged, so callers must fill the one they later
     * read.
     */
    private int companyNumber;
    private int custTotalNumber;
    private int customerNumber;
    private int linkerNumber;
    private int companyNum;
    private int custNum;
    /**
     * The import, general and potential counts are not checked against custNum or custTotalNumber,
     * and nothing here makes them add up to either total.
     */
    private int importCustNum;
    private int generalCustNum;
    private int potentialCustNum;

    public int getCompanyNumber() {
        return companyNumber;
    }

    public void setCompanyNumber(int companyNumber) {
        this.companyNumber = companyNumber;
    }

    public int getCustTotalNumber() {
        return custTotalNumber;
    }

    public void setCustTotalNumber(int custTotalNumber) {
        this.custTotalNumber = custTotalNumber;
    }

    public int getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(int customerNumber) {
        this.customerNumber = customerNumber;
    }

    public int getLinkerNumber() {
        return linkerNumber;
    }

    public void setLinkerNumber(int linkerNumber) {
        this.linkerNumber = linkerNumber;
    }

    public int getCompanyNum() {
        return companyNum;
    }

    public void setCompanyNum(int companyNum) {
        this.companyNum = companyNum;
    }

    public int getCustNum() {
        return custNum;
    }

    public void setCustNum(int custNum) {
        this.custNum = custNum;
    }

    public int getImportCustNum() {
        return importCustNum;
    }

    public void setImportCustNum(int importCustNum) {
        this.importCustNum = importCustNum;
    }

    public int getGeneralCustNum() {
        return generalCustNum;
    }

    public void setGeneralCustNum(int generalCustNum) {
        this.generalCustNum = generalCustNum;
    }

    public int getPotentialCustNum() {
        return potentialCustNum;
    }

    public void setPotentialCustNum(int potentialCustNum) {
        this.potentialCustNum = potentialCustNum;
    }
}
