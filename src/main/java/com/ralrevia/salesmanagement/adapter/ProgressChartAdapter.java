/*
 * Draws a bar chart as a list. Each AssetKcData row shows its count as an integer, its name, and a
 * coloured bar whose width follows the item's rate. The list is cut to the first showSize rows
 * until setIsOpen toggles it to show all of them.
 */
package com.ralrevia.salesmanagement.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.AssetKcData;
import com.ralrevia.salesmanagement.utils.DensityUtil;

import java.util.List;

public class ProgressChartAdapter extends BaseQuickAdapter<AssetKcData, BaseViewHolder> {

    private boolean isOpen = false;//默认false

    private int showSize = 5;//显示条数

    private int maxWidth = 200;//progress显示的最大宽度

    public ProgressChartAdapter(List<AssetKcData> data) {
        super(R.layout.item_progresschart,data);
    }

    //切换是否展开全部
    public void setIsOpen(){
        // Each call flips the state and rebinds every row through notifyDataSetChanged.
        isOpen = !isOpen;
        notifyDataSetChanged();
    }

    public boolean getIsOpen(){
        return isOpen;
    }

    @Override
    public int getItemCount() {


        // Only lists longer than showSize are cut. With 8 items it reports 5 while closed and 8
        // while open; with 3 items it reports 3 in both states.
        if(super.getItemCount() > showSize){
            if(isOpen){
                return super.getItemCount();
            }else {
                return showSize;
            }
        }else {
            return super.getItemCount();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final AssetKcData item) {

        TextView progress = (TextView) helper.getView(R.id.progress);

        helper.setText(R.id.sum,""+(int)item.getNum());
        helper.setText(R.id.name,item.getName());

        // Drops the last character of the rate string and rounds the rest, so a numeric part of
        // 37.6 gives 38. The string must be non-empty, and what remains must parse as a float.
        int rate = Math.round(Float.parseFloat(item.getRate().substring(0,item.getRate().length()-1)));

        // The integer division runs first: 200 / 100 is 2, so the bar is 2 * rate dp wide, and a
        // rate of 38 gives 76 dp.
        int width = maxWidth / 100 * rate;

        // The width goes through dp2px, while the height of 40 is passed to the layout params
        // as-is, in pixels.
        progress.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(width),40));
        progress.setBackgroundColor(item.getColor());
    }
}
