/*
 * Shows PlanSelectInfo rows with multi-select: tapping a row toggles it in or out of the selection
 * and reports the selected items to an optional listener. Selected adapter positions are kept in
 * setSum, which drives the highlight. The matching items are kept in temData, which is what the
 * listener receives.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomerMoreSelectAdapter extends BaseQuickAdapter<PlanSelectInfo, BaseViewHolder> {

    private Set<Integer> setSum;
    private SelectListener listener;
    private Set<PlanSelectInfo> temData;

    public CustomerMoreSelectAdapter(List<PlanSelectInfo> list) {
        super(R.layout.item_search, list);
        setSum = new HashSet<>();
        temData = new HashSet<>();
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanSelectInfo item) {
        // The click handler captures this value, so the position it toggles and redraws is the one
        // the row had when it was last bound.
        final int position = helper.getAdapterPosition();
        RelativeLayout  relativeLayout = helper.getView(R.id.rl_content);
        ImageView imageView = helper.getView(R.id.iv_check);
        if (TextUtils.isEmpty(item.getCompanyName())){
            helper.setText(R.id.tv_desc, item.getCustomerName());
        }else {
            helper.setText(R.id.tv_desc, item.getCompanyName());
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position and item are toggled together so the highlight and the reported
                // selection agree.
                if (setSum.contains(position)){
                    setSum.remove(position);
                    temData.remove(item);
                }else {
                    temData.add(item);
                    setSum.add(position);
                }
                // Only this row is rebound, because the toggle changes no other row's state.
                notifyItemChanged(position);
                if (listener != null){
                    // The listener gets the adapter's own temData set, not a copy, so it will also
                    // see later toggles.
                    listener.select(temData);
                }
            }
        });

        if (setSum.contains(position)) {
            relativeLayout.setBackgroundColor(0x5AEAB96A);
            imageView.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setBackgroundColor(Color.WHITE);
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * Callback for selection changes; it is called after every toggle, including one that leaves
     * the set empty.
     */
    public interface SelectListener{
        void select(Set<PlanSelectInfo> countSelect);
    }
}
