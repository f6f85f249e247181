/*
 * Lists contracts one per row, showing the customer name, the contract name, the contract term and
 * the person in charge.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.ContractList;

import java.util.List;

public class ContractManageAdapter extends BaseQuickAdapter<ContractList, BaseViewHolder> {

    public ContractManageAdapter(List<ContractList> list) {
        super(R.layout.item_contractmanage, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContractList item) {
        helper.setText(R.id.tv_name,item.getCustomerName());
        helper.setText(R.id.tv_custName,item.getContractName());
        // The term is the start time and end time joined by " ~ ", each shown exactly as it is
        // returned.
        helper.setText(R.id.tv_time,item.getStartTime()+" ~ "+item.getEndTime());
        helper.setText(R.id.tv_charge,item.getCharger());
    }

}
