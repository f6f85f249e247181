/*
 * Presents CommonData items as a selectable list. Tapping a row toggles it in a shared selection
 * list, selected rows get a tint and a check mark, and the whole selection is reported to a
 * SelectListener after every tap. An item with id -1 switches a select-all mode on and off; while
 * that mode is on, taps on other items leave the selection unchanged.
 */
package com.ralrevia.salesmanagement.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.CommonData;

import java.util.ArrayList;
import java.util.List;

public class PopChargeSelectAdapter extends BaseQuickAdapter<CommonData, BaseViewHolder> {

    /**
     * Optional. When it is null, taps still update the selection and the highlight, but no one is
     * notified.
     */
    private SelectListener listener;

    /**
     * Holds the selected items in tap order, and convert decides highlighting through contains, so
     * item equality governs which rows look selected. The same list instance is passed to the
     * listener, so later taps change the list it received.
     */
    private List<CommonData> setSum = new ArrayList<>();

    /**
     * Becomes true when the id -1 item is tapped while off, and stays true until that item is
     * tapped again.
     */
    private boolean isSelectAll = false;

    public PopChargeSelectAdapter(List<CommonData> data) {
        super(R.layout.item_search,data);
    }

    public void setListener(SelectListener listener){
        this.listener = listener;
    }



    @Override
    protected void convert(BaseViewHolder helper, CommonData item) {
        final int position = helper.getAdapterPosition();

        RelativeLayout rl_content = (RelativeLayout)helper.getView(R.id.rl_content);
        ImageView iv_check = (ImageView)helper.getView(R.id.iv_check);



        helper.setText(R.id.tv_desc,item.getName());

        // A fresh click listener is set on every bind and captures the item bound now, so a
        // recycled row always acts on its current item.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning select-all on first clears every earlier pick. The list is then empty,
                // so the contains check fails and the -1 item becomes the only selected entry.
                if(item.getId() == -1 && !isSelectAll){
                    isSelectAll = true;
                    setSum.clear();
                    if(setSum.contains(item)){
                        setSum.remove(item);
                    }else{
                        setSum.add(item);
                    }

                }else if(item.getId() == -1 && isSelectAll){
                    // While select-all is on, only the -1 item can be in the list. Toggling it
                    // here removes it, so the selection ends up empty.
                    isSelectAll = false;

                    if(setSum.contains(item)){
                        setSum.remove(item);
                    }else{
                        setSum.add(item);
                    }
                }else if(!isSelectAll){
                    // Ordinary items toggle only while select-all is off. With it on, a tap on
                    // them matches no branch, yet it still redraws and notifies the listener.
                    if(setSum.contains(item)){
                        setSum.remove(item);
                    }else{
                        setSum.add(item);
                    }
                }



                // Redraws every row, because selecting or clearing the -1 item can change the
                // highlight of rows other than the tapped one.
                notifyDataSetChanged();

                if(listener != null){
                    listener.select(setSum);
                }

            }
        });

        // The else branch resets the background and the check mark because recycled rows may carry
        // the previous item's selected look.
        if(setSum.contains(item)){
            rl_content.setBackgroundColor(0x5AEAB96A);
            iv_check.setVisibility(View.VISIBLE);
        }else {
            rl_content.setBackgroundColor(0xFFFFFFFF);
            iv_check.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the live selection list after each tap.
     */
    public interface SelectListener{
        void select(List<CommonData> setSum);
    }



}
