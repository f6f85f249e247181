/*
 * Shows a company's departments and members as one indented list. The company id and the
 * responsible user's id come from the fragment arguments. The manage entry opens
 * OrganizationActivity for the same company and is shown only when the current user is that
 * responsible user. Each onResume fetches the organization from getOrganizationMember, flattens
 * the nested department tree into TreeItem rows with initdata, and replaces the adapter's
 * contents.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.OrganizationActivity;
import com.ralrevia.salesmanagement.adapter.OrganizationAdapter;
import com.ralrevia.salesmanagement.entity.Dept;
import com.ralrevia.salesmanagement.entity.TreeItem;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;

import java.util.ArrayList;
import java.util.List;

public class OrganizationFragment extends BaseMvpFragment {

    private RecyclerView recyclerView;
    private OrganizationAdapter organizationAdapter;
    /**
     * Output list that initdata appends to; it is recreated before each flattening so rows from an
     * earlier fetch are not repeated.
     */
    private List<TreeItem> data;
    private TextView tv_manage;
    private int companyId;
    private int chargeId;
    private int currentLevel;

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organization, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Arguments must be set before the view is created; getInt yields 0 for a missing key.
        companyId = getArguments().getInt("id");
        chargeId = getArguments().getInt("chargeId");
        tv_manage = view.findViewById(R.id.tv_manage);
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        // Compared with the global MyApp.userId, so the manage entry appears only for the user
        // whose id was passed as chargeId.
        if (MyApp.userId == chargeId) {
            tv_manage.setVisibility(View.VISIBLE);
        } else {
            tv_manage.setVisibility(View.GONE);
        }
        organizationAdapter = new OrganizationAdapter(data);
        recyclerView.setAdapter(organizationAdapter);
        // Opens OrganizationActivity with the company id. Because onResume fetches again, the list
        // is reloaded once this fragment is back in the foreground.
        view.findViewById(R.id.tv_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", companyId);
                startActivty(OrganizationActivity.class, bundle);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreateView refreshes the list every time the fragment
        // resumes.
        getData();
    }

    private void getData() {
        RetrofitServiceManager.getInstance(getActivity())
                .creat(ApiService.class)
                .getOrganizationMember(companyId)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<Dept>>(getActivity(), false) {
                    @Override
                    protected void onSuccess(List<Dept> data1) {
                        // The field must be reset before initdata, which appends to it and returns
                        // it. Without this, each resume would add the whole tree again below the
                        // old rows.
                        data = new ArrayList<>();
                        List<TreeItem> strings = initdata(data1, 0);
                        organizationAdapter.replaceData(strings);
                    }
                });
    }

    /**
     * Flattens depth first: each department row at the given level, then its users at level+1
     * flagged isUser, then its child departments recursively at level+1. A department A with user
     * u and child B holding user v gives the rows A(0), u(1), B(1), v(2). Every call adds to and
     * returns the same data list, so the recursive call's result needs no merging.
     */
    private List<TreeItem> initdata(List<Dept> infoList, int level) {
        currentLevel = level;
        for (int i = 0; i < infoList.size(); i++) {
            Dept dept = infoList.get(i);
            TreeItem treeItem = new TreeItem();
            treeItem.id = dept.getId();
            treeItem.itemLevel = level;
            treeItem.title = dept.getName();
            // parentId and parentName are copied only when present; otherwise the TreeItem keeps
            // its default.
            if (dept.getParentId() != null) {
                treeItem.parentId = dept.getParentId();
            }
            if (!TextUtils.isEmpty(dept.getParentName())) {
                treeItem.parentName = dept.getParentName();
            }
            data.add(treeItem);
            if (dept.getUserInfos() != null) {
                for (int j = 0; j < dept.getUserInfos().size(); j++) {
                    Dept.UserInfo userInfo = dept.getUserInfos().get(j);
                    TreeItem treeItem1 = new TreeItem();
                    treeItem1.title = userInfo.getUserName();
                    treeItem1.id = userInfo.getUserId();
                    treeItem1.itemLevel = level + 1;
                    treeItem1.isUser = true;
                    data.add(treeItem1);
                }
            }
            if (dept.getChildren() != null) {
                initdata(dept.getChildren(), level + 1);
            }
        }
        return data;
    }

}
