/*
 * Shows one editable performance amount per person in charge. Text typed into a row is kept per
 * item in a map. getAmount returns that text, or the item's finish sum while nothing has been
 * typed, so callers can read every amount even for rows scrolled off screen. Each bind moves the
 * field's text watcher to the current item. When type is not 0, each row has a delete button that
 * asks for confirmation and then posts a RemoveItemEvent with the row's position on the default
 * EventBus; the list itself is not changed here.
 */
package com.ralrevia.salesmanagement.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.PerformanceListBean;
import com.ralrevia.salesmanagement.event.RemoveItemEvent;
import com.ralrevia.salesmanagement.utils.dialog.TwoBtnDiaolog;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditPerformanceEntryAdapter extends BaseQuickAdapter<PerformanceListBean, BaseViewHolder> {
    /**
     * Cast to Activity to build the delete dialog, so it must be an Activity whenever type is not
     * 0.
     */
    private Context context;
    /**
     * 0 hides the delete button; any other value enables it.
     */
    private int type;
    /**
     * The text typed into each row, by item, so it outlives the row's view. The items themselves
     * are left unchanged.
     */
    private Map<PerformanceListBean, String> amounts = new IdentityHashMap<>();

    public EditPerformanceEntryAdapter
            (List<PerformanceListBean> data, Context context, int type) {
        super(R.layout.item_editperformanceentry, data);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, PerformanceListBean item) {
        helper.setText(R.id.name, item.getChargerName());
        EditText performance = helper.getView(R.id.performance);
        // A recycled field still has the watcher of the row it showed before; it goes before the
        // text is set, so that row's typed text is kept.
        if (performance.getTag() instanceof TextWatcher) {
            performance.removeTextChangedListener((TextWatcher) performance.getTag());
        }
        // The text is set before the new watcher is added, so the loaded sum is not recorded as
        // typed text.
        performance.setText(getAmount(item));
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Captures this bind's item, so typing always updates the item the row shows now.
                amounts.put(item, s.toString());
            }
        };
        performance.addTextChangedListener(watcher);
        // The tag holds the watcher so the next bind of this field can remove it.
        performance.setTag(watcher);
        LinearLayout llDelete = helper.getView(R.id.delete);
        if (type == 0) {
            llDelete.setVisibility(View.GONE);
        } else {
            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwoBtnDiaolog tipsDialog = new TwoBtnDiaolog
                            ((Activity) context);
                    tipsDialog.show();
                    tipsDialog.getTv_title().setVisibility(View.GONE);
                    tipsDialog.getTv_message().setText("确认删除此条业绩吗");
                    tipsDialog.getTv_message().setGravity(Gravity.CENTER_HORIZONTAL);
                    tipsDialog.getTv_leftBtn().setText("取消");
                    tipsDialog.getTv_leftBtn().setTextColor(0xFF999999);
                    tipsDialog.getTv_rightBtn().setText("确认");
                    tipsDialog.getTv_rightBtn().setTextColor(0xFFFF1717);
                    tipsDialog.setBtnClickListener(new TwoBtnDiaolog.BtnClickListener() {
                        @Override
                        public void leftClick() {
                            tipsDialog.dismiss();
                        }

                        @Override
                        public void rightClick() {
                            tipsDialog.dismiss();
                            RemoveItemEvent removeItemEvent = new RemoveItemEvent();
                            // The position is read when the user confirms, not at bind time, so it
                            // reflects any moves since then; RecyclerView gives NO_POSITION (-1)
                            // when the row is no longer in the list.
                            removeItemEvent.setPosition(helper.getAdapterPosition());
                            EventBus.getDefault().post(removeItemEvent);
                        }
                    });
                }
            });
        }

    }

    /**
     * The text typed into the item's row, or its sum while nothing was typed. Appending "" turns
     * the sum into text so setText does not take it as a resource id.
     */
    public String getAmount(PerformanceListBean item) {
        return amounts.containsKey(item) ? amounts.get(item) : item.getFinishSum() + "";
    }
}
