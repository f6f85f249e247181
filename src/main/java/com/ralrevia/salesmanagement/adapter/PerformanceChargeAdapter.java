package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Charge;

import java.math.BigDecimal;
import java.util.List;

public class PerformanceChargeAdapter extends BaseQuickAdapter<Charge, BaseViewHolder> {

    public PerformanceChargeAdapter(List<Charge> list) {
        super(R.layout.item_performance_charge, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Charge item) {
        helper.setText(R.id.tv_name, item.getChargeName());
        // A non-zero target is shown rounded half-up to two places, and a null target clears the text.
        // equals also compares scale, so 0.00 is not equal to BigDecimal.ZERO and is shown as
        // "0.00".
        if (item.getPerfromanceTarget() != null && !item.getPerfromanceTarget().equals(BigDecimal.ZERO))
            helper.setText(R.id.tv_num, item.getPerfromanceTarget().setScale(2, BigDecimal.ROUND_HALF_UP) + "");
        else
            helper.setText(R.id.tv_num, "");
    }
}
