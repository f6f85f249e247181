/*
 * Builds a bottom sheet that lists departments in a vertical RecyclerView through
 * Organization2Adapter. It also holds a listener that callers register to receive a chosen id and
 * name. The sheet height is the screen height less a fixed margin, and cancel closes it.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.Organization2Adapter;
import com.ralrevia.salesmanagement.entity.TreeItem;

import java.util.ArrayList;
import java.util.List;

public class DeptSelectDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private DeptSelectListener selectListener;
    private Organization2Adapter adapter;
    /**
     * The adapter is given this list when the view is created. It starts empty, and nothing shown
     * here adds to it.
     */
    private List<TreeItem> data=new ArrayList<>();
    private TextView tv_dept;
    /**
     * -1 is the starting value for the id. No shown code changes it.
     */
    private int parentId=-1;
    private String parentName;
    private RecyclerView recyclerView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates into the container passed in, for the sheet's views. The cancel, finish and
        // dept views get this class as their click handler.
        View view = inflater.inflate(R.layout.view_deptselect, container);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_finish).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.deptRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        adapter=new Organization2Adapter(data);
        recyclerView.setAdapter(adapter);
        tv_dept = view.findViewById(R.id.tv_dept);
        tv_dept.setOnClickListener(this);
        return view;
    }

    public interface DeptSelectListener{
        void set(int id,String name);
    }
    public void setDeptListener(DeptSelectListener selectListener){
        this.selectListener=selectListener;
    }

    /**
     * Screen height minus 600 pixels. On a 2000-pixel-high display the sheet is 1400 pixels high.
     */
    @Override
    protected int getHeight() {
        return getResources().getDisplayMetrics().heightPixels-600;
    }

    @Override
    public void onClick(View v) {
        // Only cancel has a case. Clicks on tv_finish and tv_dept reach this switch and match no
        // branch.
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
