/*
 * Shows one contract in two swipeable tabs and lets its owner edit or delete it. initView reads
 * the contract id, type and hideEdit flag from the launching intent and builds the pager, tabs and
 * a shared DataModel. Each onResume reloads the contract and posts it to DataModel's LiveData,
 * which passes the data to whatever observes it. It also reveals the edit/delete bar for the
 * owner. Edit opens the contract editor with the loaded entity. Delete runs only after the
 * confirmation dialog, then broadcasts a refresh event over RxBus and closes the screen.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.ContractDetails;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.fragment.ContractBaseInfoFragment;
import com.ralrevia.salesmanagement.fragment.ContractContentFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.RxBus;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.TwoBtnDiaolog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ContractDetailsActivity extends BaseActiviy {

    private ViewPager viewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    private TwoBtnDiaolog tipsDialog;
    /**
     * Contract id from the intent; it is used for both the fetch and the delete request.
     */
    private int id;
    private int contractType;
    /**
     * Last contract loaded by getContractDetails; the edit action passes it on to the editor.
     */
    private ContractDetails entity;
    private LinearLayout ll_bottomView;
    private TextView tv_tab1, tv_tab2;
    private DataModel dataModel;
    /**
     * When true, the caller has asked that the edit/delete bar stay hidden even for the owner.
     */
    private boolean hideEdit;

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
        return R.layout.activity_contractdetails;
    }

    @Override
    public void initView() {
        hideEdit = getIntent().getBooleanExtra("hideEdit", false);
        id = getIntent().getExtras().getInt("id");
        contractType = getIntent().getExtras().getInt("type");
        setTitle(contractType == 1 ? "标准合同详情" : contractType == 2 ? "项目合同详情" : "合同详情");
        tv_tab1 = findViewById(R.id.tv_leftTitle);
        tv_tab2 = findViewById(R.id.tv_rightTile);
        tv_tab1.setText("合同信息");
        tv_tab2.setText("合同正文");

        // The same DataModel is returned to anything that asks this activity's ViewModelStore,
        // which is how the loaded contract becomes available outside this class.
        dataModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);

        viewPager = findViewById(R.id.viewPage);
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        ll_bottomView = findViewById(R.id.ll_bottomView);
        findViewById(R.id.ll_edit).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        // The fragments must be created before the adapter is built. Index 0 is base info and
        // index 1 is content, which the tab clicks and updateTabView rely on.
        initfragment();
        iniViewPage(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The contract is reloaded every time the screen resumes, so changes saved in the editor
        // appear on return.
        getContractDetails();
    }

    private void initfragment() {
        fragmentList.add(new ContractBaseInfoFragment());
        fragmentList.add(new ContractContentFragment());
    }

    private void iniViewPage(ViewPager viewpager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(viewPagerAdapter);
        // The page is set before the listener is added, so updateTabView does not run for page 0
        // and the first tab's look comes from the layout.
        viewpager.setCurrentItem(0);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Tab clicks switch pages through setCurrentItem, and this callback restyles
                    // the tabs for both clicks and swipes.
                    updateTabView(position);
                } catch (Exception e) {

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void getContractDetails() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getContractDetails(id)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<ContractDetails>(this, false) {
                    @Override
                    protected void onSuccess(ContractDetails data) {

                        entity = data;
                        // The bar appears only for the contract's owner and only when hideEdit is
                        // false. Nothing here hides it again once it is shown.
                        if (entity.getUserId() == MyApp.userId && !hideEdit) {
                            ll_bottomView.setVisibility(View.VISIBLE);
                        }

                        // postValue hands the contract to observers on the main thread; if several
                        // posts arrive before delivery, only the latest is kept.
                        dataModel.getContractDetailsMutableLiveData().postValue(data);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_edit:
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", entity);
                bundle.putInt("type", 2);
                // The editor's kind follows the contract: type 1 becomes 0 and 2 becomes 1.
                bundle.putInt("ContractAddActivityType" ,entity.getContractType() - 1);
                startActivty(ContractAddActivity.class, bundle);
                break;
            case R.id.ll_delete:
                showTipsDialog();
                break;
            case R.id.tv_leftTitle:
                viewPager.setCurrentItem(0);
                break;

            case R.id.tv_rightTile:
                viewPager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    private void showTipsDialog() {
        // The dialog is built once and reused; its texts, colours and listener are applied again
        // on each show.
        if (tipsDialog == null)
            tipsDialog = new TwoBtnDiaolog(this);
        tipsDialog.show();
        tipsDialog.getTv_title().setVisibility(View.GONE);
        tipsDialog.getTv_message().setText("确认删除此合同");
        tipsDialog.getTv_message().setGravity(Gravity.CENTER_HORIZONTAL);
        tipsDialog.getTv_leftBtn().setText("取消");
        tipsDialog.getTv_leftBtn().setTextColor(0xff999999);
        tipsDialog.getTv_rightBtn().setText("确认");
        tipsDialog.getTv_rightBtn().setTextColor(0xffFF1717);
        tipsDialog.setBtnClickListener(new TwoBtnDiaolog.BtnClickListener() {
            @Override
            public void leftClick() {
                tipsDialog.dismiss();
            }

            @Override
            public void rightClick() {
                tipsDialog.dismiss();
                // The dialog is dismissed first, so the delete request runs with the confirmation
                // already closed.
                deleteContract();
            }
        });
    }

    private void deleteContract() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .deleteContractForId(id)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject data) {
                        ToastUtils.showShort("删除合同成功");
                        ClickEvent event = new ClickEvent();
                        event.id = ClickEvent.REFRESH_CONTRACT;
                        // Screens listening for REFRESH_CONTRACT can reload their lists, and
                        // finish closes this view of a contract that no longer exists.
                        RxBus.getInstance().post(event);
                        finish();
                    }
                });
    }

    /**
     * Position 0 highlights the left tab and position 1 the right: the selected tab gets the
     * accent background and text colour, the other the default.
     */
    private void updateTabView(int position) {
        switch (position) {
            case 0:
                tv_tab1.setBackground(getResources().getDrawable(R.drawable.performance_leftselect));
                tv_tab2.setBackground(getResources().getDrawable(R.drawable.bg_addinfo_mid2));
                tv_tab1.setTextColor(0xFFEAB96A);
                tv_tab2.setTextColor(0xFF666666);
                break;
            case 1:
                tv_tab1.setBackground(getResources().getDrawable(R.drawable.performance_leftdefault));
                tv_tab2.setBackground(getResources().getDrawable(R.drawable.bg_addinfo_mid_select));
                tv_tab1.setTextColor(0xFF666666);
                tv_tab2.setTextColor(0xFFEAB96A);
                break;
        }
    }
}
