/*
 * Edits a company's base profile, tax invoicing details, bank accounts and tax document pictures,
 * and saves them together in one request. Form state lives in the views and in two entities,
 * companyInfo and taxBankInfo. Pickers started with startActivityForResult write their choices
 * into both in onActivityResult, and saveData copies typed text into the entities just before
 * saving. The host activity's DataModel links this page to its siblings: it delivers loaded
 * company data, sends the command "4" that starts a save, and receives the saved company
 * afterwards. A save first uploads newly picked pictures, then merges the returned ids with those
 * of pictures already on the server, then posts company, tax info and queued banks.
 */
package com.ralrevia.salesmanagement.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.AddBankActivity;
import com.ralrevia.salesmanagement.activity.AddressMapActivity;
import com.ralrevia.salesmanagement.activity.AreaSelectActivity;
import com.ralrevia.salesmanagement.activity.BankListActivity;
import com.ralrevia.salesmanagement.activity.CompanySelectActivity;
import com.ralrevia.salesmanagement.activity.DictSelectActivity;
import com.ralrevia.salesmanagement.activity.OrganizationSelectActivity;
import com.ralrevia.salesmanagement.activity.SelectIndustryActivity;
import com.ralrevia.salesmanagement.activity.ShelvesMeetingActivity;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.BankAdapter;
import com.ralrevia.salesmanagement.adapter.GridImageAdapter;
import com.ralrevia.salesmanagement.entity.BankInfo;
import com.ralrevia.salesmanagement.entity.Banner;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.CompanyAll;
import com.ralrevia.salesmanagement.entity.CompanyInfo;
import com.ralrevia.salesmanagement.entity.CompanySelectEntity;
import com.ralrevia.salesmanagement.entity.CompanyTaxBankInfo;
import com.ralrevia.salesmanagement.entity.TreeItem;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.event.BankListEvent;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GlideEngine;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.RxBus;
import com.ralrevia.salesmanagement.utils.TextSetUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.FullyGridLayoutManager;
import com.ralrevia.salesmanagement.utils.dialog.PhotoSelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * @Describe 添加公司基本资料
 */
public class AddCompanyBaseInfoFragment extends BaseMvpFragment implements View.OnClickListener {
    private LinearLayout ll_otherView;
    private EditText et_legalPerson;
    private TextView tv_companyName;
    private EditText et_telephone;
    private LinearLayout ll_dept;
    private TextView tv_dept;
    private TextView tv_superDept;
    private EditText et_registerFund;
    private EditText et_address;
    private EditText et_socialCode;
    private EditText et_taxCompanyName;
    private EditText et_account;
    private EditText et_taxAddress;
    private TextView tv_taxBankName;
    private TextView tv_attribute;//单位属性
    private TextView tv_region;
    private TextView tv_industry;
    private TextView tv_citizenship;
    private TextView tv_consumerProject;
    private TextView tv_consumerMoney;
    private RadioGroup rg_companySize;
    private RadioGroup rg_level;
    private TextView tv_checkMore;
    private ImageView iv_checkArrow;
    private LinearLayout ll_hideView;
    /**
     * Pictures shown in the tax grid. It holds both server pictures (no compress path, server id)
     * and newly picked ones (with a compress path), and uploadDetailsImg tells them apart by that
     * path.
     */
    private List<LocalMedia> detailsData = new ArrayList<>();
    private RecyclerView imgRecycle;
    private SwipeRecyclerView bankRecycle;
    private BankAdapter bankAdapter;

    private String TAG = ShelvesMeetingActivity.class.getSimpleName();
    /**
     * Upper bound for the picture grid, and the base for how many more pictures the camera or
     * gallery may return.
     */
    private int maxNum = 10;
    private GridImageAdapter taxAdapter;
    /******类型*******/
    private static int request_country = 105, request_industry = 106, request_consumer = 107, request_area = 108, request_companyAttribute = 109, request_selectcompany = 110;
    private static int request_address = 111;
    /**
     * Fresh entities used when nothing is loaded. The DataModel observer replaces them with the
     * server's objects, and every later edit goes into whichever objects are current.
     */
    private CompanyTaxBankInfo taxBankInfo = new CompanyTaxBankInfo();
    private CompanyInfo companyInfo = new CompanyInfo();
    private DataModel dataModel;
    /**
     * -1 means no employer was passed. This value decides whether the department row is shown,
     * whether employerId is sent, and which success branch runs after a save.
     */
    private int employerId;
    private static int REQUEST_ADDBANK = 101;
    /**
     * Backing list of bankAdapter, so it changes with every adapter add, set or remove.
     */
    private List<BankInfo> bankInfoList = new ArrayList<>();
    /**
     * Banks added while the company has no id yet. They are sent with the next full save and
     * cleared once that save succeeds.
     */
    private List<BankInfo> saveBank = new ArrayList<>();
    /**
     * Index of the bank row being edited, or -1 when the bank screen is adding a new row.
     */
    private int editPosition = -1;
    /**
     * Read from the arguments before initView, which hides the extra section when it equals 2.
     */
    private int type;
    private static final int request_dept = 112;
    private String companyName;
    private String strType;
    private String companyKey;
    private static int request_consumerMoney = 113;
    private CompanyAll allInfo;

