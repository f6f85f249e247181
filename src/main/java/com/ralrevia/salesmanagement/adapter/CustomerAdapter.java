/*
 * Binds a Customer into a list card: name, shortened operate time with the operation type, tag,
 * person in charge, a type badge, a level badge and an optional agreement-unit tag. Each badge is
 * a rounded 2dp rectangle whose fill is a faint tint of its text colour. Rows are recycled, and
 * each if/else pair below gives its views a value for every customer, so a row carries no label
 * over from the customer it showed before.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Customer;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;

import java.util.List;

public class CustomerAdapter extends BaseQuickAdapter<Customer, BaseViewHolder> {

    public CustomerAdapter(List<Customer> list) {
        super(R.layout.item_customer, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Customer item) {
        Context context = helper.itemView.getContext();
        helper.setText(R.id.tv_name, item.getName());
        // substring(0, 10) keeps only the first ten characters of the operate time. If the value
        // is null or shorter than ten characters it throws, and the catch shows the whole value
        // instead.
        try {
            helper.setText(R.id.tv_time, item.getOperateTime().substring(0, 10) + "      " + item.getOperateTypeName());
        } catch (Exception e) {
            helper.setText(R.id.tv_time, item.getOperateTime() + "      " + item.getOperateTypeName());
        }

        helper.setText(R.id.tv_tag, item.getTag());
        TextView tv_customerType = helper.getView(R.id.tv_customerType);
        TextView tv_levelName = helper.getView(R.id.tv_levelName);

        // Type 1 is labelled as a unit (单位) in gold; any other type, including 2, is labelled as
        // an individual (个人) in green.
        if (item.getCustomerType() == 1) {
            helper.setText(R.id.tv_customerType, "单位");
            // The fill's alpha byte 0x19, about 10% opacity, over the text colour's RGB gives the
            // faint tint; the other badges use 0x1A for the same effect.
            tv_customerType.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0x19EAB96A));
            tv_customerType.setTextColor(0xFFEAB96A);

        } else {
            helper.setText(R.id.tv_customerType, "个人");
            tv_customerType.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0x1A34C759));
            tv_customerType.setTextColor(0xFF34C759);
        }

        helper.setText(R.id.tv_charger,"负责人："+item.getCharger());


        // Only levels 1, 2 and 3 set text and colours. Any other value clears the label.
        if (item.getLevel() == 1){
            helper.setText(R.id.tv_levelName, "重点客户");
            tv_levelName.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0x1AFF453A));
            tv_levelName.setTextColor(0xFFFF453A);
        }else if (item.getLevel() == 2){
            helper.setText(R.id.tv_levelName, "普通客户");
            tv_levelName.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0x1A1774FF));
            tv_levelName.setTextColor(0xFF1774FF);
        }else if (item.getLevel() == 3){
            helper.setText(R.id.tv_levelName, "潜在客户");
            tv_levelName.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0x1A56CADA));
            tv_levelName.setTextColor(0xFF56CADA);
        }else {
            helper.setText(R.id.tv_levelName, "");
            tv_levelName.setBackground(null);
        }

        // The agreement-unit tag is hidden when it is null or empty; otherwise it is shown with
        // its text.
        if (TextUtils.isEmpty(item.getAgreementUnitTag())){
            helper.setVisible(R.id.tag2, false);
        }else {
            helper.setVisible(R.id.tag2, true);
            helper.setText(R.id.tag2, item.getAgreementUnitTag());
        }

        // Type 2 hides the level badge even when a level was set above; every other type shows it.
        if (item.getCustomerType() == 2){
            tv_levelName.setVisibility(View.GONE);
        }else {
            tv_levelName.setVisibility(View.VISIBLE);
        }
    }
}
