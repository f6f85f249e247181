/*
 * Lists the companies a person belongs to and lets the user add, edit and delete them. The person
 * id comes from the fragment arguments and can be replaced by the person info in the
 * activity-scoped DataModel; any value below 1 counts as an unsaved person, which blocks both
 * loading and adding. The first page of companies is fetched on creation into
 * PersonalCompanyListAdapter. Adding and editing happen in separate activities whose results
 * return through onActivityResult, where a new company is appended and an edited one replaces the
 * row remembered in edit_position. Deleting removes a row only after the server call succeeds.
 */
package com.ralrevia.salesmanagement.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.AddBaseCompanyInfoActivity;
import com.ralrevia.salesmanagement.activity.EditPersonalCompanyInfoActivity;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.PersonalCompanyListAdapter;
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
 * 所属单位
 */
public class AddPersonalCompanyFragment extends BaseMvpFragment {
    private SwipeRecyclerView recyclerView;
    private Button btn_add;
    /**
     * Backing list given to the adapter; later changes go through the adapter.
     */
    private List<PlanSelectInfo> data = new ArrayList<>();
    private PersonalCompanyListAdapter personalCompanyListAdapter;
    private DataModel dataModel;
    /**
     * Request codes that let onActivityResult tell an added company from an edited one.
     */
    private static int ADD_COMPANY = 101;
    private static int EDIT_COMPANY = 102;
    private List<PlanSelectInfo> resultData;
    /**
     * Id of the person whose companies are shown; -1 when the argument is absent.
     */
    private int employerId;
    private int pageNum = 1;
    /**
     * Row index of the company opened for editing, used to put the edited result back in the same
     * place.
     */
    private int edit_position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_staff, container, false);
        initView(view);
        // Scoped to the hosting activity, so this is the same DataModel instance the activity's
        // other screens use.
        dataModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
        dataModel.getPersonInfoMutableLiveData().observe(getViewLifecycleOwner(), new Observer<PersonInfo>() {
            @Override
            public void onChanged(PersonInfo personInfo) {
                // Null or zero ids are ignored, so an empty person record cannot overwrite a known
                // id; a change here updates employerId but does not reload the list.
                if(personInfo != null && personInfo.getId() != null && personInfo.getId() != 0){
                    employerId = personInfo.getId();
                }
            }
        });
        // Uses the employerId that initView read from the arguments.
        getPersonCompanyData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        // The default of -1 fails the employerId < 1 checks, so loading and adding stay blocked
        // until a saved person id is known.
        employerId = getArguments().getInt("id",-1);
        btn_add = (Button) view.findViewById(R.id.btn_add);
        recyclerView = (SwipeRecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // One red delete action on the right of each row, 72 dp converted to pixels,
                // filling the row height.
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
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。

                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

                // The row's company id identifies the record to delete; the position is kept so
                // the row can be removed after the server call.
                PlanSelectInfo data = personalCompanyListAdapter.getItem(position);
                deleteCompany(position,data.getCompanyId());

            }
        };
        recyclerView.setOnItemMenuClickListener(menuClickListener);

        personalCompanyListAdapter = new PersonalCompanyListAdapter(data);
        recyclerView.setAdapter(personalCompanyListAdapter);
        personalCompanyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                PlanSelectInfo item = personalCompanyListAdapter.getItem(position);
                bundle.putInt("id", item.getCompanyId());
                bundle.putInt("employerId", employerId);
                // Stored before the editor starts, so the EDIT_COMPANY result can replace this
                // row.
                edit_position = position;
                startActivityForResult(EditPersonalCompanyInfoActivity.class, bundle, EDIT_COMPANY);
            }
        });


        btn_add.setText("添加单位");
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A company can only be linked to a saved person; ids below 1, including the -1
                // default, mean none is known yet.
                if(employerId < 1){
                    ToastUtils.showShort("请先保存个人信息");
                    return;
                }
                Bundle bundle = new Bundle();
                // The person id is passed as "id", and the activity's result is handled under
                // ADD_COMPANY.
                bundle.putInt("id",employerId);
                startActivityForResult(AddBaseCompanyInfoActivity.class, bundle, ADD_COMPANY);
            }
        });

    }
    private void deleteCompany(final int position, int companyId) {
        // Deletes the company on the server, then removes the row at position from onSuccess, so
        // the list changes only after success.
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .deleteCompany(companyId).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.<Object>handleResult())
                .subscribeWith(new BaseObserver<Object>(getActivity(), true) {
                    @Override
                    protected void onSuccess(Object o) {
                        personalCompanyListAdapter.remove(position);
                    }
                });
    }
    //公司list
    private void getPersonCompanyData() {
        // Without a saved person there is nothing to query.
        if(this.employerId < 1){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        // employerId is at least 1 at this point, so the id is always added.
        if(employerId!=-1)
         map.put("id", employerId);

        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .getSelectCompanyList(map).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.<JsonObject>handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(), false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        JsonArray data;
                        // A missing "data" array or a failed conversion falls back to an empty
                        // list, so the adapter is still reset.
                        try {
                            data = jsonObject.getAsJsonArray("data");
                            resultData = GsonUtils.fromJson(data.toString(), new TypeToken<List<PlanSelectInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            resultData = new ArrayList<>();
                        }
                        // Replaces the adapter's contents with the parsed page instead of
                        // appending to them.
                        personalCompanyListAdapter.replaceData(resultData);

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new company arrives as a Serializable CompanyInfo under "bean"; only its level, name
        // and id are copied into a new row appended at the end.
        if (resultCode == Activity.RESULT_OK && requestCode == ADD_COMPANY) {
            Bundle extras = data.getExtras();
            CompanyInfo companyInfo = (CompanyInfo) extras.getSerializable("bean");
            PlanSelectInfo planSelectInfo = new PlanSelectInfo();
            planSelectInfo.setLevel(companyInfo.getLevel());
            planSelectInfo.setCompanyName(companyInfo.getCompanyName());
            planSelectInfo.setCompanyId(companyInfo.getId());
            personalCompanyListAdapter.addData(planSelectInfo);
        } else if (resultCode == Activity.RESULT_OK && requestCode == EDIT_COMPANY) {
            Bundle extras = data.getExtras();
            CompanyInfo companyInfo = (CompanyInfo) extras.getSerializable("bean");
            PlanSelectInfo planSelectInfo = new PlanSelectInfo();
            planSelectInfo.setLevel(companyInfo.getLevel());
            planSelectInfo.setCompanyName(companyInfo.getCompanyName());
            planSelectInfo.setCompanyId(companyInfo.getId());
            // Writing into the adapter's list does not redraw anything by itself, so
            // notifyItemChanged refreshes just that row. For example, editing the third row sets
            // edit_position to 2, and the result replaces and redraws index 2.
            personalCompanyListAdapter.getData().set(edit_position, planSelectInfo);
            personalCompanyListAdapter.notifyItemChanged(edit_position);
        }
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
