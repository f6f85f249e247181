/*
 * Lists contract templates using the item_templatecontract row, one row per ContractList. Each row
 * shows the template name and its validity period as "start ~ end", for example "2023-01-01 ~
 * 2023-12-31".
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.ContractList;

import java.util.List;

public class TemplateContractAdapter extends BaseQuickAdapter<ContractList, BaseViewHolder> {
    public TemplateContractAdapter(List<ContractList> data) {
        super(R.layout.item_templatecontract, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, ContractList item) {
        helper.setText(R.id.tv_name,item.getTemplateName());
        // Both ends are concatenated as-is, so a missing value shows up as the text "null".
        helper.setText(R.id.tv_time,item.getEffectiveStartTime()+ " ~ " + item.getEffectiveEndTime());
    }
}
