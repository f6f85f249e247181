/*
 * Shows a popup for picking a start and end date, each through its own date-only picker, and
 * reports the pair to a listener once it passes checks. onViewCreated fills both fields with
 * default dates from DateUtils and wires the clicks. Tapping a date field builds its picker the
 * first time, closes the other picker and shows this one. A picker's selection updates both the
 * label and the stored string. Confirm closes any open picker, checks that both dates are set and
 * in order, then calls the listener and dismisses.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.Date;

import razerdp.basepopup.BasePopupWindow;

public class DateRangePop extends BasePopupWindow implements View.OnClickListener {
    private DateListener dateListener;
    private  TextView tv_startTime,tv_endTime;
    /**
     * Dates kept as yyyy-MM-dd strings. The picker callbacks write them and the confirm branch
     * reads them. onViewCreated sets both before any click can happen.
     */
    private String startDate,endDate;
    /**
     * Each picker is built on the first tap of its field and reused after that. Each tap closes
     * the other picker, so at most one is showing.
     */
    private TimePickerView pvstartTime,pvendTime;
    private Context context;
    public DateRangePop(Context context) {
        super(context);
        this.context=context;
        // Inflates view_pop_daterange through onCreateContentView. onViewCreated then looks up the
        // ids of that layout.
        setContentView(onCreateContentView());
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        // This click falls to the default branch of onClick, so tapping the content area does
        // nothing.
        findViewById(R.id.ll_contentView).setOnClickListener(this);
        startDate=DateUtils.getLastMonthDay();
        // Joins year, month and day with dashes so the end date has the same shape as the pattern
        // that the confirm check parses.
        endDate=DateUtils.getYear()+"-"+ DateUtils.getStrMonth()+"-"+DateUtils.getStrDay();
        tv_startTime=findViewById(R.id.tv_startTime);
        tv_endTime=findViewById(R.id.tv_endTime);
        tv_startTime.setText(startDate);
        tv_endTime.setText(endDate);
        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);

    }

    public View onCreateContentView() {
        return createPopupById(R.layout.view_pop_daterange);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_startTime:
                if (pvstartTime==null){
                    // setType shows the year, month and day columns and hides hour, minute and
                    // second. The selection is formatted once for the label and once for
                    // startDate.
                    pvstartTime=new TimePickerBuilder(context, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(),"yyyy-MM-dd"));
                            startDate=DateUtils.timeStamp2Date(date.getTime(),"yyyy-MM-dd");
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setTitleText("请选择时间").setContentTextSize(18).setLineSpacingMultiplier(2).setCancelColor(0xff999999).build();
                }
                // Closes the end picker first so the two pickers never show on top of each other.
                if (pvendTime!=null&&pvendTime.isShowing()){
                    pvendTime.dismiss();
                }
                pvstartTime.show();
                break;
            case R.id.tv_endTime:
                // The end picker only opens once a start date exists. Without one it shows a toast
                // and returns with nothing built.
                if (TextUtils.isEmpty(startDate)){
                    ToastUtils.showShort("请选择开始时间");
                    return;
                }
                if (pvendTime==null){
                    pvendTime=new TimePickerBuilder(context, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(),"yyyy-MM-dd"));
                            endDate=DateUtils.timeStamp2Date(date.getTime(),"yyyy-MM-dd");
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setTitleText("请选择时间").setContentTextSize(18).setLineSpacingMultiplier(2).setCancelColor(0xff999999).build();
                }
                if (pvstartTime!=null&&pvstartTime.isShowing()){
                    pvstartTime.dismiss();
                }
                pvendTime.show();
                break;
            // Closes any open picker before the popup itself, so neither stays on screen after
            // cancel.
            case R.id.tv_cancel:
                if (pvendTime!=null&&pvendTime.isShowing()){
                    pvendTime.dismiss();
                }
                if (pvstartTime!=null&&pvstartTime.isShowing()){
                    pvstartTime.dismiss();
                }
                dismiss();
                break;
            case R.id.tv_confirm:
                if (pvendTime!=null&&pvendTime.isShowing()){
                    pvendTime.dismiss();
                }
                if (pvstartTime!=null&&pvstartTime.isShowing()){
                    pvstartTime.dismiss();
                }
                // The empty checks come after the pickers are closed, so a failed check leaves
                // only the popup and its toast showing.
                if (TextUtils.isEmpty(startDate)){
                    ToastUtils.showShort("请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(endDate)){
                    ToastUtils.showShort("请选择结束时间");
                    return;
                }
                // Both strings are parsed with the same pattern and compared as timestamps. Equal
                // dates pass. If start is one day after end, the toast shows and the popup stays
                // open.
                if (DateUtils.date2TimeStamp(startDate,"yyyy-MM-dd")>DateUtils.date2TimeStamp(endDate,"yyyy-MM-dd")){
                    ToastUtils.showShort("开始时间不能大于结束时间");
                    return;
                }
                // The listener is optional. The popup still closes when none is set.
                if (dateListener!=null){
                    dateListener.selectDate(startDate,endDate);
                }
                dismiss();
                break;
            default:
                break;
        }

    }
    public interface DateListener{
        void selectDate(String startDate,String endDate);
    }
    public void setDateListener(DateListener dateListener){
        this.dateListener=dateListener;
    }
}
