/*
 * Bundles a person's basic info with lists of family members and related companies into one
 * Serializable object.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.util.List;

public class PersonalAllInfo implements Serializable {

    //个人基本信息
    private PersonInfo appUserRespDto;
    // 家庭关系信息
    private List<FamilyInfo> familyMemberRespDtoList;
    // 个人相关企业列表
    private List<CompanyInfo> companyMemberDtos;

    /**
     * Each getter returns the stored object or list itself, which is null until set. Serialization
     * succeeds only if PersonInfo, FamilyInfo and CompanyInfo are serializable too.
     */
    public PersonInfo getAppUserRespDto() {
        return appUserRespDto;
    }

    public void setAppUserRespDto(PersonInfo appUserRespDto) {
        this.appUserRespDto = appUserRespDto;
    }

    public List<FamilyInfo> getFamilyMemberRespDtoList() {
        return familyMemberRespDtoList;
    }

    public void setFamilyMemberRespDtoList(List<FamilyInfo> familyMemberRespDtoList) {
        this.familyMemberRespDtoList = familyMemberRespDtoList;
    }


    public List<CompanyInfo> getCompanyMemberDtos() {
        return companyMemberDtos;
    }

    public void setCompanyMemberDtos(List<CompanyInfo> companyMemberDtos) {
        this.companyMemberDtos = companyMemberDtos;
    }

}
