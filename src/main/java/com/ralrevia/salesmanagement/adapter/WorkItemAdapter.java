/*
 * Fills one cell of a work-page icon grid: the icon is loaded from the item's id as a drawable
 * resource, the name is shown below it, and a red count badge is updated when the item has a
 * positive count. WorkAdapter creates one of these per section.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.IconEntity;
import com.ralrevia.salesmanagement.utils.GlideUtils;

import java.util.List;

public class WorkItemAdapter extends BaseQuickAdapter<IconEntity.Icon, BaseViewHolder> {

    private Context context;
    public WorkItemAdapter(Context context,List<IconEntity.Icon> data) {
        super(R.layout.item_work_grid, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, IconEntity.Icon item) {
        ImageView imageView = helper.getView(R.id.iv_logo);
        // The id doubles as the drawable resource to load, as with the mipmap ids GlideUtils
        // receives elsewhere.
        GlideUtils.loadDrawImg(item.getId(),imageView);
        helper.setText(R.id.tv_title,item.getName());
        // Only a positive count touches the badge; its visibility then follows isShow(), so a
        // counted item can still have its badge hidden.
        if ( item.getRedNumSize() > 0) {
            helper.setVisible(R.id.rednum,item.isShow());
            helper.setText(R.id.rednum,""+item.getRedNumSize());
        }

    }
}
