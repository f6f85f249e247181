/*
 * Shows a searchable multi-select list of names, recording the positions the user taps and
 * reporting the whole set to a listener after every change. Filtering goes through the standard
 * Android Filter: the first filtering run snapshots the full data, each query builds a new list
 * from that snapshot, and publishing the results replaces the displayed data. Because selections
 * are positions in the displayed list, publishing clears them and immediately reports the empty
 * set to the listener.
 */
package com.ralrevia.salesmanagement.adapter;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.CommonData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChargeMoreSelectAdapter  extends BaseQuickAdapter<CommonData,BaseViewHolder> implements Filterable {

    public  ChargeMoreSelectAdapter(List<CommonData> data) {
        super(R.layout.item_search,data);
        // Keeps the list that the filter snapshots on its first run.
        this.list=data;
    }
    /**
     * Selection is stored by position in the list currently shown. It is cleared when a filter
     * replaces the data, since the same numbers would refer to whatever rows now sit there.
     */
    private Set<Integer>setSum=new HashSet<>();

    private List<CommonData> list;
    private MyFilter mFilter;
    /**
     * Guards only the copies taken from mOriginalValues.
     */
    private final Object mLock = new Object();
    /**
     * Full unfiltered data, captured once from list on the first filtering and reused for every
     * later query.
     */
    private ArrayList<CommonData> mOriginalValues;
    @Override
    protected void convert( BaseViewHolder helper, CommonData item) {
        // Captured at bind time and used as the selection key for this row.
        final int position=helper.getAdapterPosition();
        RelativeLayout rlContent=helper.getView(R.id.rl_content);
        ImageView ivCheck=helper.getView(R.id.iv_check);
         helper.setText(R.id.tv_desc,item.getName());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the row's position in the set, redraws just that row, then
                // passes the adapter's own set to the listener.
                if(setSum.contains(position)){
                    setSum.remove(position);
                }else{
                    setSum.add(position);
                }
                notifyItemChanged(position);
                if(listener!=null)listener.select(setSum);
            }
        });
        if(setSum.contains(position)){
            rlContent.setBackgroundColor(0x5aeab96a);
            ivCheck.setVisibility(View.VISIBLE);
        }else{
            rlContent.setBackgroundColor(0xffffffff);
            ivCheck.setVisibility(View.GONE);
        }

    }


    public interface SelectListener{
        void select(Set<Integer>set);
    }

    private SelectListener listener;

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ChargeMoreSelectAdapter.MyFilter();
        }
        return mFilter;
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (mOriginalValues == null) {
                mOriginalValues = new ArrayList<CommonData>(list);
            }
            // A null or empty query returns a copy of the full original data.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<CommonData> list;
                synchronized (mLock) {
                    list = new ArrayList<CommonData>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Matching ignores case: a name is kept when the query appears anywhere in it, or
                // when one of its space-separated words starts with the query; e.g. "Li" keeps "Mr
                // li wei".
                String prefixString = prefix.toString().toLowerCase();
                ArrayList<CommonData> values;
                synchronized (mLock) {
                    values = new ArrayList<CommonData>(mOriginalValues);
                }
                int count = values.size();
                ArrayList<CommonData> newValues = new ArrayList<CommonData>();
                for (int i = 0; i < count; i++) {
                    CommonData value = values.get(i);
                    String valueText = value.getName().toLowerCase();
                    if (valueText.indexOf(prefixString) != -1) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }
        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // The filtered list becomes the displayed data and the source for later binds.
            list = (List<CommonData>) results.values;
            // Positions chosen before the filter would now point at different rows, so the
            // selection is emptied before the new data is shown.
            setSum.clear();
            replaceData(list);
            if(listener!=null)listener.select(setSum);
        }
    }
}
