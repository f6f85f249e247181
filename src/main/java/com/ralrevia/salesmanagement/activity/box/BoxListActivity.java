/*
 * Shows a paged list of boxes fetched from the server, with a search box and a side drawer of
 * filters for company, status and a start/end date. Every filter writes into one shared params
 * map, and getData sends that map with the current pageNum and a page size of 10. Pull-to-refresh,
 * search and drawer confirm reset to page 1, while load-more moves to the next page. A request
 * counter makes sure only the newest reply changes the list. Tapping a row opens its details by
 * id; the title's add icon opens the shelving screen.
 */
package com.ralrevia.salesmanagement.activity.box;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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

public class BoxListActivity extends BaseActiviy {
    private RecyclerView recyclerView;
    private MeetingplaceListAdapter meetingplaceListAdapter;
    /**
     * Backing list handed to the adapter at construction; later pages are replaced or appended
     * through the adapter, not by writing here.
     */
    private List<MeetingInfo> data = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page asked for by the next getData; raised before a load-more request and rolled
     * back if that request fails.
     */
    private int pageNum = 1;
    private EditText et_search;
    private DrawerLayout drawerLayout;
    private TextView tv_endTime;
    private TextView tv_startTime;
    private RecyclerView companyRecycler;
    private RecyclerView statusRecycler;
    private CommonDataAdapter companyAdapter;
    private CommonDataAdapter statusAdapter;
    private int companyId;
    private List<CommonData> statusData = new ArrayList<>();
    private int statusId;//状态id
    private String name;
    /**
     * Query sent by getData; drawer choices edit it in place, and tv_reset swaps in a fresh empty
     * map, which the listeners pick up because they read the field each time.
     */
    private Map<String, Object> params = new HashMap<>();
    private String endDate = "", startDate = "";
    /**
     * Counts getData calls; each request keeps the value it was given and compares it on reply to
     * tell whether a newer request has started since.
     */
    private int requestSeq;

