/*
 * Binds filter terms to rows that show a name and a status icon. A tap on that icon is reported
 * through the adapter's child-click listener, and the host decides what to do with the term.
 */
package com.ralrevia.salesmanagement.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.FilterTerm;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<FilterTerm, BaseViewHolder> {
    public FilterAdapter(List<FilterTerm> data) {
        super(R.layout.item_filteredit, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterTerm item) {
        ImageView iv_icon=helper.getView(R.id.iv_icon);
        helper.setText(R.id.tv_name,item.getName());
        // Status 1 hides the icon with INVISIBLE, which keeps its layout space. Status 2 shows the
        // delete icon, and any other value shows the add icon.
        if(item.getStatus()==1){
            iv_icon.setVisibility(View.INVISIBLE);
        }else {
            iv_icon.setVisibility(View.VISIBLE);
            if(item.getStatus()==2){
                iv_icon.setImageResource(R.mipmap.icon_del_16);
            }else{
                iv_icon.setImageResource(R.mipmap.icon_add_16);
            }
        }
        helper.addOnClickListener(R.id.iv_icon);
    }
}
