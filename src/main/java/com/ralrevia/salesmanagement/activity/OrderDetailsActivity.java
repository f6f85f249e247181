/*
 * Shows one order's details, loaded by the "id" intent extra, and lets the user act on its
 * meetings one at a time or in batches. On every resume, getData fetches the order and bindView
 * redraws the whole screen, building a new meeting adapter and new listeners each time. Meeting
 * and order actions call ApiService through RetrofitServiceManager, using the RxUtils transformers
 * and a BaseObserver; most of them refresh or update the list when they succeed. The fields
 * activityId, activities and checkSize are shared by the click handlers, and checkSize is updated
 * by MettingCheckSizeEvent from EventBus. Registration happens in initView and unregistration in
 * onDestroy.
 */
package com.ralrevia.salesmanagement.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.OrderMeetingAdapter;
import com.ralrevia.salesmanagement.adapter.PhotoShowAdapter;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.entity.Banner;
import com.ralrevia.salesmanagement.entity.ConfirmMeet;
import com.ralrevia.salesmanagement.event.ImageUrlEvent;
import com.ralrevia.salesmanagement.event.MettingCheckSizeEvent;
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
import com.ralrevia.salesmanagement.utils.dialog.TwoBtnDiaolog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getLayoutId, initView, onClick and the three create* factories override BaseActiviy; this screen
 * returns null for presenter, model and view and calls the API directly.
 */
public class OrderDetailsActivity extends BaseActiviy {
    private ImageView iv_edit;
    private CheckBox cb_allSelect;
    private LinearLayout ll_bottomView;
    private RecyclerView meetingRecycler;
    private TextView   tv_activityName,tv_activityType,tv_companyName,tv_contract,tv_contractPhone,tv_meetingPrice,tv_cateringPrice,tv_roomPrice,tv_roomNum,
            tv_roomPerPrice,tv_otherPrice,tv_chargePhone,tv_charger,tv_orderTime,tv_addMeet,tv_allAmount;
    /**
     * id is the order id from the intent and is used for the detail fetch, the change record,
     * adding meetings and stamping edited meetings; activityId comes from the server response and
     * keys the delete, confirm and batch requests.
     */
    private int id,activityId;
    private OrderMeetingAdapter meetingAdapter;
    List<Activities.MeetingsBean> data=new ArrayList<>();
   /**
    * REQUEST_EDIT is matched in onActivityResult, and REQUEST_UPDATE is the code given to
    * BatchEntryActivity.
    */
   private static int REQUEST_EDIT=101,REQUEST_UPDATE=102;
   /**
    * The adapter position of the meeting opened for editing; onActivityResult replaces the meeting
    * at this index with the bean that comes back.
    */
   private int editPosition=0;
    private PhotoShowAdapter adapter;
    /**
     * Backing list of the photo adapter; bindView clears and refills it in place, so the adapter
     * keeps the same list instance.
     */
    private List<Banner> imageUrl=new ArrayList<>();
    /**
     * Number of selected meetings from the last MettingCheckSizeEvent; ll_confirm and ll_update do
     * nothing while it is 0, and bindView resets it to 0.
     */
    private int checkSize=0;

    private RecyclerView photoRv;
    /**
     * The order last bound by bindView; it stays null until the first detail response arrives, and
     * the iv_edit, ll_delete and ll_update handlers read it.
     */
    private Activities activities;

    private RelativeLayout rl_allSelect;


    @Override
    public int getLayoutId() {
        return R.layout.activity_orderdetails;
    }

