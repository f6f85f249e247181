/*
 * Shows dictionary entries as a multi-select list, each row showing an entry's value, or its name
 * when the value is empty. setClickPosition toggles a row, tracking both its position and its
 * item. It then rebinds the row, so convert tints it and shows the check mark when selected. The
 * last row hides its divider line.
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
import com.ralrevia.salesmanagement.entity.CommonData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DictAdapter extends BaseQuickAdapter<CommonData, BaseViewHolder> {
    /**
     * Selected adapter positions, read by convert to draw each row's state.
     */
    private Set<Integer> selectPositions = new HashSet<>();
    /**
     * Selected items; as a HashSet it has no order and holds equal items only once.
     */
    private Set<CommonData> commonDataSet = new HashSet<>();

    public DictAdapter( List<CommonData> data) {
        super(R.layout.item_search, data );
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonData item) {
        int position = helper.getAdapterPosition();
        RelativeLayout rlContent = helper.getView(R.id.rl_content);
        ImageView ivCheck = helper.getView(R.id.iv_check);
        if (!TextUtils.isEmpty(item.getName())) {
            helper.setText(R.id.tv_desc, item.getName());
        }

        // Runs after the name branch, so a non-empty value wins over the name.
        if (!TextUtils.isEmpty(item.getValue())) {
            helper.setText(R.id.tv_desc, item.getValue());
        }
        if (selectPositions.contains(position)) {
            rlContent.setBackgroundColor(0x5AEAB96A);
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            rlContent.setBackgroundColor(Color.WHITE);
            ivCheck.setVisibility(View.GONE);
        }

        // Only the last item hides its divider; recycled views get it back
        if (position == getItemCount() - 1) {
            helper.getView(R.id.line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.line).setVisibility(View.VISIBLE);
        }
    }

    public void setClickPosition(int position) {
        if (selectPositions.contains(position)) {
            // Set.remove takes an Object, so the int is boxed and removed by value.
            selectPositions.remove(position);
            commonDataSet.remove(getItem(position));
        } else {
            selectPositions.add(position);
            commonDataSet.add(getItem(position));
        }
        notifyItemChanged(position);
    }

    /**
     * Returns the live set, so changes made by the caller show in later toggles.
     */
    public Set<CommonData> getCommonDataSet() {
        return commonDataSet;
    }
}
