/*
 * Shows visit track entries as one line "charger visited customer", with the names tinted through
 * an HTML font tag, plus the visit time in a separate view.
 */
package com.ralrevia.salesmanagement.adapter;

import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.event.TrackListBean;

import java.util.List;

public class VisitTrackAdapter extends BaseQuickAdapter<TrackListBean.PlanTrackDtosDTO, BaseViewHolder> {
    public VisitTrackAdapter(List<TrackListBean.PlanTrackDtosDTO> data) {
        super(R.layout.item_visittrack, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrackListBean.PlanTrackDtosDTO item) {

        // Without a company only the customer name follows; otherwise the company precedes the
        // customer name inside the same tinted span.
        if(TextUtils.isEmpty(item.getVisitCompany())){
            helper.setText(R.id.tv_content,Html.fromHtml("<font color= '#DAA651'>"+item.getCharger()+" </font>"+"   拜访了 "+" <font color= '#DAA651'>"+item.getVisitCustName()+"   </font> "));
        }else{
            helper.setText(R.id.tv_content,Html.fromHtml("<font color= '#DAA651'>"+item.getCharger()+" </font>"+"   拜访了 "+" <font color= '#DAA651'>"+item.getVisitCompany()+"  "+item.getVisitCustName()+" </font> "));
        }
        helper.setText(R.id.tv_time,item.getVisitTime());
    }
}
