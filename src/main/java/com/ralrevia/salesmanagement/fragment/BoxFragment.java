/*
 * Shows the box-room dashboard: a permission-filtered menu of box features and the booking
 * statistics for a chosen time range. initData builds the menu groups into iconEntities, and
 * WorkAdapter renders that list. A tapped icon is matched by its display name to the screen it
 * opens. Statistics load from statisticsBox(timeType) on every resume. They load again when the
 * activity-scoped EventModel posts a meet or box ClickEvent, which also replaces timeType. The
 * response fills four total counters and up to three top-ranked meeting rows.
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
import com.ralrevia.salesmanagement.activity.box.BoxListActivity;
import com.ralrevia.salesmanagement.activity.box.BoxOrderActivity;
import com.ralrevia.salesmanagement.activity.box.BoxScheduleActivity;
import com.ralrevia.salesmanagement.activity.box.ShelvesBoxActivity;
import com.ralrevia.salesmanagement.activity.model.EventModel;
import com.ralrevia.salesmanagement.adapter.WorkAdapter;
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
import java.util.List;

public class BoxFragment extends BaseMvpFragment {
    /**
     * Uses the shared fragment_goods layout, which initView adapts by hiding the "buy" view and
     * relabelling "lab".
     */
    private RecyclerView recyclerView;
    private TextView tv_totalBookedNum, tv_totalBoughtNum, tv_totalCancelNum, tv_totalNum;

    private TextView tv_top1Name, tv_top1times, tv_top1percent;
    private TextView tv_top2Name, tv_top2times, tv_top2percent;
    private TextView tv_top3Name, tv_top3times, tv_top3percent;

    private RelativeLayout rl_top1View, rl_top2View, rl_top3View;

    /**
     * Backing list handed to WorkAdapter, filled by initData before the adapter is created.
     */
    private List<IconEntity> iconEntities = new ArrayList<>();

    private EventModel eventModel;

    /**
     * Time range sent to statisticsBox, starting at 2 until a ClickEvent replaces it.
     */
    private int timeType = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods, container, false);
        initView(view);

        // Obtained from the activity, so click events posted by the activity or its other
        // fragments reach this observer.
        eventModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(EventModel.class);
        eventModel.getEventModel().observe(getViewLifecycleOwner(), new Observer<ClickEvent>() {
            @Override
            public void onChanged(ClickEvent clickEvent) {
                // Only meet and box product events trigger a reload; other event ids are ignored
                // and leave timeType unchanged.
                if (clickEvent.id == ClickEvent.PRODUCT_MEET || clickEvent.id == ClickEvent.PRODUCT_BOX) {
                    timeType = clickEvent.timeType;
                    getStatisticsData();
                }
            }
        });

        return view;
    }

    private void initView(View view) {
        // Runs before the adapter is built so the adapter gets the filled list. clear() inside
        // stops groups piling up when the view is recreated.
        initData();

        rl_top1View = view.findViewById(R.id.rl_top1View);

        recyclerView = view.findViewById(R.id.recycleView);
        tv_totalNum = view.findViewById(R.id.tv_totalNum);
        tv_totalBoughtNum = view.findViewById(R.id.tv_totalBoughtNum);
        tv_totalBookedNum = view.findViewById(R.id.tv_totalBookedNum);
        tv_totalCancelNum = view.findViewById(R.id.tv_totalCancelNum);

        tv_top1Name = view.findViewById(R.id.tv_top1Name);
        tv_top1times = view.findViewById(R.id.tv_top1times);
        tv_top1percent = view.findViewById(R.id.tv_top1percent);

        tv_top2Name = view.findViewById(R.id.tv_top2Name);
        tv_top2times = view.findViewById(R.id.tv_top2times);
        tv_top2percent = view.findViewById(R.id.tv_top2percent);

        tv_top3Name = view.findViewById(R.id.tv_top3Name);
        tv_top3times = view.findViewById(R.id.tv_top3times);
        tv_top3percent = view.findViewById(R.id.tv_top3percent);

        rl_top2View = view.findViewById(R.id.rl_top2View);
        rl_top3View = view.findViewById(R.id.rl_top3View);

        view.findViewById(R.id.buy).setVisibility(View.GONE);
        TextView tv_lab = view.findViewById(R.id.lab);
        tv_lab.setText("预留");

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // The adapter gets iconEntities itself, so its contents are whatever initData left there.
        WorkAdapter workAdapter = new WorkAdapter(getActivity(), iconEntities, 3);
        recyclerView.setAdapter(workAdapter);

        workAdapter.setClickListener(new WorkAdapter.IconClickListener() {
            @Override
            public void click(Object object, int pos) {
                if (ButtonUtils.isFastDoubleClick()) return;

                IconEntity.Icon icon = (IconEntity.Icon) object;
                // Dispatch compares icon names, so these strings must match the names set in
                // initData exactly. An icon with any other name does nothing.
                if (TextUtils.equals("查看包厢", icon.getName())) {
                    startActivty(BoxListActivity.class);
                } else if (TextUtils.equals("包厢档期", icon.getName())) {
                    startActivty(BoxScheduleActivity.class);
                } else if (TextUtils.equals("上架包厢", icon.getName())) {
                    Bundle bundle = new Bundle();
                    // Passes type 1 to the shelving screen.
                    bundle.putSerializable("type", 1);
                    startActivty(ShelvesBoxActivity.class, bundle);
                } else if (TextUtils.equals("包厢订单", icon.getName())) {
                    startActivty(BoxOrderActivity.class);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading in onResume refreshes the numbers after returning from any of the box screens.
        getStatisticsData();
    }

    private void getStatisticsData() {
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).statisticsBox(timeType).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<MettingStatistics>(getActivity(), false) {
                    @Override
                    protected void onSuccess(MettingStatistics statistics) {
                        // The counts are concatenated onto an empty string to turn them into text
                        // for setText.
                        tv_totalBookedNum.setText("" + statistics.getTotalBookedNum());
                        tv_totalBoughtNum.setText("" + statistics.getTotalBoughtNum());
                        tv_totalCancelNum.setText("" + statistics.getTotalCancelNum());
                        tv_totalNum.setText("" + statistics.getTotalNum());

                        // A missing top entry makes its row INVISIBLE, not GONE, so it keeps its
                        // space and the other rows do not move.
                        if (statistics.getTop1() == null) {
                            rl_top1View.setVisibility(View.INVISIBLE);
                        } else {
                            rl_top1View.setVisibility(View.VISIBLE);
                            tv_top1Name.setText(statistics.getTop1().getMeetingName());
                            // The times count is followed by a unit suffix; the percent is shown
                            // as the server sent it.
                            tv_top1times.setText(statistics.getTop1().getTimes() + "次");
                            tv_top1percent.setText(statistics.getTop1().getPercent());
                        }

                        if (statistics.getTop2() == null) {
                            rl_top2View.setVisibility(View.INVISIBLE);
                        } else {
                            rl_top2View.setVisibility(View.VISIBLE);
                            tv_top2Name.setText(statistics.getTop2().getMeetingName());
                            tv_top2times.setText(statistics.getTop2().getTimes() + "次");
                            tv_top2percent.setText(statistics.getTop2().getPercent());
                        }

                        if (statistics.getTop3() == null) {
                            rl_top3View.setVisibility(View.INVISIBLE);
                        } else {
                            rl_top3View.setVisibility(View.VISIBLE);
                            tv_top3Name.setText(statistics.getTop3().getMeetingName());
                            tv_top3times.setText(statistics.getTop3().getTimes() + "次");
                            tv_top3percent.setText(statistics.getTop3().getPercent());
                        }


                    }
                });
    }

    /**
     * Builds up to two groups: the box tools group and the orders group. Each icon is added only
     * when its permission key is in MyApp.permissionsMap. For example, a user with only
     * BOXROOM_ORDER gets just the orders group with one icon.
     */
    private void initData() {
        iconEntities.clear();
        IconEntity bookEntity = new IconEntity();
        bookEntity.setTitle("餐饮包厢");
        List<IconEntity.Icon> iconList = new ArrayList<>();

        IconEntity.Icon icon1 = new IconEntity.Icon();
        icon1.setName("查看包厢");
        icon1.setId(R.mipmap.icon_product_chakanhuichang);

        if (MyApp.permissionsMap.containsKey("BOXROOM")) {
            iconList.add(icon1);
        }

        IconEntity.Icon icon2 = new IconEntity.Icon();
        icon2.setName("包厢档期");
        icon2.setId(R.mipmap.icon_product_huichangdangqi);

        if (MyApp.permissionsMap.containsKey("BOXROOM_SCHEDULE")) {
            iconList.add(icon2);
        }

        IconEntity.Icon icon3 = new IconEntity.Icon();
        icon3.setName("上架包厢");
        icon3.setId(R.mipmap.icon_product_shangjiahuichang);

        // The shelving icon uses the same BOXROOM key as the view icon, so the two appear or
        // disappear together.
        if (MyApp.permissionsMap.containsKey("BOXROOM")) {
            iconList.add(icon3);
        }

        bookEntity.setIconList(iconList);

        IconEntity bookEntity2 = new IconEntity();
        bookEntity2.setTitle("包厢订单");

        List<IconEntity.Icon> iconList2 = new ArrayList<>();
        IconEntity.Icon icon4 = new IconEntity.Icon();
        icon4.setName("包厢订单");
        icon4.setId(R.mipmap.icon_product_chakanchanpin);
        if (MyApp.permissionsMap.containsKey("BOXROOM_ORDER")) {
            iconList2.add(icon4);
        }
        bookEntity2.setIconList(iconList2);

        // Groups with no permitted icons are left out, so a user with no box permissions sees an
        // empty menu.
        if (bookEntity.getIconList() != null && bookEntity.getIconList().size() > 0) {
            iconEntities.add(bookEntity);
        }
        if (bookEntity2.getIconList() != null && bookEntity2.getIconList().size() > 0) {
            iconEntities.add(bookEntity2);
        }

    }

    /**
     * No presenter, view or model is used; data comes straight from the API service.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }
}
