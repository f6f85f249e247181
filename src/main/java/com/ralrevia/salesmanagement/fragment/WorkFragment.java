/*
 * Builds the work tab as a vertical list of titled icon sections and opens a screen when an icon
 * is tapped. initData fills iconEntities before the adapter is built, and adds each icon only when
 * MyApp.permissionsMap has its key. The click listener picks the activity to start by the tapped
 * icon's display name. After the listener is set, getReportCompanyData starts an asynchronous
 * request whose first result supplies the companyId placed in reportBundle. The analysis screens
 * receive that bundle.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.ContractManageActivity;
import com.ralrevia.salesmanagement.activity.CustomerReportActivity2;
import com.ralrevia.salesmanagement.activity.HighSeasActivity;
import com.ralrevia.salesmanagement.activity.PerformanceManagerActivity;
import com.ralrevia.salesmanagement.activity.SourceInformationManageActivity;
import com.ralrevia.salesmanagement.activity.VisitTrackActivity;
import com.ralrevia.salesmanagement.activity.chart.AchievementReportActivity;
import com.ralrevia.salesmanagement.activity.chart.BoxReprotActivity;
import com.ralrevia.salesmanagement.activity.chart.MeetingReprotActivity;
import com.ralrevia.salesmanagement.activity.chart.PlanReportActivity;
import com.ralrevia.salesmanagement.activity.chart.ReportFromActivity;
import com.ralrevia.salesmanagement.activity.template.TemplateContractListActivity;
import com.ralrevia.salesmanagement.adapter.WorkAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.IconEntity;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All three MVP factory methods return null, so BaseMvpFragment.onAttach leaves presenter null and
 * skips registering a model, view and presenter.
 */
public class WorkFragment extends BaseMvpFragment {

    private RecyclerView recyclerView;
    /**
     * Section list handed to the adapter; initData clears and refills this same instance, and it
     * outlives view recreation because it is a field.
     */
    private List<IconEntity> iconEntities = new ArrayList<>();
    /**
     * Stays 0 until a non-empty response arrives; an empty response keeps the previous value.
     */
    private int companyId = 0;
    /**
     * Null until the first successful response, then rebuilt on every success; the report icons
     * pass it to their activities.
     */
    private Bundle reportBundle;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_work,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Runs first because the adapter below is given iconEntities and shows whatever that list
        // holds.
        initData();
        recyclerView = view.findViewById(R.id.work_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        WorkAdapter adapter = new WorkAdapter(getActivity(), iconEntities,4);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new WorkAdapter.IconClickListener() {
            @Override
            public void click(Object object,int position) {
                // A tap is dropped whenever ButtonUtils.isFastDoubleClick() returns true.
                if (ButtonUtils.isFastDoubleClick()){
                    return;
                }
                // The cast requires the adapter to pass an IconEntity.Icon as object; any other
                // type throws ClassCastException.
                IconEntity.Icon icon = (IconEntity.Icon) object;
                // Dispatch goes by the display name set in initData, so a label changed there must
                // be changed here too; a name with no branch does nothing.
                if (TextUtils.equals("拜访轨迹", icon.getName())) {
                    startActivty(VisitTrackActivity.class);
                } else if (TextUtils.equals("合同管理", icon.getName())) {
                    startActivty(ContractManageActivity.class);
                }else if (TextUtils.equals("模板合同", icon.getName())) {
                    startActivty(TemplateContractListActivity.class);
                } else if (TextUtils.equals("业绩管理", icon.getName())) {
                    startActivty(PerformanceManagerActivity.class);
                } else if (TextUtils.equals("客源池", icon.getName())){
                startActivty(SourceInformationManageActivity.class);
                } else if ((TextUtils.equals("公海池", icon.getName()))) {
                    startActivty(HighSeasActivity.class);
                } else if (TextUtils.equals("报表", icon.getName())) {
                    startActivty(ReportFromActivity.class);
                } else if ("客户分析".equals(icon.getName())){
                    // From here on each analysis screen gets reportBundle, which holds the
                    // companyId from the last successful getReportCompanyData response.
                    startActivty(CustomerReportActivity2.class,reportBundle);
                } else if ("计划分析".equals(icon.getName())){
                    startActivty(PlanReportActivity.class,reportBundle);
                } else if ("业绩分析".equals(icon.getName())){
                    startActivty(AchievementReportActivity.class,reportBundle);
                }else if ("会场分析".equals(icon.getName())){
                    startActivty(MeetingReprotActivity.class,reportBundle);
                }else if ("包厢分析".equals(icon.getName())){
                    startActivty(BoxReprotActivity.class,reportBundle);
                }
            }
        });

