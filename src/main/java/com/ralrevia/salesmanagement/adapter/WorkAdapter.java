/*
 * Lays out a work page as titled sections, each holding a non-scrolling grid of icons with count
 * columns. Every bind of a section creates a fresh GridLayoutManager and WorkItemAdapter over that
 * section's icon list. Taps on any grid cell are forwarded to the one IconClickListener set on
 * this outer adapter, with the tapped icon and its position inside its own section's grid.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.IconEntity;
import com.ralrevia.salesmanagement.utils.view.MyItemDecoration;

import java.util.List;

public class WorkAdapter extends BaseQuickAdapter<IconEntity, BaseViewHolder> {

    private IconClickListener clickListener;
    private Context context;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Column count applied to every section's grid.
     */
    private int count;
    public WorkAdapter(Context context,List<IconEntity> data,int count) {
        super(R.layout.item_work, data);
        this.context = context;
        this.count = count;
        itemDecoration = new MyItemDecoration(25,context);
    }

    @Override
    protected void convert(BaseViewHolder helper, IconEntity item) {
        helper.setText(R.id.tv_title,item.getTitle());
        RecyclerView recyclerView = helper.getView(R.id.item_recycle);
        GridLayoutManager manager = new GridLayoutManager(context,
                count){
            //设置RecyclerView禁止滑动
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is refused so the outer list does all scrolling and the inner
                // grid just shows every cell.
                return false;
            }
        };
        recyclerView.setLayoutManager(manager);
        WorkItemAdapter adapter = new WorkItemAdapter(context,item.getIconList());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Checked at tap time, so a listener set after binding still receives clicks.
                if (clickListener != null) {
                    // The position is within the inner grid, not the section index, so equal
                    // positions can come from different sections.
                    clickListener.click(adapter.getItem(position),position);
                }
            }
        });
    }

    public void setClickListener(IconClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface IconClickListener{
        /**
         * iconFunction is the tapped IconEntity.Icon passed as Object; callers cast it.
         */
        void click(Object iconFunction,int position);
    }
}
