/*
 * Shows meeting-venue statistics and groups of shortcut icons that open the venue, schedule,
 * shelving, order and approval screens. Every onResume fetches the statistics for the current
 * timeType and the activity-approval count. The approval reply, or its failure, rebuilds the icon
 * groups in iconEntities and tells workAdapter to redraw. timeType can also change through the
 * activity-scoped EventModel: a PRODUCT_MEET or PRODUCT_BOX ClickEvent stores its time range and
 * refetches the statistics at once. MyApp.permissionsMap decides which icons appear.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.ActivityApprovalActivity;
import com.ralrevia.salesmanagement.activity.MeetingScheduleActivity;
import com.ralrevia.salesmanagement.activity.MeetingplaceListActivity;
import com.ralrevia.salesmanagement.activity.OrderActivity;
import com.ralrevia.salesmanagement.activity.ShelvesMeetingActivity;
import com.ralrevia.salesmanagement.activity.model.EventModel;
import com.ralrevia.salesmanagement.adapter.WorkAdapter;
import com.ralrevia.salesmanagement.entity.ActivityApprovalBean;
import com.ralrevia.salesmanagement.entity.IconEntity;
import com.ralrevia.salesmanagement.entity.MettingStatistics;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会场
 */
public class MeetFragment extends BaseMvpFragment {
    private RecyclerView recyclerView;
    private WorkAdapter workAdapter;
    /**
     * Icon groups shown by workAdapter, which was built with this list. initData clears and
     * refills it, then notifies the adapter.
     */
    private List<IconEntity> iconEntities = new ArrayList<>();

    private EventModel eventModel;
    private TextView tv_totalNum, tv_totalBoughtNum, tv_totalBookedNum, tv_totalCancelNum, tv_top1Name, tv_top1times, tv_top1percent,
            tv_top2Name, tv_top2times, tv_top2percent, tv_top3Name, tv_top3times, tv_top3percent;
    ;
    private RelativeLayout rl_top1View, rl_top2View, rl_top3View;
    /**
     * Sent as the statistics time range until a PRODUCT_MEET or PRODUCT_BOX ClickEvent replaces it.
     */
    private int timeType = 2;

