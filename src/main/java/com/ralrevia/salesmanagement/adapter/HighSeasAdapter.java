/*
 * Binds each HighSeas row to its name, creation time and rollback count, and shows the receive and
 * transfer actions according to the item's permission flags. While multi-select mode (isDuo) is
 * on, tapping a row whose item allows transfer toggles that row's position in setSum, redraws the
 * row and passes the whole set to the SelectListener. Selection is kept by adapter position, not
 * by item, so it refers to whatever rows hold those positions; clean() drops it.
 */
package com.ralrevia.salesmanagement.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.HighSeas;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HighSeasAdapter extends BaseQuickAdapter<HighSeas, BaseViewHolder> {
    /**
     * Selection mode; setDuo rebinds all rows so checkboxes appear or vanish together.
     */
    private boolean isDuo = false;//是否点击分配
    /**
     * The live set handed to the listener, so the listener sees later toggles unless clean() swaps
     * in a new one.
     */
    private Set<Integer> setSum = new HashSet<>();
private SelectListener  listener;
    public HighSeasAdapter(List<HighSeas> data) {
        super(R.layout.item_highseas, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HighSeas item) {
        // Captured at bind time and used by the row click handler below.
        final int position = helper.getAdapterPosition();
        RelativeLayout ll = helper.getView(R.id.ll);
        AppCompatCheckBox checkbox = helper.getView(R.id.checkbox);

        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_time, item.getCreateTime());
        helper.setText(R.id.tv_count, item.getRollBackTimes() + "");
        if (item.isRecAuth()) {
            helper.getView(R.id.tv_receive).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_receive).setVisibility(View.GONE);
        }
        // In selection mode rows without transfer permission get an INVISIBLE checkbox so their
        // text stays aligned; outside the mode it is GONE.
        if (isDuo) {
            if (item.isTransferAuth()) {
                helper.getView(R.id.tv_transfer).setVisibility(View.VISIBLE);
                helper.getView(R.id.checkbox).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_transfer).setVisibility(View.GONE);
                helper.getView(R.id.checkbox).setVisibility(View.INVISIBLE);
            }
        }else {
            helper.getView(R.id.checkbox).setVisibility(View.GONE);
        }
        if (item.isTransferAuth()) {
            helper.getView(R.id.tv_transfer).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_transfer).setVisibility(View.GONE);
        }
        // Taps on these two views are reported through BaseQuickAdapter's child-click callback,
        // not handled here.
        helper.addOnClickListener(R.id.tv_receive);
        helper.addOnClickListener(R.id.tv_transfer);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside selection mode, or without transfer permission, a row tap does nothing.
                if (item.isTransferAuth() && isDuo) {
                    if (setSum.contains(position)) {
                        setSum.remove(position);
                    } else {
                        setSum.add(position);
                    }
                    notifyItemChanged(position);
                    if (listener!=null) {
                        listener.select(setSum);
                    }

                }
            }
        });

        // Set on every bind so a recycled row never keeps another row's checked state.
        if (setSum.contains(position)) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }
    }

    public void setDuo(boolean duo) {
        isDuo = duo;
        notifyDataSetChanged();
    }
    public boolean getDuo() {
        return isDuo;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }
    public interface  SelectListener{
        void select(Set<Integer> setSum);
    }
    public void clean(){
        // A new set is made, so a set already passed to the listener keeps its old entries.
        setSum=new HashSet<>();
        notifyDataSetChanged();
    }
}
