/*
 * Shows each Banner's attachment URL as an image with rounded corners, loaded through GlideUtils.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Banner;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GlideUtils;

import java.util.List;

public class ShowImgAdapter extends BaseQuickAdapter<Banner,BaseViewHolder> {

    public ShowImgAdapter( List<Banner> data) {
        super(R.layout.item_showimg, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Banner item) {
        Context context=helper.itemView.getContext();
        ImageView iv_img =(ImageView)helper.getView(R.id.iv_img);
        // The corner radius is 4 dp passed through DensityUtil.dip2px with this row's context.
        GlideUtils.loadRoundedImg(context,item.getAttachUrl(),iv_img,DensityUtil.dip2px(context,4.0F));
    }
}
