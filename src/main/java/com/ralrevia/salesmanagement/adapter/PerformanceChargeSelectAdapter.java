/*
 * Lists ChargeInfo entries by user name and lets the user toggle any number of them, with a text
 * filter to narrow the rows. Each tap toggles membership in setNum and hands that set to the
 * SelectListener. getFilter's MyFilter builds a matching subset from a snapshot of the first list,
 * and publishResults swaps it in with replaceData. Selection is keyed by the ChargeInfo object
 * rather than by row, so it carries across filtering.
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
import com.ralrevia.salesmanagement.entity.ChargeInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PerformanceChargeSelectAdapter extends BaseQuickAdapter<ChargeInfo, BaseViewHolder> implements Filterable {

    private List<ChargeInfo> list;
    /**
     * Holds the selected entries. The listener gets this same set rather than a copy, so it also
     * sees later toggles.
     */
    private Set<ChargeInfo> setNum = new HashSet<>();
    private MyFilter mFilter;
    /**
     * Snapshot of the unfiltered rows, taken on the first filter run and reused for every later
     * one, so clearing the query restores the full list.
     */
    private ArrayList<ChargeInfo> mOriginalValues;
    /**
     * Guards copying the snapshot, since Filter runs performFiltering on a worker thread.
     */
    private final Object mLock = new Object();

    public PerformanceChargeSelectAdapter(List<ChargeInfo> list) {
        super(R.layout.item_search, list);
        this.list = list;
    }

    private SelectListener listener;

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeInfo item) {
        int position = helper.getAdapterPosition();
        RelativeLayout rl_content = helper.getView(R.id.rl_content);
        ImageView iv_check = helper.getView(R.id.iv_check);
        helper.setText(R.id.tv_desc, item.getUserName());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setNum.contains(item)) {
                    setNum.remove(item);
                } else {
                    setNum.add(item);
                }
                // position is the value read when this row was bound.
                notifyItemChanged(position);
                if (listener != null) {
                    listener.select(setNum);
                }
            }
        });
        if (setNum.contains(item)) {
            rl_content.setBackgroundColor(0x5AEAB96A);
            iv_check.setVisibility(View.VISIBLE);
        } else {
            rl_content.setBackgroundColor(0xFFFFFFFF);
            iv_check.setVisibility(View.GONE);
        }
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null)
            mFilter = new MyFilter();
        return mFilter;
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Copied from list as it stands on the first call, so rows changed after that are not
            // seen by the filter.
            if (mOriginalValues == null) {
                mOriginalValues = new ArrayList<>(list);
            }
            // An empty or null query returns a copy of the full snapshot.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<ChargeInfo> list;
                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();
                ArrayList<ChargeInfo> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }

                final int count = values.size();
                final ArrayList<ChargeInfo> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    final ChargeInfo value = values.get(i);
                    // Both sides are lowercased, so matching ignores case: the query "Li" becomes
                    // "li" and keeps both "Ali" and "Li Wei".
                    final String valueText = value.getUserName().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.indexOf(prefixString) != -1) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        for (String word : words) {
                            if (word.startsWith(prefixString)) {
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
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. list now points to the filtered rows, while mOriginalValues
            // keeps the full set.
            list = (List<ChargeInfo>) results.values;
            replaceData(list);
        }

    }

    public interface SelectListener {
        void select(Set<ChargeInfo> set);
    }
}