    /**
     * Approval count from the last successful getApprovalData reply, shown as the badge on the
     * 活动审批 icon. It keeps its earlier value when a request fails.
     */
    private int redNum = 0;
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_goods, container, false);
        initView(inflate);
        // Fetched with the activity as owner, so it is the same instance MainFragment posts drawer
        // clicks to when both live in that activity.
        eventModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(EventModel.class);
        // The owner is this fragment's view, so this observer is removed when the view is
        // destroyed. A new observer also receives the last ClickEvent already posted, so an earlier
        // PRODUCT_MEET or PRODUCT_BOX triggers a reload at once.
        eventModel.getEventModel().observe(getViewLifecycleOwner(), new Observer<ClickEvent>() {
            @Override
            public void onChanged(ClickEvent event) {
                // Other ids on the shared model, such as OPPEN_DRAWER and PERFORMANCE_DRAWER from MainFragment, are
                // ignored here.
                if (event.id == ClickEvent.PRODUCT_MEET || event.id == ClickEvent.PRODUCT_BOX) {
                    // The event's range replaces the current one before the refetch, so later
                    // onResume calls keep using it.
                    timeType = event.timeType;
                    getStatisticsData();
                }
            }
        });
        return inflate;
    }

    private void initView(View inflate) {
        rl_top1View = (RelativeLayout) inflate.findViewById(R.id.rl_top1View);
        recyclerView = inflate.findViewById(R.id.recycleView);
        tv_totalNum = inflate.findViewById(R.id.tv_totalNum);
        tv_totalBoughtNum = inflate.findViewById(R.id.tv_totalBoughtNum);
        tv_totalBookedNum = inflate.findViewById(R.id.tv_totalBookedNum);
        tv_totalCancelNum = inflate.findViewById(R.id.tv_totalCancelNum);
        tv_top1Name = inflate.findViewById(R.id.tv_top1Name);
        tv_top1times = inflate.findViewById(R.id.tv_top1times);
        tv_top1percent = inflate.findViewById(R.id.tv_top1percent);
        tv_top2Name = inflate.findViewById(R.id.tv_top2Name);
        tv_top2times = inflate.findViewById(R.id.tv_top2times);
        tv_top2percent = inflate.findViewById(R.id.tv_top2percent);
        tv_top3Name = inflate.findViewById(R.id.tv_top3Name);
        tv_top3times = inflate.findViewById(R.id.tv_top3times);
        tv_top3percent = inflate.findViewById(R.id.tv_top3percent);
        rl_top2View = (RelativeLayout) inflate.findViewById(R.id.rl_top2View);
        rl_top3View = (RelativeLayout) inflate.findViewById(R.id.rl_top3View);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Built around iconEntities while that list is still empty; initData fills it once the
        // approval request finishes.
        workAdapter = new WorkAdapter(getActivity(), iconEntities, 3);
        recyclerView.setAdapter(workAdapter);
        workAdapter.setClickListener(new WorkAdapter.IconClickListener() {
            @Override
            public void click(Object o, int index) {
                // Ignores a tap that follows the previous one too quickly.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                // Items are cast to IconEntity.Icon. The target screen is chosen by the icon's
                // display name, so a label renamed in initData must be renamed here as well. Names
                // with no branch here, such as 查看产品, start nothing.
                IconEntity.Icon icon = (IconEntity.Icon) o;
                if (TextUtils.equals("查看会场", icon.getName())) {
                    startActivty(MeetingplaceListActivity.class);
                } else if (TextUtils.equals("会场档期", icon.getName())) {
                    startActivty(MeetingScheduleActivity.class);
                } else if (TextUtils.equals("上架会场", icon.getName())) {
                    Bundle bundle = new Bundle();
                    // The shelving screen receives the value 1 under the key type.
                    bundle.putSerializable("type", 1);
                    startActivty(ShelvesMeetingActivity.class, bundle);
                } else if (TextUtils.equals("查看订单", icon.getName())) {
                    startActivty(OrderActivity.class);
                } else if (TextUtils.equals("活动审批", icon.getName())) {
                    startActivty(ActivityApprovalActivity.class);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Refetches on every resume, including the first, so returning from a launched screen
        // shows fresh numbers and a fresh badge.
        super.onResume();
        getStatisticsData();
        getApprovalData();
    }

    private void getStatisticsData() {
        // Requests the statistics for the current timeType. The response passes through the two
        // RxUtils transformers before BaseObserver hands the result to onSuccess.
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).statisticsMeeting(timeType)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<MettingStatistics>(getActivity(), false) {
                    @Override
                    protected void onSuccess(MettingStatistics mettingStatistics) {
                        tv_totalBookedNum.setText(mettingStatistics.getTotalBookedNum() + "");
                        tv_totalBoughtNum.setText(mettingStatistics.getTotalBoughtNum() + "");
                        tv_totalCancelNum.setText(mettingStatistics.getTotalCancelNum() + "");
                        tv_totalNum.setText(mettingStatistics.getTotalNum() + "");
                        // Each of the three ranking rows hides when its entry is missing.
                        // INVISIBLE rather than GONE keeps the row's space, so the other rows do
                        // not shift. A reply with only top1 shows row one and leaves rows two and
                        // three blank.
                        if (mettingStatistics.getTop1() == null) {
                            rl_top1View.setVisibility(View.INVISIBLE);
                        } else {
                            rl_top1View.setVisibility(View.VISIBLE);
                            tv_top1Name.setText(mettingStatistics.getTop1().getMeetingName());
                            // Times get the 次 suffix, so 5 is shown as 5次.
                            tv_top1times.setText(mettingStatistics.getTop1().getTimes() + "次");
                            tv_top1percent.setText(mettingStatistics.getTop1().getPercent());
                        }
                        if (mettingStatistics.getTop2() == null) {
                            rl_top2View.setVisibility(View.INVISIBLE);
                        } else {
                            rl_top2View.setVisibility(View.VISIBLE);
                            tv_top2Name.setText(mettingStatistics.getTop2().getMeetingName());
                            tv_top2times.setText(mettingStatistics.getTop2().getTimes() + "次");
                            tv_top2percent.setText(mettingStatistics.getTop2().getPercent());
                        }
                        if (mettingStatistics.getTop3() == null) {
                            rl_top3View.setVisibility(View.INVISIBLE);
                        } else {
                            rl_top3View.setVisibility(View.VISIBLE);
                            tv_top3Name.setText(mettingStatistics.getTop3().getMeetingName());
                            tv_top3times.setText(mettingStatistics.getTop3().getTimes() + "次");
                            tv_top3percent.setText(mettingStatistics.getTop3().getPercent());
                        }
                    }
                });
    }

    /**
     * 获取活动审批数量并刷新图标列表
     */
    public void getApprovalData() {
        Map<String, Object> params = new HashMap<>();
        // Only getTotalSize is read from the reply, so pageSize 1 keeps the returned page to a
        // single item.
        params.put("pageNum", 1);
        params.put("pageSize", 1);
        params.put("productType", 1);
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).getApprovaList(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<ActivityApprovalBean>(getContext(), true) {
                    @Override
                    protected void onSuccess(ActivityApprovalBean bean) {
                        // Stores the count first, because initData reads redNum when it builds the
                        // approval icon.
                        redNum = bean.getTotalSize();
                        initData();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The icons are still built on failure, with redNum left at its earlier
                        // value, which is 0 before any success.
                        super.onError(t);
                        initData();
                    }
                });
    }

    private void initData() {
        // Clearing first stops the calls made on each resume from stacking duplicate groups.
        iconEntities.clear();
        IconEntity iconEntity = new IconEntity();
        iconEntity.setTitle("会场");
        List<IconEntity.Icon> icons = new ArrayList<>();
        IconEntity.Icon checkProduct = new IconEntity.Icon();
        checkProduct.setName("查看会场");
        checkProduct.setId(R.mipmap.icon_product_chakanhuichang);
        // 查看会场 and 上架会场 both need MEETING, and 会场档期 needs MEETING_SCHEDULE. Example: with only
        // MEETING granted, the first group holds 查看会场 and 上架会场.
        if (MyApp.permissionsMap.containsKey("MEETING")) {
            icons.add(checkProduct);
        }
        IconEntity.Icon shelvesProduct = new IconEntity.Icon();
        shelvesProduct.setName("会场档期");
        shelvesProduct.setId(R.mipmap.icon_product_huichangdangqi);
        if (MyApp.permissionsMap.containsKey("MEETING_SCHEDULE")) {
            icons.add(shelvesProduct);
        }
        IconEntity.Icon shelves = new IconEntity.Icon();
        shelves.setName("上架会场");
        shelves.setId(R.mipmap.icon_product_shangjiahuichang);
        if (MyApp.permissionsMap.containsKey("MEETING")) {
            icons.add(shelves);
        }
        IconEntity.Icon activityApproval = new IconEntity.Icon();
        activityApproval.setName("活动审批");
        // The badge takes redNum as it stands when initData runs.
        activityApproval.setShow(true);
        activityApproval.setRedNumSize(redNum);
        activityApproval.setId(R.mipmap.icon_product_approval);
        iconEntity.setIconList(icons);

        IconEntity.Icon checkGoods = new IconEntity.Icon();
        checkGoods.setName("查看产品");
        checkGoods.setId(R.mipmap.icon_product_chakanchanpin);
        IconEntity.Icon upGoods = new IconEntity.Icon();
        upGoods.setName("上架产品");
        upGoods.setId(R.mipmap.icon_product_shangjiashangpin);
        IconEntity.Icon checkOrder = new IconEntity.Icon();
        IconEntity goodIconEntity = new IconEntity();
        goodIconEntity.setTitle("商品销售");
        List<IconEntity.Icon> goodIcons = new ArrayList<>();
        goodIcons.add(checkGoods);
        goodIcons.add(upGoods);
        goodIconEntity.setIconList(goodIcons);


        checkOrder.setName("查看订单");
        checkOrder.setId(R.mipmap.icon_product_chakandingdan);
        IconEntity.Icon orderManage = new IconEntity.Icon();
        IconEntity iconOderEntity = new IconEntity();
        iconOderEntity.setTitle("客户订单");
        List<IconEntity.Icon> iconOders = new ArrayList<>();
        // 查看订单 is always added and 活动审批 only with ACTIVITY_APPROVAL, so this group never ends up
        // empty.
        iconOders.add(checkOrder);
        if (MyApp.permissionsMap.containsKey("ACTIVITY_APPROVAL")) {
            iconOders.add(activityApproval);
        }
        iconOderEntity.setIconList(iconOders);


        // Two groups are shown, the venue group and then the order group. The venue group is empty
        // when neither MEETING nor MEETING_SCHEDULE is granted.
        iconEntities.add(iconEntity);
        iconEntities.add(iconOderEntity);
        // Redraws the adapter after the list has been refilled.
        workAdapter.notifyDataSetChanged();
        isFirst = false;
    }

    @Override
    public BaseModel createModel() {
        // No MVP model, presenter or view is supplied; these factories return null.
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
