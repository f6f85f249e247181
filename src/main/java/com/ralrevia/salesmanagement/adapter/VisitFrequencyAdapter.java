/*
 * Builds a visit timeline where each entry shows day, month, the gap since the previous visit and
 * who visited whom by which means. A month header and divider appear only on the first row and on
 * any row whose month differs from the row above, which isShowDay checks by looking up the
 * previous item in the adapter's data. The visit type code selects both the icon and the wording
 * of the visit line.
 */
package com.ralrevia.salesmanagement.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.VisitFrequency;
import com.ralrevia.salesmanagement.utils.GlideUtils;

import java.util.List;

public class VisitFrequencyAdapter extends BaseQuickAdapter<VisitFrequency, BaseViewHolder> {

    public VisitFrequencyAdapter(List<VisitFrequency> data) {
        super(R.layout.item_visitfrequency, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VisitFrequency item) {
        int position = helper.getAdapterPosition();  //当前position
        helper.setText(R.id.tv_day,item.getDayOfMonth());
        helper.setText(R.id.tv_month,item.getMonth());
        // Html.fromHtml lets only the period number be tinted inside the fixed surrounding text.
        helper.setText(R.id.tv_period,Html.fromHtml("  上次间隔 <font color= '#DAA651'>"+item.getPeriod() +" </font> 天"));
        // Example: months "03", "03", "04" show a header on rows 0 and 2 only. A negative position
        // matches neither branch and leaves visibility unchanged.
        if(position==0){
            helper.getView(R.id.tv_month).setVisibility(View.VISIBLE);
            helper.getView(R.id.line).setVisibility(View.VISIBLE);
        }else if(position>0){
            boolean isShow = isShowDay(position-1,item.getMonth());  //判断是否需要显示月份
            if(isShow){
                helper.getView(R.id.tv_month).setVisibility(View.VISIBLE);
                helper.getView(R.id.line).setVisibility(View.VISIBLE);
            }else{
                helper.getView(R.id.tv_month).setVisibility(View.GONE);
                helper.getView(R.id.line).setVisibility(View.GONE);
            }

        }

       ImageView iv_head = helper.getView(R.id.iv_head);

        // Codes 1, 2 and 3 map to door-to-door, phone and other visit wording with a matching
        // icon; other codes set neither.
        if (item.getVisitType() == 1){
            GlideUtils.loadDrawImg(R.mipmap.icon_shangmenbaifang,iv_head);
            helper.setText(R.id.tv_type, item.getChargeName() + "  上门拜访   " + item.getCustName());
        }else if (item.getVisitType() == 2){
            GlideUtils.loadDrawImg(R.mipmap.icon_dianhuabaifang,iv_head);
            helper.setText(R.id.tv_type, item.getChargeName() + "  电话拜访   " + item.getCustName());
        }else if (item.getVisitType() == 3){
            GlideUtils.loadDrawImg(R.mipmap.icon_qitabaifang,iv_head);
            helper.setText(R.id.tv_type, item.getChargeName() + "  其他方式   " + item.getCustName());
        }

    }

    /**
     * Returns true when the item at the given index belongs to a different month than
     * yearsOfMonth; the caller passes the previous row's index.
     */
    private boolean isShowDay(int position, String yearsOfMonth){
        VisitFrequency frequency = getData().get(position);
        // TextUtils.equals treats two nulls as equal, so two rows without a month share a header.
        if(!TextUtils.equals(yearsOfMonth,frequency.getMonth())){
            return true;
        }else{
            return false;
        }
    }

}
