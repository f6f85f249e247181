/*
 * Draws one cell per day (and, when all periods are shown, per meal period) in a meeting's grid,
 * colouring it by booking status and by whether it is selected. Selection is kept in setNum2,
 * keyed by the cell's index in the full 21-cell layout, so the same keys stay valid whichever
 * period is on screen. In selectable modes (type 1 or 3) tapping a cell that is not status 0
 * toggles its entry and reports the whole map through select2; in other modes a tap reports the
 * cell index through clickListener instead.
 */
package com.ralrevia.salesmanagement.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MeetingSummaryItem;
import com.ralrevia.salesmanagement.utils.LogUtil;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoxOverviewItemAdapter extends BaseQuickAdapter<MeetingSummaryItem,BaseViewHolder> {

    /**
     * Only written to the log.
     */
    private int layoutPosition;
    /**
     * 1 or 3 makes cells selectable; any other value makes taps report a click instead.
     */
    private int type;
    private int period;
    public  BoxOverviewItemAdapter(List<MeetingSummaryItem> data, int layoutPosition,
                                   int type, Map<Integer, Integer> map, int period) {
        super(R.layout.item_squreview,data);
        this.layoutPosition=layoutPosition;
        this.type=type;
        this.period = period;
        // A null map is replaced by an empty one; otherwise the caller's map is kept and changed
        // in place.
        if(map==null){
            setNum2=new HashMap<>();
        }else{
           setNum2=map;
        }

    }

    private Set<Integer> setSum=new HashSet<>();

    private Map<Integer,Integer> setNum2=new HashMap<>();
    @Override
    protected void convert( BaseViewHolder helper, final MeetingSummaryItem item) {
       final int position=helper.getAdapterPosition();
       final int savePosition;
        // Converts the on-screen position to the 21-cell layout index: period 2, position 3 gives
        // 7 + 3 = 10, while periods 0 and 1 use the position as is.
        if (period > 1) {
           savePosition = (period - 1) * 7 + position;
        } else {
            savePosition = position;
        }
         final TextView tvText=helper.getView(R.id.tv_text);
        final TextView tvCount=helper.getView(R.id.tv_count);
        // A count badge appears only when more than one entry is in the cell.
        if(item.getNum()>1){
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(item.getNum()+"");
        }else{
            tvCount.setVisibility(View.GONE);
        }
            tvText.setText(item.getActivityName());
        // Selected cells use a second set of colours: status 0 and 1 each get their own shade and
        // any other status a light tint.
        if(setNum2.containsKey(savePosition)){//选中
            tvText.setBackgroundColor(0x2feab96a);
            if(item.getStatus()==0){
                tvText.setBackgroundColor(0xff14a238);
            }else if(item.getStatus()==1){
                tvText.setBackgroundColor(0xffb8862b);
            }
        }else{
            tvText.setBackgroundColor(0xffffffff);
            if(item.getStatus()==0){
                tvText.setBackgroundColor(0xff34c759);
            }else if(item.getStatus()==1){
                tvText.setBackgroundColor(0xffdaa651);
            }
        }

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(type==1||type==3){//可选
                   // Status 0 cells cannot be picked; tapping them shows a "already booked" toast
                   // instead.
                   if(item.getStatus()!=0){
                       if(setNum2.containsKey(savePosition)){
                           setNum2.remove(savePosition);
                       }else{
                           // The stored value is the cell's status, so the listener receives both
                           // which cells and what state they were in.
                           setNum2.put(savePosition,item.getStatus());
                           LogUtil.e("position","itemPositon"+layoutPosition+"    position"+savePosition+
                                   "dayofMonth:"+item.getDayOfMonth());
                       }
                       if(selectListener!=null){
                           selectListener.select2(setNum2);
                       }

                       // Only this cell is redrawn, since no other cell's colour depends on the
                       // change.
                       notifyItemChanged(position);
                   }else{
                       ToastUtils.showShort("该包厢已被预订");
                   }
               }else{
                   // In non-selectable mode, cells with status -1 ignore taps.
                   if(selectListener!=null&&item.getStatus()!=-1){
                       selectListener.clickListener(savePosition);
                   }
               }
            }
        });
    }
    private SelectListener selectListener;

    /**
     * select is declared but not called in this class; select2 passes the live selection map and
     * clickListener passes the 21-cell layout index.
     */
    public  interface SelectListener{
        void select(Set<Integer> shelves);
        void select2(Map<Integer,Integer> shelves);
        void clickListener(int position);

    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
