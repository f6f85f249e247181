/*
 * Shows the detail screen for one customer, taken from the "id" and "chargeId" intent extras, with
 * a three-page tab pager below a header. Each onResume sends two requests. The full profile fills
 * the name, decides whether the location icon shows, and is posted into the shared DataModel
 * LiveData. The summary record fills the header counts and decides whether the bottom action bar
 * shows. Clicks open other screens with bundles built from id and the loaded records. The transfer
 * flow picks a new charger through ChargeSelectActivity, sends the transfer request and closes the
 * screen when it succeeds.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.CustomerInfo;
import com.ralrevia.salesmanagement.entity.PersonInfo;
import com.ralrevia.salesmanagement.entity.PersonalAllInfo;
import com.ralrevia.salesmanagement.fragment.CustomerInfoFragment;
import com.ralrevia.salesmanagement.fragment.DynamicFragment;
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
import com.ralrevia.salesmanagement.utils.TablayoutUtil;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerPersonalDetailsActivity extends BaseActiviy {

    private Context context;
    /**
     * Customer id. It is passed to both fetches, to the page fragments and to every screen this
     * activity opens.
     */
    private int id;
    /**
     * Charger of the customer. It is compared with MyApp.userId to choose between the bottom
     * action bar and the add-plan button.
     */
    private int chargeId;
    /**
     * Activity-scoped view model. getCustomerInfo posts each loaded profile into its LiveData.
     */
    private DataModel dataModel;
    /**
     * getItem indexes this list while getCount uses tabs.length, so both must hold the same number
     * of entries in the same order. initFragment adds three and tabs has three.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private String[] tabs;

    private TextView tv_name;
    private TextView tv_levelName;
    private TextView tv_chargerName;
    private TextView tv_mobile;
    private TextView tv_planNum;
    private TextView tv_productSalesNum;
    private TextView tv_contacterNum;
    private ImageView iv_location;
    private LinearLayout ll_authView;
    private ViewPager viewPager;
    private PersonInfo personInfo;
    private TabLayout tabLayout;
    private TextView tv_tag;
    private LinearLayout bottomView;
    private RelativeLayout ll_contract,ll_product,ll_plan;
    /**
     * Last loaded profile, or null until the first getCustomerInfo succeeds. The edit click
     * serializes it when editType is -1.
     */
    private PersonalAllInfo bean;
    /**
     * Stays -1 when the extra is absent. It selects which edit screen ll_edit opens.
     */
    private int editType;
    /**
     * Starts as an empty object so click handlers can call its getters before getInfo returns. For
     * the location icon, missing or unparsable coordinates land in the catch and show a toast.
     */
    private CustomerInfo customerInfoBean = new CustomerInfo();

    @Override
    public int getLayoutId() {
        return R.layout.activity_customerpensonaldetails;
    }

    @Override
    public void initView() {
        setTitle("客户详情");
        context=this;
        // getExtras() must not be null here. getInt returns 0 for a missing key.
        id = getIntent().getExtras().getInt("id");
        chargeId = getIntent().getExtras().getInt("chargeId");
        editType=getIntent().getExtras().getInt("editType",-1);
        // NewInstanceFactory builds DataModel through its no-argument constructor. The provider
        // keys the instance to this activity.
        dataModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
        findViewById(R.id.ll_visit).setOnClickListener(this);
        findViewById(R.id.ll_edit).setOnClickListener(this);
        findViewById(R.id.addPlan).setOnClickListener(this);
        tv_name = findViewById(R.id.tv_name);
        tv_levelName = findViewById(R.id.tv_levelName);
        tv_chargerName = findViewById(R.id.tv_chargerName);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_planNum = findViewById(R.id.tv_planNum);
        tv_productSalesNum = findViewById(R.id.tv_productSalesNum);
        tv_contacterNum = findViewById(R.id.tv_contacterNum);
        iv_location = findViewById(R.id.iv_location);
        ll_authView = findViewById(R.id.ll_authView);
        viewPager = findViewById(R.id.viewPage);
        tabLayout = findViewById(R.id.tablayout);
        tv_tag = findViewById(R.id.tv_tag);
        bottomView = findViewById(R.id.bottomView);
        ll_contract =  findViewById(R.id.ll_contract);
        ll_product =  findViewById(R.id.ll_product);
        ll_plan =  findViewById(R.id.ll_plan);
        findViewById(R.id.ll_contract).setOnClickListener(this);
        findViewById(R.id.ll_plan).setOnClickListener(this);
        findViewById(R.id.ll_product).setOnClickListener(this);
        findViewById(R.id.ll_transfer).setOnClickListener(this);
        iv_location.setOnClickListener(this);
        tabs=new String[]{"基本信息","动态信息","拜访频率"};
        ll_authView.setVisibility(View.VISIBLE);

        // Initial layout only. getInfo sets bottomView again on every successful load.
        if (chargeId!=MyApp.userId) {
            bottomView.setVisibility(View.GONE);
            findViewById(R.id.ll_addplan).setVisibility(View.VISIBLE);
        } else {
            viewPager.setPadding(0,0,0,0);
        }
        // Must run before setAdapter, because the adapter reads fragmentList as soon as the pager
        // asks for pages.
        initFragment();
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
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
        TablayoutUtil.reflex(tabLayout);
        // Creates one tab per page from getPageTitle, so tab labels come from tabs.
        tabLayout.setupWithViewPager(viewPager);
        // The selected tab gets a bold custom TextView, and the unselected tab drops its custom
        // view to return to the default look. Exceptions in both handlers are swallowed.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    TextView textView = new TextView(CustomerPersonalDetailsActivity.this);
                    // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the size
                    // works out to 16 sp on any display density.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                            16, CustomerPersonalDetailsActivity.this.getResources().getDisplayMetrics()));
                    textView.setTextColor(getResources().getColor(R.color.text_black));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.setText(tab.getText());
                    tab.setCustomView(textView);
                } catch (Exception e) {

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    tab.setCustomView(null);
                } catch (Exception e) {

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Each shortcut row is hidden unless its permission key is in MyApp.permissionsMap. The
        // rows are visible otherwise.
        if (!MyApp.permissionsMap.containsKey("CUSTOMER_PLAN")) {
            ll_plan.setVisibility(View.GONE);
        }
        if (!MyApp.permissionsMap.containsKey("PRODUCT_SALE")) {
            ll_product.setVisibility(View.GONE);
        }
        if (!MyApp.permissionsMap.containsKey("CONTRACT")) {
            ll_contract.setVisibility(View.GONE);
        }

    }

    /**
     * Runs after initView on first start and again whenever the user returns, for example from the
     * edit or plan screens, so the header reloads each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCustomerInfo();
        getInfo();
    }

    /**
     * Gives the first tab the same bold styling that onTabSelected applies. getTabAt(0) needs tabs
     * to exist, so call this only after setupWithViewPager.
     */
    private void setDefaultTab(String title) {
        TextView textView = new TextView(CustomerPersonalDetailsActivity.this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                16, CustomerPersonalDetailsActivity.this.getResources().getDisplayMetrics()));
        textView.setTextColor(getResources().getColor(R.color.text_black));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setText(title);
        tabLayout.getTabAt(0).setCustomView(textView);
    }

    /**
     * Both DynamicFragments get customerType 2 and this customer's id and differ only in
     * dynamicType, 1 or 2. The visit-frequency page is given the same Bundle instance as
     * fragment2. Page order is info, dynamic, visit frequency.
     */
    private void initFragment() {
        Bundle bundle1 = new Bundle();
        bundle1.putInt("customerType", 2);
        bundle1.putInt("dynamicType", 1);
        bundle1.putInt("customerId", id);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("customerType", 2);
        bundle2.putInt("dynamicType", 2);
        bundle2.putInt("customerId", id);
        DynamicFragment fragment1 = new DynamicFragment();
        fragment1.setArguments(bundle1);
        DynamicFragment fragment2 = new DynamicFragment();
        fragment2.setArguments(bundle2);
        VisitFrequencyFragment visitFrequencyFragment = new VisitFrequencyFragment();
        visitFrequencyFragment.setArguments(bundle2);
        fragmentList.add(new CustomerInfoFragment());
        fragmentList.add(fragment1);
        fragmentList.add(visitFrequencyFragment);
    }

    /**
     * Loads the full profile. The location icon shows only when latitude and longitude are both
     * non-empty and the SHOW_CUSTOMER_MAP permission is present. For example, a profile with
     * latitude but an empty longitude hides the icon whatever the permissions are.
     */
    private void getCustomerInfo() {
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getMemberInfoAll(id)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<PersonalAllInfo>(this, true) {

                    @Override
                    protected void onSuccess(PersonalAllInfo personalAllInfo) {
                        bean = personalAllInfo;
                        personInfo = bean.getAppUserRespDto();
                        if (!TextUtils.isEmpty(personInfo.getLatitude()) && !TextUtils.isEmpty(personInfo.getLongitude()))
                        {
                            if (MyApp.permissionsMap.containsKey("SHOW_CUSTOMER_MAP")){
                                iv_location.setVisibility(View.VISIBLE);
                            }else {
                                iv_location.setVisibility(View.GONE);
                            }
                        } else {
                            iv_location.setVisibility(View.GONE);
                        }
                        tv_name.setText(personInfo.getEmployeeName());
                        // postValue hands the profile to the LiveData's observers on the main
                        // thread.
                        dataModel.getPersonalAllInfoMutableLiveData().postValue(personalAllInfo);
                    }
                });
    }

    /**
     * Loads the summary record for this id, with type 2. A null result returns early and leaves
     * the previous header values on screen.
     */
    private void getInfo() {

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", 2);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCompanyAndMemberDetails(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<CustomerInfo>(this, false) {

                    @Override
                    protected void onSuccess(CustomerInfo data) {
                        if (data == null) {
                            return;
                        }
                        customerInfoBean = data;
                        tv_mobile.setText(data.getMobile());
                        tv_chargerName.setText(data.getCharger());
                        // Appending "" turns the number into text. setText with a bare int would
                        // be read as a string resource id.
                        tv_contacterNum.setText(data.getContractNum() + "");
                        tv_planNum.setText(data.getPlanNum() + "");
                        tv_productSalesNum.setText(data.getProductSalesNum() + "");
                        tv_tag.setText(data.getTag());

                        // The bar shows only when the viewer is the charger and onJob equals 1.
                        // Any other case hides it, overriding what initView set.
                        if (chargeId==MyApp.userId&&data.getOnJob()==1) {
                            bottomView.setVisibility(View.VISIBLE);
                        } else {
                            bottomView.setVisibility(View.GONE);
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Returns early when ButtonUtils reports a quick repeat click, so a double tap does not
        // open two screens.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        Bundle bundle;
        switch (v.getId()) {
            case R.id.iv_location:
                try {
                    bundle = new Bundle();
                    // Coordinates come from the summary record. A null or non-numeric value makes
                    // parseDouble throw, which the catch turns into a toast.
                    bundle.putDouble("longitude", Double.parseDouble(customerInfoBean.getLongitude()));
                    bundle.putDouble("latitude", Double.parseDouble(customerInfoBean.getLatitude()));
                    startActivty(ShowCustomerAddressActivity.class, bundle);
                } catch (Exception e) {
                    ToastUtils.showShort("位置信息异常，无法查看");
                }
                break;
            // The add-plan button and the visit row both open the plan editor in type 1, preset to
            // this customer.
            case R.id.addPlan:
            case R.id.ll_visit:

                bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putInt("personId", id);
                bundle.putString("personName", customerInfoBean.getName());
                startActivty(PlanEditActivity.class, bundle);
                break;
            case R.id.ll_edit:
                bundle = new Bundle();
                bundle.putInt("addType", 1);
                // With the default editType, the whole loaded profile goes to the personal edit
                // screen. Otherwise the company edit screen gets the id and the intent's
                // companyId, or -1 when that extra is absent.
                if (editType==-1){
                    bundle.putSerializable("bean", bean);
                    startActivty(AddPersonalCustomerInfoActivity.class, bundle);
                }else{
                    bundle.putInt("id", id);
                    bundle.putInt("companyId", getIntent().getIntExtra("companyId", -1));
                    startActivty(EditCompanyPersonalInfoActivity.class, bundle);
                }
                break;
            case R.id.ll_contract:
                bundle=new Bundle();
                bundle.putInt("type",2);
                bundle.putInt("id",id);
                bundle.putInt("customerType",2);
                startActivty(ContractListForCustomerActivity.class,bundle);
                break;
            case R.id.ll_plan:
                bundle=new Bundle();
                bundle.putInt("id",id);
                bundle.putInt("customerType",2);
                startActivty(DetailsPlanActivity.class,bundle);
                break;
            case R.id.ll_product:
                bundle=new Bundle();
                bundle.putInt("id",id);
                bundle.putInt("customerType",2);
                startActivty(DetailsProductActivity.class,bundle);
                break;
            case R.id.ll_transfer:
                bundle = new Bundle();
                bundle.putInt("type", 1);
                // The chosen charger comes back through onActivityResult with request_charge.
                startActivityForResult(ChargeSelectActivity.class, bundle, request_charge);
                break;
        }
    }
    /**
     * Request code that pairs the ChargeSelectActivity launch with its result.
     */
    public static final int request_charge = 101;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == request_charge) {
            CommonData commonData = (CommonData) data.getExtras().getSerializable("bean");
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            map.put("customerType", 2);
            map.put("chargerId", commonData.getId());
            map.put("charger", commonData.getName());
            transfer(map);
        }
    }

    /**
     * Sends the transfer. On success it shows a toast and finishes, because the customer now
     * belongs to the chosen charger.
     */
    private void transfer(Map<String, Object> params) {
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .transferArchives(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(CustomerPersonalDetailsActivity.this, true) {
                    @Override
                    protected void onSuccess(Object data) {
                        ToastUtils.showShort("档案转移完成");
                        finish();
                    }
                });
    }

    /**
     * This screen supplies no model, presenter or view and makes its network calls directly.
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
