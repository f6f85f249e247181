/*
 * Shows one activity's approval details and lets the user approve or reject its meeting rows,
 * either one row at a time or as a selected batch. initView registers with EventBus, builds a
 * header holding the summary text views and a horizontal photo strip, attaches that header to the
 * meeting list, wires the listeners and then calls getData. getData fills the header and refills
 * the shared datas and imageUrl lists from the server response. Every approval path builds an
 * ApprovalPostBean and sends it through agreeOrRefuse, while rejections first open
 * RefuseDialogFragment and continue in getRefuseRemark when a RefuseRemarkEvent arrives. After a
 * successful post the screen either reloads or posts a RefreshEvent and finishes, and the EventBus
 * registration made in initView is undone in onDestroy.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ActivityApprovalDetailsAdapter;
import com.ralrevia.salesmanagement.adapter.PhotoShowAdapter;
import com.ralrevia.salesmanagement.dialogfragment.RefuseDialogFragment;
import com.ralrevia.salesmanagement.entity.ActivityApprovalDetalisBean;
import com.ralrevia.salesmanagement.entity.ApprovalPostBean;
import com.ralrevia.salesmanagement.entity.Banner;
import com.ralrevia.salesmanagement.entity.MeetingsDTO;
import com.ralrevia.salesmanagement.event.ImageUrlEvent;
import com.ralrevia.salesmanagement.event.RefreshEvent;
import com.ralrevia.salesmanagement.event.RefuseRemarkEvent;
import com.ralrevia.salesmanagement.event.SelectStatusEvent;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动审批详情
 */
public class ActivityApprovalDetailsActivity extends BaseActiviy {


    /**
     * Header view added to listAdapter; it owns cb_allSelect, photoRv and every summary TextView,
     * so none of those fields exist until initHeadView has run.
     */
    private View head;
    private RecyclerView recyclerView, photoRv;
    private ActivityApprovalDetailsAdapter listAdapter;
    private PhotoShowAdapter adapter;
    /**
     * Backing list handed to listAdapter; it is cleared and refilled in place so the adapter keeps
     * the same reference, and click positions are used as indexes into it.
     */
    private List<MeetingsDTO> datas = new ArrayList<>();
    /**
     * Backing list handed to PhotoShowAdapter, refilled in place for the same reason as datas.
     */
    private List<Banner> imageUrl = new ArrayList<>();

