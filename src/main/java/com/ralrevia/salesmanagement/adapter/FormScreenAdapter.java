/*
 * Shows CommonData options as a multi-select list. Tapping a row toggles it in a selection list
 * held by the adapter, redraws that row with its selected or plain styling, and passes the whole
 * selection to the registered SelectListener.
 */
package com.ralrevia.salesmanagement.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.CommonData;

import java.util.ArrayList;
import java.util.List;

public class FormScreenAdapter extends BaseQuickAdapter<CommonData, BaseViewHolder> {

    /**
     * Membership is tested with contains and remove, which rely on CommonData's equals. The list
     * keeps selection order, and the listener receives this same list, not a copy.
     */
    private List<CommonData> selectData = new ArrayList<>();

    private SelectListener listener;

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public FormScreenAdapter(List<CommonData> data) {
        super(R.layout.item_search, data);

    }


    @Override
    protected void convert(BaseViewHolder helper, CommonData item) {

        // Captured at bind time so the click handler can redraw only this row.
        final int position = helper.getAdapterPosition();

        RelativeLayout rlContent = helper.getView(R.id.rl_content);
        
        ImageView ivCheck = helper.getView(R.id.iv_check);
        
        helper.setText(R.id.tv_desc, item.getName());

        // 点击切换该项的选中状态
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectData.contains(item)) {
                    selectData.remove(item);
                } else {
                    selectData.add(item);
                }

                // Redraws this row so that the branch below applies the new styling.
                notifyItemChanged(position);

                if(listener!=null){
                    listener.select(selectData);
                }
            }
        });

        // Styling is set in both branches because recycled views keep whatever the previous row
        // left.
        if (selectData.contains(item)) {
            //选中时的颜色
            rlContent.setBackgroundColor(0x5AEAB96A);
            ivCheck.setVisibility(View.VISIBLE);

        } else {
            //其余view设置为没有选中时的颜色
            rlContent.setBackgroundColor(0xffffffff);
            ivCheck.setVisibility(View.GONE);
        }
    }

    public interface SelectListener{
        void select(List<CommonData> selectCommonData);
    }

}
