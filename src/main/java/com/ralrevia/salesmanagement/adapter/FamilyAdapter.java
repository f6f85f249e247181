/*
 * Binds family members into the staff row layout, with the relation name in the name view and the
 * relation in the label view.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.FamilyInfo;

import java.util.List;

public class FamilyAdapter extends BaseQuickAdapter<FamilyInfo, BaseViewHolder> {
    public FamilyAdapter(List<FamilyInfo> datas) {
        super(R.layout.item_staff, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyInfo item) {
        helper.setText(R.id.tv_name, item.getRelationName());
        helper.setText(R.id.tv_label, item.getRelation());
    }
}
