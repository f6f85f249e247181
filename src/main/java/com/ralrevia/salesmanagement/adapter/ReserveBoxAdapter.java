/*
 * Binds each meeting to an editable booking row. Name, day, period and pay type are shown as text,
 * while head count, estimated fee and remark are EditTexts whose edits are written back into the
 * same MeetingsBean. Each field's text watcher is attached while the field has focus and removed
 * when it loses focus, so the setText calls made when a recycled row is rebound do not write
 * values back. Taps on the delete, date, pay-type and period views go out through the adapter's
 * child-click mechanism.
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
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.utils.AppUtils;

import java.util.List;

public class ReserveBoxAdapter extends BaseQuickAdapter<Activities.MeetingsBean,BaseViewHolder> {

    public ReserveBoxAdapter( List<Activities.MeetingsBean> data) {
        super(R.layout.item_bookbox, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Activities.MeetingsBean item) {
        int position=helper.getAdapterPosition();
        // Registering these as child-click targets passes the tap and row position to the screen's
        // child-click listener; the adapter itself changes nothing on those taps.
        helper.addOnClickListener(R.id.tv_delete);
        helper.addOnClickListener(R.id.tv_date);
        helper.addOnClickListener(R.id.tv_payType);
        helper.addOnClickListener(R.id.tv_type);
        helper.setText(R.id.tv_meetName,item.getMeetingName());
        helper.setText(R.id.tv_date,item.getDayOfMonth());
        // Period and pay type are stored as codes, and AppUtils supplies the text shown for each.
        helper.setText(R.id.tv_type, AppUtils.getTypeStr(item.getPeriod()));
        helper.setText(R.id.tv_payType,AppUtils.getPayTypeStr(item.getPayType()));
        // Both branches set the text, so a recycled row never shows the previous item's remark.
        if (!TextUtils.isEmpty(item.getRemark())){
            helper.setText(R.id.et_remark,item.getRemark());
        }else {
            helper.setText(R.id.et_remark,"");
        }
        final EditText et_num =(EditText)helper.getView(R.id.et_num);
        final EditText et_consumption =(EditText)helper.getView(R.id.et_consumption);
        // An unset count (0) or fee ("0") clears the field, so its hint shows.
        et_num.setText(item.getCustomerNum() != 0 ? String.valueOf(item.getCustomerNum()) : "");
        et_consumption.setText("0".equals(item.getEstimatedFee()) ? "" : item.getEstimatedFee());
        final EditText et_remark =(EditText)helper.getView(R.id.et_remark);
        // Each watcher closes over this bind's item and EditText, and the matching focus listener
        // below adds and removes it.
        TextWatcher watcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty text is skipped, so clearing the field leaves the bean's last count;
                    // text that parseInt rejects throws, the exception is swallowed, and the count
                    // stays as it was.
                    if (!TextUtils.isEmpty(et_num.getText().toString())){
                        item.setCustomerNum(Integer.parseInt(et_num.getText().toString()));
                    }
                }catch (Exception e){

                }

            }
        };
        TextWatcher watcher1=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The fee is stored as the raw string with no numeric check; an emptied field
                    // likewise keeps the previous fee.
                    if (!TextUtils.isEmpty(et_consumption.getText().toString())){
                        item.setEstimatedFee(et_consumption.getText().toString());
                    }
                }catch (Exception e){

                }

            }
        };
        TextWatcher watcher2=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the other two fields, the remark is written even when empty, so clearing
                // the field clears the bean's remark.
                item.setRemark(et_remark.getText().toString());
            }
        };
        // The watcher is attached only while the user is typing in the field.
        et_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    et_num.addTextChangedListener(watcher);
                }else {
                    et_num.removeTextChangedListener(watcher);

                }
            }
        });
        et_consumption.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    et_consumption.addTextChangedListener(watcher1);
                }else {
                    et_consumption.removeTextChangedListener(watcher1);

                }
            }
        });
        et_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    et_remark.addTextChangedListener(watcher2);
                }else {
                    et_remark.removeTextChangedListener(watcher2);

                }
            }
        });
    }
}
