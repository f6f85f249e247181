/*
 * Lists customer sources by customer name and company name, with a divider under every row except
 * the last.
 */
package com.ralrevia.salesmanagement.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.CustomerSource;

import java.util.List;

public class SourceInfromationManageAdapter extends BaseQuickAdapter<CustomerSource,BaseViewHolder> {
    public SourceInfromationManageAdapter( List<CustomerSource> data) {
        super(R.layout.item_sourceinformation, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerSource item) {
       helper.setText(R.id.tv_name,item.getCustomerName());
       helper.setText(R.id.tv_companyName,item.getCompanyName());
       // Comparing the adapter position with the last index hides the divider on the final row;
       // the else branch shows it again when that view is recycled for another row.
       if (helper.getAdapterPosition()==getItemCount()-1){
           helper.getView(R.id.line).setVisibility(View.GONE);
       }else {
           helper.getView(R.id.line).setVisibility(View.VISIBLE);
       }
    }
}
