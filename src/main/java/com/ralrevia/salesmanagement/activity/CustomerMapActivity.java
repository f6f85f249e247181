/*
 * Shows the user's customers as pins on a map and follows the device location on the same map.
 * onCreate asks for location permission, sets up the map and location updates, then loads every
 * customer; pressing search on the keyboard reloads the list filtered by name. Each successful
 * load clears the map and adds a titled marker for every customer with usable coordinates, and
 * while search text is present the camera jumps to the first one placed. Location fixes reach the
 * map's my-location layer through the listener handed over in activate, and the first fix centres
 * the camera.
 */
package com.ralrevia.salesmanagement.activity;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MemberMap;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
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
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own info window adapter, marker click listener, location listener and location
 * source, so the map SDK and the location manager call back into this one instance.
 */
public class CustomerMapActivity extends BaseActiviy implements TencentMap.InfoWindowAdapter, TencentMap.OnMarkerClickListener, TencentLocationListener, LocationSource {

    private MapView mapView;
    private TextView et_search;
    private TencentMap aMap;
    private UiSettings uiSettings;
    public static final int request_charge = 101;
    /**
     * Stays true until the first successful fix has centred the camera, so later fixes no longer
     * move the view.
     */
    private boolean isFirst = true;
    private TencentLocation location;
    /**
     * Counts customers placed while search text is present during the current load; it is reset to
     * 0 per load so only the first such customer (index 1) moves the camera.
     */
    private int index = 0;

