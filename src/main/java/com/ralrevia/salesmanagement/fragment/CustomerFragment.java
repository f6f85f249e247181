/*
 * Shows a paged, pull-to-refresh list of customers, with a side drawer of filter grids, a sort
 * popup and entry points for adding or searching customers. Every list request goes through
 * getCustomerData, which adds the page number, page size, sort field, sort direction and the "only
 * mine" flag to the shared params map and sends that map to the customer list endpoint. Drawer
 * taps only stage filter keys in params; they take effect on the next load, such as confirm,
 * reset, refresh, a sort change or resume. Search results from other screens arrive as ClickEvents
 * through RxBus or the activity-scoped EventModel and replace params entirely. pageNum is shared
 * state: it is reset to 1 for a fresh list, incremented for load-more and rolled back when a
 * load-more fails.
 */
package com.ralrevia.salesmanagement.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.AddBasePersonalInfoActivity;
import com.ralrevia.salesmanagement.activity.AddCompanyCustomerInfoActivity;
import com.ralrevia.salesmanagement.activity.CustomerDetailsActivity;
import com.ralrevia.salesmanagement.activity.CustomerMapActivity;
import com.ralrevia.salesmanagement.activity.CustomerPersonalDetailsActivity;
import com.ralrevia.salesmanagement.activity.CustomerSearchActivity;
import com.ralrevia.salesmanagement.activity.model.EventModel;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.CustomerAdapter;
import com.ralrevia.salesmanagement.dialogfragment.AddBusinessDialogFragment;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.Customer;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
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
import com.ralrevia.salesmanagement.utils.RxBus;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;
import com.ralrevia.salesmanagement.utils.dialog.CostomerTimePop;
import com.ralrevia.salesmanagement.utils.dialog.CostomerTypePop;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own toolbar and drawer button clicks through onClick and calls the API directly
 * instead of going through the MVP types.
 */
public class CustomerFragment extends BaseMvpFragment implements View.OnClickListener {
    private CustomerAdapter customerAdapter;
    private RecyclerView recyclerView;

    /**
     * Handed to CustomerAdapter when the adapter is created; later pages reach the adapter through
     * replaceData and addData.
     */
    private List<Customer> data= new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page index sent as "pageNum"; the success handler reads it to decide whether to
     * replace or append.
     */
    private int pageNum = 1;
    //排序字段
    private String[] orderField = {"createTime"};
    //排序类型
    private int[] orderDirection = {2};//1正序 2倒序
    private TextView tv_time;
    private int currentIndex = 1;//当前选择时间排序的tab
    /**
     * Sort direction chosen in the time popup: 2 is descending and any other value is ascending,
     * following the orderDirection comment; getCustomerData turns it into orderDirection before
     * each request.
     */
    private int soreType = 2;
    private View topLine;
    /**
     * Each drawer filter is a grid pairing a RecyclerView with a CommonDataAdapter built from one
     * of MyApp's shared lists.
     */
    private CommonDataAdapter companyAdapter;
    private RecyclerView companyRecycler;
    private CommonDataAdapter deptAdapter;
    private RecyclerView deptRecycler;
    private CommonDataAdapter chargeAdapter;
    private RecyclerView chargeRecycler;
    private CommonDataAdapter levelAdapter;
    private RecyclerView levelRecycler;
    private CommonDataAdapter typesAdapter;
    private List<CommonData> companys=new ArrayList<>();
    private List<CommonData> charges=new ArrayList<>();
    private List<CommonData> depts=new ArrayList<>();
    private List<CommonData> levels=new ArrayList<>();
    private List<CommonData> types=new ArrayList<>();
    private RecyclerView typesRecycler;
    private DrawerLayout drawerLayout;
    //筛选参数
    private Map<String,Object> params = new HashMap<>();

    /**
     * Checking it restricts the list to the user's own customers through querySelfCustomer.
     */
    private CheckBox cb_isMe;

    //是否只查询自己的客户  1只查询自己 -1查询所有
    private int querySelfCustomer = -1;

    /**
     * Obtained with the activity as owner, so every fragment of the same activity shares this
     * instance and its LiveData.
     */
    private EventModel eventModel;

    /**
     * Shown only when the user holds the ADD_CUSTOMER permission.
     */
    private ImageView iv_add;

