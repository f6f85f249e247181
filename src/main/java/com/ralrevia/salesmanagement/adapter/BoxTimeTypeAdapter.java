/*
 * Shows a row of time-type labels in which exactly one index is highlighted with a tinted rounded
 * background and gold text; setCurrentIndex moves the highlight and redraws every label.
 */
package com.ralrevia.salesmanagement.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;

import java.util.List;

/**
 * 包厢时间类型适配器
 */

public class BoxTimeTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BoxTimeTypeAdapter(List<String> data) {
        super(R.layout.item_boxtimetype,data);

    }

    @Override
    protected void convert( BaseViewHolder helper, String item) {
        int position=helper.getAdapterPosition();
        TextView tvName=helper.getView(R.id.tv_name);
        helper.setText(R.id.tv_name,item);
        // Both branches set background and text colour, so a recycled view never keeps the other
        // state's look.
        if(position==currentIndex){
            tvName.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(helper.itemView.getContext(), 15),
                 0x3deab96a));
            tvName.setTextColor(0xffdaa651);
        }else{
            tvName.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(helper.itemView.getContext(),15),
                  0xffffff));
            tvName.setTextColor(0xff222222);
        }
    }

    /**
     * Starts at 0, so the first label is highlighted until another index is set.
     */
    private int currentIndex=0;
    public void setCurrentIndex(int index){
        currentIndex=index;
        notifyDataSetChanged();
    }
}
