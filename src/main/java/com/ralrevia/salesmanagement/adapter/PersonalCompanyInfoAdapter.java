/*
 * Binds each CompanyInfo to a row that shows the company name, plus a second line with the
 * department name only when one is present.
 */
package com.ralrevia.salesmanagement.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.CompanyInfo;

import java.util.List;

//公司信息
public class PersonalCompanyInfoAdapter extends BaseQuickAdapter<CompanyInfo, BaseViewHolder> {

    public PersonalCompanyInfoAdapter(List<CompanyInfo> data) {
        super(R.layout.item_personalcompany,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyInfo item) {
        helper.setText(R.id.tv_name,item.getCompanyName());
        // Hides the whole ll_legalPerson container, not just the text, when the department name is
        // null or empty. The VISIBLE branch is needed because recycled rows may arrive hidden.
        if(TextUtils.isEmpty(item.getDeptName())){
            helper.getView(R.id.ll_legalPerson).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.ll_legalPerson).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_legalPerson,item.getDeptName());
        }
    }
}
