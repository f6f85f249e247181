/*
 * Binds CommonData names into rounded chips that are drawn either selected (gold fill, white text)
 * or unselected (light grey fill, dark grey text). With enableDuo true, each chip follows its
 * item's own isCheck flag, so several can be selected at once. Otherwise only the row whose
 * adapter position equals currentPosition is selected, and setCurrentPosition moves that selection
 * and redraws all rows.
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

public class CommonDataAdapter extends BaseQuickAdapter<CommonData, BaseViewHolder> {

    /**
     * Adapter position of the single selected chip, used only when enableDuo is false.
     */
    private int currentPosition;
    private boolean enableDuo;
    public CommonDataAdapter(int currentPosition, List<CommonData> data) {
        super(R.layout.item_commdata, data);
        this.currentPosition = currentPosition;
    }

    public CommonDataAdapter(List<CommonData> data,boolean enableDuo) {
        super(R.layout.item_commdata, data);
        // -1 leaves no chip selected by position; when enableDuo is true, isCheck decides instead.
        currentPosition = -1;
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
                // The corner radius is 4dp converted to pixels for the device's screen density.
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
     * Redraws every row so that the chip at the old position loses its highlight.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    /**
     * Returns the last value set; it may be -1 when the list-and-flag constructor was used and
     * nothing has been set since.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

}
