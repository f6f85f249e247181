/*
 * Runs the app's main tabbed screen and one right-hand filter drawer that plan, performance and
 * customer screens share. initView builds the bottom navigation, the drawer's selector grids and
 * the fragment pages. It then restores the last chosen tab and loads the user's extra filter rows,
 * while onResume reloads the company, department and charger lists whenever the charger,
 * department or plan-company list is empty. A ClickEvent posted on the activity-scoped EventModel
 * opens the drawer in one mode; each tap edits the shared params map and asks the server for a
 * matching count, and confirm posts params back in a result event. EventBus subscribers,
 * registered in onCreate and unregistered in onDestroy, feed the plan tab index and extra filter
 * values into the same map.
 */
package com.ralrevia.salesmanagement.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.box.BoxScheduleActivity;
import com.ralrevia.salesmanagement.activity.model.EventModel;
import com.ralrevia.salesmanagement.activity.model.MainModel;
import com.ralrevia.salesmanagement.activity.presenter.MainPresenter;
import com.ralrevia.salesmanagement.activity.view.MainView;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.FilterTermAdapter;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.BundleData;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.FilterData;
import com.ralrevia.salesmanagement.entity.FilterTerm;
import com.ralrevia.salesmanagement.entity.LoginInfo;
import com.ralrevia.salesmanagement.entity.UpdateModel;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.event.FilterParams;
import com.ralrevia.salesmanagement.event.MianToMessageListEvebt;
import com.ralrevia.salesmanagement.event.PlanIndexEvent;
import com.ralrevia.salesmanagement.event.QueryFilterEvent;
import com.ralrevia.salesmanagement.fragment.CustomerFragment;
import com.ralrevia.salesmanagement.fragment.MainFragment;
import com.ralrevia.salesmanagement.fragment.MineFragment;
import com.ralrevia.salesmanagement.fragment.ProductFragment;
import com.ralrevia.salesmanagement.fragment.WorkFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ApkUpdateUtil;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.LogUtil;
import com.ralrevia.salesmanagement.utils.SPUtils;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;
import com.ralrevia.salesmanagement.utils.dialog.PerformanceYearDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as its own MainView, since createView returns this, and also receives bottom-navigation
 * selections and EasyPermissions callbacks.
 */
