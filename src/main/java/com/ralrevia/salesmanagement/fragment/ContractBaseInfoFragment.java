/*
 * Shows the basic details of one contract, read-only, from the ContractDetails held in an
 * activity-scoped DataModel that sibling fragments share. onCreate must fetch the model before
 * onCreateView runs, because initView subscribes to its LiveData with the view lifecycle owner.
 * Each new value rebinds every text field, builds a new picture grid adapter, refills the list
 * handed to the full-screen picture preview, and hides the rows that do not apply to the contract
 * type. The MVP factory hooks return null, so no presenter takes part.
 */
package com.ralrevia.salesmanagement.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.ShowImgAdapter;
import com.ralrevia.salesmanagement.entity.ContractDetails;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GlideEngine;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ContractBaseInfoFragment extends BaseMvpFragment {

    private TextView tv_customerType, tv_contractType, tv_customerName, tv_name, tv_hpCode, tv_contractNumber, tv_effectiveStartTime, tv_effectiveEndTime,
            tv_signatory, tv_customerSignatory, tv_totalFund, tv_remark;
    private DataModel dataModel;
    private RecyclerView recycleView;
    private ShowImgAdapter showImgAdapter;
    private SpaceItemDecoration itemDecoration;
    /**
     * Preview copy of the contract pictures as LocalMedia. bindView clears and refills it on each
     * update, and the grid click handler opens the preview from it by position, so its order must
     * match the adapter's picture list.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contractbaseinfo, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so this fragment gets the same DataModel instance, and so
        // the same contract, as the other fragments of that activity. Must be set here, before
        // onCreateView, because initView subscribes to it.
        dataModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
    }


    private void initView(View view) {
        tv_customerType = view.findViewById(R.id.tv_customerType);
        tv_contractType = view.findViewById(R.id.tv_contractType);
        tv_customerName = view.findViewById(R.id.tv_customerName);
        tv_totalFund = view.findViewById(R.id.tv_totalFund);
        tv_name = view.findViewById(R.id.tv_name);
        tv_hpCode = view.findViewById(R.id.tv_hpcode);
        tv_effectiveStartTime = view.findViewById(R.id.tv_effectiveStartTime);
        tv_effectiveEndTime = view.findViewById(R.id.tv_effectiveEndTime);
        tv_contractNumber = view.findViewById(R.id.tv_contractNumber);
        tv_signatory = view.findViewById(R.id.tv_signatory);
        tv_customerSignatory = view.findViewById(R.id.tv_customerSignatory);
        tv_remark = view.findViewById(R.id.tv_remark);
        recycleView = view.findViewById(R.id.recycleView);
        // Pictures are shown three per row.
        recycleView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // A single decoration instance is kept in a field so bindView can detach and reattach the
        // same object on every update.
        itemDecoration = new SpaceItemDecoration(3, DensityUtil.dip2px(getContext(), 10));
        // Observing with the view lifecycle owner stops callbacks when the view is destroyed and
        // delivers the current value again when a new view is created.
        dataModel.getContractDetailsMutableLiveData().observe(getViewLifecycleOwner(), new Observer<ContractDetails>() {
            @Override
            public void onChanged(ContractDetails contractDetails) {
                bindView(contractDetails);
                // Type 1 hides the contract-name and total rows; any other type hides the hp-code
                // row and the contract-type row with its divider line. Nothing here makes a hidden
                // row visible again.
                if (contractDetails.getContractType() == 1) {
                    view.findViewById(R.id.ll_contract_name).setVisibility(View.GONE);
                    view.findViewById(R.id.ll_total).setVisibility(View.GONE);

                } else {
                    view.findViewById(R.id.ll_contract_hpcode).setVisibility(View.GONE);
                    view.findViewById(R.id.contractType).setVisibility(View.GONE);
                    view.findViewById(R.id.contractTypeLine).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Copies one ContractDetails into the views. For customer type and contract type, the value 1
     * picks the first fixed label of each pair, and any other value, 0 included, picks the second.
     */
    private void bindView(ContractDetails contractDetails) {
        if (contractDetails.getCustomerType() == 1) {
            tv_customerType.setText("单位");
        } else {
            tv_customerType.setText("个人");
        }
        if (contractDetails.getContractType() == 1) {
            tv_contractType.setText("标准合同");
        } else {
            tv_contractType.setText("项目合同");
        }
        tv_contractNumber.setText(contractDetails.getContractNumber());
        tv_customerName.setText(contractDetails.getCustomerName());
        tv_hpCode.setText(contractDetails.getContractName());
        tv_effectiveStartTime.setText(contractDetails.getEffectiveStartTime());
        tv_effectiveEndTime.setText(contractDetails.getEffectiveEndTime());
        tv_remark.setText(contractDetails.getRemark());
        tv_signatory.setText(contractDetails.getSignatory());
        // Concatenating an empty string turns the total into its text form before it reaches
        // setText.
        tv_totalFund.setText(contractDetails.getTotalFund() + "");
        tv_customerSignatory.setText(contractDetails.getCustomerSignatory());
        // A new adapter is built on every update from this contract's picture list.
        showImgAdapter = new ShowImgAdapter(contractDetails.getPictures());
        tv_name.setText(contractDetails.getContractName());
        // Removing before adding keeps exactly one copy of the decoration attached, however many
        // updates arrive.
        recycleView.removeItemDecoration(itemDecoration);
        recycleView.addItemDecoration(itemDecoration);
        recycleView.setAdapter(showImgAdapter);
        showImgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The preview opens at the tapped position over selectList, not over the adapter's
                // items. selectList is filled below in the same bindView call, before any tap can
                // reach this handler.
                PictureSelector.create(getActivity())
                        .themeStyle(R.style.picture_default_style) // xml设置主题
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                        .openExternalPreview(position, selectList);
            }
        });
        // Each picture's attach URL becomes a preview path with a fixed JPEG mime type. With a
        // null picture list, selectList keeps whatever the previous update left in it.
        if (contractDetails.getPictures() != null) {
            selectList.clear();
            for (int i = 0; i < contractDetails.getPictures().size(); i++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setMimeType("image/jpeg");
                localMedia.setPath(contractDetails.getPictures().get(i).getAttachUrl());
                selectList.add(localMedia);
            }
        }
    }

    /**
     * All three MVP hooks return null because this fragment uses no model, presenter or view
     * contract.
     */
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
}
