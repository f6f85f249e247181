/*
 * Binds each linked contract as an underlined name, for the nested contract list in feed rows.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.DynamicInfo;

import java.util.List;

public class DynamicContractAdapter extends BaseQuickAdapter<DynamicInfo.ContractInfoBean, BaseViewHolder> {

    public DynamicContractAdapter(List<DynamicInfo.ContractInfoBean> data) {
        super(R.layout.item_plandetailscontract, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicInfo.ContractInfoBean item) {
        TextView tvName = helper.getView(R.id.tv_name);
        helper.setText(R.id.tv_name, item.getContractName());
        // setFlags clears every other paint flag, so anti-aliasing is set again after it.
        tvName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        tvName.getPaint().setAntiAlias(true);// 抗锯齿
    }
}
