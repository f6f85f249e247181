/*
 * Lists the meetings of the Activities value held in an activity-scoped DataModel and shows how
 * many there are. The activities LiveData drives the screen: each new value replaces the adapter
 * data and the count, and both deletes and edit results write the entity back with setValue so
 * this observer redraws. A row click either deletes a meeting, also removing its show position
 * from the entity's select map, or opens AddActivitiesBoxEditActivity. Tapping add posts "5" to
 * the operation LiveData, and an incoming "4" opens MeetingPlaceOverviewActivity with the whole
 * entity.
 */
package com.ralrevia.salesmanagement.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.MeetingPlaceOverviewActivity;
import com.ralrevia.salesmanagement.activity.box.AddActivitiesBoxEditActivity;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.BoxInfoAdapter;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

import java.util.List;

public class AddActivitiesBoxInfoFragment extends BaseMvpFragment implements View.OnClickListener {


    private DataModel dataModel;
    private TextView tv_count;
    private RecyclerView recyclerView;
    private TextView tv_addMeet;
    private List<Activities.MeetingsBean> meetingsBeanList;
    private Activities entity;
    /**
     * Request code for the edit screen; onActivityResult accepts a result only when this code
     * comes back together with RESULT_OK.
     */
    private static int REQUEST_EDIT = 101;
    /**
     * Row index saved when edit is tapped; the returned bean is written back at this index, so the
     * list must keep its rows in place until the result arrives.
     */
    private int editPosition = 0;
    private BoxInfoAdapter boxInfoAdapter;
    /**
     * No MVP model, view or presenter is built; each factory returns null and the fragment works
     * through DataModel instead.
     */
    @Override
    public BaseModel createModel() {
        return null;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activityrecycler, container,false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView(View view) {

        // Scoping to the host activity means every fragment of that activity that asks for
        // DataModel this way gets the same instance and the same LiveData.
        dataModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
        // Values are delivered once the view is started, and the adapter and count are refreshed
        // on each one. With the view as owner, this observer is removed when the view is destroyed.
        dataModel.getActivitiesModel().observe(getViewLifecycleOwner(), new Observer<Activities>() {
            @Override
            public void onChanged(Activities activities) {
                entity = activities;
                meetingsBeanList = activities.getMeetings();
                // A value whose meetings list is null leaves the shown rows and count as they
                // were, though entity is still replaced.
                if (meetingsBeanList != null) {
                    boxInfoAdapter.replaceData(meetingsBeanList);
                    // For example, a list of 3 meetings shows 共3场.
                    tv_count.setText("共" + meetingsBeanList.size() + "场");
                }
            }
        });
        dataModel.getOperationModel().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Only "4" is handled; any other code, including the "5" this fragment posts, is
                // ignored by this observer.
                if (s.equals("4")) {
                    //会场编辑
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    bundle.putSerializable("bean", entity);
                    startActivty(MeetingPlaceOverviewActivity.class, bundle);
                }
            }
        });
        tv_addMeet = view.findViewById(R.id.tv_addMeet);
        tv_count = view.findViewById(R.id.tv_count);
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        // The adapter gets whatever the field holds when the view is built, which is null on a
        // first build because the observer has not fired yet; replaceData fills it later.
        boxInfoAdapter = new BoxInfoAdapter(meetingsBeanList);
        recyclerView.setAdapter(boxInfoAdapter);


        boxInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Returns early whenever ButtonUtils.isFastDoubleClick() reports true, so a quick
                // repeat tap is dropped.
                if (ButtonUtils.isFastDoubleClick()) return;
                // The item is read before any removal, so its start date, meeting id and show
                // position still refer to the tapped row.
                Activities.MeetingsBean item = (Activities.MeetingsBean) adapter.getItem(position);
                int id = view.getId();
                if (id == R.id.tv_delete) {
                    //删除
                    meetingsBeanList.remove(position);
                    // The select map is looked up by start date, then by meeting id, and the show
                    // position is removed from that result; both lookups must find an entry or
                    // this line throws NullPointerException.
                    entity.getSelectMap().get(item.getStartDate()).get(item.getMeetingId()).remove(item.getShowPosition());
                    // setValue dispatches at once to the active observer, which reloads the
                    // adapter from the entity's meetings and rewrites the count.
                    dataModel.getActivitiesModel().setValue(entity);
                } else if (id == R.id.tv_edit) {
                    //编辑
                    editPosition = position;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", item);
                    // The tapped bean goes to AddActivitiesBoxEditActivity under the key "bean",
                    // and the edited copy returns through onActivityResult.
                    startActivityForResult(AddActivitiesBoxEditActivity.class, bundle,REQUEST_EDIT);
                }
            }
        });
        // The count is written only when a list exists, here and again whenever the model changes.
        if (meetingsBeanList != null) {
            tv_count.setText("共" + meetingsBeanList.size() + "场");
        }
        tv_addMeet.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave the list untouched; data must be
        // non-null here because getExtras is called on it.
        if(Activity.RESULT_OK==resultCode&&requestCode == REQUEST_EDIT){
            Bundle bundle = data.getExtras();
            Activities.MeetingsBean bean = (Activities.MeetingsBean) bundle.getSerializable("bean");
            // For example, editing the second row saves editPosition 1, so element 1 is replaced
            // before the list is stored back on entity.
            meetingsBeanList.set(editPosition, bean);
            entity.setMeetings(meetingsBeanList);
            // setValue makes the observer reload the adapter and count; notifyDataSetChanged then
            // redraws the rows again.
            dataModel.getActivitiesModel().setValue(entity);
            boxInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_addMeet) {
            // postValue hands the value to the main thread asynchronously, so observers see "5"
            // only after this click handler returns.
            dataModel.getOperationModel().postValue("5");
        }
    }
}
