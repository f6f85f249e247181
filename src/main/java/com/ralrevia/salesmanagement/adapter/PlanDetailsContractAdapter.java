/*
 * Binds each ContractList item to a single-text row showing only its contract name, with no click
 * handling or per-row state.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.ContractList;

import java.util.List;

public class PlanDetailsContractAdapter extends BaseQuickAdapter<ContractList, BaseViewHolder> {

    public PlanDetailsContractAdapter(List<ContractList> data) {
        super(R.layout.item_plandetailscontract,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContractList item) {
        helper.setText(R.id.tv_name,item.getContractName());
    }
}
