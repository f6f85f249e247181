/*
 * Shows a customer company's profile, its tax invoicing details with pictures, and its bank
 * accounts, all read from the CompanyAll value in the activity-scoped DataModel. onCreateView
 * first wires the views and adapters in initView, then fetches the model and observes it with the
 * view lifecycle owner. Each update rebinds the tax block, then the company block, then the bank
 * list if one is present. The bank section starts hidden because its backing list is empty at
 * setup, and it is shown only when an update brings a non-null bank list. The MVP factory hooks
 * return null.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.BankAdapter;
import com.ralrevia.salesmanagement.adapter.ShowImgAdapter;
import com.ralrevia.salesmanagement.entity.BankInfo;
import com.ralrevia.salesmanagement.entity.CompanyAll;
import com.ralrevia.salesmanagement.entity.CompanyInfo;
import com.ralrevia.salesmanagement.entity.CompanyTaxBankInfo;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerCompanyInfoFragment extends BaseMvpFragment {

    private TextView tv_companyName, tv_industry, tv_companySize, tv_telephone, tv_legalPerson,
            tv_registerFund, tv_citizenship, tv_region, tv_address, tv_consumerProject, tv_consumerMoney,
            tv_taxCompanyName,
            tv_socialCode,
            tv_taxAddress,
            tv_taxBankName,
            tv_taxAccount;
    private RecyclerView bankRecycle, taxRecycle;
    private BankAdapter bankAdapter;
    private ShowImgAdapter showImgAdapter;
    private DataModel dataModel;
    /**
     * Backing list handed to the bank adapter. It is empty at setup and is replaced through
     * replaceData on updates.
     */
    private List<BankInfo> bankInfoList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customercompanyinfo, container, false);
        initView(view);
        // Activity scope shares the company data with the host's other fragments. Fetching it
        // after initView works because the views are touched only inside the observer.
        dataModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
        dataModel.getAllCompanyInfoMutableLiveData().observe(getViewLifecycleOwner(), new Observer<CompanyAll>() {
            @Override
            public void onChanged(CompanyAll companyAll) {
                // Tax info and company info are used without null checks, so each update must
                // carry both. Only the bank list may be null, and then the bank section keeps its
                // earlier state.
                bindTaxView(companyAll.getCompanyTaxBankInfo());
                bindView(companyAll.getCompanyInfo());
                if (companyAll.getCompanyBankDtoList() != null) {
                    bankAdapter.replaceData(companyAll.getCompanyBankDtoList());
                    view.findViewById(R.id.ll_bank).setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }


    private void initView(View view) {
        tv_companyName = view.findViewById(R.id.tv_companyName);
        tv_industry = view.findViewById(R.id.tv_industry);
        tv_companySize = view.findViewById(R.id.tv_companySize);
        tv_telephone = view.findViewById(R.id.tv_telephone);
        tv_legalPerson = view.findViewById(R.id.tv_legalPerson);
        tv_registerFund = view.findViewById(R.id.tv_registerFund);
        tv_citizenship = view.findViewById(R.id.tv_citizenship);
        tv_region = view.findViewById(R.id.tv_region);
        tv_address = view.findViewById(R.id.tv_address);
        tv_consumerProject = view.findViewById(R.id.tv_consumerProject);
        tv_consumerMoney = view.findViewById(R.id.tv_consumerMoney);

        tv_taxCompanyName = view.findViewById(R.id.tv_taxCompanyName);
        tv_socialCode = view.findViewById(R.id.tv_socialCode);
        tv_taxAddress = view.findViewById(R.id.tv_taxAddress);
        tv_taxBankName = view.findViewById(R.id.tv_taxBankName);
        tv_taxAccount = view.findViewById(R.id.tv_taxAccount);

        bankRecycle = view.findViewById(R.id.bankRecycle);
        taxRecycle = view.findViewById(R.id.taxRecycle);
        // Tax pictures are shown three per row, with 8 dp spacing converted to pixels.
        taxRecycle.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        taxRecycle.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(getActivity(), 8), false));

        bankRecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false));
        bankAdapter = new BankAdapter(bankInfoList);
        bankRecycle.setAdapter(bankAdapter);
        // This check is always true here because the list was just created empty, so the bank
        // section starts hidden until an update supplies accounts.
        if (bankInfoList.size() == 0)
            view.findViewById(R.id.ll_bank).setVisibility(View.GONE);
    }

    /**
     * Copies the tax fields and replaces the picture adapter with a new one built from this
     * update's pictures.
     */
    private void bindTaxView(CompanyTaxBankInfo companyTaxBankInfo) {
        tv_socialCode.setText(companyTaxBankInfo.getSocialCode());
        tv_taxBankName.setText(companyTaxBankInfo.getAccountBank());
        tv_taxAccount.setText(companyTaxBankInfo.getAccount());
        tv_taxAddress.setText(companyTaxBankInfo.getAddress());
        tv_taxCompanyName.setText(companyTaxBankInfo.getCompanyName());
        showImgAdapter = new ShowImgAdapter(companyTaxBankInfo.getPictures());
        taxRecycle.setAdapter(showImgAdapter);
    }

    private void bindView(CompanyInfo companyInfo) {
        tv_companyName.setText(companyInfo.getCompanyName());
        // Sizes 1, 2 and 3 map to fixed labels for small, medium and large. A null size or any
        // other value leaves the previous text in place. The null check comes first because
        // comparing a null Integer with 1 would unbox it and throw.
        if (companyInfo.getCompanySize() != null && companyInfo.getCompanySize() == 1) {
            tv_companySize.setText("小型");
        } else if (companyInfo.getCompanySize() != null && companyInfo.getCompanySize() == 2) {
            tv_companySize.setText("中型");
        } else if (companyInfo.getCompanySize() != null && companyInfo.getCompanySize() == 3) {
            tv_companySize.setText("大型");
        }
        tv_industry.setText(companyInfo.getIndustry());
        tv_telephone.setText(companyInfo.getTelephone());
        tv_legalPerson.setText(companyInfo.getLegalPerson());
        tv_registerFund.setText(companyInfo.getRegisterFund());
        tv_citizenship.setText(companyInfo.getCitizenship());
        tv_region.setText(companyInfo.getRegion());
        tv_address.setText(companyInfo.getAddress());
        tv_consumerProject.setText(companyInfo.getConsumerProject());
        tv_consumerMoney.setText(companyInfo.getConsumerMoney());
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
