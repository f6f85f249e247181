/*
 * Fills each row's detailsRecycle list with a fresh PerformanceDayAdapter over three "1" strings
 * and a vertical LinearLayoutManager. The row's own String is not read, so every row shows the
 * same three nested rows.
 */
package com.ralrevia.salesmanagement.adapter;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;

import java.util.ArrayList;
import java.util.List;

public class PerformanceDetailsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PerformanceDetailsAdapter(List<String> data) {
        super(R.layout.item_performancemonth, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RecyclerView detailsSimpleView = helper.getView(R.id.detailsRecycle);
        List<String> details = new ArrayList<>();
        details.add("1");
        details.add("1");
        details.add("1");
        // A new adapter and layout manager are created on every bind, so nothing from a recycled
        // row carries over into the nested list.
        PerformanceDayAdapter performanceDayAdapter = new PerformanceDayAdapter(details);
        detailsSimpleView.setAdapter(performanceDayAdapter);
        LinearLayoutManager detailsSimpleLayoutManager = new LinearLayoutManager(helper.getConvertView().getContext(), LinearLayoutManager.VERTICAL, false);
        detailsSimpleView.setLayoutManager(detailsSimpleLayoutManager);

        LinearLayout visibleView = helper.getView(R.id.visibleView);
    }

}
