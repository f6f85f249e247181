/*
 * Shows a grid of report entries, keeping only those whose permission key is in
 * MyApp.permissionsMap, and opens the matching report screen with the current company id. A side
 * drawer lists the companies fetched from the server. Confirming a choice there applies it as
 * companyId and the title, then loads departments and, after them, charges into the static
 * MyApp.formDepts and MyApp.formCharges lists. On start, the first company returned becomes the
 * default. selectId holds the pending drawer choice, while companyId holds the applied one.
 */
package com.ralrevia.salesmanagement.activity.chart;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.WorkItemAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.IconEntity;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.AppUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据报表
 */
public class ReportFromActivity extends BaseActiviy {
    /**
     * Holds only the entries kept by initData, in their fixed order; WorkItemAdapter is built over
     * this list.
     */
    private List<IconEntity.Icon> iconList = new ArrayList<>();

    private WorkItemAdapter mAdapter;
    private RecyclerView recycler;
    private DrawerLayout drawerLayout;
    private RecyclerView companyRecycler;
    private CommonDataAdapter companyAdapter;
    private List<CommonData> companys = new ArrayList<>();
    /**
     * selectId is -1 while nothing is picked in the drawer. companyId is the applied id: it stays
     * 0 until the company list loads or a choice is confirmed.
     */
    private int selectId = -1,companyId; //选择的公司id
    private String selectCompanyName; //选择的公司名称

