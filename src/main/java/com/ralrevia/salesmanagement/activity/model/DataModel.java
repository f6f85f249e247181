/*
 * ViewModel that holds one LiveData per kind of data: contract details, person and company info,
 * activities, and a string operation value. Each getter creates its holder on the first call and
 * returns that same instance afterward, so everyone using this ViewModel instance posts to and
 * observes one shared holder. A holder that is never requested is never created.
 */
package com.ralrevia.salesmanagement.activity.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.entity.CompanyAll;
import com.ralrevia.salesmanagement.entity.CompanyInfo;
import com.ralrevia.salesmanagement.entity.ContractDetails;
import com.ralrevia.salesmanagement.entity.PersonInfo;
import com.ralrevia.salesmanagement.entity.PersonalAllInfo;

public class DataModel extends ViewModel {

    //合同详情
    private MutableLiveData<ContractDetails> contractDetailsMutableLiveData;
    //个人信息
    private MutableLiveData<PersonInfo> personInfoMutableLiveData;
    //个人全部信息
    private MutableLiveData<PersonalAllInfo> personAllInfoMutableLiveData;
    //公司信息
    private MutableLiveData<CompanyInfo> companyInfoMutableLiveData;
    //公司全部信息
    private MutableLiveData<CompanyAll> allCompanyInfoMutableLiveData;

    /**
     * String value published to observers; nothing here gives its meaning.
     */
    private MutableLiveData<String> operationModel;

    private MutableLiveData<Activities> activitiesModel;

    /**
     * Creates the holder on the first request; later calls return the same one.
     */
    public MutableLiveData<Activities> getActivitiesModel() {
        if (activitiesModel == null) {
            activitiesModel = new MutableLiveData<>();
        }

        return activitiesModel;
    }

    public MutableLiveData<String> getOperationModel() {
        if (operationModel == null) {
            operationModel = new MutableLiveData<>();
        }

        return operationModel;
    }

    public MutableLiveData<ContractDetails> getContractDetailsMutableLiveData() {
        if (contractDetailsMutableLiveData == null) {
            contractDetailsMutableLiveData = new MutableLiveData<>();
        }
        return contractDetailsMutableLiveData;
    }


    public MutableLiveData<PersonInfo> getPersonInfoMutableLiveData() {
        if (personInfoMutableLiveData == null) {
            personInfoMutableLiveData = new MutableLiveData<>();
        }

        return personInfoMutableLiveData;
    }

    public MutableLiveData<PersonalAllInfo> getPersonalAllInfoMutableLiveData() {
        if (personAllInfoMutableLiveData == null) {
            personAllInfoMutableLiveData = new MutableLiveData<>();
        }
        return personAllInfoMutableLiveData;
    }


    public MutableLiveData<CompanyInfo> getCompanyInfoMutableLiveData() {
        if (companyInfoMutableLiveData == null) {
            companyInfoMutableLiveData = new MutableLiveData<>();
        }
        return companyInfoMutableLiveData;
    }


    public MutableLiveData<CompanyAll> getAllCompanyInfoMutableLiveData() {
        if (allCompanyInfoMutableLiveData == null) {
            allCompanyInfoMutableLiveData = new MutableLiveData<>();
        }
        return allCompanyInfoMutableLiveData;
    }
}
