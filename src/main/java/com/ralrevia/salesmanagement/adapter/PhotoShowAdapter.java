/*
 * Shows each Banner's attachment URL as an image in a row, loaded through Glide with rounded
 * corners.
 */
package com.ralrevia.salesmanagement.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Banner;

import java.util.List;

public class PhotoShowAdapter extends BaseQuickAdapter<Banner, BaseViewHolder> {

    public PhotoShowAdapter(List<Banner> data) {
        super(R.layout.item_photoshow,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Banner item) {
        ImageView fiv = (ImageView)helper.getView(R.id.fiv);

        // Glide is bound to the row's view, so the request follows that view's lifecycle. Loading
        // into the same ImageView replaces any earlier request for a recycled row.
        // RoundedCorners(4) rounds with a 4-pixel radius.
        Glide.with(helper.getConvertView()).load(item.getAttachUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(4)))
                .into(fiv);


    }
}
