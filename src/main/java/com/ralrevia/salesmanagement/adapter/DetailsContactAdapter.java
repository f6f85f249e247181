/*
 * Lists contacts with their name, department and a status line.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;

import java.util.List;

public class DetailsContactAdapter extends BaseQuickAdapter<PlanSelectInfo, BaseViewHolder> {

    public DetailsContactAdapter(List<PlanSelectInfo> list) {
        super(R.layout.item_detailscontact, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanSelectInfo item) {
        helper.setText(R.id.tv_name, item.getCustomerName());
        helper.setText(R.id.tv_deptName, item.getDeptName());
        // An onJob value of 0 shows the left-the-job label (已离职); any other value clears the
        // status, so a recycled row never keeps it.
        if (item.getOnJob() == 0){
            helper.setText(R.id.tv_status, "已离职");
        }else {
            helper.setText(R.id.tv_status, "");
        }
    }
}
