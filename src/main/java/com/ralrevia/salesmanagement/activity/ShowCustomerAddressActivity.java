/*
 * Shows one customer's saved coordinates on a Tencent map as a fixed marker, and also feeds the
 * device's live position into the map's my-location layer. initView reads the "longitude" and
 * "latitude" extras, checks the fine-location permission, sets up the map, starts location
 * updates, then centres on the customer point and adds the marker. The activity is both the SDK's
 * location listener and the map's LocationSource: the map hands it a listener through activate,
 * each good fix is converted and pushed to that listener, and deactivate stops updates. Each
 * accepted fix also stores its address text under "address" through SPUtils.
 */
package com.ralrevia.salesmanagement.activity;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.SPUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ShowCustomerAddressActivity extends BaseActiviy implements TencentLocationListener, LocationSource{

    /**
     * Stay 0 until initView copies them from the intent extras, so bindView must run after that
     * copy.
     */
    private double longitude = 0;
    private double latitude = 0;
    private TencentMap aMap;
    private  MapView mapView;
    private TencentLocation location;
    private UiSettings uiSettings;
    /**
     * Given by the map through activate and cleared in deactivate; onLocationChanged drops fixes
     * while it is null.
     */
    OnLocationChangedListener locationChangedListener;
    TencentLocationManager mLocationManager ;
    TencentLocationRequest request ;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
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
    public void initView() {
        // getExtras() has to return a bundle here; a missing key makes getDouble return 0.0, which
        // places the marker at latitude 0, longitude 0.
        longitude = getIntent().getExtras().getDouble("longitude");
        latitude = getIntent().getExtras().getDouble("latitude");
        // On this first call mLocationManager is still null, so when the permission is already
        // held nothing more happens here; initLocation starts the updates further down.
        methodRequiresTwoPermission();
        setTitle("位置信息");
        findViewById(R.id.search).setVisibility(View.GONE);
        mapView = (MapView) findViewById(R.id.mapView);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(11));

        uiSettings.setLogoPosition(3);
        // Registering this as the LocationSource and enabling my-location leads the map to call
        // activate, which supplies the listener that onLocationChanged needs.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
         MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        aMap.setMyLocationStyle(myLocationStyle);
        initLocation();
        bindView();
    }

    private void initLocation(){
        mLocationManager = TencentLocationManager.getInstance(getApplicationContext());
        request =  TencentLocationRequest.create();
        // Asks for a new fix every 3000 ms, with GPS allowed.
        request.setInterval(3000);
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        request.setAllowGPS(true);
        // Fixes arrive in onLocationChanged and keep coming until deactivate calls removeUpdates.
        mLocationManager.requestLocationUpdates(request, this);
    }

    private void bindView() {
        //移动到指定点
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 11));
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.addMarker(getMark(latLng));

    }

    /**
     * 定位组件状态变化回调，此处不处理
     */

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * Builds options for a marker that cannot be dragged, with the SDK's default marker icon.
     */
    private com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions getMark(LatLng point) {
        //生成客户位置的marker

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point);
        markerOptions.draggable(false);// 设置Marker不可拖动
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(0.0F));
        return markerOptions;
    }


    /**
     * The annotation value and the request code 1 passed to requestPermissions must match, because
     * EasyPermissions uses that code to call this method again after the user grants the
     * permission.
     */
    @AfterPermissionGranted(1)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this,"完成计划需要开启定位权限，鉴于您禁用相关权限，请手动设置开启权限",1, perms);

        } else if (mLocationManager != null) {
            mLocationManager.requestLocationUpdates(request, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView must be told about each lifecycle change of the activity; these three overrides
        // forward destroy, pause and resume.
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Fixes with an error code, and fixes that arrive before activate has run, are ignored.
        if (error == TencentLocation.ERROR_OK && locationChangedListener != null) {
            location = tencentLocation;
            SPUtils.put("address", location.getAddress()+location.getName());
            // This local Location shadows the field of the same name; only the field keeps the SDK
            // object.
            Location location = new Location(tencentLocation.getProvider());
            //设置经纬度以及精度
            location.setLatitude(tencentLocation.getLatitude());
            location.setLongitude(tencentLocation.getLongitude());
            location.setAccuracy(tencentLocation.getAccuracy());
            location.setBearing(tencentLocation.getBearing());
            locationChangedListener.onLocationChanged(location);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
            locationChangedListener  = onLocationChangedListener;
    }

    /**
     * Stops updates and drops the manager and the listener, so later fixes reach neither.
     */
    @Override
    public void deactivate() {
        mLocationManager.removeUpdates(this);
        mLocationManager = null;
        mLocationManager = null;
        locationChangedListener = null;
    }
}
