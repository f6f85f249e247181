/*
 * Displays a flattened tree of TreeItem rows as an indented list and opens or closes branches by
 * editing that flat list in place. convert styles each row from its itemLevel and isUser flag.
 * onOpen and onClose, the TreeStateChangeListener callbacks, splice children into or out of mList
 * right after the tapped row. They then send the matching range and item notifications. Callers
 * must pass the row's current adapter position as pos, because both callbacks index mList with it.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.TreeItem;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.listener.TreeStateChangeListener;

import java.util.List;

public class OrganizationAdapter extends BaseQuickAdapter<TreeItem, BaseViewHolder>
        implements TreeStateChangeListener {
    private static final int ITEM_STATE_CLOSE = 0;
    private static final int ITEM_STATE_OPEN = 1;
    /**
     * The same list object is handed to the base adapter in the constructor, so edits here change
     * the rows being shown.
     */
    private List<TreeItem> mList;

    public OrganizationAdapter(List<TreeItem> data) {
        super(R.layout.item_organization, data);
        mList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, TreeItem item) {
        Context context = helper.itemView.getContext();
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
        // The indent is the dip2px value of 32 times the level. User rows add the dip2px value of
        // 16, so a level-2 user row gets twice the first value plus the second.
        layoutParams.leftMargin = item.itemLevel * DensityUtil.dip2px(context, 32);
        if (item.isUser) {
            layoutParams.leftMargin = item.itemLevel * DensityUtil.dip2px(context, 32) + DensityUtil.dip2px(context, 16);
        }
        tvName.setLayoutParams(layoutParams);
        tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Levels 0 and 1 use 16sp and deeper levels use 14sp. User rows are then overridden to
        // normal weight, darker text and 14sp.
        if (item.itemLevel < 2) {
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvName.setTextColor(0xFF808080);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvName.setTextColor(0xFF808080);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        if (item.isUser) {
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvName.setTextColor(0xFF212121);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        // The divider is hidden only on the last row. Both branches set it because holders are
        // recycled.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.getView(R.id.line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.line).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOpen(TreeItem item, int pos) {
        if (item.child == null || item.child.size() <= 0)
            return;
        // Only direct children are inserted, and their own children stay hidden until each is
        // opened. This matches closeChild marking every descendant closed.
        mList.addAll(pos + 1, item.child);
        item.itemState = ITEM_STATE_OPEN;
        notifyItemRangeInserted(pos + 1, item.child.size());
        notifyItemChanged(pos);
    }

    @Override
    public void onClose(TreeItem item, int pos) {
        if (item.child == null || item.child.size() <= 0)
            return;
        // This default applies when no later row is at the tapped level or above, and it removes
        // everything to the end of the list.
        int closeNumber = mList.size() - 1;
        if (mList.size() <= pos + 1) {
            return;
        }
        // Collapse everything up to the next item on the same or a higher level
        for (int i = pos + 1; i < mList.size(); i++) {
            // For example, levels [0,1,2,1,0] with pos 0 stop at index 4. closeNumber becomes 3,
            // so rows 1 to 3 are removed, a count of 3.
            if (mList.get(i).itemLevel <= mList.get(pos).itemLevel) {
                closeNumber = i - 1;
                break;
            }
        }
        // Marks the whole subtree closed before its rows go, so a later onOpen shows each child
        // collapsed.
        closeChild(mList.get(pos));
        if (closeNumber <= pos)
            return;
        // subList(...).clear() removes the range from mList itself in one step.
        mList.subList(pos + 1, closeNumber + 1).clear();
        item.itemState = ITEM_STATE_CLOSE;
        notifyItemRangeRemoved(pos + 1, closeNumber - pos);
        notifyItemChanged(pos);
    }

    /**
     * Recurses through every descendant via child and stops at null child lists.
     */
    private void closeChild(TreeItem item) {
        if (item.child == null) {
            return;
        }
        for (TreeItem childItem :
                item.child) {
            childItem.itemState = ITEM_STATE_CLOSE;
            closeChild(childItem);
        }
    }
}
