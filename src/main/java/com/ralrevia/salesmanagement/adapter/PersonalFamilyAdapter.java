/*
 * Fills a family-member row from a FamilyInfo: name, age with a suffix, phone, position, relation
 * and a sex label. The phone and position lines are hidden when their values are empty.
 */
package com.ralrevia.salesmanagement.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.FamilyInfo;

import java.util.List;

//家庭成员
public class PersonalFamilyAdapter extends BaseQuickAdapter<FamilyInfo, BaseViewHolder> {

    public PersonalFamilyAdapter(List<FamilyInfo> data) {
        super(R.layout.item_personalfamily,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyInfo item) {
        helper.setText(R.id.tv_name,item.getRelationName());
        helper.setText(R.id.tv_age,item.getAge() + "岁");
        helper.setText(R.id.tv_phone,item.getTelephone());
        helper.setText(R.id.tv_position,item.getPosition());
        helper.setText(R.id.tv_relation,item.getRelation());

        // Only sex code 1 selects the first label; every other value, including 0, shows the
        // second.
        if(item.getSex() == 1){
            helper.setText(R.id.tv_sex,"男");
        }else {
            helper.setText(R.id.tv_sex,"女");
        }

        // Each optional line is toggled in both directions because recycled rows keep the
        // visibility set for their previous item.
        if(TextUtils.isEmpty(item.getPosition())){
            helper.getView(R.id.ll_position).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.ll_position).setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(item.getTelephone())){
            helper.getView(R.id.ll_phone).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.ll_phone).setVisibility(View.VISIBLE);
        }
    }
}
