/*
 * Lists the activities of one meeting for one period and lets the user call a row's charger, open
 * its order details, or confirm the meeting for that row. initView reads the period, id and
 * startDate extras and wires the row buttons. onResume refetches the list each time the screen
 * comes to the front. Both the fetch and the confirmation derive the same period, dayOfMonth and
 * meetingId parameters from those extras. A successful confirmation patches the one row locally
 * instead of reloading the list.
 */
package com.ralrevia.salesmanagement.activity.box;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.BoxActivityListAdapter;
import com.ralrevia.salesmanagement.entity.ActivitieList;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class BoxActivitiesListActivity extends BaseActiviy {

    private RecyclerView recyclerView;
    private BoxActivityListAdapter adapter;
    private List<ActivitieList> data = new ArrayList<>();
    /**
     * Raw index from the extras. Each request turns it into a period number and a day offset from
     * startDate, so this value itself is never sent.
     */
    private int period;
    private String startDate;
    /**
     * Meeting id from the extras, sent as meetingId. It is not the same as the activity ids
     * carried by the rows.
     */
    private int id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler;
    }

    @Override
    public void initView() {
        setTitle("活动列表");
        // getExtras() must be non-null. A missing int key reads as 0 and a missing startDate as
        // null.
        period = getIntent().getExtras().getInt("period");
        id = getIntent().getExtras().getInt("id");
        startDate = getIntent().getExtras().getString("startDate");

        // Rows start empty and are filled by the fetch that onResume starts.
        adapter = new BoxActivityListAdapter(data);
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a tap that ButtonUtils judges too close to the previous one, so a double
                // tap can't send two confirmations or open two screens.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                ActivitieList item = (ActivitieList) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_charger:
                        // A row with no charger phone ignores the tap.
                        if (TextUtils.isEmpty(item.getChargerPhone())) {
                            return;
                        }
                        callPhone(item.getChargerPhone());
                        break;
                    case R.id.tv_details:
                        Bundle bundle = new Bundle();
                        // The details screen is keyed by the row's activity id, not by the meeting
                        // id.
                        bundle.putInt("id", item.getActivityId());
                        startActivty(BoxOrderDetailsActivity.class, bundle);
                        break;
                    case R.id.tv_confirm:
                        confirmMeeting(item, position);
                        break;
                }
            }
        });
    }

    /**
     * All three MVP factories return null; this screen calls the API directly through
     * RetrofitServiceManager.
     */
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

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initView reloads the list whenever the screen returns to
        // the front, for example after the details screen closes.
        getActivityListForPeriod();
    }

    private void confirmMeeting(ActivitieList entity, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", entity.getActivityId());
        // For a non-negative period, (period + 7) / 7 equals period / 7 + 1: periods 0 to 6 send 1
        // and period 9 sends 2. The day offset is period % 7, so period 9 passes startDate with 2
        // to DateUtils.
        params.put("period", (period + 7) / 7);
        params.put("dayOfMonth", DateUtils.getAfterDayStr(startDate, (period % 7)));
        params.put("meetingId", id);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).confirmMeeting(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object object) {
                        // Success marks the clicked row as status 1 with its label and redraws
                        // only that row. It uses the position captured when the row was clicked.
                        adapter.getData().get(position).setActivityStatus(1);
                        adapter.getData().get(position).setActivityStatusDesc("购买");
                        adapter.notifyItemChanged(position);
                        ToastUtils.showShort("确认会场成功");

                    }
                });
    }


    public void callPhone(String tel) {
        String[] perms = {Manifest.permission.CALL_PHONE};
        // Without CALL_PHONE granted, the method only requests the permission with request code 2
        // and places no call.
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + tel);
            intent.setData(data);
            // If this platform check reports the permission as not granted, no call is started.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            this.startActivity(intent);
        } else {
            EasyPermissions.requestPermissions(this, "拨打电话需要开启权限，鉴于您禁用相关权限，请手动设置开启权限",
                    2, perms);
        }
    }

    private void getActivityListForPeriod() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", 1);
        // Requests one page of up to 100 rows; no further pages are requested.
        params.put("pageSize", 100);
        params.put("period", (period + 7) / 7);
        params.put("dayOfMonth", DateUtils.getAfterDayStr(startDate, (period % 7)));
        params.put("meetingId", id);

        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getBoxActivityListForPeriod(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject object) {
                        try {
                            // A missing or non-array "data" field, or items that fail to parse,
                            // land in the catch. The catch leaves an empty list, so the screen
                            // clears instead of keeping old rows.
                            data = GsonUtils.fromJson(object.getAsJsonArray("data").toString(), new TypeToken<List<ActivitieList>>() {
                            }.getType());
                        } catch (Exception e) {
                            data = new ArrayList<>();
                        }
                        adapter.replaceData(data);
                    }
                });
    }
}
