/*
 * Lists Plan items as a timeline. The day and the owner's name appear only where they change from
 * the previous row, and a connector view is shown when the next row falls on the same day. Each
 * bind reads neighbouring entries through getData(), so the result depends on the adapter position
 * and on entries of the same day being adjacent.
 */
package com.ralrevia.salesmanagement.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Plan;

import java.util.List;

public class PlanAdapter extends BaseQuickAdapter<Plan, BaseViewHolder> {

    public PlanAdapter(List<Plan> data) {
        super(R.layout.item_plan,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Plan item) {

        // The adapter position is used as the index into getData() for the neighbour lookups
        // below.
        final int position = helper.getAdapterPosition();

        View line = helper.getView(R.id.content_2);

        TextView tv_day = (TextView)helper.getView(R.id.tv_day);
        TextView tv_name = (TextView)helper.getView(R.id.tv_name);

        helper.setText(R.id.tv_name,item.getChargeName());
        helper.setText(R.id.tv_time,item.getTimeOfDay());
        helper.setText(R.id.tv_planTypeDesc,item.getPlanTypeDesc());
        tv_day.setText(item.getDayOfMonth());
        // The visit item is spliced into an HTML string and coloured through a font tag.
        // Html.fromHtml parses the result, so markup characters in the visit item are interpreted
        // as HTML.
        helper.setText(R.id.tv_content, Html.fromHtml("创建       <font color= '#DAA651'>" + item.getVisitItem() + "</font>    的计划 "));

        // The first row always shows both its day and its name.
        if(position == 0){
            tv_day.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.VISIBLE);
        }else if(position > 0){
            if(isShowName(position - 1,item.getChargeName())){
                tv_name.setVisibility(View.VISIBLE);
            }else {
                tv_name.setVisibility(View.INVISIBLE);
            }

            // A new day also forces the name visible, so every day group starts with the name even
            // when the previous row had the same owner.
            if(isShowDay(position - 1,item.getDayOfMonth())){
                tv_day.setVisibility(View.VISIBLE);
                tv_name.setVisibility(View.VISIBLE);
            }else {
                tv_day.setVisibility(View.GONE);
            }
        }

        // position + 1 can run past the end of the list; isShowLine then returns false, so the
        // last row never shows the connector.
        if(isShowLine(position + 1,item.getDayOfMonth())){
            line.setVisibility(View.VISIBLE);
        }else {
            line.setVisibility(View.INVISIBLE);
        }
    }

    //判断姓名是否重复
    private boolean isShowName(int position,String name){
        List<Plan> list = getData();
        // position must be a valid index; convert only passes position - 1 when position is above
        // zero. TextUtils.equals treats two nulls as equal, so two null names hide the label.
        return !TextUtils.equals(name,list.get(position).getChargeName());
    }

    //判断日期是否重复
    private boolean isShowDay(int position,String day){
        List<Plan> list = getData();
        return !TextUtils.equals(day,list.get(position).getDayOfMonth());
    }

    //判断日期是否重复
    private boolean isShowLine(int position,String day){
        // Returns true when the entry at position has the same day. Any exception, including an
        // index past the end, counts as no match.
        List<Plan> list = getData();

        try {
            return TextUtils.equals(day,list.get(position).getDayOfMonth());
        }catch (Exception e){
            return false;
        }
    }
}
