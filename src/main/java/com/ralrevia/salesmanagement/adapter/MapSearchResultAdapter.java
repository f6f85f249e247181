/*
 * Shows map place suggestions, one row per suggestion with its title above its address.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.tencent.lbssearch.object.result.SuggestionResultObject;

import java.util.List;

public class MapSearchResultAdapter extends BaseQuickAdapter<SuggestionResultObject.SuggestionData, BaseViewHolder> {

    public MapSearchResultAdapter(List<SuggestionResultObject.SuggestionData> data) {
        super(R.layout.item_mapsearch_result, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, SuggestionResultObject.SuggestionData item) {
        // Reads the title and address fields of the suggestion directly; any other fields are not
        // shown.
        helper.setText(R.id.name, item.title);
        helper.setText(R.id.address, item.address);
    }
}
