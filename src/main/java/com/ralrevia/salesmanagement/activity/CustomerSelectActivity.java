/*
 * Lets the user pick either a company (type 1) or a person from paged server lists, and hands the
 * choice back to the caller as a PlanSelectInfo under the "bean" extra with RESULT_OK. initView
 * reads the launch extras, wires the search box, load-more and two lists, then loads the first
 * unfiltered page. getData and getPersonData fill the internal list and share pageNum and
 * resultData; getData falls back to getExternalCompany when a company page comes back empty.
 * External results go to a second list that is paged by its own counter. Picking a row, the add
 * button and a returned create result all reuse the incoming Intent, so the caller gets its own
 * extras back alongside "bean".
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.AddCompanyListAdapter;
import com.ralrevia.salesmanagement.adapter.CustomerCompanySearchAdapter;
import com.ralrevia.salesmanagement.adapter.CustomerSearchAdapter;
import com.ralrevia.salesmanagement.entity.CompanyInfo;
import com.ralrevia.salesmanagement.entity.CompanySelectEntity;
import com.ralrevia.salesmanagement.entity.PersonInfo;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：搜索客户
 */
//是不是个人 1是单位 0是个人
public class CustomerSelectActivity extends BaseActiviy {

    /**
     * Initial backing list handed to customerAdapter; later pages reach the adapter through
     * replaceData and addData.
     */
    private List<PlanSelectInfo> data = new ArrayList<>();
    private TextView tv_add;
    private CustomerSearchAdapter searchAdapter; //历史搜索
    private CustomerCompanySearchAdapter customerAdapter; //搜索结果
    private RecyclerView recyclerView;
    private RecyclerView customRecycler;
    private RecyclerView externalRecycler;
    private EditText et_search;
    /**
     * Read once from the launch extras; 1 sends every internal query to the company endpoint and
     * any other value sends it to the member endpoint.
     */
    private int type;
    private SmartRefreshLayout refreshLayout;
    /**
     * Most recent page parsed by whichever of getData or getPersonData answered last; a response
     * that cannot be parsed leaves it as an empty list.
     */
    private List<PlanSelectInfo> resultData;
    /**
     * Page of the internal list, starting at 1. A new search resets it, load-more increments it,
     * and the response handlers compare it with the page they requested so they can drop late
     * replies.
     */
    private int pageNum = 1;
    /**
     * -1 means no id filter; any other value is sent as "id" in both internal queries, and -2
     * makes getPersonData skip its request entirely.
     */
    private int id = -1;
    private String strType;
    private AddCompanyListAdapter externalAdapter;
    private List<CompanySelectEntity> externalData = new ArrayList<>();
    /**
     * Next page of the external company lookup; a new search resets it to 1, and it advances only
     * after a page has arrived.
     */
    private int page = 1;
    /**
     * Search text captured when the keyboard search action fires. Load-more and the external
     * lookup both use it, so editing the box without searching again does not change what they
     * query.
     */
    private String keyWords = "";
    /**
     * Holds the check-more control. It is shown while the internal company list has results for a
     * non-empty search, and hidden again once external results arrive.
     */
    private RelativeLayout rl_more;

    /**
     * Request codes matched in onActivityResult; 101 expects a CompanyInfo and 102 a PersonInfo
     * under the "bean" extra.
     */
    private static int ADD_COMPANY = 101;
    private static int ADD_PERSONAL = 102;

    @Override
    public int getLayoutId() {
        return R.layout.activity_customersearch2;
    }


