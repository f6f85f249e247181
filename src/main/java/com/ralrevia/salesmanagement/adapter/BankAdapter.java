/*
 * Shows each bank entry as its account bank name above its account number.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.BankInfo;

import java.util.List;

public class BankAdapter extends BaseQuickAdapter<BankInfo, BaseViewHolder> {

    public BankAdapter(List<BankInfo> data) {
        super(R.layout.item_bank, data);
    }

    @Override
    protected void convert(BaseViewHolder helper,BankInfo item) {
            helper.setText(R.id.tv_name,item.getAccountBank());
            helper.setText(R.id.tv_account,item.getAccount());
    }
}
