/*
 * Runs the contract management screen: two pages of ContractListFragment (standard and project
 * contracts) in a ViewPager, and an end-side drawer of filters. Every filter tap or completed date
 * range writes a key into the shared params map, then calls getDataSize, which asks the server for
 * the matching contract count and shows it on the confirm button. Confirm posts params to the
 * activity-scoped EventModel as a CONTRACT_SCREEN ClickEvent. The filters are chained: loading
 * companies picks the first one and loads its departments, and choosing a department loads its
 * chargers.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.EventModel;
import com.ralrevia.salesmanagement.activity.template.TemplateContractListActivity;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.fragment.ContractListFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合同管理
 */
public class ContractManageActivity extends BaseActiviy {

    /**
     * Tab headers above the pager; clicks only move the pager, and the page listener repaints both
     * backgrounds.
     */
    private TextView tab1, tab2;
    private ViewPager viewPager;
    /**
     * Current page, 0 for standard and 1 for project; only onPageSelected changes it, and it feeds
     * contractType (index + 1) and the add screen's ContractAddActivityType.
     */
    private int index;
    /**
     * Page order must match the tabs: standard first, project second.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    private RecyclerView deptRecycler, chargeRecycler, overdueRecycler;
    private RecyclerView customerTypeRecycler, companyRecycler;
    /**
     * One adapter per filter group; a current position of -1 means nothing is selected in that
     * group.
     */
    private CommonDataAdapter deptAdapter, chargeAdapter, overdueAdapter, customerTypeAdapter, companyAdapter;
    /**
     * Date picker built on first use and reused for all four date fields; the type field tells it
     * which one to fill.
     */
    TimePickerView pvendTime;
    private List<CommonData> companys = new ArrayList<>();
    private List<CommonData> charges = new ArrayList<>();
    private List<CommonData> depts = new ArrayList<>();
    /**
     * Filter state shared by every handler and sent both to the count request and with the confirm
     * event; reset swaps in a new empty map.
     */
    private Map<String, Object> params = new HashMap<>();
    private TextView tv_effectiveStartTime, tv_effectiveEndTime, tv_signStartTime, tv_signEndTime;
    /**
     * Which date field the open picker writes: 1 effective start, 2 effective end, 3 sign start, 4
     * sign end.
     */
    private int type;
    /**
     * Ids of the department list last loaded, rebuilt on each department response.
     */
    private List<Integer> deptIds = new ArrayList<>();
    /**
     * Backing list of the charger adapter, refilled in place on each charger response.
     */
    private List<CommonData> chargeData = new ArrayList<>();
    private DrawerLayout drawerLayout;
    private EventModel eventModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contractmanage;
    }

    @Override
    public void initView() {
        // NewInstanceFactory with this activity as owner gives one EventModel for the life of this
        // activity.
        eventModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(EventModel.class);
        setTitle("合同管理");

        GlideUtils.loadDrawImg(R.mipmap.icon_com_screen_y, iv_titleRight);
        GlideUtils.loadDrawImg(R.mipmap.icon_com_template, iv_titleRight2);
        iv_titleRight.setVisibility(View.VISIBLE);
        iv_titleRight3.setVisibility(View.VISIBLE);
        iv_titleRight2.setVisibility(View.VISIBLE);
        // The add button is shown only when the permission key is present; its click listener is
        // set anyway, so it stays unreachable while hidden.
        if (MyApp.permissionsMap.containsKey("ADD_CONTRACT")) {
            findViewById(R.id.addBtn).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.addBtn).setOnClickListener(this);
        drawerLayout = findViewById(R.id.drawerLayout);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        tab1 = findViewById(R.id.tv_leftTitle);
        tab2 = findViewById(R.id.tv_rightTile);
        tab1.setText("标准合同");
        tab2.setText("项目合同");
        viewPager = findViewById(R.id.viewPage);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

        // Fragments must exist before iniViewPage hands fragmentList to the adapter.
        initfragment();
        iniViewPage(viewPager);

        // initDrawer must run before getContractCompanyData, whose callback uses companyAdapter,
        // deptAdapter and the drawer's confirm button.
        initDrawer();
        getContractCompanyData();
    }

    /**
     * Both pages use the same fragment class; the "index" argument (1 standard, 2 project) is the
     * same number getDataSize sends as contractType for that page.
     */
    private void initfragment() {
        ContractListFragment standardFragment = new ContractListFragment();
        Bundle standardBundle = new Bundle();
        standardBundle.putInt("index", 1);
        standardFragment.setArguments(standardBundle);
        ContractListFragment projectFragment = new ContractListFragment();
        Bundle projectBundle = new Bundle();
        projectBundle.putInt("index", 2);
        projectFragment.setArguments(projectBundle);
        fragmentList.add(standardFragment);
        fragmentList.add(projectFragment);
    }

    /**
     * No presenter, view or model is created; the network calls below go straight through
     * RetrofitServiceManager.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    //fragment滑动
    private void iniViewPage(ViewPager viewPager) {
        // The adapter is kept in a field, but the pages come only from fragmentList.
        viewPager.setAdapter((viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList)));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Any page other than 1 shows the left tab as selected. The filter count is not
            // refreshed here; contractType catches up on the next getDataSize.
            @Override
            public void onPageSelected(int i) {
                index = i;
                if (i == 1) {
                    tab1.setBackgroundResource(R.drawable.performance_leftdefault);
                    tab2.setBackgroundResource(R.drawable.performance_rightselect);
                } else {
                    tab1.setBackgroundResource(R.drawable.performance_leftselect);
                    tab2.setBackgroundResource(R.drawable.performance_rightdefault);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The base class sees the click first, and repeated fast taps are then dropped before any
        // case runs.
        super.onClick(v);
        if (ButtonUtils.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.tv_leftTitle:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_rightTile:
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_titleRight:
                // Opening the drawer refreshes the count so it matches the tab now visible.
                drawerLayout.openDrawer(Gravity.END);
                getDataSize();
                break;
            case R.id.iv_titleRight2:
                startActivty(TemplateContractListActivity.class);
                break;
            case R.id.tv_reset:
                // The new map drops every key, companyId included, and the company highlight
                // returns to position 0; getContractCompanyData then puts the first company back
                // and recounts. Clearing the date texts fires the watchers, but they write nothing
                // while a field is empty.
                params = new HashMap<>();
//                参数重置
                companyAdapter.setCurrentPosition(0);
                chargeAdapter.setCurrentPosition(-1);
                deptAdapter.setCurrentPosition(-1);
                overdueAdapter.setCurrentPosition(-1);
                customerTypeAdapter.setCurrentPosition(-1);
                tv_effectiveEndTime.setText("");
                tv_effectiveStartTime.setText("");
                tv_signStartTime.setText("");
                tv_signEndTime.setText("");
                getContractCompanyData();
                break;
            case R.id.tv_confirm:
                // The event carries params as it stands; nothing is posted until confirm, so
                // drawer taps alone do not reload the lists.
                drawerLayout.closeDrawer(Gravity.END);
                ClickEvent clickEvent = new ClickEvent();
                // id CONTRACT_SCREEN marks this event as a submission of the contract filter.
                clickEvent.id = ClickEvent.CONTRACT_SCREEN;
                clickEvent.setContractParams(params);
                eventModel.getEventModel().postValue(clickEvent);
                break;
            case R.id.tv_effectiveStartTime:
                showDateDialog(1);
                break;
            case R.id.tv_effectiveEndTime:
                showDateDialog(2);
                break;
            case R.id.tv_signStartTime:
                showDateDialog(3);
                break;
            case R.id.tv_signEndTime:
                showDateDialog(4);
                break;
            // type 1 and the page index (0 standard, 1 project) go to the add screen.
            case R.id.addBtn:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putInt("ContractAddActivityType", index);
                startActivty(ContractAddActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    private void initDrawer() {
        tv_effectiveStartTime = findViewById(R.id.tv_effectiveStartTime);
        tv_effectiveEndTime = findViewById(R.id.tv_effectiveEndTime);
        tv_signStartTime = findViewById(R.id.tv_signStartTime);
        tv_signEndTime = findViewById(R.id.tv_signEndTime);
        tv_effectiveStartTime.setOnClickListener(this);
        tv_effectiveEndTime.setOnClickListener(this);
        tv_signStartTime.setOnClickListener(this);
        tv_signEndTime.setOnClickListener(this);
        // Shared by both effective-date fields, so it runs after either one changes, but it writes
        // the range and recounts only when both are filled. For example, picking just a start date
        // stores startDate through the picker but leaves the count as it was.
        TextWatcher watcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String startTime = tv_effectiveStartTime.getText().toString();
                String endTime = tv_effectiveEndTime.getText().toString();
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    params.put("startDate", startTime);
                    params.put("endDate", endTime);
                    getDataSize();
                }

            }
        };
        // Same rule for the signing range: both sign dates must be set before the keys are
        // rewritten and the count refreshed.
        TextWatcher watcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String startTime = tv_signStartTime.getText().toString();
                String endTime = tv_signEndTime.getText().toString();
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    params.put("signStartDate", startTime);
                    params.put("signEndDate", endTime);
                    getDataSize();
                }
            }
        };
        tv_effectiveStartTime.addTextChangedListener(watcher1);
        tv_effectiveEndTime.addTextChangedListener(watcher1);
        tv_signStartTime.addTextChangedListener(watcher2);
        tv_signEndTime.addTextChangedListener(watcher2);

        /**
         * 是否过期
         */
        overdueRecycler = findViewById(R.id.overdueRecycler);
        // Three columns for the two fixed "expired" choices from getOverdueData.
        overdueRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Starts with no choice selected, so contractExpired is absent until a tap.
        overdueAdapter = new CommonDataAdapter(-1, getOverdueData());
        overdueRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this, 16)));
        overdueRecycler.setAdapter(overdueAdapter);
        overdueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the selected item again clears the choice and its key, so the group is a
                // toggle between none and one item.
                if (overdueAdapter.getCurrentPosition() == position) {
                    overdueAdapter.setCurrentPosition(-1);
                    params.remove("contractExpired");
                } else {
                    overdueAdapter.setCurrentPosition(position);
                    CommonData item = (CommonData) adapter.getItem(position);
                    // id -1 means no filter. id 1 ("有效期内") sends false, and any other id (here 2,
                    // "过期合同") sends true.
                    if (item.getId() == -1) {
                        params.remove("contractExpired");
                    } else if (item.getId() == 1) {
                        params.put("contractExpired", false);
                    } else {
                        params.put("contractExpired", true);
                    }
                }
                // The count refreshes after every tap, whether the tap sets or clears the key.
                getDataSize();
            }
        });

        /**
         * 客户类型
         */
        customerTypeRecycler = findViewById(R.id.customerTypeRecycler);
        customerTypeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        customerTypeAdapter = new CommonDataAdapter(-1, getCustomerTypeData());
        customerTypeRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this, 16)));
        customerTypeRecycler.setAdapter(customerTypeAdapter);
        customerTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same toggle as the expired group; the item id (1 or 2 from getCustomerTypeData)
                // is sent as customerType.
                if (customerTypeAdapter.getCurrentPosition() == position) {
                    customerTypeAdapter.setCurrentPosition(-1);
                    params.remove("customerType");
                } else {
                    customerTypeAdapter.setCurrentPosition(position);
                    CommonData item = (CommonData) adapter.getItem(position);
                    params.put("customerType", item.getId());
                }
                getDataSize();
            }
        });

        /**
         * 所属公司
         */
        companyRecycler = findViewById(R.id.companyRecycler);
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // Position 0 starts highlighted, matching the first company that getContractCompanyData
        // makes the default.
        companyAdapter = new CommonDataAdapter(0, companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this, 16)));
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A company always stays selected: tapping it again re-sends the same id instead
                // of clearing it.
                companyAdapter.setCurrentPosition(position);
                CommonData item = (CommonData) adapter.getItem(position);
                params.put("companyId", item.getId());
                // Departments are reloaded for the new company, and the old department and charger
                // keys are removed before the count is asked for. The highlights are cleared as
                // well so they don't point into lists from the previous company.
                getDeptData(item.getId());
                params.remove("deptId");
                params.remove("chargerId");
                getDataSize();
                deptAdapter.setCurrentPosition(-1);
                chargeAdapter.setCurrentPosition(-1);
            }
        });

        //部门
        deptRecycler = findViewById(R.id.deptRecycler);
        deptRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        deptRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        deptAdapter = new CommonDataAdapter(-1, depts);
        deptRecycler.setAdapter(deptAdapter);
        deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommonData item = (CommonData) adapter.getItem(position);
                // Deselecting a department also empties the charger list, since chargers are
                // loaded per department.
                if (deptAdapter.getCurrentPosition() == position) {
                    deptAdapter.setCurrentPosition(-1);
                    params.remove("deptId");
                    chargeAdapter.replaceData(new ArrayList<>());
                } else {
                    deptAdapter.setCurrentPosition(position);
                    params.put("deptId", item.getId());
                    // Selecting a department loads its chargers; the list arrives later, in
                    // getChargeData's callback.
                    getChargeData(item.getId());
                }
                // Any department change, on or off, drops the charger choice, which belonged to
                // the old list.
                chargeAdapter.setCurrentPosition(-1);
                params.remove("chargerId");
                getDataSize();
            }
        });


        //负责人
        chargeRecycler = findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        chargeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        chargeAdapter = new CommonDataAdapter(-1, chargeData);
        chargeRecycler.setAdapter(chargeAdapter);
        chargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggle like the other groups; the charger's id goes out as chargerId.
                if (chargeAdapter.getCurrentPosition() == position) {
                    chargeAdapter.setCurrentPosition(-1);
                    params.remove("chargerId");
                } else {
                    chargeAdapter.setCurrentPosition(position);
                    CommonData item = (CommonData) adapter.getItem(position);
                    params.put("chargerId", item.getId());
                }
                getDataSize();
            }
        });
    }

    /**
     * Sets contractType on every call so the count follows the visible tab: index 0 gives 1
     * (standard) and index 1 gives 2 (project). A result of 12, for example, shows as "确定（12）" on
     * the confirm button. The error and complete overrides only pass on to BaseObserver.
     */
    public void getDataSize() {
        params.put("contractType", index + 1);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getContractSize(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Integer>(this, false) {
                    @Override
                    protected void onSuccess(Integer integer) {
                        ((TextView) findViewById(R.id.tv_confirm)).setText("确定（" + integer + "）");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    private void showDateDialog(int type) {
        // The picker is built once and its listener reads this field when a date is picked, so it
        // must be set before show.
        this.type = type;
        if (pvendTime == null) {
            // Each pick writes the date as a year-month-day string into both the field and params.
            // Setting the text also fires that field's watcher, which re-sends the range once both
            // ends are set.
            pvendTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    if (ContractManageActivity.this.type == 1) {
                        tv_effectiveStartTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        params.put("startDate", DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    } else if (ContractManageActivity.this.type == 2) {
                        tv_effectiveEndTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        params.put("endDate", DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    } else if (ContractManageActivity.this.type == 3) {
                        tv_signStartTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        params.put("signStartDate", DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    } else if (ContractManageActivity.this.type == 4) {
                        tv_signEndTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        params.put("signEndDate", DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    }
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setTitleText("请选择时间").setContentTextSize(18).setLineSpacingMultiplier(2f)
                    .setCancelColor(0xff999999).build();
        }
        pvendTime.show();
    }

    /**
     * A pid of -1 is sent as an empty id string, otherwise as the department id in decimal.
     */
    private void getChargeData(int pid) {
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData("dept_charge_list", pid != -1 ? pid + "" : "")
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> list) {
                        // Refills the list in place and gives the same list back to the adapter;
                        // the selection has already been reset by the department handler.
                        chargeData.clear();
                        chargeData.addAll(list);
                        chargeAdapter.replaceData(chargeData);
                    }
                });
    }

    private void getContractCompanyData() {
        // Company list request: classify "user_tenant_list" with type 9 as parameters to the
        // shared common-data endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("classify", "user_tenant_list");
        map.put("type", 9);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> list) {
                        // The server list replaces the old one, so a repeat call (reset, for
                        // example) does not duplicate entries.
                        companys.clear();
                        companys.addAll(list);
                        companyAdapter.replaceData(companys);
                        // The first company, if any, becomes the default filter, matching the
                        // adapter's initial position 0.
                        if (!list.isEmpty()) {
                            params.put("companyId", companys.get(0).getId());
                            getDeptData(list.get(0).getId());
                        }
                        // The count is refreshed even when no company came back, in which case it
                        // runs without a companyId.
                        getDataSize();
                    }
                });
    }

    private void getDeptData(int pid) {
        // Department request for one company; the id key is left out when pid is -1.
        Map<String, Object> map = new HashMap<>();
        map.put("classify", "tenant_dept_list");
        map.put("type", 9);
        if (pid != -1)
            map.put("id", pid);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> list) {
                        // Replaces departments and their ids together, so deptIds always follows
                        // the list the adapter shows.
                        depts.clear();
                        depts.addAll(list);
                        deptAdapter.replaceData(depts);
                        deptIds.clear();
                        for (int i = 0; i < list.size(); i++) {
                            deptIds.add(list.get(i).getId());
                        }
                    }
                });
    }

    //客户类型
    private List<CommonData> getCustomerTypeData() {
        List<CommonData> list = new ArrayList<>();
        list.add(new CommonData(1, "单位"));
        list.add(new CommonData(2, "个人"));
        return list;
    }

    //是否过期
    private List<CommonData> getOverdueData() {
        List<CommonData> list = new ArrayList<>();
        list.add(new CommonData(1, "有效期内"));
        list.add(new CommonData(2, "过期合同"));
        return list;
    }
}
