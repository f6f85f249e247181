/*
 * Edits the contact and company part of an Activities record that the host activity shares through
 * an activity-scoped DataModel, then saves or updates that record on the server. The record
 * arrives through the activities LiveData and is bound to the views. The user picks a company and
 * then a contact in CustomerSelectActivity, and onActivityResult writes each choice back into the
 * shared record. A save comes from the confirm button or from operation "1", and an update comes
 * from operation "3". Both go through setData, which checks the inputs and copies the name and
 * phone into the record before the request is sent. companyId holds the chosen company and is
 * passed to the contact picker.
 */
package com.ralrevia.salesmanagement.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.CustomerSelectActivity;
import com.ralrevia.salesmanagement.activity.box.AddBoxActivitiesActivity;
import com.ralrevia.salesmanagement.activity.box.BoxOrderDetailsActivity;
import com.ralrevia.salesmanagement.activity.box.ReserveActivitiesBoxActivity;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ActivityManager;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.TextSetUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 联系人信息
 */
public class BookBoxInfoFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * Company row; its remove icon and right padding change when a company is set or cleared.
     */
    private RelativeLayout ll_company;

    private EditText et_custName, et_contactsPhone;

    private TextView tv_contactsName, tv_company;

    private LinearLayout ll_tvCust, ll_etCust;

    /**
     * Shared record delivered by the DataModel LiveData. The click and operation handlers read it,
     * so they rely on a value having been delivered first.
     */
    private Activities entity;

    private ImageView iv_removeCompany;

    /**
     * Company id passed to the contact picker. It is -1 when no company is chosen and 0 after a
     * free-text company is picked.
     */
    private int companyId = -1;
    private int customerId = -1;

    private View line;

    /**
     * Request code for the company picker; onActivityResult tells the two picker results apart by
     * these codes.
     */
    public final static int COMPANY_CODE = 102;

    public final static int CONTACT_CODE = 103;

    /**
     * Shared with the host activity's other fragments. It is created in onCreate, which runs
     * before onCreateView subscribes to it.
     */
    private DataModel dataModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookboxinfo, container, false);
        initView(view);

        // The observers use the view lifecycle as owner, so they are removed when this fragment's
        // view is destroyed.
        dataModel.getActivitiesModel().observe(getViewLifecycleOwner(), new Observer<Activities>() {
            @Override
            public void onChanged(Activities activities) {
                entity = activities;
                // A record without a company id leaves the current companyId unchanged.
                if (activities != null && activities.getCompanyId() != null) {
                    companyId = activities.getCompanyId();
                }
                bindView();
            }
        });

        dataModel.getOperationModel().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String operation) {
                // Operation "1" runs the same meetings check and save as the confirm button.
                // Operation "3" skips the meetings check and sends an update instead.
                if (operation.equals("1")) {//保存数据
                    if (entity.getMeetings() == null || entity.getMeetings().size() == 0) {
                        ToastUtils.showShort("会场活动未添加包厢信息");
                        return;
                    }
                    if (setData(true)) {
                        entity.setPhone(et_contactsPhone.getText().toString());
                        saveActivities();
                    }
                } else if (operation.equals("3")) {
                    if (setData(true)) {
                        entity.setPhone(et_contactsPhone.getText().toString());
                        updateBookInfo();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keyed to the activity, so this fragment sees the same DataModel instance the activity
        // and its other fragments use.
        dataModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
    }


    private void initView(View view) {
        ll_company = view.findViewById(R.id.ll_company);
        iv_removeCompany = view.findViewById(R.id.iv_removeCompany);

        line = view.findViewById(R.id.line);
        tv_contactsName = view.findViewById(R.id.tv_contactsName);
        et_custName = view.findViewById(R.id.et_custName);
        et_contactsPhone = view.findViewById(R.id.et_contactsPhone);
        tv_company = view.findViewById(R.id.tv_company);
        ll_tvCust = view.findViewById(R.id.ll_tvCust);
        ll_etCust = view.findViewById(R.id.ll_etCust);

        tv_company.setOnClickListener(this);
        tv_contactsName.setOnClickListener(this);
        iv_removeCompany.setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * The remove icon and the 25dp right padding that makes room for it are set only when the
     * record has a company name. Otherwise the company views keep whatever state they already had.
     */
    private void bindView() {
        if (!TextUtils.isEmpty(entity.getCompanyName())) {
            iv_removeCompany.setVisibility(View.VISIBLE);
            tv_company.setPadding(0,0, DensityUtil.dip2px(getContext(),25),0);
            tv_company.setText(entity.getCompanyName());
        }

        tv_contactsName.setText(entity.getLinkName());
        et_contactsPhone.setText(entity.getLinkPhone());
    }

    /**
     * Returns false and shows a toast when a required field is missing; nothing is copied in that
     * case. With hasRequired false, only the copy runs.
     */
    private boolean setData(boolean hasRequired) {
        if (hasRequired) {
            // A contact counts as present if either the picked name or the typed name is set.
            if (TextUtils.isEmpty(tv_contactsName.getText()) && TextUtils.isEmpty(et_custName.getText())) {
                ToastUtils.showShort("未选择联系人");
                return false;
            }

            if (TextUtils.isEmpty(et_contactsPhone.getText())) {
                ToastUtils.showShort("请输入联系人电话");
                return false;
            }
        }

        if (!TextUtils.isEmpty(tv_contactsName.getText())) {
            entity.setLinkName(tv_contactsName.getText().toString());
        }

        // Runs after the picked name, so a typed name wins. For example, picked "A" and typed "B"
        // stores "B".
        if (!TextUtils.isEmpty(et_custName.getText())) {
            entity.setLinkName(et_custName.getText().toString());
        }

        // The same phone text goes into both phone and linkPhone.
        entity.setPhone(TextSetUtils.getStrText(et_contactsPhone));
        entity.setLinkPhone(TextSetUtils.getStrText(et_contactsPhone));
        return true;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one click sends at most one save request or opens one
        // picker.
        if (ButtonUtils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.btn_confirm:
                // An activity with no booked meetings is rejected before any field is validated.
                if (entity.getMeetings() == null || entity.getMeetings().size() == 0) {
                    ToastUtils.showShort("会场活动未添加包厢信息");
                    return;
                }
                if (setData(true)) {
                    entity.setPhone(et_contactsPhone.getText().toString());
                    saveActivities();
                }
                break;

            // Clears every company-related field in both the record and the views. It also
            // switches the contact row back to the picker style used when a real company is
            // chosen.
            case R.id.iv_removeCompany:
                companyId = -1;

                tv_company.setText("");
                tv_contactsName.setText("");
                et_custName.setText("");

                entity.setCompanyName(null);
                entity.setCompanyId(null);
                entity.setLinkUserId(null);
                entity.setLinkName("");

                entity.setCompanyKey(null);
                entity.setRegion(null);
                entity.setRegisterFund(null);
                entity.setAddress(null);
                entity.setLegalPerson(null);

                et_contactsPhone.setText("");

                iv_removeCompany.setVisibility(View.GONE);
                tv_company.setPadding(0,0,0,0);

                et_contactsPhone.setText("");

                ll_tvCust.setVisibility(View.VISIBLE);
                ll_etCust.setVisibility(View.GONE);

                break;

            // The contact is reset because it belongs to the previous company. companyId goes to
            // -1 while the picker is open; if the picker is cancelled, onActivityResult restores
            // it from the record.
            case R.id.tv_company: //选择公司
                companyId = -1;

                entity.setLinkUserId(null);
                entity.setLinkName("");

                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("strType", "activity");
                startActivityForResult(CustomerSelectActivity.class, bundle, COMPANY_CODE);
                break;
            case R.id.tv_contactsName:
                tv_contactsName.setText("");

                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 2);
                bundle2.putString("strType", "activity");
                // Limits the contact list to the current company, or passes -1 when none is
                // chosen.
                bundle2.putInt("id", companyId);
                startActivityForResult(CustomerSelectActivity.class, bundle2, CONTACT_CODE);
                break;
            default:
                break;
        }

    }

    /**
     * On success it closes the two box-booking screens. It then reads the new order's "id" from
     * the response and opens the order details.
     */
    public void saveActivities() {
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).saveBoxActivities(entity).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(getActivity(), true) {
                    @Override
                    protected void onSuccess(Object object) {
                        ToastUtils.showShort("活动预约成功");
                        ActivityManager.getInstance().finishActivity(AddBoxActivitiesActivity.class);
                        ActivityManager.getInstance().finishActivity(ReserveActivitiesBoxActivity.class);
                        try {
                            // Depends on the response's toString giving JSON with an integer "id".
                            // A JSONException is only printed, so no details screen opens, but the
                            // booking screens are already closed.
                            JSONObject jsonObject = new JSONObject(object.toString());

                            Bundle bundle = new Bundle();
                            bundle.putInt("id", jsonObject.getInt("id"));
                            startActivty(BoxOrderDetailsActivity.class, bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * On success it only shows a toast and finishes the host activity.
     */
    public void updateBookInfo() {
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).updateBoxActivities(entity).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(getActivity(), true) {
                    @Override
                    protected void onSuccess(Object object) {
                        ToastUtils.showShort("修改活动信息成功");
                        getActivity().finish();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel after a company pick, companyId is restored from the record, which undoes the
        // -1 set when the picker was opened.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == COMPANY_CODE && entity.getCompanyId() != null) {
                companyId = entity.getCompanyId();
            }
            return;
        }

        if (requestCode == COMPANY_CODE) {//公司
            PlanSelectInfo info = (PlanSelectInfo) data.getExtras().getSerializable("bean");

            // The id is cleared first so that a non-positive pick leaves it null rather than
            // keeping the previous company's id.
            entity.setCompanyId(null);
            entity.setCompanyName(info.getCompanyName());
            if (info.getCompanyId() > 0) {
                entity.setCompanyId(info.getCompanyId());
            }


            // Company id 0 switches to a free-text customer name field. Any other id shows the
            // contact picker row. For example, id 0 shows the edit field and hides the picker row,
            // while id 17 does the reverse.
            if (info.getCompanyId()==0){
                ll_etCust.setVisibility(View.VISIBLE);
                ll_tvCust.setVisibility(View.GONE);
            }else {
                ll_etCust.setVisibility(View.GONE);
                ll_tvCust.setVisibility(View.VISIBLE);
                companyId = info.getCompanyId();
            }


            entity.setCompanyKey(info.getCompanyKey());
            entity.setRegion(info.getRegion());
            entity.setRegisterFund(info.getRegisterFund());
            entity.setAddress(info.getAddress());
            entity.setLegalPerson(info.getLegalPerson());

            // The old contact's name and phone are cleared because they belonged to the previous
            // company.
            tv_contactsName.setText("");
            et_contactsPhone.setText("");
            // Overwrites the value set in the branch above with the raw id, so a free-text company
            // leaves companyId at 0.
            companyId = info.getCompanyId();

            iv_removeCompany.setVisibility(View.VISIBLE);
            tv_company.setPadding(0,0,DensityUtil.dip2px(getContext(),25),0);
            tv_contactsName.setText("");
            tv_company.setText(info.getCompanyName());

        } else if (requestCode == CONTACT_CODE) {//联系人
            PlanSelectInfo info = (PlanSelectInfo) data.getExtras().getSerializable("bean");
            // linkUserId is set only for a positive customer id; otherwise it stays null and only
            // the name is stored.
            entity.setLinkUserId(null);
            customerId = info.getCustomerId();
            if (info.getCustomerId() > 0) {
                entity.setLinkUserId(info.getCustomerId());
            }
            entity.setLinkName(info.getCustomerName());

            tv_contactsName.setText(info.getCustomerName());
            // Fills the phone from the chosen contact, and the user can still edit it before
            // saving.
            et_contactsPhone.setText(info.getMobile());
        }
    }

    /**
     * No presenter, view or model is attached; the fragment calls the API service directly.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }
}