    @Override
    public void initView() {
        setTitle("查看包厢");
        GlideUtils.loadDrawImg(R.mipmap.icon_com_add, iv_titleRight);
        GlideUtils.loadDrawImg(R.mipmap.icon_com_screen_y, iv_titleRight2);
        iv_titleRight.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recycleView);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        et_search = findViewById(R.id.et_search);
        //状态
        params.put("status", 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        meetingplaceListAdapter = new MeetingplaceListAdapter(data);
        recyclerView.setAdapter(meetingplaceListAdapter);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query, from page 1; returning false
                // leaves the action unconsumed.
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
                // Drops a second tap that arrives too quickly, so one tap cannot open the details
                // screen twice.
                if (ButtonUtils.isFastDoubleClick())
                    return;
                MeetingInfo meetingInfo = (MeetingInfo) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", meetingInfo.getId());
                startActivty(BoxDetailsActivity.class, bundle);
            }
        });
        getData();
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the page before fetching; onError steps it back if this request fails,
                // so the same page is asked for again.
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
        // Fires onRefresh, which requests page 1 again after the direct call above. Only the
        // later reply is shown, so rows are not duplicated.
        smartRefreshLayout.autoRefresh();
        // Must run before initDrawer, so statusData already holds its three entries when
        // statusAdapter is built over that list.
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
        // Two-column grid of companies from MyApp.companys, spaced 16dp apart.
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        companyAdapter = new CommonDataAdapter(0, MyApp.companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this, 16)));
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                companyAdapter.setCurrentPosition(position);
                CommonData item = (CommonData) adapter.getItem(position);
                // An entry with id -1 means no company filter, so the key is removed rather than
                // sent as -1.
                if (item.getId() == -1) {
                    params.remove("companyId");
                } else {
                    params.put("companyId", item.getId());
                }
            }
        });
        statusRecycler = findViewById(R.id.statusRecycler);
        statusRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        statusRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        statusAdapter = new CommonDataAdapter(0, statusData);
        statusRecycler.setAdapter(statusAdapter);
        statusAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                statusAdapter.setCurrentPosition(position);
                CommonData item = (CommonData) adapter.getItem(position);
                // Id -1 is the "全部" entry from initStatus: status is dropped from the query, so
                // boxes of every status come back; ids 0 and 1 filter to one status.
                if (item.getId() == -1) {
                    params.remove("status");
                } else {
                    params.put("status", item.getId());
                }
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_meetlist;
    }

    private void getData() {
        // The name key is always sent: the typed text, or an empty string when the box is empty.
        if (!TextUtils.isEmpty(et_search.getText())) {
            params.put("name", et_search.getText().toString());
        } else {
            params.put("name", "");
        }
        params.put("pageNum", pageNum);
        params.put("pageSize", 10);
        // Bumping the counter first marks every earlier request still in flight as outdated.
        final int seq = ++requestSeq;
        RetrofitServiceManager.getInstance(BoxListActivity.this).creat(ApiService.class)
                .getBoxList(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(BoxListActivity.this, false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        // A response superseded by a newer request is ignored.
                        if (seq != requestSeq) {
                            return;
                        }
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        // Stays empty if parsing throws, including when the reply has no "data"
                        // array, so a bad reply acts as an empty page.
                        List<MeetingInfo> data = new ArrayList<>();
                        try {
                            data = GsonUtils.fromJson(jsonObject.getAsJsonArray("data").toString(), new TypeToken<List<MeetingInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            // unparsable result is treated as an empty page
                        }
                        // A page shorter than the page size is taken as the last one: 7 rows on
                        // page 1 turns load-more off, while 10 rows on page 3 keeps it on.
                        if (data.size() < 10) {
                            smartRefreshLayout.setEnableLoadMore(false);
                        } else {
                            smartRefreshLayout.setEnableLoadMore(true);
                        }
                        // Page 1 replaces whatever the list held; any later page is appended after
                        // the rows already shown.
                        if (pageNum == 1) {
                            meetingplaceListAdapter.replaceData(data);
                        } else {
                            meetingplaceListAdapter.addData(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Steps the page back only when this is the newest request; at page 1
                        // nothing changes. Example: page 3 fails, pageNum becomes 2, and the next
                        // load-more asks for page 3 again.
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
        // Repeated taps in quick succession are ignored for every control handled here.
        if (ButtonUtils.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.iv_titleRight:
                Bundle bundle = new Bundle();
                // Passes 1 under "type" as a boxed Integer to ShelvesBoxActivity.
                bundle.putSerializable("type", 1);
                startActivty(ShelvesBoxActivity.class, bundle);
                break;
            case R.id.iv_titleRight2:
                drawerLayout.openDrawer(Gravity.END);
                break;
            case R.id.tv_reset:
                // Reset clears every filter, including the initial status 0, and moves both grids
                // to their first entry, but does not fetch; the list changes only after
                // tv_confirm. For status, the first entry is "全部", which matches having no status
                // key.
                params = new HashMap<>();
                endDate = "";
                startDate = "";
                tv_endTime.setText("");
                tv_startTime.setText("");
                companyAdapter.setCurrentPosition(0);
                statusAdapter.setCurrentPosition(0);
                break;
            case R.id.tv_confirm:
                drawerLayout.closeDrawer(Gravity.END);
                // Confirm applies whatever the drawer holds by fetching page 1 again.
                pageNum = 1;
                getData();
                break;
            case R.id.tv_startTime:
                TimePickerBuilder startBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The chosen day is shown and sent in yyyy-MM-dd form; startDate keeps the
                        // same text.
                        tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        startDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                        params.put("startDate", startDate);
                    }
                });
                // The six flags select year, month and day columns and hide hour, minute and
                // second.
                startBuilder.setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2f)
                        .setCancelColor(0xff999999)
                        .build().show();
                break;
            case R.id.tv_endTime:
                TimePickerBuilder endBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Same as the start picker, but fills the end label and the endDate key.
                        tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        endDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                        params.put("endDate", endDate);
                    }
                });
                endBuilder.setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2f)
                        .setCancelColor(0xff999999)
                        .build().show();
                break;
        }
    }

    private void initStatus() {
        // Status choices shown in the drawer: id -1 ("全部") removes the filter, while 0 ("上架") and
        // 1 ("下架") are sent as the status value.
        CommonData statusData1 = new CommonData();
        statusData1.setName("全部");
        statusData1.setId(-1);
        CommonData statusData2 = new CommonData();
        statusData2.setName("上架");
        statusData2.setId(0);
        CommonData statusData3 = new CommonData();
        statusData3.setName("下架");
        statusData3.setId(1);
        statusData.add(statusData1);
        statusData.add(statusData2);
        statusData.add(statusData3);
    }
}
