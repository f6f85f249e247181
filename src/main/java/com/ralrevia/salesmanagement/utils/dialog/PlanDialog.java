/*
 * Bottom sheet listing plans in a vertical list; tapping a plan opens PlanDetailsActivity for that
 * plan's id. The caller fills the list through setPlans once the sheet's view exists, and the
 * sheet's height is fixed at 450 dp.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.PlanDetailsActivity;
import com.ralrevia.salesmanagement.adapter.PlanHomeAdapter;
import com.ralrevia.salesmanagement.entity.Plan;
import com.ralrevia.salesmanagement.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PlanDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Starts as an empty list that the adapter is built on; setPlans swaps in the caller's list.
     */
    private List<Plan> plans=new ArrayList<>();
    private PlanHomeAdapter planAdapter;
    private SelectBack selectBack;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recycler, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView=view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        planAdapter=new PlanHomeAdapter(plans);
        planAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter, so the position refers to the list last
                // passed to setPlans.
                Plan bean =(Plan) adapter.getItem(position);
                Bundle bundle = new Bundle();
                // The details screen receives the plan's id under the key "id" in the intent
                // extras.
                bundle.putInt("id", bean.getId());
                Intent customer = new Intent(getActivity(), PlanDetailsActivity.class);
                customer.putExtras(bundle);
                getActivity().startActivity(customer);
            }
        });
        recyclerView.setAdapter(planAdapter);
    }
    /**
     * Must run after onCreateView, which creates planAdapter. replaceData makes the adapter show
     * the new list.
     */
    public void setPlans(List<Plan> plans) {
        this.plans=plans;
        planAdapter.replaceData(plans);
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    public void setSelectBack(SelectBack back) {
        this.selectBack = back;
    }

    @Override
    protected int getHeight() {
        // 450 dp converted to pixels for the current screen density.
        return DensityUtil.dip2px(getContext(), 450);
    }

    @Override
    public void onClick(View v) {

    }
    public interface SelectBack{
        void select(int type,String reason);
    }
}
