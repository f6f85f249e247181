/*
 * Shows chosen strings as chips with a rounded background, reporting taps on each chip's remove
 * icon through BaseQuickAdapter's child-click callback.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.Color;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;

import java.util.List;

public class HobbySelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HobbySelectAdapter(List<String> data) {
        super(R.layout.item_selecthobby, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        LinearLayout ll_content = helper.getView(R.id.ll_content);
        // The background is rebuilt on every bind, with its 2dp size converted to pixels for the
        // current screen density.
        ll_content.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(helper.getConvertView().getContext(),2.0F),Color.WHITE,Color.LTGRAY,2));
        helper.setText(R.id.tv_name, item);
        helper.addOnClickListener(R.id.iv_remove);
    }
}
