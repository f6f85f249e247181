/*
 * Shows customer analysis as two pager pages, a company report and a person report, under header
 * totals for one companyId. A side drawer lists companies in a two-column grid. Picking a company,
 * or loading the list, which defaults to the first entry, updates companyId, reloads the totals
 * and posts a CustomerRportEvent on the default EventBus. Tapping a header tab or swiping moves
 * the pager and recolours the two tab labels.
 */
package com.ralrevia.salesmanagement.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.CustomerStatistics;
import com.ralrevia.salesmanagement.event.CustomerRportEvent;
import com.ralrevia.salesmanagement.fragment.CompanyCustomerReportFragment;
import com.ralrevia.salesmanagement.fragment.CustomerReportFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CustomerReportActivity2 extends BaseActiviy {

    private DrawerLayout drawerLayout;

    private ViewPagerAdapter adapter;
    private ViewPager viewPager;

    private RecyclerView companyRecycler;
    private CommonDataAdapter companyAdapter;
    /**
     * Replaced by the server list on load. The drawer adapter displays it.
     */
    private List<CommonData> companys = new ArrayList<>();
    /**
     * Starts from the "companyId" extra, or 0 when absent. It is then replaced by the first loaded
     * company or by a drawer pick, and every totals query and posted event uses it.
     */
    private int companyId;
    private TextView tv_custNum, tv_companyNum,tv_custNum_2, personTag, companyTag;
    private LinearLayout person_ll, company_ll;

    @Override
    public int getLayoutId() {
        return R.layout.activity_customerreport;
    }

    @Override
    public void initView() {
        setTitle("客户分析");
        companyId = getIntent().getIntExtra("companyId", 0);
        viewPager = findViewById(R.id.vp);
        // The title-right icon is the drawer trigger, handled in onClick.
        iv_titleRight.setVisibility(View.VISIBLE);
        iv_titleRight.setImageDrawable(getDrawable(R.mipmap.icon_com_screen_y));
        tv_companyNum = findViewById(R.id.tv_companyNum);
        tv_custNum = findViewById(R.id.tv_custNum);
        tv_custNum_2 = findViewById(R.id.tv_custNum_2);
        drawerLayout = findViewById(R.id.drawerLayout);
        personTag = (TextView) findViewById(R.id.personTag);
        companyTag = (TextView) findViewById(R.id.companyTag);
        company_ll = (LinearLayout) findViewById(R.id.company_ll);
        person_ll = (LinearLayout) findViewById(R.id.person_ll);
        person_ll.setOnClickListener(this);
        company_ll.setOnClickListener(this);
        // Index 0 is the company report and index 1 the person report. onPageSelected and onClick
        // both depend on this order.
        List<Fragment> fragments = new ArrayList<>();
        // Each fragment gets the starting companyId through its constructor. Later selections are
        // published only through CustomerRportEvent.
        fragments.add(new CompanyCustomerReportFragment(companyId));
        fragments.add(new CustomerReportFragment(companyId));
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 colours companyTag with the selected colour and greys personTag. Any
                // other page swaps the two.
                if (position == 0) {
                    companyTag.setTextColor(0xffeab96a);
                    personTag.setTextColor(0xff808080);
                } else {
                    companyTag.setTextColor(0xff808080);
                    personTag.setTextColor(0xffeab96a);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // initDrawer must run before getReportCompanyData, whose success handler calls
        // companyAdapter.replaceData.
        initDrawer();
        // The first totals query uses the intent's companyId. If the company list comes back
        // non-empty, the query runs again for its first entry.
        queryCustTotalStatics();
        getReportCompanyData();
    }

    private void initDrawer() {
        companyRecycler = (RecyclerView) findViewById(R.id.companyRecycler);
        // Two columns, with 16 dp spacing converted to pixels for SpaceItemDecoration.
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        companyAdapter = new CommonDataAdapter(0, companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this, 16)));
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped cell and takes its id. It then closes the drawer, reloads the
                // totals and broadcasts the new company so the report pages can follow.
                companyAdapter.setCurrentPosition(position);
                CommonData commonData = (CommonData) adapter.getItem(position);
                companyId = commonData.getId();
                drawerLayout.closeDrawers();
                CustomerRportEvent customerRportEvent = new CustomerRportEvent();
                customerRportEvent.setCompanyId(companyId);
                queryCustTotalStatics();
                EventBus.getDefault().post(customerRportEvent);
            }
        });
    }

    private void getReportCompanyData() {
        Map<String, Object> parmas = new HashMap<>();
        // Request for the company list, with classify "user_tenant_list" and type 12.
        parmas.put("classify", "user_tenant_list");
        parmas.put("type", 12);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData(parmas)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> data) {
                        companys = data;
                        companyAdapter.replaceData(companys);
                        // Default to the first company when the list has entries
                        if (companys != null && !companys.isEmpty()) {
                            companyAdapter.setCurrentPosition(0);
                            companyId = companys.get(0).getId();
                            CustomerRportEvent customerRportEvent = new CustomerRportEvent();
                            customerRportEvent.setCompanyId(companyId);
                            queryCustTotalStatics();
                            EventBus.getDefault().post(customerRportEvent);
                        }
                    }
                });
    }

    /**
     * Fetches header totals for the current companyId. The third field joins two counts with a
     * slash, so customerNumber 12 and linkerNumber 30 display as "12/30".
     */
    private void queryCustTotalStatics() {
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("companyId", companyId);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .queryCustDistributeStatics(parmas)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<CustomerStatistics>(this, true) {
                    @Override
                    protected void onSuccess(CustomerStatistics data) {
                        tv_companyNum.setText(data.getCompanyNumber() + "");
                        tv_custNum.setText(data.getCustTotalNumber() + "");
                        tv_custNum_2.setText(data.getCustomerNumber()+"/"+data.getLinkerNumber());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // company_ll selects page 0 and person_ll page 1. The title-right icon opens the drawer
        // from the end edge.
        switch (v.getId()) {
            case R.id.company_ll:
                viewPager.setCurrentItem(0);
                break;
            case R.id.person_ll:
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_titleRight:
                drawerLayout.openDrawer(GravityCompat.END);
                break;
        }
    }

    /**
     * No model, presenter or view is supplied. Requests are made directly from the activity.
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

}