    @Override
    public void initView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customermap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("我的客户");
        // Runs before initMapView, so mLocationManager is still null here and this call can only
        // ask for the permission; updates are started by initLocation.
        methodRequiresTwoPermission();
        mapView = (MapView) findViewById(R.id.mapViews);
        et_search = (TextView) findViewById(R.id.et_search);
        initMapView();
        // An empty keyword sends no name parameter, so the whole customer list is loaded.
        getCustomerMap("");
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard(et_search);
                    getCustomerMap(et_search.getText().toString());
                }
                // Returning false leaves the default handling of the editor action in place.
                return false;
            }
        });
    }

    /**
     * Builds the query map with a name entry only when keywords is non-empty: "" gives an empty
     * map, "abc" gives {name=abc}.
     */
    private void getCustomerMap(String keywords) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(keywords)) {
            params.put("name", keywords);
        }
        ApiService apiService = RetrofitServiceManager.getInstance(this).creat(ApiService.class);
        apiService.getMemberMap(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<MemberMap>>(this, true) {
                    @Override
                    protected void onSuccess(List<MemberMap> result) {
                        // Resetting the counter and clearing old markers before binding lets a new
                        // search recentre on its own first match instead of adding to the previous
                        // pins.
                        index = 0;
                        aMap.clear();
                        bindView(result);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Customers with an empty latitude are skipped; if either coordinate fails to parse, the
     * exception is caught and only that customer is left out. The search check reads the field's
     * current text, not the keywords used for the request.
     */
    private void bindView(List<MemberMap> result) {
        for (int i = 0; i < result.size(); i++) {
            MemberMap memberMap = result.get(i);
            if (!TextUtils.isEmpty(memberMap.getLatitude())) {
                try {
                    // When searching, center the camera on the first matching customer
                    if (!TextUtils.isEmpty(et_search.getText())) {
                        double latitude = Double.parseDouble(memberMap.getLatitude());
                        double longitude = Double.parseDouble(memberMap.getLongitude());
                        index++;
                        // Example: with search text and results [no latitude, A, B], A raises
                        // index to 1 and gets the camera at zoom 18, B raises it to 2 and only
                        // gets a marker.
                        if (index == 1) {
                            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 18, 0, 0));
                            aMap.moveCamera(cu);
                        }
                    }
                    addSign(Double.parseDouble(memberMap.getLatitude()),
                            Double.parseDouble(memberMap.getLongitude()), memberMap.getName());
                } catch (Exception ex) {

                }
            }
        }
    }

    private void initMapView() {
        // Reuses an existing map object, so calling this again only re-applies the settings.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        //设置marker点击事件监听
        aMap.setOnMarkerClickListener(this);
        //设置infowindow事件监听
        aMap.setInfoWindowAdapter(this);
        uiSettings = aMap.getUiSettings();
        //隐藏缩放控件
        uiSettings.setZoomControlsEnabled(false);
        //设置地图的默认缩放比例
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        //设置"Logo"位置
        uiSettings.setLogoPosition(3);
        // Registering this as the location source makes the map hand its listener to activate,
        // which onLocationChanged needs before it forwards any fix.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        aMap.setMyLocationStyle(myLocationStyle);
        initLocation();
    }

    TencentLocationRequest request;

    TencentLocationManager mLocationManager;

    /**
     * Requests a fix every 3000 ms, with GPS allowed, delivered to onLocationChanged on this
     * activity.
     */
    public void initLocation() {
        mLocationManager = TencentLocationManager.getInstance(getApplicationContext());
        //创建定位请求
        request = TencentLocationRequest.create();
        request.setInterval(3000); //自定义定位间隔时间
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA); //定位请求级别
        request.setAllowGPS(true); //允许使用GPS
        mLocationManager.requestLocationUpdates(request, this);
    }


    /***
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void addSign(double latitude, double longitude, String title) {
        // The title set here is what render later writes into the info window's name field.
        LatLng latlng = new LatLng(latitude, longitude);
        Marker marker = aMap.addMarker(getMark(latlng));
        marker.setTitle(title);
        marker.showInfoWindow();
        getInfoWindow(marker);
    }

    LocationSource.OnLocationChangedListener locationChangedListener;

    /**
     * Decodes the pin bitmap from resources again for every marker built.
     */
    private MarkerOptions getMark(LatLng latlng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latlng);
        markerOptions.draggable(false);
        //展示自定义的图标
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_pin)));
        return markerOptions;
    }

    /**
     * After the permission for request code 1 is granted, EasyPermissions calls this again; if the
     * location manager exists by then, updates restart with the stored request.
     */
    @AfterPermissionGranted(1)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要开启定位权限，鉴于您禁用相关权限，请手动设置开启权限",
                    1, perms);
        } else if (mLocationManager != null) {
            mLocationManager.requestLocationUpdates(request, this);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default behaviour for a marker tap.
        return false;
    }


    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = view.findViewById(R.id.tv_name);
        titleUi.setText(title);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated on every call and filled by render from the marker's title.
        View infoWindow = getLayoutInflater().inflate(
                R.layout.view_markerinfo, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Fixes are dropped until the map has supplied its listener through activate and the
        // result code is ERROR_OK.
        if (error == TencentLocation.ERROR_OK && locationChangedListener != null) {

            location = tencentLocation;
            // This local Location shadows the field; it copies provider, latitude, longitude,
            // accuracy and bearing into the Android type the map listener takes.
            Location location = new Location(tencentLocation.getProvider());
            location.setLatitude(tencentLocation.getLatitude());
            location.setLongitude(tencentLocation.getLongitude());
            location.setAccuracy(tencentLocation.getAccuracy());
            location.setBearing(tencentLocation.getBearing());
            locationChangedListener.onLocationChanged(location);
            if (isFirst) {
                // this.location is the stored TencentLocation field, not the local copy above.
                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(this.location.getLatitude(), this.location.getLongitude()), 18, 0, 0));
                aMap.moveCamera(cu);
                isFirst = false;
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        // After this, onLocationChanged stops forwarding because the listener is null, and
        // onDestroy skips removal because the manager is null.
        mLocationManager.removeUpdates(this); //注销定位回调
        mLocationManager = null;
        mLocationManager = null;
        locationChangedListener = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView must receive the activity lifecycle calls to pause and resume its rendering.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where deactivate has already removed the updates and
        // cleared the manager.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        mapView.onDestroy();
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter, model or view is used; the activity calls ApiService directly.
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
