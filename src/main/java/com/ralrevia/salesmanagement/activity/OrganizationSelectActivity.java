/*
 * Shows a company's department tree as a flat, indented-by-level list and returns the tapped
 * department to the caller as a serialized "bean" extra. The list is reloaded from the server on
 * every resume into the shared data list through initdata. The title-bar add button opens a
 * bottom-sheet dialog for entering a department. Choosing a parent from that dialog launches this
 * same activity for a result, and the picked item is passed back into the dialog. Saving posts the
 * entered fields, dismisses the dialog and reloads the tree.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.Organization2Adapter;
import com.ralrevia.salesmanagement.entity.Dept;
import com.ralrevia.salesmanagement.entity.TreeItem;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.dialog.MyBottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationSelectActivity extends BaseActiviy {
    private SwipeRecyclerView recyclerView;
    /**
     * Shared by the adapter and initdata: getData clears it before each reload, and initdata
     * appends to it recursively.
     */
    private List<TreeItem> data=new ArrayList<>();
    private BottomSheetBehavior sheetBehavior;
    private Organization2Adapter adapter;
    private int companyId;
    private int currentLevel;
    private static final int request_dept=101;
    private MyBottomSheetDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public void initView() {
        setTitle("选择组织结构");
        GlideUtils.loadDrawImg(R.mipmap.icon_com_add,iv_titleRight);
        iv_titleRight.setVisibility(View.VISIBLE);
        // Throws if the launching intent has no extras; the caller must supply the company id
        // under "id", and a missing key yields 0.
        companyId = getIntent().getExtras().getInt("id");
        recyclerView=findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new Organization2Adapter(data);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TreeItem bean = (TreeItem) adapter.getItem(position);
                Bundle bundle =new Bundle();
                bundle.putSerializable("bean",bean);
                // The chosen item is written onto the activity's own launch intent, so any extras
                // the caller sent, such as "id", go back along with "bean".
                getIntent().putExtras(bundle);
                setResult(RESULT_OK,getIntent());
                finish();
            }
        });
    }

    /**
     * Fetches the company's departments and rebuilds the list. The observer is created with true,
     * the same flag saveDept uses.
     */
    private void getData(){
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getOrganizationMember(companyId)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<Dept>>(this, true) {

                    @Override
                    protected void onSuccess(List<Dept> deptList) {
                        // Clearing first is needed because initdata appends to the field rather
                        // than building a fresh list.
                        data.clear();
                        List<TreeItem> treeItems =initdata(deptList,0);
                        adapter.replaceData(treeItems);
                    }


                });
    }

    private void initDialog(TreeItem treeItem){
        // The dialog and its listener are built only once and reused on later opens. The listener
        // keeps the treeItem from the first call, and this screen always passes null.
        if (dialog == null) {
            dialog =new MyBottomSheetDialog();
            dialog.setDeptListener(new MyBottomSheetDialog.DeptListener() {
                @Override
                public void set(int id, int parentId, String deptName,String parentName) {
                    Map<String, Object> params =new HashMap<>();
                    params.put("companyId",companyId);
                    params.put("name",deptName);
                    // A value of -1 means no parent was chosen, so the parent keys are left out of
                    // the request entirely.
                    if (parentId != -1) {
                        params.put("parentId", parentId);
                        params.put("parentName", parentName);
                    }
                    // A value of -1 means there is no existing department id, so the request
                    // carries no "id" key.
                    if (id != -1) {
                        params.put("id",id);
                    }

                    saveDept(params);
                }

                @Override
                public void selectDept() {
                    Bundle bundle =new Bundle();
                    bundle.putInt("id",companyId);
                   // Opens another instance of this screen, letting the user pick a parent
                   // department from the same tree. The pick comes back in onActivityResult.
                   startActivityForResult(OrganizationSelectActivity.class,bundle,request_dept);
                }

                @Override
                public void onStart() {
                    if (treeItem != null) {
                        // Passes 2 here, while the parent picked on the child screen is passed
                        // with 1.
                        dialog.setTreeItem(treeItem,2);
                    }
                }
            });
        }

        dialog.show(getSupportFragmentManager(),"");
    }
    
    private void saveDept(Map<String, Object> params){
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .saveOrganization(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object s) {
                        // The dialog is dismissed only when the save succeeds, then the tree is
                        // reloaded so the change shows.
                        dialog.dismiss();
                        getData();
                    }
                });
    }
    
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_titleRight:
                initDialog(null);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first display and the return from the parent
        // picker.
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request is only started from the dialog's selectDept, so the dialog already exists
        // when the result arrives.
        if (resultCode==RESULT_OK&&requestCode==request_dept){
            Bundle bundle =data.getExtras();
            TreeItem treeItem= (TreeItem) bundle.getSerializable("bean");
            dialog.setTreeItem(treeItem,1);
        }
    }

    // Flattens the department tree depth-first into data, tagging each item with its level
    private List<TreeItem> initdata(List<Dept> data1, int level){
        // Each recursive call overwrites this value, so after a full pass it holds the level of
        // the last list visited, not the deepest level.
        currentLevel=level;
        for (int i = 0; i < data1.size(); i++) {
            Dept dept =data1.get(i);
            TreeItem treeItem =new TreeItem();
            treeItem.id = dept.getId();
            treeItem.itemLevel = level;
            treeItem.title = dept.getName();
            // The parent id and parent name are copied only when present, so top-level departments
            // keep the TreeItem defaults.
            if (dept.getParentId()!=null) {
                treeItem.parentId = dept.getParentId();
            }
            if (!TextUtils.isEmpty(dept.getParentName())) {
                treeItem.parentName = dept.getParentName();
            }

            data.add(treeItem);
            // Children are added right after their parent at level+1. For example, A with child B,
            // followed by C, flattens to A(0), B(1), C(0).
            if (dept.getChildren()!=null){
                initdata(dept.getChildren(),level+1);
            }
        }
        // Every recursion level returns the same shared list, so only the outermost return is
        // used.
        return data;
    }

}
