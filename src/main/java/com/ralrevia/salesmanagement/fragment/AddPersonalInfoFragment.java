/*
 * Collects a customer's personal details, family members and department into a PersonInfo and
 * saves it through ApiService.saveMember. Widgets are filled in four ways: by typing, by a
 * business-card OCR scan that runs at start when addType is 0, by picker activities whose results
 * arrive in onActivityResult, and by bindView when the activity-scoped DataModel publishes a
 * PersonalAllInfo. Saving has no button of its own here. It runs when the shared operation
 * LiveData emits "3": saveInfo validates, copies the view text into personInfo and calls
 * savePersonInfo. Family rows live in FamilyAdapter and, until personInfo has a server id, are
 * mirrored into savefamily so they go out with the first save.
 */
package com.ralrevia.salesmanagement.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.AddFamilyInfoActivity;
import com.ralrevia.salesmanagement.activity.AddressMapActivity;
import com.ralrevia.salesmanagement.activity.AreaSelectActivity;
import com.ralrevia.salesmanagement.activity.ContactListActivity;
import com.ralrevia.salesmanagement.activity.DictSelectActivity;
import com.ralrevia.salesmanagement.activity.HobbyActivity;
import com.ralrevia.salesmanagement.activity.OrganizationSelectActivity;
import com.ralrevia.salesmanagement.activity.SelectIndustryActivity;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.FamilyAdapter;
import com.ralrevia.salesmanagement.entity.BusinessBean;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.FamilyInfo;
import com.ralrevia.salesmanagement.entity.PersonInfo;
import com.ralrevia.salesmanagement.entity.PersonalAllInfo;
import com.ralrevia.salesmanagement.entity.TreeItem;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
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
import com.ralrevia.salesmanagement.utils.TextSetUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.Util;
import com.ralrevia.salesmanagement.utils.view.MustNeedTextView;
import com.google.gson.Gson;
import com.tencent.ocr.sdk.common.ISDKKitResultListener;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles its own clicks and the EasyPermissions callbacks for the contacts permission. Each
 * selector opens an activity with a request code that onActivityResult maps back to a field.
 */
public class AddPersonalInfoFragment extends BaseMvpFragment implements View.OnClickListener , EasyPermissions.PermissionCallbacks {
    /**
     * Department and parent department labels. They are shown only when a companyId was passed,
     * and saveInfo requires tv_dept to be non-empty in that case.
     */
    private TextView tv_dept,tv_superDept;
    /**
     * The "type" argument. Value 2 hides the other-related-party section in initView.
     */
    private int type;
    /**
     * Chosen in the area picker, or taken from a bound PersonInfo. They are kept apart from
     * personInfo until saveInfo copies them in.
     */
    private String city,province;

    private LinearLayout ll_otherView;
    private EditText et_age, et_height, et_qq, et_weibo, et_wechat, et_Facebook, et_socialRelationship, et_twitter,
            et_carNumber, et_address, et_employeeName, et_cardId,et_telephone;
    private TextView et_position, tv_hobby, tv_birthday, tv_citizenship, tv_wealth, tv_consumerMoney, tv_consumerProject,
            tv_nation, tv_religion, tv_politicalStatus, tv_region, tv_industry, tv_personality;
    private MustNeedTextView tv_phonePer;
    private TextView tv_phoneNor;
    private RadioGroup rg_marriageType, rg_cardType, rg_bodyType, rg_level;
    private SwipeRecyclerView recyclerView;
    private FamilyAdapter familyAdapter;
    private TextView tv_checkMore;
    private ImageView iv_checkArrow, maillist;
    private LinearLayout ll_hideView,ll_dept;
    private DataModel dataModel;
    /**
     * Last PersonalAllInfo received from the shared DataModel. It is only assigned here.
     */
    private PersonalAllInfo allInfo;

    /**
     * The record being edited and sent to the server. It starts as a blank instance and is
     * replaced by the server DTO when PersonalAllInfo arrives. Radio listeners and picker results
     * write into it directly, and saveInfo overwrites most text fields from the views just before
     * saving.
     */
    private PersonInfo personInfo = new PersonInfo();
    /**
     * Backing list handed to FamilyAdapter at construction. Later changes go through the adapter's
     * own data methods.
     */
    private List<FamilyInfo> familyInfos = new ArrayList<>();
    /**
     * This holds family members added or edited while personInfo has no id yet. saveInfo sends
     * them with the person. Entries are set by adapter position.
     */
    private List<FamilyInfo> savefamily = new ArrayList<>();
    private String custName, strType;
    /**
     * The "id" argument, with -1 meaning no company. Any other value shows the department row,
     * makes the department required instead of the phone, and is copied into personInfo on save.
     */
    private int companyId = -1;
    /**
     * Adapter position of the family row being edited, or -1 when AddFamilyInfoActivity was opened
     * to add a new member. onActivityResult reads it to choose between replacing a row and
     * appending one, then resets it to -1.
     */
    private int editPosition = -1;
    private ImageView iv_address;


