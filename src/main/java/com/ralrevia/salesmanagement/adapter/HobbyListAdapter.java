/*
 * Lists strings, colouring the current search key inside each one and marking strings present in
 * the selected list with a tinted background and a check icon. setKey and setSetSum replace their
 * state and rebind every row. The divider below the last row is hidden.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;

import java.util.ArrayList;
import java.util.List;

public class HobbyListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Selected strings, matched by equals against each item; setSetSum stores the caller's list
     * itself.
     */
    private List<String> setSum = new ArrayList<>();
    private String key;

    public HobbyListAdapter(List<String> data) {
        super(R.layout.item_search, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        final int position = helper.getAdapterPosition();
        View view = helper.getView(R.id.line);
        RelativeLayout rl_content = helper.getView(R.id.rl_content);
        ImageView iv_check = helper.getView(R.id.iv_check);
        if (!TextUtils.isEmpty(item)) {
            if (!TextUtils.isEmpty(key) && item.contains(key)) {
                // Only the first occurrence is coloured. For example, item "basketball" with key
                // "ball" gives "basket", then "ball" in colour, then the rest of the item.
                helper.setText(R.id.tv_desc, Html.fromHtml(item.substring(0, item.indexOf(key)) + "<font color= '#EAB96A'>" + key + "</font>" + item.substring(item.indexOf(key) + key.length())));

            } else {
                helper.setText(R.id.tv_desc, item);
            }
        }

        if (setSum.contains(item)) {

            // A semi-transparent tint of the same colour used for the key highlight.
            rl_content.setBackgroundColor(0x5AEAB96A);
            iv_check.setVisibility(View.VISIBLE);
        } else {
            rl_content.setBackgroundColor(Color.WHITE);
            iv_check.setVisibility(View.GONE);
        }
        // Only the row at the final index loses its divider; all others show it.
        if (position == getItemCount() - 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebinds all rows so selection marks match the new list.
     */
    public void setSetSum(List<String> setSum) {
        this.setSum = setSum;
        notifyDataSetChanged();
    }

    /**
     * A null or empty key shows every item as plain text.
     */
    public void setKey(String key) {
        this.key = key;
        notifyDataSetChanged();
    }
}
