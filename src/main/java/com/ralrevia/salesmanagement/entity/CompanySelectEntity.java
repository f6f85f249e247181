/*
 * Holds one company candidate as a group of strings: its name, key, tag, address, region,
 * registered fund and legal person, all read-only. No constructor or setter assigns them, so they
 * are filled only through reflection or serialization.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;

public class CompanySelectEntity implements Serializable {
    private String name;
    private String companyKey;
    private String tag;
    private String address;
    private String region;
    private String registerFund;
    private String legalPerson;

    public String getName() { return name; }
    public String getCompanyKey() { return companyKey; }
    public String getTag() { return tag; }
    public String getAddress() { return address; }
    public String getRegion() { return region; }
    public String getRegisterFund() { return registerFund; }
    public String getLegalPerson() { return legalPerson; }
}
