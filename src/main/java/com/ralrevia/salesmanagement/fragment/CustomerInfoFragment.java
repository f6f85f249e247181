/*
 * Shows one customer's personal profile, taken from a DataModel that the host activity scopes, so
 * any component sharing that ViewModel can push new data here. When the view is created, initView
 * looks up every widget and gives both lists a layout manager. Only then does the fragment observe
 * the LiveData. Each value that arrives fills the text fields through bindView. It also builds a
 * fresh family list adapter and a fresh company list adapter, each only when its list has entries.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.PersonalCompanyInfoAdapter;
import com.ralrevia.salesmanagement.adapter.PersonalFamilyAdapter;
import com.ralrevia.salesmanagement.entity.PersonInfo;
import com.ralrevia.salesmanagement.entity.PersonalAllInfo;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class CustomerInfoFragment extends BaseMvpFragment {
    private TextView tv_position, tv_industry, tv_citizenship, tv_region, tv_address, tv_consumerProject,
            tv_consumerMoney, tv_age, tv_height, tv_birthday, tv_bodyType, tv_carNumber, tv_cardType, tv_cardId,
            tv_nation, tv_politicalStatus, tv_marriageType, tv_religion, tv_hobby, tv_wealth, tv_personality,
            tv_socialRelationship, tv_wechat, tv_qq, tv_webo, tv_facebook, tv_twitter;
    private LinearLayout ll_companyInfo, ll_familyInfo;

    private DataModel dataModel;
    private PersonalFamilyAdapter familyAdapter;
    private PersonalCompanyInfoAdapter personalCompanyInfoAdapter;
    private RecyclerView family_recycler, company_recycler;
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customerinfo, container, false);
        initView(view);
        // Using the activity as the ViewModelStoreOwner makes this the same DataModel instance the
        // activity and its other fragments get. NewInstanceFactory builds it through its
        // no-argument constructor the first time it is requested.
        dataModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);

        // If a value is already held, LiveData calls onChanged once this view's lifecycle is
        // started. That is why initView must run first.
        dataModel.getPersonalAllInfoMutableLiveData().observe(getViewLifecycleOwner(), new Observer<PersonalAllInfo>() {
            @Override
            public void onChanged(PersonalAllInfo personalAllInfo) {
                // Fills the scalar fields before the lists are handled, from the user part of the
                // combined result.
                bindView(personalAllInfo.getAppUserRespDto());

                // A null or empty family list skips this block. The section's visibility and any
                // adapter set by an earlier value then stay as they were, because the code never
                // hides the section again.
                if (personalAllInfo.getFamilyMemberRespDtoList()!= null && personalAllInfo.getFamilyMemberRespDtoList().size() >0 ) {
                    // Builds a new adapter for each value that arrives rather than updating the
                    // old one's data, so the list always matches the latest value.
                    familyAdapter = new PersonalFamilyAdapter(personalAllInfo.getFamilyMemberRespDtoList());
                    family_recycler.setAdapter(familyAdapter);
                    ll_familyInfo.setVisibility(View.VISIBLE);
                }

                // The company section follows the same rule as the family section: it is shown and
                // given an adapter only when the list has at least one entry.
                if (personalAllInfo.getCompanyMemberDtos() != null && personalAllInfo.getCompanyMemberDtos().size() >0) {
                    personalCompanyInfoAdapter = new PersonalCompanyInfoAdapter(personalAllInfo.getCompanyMemberDtos());
                    company_recycler.setAdapter(personalCompanyInfoAdapter);
                    ll_companyInfo.setVisibility(View.VISIBLE);
                }
            }
        });
     return view;
    }

    /**
     * Caches every view the observer and bindView write to; it must run before the observer is
     * registered, or those fields would still be null when the first value arrives.
     */
    private void initView(View view) {
        tv_position=(TextView) view.findViewById(R.id.tv_position);
        tv_industry=(TextView) view.findViewById(R.id.tv_industry);
        tv_citizenship=(TextView) view.findViewById(R.id.tv_citizenship);
        tv_region=(TextView) view.findViewById(R.id.tv_region);
        tv_address=(TextView) view.findViewById(R.id.tv_address);
        tv_consumerProject=(TextView) view.findViewById(R.id.tv_consumerProject);
        tv_consumerMoney=(TextView) view.findViewById(R.id.tv_consumerMoney);
        tv_age=(TextView) view.findViewById(R.id.tv_age);
        tv_height=(TextView) view.findViewById(R.id.tv_height);
        tv_birthday=(TextView) view.findViewById(R.id.tv_birthday);
        tv_bodyType=(TextView) view.findViewById(R.id.tv_bodyType);
        tv_carNumber=(TextView) view.findViewById(R.id.tv_carNumber);
        tv_cardType=(TextView) view.findViewById(R.id.tv_cardType);
        tv_cardId=(TextView) view.findViewById(R.id.tv_cardId);
        tv_nation=(TextView) view.findViewById(R.id.tv_nation);
        tv_politicalStatus=(TextView) view.findViewById(R.id.tv_politicalStatus);
        tv_marriageType=(TextView) view.findViewById(R.id.tv_marriageType);
        tv_religion=(TextView) view.findViewById(R.id.tv_religion);
        tv_hobby=(TextView) view.findViewById(R.id.tv_hobby);
        tv_wealth=(TextView) view.findViewById(R.id.tv_wealth);
        tv_personality=(TextView) view.findViewById(R.id.tv_personality);
        tv_socialRelationship=(TextView) view.findViewById(R.id.tv_socialRelationship);
        tv_wechat=(TextView) view.findViewById(R.id.tv_wechat);
        tv_qq=(TextView) view.findViewById(R.id.tv_qq);
        tv_webo=(TextView) view.findViewById(R.id.tv_webo);
        tv_facebook=(TextView) view.findViewById(R.id.tv_facebook);
        tv_twitter=(TextView) view.findViewById(R.id.tv_twitter);

        ll_companyInfo=(LinearLayout)view.findViewById(R.id.ll_companyInfo);
        ll_familyInfo=(LinearLayout)view.findViewById(R.id.ll_familyInfo);

        family_recycler =(RecyclerView)view.findViewById(R.id.family_recycler);
        // A RecyclerView lays out no rows until it has a layout manager, so both lists get a
        // vertical, non-reversed one here before any adapter is set.
        family_recycler.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

        company_recycler =(RecyclerView)view.findViewById(R.id.company_recycler);
        company_recycler.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

    }

    /**
     * Copies each profile field to its TextView. Coded fields (body type, card type, marriage) are
     * turned into fixed labels instead of being shown as numbers.
     */
    private void bindView(PersonInfo personalInfo) {
        tv_position.setText(personalInfo.getPosition());
        tv_industry.setText(personalInfo.getIndustry());
        tv_citizenship.setText(personalInfo.getCitizenship());
        tv_region.setText(personalInfo.getRegion());
        tv_address.setText(personalInfo.getAddress());
        tv_consumerProject.setText(personalInfo.getConsumerProject());
        tv_consumerMoney.setText(personalInfo.getConsumerMoney());
        // Concatenating with an empty string makes the age into text. A bare int passed to setText
        // would be taken as a string resource id instead.
        tv_age.setText(personalInfo.getAge() + "");
        tv_height.setText(personalInfo.getHeight());
        tv_birthday.setText(personalInfo.getBirthday());

        // The null check comes before the == comparison so that a missing body type is not
        // unboxed. Codes 1, 2 and 3 each get their own label, and any other code or null clears
        // the field; for example, 4 gives an empty text.
        if(personalInfo.getBodyType() != null && personalInfo.getBodyType() == 1) {
            tv_bodyType.setText("瘦型");
        } else if (personalInfo.getBodyType() != null  && personalInfo.getBodyType() == 2) {
            tv_bodyType.setText("匀称型");
        } else if (personalInfo.getBodyType() != null  && personalInfo.getBodyType() == 3) {
            tv_bodyType.setText("胖型");
        } else {
            tv_bodyType.setText("");
        }

        tv_carNumber.setText(personalInfo.getCarNumber());

        // Only code 1 selects the first label; every other value, including null, shows the second
        // label.
        if(personalInfo.getCardType() != null  && personalInfo.getCardType() == 1) {
            tv_cardType.setText("身份证");
        } else {
            tv_cardType.setText("护照");
        }

        tv_cardId.setText(personalInfo.getCardId());
        tv_nation.setText(personalInfo.getNation());
        tv_politicalStatus.setText(personalInfo.getPoliticalStatus());

        // When the marriage type is null the view is left unchanged, so it keeps any text from an
        // earlier value. Otherwise 0 maps to the first label and any other number, such as 1 or 2,
        // maps to the second.
        if(personalInfo.getMarriageType() != null) {
            tv_marriageType.setText(personalInfo.getMarriageType() == 0 ? "未婚" : "已婚");
        }

        tv_religion.setText(personalInfo.getReligion());
        tv_hobby.setText(personalInfo.getHobby());
        tv_wealth.setText(personalInfo.getWealth());
        tv_personality.setText(personalInfo.getPersonality());
        tv_socialRelationship.setText(personalInfo.getSocialRelationship());
        tv_wechat.setText(personalInfo.getWechat());
        tv_qq.setText(personalInfo.getQq());
        tv_webo.setText(personalInfo.getWebo());
        tv_facebook.setText(personalInfo.getFacebook());
        tv_twitter.setText(personalInfo.getTwitter());
    }

    private void getPersonCompanyData(int personId) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", 1);
        params.put("pageSize", 1000);
        params.put("id", personId);
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .getSelectCompanyList(params).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(), false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {

                    }
                });
    }
}
