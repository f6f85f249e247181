/*
 * Shows a popup with three choices and reports which one was tapped to a listener as the number 1,
 * 2 or 3. No branch of the click handler closes the popup. Each tap only calls the listener, if
 * one is set.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.content.Context;
import android.view.View;

import com.ralrevia.salesmanagement.R;

import razerdp.basepopup.BasePopupWindow;

public class MeetingStatisticsTypePop extends BasePopupWindow implements View.OnClickListener {
    private StatisticsTypePopListener statisticsTypePopListener;
    public MeetingStatisticsTypePop(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }
    @Override
    public void onViewCreated(View contentView) {
        // Matches the ids in view_pop_statisticsmeet. A renamed or missing id would make
        // findViewById return null here.
        contentView.findViewById(R.id.tv_type1).setOnClickListener(this);
        contentView.findViewById(R.id.tv_type2).setOnClickListener(this);
        contentView.findViewById(R.id.tv_type3).setOnClickListener(this);
    }

    public void setStatisticsTypePopListener(StatisticsTypePopListener statisticsTypePopListener){
        this.statisticsTypePopListener=statisticsTypePopListener;
    }
    @Override
    public void onClick(View v) {
        // tv_type1, tv_type2 and tv_type3 map to 1, 2 and 3. The popup stays open after the call.
        switch (v.getId()){
            case R.id.tv_type1:
                if (statisticsTypePopListener!=null){
                    statisticsTypePopListener.select(1);
                }
                break;
            case R.id.tv_type2:
                if (statisticsTypePopListener!=null){
                    statisticsTypePopListener.select(2);
                }
                break;
            case R.id.tv_type3:
                if (statisticsTypePopListener!=null){
                    statisticsTypePopListener.select(3);
                }
                break;
        }
    }

    public View onCreateContentView() {

        return createPopupById(R.layout.view_pop_statisticsmeet);
    }
    /**
     * Gets the type number from onClick, 1 to 3.
     */
    public interface StatisticsTypePopListener{
        void select(int type);
    }
}
