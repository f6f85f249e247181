/*
 * Shows contracts as a toggleable multi-select list, each row showing the contract name, or the
 * template name when the contract name is empty. setClick flips a row's selection and keeps both
 * the selected positions and the selected items, the items in click order. It then rebinds that
 * row, so convert draws it either as selected (tinted, check shown, arrow hidden) or as plain.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.ContractList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DetailsContractAdapter extends BaseQuickAdapter<ContractList, BaseViewHolder> {
    /**
     * Adapter positions of the selected rows; convert reads this set to style each row.
     */
    private Set<Integer> positions = new HashSet<>();
    /**
     * Selected items in the order they were picked, kept in step with positions by setClick.
     */
    private List<ContractList> contractLists = new ArrayList<>();

    public DetailsContractAdapter(List<ContractList> data) {
        super(R.layout.item_detailscontract, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContractList item) {
        int position = helper.getAdapterPosition();
        RelativeLayout rlContent = helper.getView(R.id.rl_content);
        if (TextUtils.isEmpty(item.getContractName())) {
            helper.setText(R.id.tv_name, item.getTemplateName());
        } else {
            helper.setText(R.id.tv_name, item.getContractName());
        }

        if (positions.contains(position)) {
            rlContent.setBackgroundColor(0x5AEAB96A);
            helper.getView(R.id.iv_arrow).setVisibility(View.GONE);
            helper.getView(R.id.iv_check).setVisibility(View.VISIBLE);
        } else {
            rlContent.setBackgroundColor(Color.WHITE);
            helper.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_check).setVisibility(View.GONE);
        }
    }

    public void setClick(int position) {
        if (positions.contains(position)) {
            // A Set has only remove(Object), so the int is boxed and removed as a value, not as an
            // index.
            positions.remove(position);
            // List.remove drops the first element equal to this item.
            contractLists.remove(getItem(position));
        } else {
            contractLists.add(getItem(position));
            positions.add(position);
        }
        notifyItemChanged(position);
    }

    /**
     * Returns the live set, not a copy, so changes made by a caller affect which rows are drawn as
     * selected.
     */
    public Set<Integer> getPositions() {
        return positions;
    }

    public List<ContractList> getContractLists() {
        return contractLists;
    }
}
