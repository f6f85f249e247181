/*
 * Shows one box-type booking order, fetched by the integer "id" from the launching intent, and
 * lets the user confirm, cancel, delete, edit or add its meetings. onResume calls getData, and
 * getData hands each server response to bindView, which stores it, fills the labels, builds a
 * fresh meeting adapter and sets which controls are visible. The action methods each send a
 * parameter map or id to ApiService through RetrofitServiceManager with the same two RxUtils
 * transformers. Most of them reload the order through getData on success, while deleteBox removes
 * the row locally and deleteActivity closes the screen. activityId and activities are only set by
 * bindView, so click handlers that read them rely on a fetch having completed.
 */
package com.ralrevia.salesmanagement.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.OrderChangeRecordActivity;
import com.ralrevia.salesmanagement.activity.ReasonActivity;
import com.ralrevia.salesmanagement.adapter.BoxOrderMeetingAdapter;
import com.ralrevia.salesmanagement.dialogfragment.ShowMessageDialog;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.entity.ConfirmMeet;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 包厢类型订单详情
 */
public class BoxOrderDetailsActivity extends BaseActiviy {
    /**
     * Request code for the single-meeting edit screen; onActivityResult acts only on this code,
     * while the add-meeting request (111) is picked up by the refetch in onResume.
     */
    private static int REQUEST_EDIT = 101;
    /**
     * Server-side activity id taken from each response in bindView; it keys every confirm, cancel
     * and delete request, unlike the intent id used for fetching.
     */
    private int activityId;
    /**
     * Latest response bound by bindView; it is null until the first fetch succeeds, and the edit,
     * delete and result handlers read it.
     */
    private Activities activities;

    private TextView message, cancelMessage, tv_charger, tv_chargePhone, tv_person, tv_contactsName, tv_contactsPhone,
            tv_total, tv_orderDate;
    private RecyclerView meetingRecycler;
    private BoxOrderMeetingAdapter meetingAdapter;
    private ImageView iv_edit;
    private TextView tv_addMeet;
    private LinearLayout ll_bottomView;
    /**
     * SMS texts shown in ShowMessageDialog; an empty value hides the matching button in bindView.
     */
    private String messageContent, cancelMessageContent;
    private CheckBox cb_allSelect;
    private RelativeLayout rl_allSelect;
    List<Activities.MeetingsBean> data = new ArrayList<>();
    /**
     * Order id read from the intent; used to fetch details, to open the change record, as
     * activityId for adding meetings and stamped on beans sent for editing.
     */
    private int id;
    /**
     * Row index of the meeting sent to the edit screen, so onActivityResult replaces the same
     * entry.
     */
    private int editPosition = 0;

