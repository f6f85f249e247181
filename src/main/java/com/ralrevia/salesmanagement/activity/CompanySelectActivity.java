/*
 * Lets the user pick a company for a form and returns the choice to the caller as an activity
 * result. A search submitted from the keyboard first queries internal companies using the live
 * field text. If that list is empty, external companies are fetched at once; otherwise the rl_more
 * row lets the user request them. External results are paged: `page` and `keyWords` are shared by
 * the search action, the rl_more tap and load-more, and pages are appended to `externalData`.
 * Choosing an external row returns its name, key and entity. The "add" row returns the typed name
 * with an empty key.
 */
package com.ralrevia.salesmanagement.activity;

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
import com.ralrevia.salesmanagement.entity.CompanySelectEntity;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanySelectActivity extends BaseActiviy {

    private RecyclerView recyclerView;
    private TextView tv_add;
    private EditText et_search;
    private RelativeLayout rl_more;
    private RecyclerView customRecycler;
    private AddCompanyListAdapter internalAdapter;

    /**
     * Backs internalAdapter from construction; later internal results reach the adapter through
     * replaceData, not through this list.
     */
    private List<CompanySelectEntity> data = new ArrayList<>();
    /**
     * Cleared on every new search, so the external list restarts empty before page 1 is appended.
     */
    private List<CompanySelectEntity> externalData = new ArrayList<>();
    private AddCompanyListAdapter externalAdapter;
    private RecyclerView externalRecycler;
    /**
     * 1-based page of the external query: load-more raises it, a new search resets it, and a
     * failed request rolls it back.
     */
    private int page = 1;
    /**
     * Query text captured when the search is submitted. External requests use it rather than the
     * live field, so editing the field after a search does not change the paged query.
     */
    private String keyWords = "";
    private SmartRefreshLayout refreshLayout;
    private int type;
    private static int ADD_COMPANY = 101;
    private static int ADD_PERSONAL = 102;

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
    public int getLayoutId() {
        return R.layout.activity_addcompany_companyselect;
    }

    @Override
    public void initView() {
        setTitle("选择单位");
        recyclerView = findViewById(R.id.his_recycler);
        tv_add = findViewById(R.id.tv_add);
        et_search = findViewById(R.id.et_search);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_add.setOnClickListener(this);
        rl_more = findViewById(R.id.rl_more);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Only paging is enabled, so the layout serves load-more and never pull-to-refresh.
        refreshLayout.setEnableRefresh(false);
        findViewById(R.id.rl_more).setOnClickListener(this);
        customRecycler = findViewById(R.id.customRecycler);
        customRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        internalAdapter = new AddCompanyListAdapter(data);
        customRecycler.setAdapter(internalAdapter);

        externalRecycler = findViewById(R.id.externalRecycler);
        externalRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        externalAdapter = new AddCompanyListAdapter(externalData);
        externalRecycler.setAdapter(externalAdapter);
        // Each load-more fetches the following page; for example, after page 1 has loaded, the
        // next scroll requests page 2 and appends it.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                getExternalCompany();
            }
        });
        externalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CompanySelectEntity entity = externalAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("companyName", entity.getName());
                bundle.putString("companyKey", entity.getCompanyKey());
                bundle.putSerializable("bean",entity);
                // The result is carried back on the intent that started this activity, with the
                // name, key and whole entity as extras.
                getIntent().putExtras(bundle);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                switch (actionId) {

                    case EditorInfo.IME_ACTION_SEARCH:
                        // The keyboard is hidden even when the query turns out to be empty.
                        hideSoftKeyboard(et_search);
                        // An empty query sends no request; returning false leaves the editor's
                        // default handling in place.
                        if (TextUtils.isEmpty(v.getText()))
                            return false;
                        externalData.clear();
                        // a new search starts the external list from its first page
                        page = 1;
                        keyWords = v.getText().toString();
                        externalAdapter.replaceData(externalData);
                        // rl_more is shown until the internal results decide whether external
                        // companies load by tap or automatically.
                        rl_more.setVisibility(View.VISIBLE);
                        getInternalCompany();
                        tv_add.setVisibility(View.VISIBLE);
                        break;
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
                // The add label follows the typed text; clearing the field leaves the last label
                // unchanged.
                if (!TextUtils.isEmpty(s.toString()))
                    tv_add.setText("新建“" + s.toString() + "“客户档案");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs before this check, so only the cases below are dropped for a fast
        // repeat tap.
        if (ButtonUtils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_add:

                Bundle bundle = new Bundle();
                bundle.putString("companyName", et_search.getText().toString());
                // The empty key marks a name typed by the user rather than one picked from
                // results.
                bundle.putString("companyKey", "");
                getIntent().putExtras(bundle);
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            case R.id.rl_more:
                // Uses the current page without raising it; right after a search page is 1, so
                // this loads the first external page.
                getExternalCompany();
                break;
        }

    }

    /**
     * Fetches internal companies for the live field text. A non-empty result leaves rl_more for
     * the user to tap, while an empty or null result hides rl_more and triggers getExternalCompany
     * itself.
     */
    private void getInternalCompany() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyName", et_search.getText().toString());
        internalAdapter.setKey(et_search.getText().toString());
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getInternalCompany(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CompanySelectEntity>>(this, true) {
                    @Override
                    protected void onSuccess(List<CompanySelectEntity> data) {
                        internalAdapter.replaceData(data);
                        if (data != null && data.size() > 0) {
                            rl_more.setVisibility(View.VISIBLE);
                        } else {
                            rl_more.setVisibility(View.GONE);
                            getExternalCompany();
                        }
                    }
                });
    }

    /**
     * Requests one page of external companies for keyWords and page. On success the page is
     * appended; both success and failure end the load-more indicator.
     */
    private void getExternalCompany() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyName", keyWords);
        map.put("page", page);
        externalAdapter.setKey(keyWords);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getExternalCompany(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CompanySelectEntity>>(this, true) {
                    @Override
                    protected void onSuccess(List<CompanySelectEntity> data) {
                        // Appending lets pages accumulate; a fresh search has already emptied the
                        // list, so its page 1 starts clean.
                        externalAdapter.addData(data);
                        // Once any external page has arrived, the manual trigger is no longer
                        // needed.
                        rl_more.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed page was not loaded, so the next load-more asks for it again.
                        if (page > 1) page--;
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Ends the load-more indicator after a successful request; onError does
                        // the same on failure.
                        refreshLayout.finishLoadMore();
                    }
                });
    }

}
