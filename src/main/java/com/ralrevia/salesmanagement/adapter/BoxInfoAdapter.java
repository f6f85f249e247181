/*
 * Shows a box meeting's status, pay type, name, remark, date, period, customer count and total
 * fee, and offers edit and delete buttons. Taps on those two buttons go to the adapter's child
 * click listener.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.utils.AppUtils;

import java.util.List;

public class BoxInfoAdapter extends BaseQuickAdapter<Activities.MeetingsBean, BaseViewHolder> {
    public BoxInfoAdapter(List<Activities.MeetingsBean> data) {
        super(R.layout.item_activities_boxinfo,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Activities.MeetingsBean item) {
        // Status -1 shows "idle", 0 shows "reserved" and 1 shows "confirmed". Any other value
        // leaves the status text as it was.
        if(item.getMeetingStatus()==-1){
            helper.setText(R.id.tv_status,"空闲");
        }else if(item.getMeetingStatus()==0){
            helper.setText(R.id.tv_status,"预约");
        }else if(item.getMeetingStatus()==1){
            helper.setText(R.id.tv_status,"确认");
        }
        helper.setText(R.id.tv_payType,AppUtils.getPayTypeStr(item.getPayType()));
        helper.setText(R.id.tv_meetName,item.getMeetingName());
        helper.setText(R.id.tv_remark,item.getRemark());
        helper.setText(R.id.tv_date,item.getDayOfMonth());
        helper.setText(R.id.tv_period,AppUtils.getTypeStr(item.getPeriod()));
        helper.setText(R.id.tv_num,item.getCustomerNum()+"");
        helper.setText(R.id.tv_total,item.getEstimatedFee());
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_delete);
    }
}
