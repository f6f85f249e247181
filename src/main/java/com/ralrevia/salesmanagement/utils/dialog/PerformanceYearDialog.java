/*
 * Bottom dialog with a wheel for picking one string from a list, under a title asking for a year.
 * The caller shows the dialog, then passes the list to setWheelData. The wheel listener keeps the
 * chosen index, and finish closes the dialog and hands SelectBack the string at that index. With a
 * null or empty list, finish hands back DateUtils.getYear() as text.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 年份选择
 */
public class PerformanceYearDialog extends Dialog implements View.OnClickListener {
    private WheelView wheelView;
    private List<String> wheelData=new ArrayList<>();
    private Activity context;
    private SelectBack selectBack;
    /**
     * Index of the wheel's current item; it starts at 0 and only the wheel listener changes it.
     */
    private int selectPosition;
    private TextView tv_title;
    public PerformanceYearDialog(@NonNull Activity context) {
        super(context, R.style.CommonDialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_performanceyear);
        // The window width is set to the display width in pixels, so the dialog spans the bottom
        // edge.
        DisplayMetrics d = new DisplayMetrics();
        this.getWindow().setGravity(Gravity.BOTTOM);
        context.getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.width =d.widthPixels;
        this.getWindow().setAttributes(attributes);
        initView();
    }

    private void initView(){
        tv_title=findViewById(R.id.tv_title);
        findViewById(R.id.finish_tv).setOnClickListener(this);
        findViewById(R.id.cancel_tv).setOnClickListener(this);

        wheelView=findViewById(R.id.wheelView);
        wheelView.setLineSpacingMultiplier(2.5f);
        wheelView.setTextSize(18);
        // Seven rows show at once, and with cycling off the wheel stops at the first and last
        // item.
        wheelView.setItemsVisibleCount(7);
        wheelView.setCyclic(false);
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectPosition=index;
            }
        });
        tv_title.setText("请选择年份");
    }

    /**
     * wheelView is set only in onCreate, so this must come after the dialog has been created, for
     * example after show(). The list reference is kept so that finish reads from the same items
     * the wheel shows.
     */
    public void setWheelData(List<String> wheelData){
        this.wheelData=wheelData;
        wheelView.setAdapter(new ArrayWheelAdapter<String>(wheelData));

    }
    @Override
    public void onStart() {
        super.onStart();
    }
    public void setSelectBack(SelectBack back) {
        selectBack=back;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.finish_tv:
                // The dialog closes before the callback runs, and it closes even when no
                // SelectBack is set.
                dismiss();
                if (selectBack!=null){
                    if (wheelData==null||wheelData.size()==0)
                        selectBack.select(DateUtils.getYear()+"");
                    else
                        selectBack.select(wheelData.get(selectPosition));
                }

                break;

            default:
                break;
        }
    }

    public interface SelectBack{
        void select(String date);
    }
}
