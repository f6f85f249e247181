/*
 * Lists the activities for one day of a meeting, identified by the meeting id, a start date and a
 * day offset "period" taken from intent extras. The list is fetched again on every onResume, so
 * returning from OrderDetailsActivity shows current data. Row child clicks either call the
 * responsible person, open order details, or confirm the activity. Confirming sends the same week,
 * day and meeting fields as the list query, and on success updates that row in place without
 * refetching.
 */
package com.ralrevia.salesmanagement.activity;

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
import com.ralrevia.salesmanagement.adapter.ActivityListAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ActivitiesListActivity extends BaseActiviy {
    private RecyclerView recyclerView;
    private List<ActivitieList> data = new ArrayList<>();
    private int period;
    private ActivityListAdapter adapter;
    private int id;
    private String startDate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler;
    }

    @Override
    public void initView() {
        setTitle("活动列表");
        // All three extras are read unguarded, so the launching screen must supply "period", "id"
        // and "startDate".
        period = getIntent().getExtras().getInt("period");
        id = getIntent().getExtras().getInt("id");
        startDate = getIntent().getExtras().getString("startDate");
        adapter = new ActivityListAdapter(data);
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The double-click guard covers all three child actions, including the confirm
                // network call.
                if (ButtonUtils.isFastDoubleClick()){
                    return;
                }
                ActivitieList activitieList = (ActivitieList) adapter.getItem(position);
                switch (view.getId()){
                    case R.id.tv_charger:
                        // Rows with no phone number ignore the tap instead of dialing an empty
                        // number.
                        if (!TextUtils.isEmpty(activitieList.getChargerPhone())){
                            callPhone(activitieList.getChargerPhone());
                        }

                        break;
                    case R.id.tv_details:
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",activitieList.getActivityId());
                        startActivty(OrderDetailsActivity.class,bundle);
                        break;
                    case R.id.tv_confirm:
                        // The position is passed along so the success callback can update exactly
                        // this row.
                        confirmMeeting(activitieList,position);

                        break;

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getActivityListForPeriod();
    }

    private void confirmMeeting(ActivitieList activitie,int position){
        Map<String,Object> map = new HashMap<>();

        map.put("activityId",activitie.getActivityId());

        // The week number is 1-based integer division, and period%7 is the offset handed to
        // DateUtils with startDate. For example, period 0 or 6 gives week 1, while period 9 gives
        // week 2 with offset 2.
        map.put("period", (period+7)/7);
        map.put("dayOfMonth", DateUtils.getAfterDayStr(startDate,period%7));
        map.put("meetingId",id);


        RetrofitServiceManager
                .getInstance(this)
                .creat(ApiService.class)
                .confirmMeeting(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this,true) {

                    @Override
                    protected void onSuccess(Object o) {

                        try {
                            // The reply is parsed from its toString form. If that is not valid
                            // JSON, the JSONException skips the row update below entirely.
                            JSONObject jsonObject = new JSONObject(o.toString());
                            // The row is marked confirmed locally (status 1 plus a new label) so
                            // it changes at once, and the next onResume fetch brings the server
                            // state.
                            adapter.getData().get(position).setActivityStatus(1);
                            adapter.getData().get(position).setActivityStatusDesc("购买");
                            adapter.notifyItemChanged(position);
                            // optString yields an empty string when "approveNames" is absent, so
                            // the toast appears only when approvers were named.
                            if (!TextUtils.isEmpty(jsonObject.optString("approveNames"))){
                                ToastUtils.showShort("您的会场审批单已提交给"+jsonObject.getString("approveNames")+"审批");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }
    public void callPhone(String phone) {

        String[] perms = {Manifest.permission.CALL_PHONE};
        // Without CALL_PHONE the direct-call intent is never built. Permission is requested with
        // request code 2 instead, and the user must tap again after granting.
        if (EasyPermissions.hasPermissions(this, perms)){
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            // A second permission check returns silently if the permission is not granted at this
            // point.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);


        }else {
            EasyPermissions.requestPermissions(this, "拨打电话需要开启权限，鉴于您禁用相关权限，请手动设置开启权限", 2, perms);
        }
    }



    private void getActivityListForPeriod(){

        Map<String,Object> map = new HashMap<>();

        // A single fixed page of up to 100 items is requested, and the screen has no paging, so
        // items beyond that are not shown.
        map.put("pageNum",1);
        map.put("pageSize",100);
        map.put("period",(period+7)/7);
        map.put("dayOfMonth",DateUtils.getAfterDayStr(startDate,period%7));
        map.put("meetingId",id);

        RetrofitServiceManager
                .getInstance(this)
                .creat(ApiService.class)
                .getActivityListForPeriod(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this,true) {

                    @Override
                    protected void onSuccess(JsonObject jsonObject) {

                        try{
                            // Any failure here, such as a missing "data" array or an unexpected
                            // shape, falls back to an empty list, so the screen clears instead of
                            // keeping stale rows.
                            data = GsonUtils.fromJson(jsonObject.getAsJsonArray("data").toString(),new TypeToken<List<ActivitieList>>(){}.getType());

                        }catch (Exception e){
                            data = new ArrayList<>();
                        }

                        adapter.replaceData(data);
                    }
                });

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
    public BaseView createView() {
        return null;
    }
}
