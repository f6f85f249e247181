/*
 * Drives a visit-track screen with two pages, a time track and a space track, plus a right-hand
 * filter drawer with grids for company, department, person in charge and plan type, and start and
 * end date pickers. Each pick is stored in a field, and getDataSize copies those fields into the
 * shared params map and asks the server for a count, which it shows on the confirm button. Picking
 * a company reloads its departments, which then reloads the people for all of them. Picking a
 * department reloads only its people. Confirming copies the fields into params again and posts
 * them in a ParamsEvent through EventBus.
 */
package com.ralrevia.salesmanagement.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.event.ParamsEvent;
import com.ralrevia.salesmanagement.fragment.SpaceVistFragment;
import com.ralrevia.salesmanagement.fragment.TimeVistFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.AppUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the two visit-track pages and keeps the filter state that is posted to them when the
 * filter is confirmed.
 */
public class VisitTrackActivity extends BaseActiviy {

    /**
     * Holds the pages in tab order: the time page at index 0 and the space page at index 1. The
     * tab clicks and onPageSelected rely on this order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    private ViewPager viewPager;

    private DrawerLayout drawerLayout;


    /**
     * tab1 and tab2 are the two title tabs that switch pages. tv_startTime and tv_endTime show the
     * picked dates, and typing into them triggers a count refresh through a shared watcher.
     */
    private TextView tab1, tab2,
    //时间
    tv_startTime, tv_endTime;


    /**
     * Each grid lists server or cached CommonData rows. Tapping a row records its id and name in
     * the matching field below.
     */
    private RecyclerView companyRecycler/*所属企业选项*/, deptRecycler /*机构选项*/, chargeRecycler /*负责人选项*/, planTypeRecycler/*拜访类型*/;


    /**
     * Each adapter tracks one highlighted row through setCurrentPosition. The reset button moves
     * all four back to row 0.
     */
    private CommonDataAdapter typeAdapter, companyAdapter, deptAdapter, chargeAdapter;


    /**
     * 查询参数
     */
    private Map<String, Object> params = new HashMap<>();

    /*显示保存的数据*/

    //计划ID
    private int planType = -1;

    //机构ID
    private int deptId = -1;

    //企业ID
    private int companyId = -1;

    //拜访人员ID
    private int chargerId = -1;

    //结束、开始日期
    private String endDate = "", startDate = "";


    //计划类型名称
    private String
            planTypeDesc, chargerName,
            //所属企业名称
    companyName,
            //负责部门名称
    deptName;


