/*
 * Bottom sheet for picking the kind of plan to create. Three rows report a type number and its
 * label through SelectBack and then close the sheet; cancel only closes it.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralrevia.salesmanagement.R;

/**
 * 生成计划类型选择
 */
public class PlanTypeDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private SelectBack selectBack;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_plantype, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_type1).setOnClickListener(this);
        view.findViewById(R.id.tv_type2).setOnClickListener(this);
        view.findViewById(R.id.tv_type3).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setSelectBack(SelectBack back) {
        this.selectBack = back;
    }

    @Override
    protected int getHeight() {
        // Returns the height already on the sheet's layout params, so this sheet keeps the height
        // its layout gives it.
        return  ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).height;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            // Codes and labels: 1 for an outside visit, 2 for a phone visit, 3 for any other way.
            // The callback runs before the sheet closes.
            case R.id.tv_type1:
                if (selectBack!=null){
                    selectBack.select(1,"外出拜访");
                }
                dismiss();
                break;
            case R.id.tv_type2:
                if (selectBack!=null){
                    selectBack.select(2,"电话拜访");
                }
                dismiss();
                break;
            case R.id.tv_type3:
                if (selectBack!=null){
                    selectBack.select(3,"其他方式");
                }
                dismiss();
                break;
        }
    }

    /**
     * type and reason always come together from the same row.
     */
    public interface SelectBack{
        void select(int type,String reason);
    }
}
