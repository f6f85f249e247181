/*
 * Lists meeting venues page by page, with a search box and a right-hand filter drawer for company,
 * status and a date range. All query values collect in the shared params map: filter taps and date
 * pickers write into it at once, while getData adds name, pageNum and pageSize and sends it to
 * getMeetingList. Refresh, search and the drawer's confirm reset pageNum to 1 before getData, and
 * load-more increments it. A page-1 response replaces the list, and later pages append to it. Each
 * request is numbered through requestSeq so that only the newest response updates the list.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.MeetingplaceListAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.MeetingInfo;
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
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 查看会场列表
 */
public class MeetingplaceListActivity extends BaseActiviy {
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private EditText et_search;
    /**
     * Backing list handed to the adapter when the adapter is built.
     */
    private List<MeetingInfo> data = new ArrayList<>();
    private MeetingplaceListAdapter meetingplaceListAdapter;
    private String name;
    /**
     * 1-based page to request; onError steps it back after a failed load-more.
     */
    private int pageNum = 1;
    private DrawerLayout drawerLayout;
    private RecyclerView companyRecycler;
    private RecyclerView statusRecycler;
    private TextView tv_startTime;
    private TextView tv_endTime;
    private CommonDataAdapter companyAdapter;
    private CommonDataAdapter statusAdapter;
    /**
     * Status options built by initStatus; the list must be filled before initDrawer hands it to
     * statusAdapter.
     */
    private List<CommonData> statusData = new ArrayList<>();
    private int statusId;
    private int companyId;
    /**
     * Query sent by getData. Filter choices stay here until tv_reset replaces the map, so they
     * carry over into later searches and page loads.
     */
    private Map<String, Object> params = new HashMap<>();
    private String endDate = "";
    private String startDate = "";
    /**
     * Incremented by each getData call; a callback whose captured seq no longer matches this
     * belongs to a superseded request.
     */
    private int requestSeq;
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
    public void initView() {
        setTitle("查看会场");
        GlideUtils.loadDrawImg(R.mipmap.icon_com_add,iv_titleRight);
        GlideUtils.loadDrawImg(R.mipmap.icon_com_screen_y,iv_titleRight2);
        iv_titleRight.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recycleView);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        et_search = findViewById(R.id.et_search);
        // The first load is filtered to status 0, the 上架 option in initStatus; reset removes this
        // default.
        params.put("status",0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        meetingplaceListAdapter = new MeetingplaceListAdapter(data);
        recyclerView.setAdapter(meetingplaceListAdapter);
        // The IME search key restarts from page 1 with the current text; returning false keeps the
        // editor's default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 1;
                    hideSoftKeyboard(et_search);
                    getData();
                }
                return false;
            }
        });
        meetingplaceListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                // Opens the details screen using the tapped venue's id.
                MeetingInfo meetingInfo = (MeetingInfo) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", meetingInfo.getId());
                startActivty(MeetingDetailsActivity.class, bundle);

            }
        });
        // Both this call and the autoRefresh below request page 1, because autoRefresh fires the
        // refresh listener; requestSeq makes only the later response apply.
        getData();
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the next page; if that request fails, onError moves pageNum
                // back so the next attempt asks for the same page again.
                pageNum = pageNum + 1;
                getData();
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getData();
            }
        });
        smartRefreshLayout.autoRefresh();
        // initStatus runs before initDrawer so that the status grid is built from a filled list.
        initStatus();
        initDrawer();
    }

    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawerLayout);
        tv_startTime = findViewById(R.id.tv_startTime);
        tv_endTime = findViewById(R.id.tv_endTime);
        tv_endTime.setOnClickListener(this);
        tv_startTime.setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        companyRecycler = findViewById(R.id.companyRecycler);
        // Company options come from MyApp.companys in a two-column grid; the decoration gets the
        // same span count, 2, with 16dp spacing.
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        companyAdapter = new CommonDataAdapter(0, MyApp.companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this,16)));
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                companyAdapter.setCurrentPosition(position);
                CommonData commonData = (CommonData) adapter.getItem(position);
                // An id of -1 means no company filter, so the key is removed rather than sent; the
                // choice takes effect on the next getData, not at once.
                if(commonData.getId()==-1){
                    params.remove("companyId");
                }else{
                    params.put("companyId",commonData.getId());
                }

            }
        });

        statusRecycler = findViewById(R.id.statusRecycler);
        statusRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        statusRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this,16)));
        statusAdapter = new CommonDataAdapter(0, statusData);
        statusRecycler.setAdapter(statusAdapter);
        statusAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                statusAdapter.setCurrentPosition(position);
                CommonData commonData = (CommonData) adapter.getItem(position);
                // Same rule for status: -1 (全部) removes the key, and any other id is sent as the
                // status value.
                if(commonData.getId()==-1){
                    params.remove("status");
                }else{
                    params.put("status",commonData.getId());
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_meetlist;
    }

    private void getData() {
        // An empty search box sends an empty name rather than leaving the key out.
        if(!TextUtils.isEmpty(et_search.getText())){
            params.put("name",et_search.getText().toString());
        }else{
            params.put("name","");
        }
        params.put("pageNum",pageNum);
        // A page size of 10 is also the threshold onSuccess uses to decide whether another page
        // may exist.
        params.put("pageSize",10);
        final int seq = ++requestSeq;
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getMeetingList(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, false) {
                    @Override
                    protected void onSuccess(JsonObject s) {
                        // A response superseded by a newer request is ignored.
                        if (seq != requestSeq) {
                            return;
                        }

                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        List<MeetingInfo> result ;
                        // A missing or malformed data array becomes an empty list, which ends
                        // paging and, on page 1, clears the list.
                        try {
                            result = GsonUtils.fromJson(s.getAsJsonArray("data").toString(),
                                    new TypeToken<List<MeetingInfo>>() {
                                    }.getType());
                        } catch (Exception e) {
                            result = new ArrayList<>();
                        }
                        // Fewer than 10 rows marks the last page: 7 rows turn load-more off, while
                        // exactly 10 leave it on, even if the next page turns out to be empty.
                        if (result.size() < 10) {
                            smartRefreshLayout.setEnableLoadMore(false);
                        } else {
                            smartRefreshLayout.setEnableLoadMore(true);
                        }
                        // Page 1 (refresh, search or filter confirm) replaces the adapter's rows;
                        // later pages append.
                        if (pageNum == 1) {
                            meetingplaceListAdapter.replaceData(result);
                        } else {
                            meetingplaceListAdapter.addData(result);

                        }
                    }

                    @Override
                    public void onComplete() {
                        // Stops both indicators even when onSuccess returned early for a
                        // superseded response, so that request does not leave them running.
                        super.onComplete();
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only the newest request rolls pageNum back. For example, a failed load
                        // of page 3 returns it to 2, so the next load-more retries page 3; a
                        // failed page 1 stays at 1.
                        if (seq == requestSeq && pageNum > 1) {
                            pageNum = pageNum - 1;
                        }
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()){
            case R.id.iv_titleRight2:
                // The filter icon opens the drawer from the end edge.
                drawerLayout.openDrawer(GravityCompat.END);
                break;
            case R.id.iv_titleRight:
                Bundle bundle  = new Bundle();
                // The add icon opens ShelvesMeetingActivity with type 1.
                bundle.putSerializable("type",1);
                startActivty(ShelvesMeetingActivity.class,bundle);
                break;
            case R.id.tv_reset:
                // A fresh map drops every filter, including the initial status 0 and the date
                // range; getData adds name, pageNum and pageSize back. Nothing is fetched until
                // confirm.
                params = new HashMap<>();
                endDate = "";
                startDate = "";
                tv_endTime.setText("");
                tv_startTime.setText("");
                companyAdapter.setCurrentPosition(0);
                // Position 0 of the status list is 全部, which matches the now-absent status key.
                statusAdapter.setCurrentPosition(0);
                break;

            case R.id.tv_confirm:
                // Confirm applies whatever params now hold, starting again from page 1.
                drawerLayout.closeDrawer(GravityCompat.END);
                pageNum = 1;
                getData();
                break;
            case R.id.tv_endTime:
                // The end-date picker shows year, month and day wheels. The chosen date goes into
                // the label and params as yyyy-MM-dd at once, but it is only sent on the next
                // getData.
                TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        endDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                        params.put("endDate",endDate);
                    }
                });
                builder.setType(new boolean[]{true, true, true,
                        false, false, false});
                builder.setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2)
                        .setCancelColor(0xff999999)
                        .build().show();
                break;
            case R.id.tv_startTime:
                // The start-date picker works the same way, writing startDate into params.
                builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        startDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                        params.put("startDate",startDate);
                    }
                });
                builder.setType(new boolean[]{true, true, true,
                        false, false, false});
                builder.setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2)
                        .setCancelColor(0xff999999)
                        .build().show();
                break;

        }
    }
    /**
     * Builds the three status options: -1 全部 (no filter, removed from params when chosen), then 0
     * 上架 and 1 下架, whose ids are sent as status.
     */
    private void initStatus(){
        CommonData commonData =new CommonData();
        commonData.setName("全部");
        commonData.setId(-1);
        CommonData commonData1 =new CommonData();
        commonData1.setName("上架");
        commonData1.setId(0);
        CommonData commonData2 =new CommonData();
        commonData2.setName("下架");
        commonData2.setId(1);
        statusData.add(commonData);
        statusData.add(commonData1);
        statusData.add(commonData2);
    }
}