    /**
     * The three MVP factories return null, and every request goes straight through
     * RetrofitServiceManager in this fragment.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addcommpanybaseinfo, container, false);
        // getArguments() must be non-null here. A missing "type" reads as 0, and a missing "id"
        // reads as -1.
        type = getArguments().getInt("type");
        employerId = getArguments().getInt("id", -1);
        companyName = getArguments().getString("name");
        strType = getArguments().getString("strType");
        companyKey = getArguments().getString("companyKey");
        // initView needs type and companyName already read, because it hides sections and may lock
        // the name row.
        initView(view);
        // A new company starts at level 1 with the key from the arguments, so a first save carries
        // both even if the user picks nothing.
        companyInfo.setLevel(1);
        companyInfo.setCompanyKey(companyKey);
        // The ViewModel is scoped to the host activity, so operation commands and company data are
        // shared with the other pages of the same activity. The observers follow the fragment
        // view's lifecycle, not the activity's.
        dataModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
        // Sibling pages broadcast command strings through this LiveData. Only "4" triggers a save
        // here, and TextUtils.equals tolerates a null value.
        dataModel.getOperationModel().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (TextUtils.equals(s, "4")) {
                    saveData();
                }
            }
        });
        dataModel.getAllCompanyInfoMutableLiveData().observe(getViewLifecycleOwner(), new Observer<CompanyAll>() {
            @Override
            public void onChanged(CompanyAll companyAll) {
                // A null value leaves the form as it is.
                if (companyAll == null) return;
                // From here on the loaded objects are edited, so their ids go back to the server
                // and the save becomes an update.
                companyInfo = companyAll.getCompanyInfo();
                taxBankInfo = companyAll.getCompanyTaxBankInfo();
                // Each server picture becomes a LocalMedia with its URL as path and its server id,
                // but no compress path. That empty path is what marks it as already uploaded.
                if (taxBankInfo.getPictures() != null) {
                    for (int i = 0; i < taxBankInfo.getPictures().size(); i++) {
                        LocalMedia media = new LocalMedia();
                        media.setMimeType("image/jpeg");
                        media.setPath(taxBankInfo.getPictures().get(i).getAttachUrl());
                        media.setId(taxBankInfo.getPictures().get(i).getId());
                        detailsData.add(media);
                    }
                }

                // The grid is given detailsData itself, so later additions to that list show up
                // after a notify.
                taxAdapter.setList(detailsData);
                // Once copied into the grid, the picture objects are dropped from the entity. A
                // later save then sends pictures only through the id list built by the upload
                // step.
                taxBankInfo.setPictures(null);
                bindTaxView();
                allInfo=companyAll;
                // Checking the radio buttons in bindView fires their listeners, which write the
                // same level and size back into companyInfo.
                bindView(companyInfo);
                if (companyAll.getCompanyBankDtoList() != null) {
                    // Without a bank list in the loaded data, the adapter keeps its current rows.
                    bankAdapter.replaceData(companyAll.getCompanyBankDtoList());
                }
            }
        });
        return view;
    }

    /**
     * Finds every form view and wires the bank list with swipe-to-delete and tap-to-edit. It also
     * links both radio groups to companyInfo, makes this fragment the click handler for each
     * picker row, and builds the picture grid.
     */
    private void initView(View view) {
        ll_otherView = view.findViewById(R.id.ll_otherView);
        // Type 2 hides the extra section, but its views are still looked up and bound below.
        if (type == 2) {
            ll_otherView.setVisibility(View.GONE);
        }
        ll_dept = view.findViewById(R.id.ll_dept);
        et_legalPerson = view.findViewById(R.id.et_legalPerson);
        tv_companyName = view.findViewById(R.id.tv_companyName);
        et_telephone = view.findViewById(R.id.et_telephone);
        et_registerFund = view.findViewById(R.id.et_registerFund);
        et_address = view.findViewById(R.id.et_address);
        tv_consumerMoney = view.findViewById(R.id.tv_consumerMoney);

        et_taxCompanyName = view.findViewById(R.id.et_taxCompanyName);
        et_socialCode = view.findViewById(R.id.et_socialCode);
        et_taxAddress = view.findViewById(R.id.et_taxAddress);
        et_account = view.findViewById(R.id.et_account);
        tv_region = view.findViewById(R.id.tv_region);
        tv_taxBankName = view.findViewById(R.id.et_taxBankName);

        tv_attribute = view.findViewById(R.id.tv_attribute);
        tv_industry = view.findViewById(R.id.tv_industry);
        tv_citizenship = view.findViewById(R.id.tv_citizenship);
        tv_consumerProject = view.findViewById(R.id.tv_consumerProject);

        rg_companySize = view.findViewById(R.id.rg_companySize);
        rg_level = view.findViewById(R.id.rg_level);

        tv_checkMore = view.findViewById(R.id.tv_checkMore);
        iv_checkArrow = view.findViewById(R.id.iv_checkArrow);
        ll_hideView = view.findViewById(R.id.ll_hideView);

        imgRecycle = view.findViewById(R.id.imgRecycle);
        bankRecycle = view.findViewById(R.id.bankRecycle);
        tv_dept = view.findViewById(R.id.tv_dept);
        tv_superDept = view.findViewById(R.id.tv_superDept);
        tv_dept.setOnClickListener(this);
        tv_superDept.setOnClickListener(this);
        /**银行**/
        bankRecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Each bank row gets a single red delete item on its right side, 72dp wide and as tall as
        // the row.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                        .setBackgroundColor(getResources().getColor(R.color.text_red))
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setTextSize(15)
                        // 宽度。
                        .setWidth(DensityUtil.dip2px(getContext(), 72))
                        // 高度，match_parent、具体数值都可以。
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem); // 添加菜单到右侧。
            }
        };

        bankRecycle.setSwipeMenuCreator(mSwipeMenuCreator);
        OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
                menuBridge.closeMenu();
                // 左侧还是右侧菜单：
                int direction = menuBridge.getDirection();
                // 菜单在RecyclerView的Item中的Position：
                int menuPosition = menuBridge.getPosition();
                // The adapter row at the swiped position decides between local removal and a
                // server delete.
                BankInfo languageBean = bankAdapter.getItem(position);
                // A row without an id exists only locally. It is removed from the adapter and the
                // same entry from saveBank. A row with an id is deleted on the server first.
                if (languageBean.getId() == null) {
                    bankAdapter.remove(position);
                    saveBank.remove(languageBean);
                } else {
                    deleteBank(position, languageBean.getId());
                }
            }
        };
        // 添加菜单点击监听。
        bankRecycle.setOnItemMenuClickListener(mItemMenuClickListener);
        bankAdapter = new BankAdapter(bankInfoList);
        bankRecycle.setAdapter(bankAdapter);
        bankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Remembering the row makes onActivityResult replace it instead of appending.
                // companyId and companyName are passed only once the company has an id.
                editPosition = position;
                BankInfo bankInfo = bankAdapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bankInfo);
                if (companyInfo.getId() != null) {
                    bundle.putInt("companyId", companyInfo.getId());
                    bundle.putString("companyName", companyInfo.getCompanyName());
                }
                startActivityForResult(AddBankActivity.class, bundle, REQUEST_ADDBANK);
            }
        });
        // Each check writes straight into companyInfo, so saveData never reads this group. A
        // checked id outside the three cases leaves the level unchanged.
        rg_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_levelType1:
                        companyInfo.setLevel(1);
                        break;
                    case R.id.rb_levelType2:
                        companyInfo.setLevel(2);
                        break;
                    case R.id.rb_levelType3:
                        companyInfo.setLevel(3);
                        break;
                }
            }
        });
        // Same pattern for company size, values 1 to 3. Nothing is written until a button is
        // checked, so size can stay null.
        rg_companySize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_size1:
                        companyInfo.setCompanySize(1);
                        break;
                    case R.id.rb_size2:
                        companyInfo.setCompanySize(2);
                        break;
                    case R.id.rb_size3:
                        companyInfo.setCompanySize(3);
                        break;
                }
            }
        });
        view.findViewById(R.id.tv_addBank).setOnClickListener(this);
        tv_citizenship.setOnClickListener(this);
        tv_industry.setOnClickListener(this);
        tv_checkMore.setOnClickListener(this);
        tv_consumerProject.setOnClickListener(this);
        tv_region.setOnClickListener(this);
        tv_attribute.setOnClickListener(this);
        tv_companyName.setOnClickListener(this);
        tv_consumerMoney.setOnClickListener(this);
        tv_taxBankName.setOnClickListener(this);
        view.findViewById(R.id.iv_address).setOnClickListener(this);
        initRecycle();
        // A name passed in locks the name row, which blocks the company picker, and is stored at
        // once. Unless strType is "activity", status is also set to 0.
        if(!TextUtils.isEmpty(companyName)){
            tv_companyName.setEnabled(false);
            tv_companyName.setText(companyName);
            companyInfo.setCompanyName(companyName);
            if(!TextUtils.equals(strType,"activity")){
                companyInfo.setStatus(0);
            }
        }
    }

    /**
     * Copies a loaded company into the views. The department row is shown only when the company
     * has an id and an employer id other than -1.
     */
    private void bindView(CompanyInfo companyInfo) {
        tv_companyName.setText(companyInfo.getCompanyName());
        if (companyInfo.getId() != null && employerId != -1) {
            ll_dept.setVisibility(View.VISIBLE);
        } else {
            ll_dept.setVisibility(View.GONE);
        }
        // Only levels 1 to 3 map to a button. Any other value leaves the previous check in place.
        if (companyInfo.getLevel() == 1) {
            rg_level.check(R.id.rb_levelType1);
        } else if (companyInfo.getLevel() == 2) {
            rg_level.check(R.id.rb_levelType2);
        } else if (companyInfo.getLevel() == 3) {
            rg_level.check(R.id.rb_levelType3);
        }
        // Company size may be null, so each branch checks for null before comparing. A null or
        // unknown size checks nothing.
        if (companyInfo.getCompanySize() != null && companyInfo.getCompanySize() == 1) {
            rg_companySize.check(R.id.rb_size1);
        } else if (companyInfo.getCompanySize() != null && companyInfo.getCompanySize() == 2) {
            rg_companySize.check(R.id.rb_size2);
        } else if (companyInfo.getCompanySize() != null && companyInfo.getCompanySize() == 3) {
            rg_companySize.check(R.id.rb_size3);
        }
        tv_industry.setText(companyInfo.getIndustry());
        et_telephone.setText(companyInfo.getTelephone());
        et_legalPerson.setText(companyInfo.getLegalPerson());
        et_registerFund.setText(companyInfo.getRegisterFund());
        tv_citizenship.setText(companyInfo.getCitizenship());
        tv_attribute.setText(companyInfo.getAttribute());
        tv_region.setText(companyInfo.getRegion());
        et_address.setText(companyInfo.getAddress());
        tv_consumerProject.setText(companyInfo.getConsumerProject());
        tv_consumerMoney.setText(companyInfo.getConsumerMoney());
        tv_dept.setText(companyInfo.getDeptName());
        tv_superDept.setText(companyInfo.getParentDeptName());
    }

    /**
     * Fills the tax section from taxBankInfo. saveData reads these same five views back.
     */
    private void bindTaxView() {
        et_account.setText(taxBankInfo.getAccount());
        et_taxAddress.setText(taxBankInfo.getAddress());
        tv_taxBankName.setText(taxBankInfo.getAccountBank());
        et_taxCompanyName.setText(taxBankInfo.getCompanyName());
        et_socialCode.setText(taxBankInfo.getSocialCode());
    }

    /**
     * Stops with a toast when the name row is empty. Otherwise it copies the typed and displayed
     * text into both entities. Picker values with no view to read back (city, province,
     * coordinates, department, consumer money) were stored in onActivityResult, and level and size
     * come from the radio listeners.
     */
    private void saveData() {
        if (TextUtils.isEmpty(tv_companyName.getText())) {
            ToastUtils.showShort("请输入公司名字");
            return;
        }
        taxBankInfo.setAccount(TextSetUtils.getStrText(et_account));
        taxBankInfo.setAddress(TextSetUtils.getStrText(et_taxAddress));
        taxBankInfo.setAccountBank(TextSetUtils.getStrText(tv_taxBankName));
        taxBankInfo.setCompanyName(TextSetUtils.getStrText(et_taxCompanyName));
        taxBankInfo.setSocialCode(TextSetUtils.getStrText(et_socialCode));

        companyInfo.setCompanyName(TextSetUtils.getStrText(tv_companyName));
        companyInfo.setTelephone(TextSetUtils.getStrText(et_telephone));
        companyInfo.setRegisterFund(TextSetUtils.getStrText(et_registerFund));
        companyInfo.setRegion(TextSetUtils.getStrText(tv_region));
        companyInfo.setLegalPerson(TextSetUtils.getStrText(et_legalPerson));
        companyInfo.setAddress(TextSetUtils.getStrText(et_address));
        companyInfo.setAttribute(TextSetUtils.getStrText(tv_attribute));
        companyInfo.setIndustry(TextSetUtils.getStrText(tv_industry));
        companyInfo.setCitizenship(TextSetUtils.getStrText(tv_citizenship));
        companyInfo.setConsumerProject(TextSetUtils.getStrText(tv_consumerProject));
        // The employer is attached only when one was passed in. Otherwise companyInfo keeps
        // whatever employer it already has.
        if (employerId != -1) {
            companyInfo.setEmployerId(employerId);
        }
        // With no pictures, the save shows its own loading state. With pictures, uploadDetailsImg
        // shows loading itself, and a save that follows an upload shows its own loading too.
        if(detailsData.size()==0){
            saveAllCompanyInfo(true);
        }else {
            uploadDetailsImg();
        }

    }

    private void saveCompanyInfo() {
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).saveCompanyInfo(companyInfo).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<Object>(getActivity(), true) {
            @Override
            protected void onSuccess(Object bean) {
                ToastUtils.showShort("公司信息保存成功");
                if (employerId != -1) {
                    dataModel.getCompanyInfoMutableLiveData().postValue(companyInfo);
                } else {
                    ClickEvent clickEvent = new ClickEvent();
                    clickEvent.id = ClickEvent.CUSTOMER_REFRESH;
                    RxBus.getInstance().post(clickEvent);
                    getActivity().finish();
                }
            }
        });

    }

    /**
     * The row is removed only after the server confirms. On failure it stays in the list. The
     * position is the one captured when the menu was tapped.
     */
    private void deleteBank(int position, int id) {
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).deleteCompanyBank(id).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<Object>(getActivity(), false) {
            @Override
            protected void onSuccess(Object bean) {
                bankAdapter.remove(position);
            }
        });
    }


    /**
     * Sends company, tax info and queued banks as one map. saveBank holds only banks added before
     * the company had an id, so banks of a saved company are not re-sent here.
     */
    private void saveAllCompanyInfo(boolean isShow) {
        Map<String, Object> map = new HashMap<>();
        map.put("companyInfo", companyInfo);
        map.put("companyTaxBankInfo", taxBankInfo);
        map.put("companyBanks", saveBank);
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).saveCompanyAllInfo(map).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<Integer>(getActivity(), isShow) {
            @Override
            protected void onSuccess(Integer id) {
                hideLoading();
                // The toast is chosen before the returned id is stored. A null id means this was
                // the first save ("保存成功"); otherwise it was an update ("修改成功").
                if (companyInfo.getId() == null) {
                    ToastUtils.showShort("公司信息保存成功");
                } else {
                    ToastUtils.showShort("公司信息修改成功");
                }
                // Keeping the server id makes later saves updates, and it stops new banks from
                // being queued. Clearing saveBank keeps the same banks from being sent twice.
                companyInfo.setId(id);
                saveBank.clear();
                if (employerId != -1) {
                    dataModel.getCompanyInfoMutableLiveData().postValue(companyInfo);
                } else {
                    // The company info is posted in both branches. The refresh event with id CUSTOMER_REFRESH
                    // is sent only when no employer id was given.
                    dataModel.getCompanyInfoMutableLiveData().postValue(companyInfo);
                    ClickEvent clickEvent = new ClickEvent();
                    clickEvent.id = ClickEvent.CUSTOMER_REFRESH;
                    RxBus.getInstance().post(clickEvent);
                }
            }

            // Each end path calls hideLoading, which also closes the loading shown by
            // uploadDetailsImg before a save started with isShow false.
            @Override
            public void onComplete() {
                super.onComplete();
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
            }
        });
    }

    /**
     * Three-column grid with 8dp spacing between cells. The adapter's add button opens the photo
     * dialog, and the grid accepts at most maxNum pictures.
     */
    private void initRecycle() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        imgRecycle.setLayoutManager(manager);
        int spacingInPixels = ScreenUtils.dip2px(getActivity(), 8);
        imgRecycle.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, false));
        taxAdapter = new GridImageAdapter(getActivity(), onAddPicClickListener);
        taxAdapter.setSelectMax(maxNum);
        imgRecycle.setAdapter(taxAdapter);


        // Tapping a picture previews the whole list from that position, long-press download turned
        // off.
        taxAdapter.setOnItemClickListener((position, v) -> {
            List<LocalMedia> selectList = taxAdapter.getData();

            if (selectList.size() > 0) {

                int mediaType = PictureMimeType.getMimeType(selectList.get(position).getMimeType());

                PictureSelector.create(this).themeStyle(R.style.picture_default_style).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).isNotPreviewDownload(true)// 预览图片长按是否可以下载
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .openExternalPreview(position, selectList);
            }

        });
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            showPhotoDialog();
        }
    };

    private PhotoSelectDialog photoSelectDialog;

    /**
     * The dialog is created once and reused. Its listener is attached on first creation and keeps
     * working for later shows.
     */
    private void showPhotoDialog() {
        if (photoSelectDialog == null) {
            photoSelectDialog = new PhotoSelectDialog(getActivity(), false);
            photoSelectDialog.show();
            photoSelectDialog.setDialogListener(new PhotoSelectDialog.DialogListener() {
                @Override
                public void click(int type) {

                    switch (type) {
                        case 1: {
                            // Camera capture. The limit is the remaining slots, e.g. 10 - 4
                            // existing = 6. Results are compressed at quality 80, and only their
                            // compress path is uploaded later.
                            PictureSelector.create(AddCompanyBaseInfoFragment.this).openCamera(PictureMimeType.ofImage()).loadImageEngine(GlideEngine.createGlideEngine()).maxSelectNum(maxNum - detailsData.size()).minSelectNum(1).compress(true).compressQuality(80).synOrAsy(true).forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    // Adding to detailsData gives each new item a compress path,
                                    // which marks it for upload on the next save.
                                    detailsData.addAll(result);
                                    taxAdapter.setList(detailsData);
                                    taxAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            break;
                        }
                        case 2: {
                            // Gallery pick with the same remaining-slot limit, compression and
                            // handling as the camera case.
                            PictureSelector.create(AddCompanyBaseInfoFragment.this).openGallery(PictureMimeType.ofImage()).loadImageEngine(GlideEngine.createGlideEngine()).maxSelectNum(maxNum - detailsData.size()).minSelectNum(1).compress(true).compressQuality(80).synOrAsy(true).forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    detailsData.addAll(result);
                                    taxAdapter.setList(detailsData);
                                    taxAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            break;
                        }

                    }
                }
            });
        } else {
            photoSelectDialog.show();
        }

    }

    /**
     * Picture ids handed to taxBankInfo. The list is cleared and rebuilt on each save path, so it
     * never carries ids from an earlier attempt.
     */
    private List<Integer> ids = new ArrayList<>();

    /**
     * Shows loading, then builds one multipart part per picture that has a compress path. With
     * none, it saves directly with the existing picture ids; otherwise it uploads first.
     */
    private void  uploadDetailsImg() {
        showLoading();
        List<MultipartBody.Part> imgPaths = new ArrayList<>();
        for (int i = 0; i < detailsData.size(); i++) {
            if (!TextUtils.isEmpty(detailsData.get(i).getCompressPath())) {
                File file = new File(detailsData.get(i).getCompressPath());
                // Each file is sent under the form field "files" with its own file name.
                RequestBody imgRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                imgPaths.add(MultipartBody.Part.createFormData("files", file.getName(), imgRequestBody));
            }
        }
        // No new pictures: only server pictures remain, and their ids alone become the picture
        // list.
        if (imgPaths.size() == 0) {

            ids.clear();
            for (int i = 0; i < detailsData.size(); i++) {
                LocalMedia localMedia = detailsData.get(i);
                if (TextUtils.isEmpty(localMedia.getCompressPath())) {
                    // LocalMedia ids are longs and are narrowed to int for the request.
                    ids.add((int) localMedia.getId());
                }
            }
            taxBankInfo.setPictureIds(ids);

            // Loading is already visible from the start of this method, so the save does not show
            // another one.
            saveAllCompanyInfo(false);
        } else {
            uploadImgs(imgPaths);
        }


    }

    /**
     * Uploads the new files, then puts the returned ids first and the ids of pictures already on
     * the server after them. Example: existing ids 7 and 9 plus one new photo returning 12 gives
     * [12, 7, 9].
     */
    private void uploadImgs(List<MultipartBody.Part> imgPaths) {
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).uploadImages(imgPaths).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<List<Banner>>(getActivity(), false) {
            @Override
            protected void onSuccess(List<Banner> bean) {
                ids.clear();
                for (int i = 0; i < bean.size(); i++) {
                    ids.add(bean.get(i).getId());
                }
                for (int i = 0; i < detailsData.size(); i++) {
                    LocalMedia localMedia = detailsData.get(i);
                    if (TextUtils.isEmpty(localMedia.getCompressPath())) {
                        ids.add((int) localMedia.getId());
                    }
                }
                taxBankInfo.setPictureIds(ids);

                // After an upload the save shows its own loading, and its end paths close it
                // again.
                saveAllCompanyInfo(true);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();

            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A second tap in quick succession is ignored, so a picker is not opened twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        Bundle bundle;
        switch (v.getId()) {

            // Each dictionary picker is told its title and a dictionary key, and the request code
            // chosen here routes the result in onActivityResult.
            case R.id.tv_citizenship:
                //国籍
                bundle = new Bundle();
                bundle.putString("title", "选择国籍");
                bundle.putString("key", "country_classify_list");
                startActivityForResult(DictSelectActivity.class, bundle, request_country);
                break;
            case R.id.tv_industry:
                //行业
                bundle = new Bundle();
                bundle.putString("title", "选择行业");
                bundle.putString("key", "industry_classify_list");
                startActivityForResult(SelectIndustryActivity.class, bundle, request_industry);
                break;
            case R.id.tv_consumerProject:
                //消费类目
                bundle = new Bundle();
                bundle.putString("title", "选择消费类目");
                bundle.putString("key", "consumer_classify_list");
                startActivityForResult(SelectIndustryActivity.class, bundle, request_consumer);
                break;
            case R.id.tv_region:
                //区域
                startActivityForResult(AreaSelectActivity.class, request_area);
                break;
            case R.id.tv_companyName:
                //公司名字
                startActivityForResult(CompanySelectActivity.class, request_selectcompany);
                break;
            case R.id.tv_attribute:
                bundle = new Bundle();
                bundle.putString("title", "选择单位属性");
                bundle.putString("key", "company_attribute_classify_list");
                startActivityForResult(DictSelectActivity.class, bundle, request_companyAttribute);
                break;
            case R.id.tv_addBank:
                //添加开户行
                editPosition = -1;
                bundle = new Bundle();
                // The company id and name go along only once the company exists on the server.
                if (companyInfo.getId() != null) {
                    bundle.putInt("companyId", companyInfo.getId());
                    bundle.putString("companyName", companyInfo.getCompanyName());
                }
                startActivityForResult(AddBankActivity.class, bundle, REQUEST_ADDBANK);
                break;
            case R.id.tv_consumerMoney:
                //添加金额 预测
                bundle = new Bundle();
                bundle.putString("title", "消费金额预测");
                bundle.putString("key", "CUSTOMER_CONSUME_FEE");
                startActivityForResult(DictSelectActivity.class, bundle, request_consumerMoney);
                break;
            case R.id.tv_dept:
                //添加部门
                bundle = new Bundle();
                // companyInfo.getId() is unboxed to an int, so the company must already have an
                // id. bindView shows this row only in that case.
                bundle.putInt("id", companyInfo.getId());
                startActivityForResult(OrganizationSelectActivity.class, bundle, request_dept);
                break;
            // Toggles the extra section and swaps the label and arrow icon to match.
            case R.id.tv_checkMore:
                if (ll_hideView.getVisibility() == View.VISIBLE) {
                    ll_hideView.setVisibility(View.GONE);
                    tv_checkMore.setText("查看更多");
                    GlideUtils.loadDrawImg(R.mipmap.icon_my_client_down_nor, iv_checkArrow);
                } else {
                    ll_hideView.setVisibility(View.VISIBLE);
                    tv_checkMore.setText("收起");
                    GlideUtils.loadDrawImg(R.mipmap.icon_my_client_up_nor, iv_checkArrow);
                }
                break;
            case R.id.iv_address:
                startActivityForResult(AddressMapActivity.class, request_address);
                break;
                // The current bank rows are posted as a sticky event before the list screen
                // starts, so that screen can pick them up after it opens.
                case R.id.et_taxBankName:
                    BankListEvent bankListEvent = new BankListEvent(bankAdapter.getData());
                    EventBus.getDefault().postSticky(bankListEvent);
                    // Request code 201 is matched by the last branch of onActivityResult.
                    startActivityForResult(new Intent(getActivity(), BankListActivity.class), 201);
                    break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled. Each branch casts the extras it expects, so a result
     * without them throws instead of being skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ADDBANK) {
                //添加银行
                BankInfo bankInfo = (BankInfo) data.getExtras().getSerializable("bean");

                // With editPosition at -1 the bank is appended; otherwise it replaces the row that
                // was tapped.
                if (editPosition == -1) {
                    bankAdapter.addData(bankInfo);
                    // Banks are queued for the next full save only while the company has no id.
                    // Otherwise they only appear in the list.
                    if (companyInfo.getId() == null) {
                        saveBank.add(bankInfo);
                    }
                } else {
                    // The backing list is replaced in place, so only that row needs a redraw.
                    bankAdapter.getData().set(editPosition, bankInfo);
                    if (companyInfo.getId() == null) {
                        saveBank.set(editPosition, bankInfo);
                    }
                    bankAdapter.notifyItemChanged(editPosition);
                }

                // editPosition is also reset when 添加开户行 is tapped, so a cancelled edit does
                // not turn the next addition into a replacement.
                editPosition = -1;
            } else if (requestCode == request_country) {

                //国籍
                CommonData commonData = (CommonData) data.getExtras().getSerializable("bean");
                // Nationality and unit attribute store the item's name, while consumer money
                // further down stores its value.
                tv_citizenship.setText(commonData.getName());
                companyInfo.setCitizenship(commonData.getName());
            } else if (requestCode == request_industry) {
                //行业
                String resultStr = data.getExtras().getString("resultStr");
                String ids = data.getExtras().getString("ids");

                // Only the display text is kept, both on screen and in companyInfo.
                tv_industry.setText(resultStr);
                companyInfo.setIndustry(resultStr);
            } else if (requestCode == request_consumer) {
                //消费列别
                String resultStr = data.getExtras().getString("resultStr");
                tv_consumerProject.setText(resultStr);
                companyInfo.setConsumerProject(resultStr);
            } else if (requestCode == request_area) {
                //区域
                String region = data.getExtras().getString("region");
                String city = data.getExtras().getString("city");
                String province = data.getExtras().getString("province");
                companyInfo.setCity(city);
                companyInfo.setProvince(province);
                tv_region.setText(region);
            } else if (requestCode == request_companyAttribute) {
                //单位属性
                CommonData commonData = (CommonData) data.getExtras().getSerializable("bean");
                tv_attribute.setText(commonData.getName());
                companyInfo.setAttribute(commonData.getName());
            } else if (requestCode == request_consumerMoney) {
                //金额
                CommonData commonData = (CommonData) data.getExtras().getSerializable("bean");
                tv_consumerMoney.setText(commonData.getValue());
                companyInfo.setConsumerMoney(commonData.getValue());
            } else if (requestCode == request_selectcompany) {
                //公司
                String name = data.getExtras().getString("companyName");
                tv_companyName.setText(name);
                companyInfo.setCompanyKey(data.getExtras().getString("companyKey"));
                CompanySelectEntity companySelectEntity = (CompanySelectEntity) data.getExtras().getSerializable("bean");
                if (companySelectEntity != null) {
                    tv_region.setText(companySelectEntity.getRegion());
                    et_address.setText(companySelectEntity.getAddress());
                    et_registerFund.setText(companySelectEntity.getRegisterFund());
                    et_legalPerson.setText(companySelectEntity.getLegalPerson());
                } else {
                    tv_region.setText("");
                    et_address.setText("");
                    et_registerFund.setText("");
                    et_legalPerson.setText("");
                }
            } else if (requestCode == request_address) {
                //地址
                Bundle bundle = data.getExtras();
                // Coordinates are turned into strings by concatenation, e.g. 31.2 becomes "31.2".
                // A missing extra reads as 0.0 and becomes "0.0".
                et_address.setText(bundle.getString("addressName"));
                companyInfo.setLatitude(bundle.getDouble("latitude") + "");
                companyInfo.setLongitude(bundle.getDouble("longitude") + "");
            } else if (requestCode == request_dept) {
                //选择部门
                TreeItem treeItem = (TreeItem) data.getExtras().getSerializable("bean");
                tv_dept.setText(treeItem.title);

                // A node with no parent name is treated as its own parent. Example: choosing
                // top-level node 5 "Sales" sets parent id 5 and parent name "Sales" as well as
                // dept id 5.
                if (TextUtils.isEmpty(treeItem.parentName)) {
                    tv_superDept.setText(treeItem.title);
                    companyInfo.setParentDeptId(treeItem.id);
                    companyInfo.setParentDeptName(treeItem.title);
                } else {
                    tv_superDept.setText(treeItem.parentName);
                    companyInfo.setParentDeptId(treeItem.parentId);
                    companyInfo.setParentDeptName(treeItem.parentName);
                }
                companyInfo.setDeptId(treeItem.id);
                companyInfo.setDeptName(treeItem.title);
            }else if(requestCode==201){
                // Only the displayed bank name changes here; saveData copies it into taxBankInfo
                // as accountBank.
                BankInfo bankInfo = (BankInfo) data.getSerializableExtra("data");
                tv_taxBankName.setText(bankInfo.getAccountBank());
            }


        }
    }


}
