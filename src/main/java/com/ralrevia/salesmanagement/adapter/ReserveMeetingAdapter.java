/*
 * Binds each meeting to a reservation row with start and end times, build time, name and three
 * editable fields: estimated attendance, minimum attendance and remark. Default times come from
 * the period code and are replaced by the bean's own start or end time when it is set. Edits reach
 * the bean through text watchers that exist only while their field has focus, so text set while a
 * recycled row is bound is not written back. Taps on delete and on the three time views go to the
 * screen as child clicks.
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

import java.util.List;

public class ReserveMeetingAdapter extends BaseQuickAdapter<Activities.MeetingsBean,BaseViewHolder> {

    public ReserveMeetingAdapter( List<Activities.MeetingsBean> data) {
        super(R.layout.item_reserveactivities, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Activities.MeetingsBean item) {
        int position=helper.getAdapterPosition();
        // Periods 1, 2 and 3 append fixed hours to the day text; with day text D, period 2 shows
        // "D  13:00" to "D  18:00". Other codes leave both views untouched here.
        if(item.getPeriod()==1){
            helper.setText(R.id.tv_startTime,item.getDayOfMonth()+"  08:00");
            helper.setText(R.id.tv_endTime,item.getDayOfMonth()+"  12:00");
        }else  if(item.getPeriod()==2){
            helper.setText(R.id.tv_startTime,item.getDayOfMonth()+"  13:00");
            helper.setText(R.id.tv_endTime,item.getDayOfMonth()+"  18:00");
        }else  if(item.getPeriod()==3){
            helper.setText(R.id.tv_startTime,item.getDayOfMonth()+"  19:00");
            helper.setText(R.id.tv_endTime,item.getDayOfMonth()+"  22:00");
        }

        // A stored start or end time overrides the period default, and each is checked on its own.
        if (!TextUtils.isEmpty(item.getMeetingStartTime())){
            helper.setText(R.id.tv_startTime,item.getMeetingStartTime());
        }
        if (!TextUtils.isEmpty(item.getMeetingEndTime())){
            helper.setText(R.id.tv_endTime,item.getMeetingEndTime());
        }
        helper.setText(R.id.tv_buildTime,item.getBuildTime());
        helper.setText(R.id.tv_meetName,item.getMeetingName());
        // These views become child-click targets, so the screen receives the tap together with the
        // row position.
        helper.addOnClickListener(R.id.tv_delete);
        helper.addOnClickListener(R.id.tv_buildTime);
        helper.addOnClickListener(R.id.tv_startTime);
        helper.addOnClickListener(R.id.tv_endTime);
        if (!TextUtils.isEmpty(item.getRemark())){
            helper.setText(R.id.et_remark,item.getRemark());
        }else {
            helper.setText(R.id.et_remark,"");
        }
        // Zero counts are treated as unset and clear the field.
        if (item.getEstimatedNum()!=0){
            helper.setText(R.id.et_estimatedNum,item.getEstimatedNum()+"");
        }else {
            helper.setText(R.id.et_estimatedNum,"");
        }
        if (item.getAtLeastNum()!=0){
            helper.setText(R.id.et_atLeastNum,item.getAtLeastNum()+"");
        }else {
            helper.setText(R.id.et_atLeastNum,"");
        }
        // These fields got their text above before this bind's watchers were created, so binding
        // does not write back into the bean.
        final EditText et_estimatedNum =(EditText)helper.getView(R.id.et_estimatedNum);
        final EditText et_atLeastNum =(EditText)helper.getView(R.id.et_atLeastNum);
        final EditText et_remark =(EditText)helper.getView(R.id.et_remark);
        final TextWatcher watcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored and a parse failure is swallowed, so in both cases the
                // bean keeps its previous estimated number.
                try {
                    if (!TextUtils.isEmpty(et_estimatedNum.getText().toString())){
                        item.setEstimatedNum(Integer.parseInt(et_estimatedNum.getText().toString()));
                    }
                }catch (Exception e){

                }

            }
        };
        final TextWatcher watcher1=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The minimum number follows the same rule: only a non-empty text that parses as
                // an int replaces the stored value.
                try {
                    if (!TextUtils.isEmpty(et_atLeastNum.getText().toString())){
                        item.setAtLeastNum(Integer.parseInt(et_atLeastNum.getText().toString()));
                    }
                }catch (Exception e){

                }

            }
        };
        final TextWatcher watcher2=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remark is copied as typed, including an empty string.
                item.setRemark(et_remark.getText().toString());
            }
        };
        // Each focus listener attaches its watcher when focus arrives and detaches it when focus
        // leaves, so only the user's typing updates the bean.
        et_estimatedNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    et_estimatedNum.addTextChangedListener(watcher);
                }else {
                    et_estimatedNum.removeTextChangedListener(watcher);

                }
            }
        });
        et_atLeastNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    et_atLeastNum.addTextChangedListener(watcher1);
                }else {
                    et_atLeastNum.removeTextChangedListener(watcher1);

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
