/*
 * Shows a popup list of CommonData items that the user can select. Confirm hands the current
 * selection to a listener. The adapter reports each change in selection through its own listener,
 * which replaces selectData. setData swaps in a new list and trims the kept selection to match it.
 * Tapping the outer content area, cancel or confirm closes the popup.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.PopChargeSelectAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class FormScreenPop extends BasePopupWindow {
    private RecyclerView contentRecycler;
    private List<CommonData> data=new ArrayList<>();
    private PopChargeSelectAdapter myAdapter;
    private SelectListener selectListener;
    private Context context;
    /**
     * Either this starting list or the list most recently passed from the adapter's select
     * callback.
     */
    private List<CommonData> selectData=new ArrayList<>();
    public FormScreenPop(Context context) {
        super(context);
        this.context=context;
        setContentView(onCreateContentView());
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        contentRecycler=(RecyclerView)findViewById(R.id.content_recycle);
        contentRecycler.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        myAdapter=new PopChargeSelectAdapter(data);
        contentRecycler.setAdapter(myAdapter);
        findViewById(R.id.ll_contentView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then reports. An empty selection is not passed on, so the
                // listener only hears about at least one item.
                dismiss();
                if (selectListener!=null&&selectData.size()>0){
                    selectListener.select(selectData);
                }
            }
        });
        myAdapter.setListener(new PopChargeSelectAdapter.SelectListener() {
            @Override
            public void select(List<CommonData> data) {
                // Keeps the adapter's list as given. setData drops from it the items that are
                // not in the new data, so a later confirm reports only items still listed.
                selectData=data;
            }
        });
    }
    public interface SelectListener{
        void select(List<CommonData> data);
    }
    public void setSelectListener(SelectListener selectListener){
        this.selectListener=selectListener;
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.view_pop_formscreen);
    }
    /**
     * retainAll compares items with CommonData.equals and changes selectData in place. It must run
     * before replaceData so the trimmed selection matches the list being shown.
     */
    public void setData(List<CommonData> list){
        this.data=list;
        selectData.retainAll(list);
        myAdapter.replaceData(data);
    }
}
