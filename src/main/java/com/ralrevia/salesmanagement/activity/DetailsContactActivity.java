/*
 * Shows a company's contact people as a paged, pull-to-refresh list where each row can be swiped
 * to edit the person or mark them as resigned. initView reads the company and charge ids from the
 * intent, wires the swipe menu, item clicks and refresh listeners, and starts the first load.
 * getPersonData fetches pages of ten into the shared adapter, replacing the rows on page one and
 * appending later pages. The pageNum field is shared by the refresh listeners and the request
 * callbacks, and a person added on the result-returning add screen is appended locally in
 * onActivityResult.
 */
package com.ralrevia.salesmanagement.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.DetailsContactAdapter;
import com.ralrevia.salesmanagement.entity.PersonInfo;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailsContactActivity extends BaseActiviy {


    private Context context;
    private DetailsContactAdapter contactAdapter;
    private List<PlanSelectInfo> resultData = new ArrayList<>();
    /**
     * One-based page counter: refresh resets it to 1 and load-more bumps it before the request, so
     * it names the page being fetched.
     */
    private int pageNum = 1;
    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private int companyId;
    private int chargeId;
    /**
     * Request code that ties the add-person screen's result back to onActivityResult.
     */
    private static int ADD_PERSONAL = 111;


    @Override
    public int getLayoutId() {
        return R.layout.activity_detailscontact;
    }

    @Override
    public void initView() {
        setTitle("联系人");
        context = this;
        // Both extras are read through getExtras(), so the launching intent must carry a bundle; a
        // missing key reads as 0.
        companyId = getIntent().getExtras().getInt("id");
        chargeId = getIntent().getExtras().getInt("chargeId");
        GlideUtils.loadDrawImg(R.mipmap.icon_com_add, iv_titleRight);
        iv_titleRight.setVisibility(View.VISIBLE);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The creator runs for each row as it is shown, which only happens after the adapter below
        // is set, so contactAdapter is non-null by the time getItem is called here.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

                SwipeMenuItem rightEditItem = new SwipeMenuItem(context).setBackgroundColor(0xff8e8e93)
                        .setText("编辑") // 文字。
                        .setTextColor(Color.WHITE) // 文字颜色。
                        .setTextSize(15) // 文字大小。
                        .setWidth(DensityUtil.dip2px(context, 72))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(rightEditItem);// 添加菜单到右侧。


                SwipeMenuItem rightDeleteItem = new SwipeMenuItem(context).setBackgroundColor(getResources().getColor(R.color.text_red))
                        .setText("设为离职") // 文字。
                        .setTextColor(Color.WHITE) // 文字颜色。
                        .setTextSize(15) // 文字大小。
                        .setWidth(DensityUtil.dip2px(context, 72))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                SwipeMenuItem rightBackItem = new SwipeMenuItem(context).setBackgroundColor(getResources().getColor(R.color.text_red))
                        .setText("撤销离职") // 文字。
                        .setTextColor(Color.WHITE) // 文字颜色。
                        .setTextSize(15) // 文字大小。
                        .setWidth(DensityUtil.dip2px(context, 72))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // The edit item is always menu position 0; the resign item is added as position 1
                // only for rows whose onJob is 1, so a row already off the job offers just the
                // edit action.
                PlanSelectInfo data = contactAdapter.getItem(position);
                if (data.getOnJob() == 1) {
                    rightMenu.addMenuItem(rightDeleteItem);// 添加菜单到右侧。

                }


            }
        };
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {

                menuBridge.closeMenu();

                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                // position is the index of the tapped button inside the row's menu, while
                // adapterPosition is the row itself.
                int position = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

                PlanSelectInfo data = contactAdapter.getItem(adapterPosition);
                // Position 0 is always the edit button; any other index can only be the resign
                // button, since no other item is ever added to the menu.
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", data.getCustomerId());
                    bundle.putInt("companyId", companyId);
                    // The edit screen gets the person's customer id plus the company id.
                    startActivty(EditCompanyPersonalInfoActivity.class, bundle);
                } else {
                    setJobStatus(adapterPosition, data.getCustomerId());
                }


            }
        };
        recyclerView.setOnItemMenuClickListener(mItemMenuClickListener);

        contactAdapter = new DetailsContactAdapter(resultData);
        recyclerView.setAdapter(contactAdapter);


        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before fetching so the request asks for the next page; onError steps
                // it back if that page fails.
                pageNum++;
                getPersonData();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh starts over at page one, and onSuccess then replaces rather than appends
                // the rows.
                pageNum = 1;
                getPersonData();
            }
        });
        // Fires the refresh listener set just above, which performs the first load, so the
        // listeners must be registered before this call.
        refreshLayout.autoRefresh();
        contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Opening a person's details passes the customer id, the charge id, the company id
                // and editType 1.
                PlanSelectInfo personInfo = contactAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", personInfo.getCustomerId());
                bundle.putInt("chargeId", chargeId);
                bundle.putInt("editType", 1);
                bundle.putInt("companyId", companyId);
                startActivty(CustomerPersonalDetailsActivity.class, bundle);
            }
        });
    }


    private void getPersonData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        // The page size of 10 must match the threshold of 10 in onSuccess that decides whether
        // more pages exist.
        map.put("pageSize", 10);
        map.put("id", companyId);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getSelectMemberList(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, false) {
                    @Override
                    protected void onSuccess(JsonObject data) {
                        // Both indicators are finished because the callback does not track whether
                        // refresh or load-more started the request.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        try {
                            // Rows come from the "data" array of the response; a missing array or
                            // a parse failure falls back to an empty list, which the size check
                            // below then treats as the last page.
                            resultData = GsonUtils.fromJson(data.getAsJsonArray("data").toString(), new TypeToken<List<PlanSelectInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            resultData = new ArrayList<>();
                        }
                        // A short page ends paging: with 23 contacts, pages 1 and 2 return 10 each
                        // and keep load-more on, and page 3 returns 3 and turns it off; with
                        // exactly 20, load-more stays on until page 3 comes back empty.
                        if (resultData.size() < 10) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // Page one replaces the adapter contents so a pull-to-refresh drops the
                        // old rows; later pages are appended after them.
                        if (pageNum == 1) {
                            contactAdapter.replaceData(resultData);
                        } else contactAdapter.addData(resultData);


                    }

                    @Override
                    public void onError(Throwable e) {
                        // Lets the base observer handle the error first, then stops both
                        // indicators so the list is not left spinning.
                        super.onError(e);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // A failed load-more page is requested again on the next load-more.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                    }
                });


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Rapid repeat taps are dropped so the add screen is not opened twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_titleRight: {
                Bundle bundle = new Bundle();
                bundle.putInt("id", companyId);
                // Launched for a result; the person created there comes back through
                // onActivityResult under ADD_PERSONAL.
                startActivityForResult(AddBasePersonalInfoActivity.class, bundle, ADD_PERSONAL);
            }
            break;


        }

    }

    private void deletePersonal(final int position, int customerId) {
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .deletePersonal(customerId)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object data) {
                        contactAdapter.remove(position);

                    }
                });


    }

    /**
     * Sends status 0 for the given customer, the same value the success handler writes into onJob;
     * on success the local row is updated to match instead of reloading the list.
     */
    private void setJobStatus(final int position, int customerId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", customerId);
        map.put("status", 0);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .setJobStatus(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object data) {
                        PlanSelectInfo planSelectInfo = contactAdapter.getItem(position);
                        // The menu creator checks onJob, so once the row is re-bound with 0 the
                        // resign item no longer appears for it.
                        planSelectInfo.setOnJob(0);
                        contactAdapter.notifyItemChanged(position);

                    }
                });


    }

    @Override
    public BaseModel createModel() {
        // The activity makes its own network calls, so it hands the base class no model, presenter
        // or view.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == ADD_PERSONAL) {
                // Expects the new person as a Serializable PersonInfo under "bean". The row is
                // appended at the end with id, name and on-job set.
                PersonInfo personInfo = (PersonInfo) data.getExtras().getSerializable("bean");
                PlanSelectInfo planSelectInfo = new PlanSelectInfo();
                planSelectInfo.setCustomerId(personInfo.getId());
                planSelectInfo.setCustomerName(personInfo.getEmployeeName());
                planSelectInfo.setOnJob(1);
                // Appending locally leaves pageNum as it is, so the next load-more still requests
                // the following server page.
                contactAdapter.addData(planSelectInfo);

            }

        }
    }
}