    /**
     * Request codes for startActivityForResult. Each picker uses its own value so onActivityResult
     * can tell the results apart. The values run from 101 to 115, and the READ_CONTACTS permission
     * request uses the separate code 1.
     */
    private static int request_addfamily = 101;
    private static int request_nation = 102;
    private static int request_religion = 103;
    private static int request_politicalstatus = 104;
    private static int request_country = 105;
    private static int request_industry = 106;
    private static int request_hobby = 107;
    private static final int request_dept = 108;
    private static int request_consumer = 109;
    private static int request_area = 110;
    private static int request_address = 111;
    private static int request_personality = 112;
    private static int request_wealth = 113;
    private static int request_consumerMoney = 114;
    private static int request_contacts = 115;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addpersonalinfo, container,false);
        // getArguments() must be non-null here, because the four reads below and the addType read
        // in initView dereference it without a check. A missing "id" defaults to -1, which means
        // no company.
        type = getArguments().getInt("type");
        companyId = getArguments().getInt("id", -1);
        custName = getArguments().getString("name");
        strType = getArguments().getString("strType");
        // initView must run before the observers are registered, because the PersonalAllInfo
        // observer calls bindView and familyAdapter. Both of those need the views and the adapter
        // that initView creates.
        initView(view);
        // The model is scoped to the hosting activity, so sibling fragments share the same
        // LiveData. Both observers are bound to this fragment's view lifecycle, so they are removed
        // when the view is destroyed.
        dataModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
        dataModel.getOperationModel().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Only the value "3" starts a save. Other operation values posted by the sibling
                // screens are ignored by this fragment.
                if (TextUtils.equals(s, "3")) {
                    saveInfo();
                }
            }
        });

        dataModel.getPersonalAllInfoMutableLiveData().observe(getViewLifecycleOwner(), new Observer<PersonalAllInfo>() {
            @Override
            public void onChanged(PersonalAllInfo allInfo) {
                if (allInfo != null) {
                    AddPersonalInfoFragment.this.allInfo = allInfo;
                    // From here on, personInfo is the server object. A later save therefore sends
                    // its existing id together with the edited fields.
                    personInfo = allInfo.getAppUserRespDto();
                    bindView(personInfo);
                    if (allInfo.getFamilyMemberRespDtoList() != null) {
                        // replaceData swaps the adapter's list for the server family list. Rows
                        // already on the server have ids, so deleting them calls the API rather
                        // than touching savefamily.
                        familyAdapter.replaceData(allInfo.getFamilyMemberRespDtoList());
                    }
                }
            }
        });
        return view;
    }

    /**
     * Looks up every view, wires the radio groups and the family list, and sets the defaults
     * personInfo starts with. It runs once per view creation.
     */
    private void initView(View view) {
        ll_otherView = view.findViewById(R.id.ll_otherView);
        if (type == 2 || !TextUtils.isEmpty(custName)) {
            //type 为 2 或带入了客户姓名时，隐藏其他关联方信息
            ll_otherView.setVisibility(View.GONE);
        }

        //个人信息部分
        ll_dept = view.findViewById(R.id.ll_dept);
        et_position = view.findViewById(R.id.et_position);

        et_employeeName = view.findViewById(R.id.et_employeeName);
        et_telephone = view.findViewById(R.id.et_telephone);
        et_address = view.findViewById(R.id.et_address);
        tv_consumerMoney = view.findViewById(R.id.tv_consumerMoney);
        et_age = view.findViewById(R.id.et_age);
        et_height = view.findViewById(R.id.et_height);
        et_carNumber = view.findViewById(R.id.et_carNumber);
        et_cardId = view.findViewById(R.id.et_cardId);
        tv_hobby = view.findViewById(R.id.tv_hobby);
        tv_wealth = view.findViewById(R.id.tv_wealth);
        maillist = view.findViewById(R.id.maillist);
        tv_personality = view.findViewById(R.id.tv_personality);

        tv_phoneNor = view.findViewById(R.id.tv_phoneNor);
        tv_phonePer = view.findViewById(R.id.tv_phonePer);
        et_socialRelationship = view.findViewById(R.id.et_socialRelationship);
        et_wechat = view.findViewById(R.id.et_wechat);
        et_qq = view.findViewById(R.id.et_qq);
        et_weibo = view.findViewById(R.id.et_weibo);
        et_Facebook = view.findViewById(R.id.et_Facebook);
        et_twitter = view.findViewById(R.id.et_twitter);
        tv_industry = view.findViewById(R.id.tv_industry);
        tv_citizenship = view.findViewById(R.id.tv_citizenship);
        tv_region = view.findViewById(R.id.tv_region);
        tv_consumerProject = view.findViewById(R.id.tv_consumerProject);
        tv_birthday = view.findViewById(R.id.tv_birthday);
        tv_nation = view.findViewById(R.id.tv_nation);
        tv_religion = view.findViewById(R.id.tv_religion);
        tv_politicalStatus = view.findViewById(R.id.tv_politicalStatus);

        rg_marriageType = view.findViewById(R.id.rg_marriageType);
        rg_cardType = view.findViewById(R.id.rg_cardType);
        rg_bodyType = view.findViewById(R.id.rg_bodyType);
        rg_level = view.findViewById(R.id.rg_level);

        recyclerView = view.findViewById(R.id.recycleView);
        tv_checkMore = view.findViewById(R.id.tv_checkMore);
        iv_checkArrow = view.findViewById(R.id.iv_checkArrow);
        ll_hideView = view.findViewById(R.id.ll_hideView);

        tv_dept = view.findViewById(R.id.tv_dept);
        tv_superDept = view.findViewById(R.id.tv_superDept);
        iv_address = view.findViewById(R.id.iv_address);
        iv_address.setOnClickListener(this);

        // An addType of 0 opens the business-card scanner immediately, so its results prefill the
        // name, position, phone, WeChat, QQ and address fields.
        if (getArguments().getInt("addType") == 0) {
            startOcr();
        }

        // The listener writes 1 for the first radio button and 0 for the second. bindView maps
        // only 1 back to the first button, so any other stored value, including null, shows as the
        // second.
        rg_marriageType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_marriageType1:
                        personInfo.setMarriageType(1);
                        break;
                    case R.id.rb_marriageType2:
                        personInfo.setMarriageType(0);
                        break;
                }
            }
        });

        // Maps the three radio buttons to body type codes 1, 2 and 3. When bindView finds none of
        // these codes, no button is checked.
        rg_bodyType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rg_bodyType1:
                        personInfo.setBodyType(1);
                        break;
                    case R.id.rg_bodyType2:
                        personInfo.setBodyType(2);
                        break;
                    case R.id.rg_bodyType3:
                        personInfo.setBodyType(3);
                        break;
                }
            }
        });

        // The level is stored as the string "1", "2" or "3". It defaults to "1" further down,
        // matching a first button that is checked in the layout.
        rg_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.tv_levelType1:
                        personInfo.setLevel("1");
                        break;
                    case R.id.tv_levelType2:
                        personInfo.setLevel("2");
                        break;
                    case R.id.tv_levelType3:
                        personInfo.setLevel("3");
                        break;
                }
            }
        });

        // The default card type is 1, set before the listener exists so a new record has a value
        // even if the user never touches the group.
        personInfo.setCardType(1);
        rg_cardType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_cardType1:
                        personInfo.setCardType(1);
                        break;
                    case R.id.rb_cardType2:
                        personInfo.setCardType(2);
                        break;
                }
            }
        });

        view.findViewById(R.id.tv_add).setOnClickListener(this);

        tv_checkMore.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Each family row gets one right-side swipe action: a red delete button 72 dp wide, at
        // full row height.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                        .setBackgroundColor(getResources().getColor(R.color.text_red))
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setTextSize(15)
                        .setWidth(DensityUtil.dip2px(getContext(), 72))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }
        };
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        OnItemMenuClickListener itemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();
                // The row is read before it is removed from the adapter. A row with a server id is
                // deleted through the API. A row without one is dropped from savefamily as well.
                FamilyInfo familyInfo = familyAdapter.getData().get(position);
                familyAdapter.remove(position);
                // Members that already have a server id are deleted at once with their own
                // request, independent of whether the customer is saved later.
                if (familyInfo.getId() != null) {
                    deleteFamilyMember(familyInfo.getId());
                } else {
                    savefamily.remove(familyInfo);
                }
                int direction = menuBridge.getDirection();
                int adapterPosition = menuBridge.getPosition();
            }
        };
        recyclerView.setOnItemMenuClickListener(itemMenuClickListener);
        // The adapter is created after the swipe menu creator and item menu listener have been
        // set, and only then attached to the SwipeRecyclerView.
        familyAdapter = new FamilyAdapter(familyInfos);
        recyclerView.setAdapter(familyAdapter);
        familyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Remembering the position lets onActivityResult put the edited member back in the
                // same row. For example, tapping the third row sets editPosition to 2, and the
                // returned bean replaces index 2.
                editPosition = position;
                FamilyInfo data = familyAdapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", data);
                // The person id goes along only after the customer exists on the server. Without
                // it, AddFamilyInfoActivity gets just the member bean.
                if (personInfo != null && personInfo.getId() != null) {
                    bundle.putInt("id", personInfo.getId());
                }
                startActivityForResult(AddFamilyInfoActivity.class, bundle, request_addfamily);
            }
        });
        // Without a company, the phone is mandatory: the MustNeedTextView label replaces the plain
        // one, matching the phone check in saveInfo.
        if (companyId != -1) {
            ll_dept.setVisibility(View.VISIBLE);
        } else {
            tv_phonePer.setVisibility(View.VISIBLE);
            tv_phoneNor.setVisibility(View.GONE);
        }
        personInfo.setLevel("1");


        tv_nation.setOnClickListener(this);
        tv_politicalStatus.setOnClickListener(this);
        tv_religion.setOnClickListener(this);
        tv_consumerMoney.setOnClickListener(this);
        tv_citizenship.setOnClickListener(this);
        tv_industry.setOnClickListener(this);
        tv_hobby.setOnClickListener(this);
        tv_dept.setOnClickListener(this);
        maillist.setOnClickListener(this);
        tv_consumerProject.setOnClickListener(this);
        tv_region.setOnClickListener(this);
        tv_birthday.setOnClickListener(this);
        tv_personality.setOnClickListener(this);
        tv_wealth.setOnClickListener(this);
        // When a customer name was passed in, it is fixed: the field is filled, disabled and
        // written into personInfo. The status is set to 0 unless strType is "activity".
        if (!TextUtils.isEmpty(custName)) {
            et_employeeName.setText(custName);
            et_employeeName.setEnabled(false);
            personInfo.setEmployeeName(custName);
            if (!TextUtils.equals(strType, "activity")) {
                personInfo.setStatus(0);
            }
        }
    }

    /**
     * Copies a server PersonInfo into the widgets. RadioGroup.check triggers the listeners above,
     * so the marriage, card and body codes are written straight back into personInfo. Province and
     * city are kept in fields so that saveInfo returns them unchanged unless the area picker
     * changes them.
     */
    private void bindView(PersonInfo personInfo) {

        et_employeeName.setText(personInfo.getEmployeeName());
        et_telephone.setText(personInfo.getTelephone());
        et_position.setText(personInfo.getPosition());
        tv_industry.setText(personInfo.getIndustry());
        tv_citizenship.setText(personInfo.getCitizenship());
        tv_region.setText(personInfo.getRegion());
        et_address.setText(personInfo.getAddress());
        tv_consumerProject.setText(personInfo.getConsumerProject());
        tv_consumerMoney.setText(personInfo.getConsumerMoney());
        et_age.setText(personInfo.getAge() + "");
        et_height.setText(personInfo.getHeight());
        tv_birthday.setText(personInfo.getBirthday());
        if (personInfo.getBodyType() != null && personInfo.getBodyType() == 1) {
            rg_bodyType.check(R.id.rg_bodyType1);
        } else if (personInfo.getBodyType() != null && personInfo.getBodyType() == 2) {
            rg_bodyType.check(R.id.rg_bodyType2);
        } else if (personInfo.getBodyType() != null && personInfo.getBodyType() == 3) {
            rg_bodyType.check(R.id.rg_bodyType3);
        }
        et_carNumber.setText(personInfo.getCarNumber());

        if (personInfo.getCardType() != null && personInfo.getCardType() == 2) {
            rg_cardType.check(R.id.rb_cardType2);
        } else {
            rg_cardType.check(R.id.rb_cardType1);
        }

        if (personInfo.getMarriageType() != null && personInfo.getMarriageType() == 1) {
            rg_marriageType.check(R.id.rb_marriageType1);
        } else {
            rg_marriageType.check(R.id.rb_marriageType2);
        }
        tv_dept.setText(personInfo.getDeptName());
        tv_superDept.setText(personInfo.getParentDeptName());
        et_cardId.setText(personInfo.getCardId());
        tv_nation.setText(personInfo.getNation());
        tv_politicalStatus.setText(personInfo.getPoliticalStatus());
        tv_religion.setText(personInfo.getReligion());
        tv_hobby.setText(personInfo.getHobby());
        tv_wealth.setText(personInfo.getWealth());
        tv_personality.setText(personInfo.getPersonality());
        et_socialRelationship.setText(personInfo.getSocialRelationship());
        et_wechat.setText(personInfo.getWechat());
        et_qq.setText(personInfo.getQq());
        et_weibo.setText(personInfo.getWebo());
        et_Facebook.setText(personInfo.getFacebook());
        et_twitter.setText(personInfo.getTwitter());
        city = personInfo.getCity();
        province = personInfo.getProvince();
    }

    /**
     * Runs only from the shared operation LiveData. It stops with a toast at the first failing
     * check: name always, telephone when there is no company, department when there is one. After
     * that it copies the widget text into personInfo and sends it.
     */
    private void saveInfo() {
        if (TextUtils.isEmpty(et_employeeName.getText())) {
            ToastUtils.showShort("请输入客户姓名");
            return;
        }
        if (companyId == -1 && TextUtils.isEmpty(et_telephone.getText())){
            ToastUtils.showShort("联系电话不能为空");
            return;
        }
        if (companyId != -1 && TextUtils.isEmpty(tv_dept.getText())){
            ToastUtils.showShort("请选择部门");
            return;
        }
        // The values below overwrite whatever the pickers put into personInfo, so the text shown
        // on screen is what gets sent. Religion, the id fields, coordinates and department ids are
        // not re-read here and keep the values the pickers set.
        personInfo.setEmployeeName(TextSetUtils.getStrText(et_employeeName));
        personInfo.setAddress(TextSetUtils.getStrText(et_address));
        personInfo.setTelephone(TextSetUtils.getStrText(et_telephone));
        personInfo.setBirthday(TextSetUtils.getStrText(tv_birthday));
        personInfo.setCardId(TextSetUtils.getStrText(et_cardId));
        personInfo.setCarNumber(TextSetUtils.getStrText(et_carNumber));
        personInfo.setCitizenship(TextSetUtils.getStrText(tv_citizenship));
        personInfo.setConsumerMoney(TextSetUtils.getStrText(tv_consumerMoney));
        personInfo.setConsumerProject(TextSetUtils.getStrText(tv_consumerProject));
        personInfo.setFacebook(TextSetUtils.getStrText(et_Facebook));
        personInfo.setHeight(TextSetUtils.getStrText(et_height));
        personInfo.setHobby(TextSetUtils.getStrText(tv_hobby));
        personInfo.setPersonality(TextSetUtils.getStrText(tv_personality));
        // The age comes from getIntText rather than getStrText, so personInfo stores it as a
        // number.
        personInfo.setAge(TextSetUtils.getIntText(et_age));
        personInfo.setIndustry(TextSetUtils.getStrText(tv_industry));
        personInfo.setNation(TextSetUtils.getStrText(tv_nation));
        personInfo.setPosition(TextSetUtils.getStrText(et_position));
        personInfo.setQq(TextSetUtils.getStrText(et_qq));
        personInfo.setRegion(TextSetUtils.getStrText(tv_region));
        personInfo.setTwitter(TextSetUtils.getStrText(et_twitter));
        personInfo.setWebo(TextSetUtils.getStrText(et_weibo));
        personInfo.setWealth(TextSetUtils.getStrText(tv_wealth));
        personInfo.setWechat(TextSetUtils.getStrText(et_wechat));
        personInfo.setSocialRelationship(TextSetUtils.getStrText(et_socialRelationship));
        personInfo.setPoliticalStatus(TextSetUtils.getStrText(tv_politicalStatus));
        personInfo.setCity(city);
        personInfo.setProvince(province);

        if (companyId != -1) {
            personInfo.setCompanyId(companyId);
        }
        // Unsaved family members go with the person only if there are any. After a successful save
        // the list is cleared, so they are not sent twice.
        if (savefamily.size() > 0) {
            personInfo.setFamilyMembers(savefamily);
        }
        savePersonInfo();

    }

    /**
     * 名片扫描
     */
    public void startOcr() {
        // 1.接入OCR识别
        /*
         * 识别成功后的结果回调
         * resultJson  识别结果 json
         * msg         扩展信息
         */
        OcrSDKKit.getInstance().startProcessOcr(getActivity(), OcrType.BusinessCardOCR, null, new ISDKKitResultListener() {
            @Override
            public void onProcessSucceed(String resultJson, String msg, String voucherJson) {
                // The OCR result JSON is mapped onto BusinessBean, and its BusinessCardInfos list
                // holds name and value pairs, one per recognised card field.
                Log.d("zh", resultJson);
                BusinessBean businessBean = new Gson().fromJson(resultJson, BusinessBean.class);
                for (int i = 0; i < businessBean.getBusinessCardInfos().size(); i++) {
                    String title = businessBean.getBusinessCardInfos().get(i).getName();
                    String content = businessBean.getBusinessCardInfos().get(i).getValue();
                    Log.d("zh", title + "----" + content);
                    // The first three labels must match exactly, and the later ones only need to
                    // be contained in the title. Each branch ends with continue, so a pair fills
                    // at most one field.
                    if ("姓名".equals(title)) {
                        et_employeeName.setText(content);
                        continue;
                    }
                    if ("职位".equals(title) || "职务".equals(title)) {
                        et_position.setText(content);
                        continue;
                    }
                    if ("手机".equals(title)) {
                        // Util.checkPhoneNum may throw on content it cannot handle. In that case
                        // the raw recognised text is used instead, so the phone field is never
                        // left unfilled by a failure.
                        try {
                            String phone = Util.checkPhoneNum(content);
                            et_telephone.setText(phone);
                        } catch (Exception e) {
                            et_telephone.setText(content);
                            e.printStackTrace();
                        }

                        continue;
                    }
                    if (title.contains("微信")) {
                        et_wechat.setText(content);
                        continue;
                    }
                    if (title.contains("QQ")) {
                        et_qq.setText(content);
                        continue;
                    }
                    if (title.contains("地址")) {
                        et_address.setText(content);
                        continue;
                    }

                }

            }

            /**
             * @param errorCode           错误码
             * @param msg                 对错误码的描述
             * @param voucherJson         凭证信息
             */
            @Override
            public void onProcessFailed(String errorCode, String msg, String voucherJson) {
                // A failed scan only shows the SDK's message and logs the error code. The form
                // stays empty for manual entry.
                ToastUtils.showShort(msg);
                Log.d("zh", msg + "--" + errorCode);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped, so a picker cannot be opened twice. The keyboard is
        // hidden before any selector or dialog appears.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        hideSoftKeyboard();
        switch (view.getId()) {
            case R.id.maillist:
                requestPermission();
                break;
            case R.id.iv_address:
                startActivityForResult(AddressMapActivity.class, request_address);
                break;
            case R.id.tv_hobby:
                // The current hobby text goes to HobbyActivity, which receives the existing
                // selection along with the dictionary key.
                Bundle args = new Bundle();
                args.putString("title", "选择爱好");
                args.putInt("type", 1);
                args.putString("key", "hobby_classify_list");
                args.putString("hobby", tv_hobby.getText().toString());
                startActivityForResult(HobbyActivity.class, args, request_hobby);
                break;
            case R.id.tv_industry:
                Bundle bundle = new Bundle();
                bundle.putString("title", "选择行业");
                bundle.putString("key", "industry_classify_list");
                startActivityForResult(SelectIndustryActivity.class, bundle, request_industry);
                break;
            case R.id.tv_nation:
                Bundle nation = new Bundle();
                nation.putString("title", "选择民族");
                nation.putString("key", "nation_classify_list");
                startActivityForResult(DictSelectActivity.class, nation, request_nation);
                break;
            case R.id.tv_religion:
                Bundle religion = new Bundle();
                religion.putString("title", "选择宗教");
                religion.putString("key", "religion_classify_list");
                startActivityForResult(DictSelectActivity.class, religion, request_religion);
                break;
            case R.id.tv_citizenship:
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "选择国籍");
                bundle1.putString("key", "country_classify_list");
                startActivityForResult(DictSelectActivity.class, bundle1, request_country);
                break;
            case R.id.tv_politicalStatus:
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "选择政治面貌");
                bundle2.putString("key", "politicalstatus_classify_list");
                startActivityForResult(DictSelectActivity.class, bundle2, request_politicalstatus);
                break;
            case R.id.tv_add:
                // Resetting editPosition makes the returned member get appended instead of
                // replacing a row left over from an earlier edit.
                editPosition = -1;
                Bundle bundle3 = new Bundle();
                if (personInfo != null && personInfo.getId() != null) {
                    bundle3.putInt("id", personInfo.getId());
                }
                startActivityForResult(AddFamilyInfoActivity.class, bundle3, request_addfamily);
                break;
            case R.id.tv_checkMore:
                // Toggles the optional section. The label and the arrow icon change together so
                // the state they show matches the visibility.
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
            case R.id.tv_birthday:
                // The picker range runs from 120 years ago to now. The preselected date is today
                // moved back by the typed age when it is between 1 and 119: for example, age 30
                // opens the picker on today's month and day, 30 years earlier. Age text that is
                // not a number is ignored, and today is preselected.
                Calendar startDate = Calendar.getInstance();
                Calendar selectedDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                try {
                    if (!(TextUtils.isEmpty(et_age.getText()))) {
                        if (Integer.parseInt(et_age.getText().toString()) < 120 && Integer.parseInt(et_age.getText().toString()) > 0) {
                            selectedDate.add(Calendar.YEAR, -Integer.parseInt(et_age.getText().toString()));
                        }
                    }
                } catch (Exception e) {
                }

                startDate.add(Calendar.YEAR, -120);

                new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // 这里回调过来的v,就是show()方法里面所添加的 View 参数，如果show的时候没有添加参数，v则为null
                        tv_birthday.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        try {
                            // After a date is picked, the age is recomputed from it so the two
                            // fields agree. An age the helper cannot compute leaves the old value
                            // in place.
                            et_age.setText("" + DateUtils.getAge(date));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                        //只显示年月日
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)//滚轮文字大小
                        .setRangDate(startDate, endDate)
                        .setDate(selectedDate)
                        .setLineSpacingMultiplier(2f)//设置两横线之间的间隔倍数
                        .setCancelColor(0xFF999999)//取消按钮文字颜色
                        .build()
                        .show();
                break;
            case R.id.tv_consumerMoney:
                Bundle bundle4 = new Bundle();
                // The consumption amount and wealth pickers store CommonData.getValue(), while
                // nation, religion and the others store getName().
                bundle4.putString("title", "消费金额预测");
                bundle4.putString("key", "CUSTOMER_CONSUME_FEE");
                startActivityForResult(DictSelectActivity.class, bundle4, request_consumerMoney);
                break;
            case R.id.tv_consumerProject:
                Bundle bundle5 = new Bundle();
                bundle5.putString("title", "选择消费项目");
                bundle5.putString("key", "consumer_classify_list");
                // Passing type 1 is the same choice that hobby and personality use, and the result
                // comes back as a single resultStr.
                bundle5.putInt("type", 1);
                startActivityForResult(DictSelectActivity.class, bundle5, request_consumer);
                break;
            case R.id.tv_region:
                startActivityForResult(AreaSelectActivity.class, request_area);
                break;
            case R.id.tv_personality:
                Bundle bundle6 = new Bundle();
                bundle6.putString("title", "个性");
                bundle6.putInt("type", 1);
                bundle6.putString("key", "CUSTOMER_CHARACTER");
                startActivityForResult(DictSelectActivity.class, bundle6, request_personality);
                break;
            case R.id.tv_wealth:
                Bundle bundle7 = new Bundle();
                bundle7.putString("title", "财富");
                bundle7.putString("key", "CUSTOMER_WEALTH");
                startActivityForResult(DictSelectActivity.class, bundle7, request_wealth);
                break;
            case R.id.tv_dept:
                Bundle bundle8 = new Bundle();
                // The companyId is handed to OrganizationSelectActivity so it can show that
                // company's departments.
                bundle8.putInt("id", companyId);
                startActivityForResult(OrganizationSelectActivity.class, bundle8, request_dept);
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, and every branch below assumes a
        // non-null Intent that has extras.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == request_addfamily) {
                FamilyInfo familyInfo = (FamilyInfo) data.getExtras().getSerializable("bean");
                // When editing, the row is replaced in place and the whole list is refreshed. The
                // savefamily mirror is updated only while the customer has no server id, since it
                // is sent only with that first save.
                if (editPosition != -1) {
                    familyAdapter.getData().set(editPosition, familyInfo);
                    familyAdapter.notifyDataSetChanged();
                    if (personInfo.getId() == null) {
                        savefamily.set(editPosition, familyInfo);
                    }
                } else {
                    familyAdapter.addData(familyInfo);
                    if (personInfo.getId() == null) {
                        savefamily.add(familyInfo);
                    }
                }
                editPosition = -1;
            } else if (requestCode == request_country) {
                // The citizenship picker is the only dictionary picker here that stores an id as
                // well as the name.
                CommonData country = (CommonData) data.getExtras().getSerializable("bean");
                tv_citizenship.setText(country.getName());
                personInfo.setCitizenship(country.getName());
                personInfo.setCitizenshipId(country.getId());
            } else if (requestCode == request_nation) {
                CommonData nation = (CommonData) data.getExtras().getSerializable("bean");
                tv_nation.setText(nation.getName());
                personInfo.setNation(nation.getName());
            } else if (requestCode == request_religion) {
                CommonData religion = (CommonData) data.getExtras().getSerializable("bean");
                tv_religion.setText(religion.getName());
                personInfo.setReligion(religion.getName());
            } else if (requestCode == request_politicalstatus) {
                CommonData politicalStatus = (CommonData) data.getExtras().getSerializable("bean");
                tv_politicalStatus.setText(politicalStatus.getName());
                personInfo.setPoliticalStatus(politicalStatus.getName());
            } else if (requestCode == request_consumerMoney) {
                CommonData consumerMoney = (CommonData) data.getExtras().getSerializable("bean");
                tv_consumerMoney.setText(consumerMoney.getValue());
                personInfo.setConsumerMoney(consumerMoney.getValue());
            } else if (requestCode == request_industry) {
                String resultStr = data.getExtras().getString("resultStr");
                String ids = data.getExtras().getString("ids");
                tv_industry.setText(resultStr);
                personInfo.setIndustry(resultStr);
            } else if (requestCode == request_wealth) {
                CommonData wealth = (CommonData) data.getExtras().getSerializable("bean");
                tv_wealth.setText(wealth.getValue());
            } else if (requestCode == request_hobby) {
                String resultStr = data.getExtras().getString("resultStr");
                tv_hobby.setText(resultStr);
                personInfo.setHobby(resultStr);
            } else if (requestCode == request_consumer) {
                String resultStr = data.getExtras().getString("resultStr");
                tv_consumerProject.setText(resultStr);
                personInfo.setConsumerProject(resultStr);
            } else if (requestCode == request_personality) {
                String resultStr = data.getExtras().getString("resultStr");
                tv_personality.setText(resultStr);
            } else if (requestCode == request_area) {
                // Province and city go into fields rather than into personInfo, and saveInfo
                // copies them in when saving. Only the combined region text is shown.
                String region = data.getExtras().getString("region");
                province = data.getExtras().getString("province");
                city = data.getExtras().getString("city");
                tv_region.setText(region);
            } else if (requestCode == request_address) {
                Bundle bundle = data.getExtras();
                et_address.setText(bundle.getString("addressName"));
                // The coordinates are stored as strings by concatenation, so 31.2 becomes "31.2".
                personInfo.setLatitude(bundle.getDouble("latitude") + "");
                personInfo.setLongitude(bundle.getDouble("longitude") + "");
            } else if (requestCode == request_dept) {
                TreeItem treeItem = (TreeItem) data.getExtras().getSerializable("bean");
                tv_dept.setText(treeItem.title);
                // A department with no parent name is treated as top level, so it is also recorded
                // as its own parent. For example, picking a root item "A" sets both dept and
                // parent dept to "A", with the same id.
                if (TextUtils.isEmpty(treeItem.parentName)) {
                    tv_superDept.setText(treeItem.title);
                    personInfo.setParentDeptId(treeItem.id);
                    personInfo.setParentDeptName(treeItem.title);
                } else {
                    tv_superDept.setText(treeItem.parentName);
                    personInfo.setParentDeptId(treeItem.parentId);
                    personInfo.setParentDeptName(treeItem.parentName);
                }
                personInfo.setDeptId(treeItem.id);
                personInfo.setDeptName(treeItem.title);
            } else if (requestCode == request_contacts) {
                String phone = data.getStringExtra("phone");
                et_telephone.setText(phone);
                personInfo.setTelephone(phone);
            }
        }
    }


    /**
     * 删除家庭成员
     * @param id
     */
    private void deleteFamilyMember(int id) {
        // Deletes a single family member by server id. The success callback is empty because the
        // row was already removed from the adapter before this request.
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .deleteFamily(id)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(getActivity(), true) {
                    @Override
                    protected void onSuccess(Object o) {
                    }
                });

    }

    /**
     * Sends personInfo and, on success, takes the new id from the response JSON. If parsing fails,
     * id stays 0 and is still stored.
     */
    private void savePersonInfo() {
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .saveMember(personInfo)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(getActivity(), true) {
                    @Override
                    protected void onSuccess(Object object) {
                        int id = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());
                            id = jsonObject.getInt("id");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        personInfo.setId(id);
                        // Once the person exists on the server, unsaved members have been sent.
                        // Clearing the list, together with the non-null id, sends later family
                        // edits through AddFamilyInfoActivity with the person id instead.
                        savefamily.clear();
                        // postValue tells the other screens sharing DataModel that the customer
                        // now has an id.
                        dataModel.getPersonInfoMutableLiveData().postValue(personInfo);
                        ToastUtils.showShort("客户保存成功");
                    }
                });
    }

    /**
     * 权限申请
     */
    private void requestPermission() {
        // Contacts are opened directly when READ_CONTACTS is already held. Otherwise
        // EasyPermissions asks, and the outcome arrives through onPermissionsGranted or
        // onPermissionsDenied.
        String[] perms = {Manifest.permission.READ_CONTACTS};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            //已经拥有权限，打开通讯录
            startActivityForResult(ContactListActivity.class, request_contacts);
        } else {
            //尚未拥有权限，弹出对话框请求权限
            EasyPermissions.requestPermissions(this, "请允许获取通讯录相关权限", 1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the system result to EasyPermissions is what makes it call
        // onPermissionsGranted or onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        startActivityForResult(ContactListActivity.class, request_contacts);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A plain refusal does nothing. Only a permanent denial shows the dialog that points the
        // user to the app's settings page.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("提示")
                    .setRationale("此功能必须获取您手机通讯录信息，请前往设置页面手动允许通讯录相关权限")
                    .build()
                    .show();
        }
    }


    @Override
    public BaseModel createModel() {
        // This fragment sets up no MVP model, presenter or view. Its network calls are made
        // directly with RetrofitServiceManager.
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
