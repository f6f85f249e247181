/*
 * Shows CommonData names as single-select search rows and narrows them by typed text. convert
 * gives a tinted background and a check icon to the row whose adapter position equals
 * selectPosition, and setClickPosition moves that mark. getFilter builds one MyFilter on first use
 * and returns it from then on. The Filter framework runs performFiltering off the UI thread
 * against a snapshot of the first list it sees, then publishResults on the UI thread swaps the
 * matching items into the adapter.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.Color;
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
import java.util.List;

public class ChargeSelectAdapter extends BaseQuickAdapter<CommonData, BaseViewHolder> implements Filterable {
    /**
     * Adapter position of the marked row; the start value -1 marks none, since no adapter position
     * is negative.
     */
    private int selectPosition = -1;
    private List<CommonData> list;
    private final Object mLock = new Object();
    private MyFilter mFilter;
    /**
     * Snapshot of the unfiltered items. It is taken on the first filter run and reused for every
     * later query, so a narrowed result never becomes the base for the next search.
     */
    private ArrayList<CommonData> mOriginalValues;

    public ChargeSelectAdapter(List<CommonData> list) {
        super(R.layout.item_search, list);
        this.list = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonData item) {
        int position = helper.getAdapterPosition();
        RelativeLayout  relativeLayout = helper.getView(R.id.rl_content);
        ImageView imageView = helper.getView(R.id.iv_check);
        helper.setText(R.id.tv_desc, item.getName());
        if (selectPosition == position) {
            relativeLayout.setBackgroundColor(0x5AEAB96A);
            imageView.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setBackgroundColor(Color.WHITE);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds every row rather than only the old and new ones, so the previous highlight is
     * cleared as well.
     */
    public void setClickPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Built only once; at that point list is still the constructor's list because only
            // publishResults reassigns it.
            if (mOriginalValues == null) {
                mOriginalValues = new ArrayList<>(list);
            }
            // A null or empty query returns a copy of every original item, which restores the full
            // list.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<CommonData> list;
                // The copy is made under mLock, so the loop below works on a list of its own.
                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Lowercasing both the query and each name makes the match case-insensitive; for
                // example, the query "Ab" keeps the name "xaby" because "xaby" contains "ab".
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<CommonData> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }

                final int count = values.size();
                final ArrayList<CommonData> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    final CommonData value = values.get(i);
                    final String valueText = value.getName().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.indexOf(prefixString) == -1) {
                        // Otherwise match the start of any space-separated word
                        String[] words = valueText.split(" ");
                        for (String word : words) {
                            if (word.startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }else {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            list = (List<CommonData>) results.values;
            // The result list becomes both the list field and the adapter's data.
            replaceData(list);
        }
    }
}
