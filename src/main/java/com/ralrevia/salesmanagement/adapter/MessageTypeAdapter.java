/*
 * Binds message rows into item_message with an optional multi-select mode: setDuo toggles checkbox
 * visibility, and the checked adapter positions live in setSum. A checkbox click flips its row's
 * position in that set, redraws the row and hands the set to the SelectListener. checkAll,
 * cancelAll and clean change the whole set and redraw every row.
 */
package com.ralrevia.salesmanagement.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MessageTypeBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageTypeAdapter extends BaseQuickAdapter<MessageTypeBean.DataDTO, BaseViewHolder> {
    private boolean isDuo;
    private Activity context;
    /**
     * Holds adapter positions, not items, so it describes rows only while the list order stays the
     * same. checkAll and cancelAll return this same object, but clean swaps in a new one.
     */
    private Set<Integer> setSum = new HashSet<>();
    private SelectListener listener;

    public MessageTypeAdapter(List<MessageTypeBean.DataDTO> data, Activity context) {
        super(R.layout.item_message, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageTypeBean.DataDTO item) {
        // The position is read at bind time and captured by the click listener below, so a click
        // acts on the row this holder was last bound to.
        final int position = holder.getAdapterPosition();
        TextView content = ((TextView) holder.getView(R.id.tv_content));
        AppCompatCheckBox checkbox = ((AppCompatCheckBox) holder.getView(R.id.checkbox));
        holder.setText(R.id.tv_name, item.getTitle());
        content.setText(item.getContent());
        holder.setText(R.id.tv_time, item.getTime());
        holder.getView(R.id.iv_point).setVisibility(item.isHasRead() ? View.INVISIBLE : View.VISIBLE);
        checkbox.setVisibility(isDuo ? View.VISIBLE : View.GONE);


        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is a click listener, not a checked-change listener, so the setChecked calls
                // at the end of convert do not trigger it.
                if (setSum.contains(position)) {
                    setSum.remove(position);
                } else {
                    setSum.add(position);
                }
                notifyItemChanged(position);
                if (listener != null) {
                    listener.select(setSum);
                }

            }
        });

        if (setSum.contains(position)) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);

        }
    }



    public Set<Integer> checkAll(){
        for (int i = 0; i <getItemCount() ; i++) {
            setSum.add(i);
        }
        this.notifyDataSetChanged();
        return setSum;
    }

    public Set<Integer> cancelAll(){
        setSum.clear();
        this.notifyDataSetChanged();
        return setSum;
    }
    public void setDuo(boolean duo) {
        isDuo = duo;
        notifyDataSetChanged();

    }

    public boolean getDuo() {
        return isDuo;
    }




    /**
     * Rounds half away from zero: at density 2.75, 1dp gives 2.75 + 0.5 = 3.25, which becomes 3,
     * and -1dp gives -3.
     */
    public static int dp2px(Context context, float value) {
        //获取当前手机的像素密度（1个dp对应几个px）
        float scale = context.getResources().getDisplayMetrics().density;
        float v = scale * value;
        return value < 0 ? -(int) (-v + 0.5f) : (int) (v + 0.5f);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        void select(Set<Integer> setSum);
    }

    public void clean() {
        setSum = new HashSet<>();
        notifyDataSetChanged();
    }

}
