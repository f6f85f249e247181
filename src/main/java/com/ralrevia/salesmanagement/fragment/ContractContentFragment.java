/*
 * Shows a contract's text body with its name and number, read from the same activity-scoped
 * DataModel as the other contract detail fragments. onCreate obtains the model first. onCreateView
 * then inflates the layout, and initView subscribes to the contract LiveData with the view
 * lifecycle owner, so each new ContractDetails value rewrites the three text views. The MVP
 * factory hooks return null.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.entity.ContractDetails;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;

public class ContractContentFragment extends BaseMvpFragment {
    private TextView tv_content, tv_no, tv_contractName;
    private DataModel dataModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contractcontent, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity scope gives this fragment the instance the host's other fragments share. It
        // must be set before initView subscribes.
        dataModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
    }


    private void initView(View view) {
        tv_content = view.findViewById(R.id.tv_content);
        tv_no = view.findViewById(R.id.tv_no);
        tv_contractName = view.findViewById(R.id.tv_contractName);
        dataModel.getContractDetailsMutableLiveData().observe(getViewLifecycleOwner(), new Observer<ContractDetails>() {
            @Override
            public void onChanged(ContractDetails contractDetails) {
                tv_content.setText(contractDetails.getContractContent());
                tv_contractName.setText(contractDetails.getContractName());
                // The number follows a fixed label prefix. Because this is string concatenation, a
                // null number is shown as the text null.
                tv_no.setText("合同编号：" + contractDetails.getContractNumber());
            }
        });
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