    @Override
    public void initView() {
        // The three right-hand icons are hidden so only the right text shows; a click on it
        // arrives in onClick as tv_rightText and opens the change record.
        setTitle("订单详情");
        setRigthText("变更轨迹");
        findViewById(R.id.iv_titleRight).setVisibility(View.GONE);
        findViewById(R.id.iv_titleRight2).setVisibility(View.GONE);
        findViewById(R.id.iv_titleRight3).setVisibility(View.GONE);
        // getExtras() must be non-null; Bundle.getInt gives 0 when the "id" key is missing.
        id = getIntent().getExtras().getInt("id");
        tv_activityName=findViewById(R.id.tv_activityName);
        tv_activityType=findViewById(R.id.tv_activityType);
        tv_companyName=findViewById(R.id.tv_companyName);
        tv_contract=findViewById(R.id.tv_contract);
        tv_contractPhone=findViewById(R.id.tv_contractPhone);
        tv_meetingPrice=findViewById(R.id.tv_meetingPrice);
        tv_cateringPrice=findViewById(R.id.tv_cateringPrice);
        tv_roomPrice=findViewById(R.id.tv_roomPrice);
        tv_roomNum=findViewById(R.id.tv_roomNum);
        tv_roomPerPrice=findViewById(R.id.tv_roomPerPrice);
        tv_otherPrice=findViewById(R.id.tv_otherPrice);
        tv_orderTime=findViewById(R.id.tv_orderTime);
        tv_charger=findViewById(R.id.tv_charger);
        tv_chargePhone=findViewById(R.id.tv_chargePhone);
        meetingRecycler=findViewById(R.id.meetingRecycler);
        iv_edit=findViewById(R.id.iv_edit);
        tv_addMeet=findViewById(R.id.tv_addMeet);
        ll_bottomView=findViewById(R.id.ll_bottomView);
        cb_allSelect=findViewById(R.id.cb_allSelect);
        rl_allSelect=findViewById(R.id.rl_allSelect);
        tv_allAmount=findViewById(R.id.allAmount);

        photoRv = findViewById(R.id.rv);
        // The photo strip scrolls horizontally and the meeting list vertically.
        photoRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        meetingRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The photo adapter is created once, over imageUrl, so later refills only need
        // notifyDataSetChanged.
        adapter = new PhotoShowAdapter(imageUrl);
        photoRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every attachment URL is collected in list order and posted as a sticky event, so
                // the preview screen can read it after it starts; for example, tapping the third
                // of five photos posts five URLs with position 2, and "current" carries the same
                // 2.
                List<Banner> list = (List<Banner>) adapter.getData();
                List<String> stringlist = new ArrayList<>();
                for (Banner banner : list) {
                    stringlist.add(banner.getAttachUrl());
                }
                EventBus.getDefault().postSticky(new ImageUrlEvent(stringlist, position));
                startActivity(new Intent(OrderDetailsActivity.this,PreviewUrlPhotoActivity.class).putExtra("current",position));
            }
        });


        // Every one of these ids is routed to this activity's onClick, which starts with a
        // fast-double-click guard.
        findViewById(R.id.iv_edit).setOnClickListener(this);
        findViewById(R.id.ll_edit).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        findViewById(R.id.ll_confirm).setOnClickListener(this);
        findViewById(R.id.ll_update).setOnClickListener(this);
        findViewById(R.id.ll_cancel).setOnClickListener(this);
        findViewById(R.id.tv_addMeet).setOnClickListener(this);
        // Needed for setBottomViewEnable to receive selection counts; onDestroy pairs it with
        // unregister.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs after each successful getData. It disables the batch buttons and zeroes checkSize
     * because a new adapter replaces the old selection, then stores the order, fills the texts,
     * rebuilds the meeting adapter and its listeners, sets control visibility and reloads the
     * photos.
     */
    private void bindView(Activities activities) {
        // These six views stay disabled until a MettingCheckSizeEvent reports a size above 0.
        findViewById(R.id.update).setEnabled(false);
        findViewById(R.id.tv_update).setEnabled(false);
        findViewById(R.id.undo).setEnabled(false);
        findViewById(R.id.tv_undo).setEnabled(false);
        findViewById(R.id.edit).setEnabled(false);
        findViewById(R.id.tv_edits).setEnabled(false);
        checkSize=0;

        activityId = activities.getActivityId();
        this.activities = activities;
        // When linkId is present it is copied into linkUserId, so the object later serialized for
        // ActivitiesInfoEditActivity carries it there.
        if (activities.getLinkId() != null){
            activities.setLinkUserId(activities.getLinkId());
        }
         tv_activityName.setText(activities.getActivityName());
        tv_activityType.setText(activities.getActivityTypeDesc());
        tv_companyName.setText(activities.getCompanyName());
        tv_contract.setText(activities.getLinkName());
        tv_contractPhone.setText(activities.getLinkPhone());

        tv_chargePhone.setText(activities.getChargePhone());
        tv_charger.setText(activities.getCharge());

        tv_meetingPrice.setText("¥"+activities.getMeetingPrice());
        tv_cateringPrice.setText("¥"+activities.getCateringPrice());
        tv_roomPrice.setText("¥"+activities.getRoomPrice());
        // Appending "" turns the numbers into strings; TextView.setText(int) would treat a bare
        // int as a resource id.
        tv_roomNum.setText(activities.getRoomUsedNum()+"");
        tv_roomPerPrice.setText("¥"+activities.getRoomPerPrice());
        tv_otherPrice.setText("¥"+activities.getOtherPrice());
        tv_orderTime.setText(activities.getOrderTime()+"");
        // Each of the four prices is converted with Double.valueOf and then summed, while the room
        // count and per-room price are left out; for example, 100 + 50.5 + 200 + 0 shows as
        // ¥350.5.
        tv_allAmount.setText("¥"+(Double.valueOf(activities.getMeetingPrice())+Double.valueOf(activities.getCateringPrice())+Double.valueOf(activities.getRoomPrice())+Double.valueOf(activities.getOtherPrice())));
        // A new adapter is built on each bind from the order's meetings, its auth flag, its
        // charger id and its finished flag, so any earlier selection is discarded.
        meetingAdapter=new OrderMeetingAdapter(activities.getMeetings(),activities.isAuth(),activities.getChargerId(),activities.isFinished());
        meetingRecycler.setAdapter(meetingAdapter);
        meetingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The click is dispatched on the child view's id, and the bean is taken from the
                // current adapter at the clicked position.
                Activities.MeetingsBean smeetingsBean = meetingAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.ll_contentView:
                        // Tapping a row's content flips that item's selection, passing the
                        // opposite of its current isSelect.
                        meetingAdapter.setItemStatus(smeetingsBean.getMeetingName(),position,!smeetingsBean.isSelect());
                        break;
                    case R.id.ll_topView:
                        // On the header for a meeting name, selectStatus 0 or 1 calls
                        // setCheckStatus with true for that name, and any other status calls it
                        // with false.
                        if (smeetingsBean.getSelectStatus() == 0 || smeetingsBean.getSelectStatus() == 1) {
                            meetingAdapter.setCheckStatus(smeetingsBean.getMeetingName(), true);
                        } else {
                            meetingAdapter.setCheckStatus(smeetingsBean.getMeetingName(), false);
                        }

                        break;
                    case R.id.tv_delete:
                        if (ButtonUtils.isFastDoubleClick()) {
                            return;
                        }
                        // Status 0 opens ReasonActivity without force and status 1 opens it with
                        // force=true. Statuses 2, 5, 6, 7 and 8 delete right away with force true,
                        // and any other status does nothing.
                        if (smeetingsBean.getMeetingStatus() == 0) {
                            startActivity(new Intent(OrderDetailsActivity.this, ReasonActivity.class).putExtra("activityId", activityId).putExtra("meetId", smeetingsBean.getMeetingId()).putExtra("dayOfMonth", smeetingsBean.getDayOfMonth()).putExtra("period", smeetingsBean.getPeriod()).putExtra("type", 0));


                        } else if (smeetingsBean.getMeetingStatus() == 1) {
                            startActivity(new Intent(OrderDetailsActivity.this, ReasonActivity.class).putExtra("activityId", activityId).putExtra("meetId", smeetingsBean.getMeetingId()).putExtra("dayOfMonth", smeetingsBean.getDayOfMonth()).putExtra("period", smeetingsBean.getPeriod()).putExtra("force", true).putExtra("type", 0));

                        } else if (smeetingsBean.getMeetingStatus() == 2 || smeetingsBean.getMeetingStatus() == 5 || smeetingsBean.getMeetingStatus() == 6 || smeetingsBean.getMeetingStatus() == 7 || smeetingsBean.getMeetingStatus() == 8) {
                            deleteMeeting(smeetingsBean.getMeetingId(), position, true, smeetingsBean.getDayOfMonth(), smeetingsBean.getPeriod());
                        }
                        break;
                    case R.id.tv_confirm:
                        if (ButtonUtils.isFastDoubleClick()) {
                            return;
                        }
                        // Confirms this one meeting; confirmMeeting reloads the whole order
                        // afterwards.
                        confirmMeeting(smeetingsBean, position);
                        break;
                    case R.id.tv_cuiban:
                        // urge is passed the bean's getId(), not its meetingId.
                        urge(smeetingsBean.getId());
                        break;
                    case R.id.tv_edit:
                        if (ButtonUtils.isFastDoubleClick()) {
                            return;
                        }
                        // The position is saved before launching so onActivityResult knows which
                        // list slot to replace, and the bean's activityId is set to the order id
                        // before it is serialized.
                        editPosition = position;
                        Bundle bundle = new Bundle();
                        smeetingsBean.setActivityId(id);
                        bundle.putSerializable("bean", smeetingsBean);
                        startActivityForResult(AddActivitiesMeetEditActivity.class, bundle, REQUEST_EDIT);

                        break;
                }
            }
        });
        // A new listener is set on every bind, so select-all always acts on the newest adapter.
        cb_allSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                meetingAdapter.checkAll(isChecked);
            }
        });
        //展示
        if (activities.isAuth() || activities.getChargerId()==MyApp.userId) {
            tv_addMeet.setVisibility(View.VISIBLE);
            iv_edit.setVisibility(View.VISIBLE);
            ll_bottomView.setVisibility(View.VISIBLE);
            rl_allSelect.setVisibility(View.VISIBLE);

        }
        // This check runs after the one above, so a finished order hides the controls even for an
        // authorized user or the charger.
        if (activities.isFinished()) {//结算了隐藏
            tv_addMeet.setVisibility(View.GONE);
            iv_edit.setVisibility(View.GONE);
            ll_bottomView.setVisibility(View.GONE);
            rl_allSelect.setVisibility(View.GONE);

        }
        // The list is refilled in place because the photo adapter holds this same list object.
        imageUrl.clear();
        imageUrl.addAll(activities.getActivityPictureList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation in a two-button dialog before sending the urge request. On success, a
     * toast naming the approvers is shown only when the response's approveNames field is
     * non-empty; a JSONException is only printed.
     */
    public void urge(int id) {
        TwoBtnDiaolog tipsDialog = new TwoBtnDiaolog(this);
        tipsDialog.show();
        tipsDialog.getTv_title().setVisibility(View.GONE);
        tipsDialog.getTv_message().setText("是否发送消息至审批人，提醒其进行审批");
        tipsDialog.getTv_message().setGravity(Gravity.CENTER_HORIZONTAL);
        tipsDialog.getTv_leftBtn().setText("取消");
        tipsDialog.getTv_leftBtn().setTextColor(0xff999999);
        tipsDialog.getTv_rightBtn().setText("确认");
        tipsDialog.getTv_rightBtn().setTextColor(0xffff1717);
        tipsDialog.setBtnClickListener(new TwoBtnDiaolog.BtnClickListener() {
            @Override
            public void leftClick() {
                tipsDialog.dismiss();
            }

            @Override
            public void rightClick() {
                tipsDialog.dismiss();
                // The request is sent only from the right button, after the dialog is dismissed;
                // the left button just dismisses it.
                RetrofitServiceManager.getInstance(OrderDetailsActivity.this).creat(ApiService.class).urge(id)
                        .compose(RxUtils.rxSchedulerHelper())
                        .compose(RxUtils.handleResult())
                        .subscribeWith(new BaseObserver<Object>(OrderDetailsActivity.this, true) {
                            @Override
                            protected void onSuccess(Object object) {
                                try {
                                    // The response object's toString() is parsed as JSON; if it is
                                    // not valid JSON, the JSONException below is caught and
                                    // printed.
                                    JSONObject jsonObject = new JSONObject(object.toString());
                                    if (!TextUtils.isEmpty(jsonObject.optString("approveNames"))) {
                                        ToastUtils.showShort("您的会场审批单已提交给" + jsonObject.optString("approveNames") + "审批");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
    }


    @Override
    protected void onResume() {
        // onResume also runs after creation, so this does the first load; it also reloads changes
        // made in screens opened from here once the user returns.
        super.onResume();
        getData();
    }

    /**
     * 删除会场
     * @param meetingId
     * @param position
     */
    private void deleteMeeting(int meetingId, final int position, boolean isforce, String dayOfMonth, int period) {
        // The only caller passes isforce as true, and the server identifies the meeting by
        // activityId, meetingId, dayOfMonth and period.
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("meetingId", meetingId);
        params.put("force", isforce);
        params.put("dayOfMonth", dayOfMonth);
        params.put("period", period);

        RetrofitServiceManager.getInstance(this).creat(ApiService.class).deleteMeeting(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object object) {
                // On success, only the row at the position captured at click time is removed,
                // without a full reload.
                meetingAdapter.remove(position);
                    }
                });
    }


    /**
     * 确认会场
     * @param meetingBean
     * @param position
     */
    private void confirmMeeting(Activities.MeetingsBean meetingBean, int position) {
        // Identifies the meeting by the same four keys the delete request uses, apart from force.
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("dayOfMonth", meetingBean.getDayOfMonth());
        params.put("meetingId", meetingBean.getMeetingId());
        params.put("period", meetingBean.getPeriod());

        RetrofitServiceManager.getInstance(this).creat(ApiService.class).confirmMeeting(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object object) {
                        try {
                            JSONObject jsonObject=new JSONObject(object.toString());
                            // A non-empty approveNames gives a toast naming the approvers;
                            // otherwise a plain success toast is shown.
                            if (!TextUtils.isEmpty(jsonObject.optString("approveNames"))) {
                                ToastUtils.showShort("您的会场审批单已提交给" + jsonObject.optString("approveNames") + "审批");
                            } else {
                                ToastUtils.showShort("操作成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block reloads the order whether the toast was shown or
                            // JSON parsing failed.
                            getData();
                        }
                    }
                });
    }

    /**
     * 确认批量会场
     *
     */
    private void confirmMeetingAll(Set<Activities.MeetingsBean> meetingIds) {
        if (meetingIds.size() == 0) {
            ToastUtils.showShort("请选择要确认的会场");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);

        List<ConfirmMeet> confirmMeets=new ArrayList<>();
        for (Activities.MeetingsBean bean:
                meetingIds) {
            if (bean.getMeetingStatus()!=0){
                continue;
            }
            ConfirmMeet confirmMeet=new ConfirmMeet();
            confirmMeet.setActivityId(activityId);
            confirmMeet.setDayOfMonth(bean.getDayOfMonth());
            confirmMeet.setMeetingId(bean.getMeetingId());
            confirmMeet.setPeriod(bean.getPeriod());
            confirmMeets.add(confirmMeet);
        }
        if (confirmMeets.size()==0){
            // When no selected meeting has status 0, a success toast is shown without sending any
            // request.
            ToastUtils.showShort("确认成功");
            return;
        }
        // The list sent under "meetingIds" holds full ConfirmMeet objects, each with activityId,
        // dayOfMonth, meetingId and period.
        params.put("meetingIds", confirmMeets);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).confirmBatchMeeting(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object object) {
                            try {
                                JSONObject jsonObject=new JSONObject(object.toString());
                                if (!TextUtils.isEmpty(jsonObject.optString("approveNames"))) {
                                    ToastUtils.showShort("您的会场审批单已提交给" + jsonObject.optString("approveNames") + "审批");
                                } else {
                                    ToastUtils.showShort("操作成功");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // As with the single confirm, the order is reloaded in finally so
                                // the list reflects the server state even if parsing fails.
                                getData();
                            }
                        }
                });
    }

    /**
     * On success, returns RESULT_OK with the launching intent and closes the screen, so the caller
     * learns the order was deleted.
     */
    private void deleteActivity() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).deleteActivities(activityId)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object object) {
                        ToastUtils.showShort("删除订单成功");
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    }
                });
    }

    /**
     * Returns true when the meetings list is null or no meeting has status 0 or 1, so an empty
     * list also gives true; for example, statuses [2, 5] give true and [2, 1] give false.
     */
    private boolean isDelete() {
        if (activities.getMeetings() == null) {
            return true;
        }
        for (int i = 0; i < activities.getMeetings().size(); i++) {
            Activities.MeetingsBean bean = activities.getMeetings().get(i);
            if (bean.getMeetingStatus() == 0||bean.getMeetingStatus() == 1) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        // The base handling runs first; the double-click guard then applies to every case below.
        super.onClick(v);
        if (ButtonUtils.isFastDoubleClick()){
            return;
        }
        switch (v.getId()){
            case R.id.iv_edit:
                Bundle bundle1=new Bundle();
                // The edit flag is set on the shared order object itself before it is serialized
                // for the edit screen.
                activities.setEdit(true);
                bundle1.putSerializable("bean",activities);
                startActivty(ActivitiesInfoEditActivity.class,bundle1);

                break;
            case R.id.ll_cancel:
                // The selected meetings are copied into an ArrayList for the parcelable extra;
                // unlike confirm and update, this case does not check checkSize.
                ArrayList<Activities.MeetingsBean> beans=new ArrayList<>(meetingAdapter.getMeets());
                startActivity(new Intent(OrderDetailsActivity.this,ReasonActivity.class).putExtra("activityId", activityId).putParcelableArrayListExtra("data", beans).putExtra("type",0));

                break;
            case R.id.ll_confirm:
                // Nothing happens while no meeting is selected.
                if (checkSize==0){
                    return;
                }
                confirmMeetingAll(meetingAdapter.getMeets());
                break;
            case R.id.ll_delete:
                // Deletion goes to the server only when isDelete finds no meeting with status 0 or
                // 1; otherwise a toast is shown.
                boolean isDelete = isDelete();
                if (isDelete) {
                    deleteActivity();
                } else {
                    ToastUtils.showShort("存在已预约或确认的会场，请撤销后在删除");
                }
                break;
            case R.id.ll_update:
                if (checkSize==0){
                    return;
                }
                // The batch screen gets the whole order, type 1 and the getId() of each selected
                // meeting.
                Bundle bundle=new Bundle();
                bundle.putSerializable("bean",activities);
                bundle.putInt("type",1);
                ArrayList<Integer> ids=new ArrayList<>();
                for (Activities.MeetingsBean bean: meetingAdapter.getMeets()) {
                    ids.add(bean.getId());
                }
                bundle.putIntegerArrayList("ids",ids);
                startActivityForResult(BatchEntryActivity.class,bundle,REQUEST_UPDATE);

                break;
            case R.id.tv_addMeet:
                // The meeting overview screen gets type 1, type2 1 and the order id under
                // "activityId", with request code 111.
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", 1);
                bundle3.putInt("type2", 1);
                bundle3.putInt("activityId", id);
                startActivityForResult(MeetingPlaceOverviewActivity.class,bundle3,111);
                break;
            case R.id.tv_rightText:
                // The change record is opened for this order id with type 0.
                Bundle bundle2 = new Bundle();
                bundle2.putInt("id",id);
                bundle2.putInt("type",0);
                startActivty(OrderChangeRecordActivity.class, bundle2);

                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQUEST_EDIT is handled: the returned bean replaces the meeting at
        // editPosition. onResume runs after this and reloads the order from the server.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode==REQUEST_EDIT){
                Activities.MeetingsBean bean =(Activities.MeetingsBean)data.getExtras().getSerializable("bean");
                activities.getMeetings().set(editPosition,bean);
                meetingAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // There is no presenter, model or view; the screen talks to ApiService directly.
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

    private void getData() {
        // The order is fetched by the intent id, and each success rebinds the entire screen
        // through bindView.
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getActivitiesDetails(id)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Activities>(this, true) {
                    @Override
                    protected void onSuccess(Activities activities) {
                        OrderDetailsActivity.this.bindView(activities);
                    }
                });
    }

    /**
     * Delivered on the main thread because it changes view state. It stores the reported count in
     * checkSize and enables the six batch-action views only when the count is above 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void setBottomViewEnable(MettingCheckSizeEvent event){
        checkSize=event.getSize();
        if (event.getSize()>0){
            findViewById(R.id.update).setEnabled(true);
            findViewById(R.id.tv_update).setEnabled(true);
            findViewById(R.id.undo).setEnabled(true);
            findViewById(R.id.tv_undo).setEnabled(true);
            findViewById(R.id.edit).setEnabled(true);
            findViewById(R.id.tv_edits).setEnabled(true);
        }else {
            findViewById(R.id.update).setEnabled(false);
            findViewById(R.id.tv_update).setEnabled(false);
            findViewById(R.id.undo).setEnabled(false);
            findViewById(R.id.tv_undo).setEnabled(false);
            findViewById(R.id.edit).setEnabled(false);
            findViewById(R.id.tv_edits).setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