    @Override
    public void initView() {
        Intent intent = getIntent();
        // The launch Intent must carry extras. A missing "type" reads as 0, which is the person
        // mode, and a missing "id" reads as -1.
        type = intent.getExtras().getInt("type");
        id = intent.getExtras().getInt("id",-1);
        strType = intent.getExtras().getString("strType");
        if (type==1)
            setTitle("选择单位");
        else setTitle("选择个人");

        recyclerView = findViewById(R.id.his_recycler);
        rl_more = findViewById(R.id.rl_more);
        rl_more.setVisibility(View.GONE);
        // History entries are laid out by a FlexboxLayoutManager rather than a linear list.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        manager.setFlexDirection(0);
        manager.setFlexWrap(1);
        manager.setAlignItems(4);
        recyclerView.setLayoutManager(manager);

        externalRecycler = findViewById(R.id.externalRecycler);
        externalRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        externalAdapter = new AddCompanyListAdapter(externalData);
        externalRecycler.setAdapter(externalAdapter);
        externalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Choosing an external company copies its name, key, address, region, registered
                // fund and legal person into a new PlanSelectInfo. No company id is set on it,
                // unlike the entries built in onActivityResult.
                CompanySelectEntity item = externalAdapter.getItem(position);
                PlanSelectInfo selectItem = new PlanSelectInfo();
                selectItem.setCompanyName(item.getName());
                selectItem.setCompanyKey(item.getCompanyKey());
                selectItem.setAddress(item.getAddress());
                selectItem.setRegion(item.getRegion());
                selectItem.setRegisterFund(item.getRegisterFund());
                selectItem.setLegalPerson(item.getLegalPerson());
                // getIntent() reuses the launch Intent, so the result also carries type, id and
                // strType next to "bean".
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", selectItem);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        ArrayList<String> list = new ArrayList<>();
        tv_add = findViewById(R.id.tv_add);
        et_search = findViewById(R.id.et_search);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_add.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        tv_add.setVisibility(View.VISIBLE);

        findViewById(R.id.tv_checkMore).setOnClickListener(this);


        // Pull-to-refresh is switched off, so the refresh listener below runs only if a refresh is
        // started in code; load-more stays enabled.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Unlike load-more, refresh reads the live text of the search box rather than
                // keyWords.
                pageNum = 1;
                if (type == 1)
                    getData(et_search.getText().toString());
                else getPersonData(et_search.getText().toString());

            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // pageNum pages the internal list and page pages the external lookup, advancing
                // after each external page arrives. A new search resets both.
                pageNum++;
                // Example: after searching "abc", load-more asks for internal page 2. If that page
                // is empty, getData starts external page 1. The next load-more asks for internal
                // page 3, which is empty again and so pulls external page 2.
                if (type == 1)
                    getData(keyWords);
                else getPersonData(keyWords);
            }
        });
        searchAdapter = new CustomerSearchAdapter(list);
        recyclerView.setAdapter(searchAdapter);

        customRecycler = findViewById(R.id.customRecycler);
        customRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        customerAdapter = new CustomerCompanySearchAdapter(data);
        customRecycler.setAdapter(customerAdapter);
        customerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row is marked in the adapter before it is returned; the chosen item
                // passes through the selectItem field.
                customerAdapter.setClickPosition(position);
                selectItem = (PlanSelectInfo) adapter.getItem(position);
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", selectItem);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a new query; typing alone does not. It
                // resets both counters, fixes keyWords, hides rl_more and swaps in an empty
                // external list so that old external rows vanish before the new page loads.
                // Returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 1;
                    page = 1;
                    keyWords = et_search.getText().toString();
                    hideSoftKeyboard(et_search);
                    rl_more.setVisibility(View.GONE);
                    externalData = new ArrayList<>();
                    externalAdapter.replaceData(externalData);
                    if (type == 1) {
                        getData(et_search.getText().toString());
                    } else getPersonData(et_search.getText().toString());
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "abc" labels the add button 新建“abc”客户档案. Clearing the box leaves
                // the last label in place, because empty text is ignored.
                if (!TextUtils.isEmpty(s)) {
                    String str = "新建“" + s.toString() + "”客户档案";
                    tv_add.setText(str);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The first load passes an empty name, so no "name" filter is sent and page 1 of the whole
        // list appears.
        if (type == 1)
            getData("");
        else
            getPersonData("");
    }


    /**
     * Last row chosen in the internal list; the item click handler writes it just before returning
     * it.
     */
    private PlanSelectInfo selectItem;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks that arrive while ButtonUtils.isFastDoubleClick() returns true are ignored.
        if (ButtonUtils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_add:
                // Adding returns a PlanSelectInfo that holds only the typed text, as the company
                // name for type 1 or the customer name otherwise, with no id set.
                if (type == 1) {
                    PlanSelectInfo selectItem = new PlanSelectInfo();
                    selectItem.setCompanyName(et_search.getText().toString());
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", selectItem);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    PlanSelectInfo selectItem = new PlanSelectInfo();
                    selectItem.setCustomerName(et_search.getText().toString());
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", selectItem);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }


                break;

            case R.id.tv_checkMore:
                // Check-more fetches the next external page for keyWords and leaves the internal
                // list untouched.
                getExternalCompany();
                break;
        }
    }


    /**
     * Requests one page of 10 companies at pageNum, filtered by name when it is non-empty and by
     * id when it is set. requestPage snapshots the page, so a reply that arrives after load-more
     * has moved pageNum on is dropped. The spinners are stopped before that check, so they still
     * finish when a reply is dropped.
     */
    private void getData(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        if (!TextUtils.isEmpty(name))
            map.put("name", name);

        if (id != -1)
            map.put("id", id);
        final int requestPage = pageNum;


        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getSelectCompanyList(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (requestPage != pageNum) {
                            return;
                        }
                        // If "data" is missing or is not an array, or if parsing throws,
                        // resultData becomes an empty list, which then counts as no results.
                        try {
                            JsonArray data = jsonObject.getAsJsonArray("data");
                            resultData = GsonUtils.fromJson(data.toString(),
                                    new TypeToken<List<PlanSelectInfo>>() {
                                    }.getType());
                        } catch (Exception e) {
                            resultData = new ArrayList<>();
                        }

                        // Example: searching "abc" with 10 matches on page 1 shows rl_more. If a
                        // later page comes back empty, rl_more is hidden and the external lookup
                        // is queried automatically.
                        if (resultData != null && resultData.size() > 0) {
                            if (!TextUtils.isEmpty(et_search.getText())) {
                                rl_more.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rl_more.setVisibility(View.GONE);
                            getExternalCompany();
                        }


                        // Page 1 replaces the list so that a new search clears old rows; later
                        // pages are appended.
                        if (pageNum == 1) {
                            customerAdapter.replaceData(resultData);
                        } else {
                            customerAdapter.addData(resultData);
                        }
                    }
                });
    }

    /**
     * Queries the external company lookup for keyWords at the current page and appends each
     * returned page to externalAdapter. page advances only in onSuccess, so a request that does
     * not succeed asks for the same page next time. The observer's second argument is true only
     * for page 1, while the internal queries always pass false.
     */
    private void getExternalCompany() {
        Map<String, Object> map = new HashMap<>();
        // The lookup uses the text of the last search, and the same text is handed to the adapter
        // as its key.
        map.put("companyName", keyWords);
        map.put("page", page);
        externalAdapter.setKey(keyWords);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getExternalCompany(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CompanySelectEntity>>(this, page == 1) {
                    @Override
                    protected void onSuccess(List<CompanySelectEntity> entities) {
                        externalAdapter.addData(entities);
                        page++;
                        rl_more.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }


    /**
     * Uses the same paging and stale-reply rules as getData, but against the member endpoint, and
     * it always sends onJob=1. It has no external fallback and does not touch rl_more. When id is
     * -2, no request is made and only the spinners are stopped.
     */
    private void getPersonData(String name) {
        if (id==-2) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        map.put("onJob",1);
        if (!TextUtils.isEmpty(name))
            map.put("name", name);

        if (id != -1)
            map.put("id", id);
        final int requestPage = pageNum;


        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getSelectMemberList(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (requestPage != pageNum) {
                            return;
                        }
                        try {
                            JsonArray data = jsonObject.getAsJsonArray("data");
                            resultData = GsonUtils.fromJson(data.toString(),
                                    new TypeToken<List<PlanSelectInfo>>() {
                                    }.getType());
                        } catch (Exception e) {
                            resultData = new ArrayList<>();
                        }

                        if (pageNum == 1) {
                            customerAdapter.replaceData(resultData);
                        } else {
                            customerAdapter.addData(resultData);
                        }
                    }
                });
    }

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned company or person is turned into a PlanSelectInfo, added to the visible list
        // and sent back at once through the launch Intent, just like a tapped row. Company results
        // keep level, name and id; person results keep name and id, with the telephone stored as
        // mobile. data and its extras must be non-null here.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_COMPANY) {
                CompanyInfo bean = (CompanyInfo) data.getExtras().getSerializable("bean");
                PlanSelectInfo selectItem = new PlanSelectInfo();
                selectItem.setLevel(bean.getLevel());
                selectItem.setCompanyName(bean.getCompanyName());
                selectItem.setCompanyId(bean.getId());
                customerAdapter.addData(selectItem);
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", selectItem);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == ADD_PERSONAL) {
                PersonInfo bean = (PersonInfo) data.getExtras().getSerializable("bean");
                PlanSelectInfo selectItem = new PlanSelectInfo();
                selectItem.setCustomerName(bean.getEmployeeName());
                selectItem.setCustomerId(bean.getId());
                selectItem.setMobile(bean.getTelephone());
                customerAdapter.addData(selectItem);
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", selectItem);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
