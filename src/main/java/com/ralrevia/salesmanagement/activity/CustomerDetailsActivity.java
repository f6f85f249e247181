/*
 * Shows one customer company's detail screen: a header with name, level badge, charger and
 * related-record counts, plus four tabbed fragments beneath it. The customer id and charger id
 * arrive as intent extras in initView, which builds the tabs and hides entries the user's
 * permission keys do not allow. Each onResume sends two network requests: one fills the company
 * name and posts the full record to the shared DataModel, the other fills the level, counts, tags
 * and location icon. Header taps open related screens with the customer id in a Bundle. A charger
 * chosen in ChargeSelectActivity is sent as an archive transfer, after which the screen closes.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.CompanyAll;
import com.ralrevia.salesmanagement.entity.CompanyInfo;
import com.ralrevia.salesmanagement.entity.CustomerInfo;
import com.ralrevia.salesmanagement.fragment.CustomerCompanyInfoFragment;
import com.ralrevia.salesmanagement.fragment.DynamicFragment;
import com.ralrevia.salesmanagement.fragment.OrganizationFragment;
import com.ralrevia.salesmanagement.fragment.VisitFrequencyFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.TablayoutUtil;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerDetailsActivity extends BaseActiviy {
    /**
     * Request code for the charger picker; onActivityResult acts on this code only.
     */
    public static final int request_charge = 101;
    /**
     * Passed when opening the contract list, but onActivityResult has no branch for it, so that
     * screen's result changes nothing here.
     */
    private final int request_contract = 102;
    private TabLayout tabLayout;
    private ViewPagerAdapter viewPagerAdapter;
    private String[] tabs;
    /**
     * Holds one fragment per tab, in the same order as tabs; the pager adapter indexes both arrays
     * with the same position.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPager viewPager;
    private ImageView iv_location, iv_business;
    private TextView tv_name, tv_levelName,
            tv_chargerName, tv_contractNum,
            tv_planNum,tv_productSalesNum,tv_contacterNum,tv_tag;
    /**
     * Customer id and the id of its assigned charger, both read once from the launching intent.
     */
    private int id,chargeId;
    private DataModel dataModel;
    /**
     * Last company record from getCompanyData; it stays null until the first request succeeds and
     * is handed unchanged to the edit screen.
     */
    private CompanyAll allInfo;
    private CompanyInfo entity;
    /**
     * Starts as an empty object so click handlers that read name or coordinates before getInfo
     * returns call getters on it instead of failing on null.
     */
    private CustomerInfo customerInfoBean = new CustomerInfo();
    private LinearLayout ll_authView,bottomView;
    private RelativeLayout ll_contact,ll_contract,ll_product,ll_plan;
    private Context context;

    @Override
    public void initView() {
        setTitle("客户详情");
        context = this;
        // getExtras() is read without a null check, so the launcher must always supply "id" and
        // "chargeId" extras.
        id = getIntent().getExtras().getInt("id");
        chargeId = getIntent().getExtras().getInt("chargeId");
        // The ViewModel is scoped to this activity, so any caller that asks the provider with this
        // activity as owner gets the same DataModel instance.
        dataModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
        findViewById(R.id.ll_visit).setOnClickListener(this);
        findViewById(R.id.ll_edit).setOnClickListener(this);
        findViewById(R.id.addPlan).setOnClickListener(this);
        tv_name = findViewById(R.id.tv_name);
        ll_authView = findViewById(R.id.ll_authView);
        tv_levelName = findViewById(R.id.tv_levelName);
        tv_chargerName = findViewById(R.id.tv_chargerName);
        tv_contractNum = findViewById(R.id.tv_contractNum);
        tv_planNum = findViewById(R.id.tv_planNum);
        bottomView = findViewById(R.id.bottomView);
        tv_tag = findViewById(R.id.tv_tag);
        tv_productSalesNum = findViewById(R.id.tv_productSalesNum);
        tv_contacterNum = findViewById(R.id.tv_contacterNum);
        viewPager = findViewById(R.id.viewPage);
        tabLayout = findViewById(R.id.tablayout);
        iv_location = findViewById(R.id.iv_location);
        iv_business = findViewById(R.id.iv_business);
        ll_contact = findViewById(R.id.ll_contact);
        ll_contract = findViewById(R.id.ll_contract);
        ll_product = findViewById(R.id.ll_product);
        ll_plan = findViewById(R.id.ll_plan);

        tabs = new String[]{"基本信息","动态信息","拜访频率","组织结构"};
        ll_authView.setVisibility(View.VISIBLE);
        // When the viewer is not the customer's charger, the bottom action bar is hidden and the
        // add-plan entry is shown. When the viewer is the charger, the pager's padding is cleared
        // instead.
        if (chargeId!=MyApp.userId){
            bottomView.setVisibility(View.GONE);
            findViewById(R.id.ll_addplan).setVisibility(View.VISIBLE);
        }else {
            viewPager.setPadding(0,0,0,0);
        }
        // Must run before the adapter is set, because getCount reports tabs.length (4) while
        // getItem reads fragmentList; if fragmentList held fewer entries, getItem would throw
        // IndexOutOfBoundsException.
        initFragment();
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];

            }
        });
        // Tab titles come from getPageTitle, so the tab strip shows the same four labels as tabs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    TextView tv = new TextView(CustomerDetailsActivity.this);
                    // applyDimension with COMPLEX_UNIT_PX returns the value unchanged (16 stays
                    // 16), so the text ends up at 16sp.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16, getResources().getDisplayMetrics()));
                    tv.setTextColor(getResources().getColor(R.color.text_black));
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv.setText(tab.getText());
                    tab.setCustomView(tv);
                }catch (Exception e){

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    tab.setCustomView(null);
                }catch (Exception e){

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Both helpers take the TabLayout after setupWithViewPager has created its tabs, so the
        // tabs already exist when they run.
        TablayoutUtil.reflex(tabLayout);
        TablayoutUtil.setIndicator(tabLayout, this);

        findViewById(R.id.ll_contact).setOnClickListener(this);
        findViewById(R.id.ll_contract).setOnClickListener(this);
        findViewById(R.id.ll_plan).setOnClickListener(this);
        findViewById(R.id.ll_product).setOnClickListener(this);
        findViewById(R.id.ll_transfer).setOnClickListener(this);
        findViewById(R.id.iv_business).setOnClickListener(this);
        iv_location.setOnClickListener(this);
        // Each header entry is hidden when its permission key is missing from
        // MyApp.permissionsMap; the click listeners above stay attached but cannot be reached on a
        // hidden view.
        if (!MyApp.permissionsMap.containsKey("CONTACTER"))
            ll_contact.setVisibility(View.GONE);
        if (!MyApp.permissionsMap.containsKey("CUSTOMER_PLAN"))
            ll_plan.setVisibility(View.GONE);
        if (!MyApp.permissionsMap.containsKey("PRODUCT_SALE"))
            ll_product.setVisibility(View.GONE);
        if (!MyApp.permissionsMap.containsKey("CONTRACT"))
            ll_contract.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, not only on first creation, so the header shows
        // changes made in screens opened from here, such as edits or new plans.
        getCompanyData(id);
        getInfo();
    }

    /**
     * Loads the full company record by companyId. On success it fills the name, toggles the
     * business-info icon and shares the record through DataModel.
     */
    private void getCompanyData(int id) {
        Map<String, Object> data = new HashMap<>();
        data.put("companyId", id);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCompanyAllInfo(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<CompanyAll>(this, false) {
                    @Override
                    protected void onSuccess(CompanyAll data) {
                        allInfo =  data;
                        entity = data.getCompanyInfo();
                        // The business icon needs both a non-empty company key and the
                        // ENTERPRISE_INFORMATION permission; if either fails it is hidden.
                        if (!TextUtils.isEmpty(entity.getCompanyKey())&& MyApp.permissionsMap.containsKey("ENTERPRISE_INFORMATION"))
                            iv_business.setVisibility(View.VISIBLE);
                        else
                            iv_business.setVisibility(View.GONE);
                        tv_name.setText(entity.getCompanyName());
                        // postValue hands the record to the LiveData, and observers receive it on
                        // the main thread.
                        dataModel.getAllCompanyInfoMutableLiveData().postValue(data);

                    }
                });
    }
    /**
     * Requests the customer summary with type 1 and fills the header badge, charger, counts and
     * tags from it.
     */
    private void getInfo() {
        Map<String, Object> data = new HashMap<>();
        data.put("id", id);
        data.put("type",1);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCompanyAndMemberDetails(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<CustomerInfo>(this, false) {
                    @Override
                    protected void onSuccess(CustomerInfo data) {
                        // A null body leaves the header as it was and skips every update below.
                        if (data==null)
                            return;
                        // The map icon is shown only when latitude and longitude are both
                        // non-empty and SHOW_CUSTOMER_MAP is granted; this is what keeps the
                        // location click from seeing empty coordinates.
                        if (!TextUtils.isEmpty(data.getLatitude())&&!TextUtils.isEmpty(data.getLongitude())&&MyApp.permissionsMap.containsKey("SHOW_CUSTOMER_MAP"))
                            iv_location.setVisibility(View.VISIBLE);
                        else
                            iv_location.setVisibility(View.GONE);
                        customerInfoBean = data;
                        // Levels 1 to 3 each set label text, a round-rect background and a text
                        // colour. The background is the text colour with its alpha replaced by
                        // 0x1A (about 10% opacity), for example 0xFFFF453A text over a 0x1AFF453A
                        // tint. Any other level leaves the badge as it was.
                        if (data.getLevel() == 1) {
                            tv_levelName.setText("重点客户");
                            tv_levelName.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0X1AFF453A));
                            tv_levelName.setTextColor(0XFFFF453A);
                        } else if (data.getLevel() == 2) {
                            tv_levelName.setText("普通客户");
                            tv_levelName.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0X1A1774FF));
                            tv_levelName.setTextColor(0XFF1774FF);
                        } else if (data.getLevel() == 3) {
                            tv_levelName.setText("潜在客户");
                            tv_levelName.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0X1A56CADA));
                            tv_levelName.setTextColor(0XFF56CADA);
                        }
                        tv_chargerName.setText(data.getCharger());
                        // Appending "" turns the number into a String, so setText gets text and
                        // not an int that TextView would treat as a resource id.
                        tv_contacterNum.setText(data.getContacterNum()+"");
                        tv_contractNum.setText(data.getContractNum()+"");
                        tv_planNum.setText(data.getPlanNum()+"");
                        tv_productSalesNum.setText(data.getProductSalesNum()+"");
                        tv_tag.setText(data.getTag());
                        TextView tag2 = findViewById(R.id.tag2);
                        // The agreement-unit tag is shown only when the flag text is non-empty,
                        // and that text is its label.
                        if(TextUtils.isEmpty(data.getAgreementUnitFlag())){
                            tag2.setVisibility(View.GONE);
                        }else{
                            tag2.setVisibility(View.VISIBLE);
                            tag2.setText(data.getAgreementUnitFlag());
                        }
                    }
                });
    }

    private void setDefaultTab(String input) {
        TextView tv = new TextView(this);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16, this.getResources().getDisplayMetrics()));
        tv.setTextColor(this.getResources().getColor(R.color.text_black));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.setText(input);
        tabLayout.getTabAt(0).setCustomView(tv);
    }

    /**
     * Builds the four tab fragments in tab order: company info with no arguments, a
     * DynamicFragment with dynamicType 1, VisitFrequencyFragment with dynamicType 2, and
     * OrganizationFragment with the customer and charger ids.
     */
    private void initFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("customerType", 1);
        bundle.putInt("dynamicType", 1);
        bundle.putInt("customerId", this.id);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("customerType", 1);
        bundle2.putInt("dynamicType", 2);
        bundle2.putInt("customerId", id);
        Fragment projectListFragment = new DynamicFragment();
        projectListFragment.setArguments(bundle);
        Fragment fragment1 = new DynamicFragment();
        fragment1.setArguments(bundle2);
        Fragment fragment2 = new VisitFrequencyFragment();
        fragment2.setArguments(bundle2);
        fragmentList.add(new CustomerCompanyInfoFragment());
        fragmentList.add(projectListFragment);
        fragmentList.add(fragment2);
        Fragment fragment3 = new OrganizationFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("id", id);
        bundle3.putInt("chargeId", chargeId);
        fragment3.setArguments(bundle3);
        fragmentList.add(fragment3);
    }




    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs after the base handler and drops taps that ButtonUtils reports as too fast, so a
        // double tap does not open two screens.
        if (ButtonUtils.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.iv_location:
                // The stored coordinate strings are parsed here; a non-numeric value or a missing
                // one throws, and the catch shows a toast instead of opening the map.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("longitude",Double.parseDouble(customerInfoBean.getLongitude()));
                    bundle.putDouble("latitude",Double.parseDouble(customerInfoBean.getLatitude()));
                    startActivty(ShowCustomerAddressActivity.class,bundle);
                }catch (Exception e){
                    ToastUtils.showShort("位置信息异常，无法查看");
                }
                break;
            case R.id.iv_business:
                Bundle bundle = new Bundle();
                // The business screen is keyed by the customer's name, taken from the last getInfo
                // result.
                bundle.putString("name",customerInfoBean.getName());
                startActivty(BusinessInfoActivity.class,bundle);
                break;
            case R.id.ll_contact://联系人
                Bundle bundle2 = new Bundle();
                bundle2.putInt("id",id);
                bundle2.putInt("chargeId",chargeId);
                startActivty(DetailsContactActivity.class,bundle2);
                break;
            case R.id.ll_contract://合同
                Bundle bundle12 = new Bundle();
                bundle12.putInt("type",2);
                bundle12.putInt("id",id);
                bundle12.putInt("customerType",1);
                // Opened for a result with request_contract, though onActivityResult ignores that
                // code.
                startActivityForResult(ContractListForCustomerActivity.class,bundle12,request_contract);
                break;
            case R.id.ll_transfer://档案转移
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type",1);
                // type 1 is passed to the charger picker; its chosen charger comes back through
                // onActivityResult under request_charge.
                startActivityForResult(ChargeSelectActivity.class,bundle3,request_charge);
                break;

            // The add-plan button and the follow-up entry share one handler, both opening the plan
            // editor for this company.
            case R.id.addPlan:
            case R.id.ll_visit://跟进
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 1);
                bundle1.putInt("companyId", id);
                bundle1.putString("companyName", customerInfoBean.getName());
                startActivty(PlanEditActivity.class, bundle1);
                break;

            case R.id.ll_edit://编辑
                Bundle bundle11 = new Bundle();
                // Sends the whole CompanyAll record to the edit screen, so edits start from the
                // last loaded data.
                bundle11.putSerializable("bean",allInfo);
                startActivty(AddCompanyCustomerInfoActivity.class,bundle11);
                break;
            case R.id.ll_plan://跟进计划
                Bundle bundle4 = new Bundle();
                bundle4.putInt("id",id);
                bundle4.putInt("customerType",1);
                startActivty(DetailsPlanActivity.class,bundle4);
                break;
            case R.id.ll_product://产品销售
                Bundle bundle5 = new Bundle();
                bundle5.putInt("id",id);
                bundle5.putInt("customerType",1);
                startActivty(DetailsProductActivity.class,bundle5);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customerdetails;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the charger picker acts; a cancelled picker or any other request
        // code does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == request_charge){
                // The picker must return a CommonData under "bean"; its id and name become
                // chargerId and charger in the transfer request.
                CommonData result = (CommonData) data.getExtras().getSerializable("bean");
                Map<String, Object> map1 = new HashMap<>();
                map1.put("id", id);
                map1.put("customerType", 1);
                map1.put("chargerId", result.getId());
                map1.put("charger", result.getName());
                transfer(map1);

            }
        }
    }
    /**
     * Sends the archive transfer; on success it shows a confirmation toast and finishes, closing
     * this details screen.
     */
    private void transfer(Map<String, Object> map1) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).transferArchives(map1)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccess(Object object) {
                        ToastUtils.showShort("档案转移完成");
                        finish();
                    }
                });
    }
}
