/*
 * Builds a bottom sheet listing tag strings. Tapping a row sends that tag to the SelectBack
 * callback and closes the sheet. The same callback is also told each time the dialog starts.
 * Callers supply tags through setData, which needs the adapter created in onCreateView. Cancel
 * just closes the sheet.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.FromTagAdapter;

import java.util.ArrayList;
import java.util.List;

public class FormTagDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private FromTagAdapter myAdapter;
    private SelectBack selectBack;
    private List<String> data=new ArrayList<>();
    private RecyclerView recyclerView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pop_formtag, container);
        initView(view);
        return view;
    }

    private void initView(View view){
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        recyclerView=(RecyclerView)view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        myAdapter=new FromTagAdapter(data);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectBack!=null){
                    selectBack.select(myAdapter.getItem(position));
                }
                dismiss();
            }
        });
    }

    /**
     * Calls the base onStart first and then the callback's onStart, so the caller runs its code
     * after the base setup each time the dialog starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (selectBack!=null){
            selectBack.onStart();
        }
    }
    public interface SelectBack{
        void select(String tag);
        void onStart();
    }
    /**
     * myAdapter only exists once onCreateView has run. The list is kept as given, not copied.
     */
    public void setData(List<String> tags){
        this.data=tags;
        myAdapter.replaceData(data);
    }
    public void setSelectBack(SelectBack selectBack){
        this.selectBack=selectBack;
    }

    /**
     * Returns the height already set in the bottom sheet's CoordinatorLayout parameters, without
     * working out a new value.
     */
    @Override
    protected int getHeight() {
        return ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).height;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
