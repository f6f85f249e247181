/*
 * Collects a cancellation reason and cancels either one meeting slot or a batch of meetings for an
 * activity. Reason options come from the server, keyed by type: 0 asks for meeting reasons and
 * uses the meeting endpoints, any other value the BOXROOM reasons and box endpoints. On confirm, a
 * null "data" extra means a single cancel built from the activityId, meetId, force, dayOfMonth and
 * period extras; otherwise every passed meeting goes in one batch request. Both paths need at
 * least one checked reason or typed text, and close the screen after a successful response.
 */
package com.ralrevia.salesmanagement.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ReasonAdapter;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.entity.ConfirmMeet;
import com.ralrevia.salesmanagement.entity.KeyValueBean;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReasonActivity extends BaseActiviy {

    private RecyclerView rv;
    private EditText et_reason;
    private TextView confirm;
    private ReasonAdapter adapter;
    private int activityId;
    private int meetId;
    private boolean forceCancel;
    private String dayOfMonth;
    private int period;
    private int type;
    private ArrayList<Activities.MeetingsBean> data;


    @Override
    public int getLayoutId() {
        return R.layout.activity_reason;
    }

    @Override
    public void initView() {
        setTitle("撤销原因");
        // Absent int extras default to 0 and force to false.
        activityId = getIntent().getIntExtra("activityId", 0);
        meetId = getIntent().getIntExtra("meetId", 0);
        forceCancel = getIntent().getBooleanExtra("force", false);
        dayOfMonth = getIntent().getStringExtra("dayOfMonth");
        period = getIntent().getIntExtra("period", 0);
        type = getIntent().getIntExtra("type", 0);
        // Stays null for a single cancel; any list, even an empty one, selects the batch path.
        data = getIntent().getParcelableArrayListExtra("data");
        rv = findViewById(R.id.rv);
        et_reason = findViewById(R.id.reason);
        confirm = findViewById(R.id.confirm);
        // Reason items flow in rows, spread across the width.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        rv.setLayoutManager(flexboxLayoutManager);
        getData();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    cancelActivity();
                } else
                    batchCancelActivities(data);
            }
        });
    }

    private void getData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getReasonData(type == 0 ? "MEETING_CANCEL_REASON" : "BOXROOM_CANCEL_REASON")
                .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<KeyValueBean>>(this, true) {
                    @Override
                    protected void onSuccess(List<KeyValueBean> array) {
                        // The adapter exists only after this request succeeds; until then confirm
                        // sees no checked reasons and only typed text passes the check.
                        adapter = new ReasonAdapter(array);
                        rv.setAdapter(adapter);
                    }

                });
    }


    private void cancelActivity() {
        //勾选的原因来自接口获取的原因列表
        List<KeyValueBean> list = new ArrayList<>();
        if (adapter != null)
            list.addAll(adapter.getCheck());
        // Either source of reason is enough, and both are sent when present.
        if (list.size() == 0 && TextUtils.isEmpty(et_reason.getText().toString())) {
            ToastUtils.showShort("请选择撤销原因");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("activityId", activityId);
        map.put("meetingId", meetId);
        map.put("force", forceCancel);
        map.put("dayOfMonth", dayOfMonth);
        map.put("period", period);
        // Blank text omits the reason key rather than sending an empty string.
        if (!TextUtils.isEmpty(et_reason.getText().toString())) {
            map.put("reason", et_reason.getText().toString());
        }
        // Only the keys of checked reasons are sent, in the order getCheck returns them; two
        // checked items give a two-element reasonKeys array.
        if (list.size() != 0) {
            String[] strings = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                strings[i] = list.get(i).getKey();
            }
            map.put("reasonKeys", strings);
        }
        // type 0 cancels through cancelActivities, any other value through cancelBoxActivities;
        // both close on success.
        if (type == 0)
            RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                    .cancelActivities(map)
                    .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult())
                    .subscribeWith(new BaseObserver<Object>(this, true) {
                        @Override
                        protected void onSuccess(Object bean) {
                            ToastUtils.showShort("撤销订单成功");
                            finish();
                        }
                    });
        else
            RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                    .cancelBoxActivities(map)
                    .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult())
                    .subscribeWith(new BaseObserver<Object>(this, true) {
                        @Override
                        protected void onSuccess(Object bean) {
                            ToastUtils.showShort("撤销订单成功");
                            finish();
                        }
                    });
    }

    private void batchCancelActivities(ArrayList<Activities.MeetingsBean> mList) {
        // An empty meeting list is rejected before the reason check.
        if (mList.size() == 0) {
            ToastUtils.showShort("请选择要撤销的会场");
            return;
        }
        //勾选的原因来自接口获取的原因列表
        List<KeyValueBean> list = new ArrayList<>();
        if (adapter != null)
            list.addAll(adapter.getCheck());
        if (list.size() == 0 && TextUtils.isEmpty(et_reason.getText().toString())) {
            ToastUtils.showShort("请选择撤销原因");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("activityId", activityId);
        // Each meeting becomes a ConfirmMeet carrying this screen's activityId plus its own day,
        // meeting id and period, so one request covers several slots.
        List<ConfirmMeet> meetIds = new ArrayList<>();
        for (Activities.MeetingsBean item : mList) {
            ConfirmMeet confirmMeet = new ConfirmMeet();
            confirmMeet.setActivityId(activityId);
            confirmMeet.setDayOfMonth(item.getDayOfMonth());
            confirmMeet.setMeetingId(item.getMeetingId());
            confirmMeet.setPeriod(item.getPeriod());
            meetIds.add(confirmMeet);
        }
        map.put("meetingIds", meetIds);
        if (!TextUtils.isEmpty(et_reason.getText().toString())) {
            map.put("reason", et_reason.getText().toString());
        }
        if (list.size() != 0) {
            String[] strings = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                strings[i] = list.get(i).getKey();
            }
            map.put("reasonKeys", strings);
        }
        // Same type split as the single cancel, using the batch endpoints.
        if (type == 0)
            RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                    .batchCancelActivities(map)
                    .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult())
                    .subscribeWith(new BaseObserver<Object>(this, true) {
                        @Override
                        protected void onSuccess(Object bean) {
                            ToastUtils.showShort("撤销成功");
                            finish();
                        }
                    });
        else
            RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                    .batchCancelBoxActivities(map)
                    .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult())
                    .subscribeWith(new BaseObserver<Object>(this, true) {
                        @Override
                        protected void onSuccess(Object bean) {
                            ToastUtils.showShort("撤销成功");
                            finish();
                        }
                    });

    }


    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }
}
