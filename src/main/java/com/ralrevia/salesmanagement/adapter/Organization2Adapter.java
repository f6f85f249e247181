/*
 * Shows a tree as a flat list: each TreeItem is one row indented by its itemLevel. onOpen and
 * onClose insert or remove rows in mList, the list passed to the constructor, and announce each
 * changed range. Closing removes every descendant row and recursively marks all descendants
 * closed, so a reopened node shows only its direct children.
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

public class Organization2Adapter extends BaseQuickAdapter<TreeItem, BaseViewHolder> implements TreeStateChangeListener  {

    private List<TreeItem> mList;
    private static final int ITEM_STATE_CLOSE = 0;
    private static final int ITEM_STATE_OPEN = 1;
    public Organization2Adapter(List<TreeItem> data) {
        super(R.layout.item_organization2, data);
        this.mList = data;
    }

    /**
     * The indent is itemLevel times 32dp; for example, level 2 at density 3 gives 192px. The
     * layout's original text size is cached in the view tag on first bind and restored each time,
     * so a reused view that showed a level-2 row at 14sp returns to the base size. Every level
     * except 2 is bold.
     */
    @Override
    protected void convert(BaseViewHolder holder, TreeItem item) {

        Context context = holder.itemView.getContext();
        TextView tv = ((TextView) holder.getView(R.id.tv_name));
        tv.setText(item.title);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();

        layoutParams.leftMargin = item.itemLevel * DensityUtil.dip2px(context,32);

        tv.setLayoutParams(layoutParams);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (tv.getTag(R.id.tv_name) == null) {
            tv.setTag(R.id.tv_name, tv.getTextSize());
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) tv.getTag(R.id.tv_name));
        if(item.itemLevel==2){
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }

        // The divider is hidden only on the last row.
        if(holder.getAdapterPosition()==getItemCount()-1){
            holder.getView(R.id.line).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.line).setVisibility(View.VISIBLE);

        }

    }



    /**
     * Only an item with children changes. Its direct children are inserted right after it; for
     * example, two children at position 3 become rows 4 and 5.
     */
    @Override
    public void onOpen(TreeItem treeItem, int position) {
        if (treeItem.child != null && treeItem.child.size() > 0) {
            mList.addAll(position + 1, treeItem.child);
            treeItem.itemState = ITEM_STATE_OPEN;
            notifyItemRangeInserted(position + 1, treeItem.child.size());
            //通知刷新被点击的条目，使其图标更新
            notifyItemChanged(position);
        }
    }

    /**
     * Descendants are the rows after position up to the first row whose level is not deeper. With
     * levels 0, 1, 2, 2, 1 and position 1, the scan stops at row 4, so rows 2 and 3 go. If no such
     * row exists, the descendants run to the end. With no rows after position, nothing changes and
     * the state stays open.
     */
    @Override
    public void onClose(TreeItem treeItem, int position) {
        if (treeItem.child != null && treeItem.child.size() > 0) {

            int lastPosition = mList.size() - 1;
            if (mList.size() > position + 1) {
                for (int i = position + 1; i < mList.size(); i++) {
                    if (mList.get(i).itemLevel <= mList.get(position).itemLevel) {

                        //得到最后一个删除的条目的position
                        lastPosition = i - 1;
                        break;
                    }
                }
                //如果该条目的孩子仍处于打开状态，这要通过递归把它的孩子关闭，但是先不刷新
                closeChild(mList.get(position));


                // The removed count is lastPosition - position, which is two in the example.
                if (lastPosition > position) {
                    mList.subList(position + 1, lastPosition + 1).clear();
                    treeItem.itemState = ITEM_STATE_CLOSE;
                    //通知刷新被删除的条目
                    notifyItemRangeRemoved(position + 1, lastPosition - position);
                    //通知刷新被点击的条目，使其图标更新
                    notifyItemChanged(position);
                }
            }

        }
    }

    /**
     * 递归关闭条目的所有子条目
     *
     * @param treeItem 被关闭的条目
     */
    private void closeChild(TreeItem treeItem) {
        if (treeItem.child != null) {
            for (TreeItem t : treeItem.child) {
                t.itemState = ITEM_STATE_CLOSE;
                closeChild(t);
            }
        }
    }


}
