/*
 * Shows each KeyValueBean as a checkbox labelled with its value and keeps the bean's check flag in
 * step with taps, so that getCheck can later gather the chosen reasons from the adapter data.
 */
package com.ralrevia.salesmanagement.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

public class ReasonAdapter extends BaseQuickAdapter<KeyValueBean,BaseViewHolder> {

    public ReasonAdapter(List<KeyValueBean> data) {
        super(R.layout.item_reason, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final KeyValueBean item) {
        AppCompatCheckBox reason=(AppCompatCheckBox)helper.getView(R.id.reason);
        reason.setText(item.getValue());
        reason.setChecked(item.isCheck());
        // The checkbox toggles its own display on a tap and this listener flips the bean flag to
        // match; convert restores the box from the bean whenever a recycled row is rebound.
        reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setCheck(!item.isCheck());
            }
        });

    }

    /**
     * Walks the adapter data in order and returns a new list of the beans whose flag is set, or an
     * empty list when none is checked.
     */
    public List<KeyValueBean> getCheck(){
        List<KeyValueBean> list=new ArrayList<>();
        List<KeyValueBean> dataList=getData();
        for (int i=0;i<dataList.size();i++){
            if (dataList.get(i).isCheck()){
                list.add(dataList.get(i));
            }
        }
        return list;
    }
}