    /**
     * All three MVP factories return null; requests are built in getCustomerData instead.
     */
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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_customer, container, false);
        // NewInstanceFactory builds EventModel through its no-argument constructor; the activity
        // scope lets search and drawer events cross between fragments.
        eventModel = new ViewModelProvider(getActivity(),
                new ViewModelProvider.NewInstanceFactory()).
                get(EventModel.class);
        // Views and adapters must exist before the subscriptions below, because both handlers call
        // getCustomerData, which uses refreshLayout and customerAdapter.
        initView(view);
        initDrawer(view);

        RxBus.getInstance().toObservable(this, ClickEvent.class)
                .subscribe(new Consumer<ClickEvent>() {
                    @Override
                    public void accept(ClickEvent clickEvent) throws Exception {
                        // Event CUSTOMER_REFRESH reloads from page 1 with the current filters unchanged.
                        if (clickEvent.id == ClickEvent.CUSTOMER_REFRESH){
                            pageNum = 1;
                            getCustomerData();
                        }else if (clickEvent.id == ClickEvent.CUSTOMER_SCREEN){
                            //搜索
                            params = clickEvent.getParams();
                            // The event's params map replaces the current one, so drawer choices
                            // not carried in the event are dropped; paging, sort and the "only
                            // mine" flag are added back by getCustomerData.
                            pageNum = 1;
                            getCustomerData();
                        }
                    }
                });

        // The observer is tied to this fragment's view lifecycle. It handles
        // only search (CUSTOMER_SCREEN), the same as the RxBus branch.
        eventModel.getEventModel().observe(getViewLifecycleOwner(), new Observer<ClickEvent>() {
            @Override
            public void onChanged(ClickEvent clickEvent) {
                // LiveData hands its latest value to a new observer, so when the view is recreated
                // a previous CUSTOMER_SCREEN event is delivered again and that search is
                // reapplied.
                if (clickEvent.id == ClickEvent.CUSTOMER_SCREEN){
                    //搜索
                    params = clickEvent.getParams();
                    pageNum = 1;
                    getCustomerData();
                }
            }
        });
        return view;
    }

    private void initView(View view){
        topLine = view.findViewById(R.id.topLine);
        tv_time = view.findViewById(R.id.tv_time);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        iv_add = view.findViewById(R.id.iv_add);
        view.findViewById(R.id.iv_add).setOnClickListener(this);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_reset).setOnClickListener(this);
        view.findViewById(R.id.addBtn).setOnClickListener(this);
        cb_isMe = (CheckBox) view.findViewById(R.id.cb_isMe);
        recyclerView = view.findViewById(R.id.recycleView);
        drawerLayout = view.findViewById(R.id.drawerLayout);
        view.findViewById(R.id.tv_screen).setOnClickListener(this);
        tv_time.setOnClickListener(this);
        // A vertical, non-reversed list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
        customerAdapter = new CustomerAdapter(data);
        recyclerView.setAdapter(customerAdapter);
        // Customer type 1 opens the company details screen and any other type opens the personal
        // details screen; both receive the customer id and charger id.
        customerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Assumes every adapter item is a Customer, as loaded by getCustomerData.
                Customer customer = (Customer) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id",customer.getCustomerId());
                bundle.putInt("chargeId",customer.getChargerId());
                if (customer.getCustomerType() == 1){
                    startActivty(CustomerDetailsActivity.class,bundle);
                }else {
                    startActivty(CustomerPersonalDetailsActivity.class,bundle);
                }

            }
        });

        // The page number is raised before the request; onError lowers it again if the load fails.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNum ++;
                getCustomerData();
            }
        });

        // Pull-to-refresh starts over from page 1 with the current filters.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                getCustomerData();
            }
        });


        //选择我的客户
        cb_isMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both states restart from page 1. The flag is read by getCustomerData, which
                // sends querySelfCustomer=1 or drops the key for -1. The text colour shows the
                // checked state.
                if (isChecked){
                    pageNum = 1;
                    querySelfCustomer = 1;
                    getCustomerData();
                    cb_isMe.setTextColor(0xffdaa651);
                }else {
                    pageNum = 1;
                    querySelfCustomer = -1;
                    getCustomerData();
                    cb_isMe.setTextColor(0xff666666);
                }
            }
        });

        //判断是否有新建客户权限
        if (MyApp.permissionsMap.containsKey("ADD_CUSTOMER")){
            // Only the presence of the key is checked, not its value; INVISIBLE keeps the button's
            // space in the layout.
            iv_add.setVisibility(View.VISIBLE);
        }else {
            iv_add.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Loads one page of 10 customers. It writes into the shared params map in place, so these keys
     * stay in it between calls. For example, after choosing the second time tab in descending
     * order, the map holds pageNum 1, pageSize 10, orderField ["updateTime"], orderDirection [2],
     * plus any staged drawer keys.
     */
    private void getCustomerData(){
        params.put("pageNum",pageNum);
        params.put("pageSize",10);
        params.put("orderField",orderField);
        // Because params persists, the key must be removed explicitly so a previous "only mine"
        // choice does not linger after the box is unchecked.
        if (querySelfCustomer != -1){
            params.put("querySelfCustomer",querySelfCustomer);
        }else {
            params.remove("querySelfCustomer");
        }

        // orderDirection is rebuilt from soreType on every call, so only the popup's soreType
        // decides the direction.
        if (soreType == 2){
            orderDirection = new int[]{2} ;
            params.put("orderDirection",orderDirection);
        }else {
            orderDirection = new int[]{1} ;
            params.put("orderDirection",orderDirection);
        }

        // The call runs on the schedulers from rxSchedulerHelper, and handleResult unwraps the
        // response before it reaches the observer.
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .getCustomerList(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getContext(),false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        // Both indicators are stopped because the same callback serves
                        // pull-to-refresh and load-more.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        List<Customer> list ;
                        // If "data" is missing or cannot be parsed, the exception is caught and
                        // the page is treated as empty.
                        try {
                            list = GsonUtils.fromJson(jsonObject.getAsJsonArray("data").toString(),
                                    new TypeToken<List<Customer>>() {
                                    }.getType());
                        }catch (Exception e){
                            list = new ArrayList<>();
                        }
                        // A page shorter than 10 means there is nothing more to load. With 23
                        // customers, the pages hold 10, 10 and 3, and the third disables
                        // load-more. With exactly 20, page 2 keeps it enabled and the empty page 3
                        // turns it off.
                        if (list.size() < 10){
                            refreshLayout.setEnableLoadMore(false);
                        }else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // pageNum is read when the response arrives: page 1 replaces the list and
                        // later pages append to it.
                        if (pageNum == 1){
                            customerAdapter.replaceData(list);
                        }else {
                            customerAdapter.addData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the load-more increment so the next attempt requests the same
                        // page again; page 1 is never lowered.
                        if (pageNum > 1){
                            pageNum --;
                        }
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {
                        // Stops the indicators again when the stream finishes normally.
                        super.onComplete();
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 with the current params, including the first display and
        // each return from the screens this fragment opens.
        pageNum = 1;
        getCustomerData();
    }

    /**
     * The type popup offers two paths. Index 1 opens the company customer form, and any other
     * index opens a full-screen dialog that picks a kind and then opens the personal info form
     * with that kind as "addType". The popup is dismissed after either choice.
     */
    private void showTypePop(View view){
        CostomerTypePop costomerTypePop = new CostomerTypePop(getContext());
        costomerTypePop.setCostomerTypePopListener(new CostomerTypePop.CostomerTypePopListener() {
            @Override
            public void select(int index) {
                Bundle bundle = new Bundle();
                bundle.putInt("type",8);
                if (index == 1){
                    //创建企业客户
                    startActivty(AddCompanyCustomerInfoActivity.class,bundle);
                }else {
                    //创建其他客户
                    AddBusinessDialogFragment dialogFragment = new AddBusinessDialogFragment();
                    dialogFragment.setListener(new AddBusinessDialogFragment.onAddTypeOnClickListener() {
                        @Override
                        public void onClick(int type) {
                            // This bundle shadows the outer one, so "type" is not passed to the
                            // personal info form.
                            Bundle bundle = new Bundle();
                            bundle.putInt("addType",type);
                            startActivty(AddBasePersonalInfoActivity.class,bundle);
                        }
                    });
                    dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                    dialogFragment.show(getFragmentManager(),"add");
                }

                costomerTypePop.dismiss();
            }
        });
        costomerTypePop.showPopupWindow(view);
    }

    private void showTimePop(View view){
        // The popup opens on the current tab and direction, so it reflects the state from the last
        // choice.
        CostomerTimePop timePop = new CostomerTimePop(getContext(),
                currentIndex,
                soreType);
        // Transparent background, and the popup is placed below the anchor view.
        timePop.setBackgroundColor(0);
        timePop.setPopupGravity(Gravity.BOTTOM);
        timePop.showPopupWindow(view);
        timePop.setCostomerTypePopListener(new CostomerTimePop.CostomerTimePopListener() {
            @Override
            public void select(int index) {
                // Tapping the tab that is already selected flips the direction and its arrow icon;
                // tapping a different tab keeps the direction. For example, with tab 1 and
                // soreType 2, tapping 1 gives soreType 1 with the down icon, and then tapping 2
                // switches the field to updateTime while soreType stays 1.
                if (currentIndex == index){
                    if (soreType == 1){
                        soreType =2;
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_my_client_up_nor);
                        // setCompoundDrawables draws with the drawable's own bounds, so they must
                        // be set first or nothing appears.
                        drawable.setBounds(
                                0,
                                0,
                                drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        tv_time.setCompoundDrawables(null,null,drawable,null);
                    }else {
                        soreType =1;
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_my_client_down_nor);
                        drawable.setBounds(
                                0,
                                0,
                                drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        tv_time.setCompoundDrawables(null,null,drawable,null);
                    }
                }
                currentIndex = index;
                // Any index other than 1 or 2 sorts by expireTime.
                if (index == 1){
                    orderField = new String[]{"createTime"};
                    tv_time.setText("创建时间");
                }else if (index == 2){
                    orderField = new String[]{"updateTime"};
                    tv_time.setText("最新活动记录时间");
                }else {
                    orderField = new String[]{"expireTime"};
                    tv_time.setText("到期时间");
                }
                // A new sort makes earlier pages invalid, so loading restarts at page 1.
                pageNum = 1;
                getCustomerData();
            }
        });
    }

    /**
     * Builds the five filter grids from MyApp's shared lists. A tap marks the item as selected and
     * stages its id in params; no request is sent until confirm, reset or another reload.
     */
    private void initDrawer(View view){
        companyRecycler = view.findViewById(R.id.companyRecycler);
        // The company grid has two columns and the others have three; SpaceItemDecoration takes
        // the same span count and a 16dp gap converted to pixels.
        companyRecycler.setLayoutManager(new GridLayoutManager(getActivity(),2));

        companyAdapter = new CommonDataAdapter(-1,MyApp.companys);
        companyRecycler.addItemDecoration(new
                SpaceItemDecoration(2, DensityUtil.dip2px(getActivity(),16)));
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d("Zh","click");
                companyAdapter.setCurrentPosition(position);
                CommonData commonData = (CommonData) adapter.getItem(position);
                // The entry with id -1 stands for "all", so its key is removed rather than sent.
                if (commonData.getId() == -1){
                    params.remove("companyId");
                }else {
                    params.put("companyId",commonData.getId());
                }
            }
        });

        deptRecycler = view.findViewById(R.id.deptRecycler);
        deptRecycler.setLayoutManager(new GridLayoutManager(getActivity(),3));
        deptRecycler.addItemDecoration(new
                SpaceItemDecoration(3, DensityUtil.dip2px(getActivity(),16)));
        // Department, charger, level and type grids use 0 as the adapter's first argument, while
        // the company grid uses -1.
        deptAdapter = new CommonDataAdapter(0,MyApp.depts);
        deptRecycler.setAdapter(deptAdapter);
        deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                deptAdapter.setCurrentPosition(position);
                CommonData commonData = (CommonData) adapter.getItem(position);
                if (commonData.getId() == -1){
                    params.remove("deptId");
                }else {
                    params.put("deptId",commonData.getId());
                }
            }
        });

        chargeRecycler = view.findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new GridLayoutManager(getActivity(),3));
        chargeRecycler.addItemDecoration(new
                SpaceItemDecoration(3, DensityUtil.dip2px(getActivity(),16)));
        chargeAdapter = new CommonDataAdapter(0,MyApp.charges);
        chargeRecycler.setAdapter(chargeAdapter);
        chargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                chargeAdapter.setCurrentPosition(position);
                CommonData commonData = (CommonData) adapter.getItem(position);
                if (commonData.getId() == -1){
                    params.remove("chargeId");
                }else {
                    params.put("chargeId",commonData.getId());
                }

            }
        });

        levelRecycler = view.findViewById(R.id.levelRecycler);
        levelRecycler.setLayoutManager(new GridLayoutManager(getActivity(),3));
        levelRecycler.addItemDecoration(new
                SpaceItemDecoration(3, DensityUtil.dip2px(getActivity(),16)));
        levelAdapter = new CommonDataAdapter(0,MyApp.levelTypes);
        levelRecycler.setAdapter(levelAdapter);
        levelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                levelAdapter.setCurrentPosition(position);
                CommonData commonData = (CommonData) adapter.getItem(position);
                if (commonData.getId() == -1){
                    params.remove("level");
                }else {
                    params.put("level",commonData.getId());
                }

            }
        });

        typesRecycler = view.findViewById(R.id.typeRecycler);
        typesRecycler.setLayoutManager(new GridLayoutManager(getActivity(),3));
        typesRecycler.addItemDecoration(new
                SpaceItemDecoration(3, DensityUtil.dip2px(getActivity(),16)));
        typesAdapter = new CommonDataAdapter(0,MyApp.customerTypes);
        typesRecycler.setAdapter(typesAdapter);
        typesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                typesAdapter.setCurrentPosition(position);
                CommonData commonData = (CommonData) adapter.getItem(position);
                // Unlike the other grids, the -1 entry sends customerType 3 instead of removing
                // the key.
                if (commonData.getId() == -1){
                    params.put("customerType",3);
                }else {
                    params.put("customerType",commonData.getId());
                }

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add:
                //新建
                showTypePop(v);
                break;
            case R.id.tv_time:
                // The sort popup is anchored to topLine rather than to the tapped text.
                showTimePop(topLine);
                break;
            case R.id.iv_search:
                //搜索
                startActivty(CustomerSearchActivity.class);
                break;
            case R.id.addBtn:
                //定位添加
                startActivty(CustomerMapActivity.class);
                break;
            case R.id.tv_screen:
                //筛选
                ClickEvent clickEvent = new ClickEvent();
                // Event CUSTOMER_DRAWER goes out on both the RxBus and the shared EventModel. This fragment's
                // own handlers react to neither, because both check only CUSTOMER_REFRESH or CUSTOMER_SCREEN.
                clickEvent.id = ClickEvent.CUSTOMER_DRAWER;
                RxBus.getInstance().post(clickEvent);
                eventModel.getEventModel().postValue(clickEvent);

                break;
            case R.id.tv_reset:
                //重置
                Log.d("zh","fragment");
                // Clears the highlighted item in every grid and starts a new empty params map,
                // which also drops any search params. Sort order and the "only mine" flag survive
                // because getCustomerData adds them back.
                companyAdapter.setCurrentPosition(-1);
                deptAdapter.setCurrentPosition(-1);
                chargeAdapter.setCurrentPosition(-1);
                levelAdapter.setCurrentPosition(-1);
                typesAdapter.setCurrentPosition(-1);
                params = new HashMap<>();
                pageNum = 1;
                getCustomerData();
                // The drawer slides from the end edge, so it is closed with Gravity.END.
                drawerLayout.closeDrawer(Gravity.END);
                break;
            case R.id.tv_confirm:
                Log.d("zh","fragment");
                //确认提交
                pageNum = 1;
                getCustomerData();
                drawerLayout.closeDrawer(Gravity.END);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the five grids from the current MyApp lists; the highlighted positions and params
     * are left unchanged.
     */
    private void updateAdapter(){
        typesAdapter.replaceData(MyApp.customerTypes);
        levelAdapter.replaceData(MyApp.levelTypes);
        deptAdapter.replaceData(MyApp.depts);
        companyAdapter.replaceData(MyApp.companys);
        chargeAdapter.replaceData(MyApp.charges);
    }
}
