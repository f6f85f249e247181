/*
 * Shows each meeting choice as a named checkbox and records the user's ticks in the bean's select
 * flag.
 */
package com.ralrevia.salesmanagement.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MettingSelectBean;

import java.util.List;

public class SelectMettingAdapter extends BaseQuickAdapter<MettingSelectBean,BaseViewHolder> {
    public SelectMettingAdapter(List<MettingSelectBean> data) {
        super(R.layout.item_selectmetting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MettingSelectBean item) {
        helper.setText(R.id.check,item.getName());
        final AppCompatCheckBox checkBox=(AppCompatCheckBox) helper.getView(R.id.check);
        checkBox.setChecked(item.isSelect());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled by the time the click listener runs, so
                // isChecked gives the new state; convert re-applies the bean's flag when the row
                // is rebound.
                item.setSelect(checkBox.isChecked());
            }
        });
    }
}