    /**
     * Built in iniViewPage from fragmentList, so it needs initFragment to run first.
     */
    private ViewPagerAdapter viewPagerAdapter;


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
        return R.layout.activity_visttrack;
    }

    /**
     * Order matters here. The fragments must exist before the pager adapter is built, and the
     * filter adapters must exist before getPlanCompanyData can fill the company grid.
     */
    @Override
    public void initView() {

        //初始化头部标题内容
        setTitle("拜访轨迹");
        iv_titleRight.setVisibility(View.VISIBLE);
        GlideUtils.loadDrawImg(R.mipmap.icon_com_screen_y,iv_titleRight);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        tab1 = (TextView) findViewById(R.id.tv_leftTitle);
        tab2 = (TextView) findViewById(R.id.tv_rightTile);

        tab1.setText("时间轨迹");
        tab2.setText("空间轨迹");

        viewPager = (ViewPager) findViewById(R.id.viewPage);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);


        //初始化Fragment
        initFragment();

        //初始化viewpage
        iniViewPage(viewPager);

        //筛选条件初始化
        initScreenView();



        // Runs last because its success callback calls companyAdapter.replaceData, and
        // initScreenView creates that adapter.
        getPlanCompanyData();


    }

    /**
     * Wires the filter drawer: the reset and confirm buttons, the two date fields and their
     * watcher, and the four option grids with their click handlers.
     */
    private void initScreenView() {

        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);


        tv_startTime = (TextView) findViewById(R.id.tv_startTime);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);


        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);

        // One watcher serves both date fields, so a change to either one re-reads both texts.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //时间发生变化  更改数量


                /***  开始时间 结束时间       **/
                String startTime = tv_startTime.getText().toString();
                String endTime = tv_endTime.getText().toString();

                // Only sends the dates and refreshes the count once both are filled. When the
                // reset button clears the texts, the watcher fires but does nothing because both
                // are empty.
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    params.put("startDate", startTime);
                    params.put("endDate", endTime);
                    getDataSize();
                }


            }
        };

        tv_startTime.addTextChangedListener(textWatcher);
        tv_endTime.addTextChangedListener(textWatcher);




        /*****  所属企业    ***/
        companyRecycler = (RecyclerView) findViewById(R.id.companyRecycler);
        // Each option grid has three columns with 16dp spacing, converted to pixels by
        // DensityUtil.
        companyRecycler.setLayoutManager(new GridLayoutManager(VisitTrackActivity.this, 3));
        // Starts on the app-wide MyApp.companys list. getPlanCompanyData replaces it with this
        // screen's own companys list once the request succeeds.
        companyAdapter = new CommonDataAdapter(0, MyApp.companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(VisitTrackActivity.this, 16)));
        companyRecycler.setAdapter(companyAdapter);

        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                // Highlights the tapped row before reading it, so the grid shows the choice even
                // if the follow-up requests fail.
                companyAdapter.setCurrentPosition(position);

                CommonData commonData = companyAdapter.getItem(position);

                companyId = commonData.getId();
                companyName = commonData.getName();

                //重置部门参数
                deptId = -1;
                // Clears the department and person ids because those grids are about to be
                // reloaded for the new company. The old ids would not belong to it.
                chargerId = -1;

                //根据公司ID获取部门数据
                getDeptData(commonData.getId());

                //获取数据，刷新数据
                getDataSize();


            }
        });




        /****  拜访类型   ***/

        planTypeRecycler = (RecyclerView) findViewById(R.id.planTypeRecycler);
        planTypeRecycler.setLayoutManager(new GridLayoutManager(VisitTrackActivity.this, 3));
        // Plan types are never reloaded here; this grid keeps MyApp.planTypes for the life of the
        // screen.
        typeAdapter = new CommonDataAdapter(0, MyApp.planTypes);
        planTypeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(VisitTrackActivity.this, 16)));
        planTypeRecycler.setAdapter(typeAdapter);

        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                typeAdapter.setCurrentPosition(position);

                CommonData commonData = typeAdapter.getItem(position);

                planType = commonData.getId();
                planTypeDesc = commonData.getName();
                //获取数据，刷新数据
                getDataSize();

            }
        });

        /****  负责部门   ***/

        deptRecycler = (RecyclerView) findViewById(R.id.deptRecycler);
        deptRecycler.setLayoutManager(new GridLayoutManager(VisitTrackActivity.this, 3));
        deptAdapter = new CommonDataAdapter(0, MyApp.depts);
        deptRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(VisitTrackActivity.this, 16)));
        deptRecycler.setAdapter(deptAdapter);

        deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                // Picking a department clears only the person choice. The company choice is kept.
                deptAdapter.setCurrentPosition(position);

                CommonData commonData = deptAdapter.getItem(position);

                deptId = commonData.getId();
                deptName = commonData.getName();

                //重置负责人参数
                chargerId = -1;

                //根据部门ID获取负责人
                getChargeData(commonData.getId());


                //获取数据，刷新数据
                getDataSize();

            }
        });

        /****  拜访人 ***/

        chargeRecycler = (RecyclerView) findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new GridLayoutManager(VisitTrackActivity.this, 3));
        // Bound to this screen's chargeData list, then filled at once with MyApp.charges. That
        // shows the cached people until one of the getChargeData calls replaces them.
        chargeAdapter = new CommonDataAdapter(0, chargeData);
        chargeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(VisitTrackActivity.this, 16)));
        chargeRecycler.setAdapter(chargeAdapter);

        chargeAdapter.replaceData(MyApp.charges);


        chargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                // Picking a person changes no other filter and triggers no reload, only a count
                // refresh.
                chargeAdapter.setCurrentPosition(position);

                //显示
                CommonData commonData = chargeAdapter.getItem(position);

                chargerId = commonData.getId();

                chargerName = commonData.getName();

                //获取数据，刷新数据
                getDataSize();


            }
        });


    }

    /**
     * 获取部门负责人列表
     * @param id 部门ID，-1 表示不限
     */
    private void getChargeData(int id) {

        // A -1 id is sent as an empty string and any other id as its decimal text. On success the
        // list is rebuilt with the AppUtils.getCommonData entry first, and row 0 is highlighted.
        // chargerId is not changed here; the department click clears it.
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData("dept_charge_list",
                        id == -1 ? "" : (id+""))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(VisitTrackActivity.this,false) {
                    @Override
                    protected void onSuccess(List<CommonData> datas) {

                        chargeData.clear();
                        chargeData.add(AppUtils.getCommonData());
                        chargeData.addAll(datas);
                        chargeAdapter.replaceData(chargeData);
                        chargeAdapter.setCurrentPosition(0);



                    }
                });

    }


    /**
     * 获取所属企业列表
     */
    private void getPlanCompanyData() {

        // Asks for the user_tenant_list classification with type 1. No id is sent, so the request
        // does not depend on any current pick.
        Map<String,Object> param = new HashMap<>();
        param.put("classify","user_tenant_list");
        param.put("type",1);

        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData(param)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(VisitTrackActivity.this,false) {
                    @Override
                    protected void onSuccess(List<CommonData> datas) {

                        // Rebuilds the list with the AppUtils.getCommonData entry first and the
                        // server rows after it. Unlike the department and people loads, this does
                        // not move the highlight.
                        companys.clear();
                        companys.add(AppUtils.getCommonData());
                        companys.addAll(datas);
                        companyAdapter.replaceData(companys);



                    }
                });

    }

    /**
     * Filled only by getPlanCompanyData, and shown through companyAdapter.
     */
    private List<CommonData> companys = new ArrayList<CommonData>();


    /**
     * 获取所有部门列表
     *
     * @param id 企业ID，-1 表示不限
     */
    private void getDeptData(int id) {

        // Uses the same endpoint as the company list, with the tenant_dept_list classification.
        Map<String,Object> param = new HashMap<>();
        param.put("classify","tenant_dept_list");
        param.put("type",1);

        // A -1 company leaves out the id key, so the request is not narrowed to one company.
        if(id != -1){
            param.put("id",id);
        }

        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData(param)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(VisitTrackActivity.this,false) {
                    @Override
                    protected void onSuccess(List<CommonData> datas) {

                        // depts is static, so the rebuilt list, with the default entry first and
                        // row 0 highlighted, is shared by every instance of this activity.
                        depts.clear();
                        depts.add(AppUtils.getCommonData());
                        depts.addAll(datas);
                        deptAdapter.replaceData(depts);
                        deptAdapter.setCurrentPosition(0);



                        // Collects only the server rows' ids, not the prepended default entry. For
                        // example, server departments 3 and 8 give deptIds [3, 8], and
                        // getChargeData() then asks for the people of both.
                        deptIds.clear();
                        for (int i = 0; i < datas.size(); i++) {

                            deptIds.add(datas.get(i).getId());

                        }
                        //根据部门获取负责人列表
                        getChargeData();



                    }
                });

    }
    /**
     * 部门列表
     */
    public static List<CommonData> depts = new ArrayList<CommonData>();

    /**
     * Refilled on each successful department load, and read by getChargeData() to choose whose
     * people to request.
     */
    private List<Integer> deptIds = new ArrayList<>();

    /**
     * Backs chargeAdapter. Both getChargeData overloads clear it and rebuild it with the default
     * entry first.
     */
    private List<CommonData> chargeData = new ArrayList<CommonData>();

    /**
     * Loads people for every department from the last department load, rather than for one picked
     * department.
     */
    private void getChargeData() {

        Map<String, Object> param = new HashMap<>();
        // With no departments loaded, the ids key is left out and the request is sent with an
        // empty map.
        if (deptIds != null && deptIds.size() > 0) {
            param.put("ids", deptIds);
        }

        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getChargesData(param)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(VisitTrackActivity.this,false) {
                    @Override
                    protected void onSuccess(List<CommonData> datas) {

                        chargeData.clear();
                        chargeData.add(AppUtils.getCommonData());
                        chargeData.addAll(datas);
                        chargeAdapter.replaceData(chargeData);
                        chargeAdapter.setCurrentPosition(0);

                    }
                });

    }


    /**
     * 获取对应数量
     */
    public void getDataSize() {

        // For each filter, puts the id and name pair when the id is not -1 and removes both
        // otherwise. This matters because params is shared and outlives single picks: a company
        // chosen and then cleared to -1 would otherwise keep its old keys in the count query.
        if (companyId != -1) {
            params.put("companyId", companyId);
            params.put("companyName", companyName);
        } else {
            params.remove("companyId");
            params.remove("companyName");
        }

        if (deptId != -1) {
            params.put("deptId", deptId);
            params.put("deptName", deptName);
        } else {
            params.remove("deptId");
            params.remove("deptName");
        }

        if (chargerId != -1) {
            params.put("chargerId", chargerId);
            params.put("chargerName", chargerName);
        } else {
            params.remove("chargerId");
            params.remove("chargerName");
        }


        if (planType != -1) {
            params.put("planType", planType);
            params.put("planTypeDesc", planTypeDesc);
        } else {
            params.remove("planType");
            params.remove("planTypeDesc");
        }

        // Dates are kept by the startDate and endDate fields, which the pickers set. An empty
        // string removes the key.
        if (!TextUtils.isEmpty(startDate)) {
            params.put("startDate", startDate);
        } else {
            params.remove("startDate");
        }


        if (!TextUtils.isEmpty(endDate)) {
            params.put("endDate", endDate);
        } else {
            params.remove("endDate");
        }


        // Sends the whole params map to queryPlanSize and shows the result on the confirm button.
        // For example, a result of 12 reads 确定（12）. No loading indicator is requested, since the
        // observer is built with false.
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .queryPlanSize(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Integer>(VisitTrackActivity.this,false) {
                    @Override
                    protected void onSuccess(Integer number) {

                        ((TextView) findViewById(R.id.tv_confirm)).setText("确定（" + number + "）");
                    }

                    // Only delegates to BaseObserver and adds no behavior.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

    }

    /**
     * Adds the time page first and the space page second. That fixes which page each tab opens and
     * which page hides the filter button.
     */
    private void initFragment() {
        TimeVistFragment instance;
        instance = new TimeVistFragment();
        fragmentList.add(instance);
        SpaceVistFragment spaceVistFragment;
        spaceVistFragment = new SpaceVistFragment();
        fragmentList.add(spaceVistFragment);


    }

    /**
     * Starts on page 0, the time page, with its tab highlighted by the default backgrounds and the
     * filter icon visible.
     */
    private void iniViewPage(ViewPager viewPager) {

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        //设置默认的页面
        viewPager.setCurrentItem(0);
        //Viewpage的滑动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //设置标签的切换
                if (position == 1) {
                    iv_titleRight.setVisibility(View.GONE);
                    tab1.setBackgroundResource(R.drawable.performance_leftdefault);
                    tab2.setBackgroundResource(R.drawable.performance_rightselect);
                } else {
                    iv_titleRight.setVisibility(View.VISIBLE);
                    tab1.setBackgroundResource(R.drawable.performance_leftselect);
                    tab2.setBackgroundResource(R.drawable.performance_rightdefault);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // Page indexes follow fragmentList: the right tab goes to index 1 and the left tab to
            // index 0.
            case R.id.tv_rightTile://切换到第二个
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_leftTitle://切换到第一个
                viewPager.setCurrentItem(0);
                break;


            case R.id.iv_titleRight://打开抽屉

                // Refreshes the count before opening the drawer, so the confirm button shows a
                // fresh number.
                getDataSize();
                drawerLayout.openDrawer(Gravity.END);
                break;

            case R.id.tv_reset://重置

                //重置参数
                params = new HashMap<>();
                // Before these lines params is swapped for a new empty map. Every query key is
                // dropped, including dates the watcher put there.
                endDate = "";
                startDate = "";

                tv_endTime.setText("");
                tv_startTime.setText("");


                //重置选项
                companyAdapter.setCurrentPosition(0);
                deptAdapter.setCurrentPosition(0);
                chargeAdapter.setCurrentPosition(0);
                typeAdapter.setCurrentPosition(0);

                // The chained assignment sets all four ids to -1, so the next getDataSize removes
                // their keys and the count covers all plans.
                companyId = deptId = chargerId = planType = -1;

                //重置数量
                getDataSize();


                break;

            case R.id.tv_confirm://提交并查询

                // Closes the drawer first, then copies each field into params with the same
                // put-or-remove rule as getDataSize. This way the posted event carries the current
                // picks even if no count refresh ran after the last change. The map is then posted
                // in a ParamsEvent for subscribers to reload.
                drawerLayout.closeDrawer(Gravity.END);

                if (companyId != -1) {
                    params.put("companyId", companyId);
                    params.put("companyName", companyName);
                } else {
                    params.remove("companyId");
                    params.remove("companyName");
                }

                if (deptId != -1) {
                    params.put("deptId", deptId);
                    params.put("deptName", deptName);
                } else {
                    params.remove("deptId");
                    params.remove("deptName");
                }

                if (chargerId != -1) {
                    params.put("chargerId", chargerId);
                    params.put("chargerName", chargerName);
                } else {
                    params.remove("chargerId");
                    params.remove("chargerName");
                }


                if (planType != -1) {
                    params.put("planType", planType);
                    params.put("planTypeDesc", planTypeDesc);
                } else {
                    params.remove("planType");
                    params.remove("planTypeDesc");
                }

                if (!TextUtils.isEmpty(startDate)) {
                    params.put("startDate", startDate);
                } else {
                    params.remove("startDate");
                }

                if (!TextUtils.isEmpty(endDate)) {
                    params.put("endDate", endDate);
                } else {
                    params.remove("endDate");
                }


                //发布事件，刷新数据
                EventBus.getDefault().post(new ParamsEvent(params));

                break;


            case R.id.tv_startTime:
                /***
                 * 开始时间   年月日
                 */
                TimePickerBuilder timeOnePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Sets the field before the text. When setText fires the watcher and then
                        // getDataSize, startDate already holds the same yyyy-MM-dd value, so the
                        // two writes to params agree.
                        startDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                        tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));

                    }
                });
                // Of the six column flags, only the first three are on, so the picker shows year,
                // month and day, matching the yyyy-MM-dd format above.
                timeOnePickerBuilder.setType(new boolean[]{true, true, true, false, false, false}).setTitleText("请选择时间").setContentTextSize(18).setLineSpacingMultiplier(2.0f).setCancelColor(0xff999999).
                        build().show();
                break;

            case R.id.tv_endTime:

                /***
                 * 结束时间   年月日
                 */
                TimePickerBuilder timeOnePickerBuilder1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Same order as the start date: the field is set before the text so the
                        // watcher and getDataSize see the new end date.
                        endDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                        tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    }
                });
                // Uses the same date-only setup as the start picker, so both dates share one
                // format.
                timeOnePickerBuilder1.setType(new boolean[]{true, true, true, false, false, false}).setTitleText("请选择时间").setContentTextSize(18).setLineSpacingMultiplier(2.0f).setCancelColor(0xff999999).
                        build().show();
                break;


        }
    }
}
