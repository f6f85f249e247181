/*
 * Lets the user pick a location on a Tencent map and hands it back to the caller as an activity
 * result. onCreate registers with EventBus and fetches the map. initView configures the map,
 * installs this activity as its location source and starts periodic location requests. The map
 * calls activate with the listener that onLocationChanged feeds, and the first good fix centres
 * the map, drops a marker and stops updates. A search dialog posts a LocationEvent that
 * getSearchResultPoint turns into a new marker and override coordinates; the confirm button
 * returns the search result if there is one, otherwise the device fix.
 */
package com.ralrevia.salesmanagement.activity;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.dialogfragment.LocationSearchDialogFragment;
import com.ralrevia.salesmanagement.event.LocationEvent;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.SPUtils;
import com.ralrevia.salesmanagement.utils.SoftKeyboardUtil;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AddressMapActivity extends BaseActiviy implements TencentLocationListener, LocationSource {
    private MapView mapView;
    private TextView search;

    private TencentMap aMap;
    private UiSettings uiSettings;
    private MyLocationStyle myLocationStyle;

    TencentLocationManager mLocationManager;
    LocationSource.OnLocationChangedListener locationChangedListener;

    /**
     * Last successful fix. Confirming is refused while it is still null, even when a search result
     * exists.
     */
    private TencentLocation location;
    /**
     * True until the first fix is handled, so the camera move, the marker and removeUpdates happen
     * once.
     */
    private boolean isFirst = true;
    /**
     * Set only by a search result. When non-null, it overrides latitude and longitude on confirm.
     */
    private LatLng searchlatLng;
    private double latitude;
    private double longitude;
    private String addressName;
    /**
     * Default city, used as the search dialog's fragment tag until a fix replaces it with the
     * reported city.
     */
    private String city = "长沙市";
    private String searchAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before any search event arrives; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        mapView = findViewById(R.id.mapView);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    @Override
    public void initView() {
        // On first run mLocationManager is still null here, so this only asks for permission; the
        // updates themselves are started by initLocation below.
        methodRequiresTwoPermission();
        setTitle("选择位置");
        setRigthText("确认");
        mapView = findViewById(R.id.mapView);
        search = findViewById(R.id.search);
        SoftKeyboardUtil.showEmptyInput(search);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        uiSettings = aMap.getUiSettings();
        //隐藏缩放按钮
        uiSettings.setZoomControlsEnabled(false);
        //设置地图缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        //设置logo位置
        uiSettings.setLogoPosition(0);
        //设置定位源
        aMap.setLocationSource(this);
        //设置为可定位
        aMap.setMyLocationEnabled(true);
        //设置定位模式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        aMap.setMyLocationStyle(myLocationStyle);
        // Builds the request and starts updates. Fixes reach the map only once activate has
        // supplied a listener.
        initLocation();
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationSearchDialogFragment dialog = new LocationSearchDialogFragment();
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                // The current city is passed as the fragment tag; the dialog's pick comes back
                // through a LocationEvent.
                dialog.show(getSupportFragmentManager(), city);
            }
        });
    }

    /**
     * Keeps the request in the request field so the permission callback can reissue it. Updates
     * arrive every 3000 ms at administrative-area detail, with GPS allowed.
     */
    private void initLocation() {
        //初始化locationManager
        mLocationManager = TencentLocationManager.getInstance(getApplicationContext());
        //创建定位请求
        request = TencentLocationRequest.create();
        //修改定位请求参数
        request.setInterval(3000);
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        request.setAllowGPS(true);
        mLocationManager.requestLocationUpdates(request, this);
    }

    /**
     * EasyPermissions re-runs this once request code 1 is granted. By then initLocation has
     * created the manager, so the else branch restarts updates with the same request, unless
     * deactivate has cleared the manager.
     */
    @AfterPermissionGranted(1)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "完成计划需要开启定位权限，鉴于您禁用相关权限，请手动设置开启权限",
                    1, perms);
        } else if (mLocationManager != null) {
            mLocationManager.requestLocationUpdates(request, this);
        }
    }

    /**
     * 销毁地图
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁地图
        mapView.onDestroy();
        // Unregisters so the destroyed activity no longer receives LocationEvents.
        EventBus.getDefault().unregister(this);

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

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ignores a tap that ButtonUtils reports as a fast double click.
        if (ButtonUtils.isFastDoubleClick()) return;
        int id = v.getId();
        if (id == R.id.tv_rightText) {
            // A device fix is required before confirming, even if a search point was chosen.
            if (location != null) {
                Bundle bundle = new Bundle();
                // A search point wins over the device fix. For example, with a search at (28.2,
                // 112.9) and a fix elsewhere, 28.2 and 112.9 are returned.
                bundle.putDouble("latitude", searchlatLng == null ? latitude : searchlatLng.latitude);
                bundle.putDouble("longitude", searchlatLng == null ? longitude : searchlatLng.longitude);
                // An empty or null search address falls back to the address built from the fix.
                bundle.putString("addressName", TextUtils.isEmpty(searchAddress) ? addressName : searchAddress);
                // The result travels in the launching intent's own extras and is returned with
                // RESULT_OK.
                getIntent().putExtras(bundle);
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            } else {
                ToastUtils.showShort("为获取到位置信息，请手动打开定位");
            }
        }
    }

    /**
     * Runs on the main thread because it touches the map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSearchResultPoint(LocationEvent event) {
        // Clearing first leaves only the searched marker, which also removes the first-fix marker.
        aMap.clear();
        aMap.addMarker(getMark(event.getLatLng()));
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                event.getLatLng(), 18, 0, 0));
        aMap.animateCamera(cu);
        // Stored for onClick, which then prefers these over the device fix.
        searchlatLng = event.getLatLng();
        searchAddress = event.getAddress();
    }

    /**
     * Takes longitude first but builds LatLng(latitude, longitude); the caller passes
     * getLongitude() and then getLatitude() to match. Moves the camera without animation to zoom
     * 13 and adds one marker.
     */
    private void bindView(double longitude, double latitude
    ) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13);
        aMap.moveCamera(cu);
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.addMarker(getMark(latLng));
    }

    /**
     * Builds a draggable marker with the selected-location icon, decoding the bitmap again on each
     * call.
     */
    private MarkerOptions getMark(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.draggable(true);
        markerOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(),
                                R.mipmap.icon_selected_iocation)
                ));
        return markerOptions;
    }

    /**
     * Shared by initLocation and the permission callback; null until initLocation runs.
     */
    TencentLocationRequest request;

    /**
     * 当地图执行生命周期onPause()时调用本方法。
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 当地图执行生命周期onResume()时调用本方法。
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Ignored unless the fix succeeded and the map has already activated this source, so good
     * fixes that arrive before activate are dropped.
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        //定位成功时error为ERROR_OK
        if (error == TencentLocation.ERROR_OK && locationChangedListener != null) {
            location = tencentLocation;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // 定位成功回调信息，设置相关消息
            addressName = location.getAddress() + location.getName();
            // Updates the city used as the search dialog's tag.
            city = tencentLocation.getCity();
            // Persisted under "address", which AutoLoginActivity sends as loginAddress.
            SPUtils.put("address", location.getAddress() + location.getName());
            // The map's listener takes an android.location.Location, so the Tencent fix's
            // provider, coordinates, accuracy and bearing are copied into one.
            Location location2 = new Location(tencentLocation.getProvider());
            location2.setLatitude(tencentLocation.getLatitude());
            //设置经度
            location2.setLongitude(tencentLocation.getLongitude());
            //设置精度信息
            location2.setAccuracy(tencentLocation.getAccuracy());
            //设置方向
            location2.setBearing(tencentLocation.getBearing());
            locationChangedListener.onLocationChanged(location2);
            // After the first fix, updates are removed. Location, city and the map's own-location
            // display then stay at that fix unless the permission callback restarts updates.
            if (isFirst) {
                bindView(location.getLongitude(), location.getLatitude());
                isFirst = false;
                mLocationManager.removeUpdates(this);

            }
        }
    }

    //监听状态更新，GPS开关时，都会收到进入该方法
    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        //"name "是指位置提供者名字  “status”是指当前状态，有开启和关闭状态，“desc”是指状态描述
    }

    //激活定位
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The map supplies its listener here. Until this runs, onLocationChanged discards every
        // fix.
        this.locationChangedListener = onLocationChangedListener;
    }


    //停止定位
    @Override
    public void deactivate() {
        // Stops updates and clears both the manager and the listener; after this, the permission
        // callback no longer restarts updates.
        if (mLocationManager != null) {
            //取消定位请求
            mLocationManager.removeUpdates(this);
            mLocationManager = null;
            locationChangedListener = null;
        }
    }

}
