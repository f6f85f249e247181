/*
 * Gets one location fix, shows it as a marker on the map, and on the sign button posts the plan id
 * and position to the save endpoint, then finishes. locate starts location updates, and
 * onLocationChanged removes them on its first callback, so each locate call yields one fix or one
 * failure. The fix and its address text are kept in fields that sign reads, and signing is refused
 * until a fix exists. Both clickable views pass through a double-click check first. The MapView
 * lifecycle calls are forwarded from onResume, onPause and onDestroy.
 */
package com.ralrevia.salesmanagement.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.BundleInfo;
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
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * 计划签到：定位当前位置并显示在地图上，签到时把位置（随 "bean" 中待保存的拜访记录）提交到 /plan/communication/save
 */
public class MapActivity extends BaseActiviy implements TencentLocationListener {
    private MapView mapView;
    private TencentMap aMap;
    private TextView tv_address;
    private TencentLocationManager mLocationManager;
    /**
     * Null until a fix succeeds. onClick uses null as the signal to locate again on an address tap
     * and to refuse signing.
     */
    private TencentLocation location;
    /**
     * Address joined with the place name, or "latitude,longitude" when that joined text is empty.
     * It is sent as the address field.
     */
    private String address;
    private int planId;
    private BundleInfo bundleInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_planmap;
    }

    @Override
    public void initView() {
        setTitle("签到");
        // getInt returns 0 when the extras carry no "id" key.
        planId = getIntent().getExtras().getInt("id");
        bundleInfo = (BundleInfo) getIntent().getSerializableExtra("bean");
        mapView = findViewById(R.id.mapView);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Zoom level 16 is used here and again when a fix is shown.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        tv_address = findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        findViewById(R.id.tv_sign).setOnClickListener(this);
        locate();
    }

    private void locate() {
        tv_address.setText("正在定位…");
        mLocationManager = TencentLocationManager.getInstance(getApplicationContext());
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        request.setAllowGPS(true);
        // Registers this activity as the listener. Updates continue until removeUpdates is called,
        // which happens on the first result and again in onDestroy.
        mLocationManager.requestLocationUpdates(request, this);
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Stops updates on the first callback, whether it succeeded or failed. A retry therefore
        // needs another locate call, which tapping the address text starts while location is still
        // null.
        mLocationManager.removeUpdates(this);
        if (error != TencentLocation.ERROR_OK) {
            tv_address.setText("定位失败，点击重新定位");
            ToastUtils.showShort("定位失败：" + reason);
            return;
        }
        location = tencentLocation;
        // The two strings are joined with no separator: address "X Road" and name "Y Tower" give
        // "X RoadY Tower". Only an empty result falls back to coordinates, such as "31.2,121.5".
        address = location.getAddress() + location.getName();
        if (TextUtils.isEmpty(address)) {
            address = location.getLatitude() + "," + location.getLongitude();
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Clearing first keeps a single marker on the map after a retry.
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(latLng).title(address));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        tv_address.setText(address);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When isFastDoubleClick reports true, the tap is ignored for both the address view and
        // the sign button.
        if (ButtonUtils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.tv_address:
                // Relocates only while no fix exists. Once located, tapping the address does
                // nothing.
                if (location == null) locate();
                break;
            case R.id.tv_sign:
                if (location == null) {
                    ToastUtils.showShort("未获取到位置信息，请先定位");
                    return;
                }
                sign();
                break;
        }
    }

    /**
     * 签到：没有 "bean" 时只提交计划 id 和位置，有则连同拜访记录一起保存
     */
    private void sign() {
        // With a bean, the fields below are put into the map returned by getParams, overwriting
        // any keys of the same name.
        Map<String, Object> map = bundleInfo == null ? new HashMap<>() : bundleInfo.getParams();
        map.put("planId", planId);
        map.put("address", address);
        // Latitude and longitude are sent as strings, while planId stays an int.
        map.put("latitude", String.valueOf(location.getLatitude()));
        map.put("longitude", String.valueOf(location.getLongitude()));
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .saveCompanyPlanCommunication(map)
                .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    // onSuccess is left empty. The toast and finish happen in onComplete, after
                    // BaseObserver's own onComplete has run.
                    @Override
                    protected void onSuccess(Object o) {
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showShort(bundleInfo == null ? "签到成功" : "签到成功，拜访记录已保存");
                        finish();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes updates again in case the activity is destroyed before any location callback
        // arrives.
        mLocationManager.removeUpdates(this);
        mapView.onDestroy();
    }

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
}
