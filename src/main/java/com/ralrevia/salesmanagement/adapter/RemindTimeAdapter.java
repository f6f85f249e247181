/*
 * Lists reminder offsets before a visit time and marks each one usable only while it still lies
 * ahead of now. convert highlights the row at selectPosition, turns the row's label into minutes,
 * compares that with the minutes left until vistTime, and writes the result to the item's
 * focusable flag. setClickPosition moves the highlight and rebinds every row.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.SearchItem;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RemindTimeAdapter extends BaseQuickAdapter<SearchItem,BaseViewHolder> {
    /**
     * -1 means no row is highlighted.
     */
    private int selectPosition = -1;
    private String vistTime;
    public RemindTimeAdapter(List<SearchItem> data,String vistTime) {
        super(R.layout.item_search, data);
        this.vistTime = vistTime;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchItem item) {
        int position = helper.getAdapterPosition();
        RelativeLayout rl_content=(RelativeLayout) helper.getView(R.id.rl_content);
        ImageView iv_check =(ImageView) helper.getView(R.id.iv_check);
        helper.setText(R.id.tv_desc,item.getDesc());
        if (selectPosition==position){
            rl_content.setBackgroundColor(0x5AEAB96A);
            iv_check.setVisibility(View.VISIBLE);
        }else {
            rl_content.setBackgroundColor(Color.WHITE);
            iv_check.setVisibility(View.GONE);
        }
        //拜访时间与系统时间差
        long timeDiff=(strToDateLong(vistTime).getTime()-System.currentTimeMillis())/60000;
        int timeDiffForVistTime=0;
        // Each label maps to a number of minutes before the visit; any label not listed counts as
        // 0.
        switch (item.getDesc()){
            case "5分钟前":
                timeDiffForVistTime=5;
                break;
            case "15分钟前":
                timeDiffForVistTime=15;
                break;
            case "30分钟前":
                timeDiffForVistTime=30;
                break;
            case "1小时前":
                timeDiffForVistTime=60;
                break;
            case "2小时前":
                timeDiffForVistTime=120;
                break;
            case "6小时前":
                timeDiffForVistTime=360;
                break;
            case "1天前":
                timeDiffForVistTime=24*60;
                break;
                default:
                    timeDiffForVistTime=0;
        }
        // Example: a visit 40 minutes away with a 30-minute label gives 40 > 30, so the row is
        // usable; a 60-minute label gives 40 <= 60, so the row is disabled and greyed. The
        // selected row keeps its highlight in both cases.
        if (timeDiff>timeDiffForVistTime){
            if (selectPosition!=position) rl_content.setBackgroundColor(Color.WHITE);
            item.setFocusable(true);
        }else {
            item.setFocusable(false);
            if (selectPosition!=position) rl_content.setBackgroundColor(0xFFECECEC);
        }

    }

    public void setClickPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Parses from index 0 using the ParsePosition overload, which returns null instead of throwing
     * when the text does not match.
     */
    public static Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.parse(strDate, new ParsePosition(0));
    }
}