public class MainActivity extends BaseActiviy<MainModel, MainView, MainPresenter> implements MainView,
    BottomNavigationView.OnNavigationItemSelectedListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code for FilterEditActivity; its result replaces the extra filter rows shown in the
     * drawer.
     */
    private final int REQUEST_CONDITION = 101;
    private ViewPager viewPager;
    private BottomNavigationView navigationView;
    private TextView tv_confirm, tv_year, tv_company, tv_charges, tv_dept, tv_moreCondition, tv_startTime, tv_endTime;
    private DrawerLayout drawerLayout;
    /**
     * Both adapters are built with true, so taps toggle a check flag on each item rather than move
     * one current position; they wrap local copies of MyApp.customerTypes and MyApp.levelTypes,
     * and clearCheckStatus resets their flags.
     */
    private CommonDataAdapter custTypeAdapter, levelAdapter;
    /**
     * Both adapters wrap the same static depts list: deptAdapter is built with false and keeps one
     * current position, deptAdapter_customer is built with true and uses check flags for multiple
     * picks.
     */
    private CommonDataAdapter deptAdapter, deptAdapter_customer;
    private FilterTermAdapter filterTermAdapter;
    private CommonDataAdapter companyAdapter;
    private CommonDataAdapter typeAdapter;
    /**
     * chargeAdapter tracks one current position while chargeAdapter_customer uses check flags;
     * both are built over chargeData, though getChargeData(int) can point chargeAdapter at
     * MyApp.charges instead.
     */
    private CommonDataAdapter chargeAdapter, chargeAdapter_customer;
    private RecyclerView deptRecycler, companyRecycler, chargeRecycler, planTypeRecycler, typesRecycler, levelRecycler, otherRecycler;
    private MenuItem menuItem;
    /**
     * Obtained from this activity's ViewModelStore, so any code that asks the same store for
     * EventModel gets this instance and shares its LiveData of ClickEvents.
     */
    private EventModel eventModel;
    private ViewPagerAdapter viewPagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Drawer mode last opened. Written only when a drawer event arrives; confirm reads it to
     * choose the result event id and getDeptData(int) reads it to choose the department type sent
     * to the server.
     */
    private int screenType;
    private LinearLayout ll_performanceYear, ll_planTime, ll_planType, ll_customer;
    /**
     * Birthday date picker, built on first use by showBirthDialog and reused afterwards.
     */
    private TimePickerView perYear;
    /**
     * Menu item id of the tab to show at start, not a page position; onNavigationItemSelected
     * turns it into a page.
     */
    private int pageIndex;
    /**
     * Saved name of the last chosen entry; it may name a tab or one of the schedule screens opened
     * at start.
     */
    private String selectName;
    /**
     * Set from PlanIndexEvent. getPlanDataSize only asks for a plan count while this is 0 and the
     * home page is showing.
     */
    private int planIndex;
    /**
     * Id of the most recent event from the LiveData, result events included, since confirm posts
     * on the same LiveData; getDeptData(int) reads it to pick the department adapter.
     */
    private int eventId;
    /**
     * Id of the first company in the list of the mode last opened, or -1 when that list is empty;
     * reset reloads departments for it.
     */
    private int defaultCompanyId;

    /**
     * Static company lists for the three drawer modes. The load methods clear and refill them in
     * place, so they outlive this activity instance and stay the same list objects between loads.
     */
    public static List<CommonData> planCompanys = new ArrayList<>();
    public static List<CommonData> customerCompanys = new ArrayList<>();
    public static List<CommonData> performanceCompanys = new ArrayList<>();
    /**
     * Departments of the chosen company, shared by both department adapters; getDeptData(int)
     * refills it in place. It is a separate list from MyApp.depts, which the no-argument
     * getDeptData fills.
     */
    public static List<CommonData> depts = new ArrayList<CommonData>();

    private static final String SECOND_FRAGMENT_KEY = "SecondFragment";
    private static final String THIRD_FRAGMENT_KEY = "ThirdFragment";
    private static final String MINE_FRAGMENT_KEY = "MineFragment";

    /**
     * Request codes for the pick screens opened from the extra filter rows; onActivityResult
     * handles each code it does not name with the shared resultStr branch.
     */
    private static int request_nation = 102;
    private static int request_religion = 103;
    private static int request_politicalstatus = 104;
    private static int request_country = 105;
    private static int request_industry = 106;
    private static int request_hobby = 107;
    private static final int request_dept = 108;
    private static int request_consumer = 109;
    private static int request_area = 110;
    private static int request_consumerMoney = 111;
    /**
     * Adapter position of the extra filter row last tapped; picker and activity-result callbacks
     * write their value into the row at this position.
     */
    private int clickItem;

    /**
     * Initial list handed to FilterTermAdapter; later loads pass otherFilterData through
     * replaceData instead.
     */
    private List<FilterTerm> filterTerms=new ArrayList<>();
    private String endDate="",startDate="";

    //客户页
    private List<CommonData> chargeData = new ArrayList<>();
    /**
     * Copied from MyApp.customerTypes in initScreenView; check flags toggled by the customer type
     * grid live on these items.
     */
    private List<CommonData> customerTypeData = new ArrayList<>();
    private List<CommonData> levelTypeData = new ArrayList<>();
    /**
     * Customer source options handed to FilterTermAdapter; geCustomerFormData refills the list in
     * place so the adapter sees the new items without being rebuilt.
     */
    private List<CommonData> customerFormData = new ArrayList<>();

    /**
     * Extra filter rows whose id is above 5, shown in the vertical list at the bottom of the
     * drawer.
     */
    private List<FilterTerm> otherFilterData = new ArrayList<>();
    private List<String> yearData;
    /**
     * Filter values being built for the current drawer mode. It is replaced with a new map on a
     * mode change or reset, not cleared; keys include companyId, deptId or deptIds, chargeId and
     * chargerId or chargerIds, planType, year, date range and the extra filter keys.
     */
    Map<String, Object> params = new HashMap<>();

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.setMainActivity(this);
        EventBus.getDefault().register(this);
        getPermission();
        eventModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(EventModel.class);
        eventModel.getEventModel().observe(this, new Observer<ClickEvent>() {
            @Override
            public void onChanged(ClickEvent clickEvent) {
                // Every event posted on the LiveData lands here, including the result events that
                // confirm posts, so eventId ends up holding the result id after a confirm.
                eventId = clickEvent.id;
                // The drawer serves three modes chosen by the posted event id: OPPEN_DRAWER plan filters,
                // PERFORMANCE_DRAWER performance filters, CUSTOMER_DRAWER customer filters. screenType remembers the last
                // mode. params is rebuilt only when the mode changes, so reopening the same mode
                // keeps the filters already picked.
                if (clickEvent.id == ClickEvent.OPPEN_DRAWER) {
                    if (screenType != ClickEvent.OPPEN_DRAWER) {
                        // Refills the adapters from the MyApp lists and clears every selection
                        // before the new mode's params are built.
                        updateAdapter();
                        params = new HashMap<>();
                    }
                    // Shows the count for whatever params now holds; in plan mode the request goes
                    // out only while the home page has plan tab 0.
                    getPlanDataSize();
                    screenType = ClickEvent.OPPEN_DRAWER;

                    drawerLayout.openDrawer(Gravity.END);
                    ll_performanceYear.setVisibility(View.GONE);
                    // The adapter first gets the MyApp company list from updateAdapter and is then
                    // switched here to the plan company list.
                    companyAdapter.replaceData(planCompanys);
                    // Until the company lists loaded in onResume arrive, there is no default
                    // company (-1). The first company counts as the default that reset reloads
                    // departments for.
                    defaultCompanyId=planCompanys.isEmpty() ? -1 : planCompanys.get(0).getId();
                    ll_planTime.setVisibility(View.VISIBLE);
                    ll_planType.setVisibility(View.VISIBLE);
                    ll_customer.setVisibility(View.GONE);
                } else if (clickEvent.id == ClickEvent.PERFORMANCE_DRAWER) {
                    // Shows the label without a count; performance mode asks for no count when it
                    // opens, so the label would otherwise keep the number from another mode.
                    tv_confirm.setText("确定");
                    if (screenType != ClickEvent.PERFORMANCE_DRAWER) {
                        updateAdapter();
                        params = new HashMap<>();
                        // A new performance filter starts with the current year, matching the year
                        // label set in initScreenView.
                        params.put("year", DateUtils.getYear());
                    }
                    drawerLayout.openDrawer(Gravity.END);
                    ll_performanceYear.setVisibility(View.GONE);
                    ll_planTime.setVisibility(View.GONE);
                    ll_planType.setVisibility(View.GONE);
                    ll_customer.setVisibility(View.GONE);
                    companyAdapter.replaceData(performanceCompanys);
                    defaultCompanyId=performanceCompanys.isEmpty() ? -1 : performanceCompanys.get(0).getId();
                    screenType = ClickEvent.PERFORMANCE_DRAWER;
                } else if (clickEvent.id == ClickEvent.CUSTOMER_DRAWER) {
                    if (screenType != ClickEvent.CUSTOMER_DRAWER) {
                        updateAdapter();
                        params = new HashMap<>();
                    }
                    // Customer mode shows the customer company list; defaultCompanyId then follows
                    // this list, so reset reloads departments for the first customer company.
                    companyAdapter.replaceData(customerCompanys);
                    defaultCompanyId=customerCompanys.isEmpty() ? -1 : customerCompanys.get(0).getId();
                    // Customer mode preselects the first company, if there is one, in params. Plan
                    // mode leaves companyId unset until a company is tapped.
                    if (defaultCompanyId != -1) {
                        params.put("companyId", defaultCompanyId);
                    }
                    // On the customer page this posts a first-page customer query and shows its
                    // totalSize on the confirm label.
                    getPlanDataSize();
                    drawerLayout.openDrawer(Gravity.END);
                    ll_performanceYear.setVisibility(View.GONE);
                    ll_planTime.setVisibility(View.GONE);
                    ll_planType.setVisibility(View.GONE);
                    ll_customer.setVisibility(View.VISIBLE);
                    screenType = ClickEvent.CUSTOMER_DRAWER;
                }
                // Customer mode uses the multi-select dept and charger adapters. Every other id,
                // including the result ids PLAN_SCREEN, PERFARMANCE_SCREEN and CUSTOMER_SCREEN, puts the single-select ones back.
                // Both adapter pairs share the depts and chargeData lists, so only the selection
                // behaviour changes.
                if (clickEvent.id == ClickEvent.CUSTOMER_DRAWER) {
                    deptRecycler.setAdapter(deptAdapter_customer);
                    chargeRecycler.setAdapter(chargeAdapter_customer);
                } else {
                    deptRecycler.setAdapter(deptAdapter);
                    chargeRecycler.setAdapter(chargeAdapter);
                }
            }
        });

    }

    /**
     * Builds pages in menu order but leaves out the pages the user may not see: MainFragment,
     * CustomerFragment with CUSTOMER, WorkFragment, ProductFragment with PRODUCT, MineFragment.
     * Without CUSTOMER, for example, WorkFragment becomes page 1 instead of page 2.
     */
    private void initFragment() {
        fragmentList.add(new MainFragment());
        if (MyApp.permissionsMap.containsKey("CUSTOMER")) {
            fragmentList.add(new CustomerFragment());
        }
        fragmentList.add(new WorkFragment());

        if (MyApp.permissionsMap.containsKey("PRODUCT")) {
            fragmentList.add(new ProductFragment());
        }
        fragmentList.add(new MineFragment());
    }

    /**
     * Page 1 holds CustomerFragment only when the CUSTOMER permission added it; without that
     * permission page 1 is the work page, so mIndex alone is not enough.
     */
    private boolean isCustomerPage() {
        return MyApp.permissionsMap.containsKey("CUSTOMER") && mIndex == 1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(1)
    private void getPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            getUpdateInfo();
        } else {
            EasyPermissions.requestPermissions(this, "请允许相关权限",
                    1, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // When every permission is held, the annotated getPermission runs the check instead.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getUpdateInfo();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // When the user has chosen never to be asked again, the only way left is the system
        // settings screen; a plain denial does nothing more, so the update check is skipped for
        // this launch.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Builds the drawer: reset, confirm, date, year and more-condition buttons, six three-column
     * grids with 16 dp spacing for companies, plan types, departments, chargers, levels and
     * customer types, and the extra filter list. Each tap listener edits params and then calls
     * getPlanDataSize.
     */
    private void initScreenView() {
        customerTypeData.addAll(MyApp.customerTypes);
        levelTypeData.addAll(MyApp.levelTypes);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_company = findViewById(R.id.tv_company);
        tv_charges = findViewById(R.id.tv_charger);
        tv_dept = findViewById(R.id.tv_dept);
        tv_moreCondition = findViewById(R.id.tv_moreCondition);
        tv_moreCondition.setVisibility(View.GONE);
        drawerLayout = findViewById(R.id.drawerLayout);
        // Locked closed, so swiping cannot open the drawer; only openDrawer calls from the drawer
        // events show it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ll_planTime = findViewById(R.id.ll_planTime);
        ll_performanceYear = findViewById(R.id.ll_performanceYear);
        ll_planType = findViewById(R.id.ll_planType);
        tv_year = findViewById(R.id.tv_year);
        ll_customer = findViewById(R.id.ll_customer);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        tv_moreCondition.setOnClickListener(this);
        tv_startTime = findViewById(R.id.tv_startTime);
        tv_endTime = findViewById(R.id.tv_endTime);
        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        tv_year.setOnClickListener(this);
        // The year label starts at the current year, matching the year that performance mode and
        // reset put into params.
        tv_year.setText(DateUtils.getYear()+"年");


        // Both date labels share this watcher. It writes the range and asks for a count only once
        // both labels have text, so picking only a start date changes nothing here; reset empties
        // both labels, which fires the watcher twice with no request.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String startTime = tv_startTime.getText().toString();
                String endTime = tv_endTime.getText().toString();
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    params.put("startDate", startTime);
                    params.put("endDate", endTime);
                    getPlanDataSize();
                }
            }
        };
        tv_startTime.addTextChangedListener(textWatcher);
        tv_endTime.addTextChangedListener(textWatcher);
        companyRecycler = findViewById(R.id.companyRecycler);
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        companyAdapter = new CommonDataAdapter(0, MyApp.companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                companyAdapter.setCurrentPosition(position);
                CommonData commonData = companyAdapter.getItem(position);
                params.put("companyId", commonData.getId());
                companyAdapter.setCurrentPosition(position);
                params.remove("deptId");
                params.remove("deptIds");
                params.remove("chargeId");
                params.remove("chargerId");
                deptAdapter.setCurrentPosition(-1);
                chargeAdapter.setCurrentPosition(-1);
                // The charger grid empties until a department of the new company is chosen.
                chargeAdapter.replaceData(new ArrayList<>());
                getDeptData(commonData.getId());
                getPlanDataSize();
            }
        });

        planTypeRecycler = findViewById(R.id.planTypeRecycler);
        planTypeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        typeAdapter = new CommonDataAdapter(-1, MyApp.planTypes);
        planTypeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        planTypeRecycler.setAdapter(typeAdapter);

        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the chosen plan type again clears it; otherwise both the id and the name
                // of the new type go into params.
                if (typeAdapter.getCurrentPosition() == position) {
                    typeAdapter.setCurrentPosition(-1);
                    params.remove("planType");
                    params.remove("planTypeDesc");
                } else {
                    typeAdapter.setCurrentPosition(position);
                    CommonData commonData = typeAdapter.getItem(position);
                    params.put("planType", commonData.getId());
                    params.put("planTypeDesc", commonData.getName());
                }

                getPlanDataSize();
            }
        });
        deptRecycler = findViewById(R.id.deptRecycler);
        deptRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        deptAdapter = new CommonDataAdapter(depts, false);
        deptRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        deptRecycler.setAdapter(deptAdapter);
        deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A second tap on the chosen department clears deptId and empties the charger
                // grid; a new department loads its chargers through getChargeData(int).
                if (deptAdapter.getCurrentPosition() == position) {
                    deptAdapter.setCurrentPosition(-1);
                    params.remove("deptId");
                    chargeAdapter.replaceData(new ArrayList<>());
                } else {
                    deptAdapter.setCurrentPosition(position);
                    CommonData commonData = deptAdapter.getItem(position);
                    params.put("deptId", commonData.getId());
                    getChargeData(commonData.getId());
                }
                // Whichever branch ran, the charger choice is cleared, since it belonged to the
                // previous department or to none.
                params.remove("chargeId");
                params.remove("chargerId");
                chargeAdapter.setCurrentPosition(-1);
                getPlanDataSize();
            }
        });
        deptAdapter_customer = new CommonDataAdapter(depts, true);
        deptAdapter_customer.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the tapped department's check flag, then gathers the ids of every checked
                // department. With ids {3, 8}, for example, deptIds becomes that set and chargers
                // for both departments are requested; with none checked the charger list is
                // emptied without a request.
                Set<Integer> checkedData = new HashSet<>();
                depts.get(position).setCheck(!depts.get(position).isCheck());
                deptAdapter_customer.notifyDataSetChanged();
                for (CommonData item : depts) {
                    if (item.isCheck()) {
                        checkedData.add(item.getId());
                    }
                }
                if (checkedData.size() == 0) {
                    chargeData.clear();
                    chargeAdapter_customer.replaceData(chargeData);
                } else {
                    getChargeData(checkedData);
                }
                // deptId from single-select mode is dropped so only deptIds is sent; chargerIds is
                // dropped because the charger list is being reloaded.
                params.remove("deptId");
                params.remove("chargerIds");
                // deptIds is written even when the set is empty.
                params.put("deptIds", checkedData);

                getPlanDataSize();
                // The clear selection is set after the count request; getChargeData(Set) also
                // clears it when its reply arrives.
                chargeAdapter_customer.setCurrentPosition(-1);
            }
        });

        chargeRecycler = findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Built with -1, the same value every tap listener uses for no current position.
        chargeAdapter = new CommonDataAdapter(-1, chargeData);
        chargeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        chargeRecycler.setAdapter(chargeAdapter);
        chargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A second tap clears the charger; a new one stores the same id under both
                // chargeId and chargerId.
                if (chargeAdapter.getCurrentPosition() == position) {
                    chargeAdapter.setCurrentPosition(-1);
                    params.remove("chargeId");
                    params.remove("chargerId");
                } else {
                    chargeAdapter.setCurrentPosition(position);
                    CommonData commonData = chargeAdapter.getItem(position);
                    params.put("chargeId", commonData.getId());
                    params.put("chargerId", commonData.getId());
                }
                getPlanDataSize();
            }
        });
        chargeAdapter_customer = new CommonDataAdapter(chargeData, true);
        chargeAdapter_customer.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the tapped charger's check flag and writes the full set of checked ids as
                // chargerIds, which is empty once every flag is off.
                Set<Integer> checkedData = new HashSet<>();
                chargeData.get(position).setCheck(!chargeData.get(position).isCheck());
                chargeAdapter_customer.notifyDataSetChanged();
                for (CommonData item : chargeData) {
                    if (item.isCheck()) {
                        checkedData.add(item.getId());
                    }
                }
                params.put("chargerIds", checkedData);
                getPlanDataSize();

            }
        });
        levelRecycler = findViewById(R.id.levelRecycler);
        levelRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        levelRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        // Level picks work like customer types: each tap toggles one flag and rewrites levels with
        // every checked id.
        levelAdapter = new CommonDataAdapter(levelTypeData, true);
        levelRecycler.setAdapter(levelAdapter);
        levelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Set<Integer> checkedData = new HashSet<>();
                levelTypeData.get(position).setCheck(!levelTypeData.get(position).isCheck());
                levelAdapter.notifyDataSetChanged();
                for (CommonData item : levelTypeData) {
                    if (item.isCheck()) {
                        checkedData.add(item.getId());
                    }
                }
                params.put("levels", checkedData);

                getPlanDataSize();
            }
        });
        typesRecycler = findViewById(R.id.typeRecycler);
        typesRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        typesRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        custTypeAdapter = new CommonDataAdapter(customerTypeData, true);
        typesRecycler.setAdapter(custTypeAdapter);
        custTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the tapped type's flag and rewrites customerTypes with all checked ids.
                customerTypeData.get(position).setCheck(!customerTypeData.get(position).isCheck());
                custTypeAdapter.notifyDataSetChanged();
                Set<Integer> checkedData = new HashSet<>();
                for (CommonData item : customerTypeData) {
                    if (item.isCheck()) {
                        checkedData.add(item.getId());
                    }
                }
                params.put("customerTypes", checkedData);
                getPlanDataSize();
            }
        });
        otherRecycler = findViewById(R.id.otherRecycler);
        otherRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Rows come from filterTerms at first and from otherFilterData after each load;
        // customerFormData is passed as well.
        filterTermAdapter = new FilterTermAdapter(filterTerms,customerFormData);
        otherRecycler.setAdapter(filterTermAdapter);
        filterTermAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Only taps on a row's value view act. The row position is stored before parseItemClick
        // opens a picker, so the result can be written back into that row.
        filterTermAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FilterTerm item = filterTermAdapter.getItem(position);
                clickItem = position;
                if (view.getId() == R.id.tv_value) {
                    parseItemClick(item);
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    public MainView createView() {
        return this;
    }

    public void getPlanDataSize() {
        // The count is requested only on the home page with plan tab 0 (planIndex set by
        // PlanIndexEvent), or on the customer page. On any other page no request is made and the
        // confirm label keeps its last text.
        if (planIndex ==0&&mIndex==0){
            // Plan mode asks queryPlanSize for the number of plans matching params and shows it in
            // brackets on the confirm label.
            RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                    .queryPlanSize(params)
                    .compose(RxUtils.rxSchedulerHelper())
                    .compose(RxUtils.handleResult())
                    .subscribeWith(new BaseObserver<Integer>(this, false) {
                        @Override
                        protected void onSuccess(Integer count) {
                            tv_confirm.setText("确定（" + count + "）");
                        }
                        @Override
                        public void onComplete() {
                            super.onComplete();

                        }
                    });
        }else if (isCustomerPage()){
            // The customer count comes from a first page of 10 customers sorted by createTime with
            // direction 2, reading totalSize from the reply. These paging and order keys stay in
            // params and travel with the confirm event.
            String[] orderField= {"createTime"};
            int[] orderDirection={2};
            params.put("pageNum",1);
            params.put("pageSize",10);
            params.put("orderField", orderField);
            params.put("orderDirection", orderDirection);
            RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                    .getCustomerList(params)
                    .compose(RxUtils.rxSchedulerHelper())
                    .compose(RxUtils.handleResult())
                    .subscribeWith(new BaseObserver<JsonObject>(this, false) {
                        @Override
                        protected void onSuccess(JsonObject object) {
                            int count=object.get("totalSize").getAsInt();
                            tv_confirm.setText("确定（" + count + "）");
                        }
                    });
        }

    }

    /**
     * Asks queryPlanSize with the current params and shows the count on the confirm label, with no
     * check on the page or plan tab.
     */
    public void getAchievementDataSize() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .queryPlanSize(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Integer>(this, false) {
                    @Override
                    protected void onSuccess(Integer count) {
                        tv_confirm.setText("确定（" + count + "）");
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();

                    }
                });
    }

    /**
     * Asks for the version info of classify ANDROID_APP_VERSION. When the stored cancelVersionCode
     * equals the server's app version code, nothing more happens; otherwise the raw JSON goes to
     * ApkUpdateUtil. The stored default is -1, so before any value is saved the update path runs
     * unless the server reports -1.
     */
    private void getUpdateInfo() {
        Map<String,Object> parmas=new HashMap<>();
        parmas.put("classify","ANDROID_APP_VERSION");
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getVersionInfo(parmas)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, false) {
                    @Override
                    protected void onSuccess(JsonObject body) {
                        LogUtil.e("versioninfo",body.toString());
                        UpdateModel model = GsonUtils.fromJson(body.toString(), new TypeToken<UpdateModel>() {
                        }.getType());
                        if ((int) SPUtils.get("cancelVersionCode", -1) == model.getAppVersionCode()) {
                            return;
                        } else {
                            new ApkUpdateUtil(false).update(body.toString());
                        }

                    }
                });
    }


    @Override
    public void initView() {
        // Order matters here: the drawer must exist before the fragments and pages, the pages
        // before the saved tab is shown, and the filter list adapter before getSelectCondition
        // fills it.
        showTitle(false);
        viewPager = findViewById(R.id.viewPage);
        navigationView = findViewById(R.id.navigation);
        navigationView.setItemIconTintList(null);//去掉底部图标默认色彩
        navigationView.setOnNavigationItemSelectedListener(this);
        navigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // Items get ids and order 0 to 4, so getItem by position and findItem by id return the
        // same item while all five remain in the menu.
        navigationView.getMenu().add(1, 0, 0, "首页").setShowAsAction(1);
        navigationView.getMenu().getItem(0).setIcon(R.drawable.item_home);

        navigationView.getMenu().add(1, 1, 1, "客户").setShowAsAction(1);
        navigationView.getMenu().findItem(1).setIcon(R.drawable.item_customer);

        navigationView.getMenu().add(1, 2, 2, "工作").setShowAsAction(1);
        navigationView.getMenu().findItem(2).setIcon(R.drawable.item_work);

        navigationView.getMenu().add(1, 3, 3, "产品").setShowAsAction(1);
        navigationView.getMenu().getItem(3).setIcon(R.drawable.item_product);

        navigationView.getMenu().add(1, 4, 4, "我").setShowAsAction(1);
        navigationView.getMenu().getItem(4).setIcon(R.drawable.item_mine);
        // Hidden tabs stay in the menu, so ids and positions 0 to 4 remain valid; the page
        // listener skips them when matching pages to items.
        if (!MyApp.permissionsMap.containsKey("CUSTOMER")) {
            navigationView.getMenu().getItem(1).setVisible(false);
        }
        if (!MyApp.permissionsMap.containsKey("PRODUCT")) {
            navigationView.getMenu().getItem(3).setVisible(false);
        }
        initScreenView();
        initFragment();
        // Starts from the tab stored for the logged-in phone, but the stored name wins when it is
        // one of the five tab titles added above; the default name maps to 0. Other names, such as
        // the schedule entries, keep the stored index.
        pageIndex = (int) SPUtils.get("pageIndex_"+SPUtils.get("login_Phone",""), 0);
        selectName = (String) SPUtils.get("pageIndexName", "首页");
        switch (selectName){
            case "首页":
                pageIndex =0;
                break;
            case "客户":
                pageIndex =1;
                break;
            case "工作":
                pageIndex =2;
                break;
            case "产品":
                pageIndex =3;
                break;
            case "我":
                pageIndex =4;
                break;
        }

        iniViewPage(viewPager);
        getSelectCondition();
    }

    /**
     * The base handler runs first; fast repeated taps are then dropped before any drawer action.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (ButtonUtils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.tv_moreCondition:
                startActivityForResult(FilterEditActivity.class, REQUEST_CONDITION);
                break;
            case R.id.tv_confirm:
                drawerLayout.closeDrawer(Gravity.END);
                ClickEvent clickEvent = new ClickEvent();
                // Maps the drawer mode to the id of the event that carries the result: OPPEN_DRAWER gives
                // PLAN_SCREEN, PERFORMANCE_DRAWER gives PERFARMANCE_SCREEN, CUSTOMER_DRAWER gives CUSTOMER_SCREEN. Any other screenType leaves the event id
                // unset.
                if (screenType == ClickEvent.OPPEN_DRAWER) {
                    clickEvent.id = ClickEvent.PLAN_SCREEN;
                } else if (screenType == ClickEvent.PERFORMANCE_DRAWER) {
                    clickEvent.id = ClickEvent.PERFARMANCE_SCREEN;
                }else if (screenType==ClickEvent.CUSTOMER_DRAWER){
                    clickEvent.id=ClickEvent.CUSTOMER_SCREEN;
                    // Copies the extra filter rows into params. Range rows write their min and max
                    // and remove any empty bound, birthday writes year, month and day parts, four
                    // list keys write their value lists, and any other row writes its single
                    // value.
                    for (FilterTerm filterTerm : filterTermAdapter.getData()) {
                        String key=filterTerm.getKey();
                        if ("consumeMoney".equals(filterTerm.getKey())) {
                            if (TextUtils.isEmpty(filterTerm.getMin())){
                                params.remove("consumeMoneyMin");
                            }else {
                                params.put("consumeMoneyMin",filterTerm.getMin() );
                            }
                            if (TextUtils.isEmpty(filterTerm.getMax())){
                                params.remove("consumeMoneyMax");
                            }else {
                                params.put("consumeMoneyMax",filterTerm.getMax() );
                            }

                        } else if ("visitTime".equals(filterTerm.getKey())) {
                            if (TextUtils.isEmpty(filterTerm.getMin())){
                                params.remove("visitFrequencyMin");
                            }else {
                                params.put("visitFrequencyMin",filterTerm.getMin() );
                            }
                            if (TextUtils.isEmpty(filterTerm.getMax())){
                                params.remove("visitFrequencyMax");
                            }else {
                                params.put("visitFrequencyMax",filterTerm.getMax() );
                            }
                        } else if ("age".equals(filterTerm.getKey())) {
                            if (TextUtils.isEmpty(filterTerm.getMin())){
                                params.remove("ageMin");
                            }else {
                                params.put("ageMin",filterTerm.getMin() );
                            }
                            if (TextUtils.isEmpty(filterTerm.getMax())){
                                params.remove("ageMax");
                            }else {
                                params.put("ageMax",filterTerm.getMax() );
                            }
                        } else if ("birthday".equals(filterTerm.getKey())) {
                            if (TextUtils.isEmpty(filterTerm.getYear())){
                                params.remove("birthdayYear");
                            }else {
                                params.put("birthdayYear",filterTerm.getYear() );
                            }
                            if (TextUtils.isEmpty(filterTerm.getMonth())){
                                params.remove("birthdayMonth");
                            }else {
                                params.put("birthdayMonth",filterTerm.getMonth() );
                            }
                            if (TextUtils.isEmpty(filterTerm.getDay())){
                                params.remove("birthdayDay");
                            }else {
                                params.put("birthdayDay",filterTerm.getDay() );
                            }
                        }else if ("companySizes".equals(key)
                                || "bodyTypes".equals(key)
                                || "customerSources".equals(key)
                                || "marriageTypes".equals(key)){
                            params.put(filterTerm.getKey(), filterTerm.getValues());
                        }else {
                            // Skips only this row when its value is empty or -1, leaving any
                            // earlier value under that key in params.
                            if (TextUtils.isEmpty(filterTerm.getValue())||"-1".equals(filterTerm.getValue())) continue;
                                params.put(filterTerm.getKey(), filterTerm.getValue());
                        }
                    }
                    // Customer results carry no year, though reset puts one in every mode.
                    params.remove("year");
                }
                clickEvent.setParams(params);
                // postValue hands the event to the main thread, where this activity's own observer
                // and any other observer of the same LiveData receive it.
                eventModel.getEventModel().postValue(clickEvent);
                drawerLayout.closeDrawer(Gravity.END);
                break;
            case R.id.tv_reset:
                // Reset gives every mode a new map holding only the current year and returns the
                // company grid to position 0.
                params = new HashMap<>();
                params.put("year", DateUtils.getYear());
                tv_endTime.setText("");
                tv_startTime.setText("");
                companyAdapter.setCurrentPosition(0);
                deptAdapter.setCurrentPosition(-1);
                chargeAdapter.setCurrentPosition(-1);
                typeAdapter.setCurrentPosition(-1);
                chargeAdapter_customer.replaceData(new ArrayList<>());
                chargeAdapter.replaceData(new ArrayList<>());
                clearCheckStatus();
                // With no default company this is getDeptData(-1), which sends no company id.
                getDeptData(defaultCompanyId);
                getPlanDataSize();
                // Empties every extra row in place, clearing list values too, then rebinds the
                // adapter so the blank rows show.
                List<FilterTerm> filterData=filterTermAdapter.getData();
                for (FilterTerm filterTerm : filterData) {
                    filterTerm.setValue("");
                    filterTerm.setYear("");
                    filterTerm.setMonth("");
                    filterTerm.setDay("");
                    filterTerm.setMax("");
                    filterTerm.setMin("");
                    if (filterTerm.getValues()!=null){
                        filterTerm.getValues().clear();
                    }
                }
                filterTermAdapter.clearText();
                filterTermAdapter.replaceData(filterData);
                break;
            case R.id.tv_startTime:
                // Picks year, month and day only; the chosen date goes into the label and into
                // startDate, and the label change fires the watcher, which asks for a count once
                // both dates are set.
                TimePickerBuilder builder = new TimePickerBuilder(MainActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        params.put("startDate", DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    }
                });
                builder.setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18).setLineSpacingMultiplier(2).setCancelColor(0xff999999).build().show();
                break;
            case R.id.tv_endTime:
                // Same as the start date picker but writes endDate.
                TimePickerBuilder builder1 = new TimePickerBuilder(MainActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        params.put("endDate", DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    }
                });
                builder1.setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18).setLineSpacingMultiplier(2).setCancelColor(0xff999999).build().show();
                break;
            case R.id.tv_year:
                // Fetches the list of years on each tap before showing the dialog.
                getPerformanceYear();

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryFilterData(QueryFilterEvent event) {
        for (FilterTerm filterTerm : filterTermAdapter.getData()) {
            if ("visitTime".equals(filterTerm.getKey())) {
                if (TextUtils.isEmpty(filterTerm.getMin())){
                    params.remove("visitFrequencyMin");
                }else {
                    params.put("visitFrequencyMin",filterTerm.getMin() );
                }
                if (TextUtils.isEmpty(filterTerm.getMax())){
                    params.remove("visitFrequencyMax");
                }else {
                    params.put("visitFrequencyMax",filterTerm.getMax() );
                }
            } else if ("age".equals(filterTerm.getKey())) {
                if (TextUtils.isEmpty(filterTerm.getMin())){
                    params.remove("ageMin");
                }else {
                    params.put("ageMin",filterTerm.getMin() );
                }
                if (TextUtils.isEmpty(filterTerm.getMax())){
                    params.remove("ageMax");
                }else {
                    params.put("ageMax",filterTerm.getMax() );
                }
            } else if ("birthday".equals(filterTerm.getKey())) {
                if (TextUtils.isEmpty(filterTerm.getYear())){
                    params.remove("birthdayYear");
                }else {
                    params.put("birthdayYear",filterTerm.getYear() );
                }
                if (TextUtils.isEmpty(filterTerm.getMonth())){
                    params.remove("birthdayMonth");
                }else {
                    params.put("birthdayMonth",filterTerm.getMonth() );
                }
                if (TextUtils.isEmpty(filterTerm.getDay())){
                    params.remove("birthdayDay");
                }else {
                    params.put("birthdayDay",filterTerm.getDay() );
                }
            }
             else {
                if (TextUtils.isEmpty(filterTerm.getValue())||"-1".equals(filterTerm.getValue())){
                }else {
                    params.put(filterTerm.getKey(), filterTerm.getValue());
                }
            }
        }
        getPlanDataSize();
    }


    /**
     * Each request replaces yearData with the server's list and then opens the year dialog.
     */
    private void getPerformanceYear() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getPerformanceYear()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<String>>(this, false) {
                    @Override
                    protected void onSuccess(List<String> result) {
                        yearData = result;
                        showYearDialog();
                    }

                });
    }

    /**
     * Choosing a year updates the label and the year key; no new count is requested.
     */
    private void showYearDialog() {
        PerformanceYearDialog dialog = new PerformanceYearDialog(this);
        dialog.setSelectBack(new PerformanceYearDialog.SelectBack() {
            @Override
            public void select(String year) {
                tv_year.setText(year+"年");
                params.put("year",year);
            }
        });
        dialog.show();
        // The wheel is filled after show, from the list fetched last.
        dialog.setWheelData(yearData);
    }

    @Override
    public MainModel createModel() {
        return new MainModel();
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshLogInfo();
        if (MyApp.charges == null || MyApp.charges.size() == 0
            || MyApp.depts == null || MyApp.depts.size() == 0
            || planCompanys == null || planCompanys.size() == 0) {
            loadCommData();
        }
    }

    /**
     * Six independent requests; their replies may arrive in any order, and each fills only its own
     * list.
     */
    private void loadCommData() {
        geperformanceCompanyData();
        geCustomerCompanyData();
        getPlanCompanyData();
        geCustomerFormData();
        getDeptData();
        getChargeData(-1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MyApp.setMainActivity(null);
    }


    public void refreshLogInfo() {
        // Reads the saved login JSON; when it parses to an object, token, user id and user name
        // are copied to MyApp, otherwise the values there stay as they were.
        String s = (String) SPUtils.get("login_info", "");
        LoginInfo loginInfo = GsonUtils.fromJson(s, LoginInfo.class);
        if (loginInfo != null) {
            MyApp.token = loginInfo.getToken();
            MyApp.userId = loginInfo.getUserId();
            MyApp.userName = loginInfo.getUserName();
        }
    }

    /**
     * Position of the page on screen, updated by the page listener; getPlanDataSize and
     * isCustomerPage read it.
     */
    private int mIndex = 0;

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int index = item.getItemId();
        switch (index) {
            case 0:
                viewPager.setCurrentItem(0);
                break;
            case 1:
                viewPager.setCurrentItem(1);
                break;
            case 2:
                if (MyApp.permissionsMap.containsKey("CUSTOMER")) {
                    viewPager.setCurrentItem(2);
                } else {
                    viewPager.setCurrentItem(1);
                }
                break;
            case 3:
                if (MyApp.permissionsMap.containsKey("CUSTOMER")) {
                    viewPager.setCurrentItem(3);
                } else {
                    viewPager.setCurrentItem(2);
                }
                break;
            case 4:
                // The last page always holds MineFragment, whatever was left out.
                viewPager.setCurrentItem(fragmentList.size() - 1);
                break;
        }
        return false;
    }

    private void iniViewPage(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Stores the new page position and moves the checked mark from the previously
                // checked item, or item 0 on the first change, to the item of this page.
                mIndex = i;
                if (menuItem != null) {
                    menuItem.setChecked(false);
                } else {
                    navigationView.getMenu().getItem(0).setChecked(false);
                }
                // Page i is the i-th shown item: pages without permission have no item shown.
                for (int k = 0, shown = -1; k < navigationView.getMenu().size(); k++)
                    if (navigationView.getMenu().getItem(k).isVisible() && ++shown == i) menuItem = navigationView.getMenu().getItem(k);
                menuItem.setChecked(true);
                // The more-condition button shows on every page but the first.
                if (mIndex == 0) {
                    tv_moreCondition.setVisibility(View.GONE);
                } else {
                    tv_moreCondition.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Keeps every page alive, so switching tabs never destroys a fragment.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        // Any exception here is dropped so start-up goes on; a pageIndex with no menu item, for
        // example, gives a null item to onNavigationItemSelected.
        try {
            LogUtil.e(TAG,"pageIndex:"+pageIndex);
            // pageIndex is a menu id; the listener maps it to the page of that tab.
            onNavigationItemSelected(navigationView.getMenu().findItem(pageIndex));
            // After the tab is shown, the two schedule names open their schedule screen on top of
            // it.
            if ("会场档期".equals(selectName)){
                startActivty(MeetingScheduleActivity.class);
            }else if ("包厢档期".equals(selectName)){
                startActivty(BoxScheduleActivity.class);
            }else if ("报表".equals(selectName)){
            }
        } catch (Exception e) {
        }
    }


    /**
     * Fills the adapters from the MyApp lists and resets every choice: first company selected, no
     * department, charger or plan type. The calling drawer branch then swaps in its own company
     * list.
     */
    private void updateAdapter() {
        deptAdapter.replaceData(MyApp.depts);
        companyAdapter.replaceData(MyApp.companys);
        chargeAdapter.replaceData(MyApp.charges);
        typeAdapter.replaceData(MyApp.planTypes);

        companyAdapter.setCurrentPosition(0);
        deptAdapter.setCurrentPosition(-1);
        chargeAdapter.setCurrentPosition(-1);
        typeAdapter.setCurrentPosition(-1);
    }

    //获取客户来源
    private void geCustomerFormData() {
        // Fills customerFormData in place with the customer_source options.
        Map<String, Object> data = new HashMap<>();
        data.put("classify", "customer_source");
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCommonData(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> commData) {
                        customerFormData.clear();
                        customerFormData.addAll(commData);
                    }

                });
    }

    /**
     * Type 1 is the same type getDeptData(int) sends in plan mode; the list is refilled in place.
     */
    private void getPlanCompanyData() {
        Map<String, Object> data = new HashMap<>();
        data.put("classify", "user_tenant_list");
        data.put("type", 1);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCommonData(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> commData) {
                        planCompanys.clear();
                        planCompanys.addAll(commData);
                    }

                });

    }

    /**
     * Type 2 matches the customer-mode department request.
     */
    private void geCustomerCompanyData() {
        Map<String, Object> data = new HashMap<>();
        data.put("classify", "user_tenant_list");
        data.put("type", 2);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCommonData(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> commData) {
                        customerCompanys.clear();
                        customerCompanys.addAll(commData);
                    }

                });

    }

    /**
     * Type 7 matches the performance-mode department request.
     */
    private void geperformanceCompanyData() {
        Map<String, Object> data = new HashMap<>();
        data.put("classify", "user_tenant_list");
        data.put("type", 7);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCommonData(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> commData) {
                        performanceCompanys.clear();
                        performanceCompanys.addAll(commData);
                    }

                });

    }

    /**
     * Loads departments with no id into MyApp.depts and shows them in the single-select department
     * grid.
     */
    private void getDeptData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCommonData("tenant_dept_list", "")
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> commData) {
                        MyApp.depts.clear();
                        MyApp.depts.addAll(commData);
                        deptAdapter.replaceData(MyApp.depts);
                    }

                });

    }


    /**
     * Loads the departments of one company for the current drawer mode into the static depts list,
     * using type 2 for customer, 7 for performance and 1 otherwise.
     */
    private void getDeptData(int companyId) {
        Map<String, Object> data = new HashMap<>();
        data.put("classify", "tenant_dept_list");
        if (screenType == ClickEvent.CUSTOMER_DRAWER){
            data.put("type", 2);
        }else   if (screenType == ClickEvent.PERFORMANCE_DRAWER){
            data.put("type", 7);
        }else {
            data.put("type", 1);
        }
        // -1 means no company. The request then sends no id.
        if (companyId != -1) {
            data.put("id", companyId);
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCommonData(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> commData) {
                        depts.clear();
                        depts.addAll(commData);
                        // The reply goes to the multi-select adapter only when the last event
                        // opened the customer drawer; both adapters wrap depts, so this mainly
                        // picks which one is refreshed.
                        if (eventId == ClickEvent.CUSTOMER_DRAWER) {
                            deptAdapter_customer.replaceData(depts);
                        } else {
                            deptAdapter.replaceData(depts);
                        }
                    }

                });

    }


    /**
     * With -1 every charger is loaded into MyApp.charges; with a department id only its chargers
     * go into chargeData. Either way the list shows in the single-select charger grid with no
     * current position.
     */
    private void getChargeData(int deptId) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCommonData("dept_charge_list", deptId != -1 ? deptId + "" : "")
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> commData) {
                        if (deptId == -1) {
                            MyApp.charges.clear();
                            MyApp.charges.addAll(commData);
                            chargeAdapter.replaceData(MyApp.charges);
                            chargeAdapter.setCurrentPosition(-1);
                        } else {
                            chargeData.clear();
                            chargeData.addAll(commData);
                            chargeAdapter.replaceData(chargeData);
                            chargeAdapter.setCurrentPosition(-1);
                        }

                    }
                });
    }

    /**
     * Loads the chargers of several departments into chargeData for the multi-select grid. An
     * empty or null set sends no ids.
     */
    private void getChargeData(Set<Integer> deptIds) {
        Map<String, Object> data = new HashMap<>();
        if (deptIds != null && deptIds.size() > 0)
            data.put("ids", deptIds);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getChargesData(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> commData) {
                        chargeData.clear();
                        chargeData.addAll(commData);
                        chargeAdapter_customer.replaceData(chargeData);
                        chargeAdapter_customer.setCurrentPosition(-1);
                    }

                });

    }

    //获取用户筛选条件
    private void getSelectCondition() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getSelectCondition(MyApp.userId)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<FilterData>(this, true) {
                    @Override
                    protected void onSuccess(FilterData commData) {
                        for (FilterTerm selectCondition : commData.getSelectConditions()) {
                            if (selectCondition.getId()>5){
                                otherFilterData.add(selectCondition);
                            }
                            filterTermAdapter.replaceData(otherFilterData);
                        }
                    }
                });
    }


    /**
     * Clears only the customer type and level check flags and redraws both grids.
     */
    public void clearCheckStatus() {
        for (CommonData data : customerTypeData) {
            data.setCheck(false);
        }
        custTypeAdapter.notifyDataSetChanged();
        for (CommonData data : levelTypeData) {
            data.setCheck(false);
        }
        levelAdapter.notifyDataSetChanged();

    }

    /**
     * Opens a pick screen for the row's key with its own request code; birthday opens a date
     * picker, and keys not listed here do nothing.
     */
    private void parseItemClick(FilterTerm data) {
        if ("industryNames".equals(data.getKey())){
            Bundle bundle = new Bundle();
            bundle.putString("title", "选择行业");
            bundle.putString("key", "industry_classify_list");
            bundle.putInt("type", 1);
            startActivityForResult(DictSelectActivity.class, bundle, request_industry);
        }else if ("nation".equals(data.getKey())){// 民族
            Bundle bundle = new Bundle();
            bundle.putString("title", "选择民族");
            bundle.putString("key", "nation_classify_list");
            bundle.putInt("type", 1);
            startActivityForResult(DictSelectActivity.class, bundle, request_nation);
        }else if ("consumeProjects".equals(data.getKey())){// 消费项目
            Bundle bundle = new Bundle();
            bundle.putString("title", "选择消费项目");
            bundle.putString("key", "consumer_classify_list");
            bundle.putInt("type", 1);
            startActivityForResult(DictSelectActivity.class, bundle, request_consumer);
        }else if ("religion".equals(data.getKey())){// 宗教
            Bundle bundle = new Bundle();
            bundle.putString("title", "选择宗教");
            bundle.putInt("type", 1);
            bundle.putString("key", "religion_classify_list");
            startActivityForResult(DictSelectActivity.class, bundle, request_religion);
        }else if ("politicalStatus".equals(data.getKey())){// 政治面貌
            Bundle bundle = new Bundle();
            bundle.putString("title", "选择政治面貌");
            bundle.putInt("type", 1);
            bundle.putString("key", "politicalstatus_classify_list");
            startActivityForResult(DictSelectActivity.class, bundle, request_politicalstatus);
        }else if ("country".equals(data.getKey())){// 国籍
            Bundle bundle = new Bundle();
            bundle.putString("title", "选择国籍");
            bundle.putInt("type", 1);
            bundle.putString("key", "country_classify_list");
            startActivityForResult(DictSelectActivity.class, bundle, request_country);
        }else if ("hobbys".equals(data.getKey())){// 爱好
            Bundle bundle = new Bundle();
            bundle.putString("title", "选择爱好");
            bundle.putInt("type", 1);
            bundle.putString("key", "hobby_classify_list");
            startActivityForResult(HobbyActivity.class, bundle, request_hobby);
        }else if ("birthday".equals(data.getKey())){//生日
            showBirthDialog();
        }else if ("area".equals(data.getKey())){
            // The area picker gets type 2 and returns a region string.
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            startActivityForResult(AreaSelectActivity.class, bundle, request_area);
        }else if ("consumeMoney".equals(data.getKey())){
            // The consume-money picker returns a CommonData whose value is written to the row and
            // to params.
            Bundle bundle = new Bundle();
            bundle.putString("title", "消费金额");
            bundle.putString("key", "CUSTOMER_CONSUME_FEE");
            startActivityForResult(DictSelectActivity.class, bundle, request_consumerMoney);
        }
    }

    /**
     * Writes the chosen date, formatted yyyy-MM-dd, into the value of the row at clickItem and
     * redraws that row.
     */
    private void showBirthDialog() {
        if (perYear==null){
            TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    filterTermAdapter.getItem(clickItem).setValue(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    filterTermAdapter.notifyItemChanged(clickItem);
                }
            });
            perYear = builder.setType(new boolean[]{true, true, true, false, false, false})
                    .setTitleText("请选择出生年月")
                    .isCenterLabel(true)
                    .setCancelColor(0xff999999)
                    .build();
        }
        perYear.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        // Replaces the extra rows with those whose id is above 5, from the list FilterEditActivity
        // returns.
        if (requestCode == REQUEST_CONDITION) {
            BundleData bundleData = (BundleData) data.getExtras().getSerializable("bean");
            List<FilterTerm> filterTerms=bundleData.getFilterTerms();
            otherFilterData.clear();
            for (FilterTerm selectCondition : filterTerms) {
                if (selectCondition.getId()>5){
                    otherFilterData.add(selectCondition);
                }
                filterTermAdapter.replaceData(otherFilterData);
            }
        } else if (requestCode ==request_area) {
            // The region only updates the row; params and the count wait for the next copy of the
            // rows.
            String region = data.getExtras().getString("region");
            filterTermAdapter.getItem(clickItem).setValue(region);
            filterTermAdapter.notifyItemChanged(clickItem);
        }else if (requestCode==request_consumerMoney){
            CommonData commData = (CommonData) data.getExtras().getSerializable("bean");
            filterTermAdapter.getItem(clickItem).setValue(commData.getValue());
            filterTermAdapter.notifyItemChanged(clickItem);
            // consumeMoney is stored as a single value here, besides the min and max keys the row
            // copy writes.
            params.put("consumeMoney",commData.getValue());
            getPlanDataSize();
        } else {
            // Every other request code returns resultStr. After writing it into the row, all rows
            // are copied into params as on confirm and a new count is asked for.
            String value = data.getExtras().getString("resultStr");
            filterTermAdapter.getItem(clickItem).setValue(value);
            filterTermAdapter.notifyItemChanged(clickItem);
            for (FilterTerm filterTerm : filterTermAdapter.getData()) {
                String key=filterTerm.getKey();
                if ("consumeMoney".equals(filterTerm.getKey())) {
                    if (TextUtils.isEmpty(filterTerm.getMin())){
                        params.remove("consumeMoneyMin");
                    }else {
                        params.put("consumeMoneyMin",filterTerm.getMin() );
                    }
                    if (TextUtils.isEmpty(filterTerm.getMax())){
                        params.remove("consumeMoneyMax");
                    }else {
                        params.put("consumeMoneyMax",filterTerm.getMax() );
                    }

                } else if ("visitTime".equals(filterTerm.getKey())) {
                    if (TextUtils.isEmpty(filterTerm.getMin())){
                        params.remove("visitFrequencyMin");
                    }else {
                        params.put("visitFrequencyMin",filterTerm.getMin() );
                    }
                    if (TextUtils.isEmpty(filterTerm.getMax())){
                        params.remove("visitFrequencyMax");
                    }else {
                        params.put("visitFrequencyMax",filterTerm.getMax() );
                    }
                } else if ("age".equals(filterTerm.getKey())) {
                    if (TextUtils.isEmpty(filterTerm.getMin())){
                        params.remove("ageMin");
                    }else {
                        params.put("ageMin",filterTerm.getMin() );
                    }
                    if (TextUtils.isEmpty(filterTerm.getMax())){
                        params.remove("ageMax");
                    }else {
                        params.put("ageMax",filterTerm.getMax() );
                    }
                } else if ("birthday".equals(filterTerm.getKey())) {
                    if (TextUtils.isEmpty(filterTerm.getYear())){
                        params.remove("birthdayYear");
                    }else {
                        params.put("birthdayYear",filterTerm.getYear() );
                    }
                    if (TextUtils.isEmpty(filterTerm.getMonth())){
                        params.remove("birthdayMonth");
                    }else {
                        params.put("birthdayMonth",filterTerm.getMonth() );
                    }
                    if (TextUtils.isEmpty(filterTerm.getDay())){
                        params.remove("birthdayDay");
                    }else {
                        params.put("birthdayDay",filterTerm.getDay() );
                    }
                }else if ("companySizes".equals(key)
                        || "bodyTypes".equals(key)
                        || "customerSources".equals(key)
                        || "marriageTypes".equals(key)){
                    params.put(filterTerm.getKey(), filterTerm.getValues());
                }else {
                    if (TextUtils.isEmpty(filterTerm.getValue())||"-1".equals(filterTerm.getValue())) continue;
                        params.put(filterTerm.getKey(), filterTerm.getValue());
                }
            }
            getPlanDataSize();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPlanIndex(PlanIndexEvent event) {
        // Stores the plan tab index that gates the plan count request.
        planIndex = event.getIndex();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void intentMessage(MianToMessageListEvebt evebt) {
        // Shows the first page.
        viewPager.setCurrentItem(0);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFilterParams(FilterParams filterParams) {
        // Stores the event's value list under its key and asks for a new count.
        params.put(filterParams.getKey(),filterParams.getValues());
        getPlanDataSize();
    }
}