    private LinearLayout agree, refuse;
    private TextView activityName_tv, activityType_tv, company_tv, chargeName_tv, chargeNamePhone_tv, meetingPrice_tv, estaurantPrice_tv, roomPrice_tv, roomNum_tv, averageHousePrice_tv, oherPrice_tv, remark_tv, orderTime_tv, orderChargeName_tv, orderChargePhone_tv;
    private ImageView cb_allSelect;
    /**
     * Activity id from the "id" extra, 0 when the extra is absent; getData sends it to the server.
     */
    private int id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_activityapprovaldetails;
    }

    @Override
    public void initView() {
        setTitle("订单详情");
        EventBus.getDefault().register(this);
        // Read before getData is called at the end of this method, which depends on it.
        id = getIntent().getIntExtra("id", 0);

        agree = findViewById(R.id.agree);
        refuse = findViewById(R.id.refuse);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Must run before the adapters are built, because head is added as a header below and
        // photoRv gets its adapter right after.
        initHeadView();
        agree.setOnClickListener(this);
        refuse.setOnClickListener(this);

        //绑定适配器
        listAdapter = new ActivityApprovalDetailsAdapter(datas);
        listAdapter.addHeaderView(head);
        recyclerView.setAdapter(listAdapter);

        // The photo strip lives inside the header, so its adapter is set on the RecyclerView that
        // initHeadView found.
        adapter = new PhotoShowAdapter(imageUrl);
        photoRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Collects every attachment URL, not just the tapped one, so the preview can page
                // through all of them starting at the tapped index.
                List<Banner> data = adapter.getData();
                List<String> urls = new ArrayList<>();
                for (Banner banner : data) {
                    urls.add(banner.getAttachUrl());
                }
                // Posted sticky and before startActivity, so the preview activity still receives
                // it when it registers after starting.
                EventBus.getDefault().postSticky(new ImageUrlEvent(urls, position));
                startActivity(new Intent(ActivityApprovalDetailsActivity.this, PreviewUrlPhotoActivity.class).putExtra("current", position));
            }
        });

        // Handles taps on child views inside meeting rows: group check, row check, and per-row
        // agree or refuse.
        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                MeetingsDTO bean = listAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.ll_topView:
                        // A group row whose select status is 0 or 1 checks every row sharing its
                        // meeting name; any other status unchecks the group and shows the partial
                        // icon on the all-select box.
                        if (bean.getSelectStatus() == 0 || bean.getSelectStatus() == 1) {
                            listAdapter.setCheckStatus(bean.getMeetingName(), true);
                        } else {
                            listAdapter.setCheckStatus(bean.getMeetingName(), false);
                            GlideUtils.loadDrawImg(R.mipmap.icon_check_part, cb_allSelect);

                        }
                        break;
                    case R.id.ll_contentView:
                        // Toggles only this row, passing its meeting name and position so the
                        // adapter can update that group.
                        listAdapter.setItemStatus(bean.getMeetingName(), position, !bean.isSelect());
                        break;
                    // One-row approval: the request carries only this row and setPast(true), so
                    // agreeOrRefuse reloads unless this was the only row.
                    case R.id.agree:
                        ApprovalPostBean postBean = new ApprovalPostBean();
                        postBean.setActivityId(activityApprovalDetalisBean.getActivityId());
                        postBean.setType(0);
                        postBean.setPast(true);

                        ApprovalPostBean.MeetingsBean meetingsBean = new ApprovalPostBean.MeetingsBean();
                        meetingsBean.setId(datas.get(position).getId());
                        meetingsBean.setPeriod(datas.get(position).getPeriod());
                        meetingsBean.setDayOfMonth(datas.get(position).getDayOfMonth());
                        meetingsBean.setMeetingId(datas.get(position).getMeetingId());

                        List<ApprovalPostBean.MeetingsBean> meetingsBeans = new ArrayList<>();
                        meetingsBeans.add(meetingsBean);

                        postBean.setList(meetingsBeans);
                        agreeOrRefuse(postBean);
                        break;
                    // One-row rejection needs a remark first, so the dialog gets the row position
                    // and the tag "single"; getRefuseRemark treats an event of type "single" as a
                    // one-row rejection and reads the position back from it.
                    case R.id.refuse:
                        RefuseDialogFragment dialogFragment = new RefuseDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(getSupportFragmentManager(), "single");
                        break;
                    default:
                        break;
                }
            }
        });

        // Each tap flips isSelectAll and keeps the icon and the adapter's check state in step.
        cb_allSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectAll = !isSelectAll;
                GlideUtils.loadDrawImg(isSelectAll ? R.mipmap.icon_check_pre : R.mipmap.icon_check_nor, cb_allSelect);
                listAdapter.checkAll(isSelectAll);
            }
        });
        // Called last so the adapters and header views already exist when the response arrives.
        getData();
    }

    /**
     * Loads the activity details by id; the response is unwrapped by RxUtils.handleResult and
     * onSuccess updates the header, the meeting list and the photo list.
     */
    private void getData() {
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getActivityAppRovalDetails(id)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<ActivityApprovalDetalisBean>(this, false) {
                    @Override
                    protected void onSuccess(ActivityApprovalDetalisBean o) {
                        // Cached because every approval path reads the activity id from this
                        // object.
                        activityApprovalDetalisBean = o;
                        activityName_tv.setText(o.getActivityName());
                        activityType_tv.setText(o.getActivityTypeDesc());
                        company_tv.setText(o.getCompanyName());
                        chargeName_tv.setText(o.getLinkName());
                        chargeNamePhone_tv.setText(o.getLinkPhone());
                        // Numeric values are joined with an empty string so they are shown as
                        // text.
                        roomNum_tv.setText(o.getRoomUsedNum() + "");
                        remark_tv.setText(o.getRemark());
                        orderTime_tv.setText(o.getOrderDate());
                        orderChargeName_tv.setText(o.getCharge());
                        orderChargePhone_tv.setText(o.getChargePhone());
                        meetingPrice_tv.setText(o.getMeetingPrice() + "");
                        estaurantPrice_tv.setText(o.getCateringPrice() + "");
                        roomPrice_tv.setText(o.getRoomPrice() + "");
                        averageHousePrice_tv.setText(o.getRoomPerPrice() + "");
                        oherPrice_tv.setText(o.getOtherPrice() + "");

                        // Cleared and refilled rather than replaced so listAdapter keeps pointing
                        // at datas; a reload after a partial approval replaces the old rows.
                        datas.clear();
                        datas.addAll(o.getMeetings());
                        listAdapter.notifyDataSetChanged();

                        imageUrl.clear();
                        imageUrl.addAll(o.getActivityPictureList());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Inflated with no parent because the view is handed to listAdapter as its header rather than
     * attached here.
     */
    private void initHeadView() {
        head = LayoutInflater.from(this).inflate(R.layout.activity_approval_headview, null);
        cb_allSelect = head.findViewById(R.id.cb_allSelect);
        activityName_tv = head.findViewById(R.id.activity_name);
        activityType_tv = head.findViewById(R.id.activity_type);
        company_tv = head.findViewById(R.id.activity_company);
        chargeName_tv = head.findViewById(R.id.activity_charge);
        chargeNamePhone_tv = head.findViewById(R.id.activity_phone);
        meetingPrice_tv = head.findViewById(R.id.activity_price_meeting);
        estaurantPrice_tv = head.findViewById(R.id.activity_price_estaurant);
        roomPrice_tv = head.findViewById(R.id.activity_price_room);
        roomNum_tv = head.findViewById(R.id.activity_number_room);
        averageHousePrice_tv = head.findViewById(R.id.activity_averageHousePrice);
        oherPrice_tv = head.findViewById(R.id.activity_oherPrice);
        remark_tv = head.findViewById(R.id.activity_remark);
        orderTime_tv = head.findViewById(R.id.activity_orderTime);
        orderChargeName_tv = head.findViewById(R.id.orderChargeName);
        orderChargePhone_tv = head.findViewById(R.id.orderChargePhone);

        photoRv = head.findViewById(R.id.rv);
        photoRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * Current state of the header's all-select toggle, flipped on each tap of cb_allSelect.
     */
    boolean isSelectAll;
    boolean showCheckBox;
    private ActivityApprovalDetalisBean activityApprovalDetalisBean;
    /**
     * Last remark entered in the reject dialog; getRefuseRemark sets it before approvalAll(false)
     * reads it.
     */
    private String refuseRemark;

    /**
     * 全部审批时（下部同意和拒绝）
     *
     * @param isAgree
     */
    public void approvalAll(boolean isAgree) {
        // With nothing selected a toast is shown and no request is sent.
        if (listAdapter.getSelectDataList().size() == 0) {
            ToastUtils.showShort("请选择要" + (isAgree ? "确认" : "撤销") + "操作的会场");
            return;
        }

        List<ApprovalPostBean.MeetingsBean> meetings = new ArrayList<>();

        ApprovalPostBean postBean = new ApprovalPostBean();
        postBean.setActivityId(activityApprovalDetalisBean.getActivityId());
        postBean.setType(0);
        // The remark is attached only when rejecting; setPast carries the decision itself.
        if (!isAgree) {
            postBean.setRemark(refuseRemark);
        }
        postBean.setPast(isAgree);
        // Each selected row is copied into a MeetingsBean with its id, day of month, period and
        // meeting id, giving one request for the whole batch.
        for (int i = 0; i < listAdapter.getSelectDataList().size(); i++) {
            ApprovalPostBean.MeetingsBean meetingsBean = new ApprovalPostBean.MeetingsBean();
            meetingsBean.setId(listAdapter.getSelectDataList().get(i).getId());
            meetingsBean.setDayOfMonth(listAdapter.getSelectDataList().get(i).getDayOfMonth());
            meetingsBean.setPeriod(listAdapter.getSelectDataList().get(i).getPeriod());
            meetingsBean.setMeetingId(listAdapter.getSelectDataList().get(i).getMeetingId());
            meetings.add(meetingsBean);
        }
        postBean.setList(meetings);

        agreeOrRefuse(postBean);


    }

    /**
     * 活动审批（部分和全部）
     *
     * @param bean
     */
    public void agreeOrRefuse(ApprovalPostBean bean) {
        // Sends the approval request; onSuccess decides whether to reload this screen or leave it.
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .approval(bean)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, false) {
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtils.showShort("操作成功!");
                        //如果审批的数据数小于总数，需要重新获取数据，否则就是都审批完了，就直接返回刷新
                        if (bean.getList().size() < datas.size()) {
                            getData();
                        } else {
                            RefreshEvent event = new RefreshEvent();
                            event.setActivitName("ActivityApprovalActivity");
                            EventBus.getDefault().post(event);
                            finish();
                        }
                    }
                });
    }


    /**
     * Handles the bottom bar: agree approves the current selection directly, refuse opens the
     * dialog tagged "all".
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.agree:
                approvalAll(true);
                break;
            case R.id.refuse:
                // No position is passed here, so the remark comes back as a non-"single" event and
                // getRefuseRemark runs approvalAll(false) over the selection.
                RefuseDialogFragment dialogFragment = new RefuseDialogFragment();
                dialogFragment.show(getSupportFragmentManager(), "all");
                break;
        }
    }

    /**
     * Switches the all-select icon to checked when the event reports selected, otherwise to the
     * partial icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSelectStatus(SelectStatusEvent event) {
        if (!event.isSelect()) {
            GlideUtils.loadDrawImg(R.mipmap.icon_check_part, cb_allSelect);
        } else {
            GlideUtils.loadDrawImg(R.mipmap.icon_check_pre, cb_allSelect);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRefuseRemark(RefuseRemarkEvent event) {
        // Stored first so the batch path in the else branch can attach it to its request.
        refuseRemark = event.getRemark();
        if ("single".equals(event.getType())) {
            ApprovalPostBean postBean = new ApprovalPostBean();
            postBean.setActivityId(activityApprovalDetalisBean.getActivityId());
            postBean.setType(0);
            postBean.setPast(false);
            postBean.setRemark(event.getRemark());
            ApprovalPostBean.MeetingsBean meetingsBean = new ApprovalPostBean.MeetingsBean();
            // The event's position indexes datas, so the list must not have been reloaded between
            // opening the dialog and confirming it.
            meetingsBean.setId(datas.get(event.getPosision()).getId());
            meetingsBean.setPeriod(datas.get(event.getPosision()).getPeriod());
            meetingsBean.setDayOfMonth(datas.get(event.getPosision()).getDayOfMonth());
            meetingsBean.setMeetingId(datas.get(event.getPosision()).getMeetingId());

            List<ApprovalPostBean.MeetingsBean> meetingsBeans = new ArrayList<>();
            meetingsBeans.add(meetingsBean);

            postBean.setList(meetingsBeans);
            agreeOrRefuse(postBean);
        } else {
            approvalAll(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * No MVP model, view or presenter is used; this screen calls the network layer directly.
     */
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
}