    /**
     * No model, presenter or view is supplied; every request in this screen is issued directly
     * from the activity.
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_boxorderdetails;
    }

    @Override
    public void initView() {
        setTitle("订单详情");
        setRigthText("变更轨迹");
        // getInt returns 0 when the "id" extra is absent, but getExtras() is null when the intent
        // carries no extras at all, so callers must put this int.
        id = getIntent().getExtras().getInt("id");
        // Hides the three right-side icons so only the right text "变更轨迹" remains; its click is
        // handled by the tv_rightText case in onClick.
        findViewById(R.id.iv_titleRight).setVisibility(View.GONE);
        findViewById(R.id.iv_titleRight2).setVisibility(View.GONE);
        findViewById(R.id.iv_titleRight3).setVisibility(View.GONE);
        message = findViewById(R.id.message);
        cancelMessage = findViewById(R.id.cancelMessage);
        tv_charger = findViewById(R.id.tv_charger);
        tv_chargePhone = findViewById(R.id.tv_chargePhone);
        tv_person = findViewById(R.id.tv_person);
        tv_contactsName = findViewById(R.id.tv_contactsName);
        tv_contactsPhone = findViewById(R.id.tv_contactsPhone);
        tv_total = findViewById(R.id.tv_total);
        tv_orderDate = findViewById(R.id.tv_orderDate);
        meetingRecycler = findViewById(R.id.meetingRecycler);
        iv_edit = findViewById(R.id.iv_edit);
        tv_addMeet = findViewById(R.id.tv_addMeet);
        ll_bottomView = findViewById(R.id.ll_bottomView);
        cb_allSelect = findViewById(R.id.cb_allSelect);
        rl_allSelect = findViewById(R.id.rl_allSelect);
        meetingRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // All views registered here use this activity as listener, so their clicks are dispatched
        // by the switch in onClick.
        findViewById(R.id.iv_edit).setOnClickListener(this);
        findViewById(R.id.ll_edit).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        findViewById(R.id.ll_confirm).setOnClickListener(this);
        findViewById(R.id.ll_cancel).setOnClickListener(this);
        findViewById(R.id.tv_addMeet).setOnClickListener(this);
        cancelMessage.setOnClickListener(this);
        message.setOnClickListener(this);
    }

    /**
     * Runs after every successful fetch and rebuilds the screen from scratch; a new adapter is
     * created each time, so row selections made before a refresh are dropped.
     */
    private void bindView(Activities activities) {
        activityId = activities.getActivityId();
        this.activities = activities;
        // Copies linkId into linkUserId when present, so the bean later serialized for
        // BoxActivitiesInfoEditActivity carries it.
        if (activities.getLinkId() != null) {
            this.activities.setLinkUserId(activities.getLinkId());
        }
        messageContent = activities.getBookSmsContent();
        cancelMessageContent = activities.getCancelBookSmsContent();
        if (TextUtils.isEmpty(messageContent)) message.setVisibility(View.GONE);
        if (TextUtils.isEmpty(cancelMessageContent)) cancelMessage.setVisibility(View.GONE);
        tv_chargePhone.setText(activities.getChargePhone());
        tv_charger.setText(activities.getCharge());
        // Shows the company name, falling back to the contact name when the company is null or
        // empty.
        tv_person.setText(TextUtils.isEmpty(activities.getCompanyName()) ? activities.getLinkName() : activities.getCompanyName());
        tv_contactsName.setText(activities.getLinkName());
        tv_orderDate.setText(activities.getOrderTime());
        tv_contactsPhone.setText(activities.getLinkPhone());
        // The adapter receives the meetings list by reference together with the auth flag, charger
        // id and finished flag; onActivityResult later edits that same list.
        meetingAdapter = new BoxOrderMeetingAdapter(activities.getMeetings(), activities.isAuth(),activities.getChargerId(),activities.isFinished());
        meetingRecycler.setAdapter(meetingAdapter);
        meetingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Activities.MeetingsBean item = meetingAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.ll_topView:
                        // Tapping a group header checks every row with the same meeting name when
                        // its selectStatus is 0 or 1, and unchecks them for any other value, e.g.
                        // 2.
                        if (item.getSelectStatus() == 0 || item.getSelectStatus() == 1) {
                            meetingAdapter.setCheckStatus(item.getMeetingName(), true);
                        } else {
                            meetingAdapter.setCheckStatus(item.getMeetingName(), false);
                        }
                        break;
                    case R.id.ll_contentView:
                        // Tapping a row flips only that row's selection.
                        meetingAdapter.setItemStatus(item.getMeetingName(), position, !item.isSelect());
                        break;
                    case R.id.tv_confirm://确认
                        // Row actions have their own double-click guard because they come from the
                        // adapter, not from onClick.
                        if (ButtonUtils.isFastDoubleClick()) return;
                        confirmMeeting(item, position);
                        break;
                    case R.id.tv_edit://编辑
                        if (ButtonUtils.isFastDoubleClick()) return;
                        editPosition = position;
                        Bundle bundle = new Bundle();
                        // Stamps the intent id onto the bean before it is serialized, so the edit
                        // screen knows the owning order.
                        item.setActivityId(id);
                        bundle.putSerializable("bean", item);
                        startActivityForResult(AddActivitiesBoxEditActivity.class, bundle, REQUEST_EDIT);
                        break;
                    case R.id.tv_delete://撤销
                        if (ButtonUtils.isFastDoubleClick()) return;
                        // Cancellation depends on meetingStatus: 0 opens ReasonActivity (type 1)
                        // to collect a reason, 1 calls cancelActivity with force, 2 calls
                        // deleteBox with force, and any other value does nothing.
                        if (item.getMeetingStatus() == 0) {
                            startActivity(new Intent(BoxOrderDetailsActivity.this, ReasonActivity.class)
                                    .putExtra("activityId", activityId)
                                    .putExtra("meetId", item.getMeetingId())
                                    .putExtra("dayOfMonth", item.getDayOfMonth())
                                    .putExtra("period", item.getPeriod())
                                    .putExtra("type", 1));
                        } else if (item.getMeetingStatus() == 1)
                            cancelActivity(item.getMeetingId(),true,item.getDayOfMonth(),item.getPeriod());
                        else if (item.getMeetingStatus() == 2)
                            deleteBox(item.getMeetingId(),position,true,item.getDayOfMonth(),item.getPeriod());
                        break;
                    default:
                        break;
                }
            }
        });
        // A new listener is set on each bind, replacing the previous one, so it always drives the
        // current adapter.
        cb_allSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                meetingAdapter.checkAll(b);
            }
        });
        // Action controls are shown to users with auth or to the order's charger, compared with
        // MyApp.userId.
        if (this.activities.isAuth()|| this.activities.getChargerId() == MyApp.userId) {
            tv_addMeet.setVisibility(View.VISIBLE);
            iv_edit.setVisibility(View.VISIBLE);
            ll_bottomView.setVisibility(View.VISIBLE);
            rl_allSelect.setVisibility(View.VISIBLE);
        }
        // Runs after the permission check, so a finished order hides the controls even for
        // authorized users.
        if (this.activities.isFinished()){
            tv_addMeet.setVisibility(View.GONE);
            iv_edit.setVisibility(View.GONE);
            ll_bottomView.setVisibility(View.GONE);
            rl_allSelect.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Refetches every time the screen returns to the foreground, which refreshes the list
        // after ReasonActivity, the edit screens and the add-meeting screen.
        super.onResume();
        getData();
    }

    /**
     * Deletes one meeting keyed by activity, meeting, day and period, and on success removes the
     * row at the position captured at click time instead of refetching.
     */
    private void deleteBox(int meetingId, int position,boolean force,String dayOfMonth,int period) {
        Map<String, Object> map = new HashMap<>();
        map.put("activityId", activityId);
        map.put("meetingId", meetingId);
        map.put("force", force);
        map.put("dayOfMonth", dayOfMonth);
        map.put("period", period);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).deleteBox(map)
                .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccess(Object result) {
                        meetingAdapter.remove(position);
                    }
                });
    }

    /**
     * 确认单个会场
     */
    private void confirmMeeting(Activities.MeetingsBean bean, int position) {
        // Confirms one meeting by the same four keys and reloads the whole order so statuses match
        // the server.
        Map<String, Object> map = new HashMap<>();
        map.put("activityId", activityId);
        map.put("dayOfMonth", bean.getDayOfMonth());
        map.put("meetingId", bean.getMeetingId());
        map.put("period", bean.getPeriod());
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).confirmMeeting(map)
                .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccess(Object result) {
                        ToastUtils.showShort("确认成功");
                        getData();
                    }
                });
    }

    /**
     * Empty selection only shows a hint; no request is sent.
     */
    private void confirmMeetingAll(Set<Activities.MeetingsBean> set) {
        if (set.size() == 0) {
            ToastUtils.showShort("请选择要确认的会场");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("activityId", activityId);
        List<ConfirmMeet> list = new ArrayList<>();
        for (Activities.MeetingsBean mee : set) {
            // Only meetings with status 0 are sent; e.g. a selection with statuses 0, 1 and 2
            // sends just the first.
            if (mee.getMeetingStatus() != 0) continue;
            ConfirmMeet confirmMeet = new ConfirmMeet();
            confirmMeet.setActivityId(activityId);
            confirmMeet.setDayOfMonth(mee.getDayOfMonth());
            confirmMeet.setMeetingId(mee.getMeetingId());
            confirmMeet.setPeriod(mee.getPeriod());
            list.add(confirmMeet);
        }
        // When the filter leaves nothing to send, success is reported without a request.
        if (list.size() == 0) {
            ToastUtils.showShort("确认成功");
            return;
        }
        map.put("meetingIds", list);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).confirmBatchMeeting(map)
                .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccess(Object result) {//批量确认后应该刷新当前列表，由来保证数据与后台一致
                        ToastUtils.showShort("确认成功");
                        getData();
                    }
                });
    }

    /**
     * Sends every selected meeting for cancellation without filtering by status; an empty
     * selection only shows a hint.
     */
    private void batchCancelActivities(Set<Activities.MeetingsBean> set) {
        if (set.size() == 0) {
            ToastUtils.showShort("请选择要撤销的会场");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("activityId", activityId);
        List<ConfirmMeet> list = new ArrayList<>();
        for (Activities.MeetingsBean mee : set) {
            ConfirmMeet confirmMeet = new ConfirmMeet();
            confirmMeet.setActivityId(activityId);
            confirmMeet.setDayOfMonth(mee.getDayOfMonth());
            confirmMeet.setMeetingId(mee.getMeetingId());
            confirmMeet.setPeriod(mee.getPeriod());
            list.add(confirmMeet);
        }
        map.put("meetingIds", list);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).batchCancelBoxActivities(map)
                .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccess(Object result) {
                        ToastUtils.showShort("撤销成功");
                        getData();
                    }
                });
    }

    /**
     * Deletes the whole order by activityId, then returns RESULT_OK with the original intent and
     * closes the screen.
     */
    private void deleteActivity() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).deleteBoxActivities(activityId)
                .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccess(Object result) {
                        ToastUtils.showShort("删除订单成功");
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                });
    }

    /**
     * Cancels one meeting with the same keys as deleteBox but via the cancel endpoint, then
     * reloads instead of removing the row.
     */
    private void cancelActivity(int id,boolean force,String dayOfMonth,int period) {
        Map<String, Object> map = new HashMap<>();
        map.put("activityId", activityId);
        map.put("meetingId", id);
        map.put("force", force);
        map.put("dayOfMonth", dayOfMonth);
        map.put("period", period);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).cancelBoxActivities(map)
                .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccess(Object result) {
                        ToastUtils.showShort("撤销订单成功");
                        getData();
                    }
                });
    }

    /**
     * Returns true when the meetings list is null or has no meeting with status 0 or 1; e.g.
     * statuses [2, 2] give true, [2, 1] give false, and an empty list gives true.
     */
    private boolean isDelete() {
        if (activities.getMeetings() == null) {
            return true;
        } else {
            for (int i = 0; i < activities.getMeetings().size(); i++) {
                Activities.MeetingsBean bean = activities.getMeetings().get(i);
                if (bean.getMeetingStatus() == 0 || bean.getMeetingStatus() == 1) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One double-click guard covers every case below.
        if (ButtonUtils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.iv_edit:
                Bundle bundle = new Bundle();
                // Sets the edit flag on the shared activities object before serializing it, so the
                // flag stays set on this screen's copy too.
                activities.setEdit(true);
                bundle.putSerializable("bean", activities);
                startActivty(BoxActivitiesInfoEditActivity.class, bundle);
                break;
            case R.id.ll_delete:
                // The whole order may be deleted only when isDelete finds no meeting with status 0
                // or 1.
                if (isDelete()) {
                    deleteActivity();
                } else {
                    ToastUtils.showShort("存在已预约或确认的会场，请撤销后在删除");
                }
                break;
            case R.id.message:
                ShowMessageDialog activityMessageDialog = new ShowMessageDialog("包厢预订短信",
                        messageContent, this);
                activityMessageDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                activityMessageDialog.show(getSupportFragmentManager(), "showMessage");
                break;
            case R.id.cancelMessage:
                ShowMessageDialog showMessageDialog = new ShowMessageDialog("取消预订短信",
                        cancelMessageContent, this);
                showMessageDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                showMessageDialog.show(getSupportFragmentManager(), "showMessage");
                break;
            case R.id.tv_rightText:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id", id);
                bundle1.putInt("type", 1);
                startActivty(OrderChangeRecordActivity.class, bundle1);
                break;
            case R.id.ll_cancel:
                // Copies the adapter's selected set into an ArrayList because
                // putParcelableArrayListExtra requires one; ReasonActivity then handles the batch
                // cancellation.
                ArrayList<Activities.MeetingsBean> list = new ArrayList<>(meetingAdapter.getMeets());
                startActivity(new Intent(this, ReasonActivity.class)
                        .putExtra("activityId", activityId)
                        .putParcelableArrayListExtra("data", list)
                        .putExtra("type", 1));
                break;
            case R.id.ll_confirm:
                // Confirms the adapter's current selection; confirmMeetingAll skips meetings whose
                // status is not 0.
                confirmMeetingAll(meetingAdapter.getMeets());
                break;
            case R.id.tv_addMeet:
                Bundle bundle2 = new Bundle();
                // Passes the flags type and type2 and the intent id as activityId; request code
                // 111 gets no handling in onActivityResult.
                bundle2.putInt("type", 1);
                bundle2.putInt("type2", 1);
                bundle2.putInt("activityId", id);
                startActivityForResult(BoxOverviewActivity.class, bundle2, 111);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the edited meeting in the list the adapter shares, at editPosition, with the
        // bean returned by the edit screen, then redraws the list.
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT) {
            Activities.MeetingsBean bean = (Activities.MeetingsBean) data.getExtras().getSerializable("bean");
            activities.getMeetings().set(editPosition, bean);
            meetingAdapter.notifyDataSetChanged();
        }
    }

    private void getData() {
        // Fetches the order by the intent id; each success rebinds the whole screen through
        // bindView.
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getBoxActivitiesDetails(id)
                .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Activities>(this,true) {
                    @Override
                    protected void onSuccess(Activities activities) {
                        bindView(activities);
                    }
                });
    }
}
