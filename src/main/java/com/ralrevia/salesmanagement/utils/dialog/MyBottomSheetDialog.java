/*
 * Bottom sheet for adding or editing a department. The caller picks the parent through selectDept,
 * fills the sheet through setTreeItem, and receives the result through set. onCreateView wires the
 * views, resets both ids to -1 and then calls the listener's onStart, so setTreeItem and
 * setEt_deptName work only from that point on. On finish, deptId is -1 for a new department and
 * the edited department's id otherwise.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.TreeItem;
import com.ralrevia.salesmanagement.utils.ToastUtils;

/**
 * 部门对话框
 */
public class MyBottomSheetDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    /**
     * Shows the parent department's name; finish is refused while it is empty.
     */
    private TextView tv_dept;
    private EditText et_deptName;
    private DeptListener deptListener;
    /**
     * -1 means no parent or department has been chosen yet; onCreateView resets both on every
     * showing.
     */
    private int parentId=-1;
    private int deptId=-1;
    private int type;
    private String parentName;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_addorganization, container);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_finish).setOnClickListener(this);
        tv_dept=view.findViewById(R.id.tv_dept);
        tv_dept.setOnClickListener(this);
        et_deptName=view.findViewById(R.id.et_deptName);
        // The sheet is shown again and again: its name field must not get back the text of the last showing.
        et_deptName.setSaveEnabled(false);
        // Each showing starts as an add; onStart below turns it into an edit.
        deptId=-1;
        parentId=-1;
        if (deptListener!=null){
            deptListener.onStart();
        }
        return view;

    }
    public void setDeptListener(DeptListener listener){
        deptListener=listener;
    }

    @Override
    protected int getHeight() {
        // Height in pixels is the screen height less 800, so a 2400-pixel-high screen gives a
        // 1600-pixel sheet.
        return  getResources().getDisplayMetrics().heightPixels-800;
    }
    /**
     * Needs the views from onCreateView, or tv_dept is null. Type 1 makes item the parent of a new
     * department and leaves deptId at -1; type 2 loads item itself for editing, taking its id, its
     * parent and its title. Any other type changes nothing.
     */
    public void setTreeItem(TreeItem item,int type){
        if (type==1){
            this.parentId=item.id;
            this.parentName=item.title;
            tv_dept.setText(parentName);
        }
        if (type==2){
            this.deptId=item.id;
            this.parentName=item.parentName;
            tv_dept.setText(parentName);
            this.parentId=item.parentId;
            et_deptName.setText(item.title);

        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_finish:
                // The parent is checked before the name, so only one toast shows per tap.
                if (TextUtils.isEmpty(tv_dept.getText())){
                    ToastUtils.showShort("请选择上级部门 ");
                    return;
                }
               if (TextUtils.isEmpty(et_deptName.getText())){
                    ToastUtils.showShort("请输入组织名称 ");
                    return;
                }
                if (deptListener!=null){
                    deptListener.set(deptId,parentId,et_deptName.getText().toString(),parentName);
                }
                // Cleared so the next showing opens with an empty name.
                et_deptName.setText("");
                dismiss();
                break;
            case R.id.tv_dept:
                if (deptListener!=null){
                    deptListener.selectDept();
                }
                break;
        }
    }
    public void setEt_deptName(String deptName){
        et_deptName.setText(deptName);
    }
    /**
     * When adding, set receives -1 as deptId.
     */
    public interface DeptListener{
        void onStart();
        void selectDept();
        void set(int deptId,int parentId,String deptName,String parentName);
    }

}
