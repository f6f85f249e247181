/*
 * Binds one PCDBean per row into four columns: month, a sum picked by type, the target sum and the
 * finish percent. With type 0, the default, the column shows getFinishedSum; any other value shows
 * getRecordSum. doubleFormat formats that sum without trailing zeros. The last row is drawn in
 * bold and every other row in normal weight.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.PCDBean;

import java.math.BigDecimal;
import java.util.List;

public class PerformanceCompleteDetailsAdapter extends BaseQuickAdapter<PCDBean, BaseViewHolder> {
    /**
     * Set only in the constructor and never changed later.
     */
    private int type = 0;

    public PerformanceCompleteDetailsAdapter(List<PCDBean> data) {
        super(R.layout.item_performancemonth, data);
    }

    public PerformanceCompleteDetailsAdapter(List<PCDBean> data, int type) {
        super(R.layout.item_performancemonth, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, PCDBean item) {
        // Both branches set the typeface because RecyclerView reuses views. Otherwise a bold row
        // would stay bold when rebound at another position.
        if (getItemCount() - 1 == helper.getLayoutPosition()) {
            ((TextView) helper.getView(R.id.tv_month)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ((TextView) helper.getView(R.id.tv_goodsSum)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ((TextView) helper.getView(R.id.tv_recordSum)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ((TextView) helper.getView(R.id.tv_totalSum)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            ((TextView) helper.getView(R.id.tv_month)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ((TextView) helper.getView(R.id.tv_goodsSum)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ((TextView) helper.getView(R.id.tv_recordSum)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ((TextView) helper.getView(R.id.tv_totalSum)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        helper.setText(R.id.tv_month, item.getMonth());
        // Any type other than 0 switches this column to the record sum.
        helper.setText(R.id.tv_goodsSum, doubleFormat(type == 0 ? item.getFinishedSum() : item.getRecordSum()));
        // The target sum goes through string concatenation, so unlike the sum column it keeps its
        // own default text form.
        helper.setText(R.id.tv_recordSum, item.getTargetSum() + "");
        helper.setText(R.id.tv_totalSum, item.getFinishPercent());
    }


    /**
     * 数字类型的BigDecimal,无小数则去掉小数点后面的0
     */
    public String doubleFormat(double amount) {
        // BigDecimal.valueOf(double) uses the double's shortest decimal form. For example, 2.0 gives "2" and 1.5
        // gives "1.5".
        return BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString();
    }
}
