/*
 * Shows one year's target performance rows in a list, lets the user pick the year, and supports
 * add, edit and delete on the rows. On every resume the list of years is reloaded from the server
 * and its first entry becomes the current year. The rows for that year are then loaded, so the
 * year field must be set before the row request runs. The adapter reports row selection, which
 * enables or disables the edit and delete controls and supplies the positions both actions read.
 * Deletion updates the list on screen first, and reloads it from the server only if the delete
 * request fails.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.PerformanceSaveActivity;
import com.ralrevia.salesmanagement.activity.PerformanceTargetActivity;
import com.ralrevia.salesmanagement.adapter.TargetPerformanceAdapter;
import com.ralrevia.salesmanagement.entity.BundleInfo;
import com.ralrevia.salesmanagement.entity.PerformanceYearofMonth;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ErrorViewUtils;
import com.ralrevia.salesmanagement.utils.dialog.PerformanceYearDialog;
import com.ralrevia.salesmanagement.utils.dialog.TwoBtnDiaolog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TargetPerformanceFragment extends BaseMvpFragment implements View.OnClickListener {

    private RelativeLayout rl_add, rl_edit, rl_delete;
    private RecyclerView recyclerView;
    private TextView tv_year;
    /**
     * Year that is shown and queried; null until the year request succeeds or a year is picked,
     * and sent as it stands in add, edit and delete requests.
     */
    private String year;
    private TargetPerformanceAdapter adapter;
    /**
     * Rows handed to the adapter at construction; getData refills this same object rather than
     * assigning a new list.
     */
    private List<PerformanceYearofMonth> list = new ArrayList<>();
    /**
     * Holds whatever set the adapter last passed to the selection listener; positions index into
     * the adapter's current data.
     */
    private Set<Integer> editPosition = new HashSet<>();
    private LinearLayout operationView;
    private TwoBtnDiaolog tipsDialog;
    /**
     * Request code used when opening the edit screen for a result.
     */
    private static int request_edit = 102;
    /**
     * Snapshot of the adapter's rows, taken each time delete is pressed.
     */
    private List<PerformanceYearofMonth> data = new ArrayList<>();
    /**
     * Rows to edit, cleared and refilled on each edit click and sent to the edit screen inside a
     * BundleInfo.
     */
    private List<PerformanceYearofMonth> editPerformance = new ArrayList<>();
    /**
     * Years from the last successful year request, given to the year picker; null before the first
     * response.
     */
    private List<String> yearData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_targetperformance, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        tv_year = view.findViewById(R.id.year);
        tv_year.setOnClickListener(this);

        rl_add = view.findViewById(R.id.ll_add);
        rl_edit = view.findViewById(R.id.ll_edit);
        rl_delete = view.findViewById(R.id.ll_delete);
        operationView = view.findViewById(R.id.operationView);

        // The operation bar is made visible here only when the permission map holds this key;
        // otherwise its visibility stays as the layout sets it.
        if (MyApp.permissionsMap.containsKey("ADD_PERFORMANCE"))
            operationView.setVisibility(View.VISIBLE);

        rl_add.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
        rl_delete.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.rv);
        adapter = new TargetPerformanceAdapter(list);
        adapter.setEmptyView(ErrorViewUtils.getView(1, getActivity()));
        // The adapter calls back with the full set of selected positions: a non-empty set enables
        // both icons and their labels, and an empty set disables all four.
        adapter.setListener(new TargetPerformanceAdapter.SelectListener() {
            @Override
            public void select(Set<Integer> selectPosition) {
                editPosition = selectPosition;
                if (editPosition.size() > 0) {
                    view.findViewById(R.id.edit).setEnabled(true);
                    view.findViewById(R.id.tv_edit).setEnabled(true);
                    view.findViewById(R.id.delete).setEnabled(true);
                    view.findViewById(R.id.tv_delete).setEnabled(true);
                } else {
                    view.findViewById(R.id.edit).setEnabled(false);
                    view.findViewById(R.id.tv_edit).setEnabled(false);
                    view.findViewById(R.id.delete).setEnabled(false);
                    view.findViewById(R.id.tv_delete).setEnabled(false);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void getData() {
        // Fetches rows for the field year, so year must already be set; it runs after the year
        // list arrives, after a year is picked, and after a delete fails.
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).getTargetPerformanceList(year).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<List<PerformanceYearofMonth>>(getActivity(), true) {
            @Override
            protected void onSuccess(List<PerformanceYearofMonth> performanceYearofMonths) {

                // Clears and refills the list object the adapter was built with, then notifies it,
                // so no new list needs to be handed over.
                list.clear();
                list.addAll(performanceYearofMonths);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from the add or edit screens, so rows reload
        // and the year resets to the server's first year.
        super.onResume();
        getPerfromanceData();
    }

    private void getPerfromanceData() {
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).getPerformanceYear().compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<List<String>>(getActivity(), false) {
            @Override
            protected void onSuccess(List<String> strings) {
                // Stored before the empty check, so the picker gets the latest response even when
                // it is empty.
                yearData = strings;
                // With no years, the year and the rows on screen stay as they were and no row
                // request is made.
                if (strings.isEmpty())
                    return;
                // The first entry becomes both the label and the queried year, replacing any year
                // picked earlier.
                tv_year.setText(strings.get(0));
                year = strings.get(0);
                getData();
            }
        });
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.year:
                // A new picker is built on each click; choosing a year updates the label and the
                // field, then reloads that year's rows.
                PerformanceYearDialog dialog = new PerformanceYearDialog(getActivity());
                dialog.setSelectBack(new PerformanceYearDialog.SelectBack() {
                    @Override
                    public void select(String year) {

                        tv_year.setText(year);
                        TargetPerformanceFragment.this.year = year;
                        getData();
                    }
                });
                dialog.show();
                dialog.setWheelData(yearData);
                break;
            case R.id.ll_add:
                Bundle bundle = new Bundle();
                bundle.putString("year", year);
                startActivty(PerformanceSaveActivity.class, bundle);
                break;
            case R.id.ll_delete:
                // Without a selection there are no ids to delete, so nothing happens.
                if (editPosition.size() == 0)
                    return;
                data = adapter.getData();
                // Selected positions are mapped to charge ids, and every row whose charge id is in
                // that set is removed. For example, selecting positions 0 and 2 with ids 7 and 9
                // drops all rows with id 7 or 9, including unselected rows that share those ids.
                Set<Integer> deleteChargeIds = new HashSet<>();
                for (Integer integer : editPosition) {
                    deleteChargeIds.add(adapter.getData().get(integer).getChargeId());
                }
                List<PerformanceYearofMonth> updateData = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    if (!deleteChargeIds.contains(data.get(i).getChargeId())) {
                        updateData.add(data.get(i));
                    }
                }
                // The message warns that performance already entered for the responsible person
                // will be deleted; nothing changes until the user confirms.
                showTipsDialog(deleteChargeIds, "删除后该负责人的已录入业绩将被删除，是否继续", updateData);

                break;
            case R.id.ll_edit:
                if (editPosition.size() == 0)
                    return;
                // The field list is reused, so the previous edit's rows are removed first.
                editPerformance.clear();
                for (Integer integer : editPosition) {
                    editPerformance.add(adapter.getData().get(integer));
                }
                BundleInfo bundleInfo = new BundleInfo();

                bundleInfo.setEditPerformance(editPerformance);
                Bundle bundle1 = new Bundle();
                // The target screen receives type 3, the current year, the selected rows wrapped
                // in a serializable BundleInfo, and a title meaning modify target performance.
                bundle1.putInt("type", 3);
                bundle1.putString("year", year);
                bundle1.putSerializable("editInfo", bundleInfo);
                bundle1.putString("title", "修改目标业绩");
                startActivityForResult(PerformanceTargetActivity.class, bundle1, request_edit);
                break;
            default:
                break;
        }
    }

    private void showTipsDialog(Set<Integer> deleteChargeIds, String text, List<PerformanceYearofMonth> updateData) {
        // 删除确认弹窗
        if (tipsDialog == null) {
            tipsDialog = new TwoBtnDiaolog(getActivity());
        }
        tipsDialog.show();
        tipsDialog.getTv_title().setVisibility(View.GONE);
        tipsDialog.getTv_message().setText(text);
        tipsDialog.getTv_message().setGravity(Gravity.CENTER_HORIZONTAL);
        tipsDialog.getTv_leftBtn().setText("取消");
        tipsDialog.getTv_leftBtn().setTextColor(0xff999999);
        tipsDialog.getTv_rightBtn().setText("确认");
        tipsDialog.getTv_rightBtn().setTextColor(0xffff1717);
        tipsDialog.setBtnClickListener(new TwoBtnDiaolog.BtnClickListener() {
            @Override
            public void leftClick() {
                tipsDialog.dismiss();
            }

            @Override
            public void rightClick() {
                // On confirm, the shown rows are replaced with the remaining ones before the
                // server call, so they vanish at once.
                tipsDialog.dismiss();
                adapter.clean();
                adapter.replaceData(updateData);
                deletePerformance(deleteChargeIds);
            }
        });
    }

    /**
     * Sends the year and the set of charge ids under the key chargerIds. Success needs no further
     * work because the list is already updated; an error reloads the year's rows so the screen
     * follows the server again.
     */
    private void deletePerformance(Set<Integer> set) {
        Map<String, Object> map = new HashMap<>();
        map.put("year", year);
        map.put("chargerIds", set);
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).deletePerformance(map).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<Object>(getActivity(), false) {
            @Override
            protected void onSuccess(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getData();
            }
        });
    }

}
