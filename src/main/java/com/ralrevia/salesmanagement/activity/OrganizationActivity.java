/*
 * Screen for managing the departments of one company, whose id comes from the "id" extra. It loads
 * the department tree, flattens it into an indented list, and offers swipe actions to delete or
 * edit a row. The title-bar button adds a new department. Adding and editing share one lazily
 * created bottom-sheet dialog: editItem tells the dialog which row to prefill, and a parent picked
 * in OrganizationSelectActivity is passed back into it. Each successful save or delete reloads the
 * whole tree.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.dialog.MyBottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationActivity extends BaseActiviy {
    /**
     * Flat, depth-ordered list that initdata appends to. It is also the list given to the adapter,
     * so getData clears it before rebuilding.
     */
    private List<TreeItem> data = new ArrayList<>();
    private SwipeRecyclerView recyclerView;
    private Organization2Adapter adapter;
    /**
     * Sent with every load and save, and passed to the parent picker so it lists the same company.
     */
    private int companyId;
    /**
     * Request code that links the parent-picker result back to the open dialog.
     */
    private static final int request_dept = 101;
    private BottomSheetBehavior sheetBehavior;
    /**
     * Created on first use and kept for the activity's life. Its listener reads editItem when the
     * sheet starts, not when the listener is built.
     */
    private MyBottomSheetDialog dialog;
    // 当前要编辑的部门，新增时为null
    private TreeItem editItem;

    @Override
    public void initView() {
        setTitle("管理组织结构");
        // Requires the launching intent to carry extras. If the "id" key is absent, Bundle.getInt
        // yields 0.
        companyId = getIntent().getExtras().getInt("id");
        recyclerView = findViewById(R.id.recycleView);
        GlideUtils.loadDrawImg(R.mipmap.icon_com_add, iv_titleRight);
        iv_titleRight.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(OrganizationActivity.this, RecyclerView.VERTICAL, false));
        adapter = new Organization2Adapter(data);
        //侧滑菜单设置
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Delete is added before edit, so the menu click handler treats menu position 0 as
                // delete and any other position as edit.
                SwipeMenuItem closeItem = new SwipeMenuItem(OrganizationActivity.this).
                        setBackgroundColor(getResources().getColor(R.color.text_red)).
                        setText("删除").
                        setTextColor(Color.WHITE).
                        setTextSize(15).
                        setWidth(DensityUtil.dip2px(OrganizationActivity.this, 72)).
                        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(closeItem); // 添加菜单到右侧。
                SwipeMenuItem editItem = new SwipeMenuItem(OrganizationActivity.this).
                        setBackgroundColor(getResources().getColor(R.color.text_blue)).
                        setText("编辑").
                        setTextColor(Color.WHITE).
                        setTextSize(15).
                        setWidth(DensityUtil.dip2px(OrganizationActivity.this, 72)).
                        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(editItem); // 添加菜单到右侧。
            }

        };
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();
                menuBridge.getDirection(); // 左侧还是右侧菜单。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                // position is the row in the adapter, while menuPosition is the button inside that
                // row's swipe menu.
                TreeItem bean = adapter.getItem(position);
                if (menuPosition == 0) {
                    deleteDept(bean.id);
                } else {
                    initDialog(bean);
                }
            }
        };
        recyclerView.setOnItemMenuClickListener(menuClickListener);
        recyclerView.setAdapter(adapter);
        getData();
    }

    private void initDialog(TreeItem bean) {
        // Store the target before showing the sheet, because the listener's onStart uses it to
        // prefill. null means a new department.
        editItem = bean;
        if (dialog == null) {
            dialog = new MyBottomSheetDialog();
            dialog.setDeptListener(new MyBottomSheetDialog.DeptListener() {
                @Override
                public void set(int id, int parentId, String deptName, String parentName) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("companyId", companyId);
                    map.put("name", deptName);
                    if (parentId != -1) {
                        map.put("parentId", parentId);
                        map.put("parentName", parentName);
                    }
                    if(id!=-1){
                        map.put("id",id);
                    }
                    saveDept(map);
                }

                @Override
                public void selectDept() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", companyId);
                    // Opens the parent picker for this company. The choice comes back through
                    // onActivityResult.
                    startActivityForResult(OrganizationSelectActivity.class, bundle, request_dept);
                }

                @Override
                public void onStart() {
                    // Prefills the sheet in mode 2 from the row being edited. A picked parent uses
                    // mode 1 instead.
                    if (editItem != null) {
                        dialog.setTreeItem(editItem, 2);
                    }
                }
            });
        }
        dialog.show(getSupportFragmentManager(), "");
    }

    private void saveDept(Map<String, Object> map) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).
                saveOrganization(map).
                compose(RxUtils.rxSchedulerHelper()).
                compose(RxUtils.handleResult()).
                subscribeWith(new BaseObserver<Object>(this, true) {

                    @Override
                    protected void onSuccess(Object o) {
                        // Closes the sheet and reloads, so the list shows the saved change from
                        // the server.
                        dialog.dismiss();
                        getData();
                    }
                });
    }

    private void deleteDept(int id) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).
                deleteOrganization(id).
                compose(RxUtils.rxSchedulerHelper()).
                compose(RxUtils.handleResult()).
                subscribeWith(new BaseObserver<Object>(this, true) {

                    @Override
                    protected void onSuccess(Object o) {
                        getData();
                    }
                });
    }

    private void getData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).
                getOrganizationMember(companyId).
                compose(RxUtils.rxSchedulerHelper()).
                compose(RxUtils.handleResult()).
                subscribeWith(new BaseObserver<List<Dept>>(this, true) {
                    @Override
                    protected void onSuccess(List<Dept> depts) {
                        // initdata appends to data rather than building a new list, so clearing
                        // first keeps old rows from doubling.
                        data.clear();
                        adapter.replaceData(initdata(depts, 0));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titleRight:
                // The add button opens the same dialog with no row, which leaves onStart without
                // anything to prefill.
                initDialog(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case request_dept:
                    // The picked department arrives under "bean" and goes into the open sheet in
                    // mode 1. The dialog exists because the picker is only launched from it.
                    TreeItem treeItem = (TreeItem) data.getExtras().getSerializable("bean");
                    dialog.setTreeItem(treeItem, 1);
                    break;
            }
        }
    }

    private int currentLevel;

    /**
     * Depth-first, pre-order flattening in which each department is added before its children,
     * with itemLevel set to its depth. Example: A with children B and C, where B holds D, becomes
     * A(0), B(1), D(2), C(1). It returns the shared data list, not a fresh one.
     */
    private List<TreeItem> initdata(List<Dept> depts, int currentLevel) {
        this.currentLevel = currentLevel;
        for (int i = 0; i < depts.size(); i++) {
            Dept dept = depts.get(i);
            TreeItem treeItem = new TreeItem();
            treeItem.id = dept.getId();
            // parentId is copied only when not null and parentName only when non-empty. Top-level
            // departments keep TreeItem's own defaults.
            if (dept.getParentId() != null) {
                treeItem.parentId = dept.getParentId();
            }
            if (!TextUtils.isEmpty(dept.getParentName())) {
                treeItem.parentName = dept.getParentName();
            }
            treeItem.itemLevel = currentLevel;
            treeItem.title = dept.getName();
            data.add(treeItem);
            if (dept.getChildren() != null) {
                initdata(dept.getChildren(), currentLevel + 1);
            }
        }
        return data;

    }


    /**
     * The MVP hooks return null. This screen calls the API directly.
     */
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
    public int getLayoutId() {
        return R.layout.activity_recycler;
    }
}
