/*
 * Binds one PerformanceListBean per row of item_performancelist: charger name, finish sum, daily
 * target sum and finish ratio, each in its own TextView.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.PerformanceListBean;

import java.util.List;

public class PerformanceEntryAdapter extends BaseQuickAdapter<PerformanceListBean, BaseViewHolder> {

    public PerformanceEntryAdapter(List<PerformanceListBean> data) {
        super(R.layout.item_performancelist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PerformanceListBean item) {
        helper.setText(R.id.name, item.getChargerName());
        // Appending "" turns the value into its default string form.
        helper.setText(R.id.performance_in, item.getFinishSum() + "");
        helper.setText(R.id.performance_target, item.getDailyTargetSum() + "");
        helper.setText(R.id.completion_rate, item.getFinishRatio());
    }
}
