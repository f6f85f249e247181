/*
 * Shows the meetings of the activity-scoped DataModel's Activities value in a list with a count,
 * and lets rows be deleted or edited. The list is taken from the model's current value when the
 * view is built; after that, the activities observer only keeps the entity and meetingsBeanList
 * fields current. Row changes reach the screen through adapter.remove and notifyDataSetChanged. A
 * delete also removes the row's show position from the entity's select map and writes the entity
 * back, while edit opens AddActivitiesMeetEditActivity. Add posts "5" to the operation LiveData,
 * and an incoming "4" opens MeetingPlaceOverviewActivity with the entity.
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
import com.ralrevia.salesmanagement.activity.AddActivitiesMeetEditActivity;
import com.ralrevia.salesmanagement.activity.MeetingPlaceOverviewActivity;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.MeetingInfoAdapter;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.LogUtil;

import java.util.List;

public class AddActivitiesMeetingInfoFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * Log tag under which each meeting is logged while the view is built.
     */
    private String TAG =AddActivitiesMeetingInfoFragment.class.getSimpleName();
    private DataModel dataModel;
    private TextView tv_count;
    private RecyclerView recyclerView;
    private TextView tv_addMeet;
    private List<Activities.MeetingsBean> meetingsBeanList;
    private Activities entity;
    /**
     * Request code for the edit screen, matched in onActivityResult together with RESULT_OK.
     */
    private static int REQUEST_EDIT = 101;
    /**
     * Row index saved when edit is tapped; the returned bean replaces the element at this index.
     */
    private int editPosition = 0;

    private MeetingInfoAdapter meetingInfoAdapter;
    /**
     * No MVP model, view or presenter is built here; each factory returns null and state comes
     * from DataModel.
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

        // Scoped to the host activity, so fragments of that activity that ask for DataModel this
        // way share one instance and its LiveData.
        dataModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
        // Registered before the list is used; a value already in the model is read below so it
        // fills meetingsBeanList first. The observer stays until the view is destroyed.
        dataModel.getActivitiesModel().observe(getViewLifecycleOwner(), new Observer<Activities>() {
            // This only reassigns the two fields; the adapter and the count are not touched here.
            @Override
            public void onChanged(Activities entity) {
                AddActivitiesMeetingInfoFragment.this.entity = entity;
                meetingsBeanList = entity.getMeetings();

            }
        });
        // When the model has no value yet, meetingsBeanList keeps its earlier value, null on a
        // first build, and the size() call in the loop below throws NullPointerException; a value
        // with non-null meetings must be set before this view is built.
        Activities current = dataModel.getActivitiesModel().getValue();
        if (current != null) {
            entity = current;
            meetingsBeanList = current.getMeetings();
        }
        dataModel.getOperationModel().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Only "4" is acted on; other operation codes, including the "5" this fragment
                // posts, are ignored here.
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
        // Overrides the label from fragment_activityrecycler, the same layout
        // AddActivitiesBoxInfoFragment inflates.
        tv_addMeet.setText("添加会场");
        tv_count = view.findViewById(R.id.tv_count);
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        // Logs each meeting's toString() through LogUtil.e under TAG.
        for (int i = 0; i < meetingsBeanList.size(); i++) {
            LogUtil.e(TAG,meetingsBeanList.get(i).toString());
        }
        // The adapter is built on meetingsBeanList as read above.
        meetingInfoAdapter = new MeetingInfoAdapter(meetingsBeanList);
        recyclerView.setAdapter(meetingInfoAdapter);
        meetingInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Returns early whenever ButtonUtils.isFastDoubleClick() reports true, so a quick
                // repeat tap is dropped.
                if (ButtonUtils.isFastDoubleClick()) return;
                // The item is read before the removal, so its start date, meeting id and show
                // position still describe the tapped row.
                Activities.MeetingsBean item = (Activities.MeetingsBean) adapter.getItem(position);
                int id = view.getId();
                if (id == R.id.tv_delete) {
                    //删除
                    adapter.remove(position);
                    // The count reads meetingsBeanList.size(), so deleting one of 4 rows shows 共3场
                    // when that list is the one the adapter was built on.
                    tv_count.setText("共" + meetingsBeanList.size() + "场");
                    // The lookup goes by start date, then by meeting id, and removes the show
                    // position from the result; a missing entry at either step throws
                    // NullPointerException.
                    entity.getSelectMap().get(item.getStartDate()).get(item.getMeetingId()).remove(item.getShowPosition());
                    // setValue runs the observer at once, which re-reads entity and its meetings
                    // list into the fields.
                    dataModel.getActivitiesModel().setValue(entity);
                } else if (id == R.id.tv_edit) {
                    //编辑
                    editPosition = position;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", item);
                    // The tapped bean goes to AddActivitiesMeetEditActivity under "bean", and the
                    // edited copy comes back through onActivityResult.
                    startActivityForResult(AddActivitiesMeetEditActivity.class, bundle,REQUEST_EDIT);
                }
            }
        });
        // The count is written when the view is built and again after each delete.
        if (meetingsBeanList != null) {
            tv_count.setText("共" + meetingsBeanList.size() + "场");
        }
        tv_addMeet.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes change nothing; data must be non-null here
        // because getExtras is called on it.
        if(Activity.RESULT_OK==resultCode&&requestCode == REQUEST_EDIT){
            Bundle bundle = data.getExtras();
            Activities.MeetingsBean bean = (Activities.MeetingsBean) bundle.getSerializable("bean");
            // For example, editing the third row saved editPosition 2, so element 2 is replaced
            // before the list is stored back on entity.
            meetingsBeanList.set(editPosition, bean);
            entity.setMeetings(meetingsBeanList);
            dataModel.getActivitiesModel().setValue(entity);
            // This is the adapter's only refresh after an edit, because the observer triggered by
            // setValue only reassigns fields.
            meetingInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_addMeet) {
            // postValue delivers the value on the main thread later, so observers see "5" only
            // after this click handler returns.
            dataModel.getOperationModel().postValue("5");
        }
    }
}
