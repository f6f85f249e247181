/*
 * Binds CommonData names into rounded chips on the item_commdata2 layout, drawn gold with white
 * text when selected and light grey with dark grey text otherwise. With enableDuo true, selection
 * follows each item's isCheck flag, so several chips can be selected. Otherwise the only selected
 * chip is the one whose adapter position equals currentPosition, which setCurrentPosition changes.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;

import java.util.List;

public class CommonDataAdapter2 extends BaseQuickAdapter<CommonData, BaseViewHolder> {

    /**
     * Adapter position of the selected chip when enableDuo is false. The list-and-flag constructor
     * does not set it, so it keeps Java's default of 0, and with enableDuo false the first row is
     * then drawn selected.
     */
    private int currentPosition;
    private boolean enableDuo;
    public CommonDataAdapter2(int currentPosition, List<CommonData> data) {
        super(R.layout.item_commdata2, data);
        this.currentPosition = currentPosition;
    }

    public CommonDataAdapter2(List<CommonData> data,boolean enableDuo) {
        super(R.layout.item_commdata2, data);
        this.enableDuo = enableDuo;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonData item) {
        int position = helper.getAdapterPosition();
        Context context = helper.getConvertView().getContext();
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.getName());
        if (enableDuo){
            if (item.isCheck()){
                // The corner radius is 4dp converted to pixels for this device.
                tv_name.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context,4), 0xFFEAB96A));
                tv_name.setTextColor(0xFFFFFFFF);
            }else {
                tv_name.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context,4), 0xFFECECEC));
                tv_name.setTextColor(0xFF666666);
            }
        }else {
            if (position == currentPosition){
                tv_name.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context,4), 0xFFEAB96A));
                tv_name.setTextColor(0xFFFFFFFF);
            }else {
                tv_name.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context,4), 0xFFECECEC));
                tv_name.setTextColor(0xFF666666);
            }
        }

    }

    /**
     * Redraws every row so the previously selected chip is repainted unselected.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

}
