/*
 * Shows a list of image URLs as zoomable pages: each string is loaded by Glide into the PhotoView
 * in the item_photopreview layout.
 */
package com.ralrevia.salesmanagement.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.chrisbanes.photoview.PhotoView;
import com.ralrevia.salesmanagement.R;

import java.util.List;

public class UrlPhotoViewPagerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public UrlPhotoViewPagerAdapter(List<String> data) {
        super(R.layout.item_photopreview, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        PhotoView photo_preview = helper.getView(R.id.photo_preview);
        // Glide is scoped to the row view, so the request follows that view's lifecycle and is
        // replaced when the recycled view is rebound.
        Glide.with(helper.getConvertView()).load(item).into(photo_preview);

    }


}