    /**
     * Ids from the latest department fetch; getChargeData sends them as "ids".
     */
    private List<Integer> deptIds  =new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_reportfrom;
    }

    @Override
    public void initView() {
        // Opening the drawer from this icon is handled in onClick under the iv_titleRight id.
        iv_titleRight.setImageDrawable(getDrawable(R.mipmap.icon_tab_client_pre));
        drawerLayout = findViewById(R.id.drawerLayout);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        iv_titleRight.setVisibility(View.VISIBLE);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        // initData creates mAdapter, so it must run before setAdapter and setOnItemClickListener,
        // which would otherwise get a null adapter.
        initData();
        recycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The handler matches by name, not position, because missing permissions shift
                // positions. For example, if only FORMS_PLAN and FORMS_MEETING are granted,
                // position 1 holds "会场销售", indexOf gives 3, and MeetReportActivity opens. A name
                // not in the list gives -1, and no case runs.
                Bundle bundle = new Bundle();
                // companyId is read at click time, so the report opens for the company last
                // confirmed or defaulted, or 0 before any has loaded.
                bundle.putInt("companyId",companyId);
                // Cases follow the order the icons are built in initData; the icon shown may be fewer.
                switch (Arrays.asList("客户分析", "计划与拜访", "业绩统计", "会场销售", "包厢销售").indexOf(((IconEntity.Icon) adapter.getItem(position)).getName())) {
                    //    客户分析
                    case 0:
                        startActivty(CustomerReportActivity.class,bundle);
                        break;
                    //    计划与拜访
                    case 1:
                        startActivty(PlanReportActivity.class,bundle);
                        break;
                    //    业绩统计
                    case 2:
                        startActivty(AchievementReportActivity.class,bundle);
                        break;
                    //    会场销售
                    case 3:
                        startActivty(MeetReportActivity.class,bundle);
                        break;
                    //    包厢销售
                    case 4:
                        startActivty(BoxReportActivity.class,bundle);
                        break;
                }
            }
        });
        // companyAdapter must exist before getReportCompanyData, whose success callback calls
        // replaceData on it.
        initDrawer();
        getReportCompanyData();
    }

    /**
     * Builds the two-column company grid with 16dp spacing. A tap only highlights the item and
     * records it as pending; nothing is applied until confirm.
     */
    private void initDrawer() {
        companyRecycler = (RecyclerView) findViewById(R.id.companyRecycler);
        companyRecycler.setLayoutManager(new GridLayoutManager(this,2));
        companyAdapter = new CommonDataAdapter(0,companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this,16)));
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                companyAdapter.setCurrentPosition(position);
                CommonData commonData = (CommonData) adapter.getItem(position);
                selectId = commonData.getId();
                selectCompanyName = commonData.getName();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_titleRight:
                drawerLayout.openDrawer(Gravity.END);
                break;
            case R.id.tv_confirm:
                //确认选择
                if(selectId == -1){
                    ToastUtils.showShort("请选择公司");
                    return;
                }
                // selectId keeps its value after confirm, so reopening the drawer and confirming
                // again reapplies the same company and refetches its departments.
                companyId = selectId;
                getDeptData(companyId +"");
                setTitle(selectCompanyName);
                drawerLayout.closeDrawer(Gravity.END);
                break;
            case R.id.tv_reset:
                //重置
                selectId = -1;
                companyAdapter.setCurrentPosition(-1);
                break;
        }
    }


    /**
     * 部门选择
     */
    private void getDeptData(String id){
        // Requests "tenant_dept_list" for the given company id, which is passed as a string.
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData("tenant_dept_list",id)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this,false) {
                    @Override
                    protected void onSuccess(List<CommonData> commonData) {
                        // With more than one department, the entry from AppUtils.getCommonData()
                        // goes first; with 3 departments, formDepts ends with 4 entries. With one
                        // department or none, only the fetched entries are kept.
                        MyApp.formDepts.clear();
                        if(commonData != null && commonData.size()>1){
                            MyApp.formDepts.add(AppUtils.getCommonData());
                        }
                        // deptIds is rebuilt from the fetched departments only, without the extra
                        // leading entry.
                        deptIds.clear();
                        for(int i=0;i<commonData.size();i++){
                            deptIds.add(commonData.get(i).getId());
                        }
                        // The charge request reads only deptIds, which is already filled at this
                        // point, so calling it before addAll still sends the current ids.
                        getChargeData();
                        MyApp.formDepts.addAll(commonData);
                    }
                });
    }

    private void getChargeData(){
        Map<String,Object> params = new HashMap<>();
        // With no departments, "ids" is left out of the request entirely.
        if(deptIds !=null && deptIds.size()>0){
            params.put("ids",deptIds);
        }
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getChargesData(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this,false) {
                    @Override
                    protected void onSuccess(List<CommonData> commonData) {
                        // The same rule as formDepts: the extra leading entry is added only when
                        // more than one charge is returned.
                        MyApp.formCharges.clear();
                        if(commonData != null && commonData.size()>1){
                            MyApp.formCharges.add(AppUtils.getCommonData());
                        }
                        MyApp.formCharges.addAll(commonData);
                    }
                });
    }
    /**
     * 获取公司信息
     */
    private void getReportCompanyData(){
        // Asks for the "user_tenant_list" classification with type 12; the result fills the
        // drawer.
        Map<String,Object> params = new HashMap<>();
        params.put("classify","user_tenant_list");
        params.put("type",12);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this,false) {
                    @Override
                    protected void onSuccess(List<CommonData> commonData) {
                        // The field now points at the returned list, and the adapter is given that
                        // same list.
                        companys = commonData;
                        companyAdapter.replaceData(companys);
                        // With no companies, companyId and the title keep their earlier values,
                        // and no department fetch happens.
                        if (companys.isEmpty()) {
                            return;
                        }
                        // The first company becomes the default, but selectId is not set, so the
                        // drawer shows no highlight and confirm still needs a tap.
                        companyId = companys.get(0).getId();
                        setTitle(companys.get(0).getName());
                        getDeptData(companyId+"");
                    }
                });
    }

    /**
     * Builds a new Icon for each entry, since the list stores references and a reused object would
     * make the added entries share one name and image. The id field carries the drawable resource,
     * and an entry is added only when its permission key is present.
     */
    private void initData() {
        IconEntity.Icon item = new IconEntity.Icon();
        item.setName("客户分析");
        item.setId(R.mipmap.icon_job_customer_analysis);
        if (MyApp.permissionsMap.containsKey("FORMS_CUSTOMER")) iconList.add(item);
        item = new IconEntity.Icon();
        item.setName("计划与拜访");
        item.setId(R.mipmap.icon_job_jihua);
        if (MyApp.permissionsMap.containsKey("FORMS_PLAN")) iconList.add(item);

        item = new IconEntity.Icon();
        item.setName("业绩统计");
        item.setId(R.mipmap.icon_job_statistical);
        if (MyApp.permissionsMap.containsKey("FORMS_PERFORMANCE")) iconList.add(item);

        item = new IconEntity.Icon();
        item.setName("会场销售");
        item.setId(R.mipmap.icon_job_venue);
        if (MyApp.permissionsMap.containsKey("FORMS_MEETING")) iconList.add(item);

        item = new IconEntity.Icon();
        item.setName("包厢销售");
        item.setId(R.mipmap.icon_job_box);
        if (MyApp.permissionsMap.containsKey("FORMS_BOXROOM")) iconList.add(item);


        mAdapter = new WorkItemAdapter(this, iconList);
    }


    @Override
    public BaseModel createModel() {
        // No MVP model, view or presenter is supplied; the screen calls the network services
        // directly.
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

}
