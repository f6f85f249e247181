/*
 * Shows the visit tracks for one day, and optionally one charger, on a Tencent map and in a list
 * under a collapsible app bar. View creation sets up the map, periodic location updates and the
 * list, then loads today's tracks. Picking a date, or a charger returned through onActivityResult,
 * resets the page and reloads. Each load clears the map; bindView then draws one coloured polyline
 * plus markers for every returned group, while the adapter receives all points flattened. Location
 * fixes feed the map's location layer through the listener stored by activate, and onDestroyView
 * stops updates and destroys the map view.
 */
package com.ralrevia.salesmanagement.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.ChargeSelectActivity;
import com.ralrevia.salesmanagement.activity.PlanDetailsActivity;
import com.ralrevia.salesmanagement.adapter.VisitTrackAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.event.TrackListBean;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.LogUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceVistFragment extends BaseMvpFragment implements View.OnClickListener, TencentLocationListener, LocationSource {
    /**
     * Request code passed to startActivityForResult for charger selection and matched again in
     * onActivityResult.
     */
    public static final int request_charge = 101;
    /**
     * Initial list given to the adapter when it is created; later loads go through replaceData.
     */
    private List<TrackListBean.PlanTrackDtosDTO> visitTracks = new ArrayList<>();
    private VisitTrackAdapter visitTrackAdapter;
    private AppBarLayout appBarLayout;
    /**
     * Reset to 1 before every reload and sent with a fixed pageSize of 10.
     */
    private int pageNum = 1;
    /**
     * -1 means no charger is chosen, so getTrackData leaves chargeId out of the request.
     */
    private int chargeId = -1;
    private MapView mapView;
    private TencentMap aMap;
    LocationSource.OnLocationChangedListener locationChangedListener;
    private UiSettings uiSettings;
    TencentLocationManager mLocationManager;
    TencentLocationRequest request;
    /**
     * Last successful fix, kept so the first-fix camera move can read its coordinates.
     */
    private TencentLocation location;
    private MyLocationStyle myLocationStyle;
    /**
     * Day filter in yyyy-MM-dd form; when empty it is left out of the request.
     */
    private String day = "";
    /**
     * Lets the camera jump to the user's position at most once.
     */
    private boolean isFirst = true;
    private ImageView iv_expandStatus;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_charger;
    private TextView tv_time;
    /**
     * Group count from the latest response; while it is 0 a location fix may recenter the camera.
     */
    private int dataSize = 0;


    @Override
    public View onCreateView(LayoutInflater mInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mapView has to be looked up before initView, because initMap reads it immediately.
        View view = mInflater.inflate(R.layout.fragment_spacevist, container, false);
        mapView = view.findViewById(R.id.mapView);
        initView(view);
        return view;
    }

    /**
     * Order matters: initMap must create aMap and initRecycler the adapter before getTrackData,
     * which clears aMap and later fills the adapter.
     */
    private void initView(View view) {
        initMap();
        iv_expandStatus = view.findViewById(R.id.iv_expandStatus);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        tv_charger = view.findViewById(R.id.tv_charger);
        tv_time = view.findViewById(R.id.tv_time);
        appBarLayout = view.findViewById(R.id.appbar);
        // The offset is 0 when the bar is fully expanded and grows more negative as it collapses;
        // for example -1200 shows the unfold icon, -300 the folding icon.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                LogUtil.e("aa","i:"+i);
                if (i<-1000) {
                    iv_expandStatus.setBackgroundResource(R.mipmap.icon_home_unfold);
                }else {
                    iv_expandStatus.setBackgroundResource(R.mipmap.icon_home_folding);
                }

            }
        });
        initRecycler(view);
        // The first load asks for today, the day the label shows, in the same yyyy-MM-dd format
        // as the day sent after a picker choice.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        day = format.format(new Date());
        getTrackData();
        tv_time.setOnClickListener(this);
        tv_charger.setOnClickListener(this);
        // Starts with the folding icon, the same one the listener picks for offsets of -1000 and
        // above.
        iv_expandStatus.setBackgroundResource(R.mipmap.icon_home_folding);
        tv_time.setText(day);
    }


    /**
     * 初始化地图相关
     */
    private void initMap() {
        // Fetches the map from the current MapView, so a recreated view gets its own TencentMap.
        aMap = mapView.getMap();
        uiSettings = aMap.getUiSettings();
         uiSettings.setZoomControlsEnabled(false);
        // Zoom 13 is also the level bindView uses when it centres on a track point.
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(13);
        aMap.moveCamera(cameraUpdate);
        uiSettings.setLogoPosition(3);
        // The map then calls activate with the listener that onLocationChanged feeds.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        aMap.setMyLocationStyle(myLocationStyle);
        // Location updates start here, independent of whether the map has activated its location
        // layer yet.
        initLocation();
    }

    /**
     * Uses the application context for the manager and asks for a fix every 3000 ms; this fragment
     * receives results until removeUpdates runs in deactivate or onDestroyView.
     */
    private void initLocation() {
        //初始化定位管理对象
        mLocationManager = TencentLocationManager.getInstance(getActivity().getApplicationContext());
        //定位请求对象
        request = TencentLocationRequest.create();
        //周期  3s间隔
        request.setInterval(3000);
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        //允许GPS
        request.setAllowGPS(true);
        //注册位置更新监听器
        mLocationManager.requestLocationUpdates(request, this);
    }

    /**
     * 获取轨迹列表数据
     */
    private void getTrackData() {
        // Clearing first stops markers and lines from a previous day or charger staying on the
        // map; e.g. with chargeId -1 the params are just pageNum 1, pageSize 10 and day.
        aMap.clear();
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", 10);
        if (!TextUtils.isEmpty(day)) {
            params.put("day", day);
        }
        if (chargeId!=-1) {
            params.put("chargeId", chargeId);
        }
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).getPlanTracks(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<TrackListBean>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<TrackListBean> trackListBeans) {
                        // Stored before drawing, so a later location fix knows whether tracks
                        // exist and should not move the camera.
                        dataSize = trackListBeans.size();
                        List<TrackListBean.PlanTrackDtosDTO> data = new ArrayList<>();
                        // Flattens the groups for the list; two groups of 3 and 2 points give 5
                        // rows, while the map still draws 2 separate lines.
                        for (int i = 0; i < trackListBeans.size(); i++) {
                            data.addAll(trackListBeans.get(i).getPlanTrackDtos());
                        }
                        // The map is drawn from the grouped data, the list from the flattened
                        // copy.
                        bindView(trackListBeans);
                        visitTrackAdapter.replaceData(data);
                    }
                });

    }

    /**
     * Tapping a row opens PlanDetailsActivity, passing that row's id under the key "id".
     */
    private void initRecycler(View view) {
        RecyclerView recycleView = view.findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        visitTrackAdapter = new VisitTrackAdapter(visitTracks);
        recycleView.setAdapter(visitTrackAdapter);
        visitTrackAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TrackListBean.PlanTrackDtosDTO item = visitTrackAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id",item.getId());
                startActivty(PlanDetailsActivity.class,bundle);
            }
        });
    }



    /**
     * Points lacking latitude or longitude are skipped. Each kept point moves the camera to
     * itself, so it ends on the last located point of the last group. A polyline is added per
     * group even if it has no points, coloured by group index through getColor.
     */
    private void bindView(List<TrackListBean> planTracks) {
        for (int i = 0; i < planTracks.size(); i++) {
            TrackListBean planTrack = planTracks.get(i);
            List<LatLng> tracks = new ArrayList<>();
            for (int j = 0; j < planTrack.getPlanTrackDtos().size(); j++) {
                if (planTrack.getPlanTrackDtos().get(j).getLatitude()!=null&&planTrack.getPlanTrackDtos().get(j).getLongitude()!=null) {
                    // The coordinates are boxed numbers; doubleValue unboxes them here, and
                    // passing them to addSign unboxes them again for its double parameters.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(planTrack.getPlanTrackDtos().get(j).getLatitude().doubleValue(), planTrack.getPlanTrackDtos().get(j).getLongitude().doubleValue()), 13);
                    aMap.moveCamera(cameraUpdate);
                    addSign(planTrack.getPlanTrackDtos().get(j).getLatitude(),planTrack.getPlanTrackDtos().get(j).getLongitude(),planTrack.getPlanTrackDtos().get(j).getVisitCompany());
                    tracks.add(new LatLng(planTrack.getPlanTrackDtos().get(j).getLatitude().doubleValue(), planTrack.getPlanTrackDtos().get(j).getLongitude().doubleValue()));
                }
            }
            //简单的轨迹，设置点，宽度和颜色
            aMap.addPolyline(new PolylineOptions()
                    .addAll(tracks)
                    .width(6)
                    .color(Color.parseColor(getColor(i)))).setVisible(true);

        }

    }

    /**
     * Adds one non-draggable marker per visited point, titled with the visited company.
     */
    private void addSign(double latitude,double longitude,String title) {
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions mark = getMark(latLng,title);
        aMap.addMarker(mark);
    }

    /**
     * Hue 0.0 tints the default marker the same for every point; only the title and position
     * differ.
     */
    private MarkerOptions getMark(LatLng latLng,String title) {
        return new MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(0.0f) )
                .title(title)
                .position(latLng)
                .draggable(false);
    }

    /**
     * Acts only on RESULT_OK for request_charge. It reads the chosen CommonData from the "bean"
     * extra, shows its name and keeps its id. The current day stays set, so both filters apply to
     * the reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == request_charge) {
                Bundle extras = data.getExtras();
                CommonData bean = (CommonData) extras.getSerializable("bean");
                tv_charger.setText(bean.getName());
                chargeId = bean.getId();
                pageNum = 1;
                getTrackData();
            }
        }
    }

    /**
     * The fragment makes its network call directly in getTrackData, and all three factory methods
     * return null.
     */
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

    /**
     * Repeated fast taps return early, so two pickers or two selection screens are not opened.
     */
    @Override
    public void onClick(View view) {
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_charger:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                startActivityForResult(ChargeSelectActivity.class, bundle, request_charge);
                break;
            case R.id.tv_time:
                // setType shows only year, month and day, matching the yyyy-MM-dd day filter.
                TimePickerView pvCustomTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Label and filter get the same formatted string, so the request always
                        // matches what is shown.
                        tv_time.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        day = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                        pageNum = 1;
                        getTrackData();
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2)
                        .setCancelColor(0xff999999)//取消按钮文字颜色
                        .build();
                pvCustomTime.show();
                break;
        }
    }

    /**
     * Cycles through 20 hex colours by remainder; group 23 gives 23 % 20 = 3 and "#BBBDE6", and
     * groups 0 and 20 share a colour. Only non-negative indices such as bindView's group index hit
     * a case.
     */
    public String getColor(int position) {
        String color = "";
        switch (position % 20) {
            case 0:
                color = "#015DF4";
                break;
            case 1:
                color = "#DB6BCF";
                break;
            case 2:
                color = "#2498D1";
                break;
            case 3:
                color = "#BBBDE6";
                break;
            case 4:
                color = "#4045B2";
                break;
            case 5:
                color = "#21A97A";
                break;
            case 6:
                color = "#FE745A";
                break;
            case 7:
                color = "#017E99";
                break;
            case 8:
                color = "#FFA8A8";
                break;
            case 9:
                color = "#2391FF";
                break;
            case 10:
                color = "#FEC328";
                break;
            case 11:
                color = "#A0DC2B";
                break;
            case 12:
                color = "#946DFF";
                break;
            case 13:
                color = "#616681";
                break;
            case 14:
                color = "#EB4085";
                break;
            case 15:
                color = "#CD8150";
                break;
            case 16:
                color = "#36BCCB";
                break;
            case 17:
                color = "#317039";
                break;
            case 18:
                color = "#803488";
                break;
            case 19:
                color = "#83BC99";
                break;
        }
        return color;
    }

    /**
     * Provider status changes are ignored; only fixes reach onLocationChanged.
     */
    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        if (error == TencentLocation.ERROR_OK && locationChangedListener != null) {
            location = tencentLocation;
            Location locationTemp = new Location(tencentLocation.getProvider());
            locationTemp.setLatitude(tencentLocation.getLatitude());
            locationTemp.setLongitude(tencentLocation.getLongitude());
            locationTemp.setAccuracy(tencentLocation.getAccuracy());
            locationTemp.setBearing(tencentLocation.getBearing());
            locationChangedListener.onLocationChanged(locationTemp);
            // isFirst is cleared only when the move happens, so if tracks arrive before the first
            // fix the camera stays on them until a fix comes while dataSize is 0.
            if (isFirst&&dataSize==0) {
                CameraUpdate cameraUpdate = CameraUpdateFactory
                        .newCameraPosition(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), 18, 0, 0));
                aMap.moveCamera(cameraUpdate);
                isFirst = false;
            }
        }
    }

    /**
     * 激活定位 打开定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationChangedListener = onLocationChangedListener;
    }

    /**
     * 取消定位 关闭定位
     */
    @Override
    public void deactivate() {
        mLocationManager.removeUpdates(this);
        mLocationManager = null;
        locationChangedListener = null;
    }

    /**
     * The MapView is resumed and paused with the fragment so the map follows the fragment's
     * lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
            mLocationManager = null;
        }
        locationChangedListener = null;
        super.onDestroyView();
    }

}
