/*
 * Shows the staff list of one company and lets the user open, add and delete staff entries. The
 * company id first comes from the fragment arguments under "id". It can later be replaced by the
 * company info held in the activity-scoped DataModel. A value of -1 or null means the company has
 * not been saved yet. On creation the first page of members is fetched from the server and loaded
 * into StaffAdapter. New people come back through onActivityResult and are appended to the
 * adapter, while deletions call the server first and remove the row only from the success
 * callback.
 */
package com.ralrevia.salesmanagement.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.AddBasePersonalInfoActivity;
import com.ralrevia.salesmanagement.activity.EditCompanyPersonalInfoActivity;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.StaffAdapter;
import com.ralrevia.salesmanagement.dialogfragment.AddBusinessDialogFragment;
import com.ralrevia.salesmanagement.entity.CompanyInfo;
import com.ralrevia.salesmanagement.entity.PersonInfo;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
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

/***
 * 企业信息 -- 员工列表
 */
public class AddCompanyStaffFragment extends BaseMvpFragment {
    /**
     * Backing list handed to StaffAdapter when it is built; later loads and edits go through the
     * adapter's replaceData, addData and remove calls.
     */
    private List<PlanSelectInfo> personInfos = new ArrayList<>();
    private SwipeRecyclerView recyclerView;
    private DataModel dataModel;
    private StaffAdapter staffAdapter;
    /**
     * Request code that ties the AddBasePersonalInfoActivity result back to onActivityResult.
     */
    private static int ADD_PERSONAL = 111;
    /**
     * Last member list parsed from the server, or an empty list if parsing failed.
     */
    private List<PlanSelectInfo> resultData;
    /**
     * Id of the company whose staff are shown; -1 (the argument default) blocks loading and
     * adding, and null also blocks adding.
     */
    private Integer companyId;
    /**
     * Page requested from the member list; it stays 1 here, so only the first page of ten is asked
     * for.
     */
    private int pageNum = 1;
    private int chargeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_staff, container, false);
        initView(view);
        // The provider is scoped to the hosting activity, so this is the same DataModel instance
        // other screens of that activity use, and company info saved elsewhere reaches this
        // fragment through it.
        dataModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
        dataModel.getCompanyInfoMutableLiveData().observe(getViewLifecycleOwner(), new Observer<CompanyInfo>() {
            @Override
            public void onChanged(CompanyInfo companyInfo) {
                // Only the id is kept; a change here does not refetch the member list.
                companyId = companyInfo.getId();
            }
        });
        // Re-reads the argument id, with -1 as the default when the key is absent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            companyId = bundle.getInt("id", -1);
        }
        // Runs after companyId is taken from the arguments, so the first load uses that id; an id
        // of -1 skips the request.
        getPersonData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        // A missing "id" argument yields -1, which getPersonData and the add button treat as an
        // unsaved company.
        companyId = getArguments().getInt("id", -1);
        recyclerView = (SwipeRecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // A single red delete action on the right side of each row, 72 dp converted to
                // pixels for the screen density, filling the row height.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext()).
                        setBackgroundColor(getResources().getColor(R.color.text_red)).
                        setText("删除"). // 文字。
                        setTextColor(Color.WHITE). // 文字颜色。
                        setTextSize(15). // 文字大小。
                        setWidth(DensityUtil.dip2px(getContext(), 72)).
                        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // 在RecyclerView的右侧菜单添加一个Item。
                swipeRightMenu.addMenuItem(deleteItem);

            }
        };
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        OnItemMenuClickListener menuClickListener=new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, final int position) {
                // The menu is closed first, so the row returns to its normal state whatever the
                // delete request does.
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。

                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

                // The row's customer id identifies the record on the server; the position is kept
                // so the row can be removed once the server confirms.
                PlanSelectInfo data = staffAdapter.getItem(position);
                deletePersonal(position,data.getCustomerId());

            }
        };
        recyclerView.setOnItemMenuClickListener(menuClickListener);

        staffAdapter = new StaffAdapter(personInfos);
        recyclerView.setAdapter(staffAdapter);
        staffAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the selected customer id and the current company id; the activity is
                // started without asking for a result, so this fragment does not update the row
                // after edits there.
                Bundle bundle = new Bundle();
                PlanSelectInfo item = staffAdapter.getItem(position);
                bundle.putInt("id", item.getCustomerId());
                bundle.putInt("companyId", companyId);
                startActivty(EditCompanyPersonalInfoActivity.class, bundle);
            }
        });

        view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes too soon after the previous one, so the dialog
                // is not opened twice.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                // Staff can only be attached to a saved company; null or -1 means no company id is
                // known yet.
                if (companyId == null || companyId == -1) {
                    ToastUtils.showShort("请先保存公司信息");
                    return;
                }
                final AddBusinessDialogFragment fragment = new AddBusinessDialogFragment();
                // The dialog reports which kind of addition was picked; that type and the company
                // id are forwarded to AddBasePersonalInfoActivity, whose result is handled under
                // ADD_PERSONAL.
                fragment.setListener(new AddBusinessDialogFragment.onAddTypeOnClickListener() {
                    @Override
                    public void onClick(int type) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("addType", type);
                        bundle.putInt("id", companyId);
                        startActivityForResult(AddBasePersonalInfoActivity.class, bundle, ADD_PERSONAL);
                    }
                });
                // Shown full screen with the Dialog_FullScreen style and the tag "add".
                fragment.setStyle(AddBusinessDialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                fragment.show(getFragmentManager(), "add");


            }
        });
    }

    private void deletePersonal(final int position, int customerId) {
        // Deletes the person on the server; the row at position is removed only from onSuccess, so
        // the list changes only after the call reports success.
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .deletePersonal(customerId).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.<Object>handleResult())
                .subscribeWith(new BaseObserver<Object>(getActivity(), true) {
                    @Override
                    protected void onSuccess(Object o) {
                        staffAdapter.remove(position);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; the new person comes back as a Serializable PersonInfo under
        // "bean" and is appended as a row holding only its id and employee name.
        if (resultCode == -1 && requestCode == ADD_PERSONAL) {
            Bundle extras = data.getExtras();
            PersonInfo info = (PersonInfo) extras.getSerializable("bean");
            PlanSelectInfo personBean = new PlanSelectInfo();
            personBean.setCustomerId(info.getId());
            personBean.setCustomerName(info.getEmployeeName());
            staffAdapter.addData(personBean);
        }
    }

    private void getPersonData() {
        // With no saved company there is nothing to load, so the list stays as built.
        if (companyId == -1) {
            return;
        }
        // Query parameters are the page number, a page size of 10 and the company id.
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        map.put("id", companyId);

        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .getSelectMemberList(map).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.<JsonObject>handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(), false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        JsonArray data;
                        // Any failure while reading or converting the "data" array, such as a
                        // missing key, falls back to an empty list so the adapter is still reset.
                        try {
                            data = jsonObject.getAsJsonArray("data");
                            resultData = GsonUtils.fromJson(data.toString(), new TypeToken<List<PlanSelectInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            resultData = new ArrayList<>();
                        }
                        // Replaces the adapter's contents with this page instead of appending to
                        // them.
                        staffAdapter.replaceData(resultData);

                    }
                });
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
}
