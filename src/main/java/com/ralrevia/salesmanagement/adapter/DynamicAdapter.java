/*
 * Shows an activity feed whose row layout depends on the business type. Type 3 is a visit plan
 * with its content, an optional address, a nested list of communications and a nested list of
 * linked contracts. Type 2 shows an underlined contract name, types 4 and 5 show a nested list of
 * products, and type 1 shows only the operation name. Each nested list gets a new layout manager
 * and adapter on every bind. Clicks on contracts or products are passed to a JumpListener with a
 * type code and an id.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.DynamicInfo;

import java.util.List;

public class DynamicAdapter extends BaseQuickAdapter<DynamicInfo, BaseViewHolder> {
    /**
     * Optional; it is read at click time, so it may be set after rows are bound.
     */
    private JumpListener listener;

    public void setListener(JumpListener listener) {
        this.listener = listener;
    }

    public DynamicAdapter(List<DynamicInfo> data) {
        super(R.layout.item_dynamic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicInfo item) {
        RecyclerView recycleView = helper.getView(R.id.recycleView);
        RecyclerView contractRecycler = helper.getView(R.id.contractRecycler);
        RecyclerView productRecycler = helper.getView(R.id.productRecycler);
        // Cleared first so a recycled row does not keep products from another item; only types 4
        // and 5 set it again, and only when their list is non-null.
        productRecycler.setAdapter(null);
        helper.setText(R.id.tv_operateTime, item.getOperateTime() + "   " + item.getOperator());
        TextView tvAddress = (TextView) helper.getView(R.id.tv_address);
        LinearLayout llPlanView = (LinearLayout) helper.getView(R.id.ll_planView);
        TextView tvContract = (TextView) helper.getView(R.id.tv_contract);
        // Type 3 fills the first operation-name view and the other types fill the second; each
        // branch blanks the one it does not use, so a recycled row never shows both.
        if (item.getBusinessType() == 3) {
            helper.setText(R.id.tv_operateTypeName2, "");
            helper.setText(R.id.tv_operateTypeName, item.getOperateTypeName());
            DynamicInfo.PlanInfoBean planInfo = item.getPlanInfo();
            helper.setText(R.id.tv_planContent, planInfo.getPlanContent());
            llPlanView.setVisibility(View.VISIBLE);
            tvContract.setVisibility(View.GONE);
            if (TextUtils.isEmpty(planInfo.getAddress())) {
                tvAddress.setVisibility(View.GONE);
            } else {
                tvAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(planInfo.getAddress());
            }
            // A null list and an empty list both hide the communications heading and clear the
            // nested list.
            if (planInfo.getCommunications() != null && planInfo.getCommunications().size() > 0) {
                helper.getView(R.id.tv_communications).setVisibility(View.VISIBLE);
                recycleView.setLayoutManager(new LinearLayoutManager(helper.getConvertView().getContext(), LinearLayoutManager.VERTICAL, false));
                Communicate2Adapter communicateAdapter = new Communicate2Adapter(planInfo.getCommunications());
                recycleView.setAdapter(communicateAdapter);
            } else {
                helper.getView(R.id.tv_communications).setVisibility(View.GONE);
                recycleView.setAdapter(null);
            }
            if (planInfo.getContractDynamicDtos() != null && planInfo.getContractDynamicDtos().size() > 0) {
                contractRecycler.setVisibility(View.VISIBLE);
                contractRecycler.setLayoutManager(new LinearLayoutManager(helper.getConvertView().getContext(), LinearLayoutManager.VERTICAL, false));
                DynamicContractAdapter dynamicContractAdapter = new DynamicContractAdapter(planInfo.getContractDynamicDtos());
                contractRecycler.setAdapter(dynamicContractAdapter);

                // Each bind makes a fresh click listener that reads the clicked item through this
                // bind's own nested adapter.
                dynamicContractAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        DynamicInfo.ContractInfoBean bean = dynamicContractAdapter.getItem(position);
                        if (listener != null) {
                            // Contract clicks always report type 1 with the contract id.
                            listener.jump(1, bean.getContractId());
                        }
                    }
                });
            } else {
                contractRecycler.setVisibility(View.GONE);
            }
        } else if (item.getBusinessType() == 1) {
            helper.setText(R.id.tv_operateTypeName, "");
            helper.setText(R.id.tv_operateTypeName2, item.getOperateTypeName());
            llPlanView.setVisibility(View.GONE);
            tvContract.setVisibility(View.GONE);
            tvAddress.setVisibility(View.GONE);
        } else if (item.getBusinessType() == 2) {
            helper.setText(R.id.tv_operateTypeName2, item.getOperateTypeName());
            helper.setText(R.id.tv_operateTypeName, "");
            llPlanView.setVisibility(View.GONE);
            helper.setText(R.id.tv_contract, item.getContractInfo().getContractName());
            tvContract.setVisibility(View.VISIBLE);
            // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
            // switched back on after it, as the next line does.
            tvContract.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
            tvContract.getPaint().setAntiAlias(true);// 抗锯齿
            tvAddress.setVisibility(View.GONE);
        } else if (item.getBusinessType() == 4 || item.getBusinessType() == 5) {
            helper.setText(R.id.tv_operateTypeName, "");
            helper.setText(R.id.tv_operateTypeName2, item.getOperateTypeName());
            llPlanView.setVisibility(View.GONE);
            tvContract.setVisibility(View.GONE);
            tvAddress.setVisibility(View.GONE);
            List<DynamicInfo.ProductsBean> productSalesInfos = item.getProductSalesInfos();
            // A null product list leaves the nested list cleared as above, so the row shows no
            // products.
            if (productSalesInfos != null) {
                productRecycler.setLayoutManager(new LinearLayoutManager(helper.getConvertView().getContext(), LinearLayoutManager.VERTICAL, false));
                DynamicProductAdapter productAdapter = new DynamicProductAdapter(productSalesInfos);
                productRecycler.setAdapter(productAdapter);

                productAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        DynamicInfo.ProductsBean bean = productAdapter.getItem(position);
                        if (listener != null) {
                            // Product clicks pass the row's own business type, 4 or 5, with the
                            // product's order id.
                            listener.jump(item.getBusinessType(), bean.getOrderId());
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives navigation requests from nested list clicks: businessType is 1 for a contract,
     * whose id arrives in orderId, or 4 or 5 for a product order.
     */
    public interface JumpListener {
        void jump(int businessType, int orderId);
    }
}