        // Sent after the click listener is attached; taps on analysis icons before onSuccess runs
        // happen while reportBundle is still null.
        getReportCompanyData();
    }

    /**
     * Asks the common-data endpoint for classify "user_tenant_list" with type 12 and keeps the id
     * of the first returned entry as companyId.
     */
    private void getReportCompanyData() {
        Map<String, Object> map = new HashMap<>();
        map.put("classify","user_tenant_list");
        map.put("type",12);
        // The call goes through the shared RetrofitServiceManager instance, then
        // RxUtils.rxSchedulerHelper and RxUtils.handleResult, and BaseObserver.onSuccess receives
        // the unwrapped list.
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class)
                .getCommonData(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(getContext(),false) {
                    @Override
                    protected void onSuccess(List<CommonData> data) {
                        // Only the first returned entry counts. companyId stays 0 until a non-empty
                        // response arrives.
                        if (!data.isEmpty()) {
                            companyId = data.get(0).getId();
                        }
                        // A new bundle is built even when data is empty, so it carries the old
                        // companyId; for example, a response of [{id: 7}, {id: 9}] gives companyId
                        // 7 and reportBundle {companyId=7}.
                        reportBundle = new Bundle();
                        reportBundle.putInt("companyId", companyId);
                    }
                });
    }

    /**
     * Every icon object is built unconditionally, but it goes into a section list only when its
     * permission key is present. Display order within a section follows the order of the add
     * calls.
     */
    private void initData() {
        IconEntity entity = new IconEntity();
        entity.setTitle("移动办公");
        List<IconEntity.Icon> mIconOneList = new ArrayList<>();
        IconEntity.Icon visitTrackIcon = new IconEntity.Icon();
        visitTrackIcon.setName("拜访轨迹");
        visitTrackIcon.setId(R.mipmap.icon_job_baifangguiji);
        // The first section is added to iconEntities later even if none of its three keys is
        // present, so it can show with no icons.
        if (MyApp.permissionsMap.containsKey("VISIT_ROAD")) {  //拜访轨迹
            mIconOneList.add(visitTrackIcon);
        }

        IconEntity.Icon contractIcon = new IconEntity.Icon();
        contractIcon.setName("合同管理");
        contractIcon.setId(R.mipmap.icon_job_hetong);
        if (MyApp.permissionsMap.containsKey("CONTRACT")) { //合同管理
            mIconOneList.add(contractIcon);
        }

        IconEntity.Icon performanceIcon = new IconEntity.Icon();
        performanceIcon.setName("业绩管理");
        performanceIcon.setId(R.mipmap.icon_job_yeji);
        if (MyApp.permissionsMap.containsKey("PERFORMANCE")) { // 业绩管理
            mIconOneList.add(performanceIcon);
        }
        entity.setIconList(mIconOneList);


        IconEntity.Icon marketCompetitionIcon = new IconEntity.Icon();
        marketCompetitionIcon.setName("市场竞争信息");
        marketCompetitionIcon.setId(R.mipmap.icon_job_shichangjingzheng);

        IconEntity.Icon customerSourceIcon = new IconEntity.Icon();
        customerSourceIcon.setName("客源池");
        customerSourceIcon.setId(R.mipmap.icon_job_keyuanxinxi);

        IconEntity.Icon policyIcon = new IconEntity.Icon();

        IconEntity marketGroup = new IconEntity();
        marketGroup.setTitle("市场信息");
        List<IconEntity.Icon> marketIcons = new ArrayList<>();
        IconEntity.Icon publicPoolIcon = new IconEntity.Icon();
        publicPoolIcon.setName("公海池");
        publicPoolIcon.setId(R.mipmap.icon_job_gonghaichi);
        // The customer-source icon is added before the public-pool icon, so it appears first when
        // both keys are present.
        if (MyApp.permissionsMap.containsKey("CUSTOMER_SOURCE_MANAGE")) { // 客源池
            marketIcons.add(customerSourceIcon);
        }
        if (MyApp.permissionsMap.containsKey("PUBLIC_MEMBER")) { // 公海池
            marketIcons.add(publicPoolIcon);
        }
        marketGroup.setIconList(marketIcons);

        policyIcon.setName("政策列表");
        policyIcon.setId(R.mipmap.icon_job_zhengce);

        IconEntity.Icon activityListIcon = new IconEntity.Icon();
        activityListIcon.setName("活动列表");
        activityListIcon.setId(R.mipmap.icon_job_huodong);

        IconEntity reportForm = new IconEntity();
        reportForm.setTitle("报表分析");
        List<IconEntity.Icon> reportFormList = new ArrayList<>();
        IconEntity.Icon customerReportIcon = new IconEntity.Icon();
        customerReportIcon.setName("客户分析");
        customerReportIcon.setId(R.mipmap.icon_job_customer_analysis);
        // The report icons are added in the order customer, plan, performance, venue, box; with
        // only FORMS_PLAN and FORMS_BOXROOM present the list is [plan, box].
        if (MyApp.permissionsMap.containsKey("FORMS_CUSTOMER")) {
            reportFormList.add(customerReportIcon);
        }


        IconEntity.Icon planReportIcon = new IconEntity.Icon();
        planReportIcon.setName("计划分析");
        planReportIcon.setId(R.mipmap.icon_job_jihua);
        if (MyApp.permissionsMap.containsKey("FORMS_PLAN")) {
            reportFormList.add(planReportIcon);
        }

        IconEntity.Icon performanceReportIcon = new IconEntity.Icon();
        performanceReportIcon.setName("业绩分析");
        performanceReportIcon.setId(R.mipmap.icon_job_statistical);
        if (MyApp.permissionsMap.containsKey("FORMS_PERFORMANCE")) {
            reportFormList.add(performanceReportIcon);
        }
        // 会场和包厢
        IconEntity.Icon venueReportIcon = new IconEntity.Icon();
        venueReportIcon.setName("会场分析");
        venueReportIcon.setId(R.mipmap.icon_job_venue);
        if (MyApp.permissionsMap.containsKey("FORMS_MEETING")) {
            reportFormList.add(venueReportIcon);
        }

        IconEntity.Icon boxReportIcon = new IconEntity.Icon();
        boxReportIcon.setName("包厢分析");
        boxReportIcon.setId(R.mipmap.icon_job_box);
        if (MyApp.permissionsMap.containsKey("FORMS_BOXROOM")) {
            reportFormList.add(boxReportIcon);
        }

        reportForm.setIconList(reportFormList);

        IconEntity marketingGroup = new IconEntity();
        marketingGroup.setTitle("营销信息");
        List<IconEntity.Icon> marketingIcons = new ArrayList<>();
        marketingIcons.add(policyIcon);
        marketingIcons.add(activityListIcon);
        marketingGroup.setIconList(marketingIcons);

        // Clearing first keeps sections from doubling when onCreateView runs again on the same
        // fragment instance and calls initData a second time.
        iconEntities.clear();
        iconEntities.add(entity);   //移动办公
        // Only the report section is conditional. It is omitted when no FORMS_* key matched, while
        // the first and market sections are always appended in that order.
        if (reportFormList.size() > 0) {
            iconEntities.add(reportForm);   //报表
        }
        iconEntities.add(marketGroup); //市场信息


    }



}
