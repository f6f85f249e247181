/*
 * Binds visit-plan rows where each customer has an editable communications note and several
 * tappable controls. Typed text is written back into the bound PlanSelectInfo through a
 * TextWatcher that is attached only while the EditText has focus, so programmatic setText during
 * binding never writes into the model. The current watcher is kept in the EditText's tag, which
 * lets the next bind of a recycled row detach it before showing another item's text. Taps on plan
 * type, tv_yx, delete and the record icon are reported through the adapter's item-child click
 * mechanism, and the constructor's type decides whether the plan section is shown.
 */
package com.ralrevia.salesmanagement.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;

import java.util.List;

public class VisitAdapter extends BaseQuickAdapter<PlanSelectInfo, BaseViewHolder> {
    private int type; //为1时显示计划栏

    public VisitAdapter(int type, List<PlanSelectInfo> data) {
        super(R.layout.item_visit, data);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PlanSelectInfo item) {
        final int position = helper.getAdapterPosition();
        helper.setText(R.id.tv_custName, item.getCustomerName());
        final EditText et_communications = helper.getView(R.id.et_communications);
        // These registrations only mark the views; the screen receives the taps through the
        // adapter's child-click listener.
        helper.addOnClickListener(R.id.tv_planType);
        helper.addOnClickListener(R.id.tv_yx);
        helper.addOnClickListener(R.id.tv_delete);
        helper.addOnClickListener(R.id.iv_record);
        if(!TextUtils.isEmpty(item.getPlanTypeDesc())){
            helper.setText(R.id.tv_planType,item.getPlanTypeDesc());
        }else{
            helper.setText(R.id.tv_planType,"");
        }


        // The tag key is the view id, so exactly one watcher per EditText is tracked across
        // rebinds.
        Object oldWatcher = et_communications.getTag(R.id.et_communications);
        if (oldWatcher instanceof TextWatcher) {
            // Must happen before setText below: a watcher still bound to the previous item would
            // otherwise copy this item's text into that item.
            et_communications.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        if(!TextUtils.isEmpty(item.getCommunications())){
            helper.setText(R.id.et_communications,item.getCommunications());
        }else{
            helper.setText(R.id.et_communications,"");
        }

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field each time, so the model always holds the latest full text
                // rather than a diff.
                item.setCommunications(et_communications.getText().toString());
            }
        };
        // Replaces any focus listener from an earlier bind, so only this item's watcher is toggled
        // by focus.
        et_communications.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    et_communications.addTextChangedListener(textWatcher);
                }else{
                    et_communications.removeTextChangedListener(textWatcher);
                }
            }
        });
        et_communications.setTag(R.id.et_communications, textWatcher);
        // If the field is already focused while being rebound, no focus change will fire, so the
        // watcher is attached here directly.
        if (et_communications.hasFocus()) {
            et_communications.addTextChangedListener(textWatcher);
        }

        // Both the plan block and its divider are set in each branch so recycled rows never keep
        // the other mode's visibility.
        if(type==1){
            helper.getView(R.id.ll_plan).setVisibility(View.VISIBLE);
            helper.getView(R.id.line).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.ll_plan).setVisibility(View.GONE);
            helper.getView(R.id.line).setVisibility(View.GONE);

        }
    }


}
