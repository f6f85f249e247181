/*
 * Lets the user pick entries from a dictionary list that is loaded from the server for the key the
 * caller passes, and returns the choice through setResult. In single-select mode a tap returns the
 * tapped CommonData as "bean". In multi-select mode (type 1) taps only update the adapter, and the
 * confirm button returns the adapter's selected set joined into one comma-separated "resultStr". A
 * search box, shown for only two keys, filters the loaded list by name; searchItems holds the full
 * loaded list, and the adapter shows either that list or a filtered copy.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.DictAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DictSelectActivity extends BaseActiviy {
    private RecyclerView recyclerView;
    private List<CommonData> searchItems = new ArrayList<>();
    private DictAdapter myAdapter;
    private String title;
    private String key;
    /**
     * Read with default -1, so any caller that omits "type" gets single-select behaviour.
     */
    private int type; //1多选
    private CommonData selectItem;
    private EditText et_search;
    private RelativeLayout rl_search;

    @Override
    public void initView() {
        title = getIntent().getExtras().getString("title");
        key = getIntent().getExtras().getString("key");
        type = getIntent().getExtras().getInt("type",-1);
        if(type==1){
            setRigthText("确认");
        }
        setTitle(title);

        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        et_search = (EditText) findViewById(R.id.et_search);
        // The search bar stays visible only for the two keys tested here; for every other key it
        // is hidden.
        if(key.equals("country_classify_list")||key.equals("nation_classify_list")){
        }else{
            rl_search.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so every keystroke rebuilds the shown list from the full
                // searchItems.
                filterData(s.toString());
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The request starts before the adapter is created, and its success handler writes to
        // myAdapter, so the assignment on the next line must happen before any response is
        // delivered.
        getDictData();
        myAdapter = new DictAdapter(searchItems);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter is told the tapped position in both modes; in multi-select mode this
                // is the only effect, and the selection is read later through getCommonDataSet.
                myAdapter.setClickPosition(position);
                if (type == 1) {
                } else {
                    selectItem = (CommonData) adapter.getItem(position);
                    // The result goes back inside the intent that started this screen, with
                    // RESULT_OK, and the screen closes at once.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", selectItem);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    //销毁当前活动
                    finish();
                }
            }
        });
    }

    /**
     * An empty query restores the full list. Otherwise it keeps the items whose name contains the
     * query as a case-sensitive substring and skips unnamed items. For names "cab", "ab" and "bc"
     * with the query "ab", the list shows "cab" and "ab".
     */
    private void filterData(String str){
        if(TextUtils.isEmpty(str)){
            myAdapter.replaceData(searchItems);
        }else{
            List<CommonData> datas = new ArrayList<>();
            for(int i=0;i<searchItems.size();i++){
                CommonData data = searchItems.get(i);
                if(!TextUtils.isEmpty(data.getName())){
                    if(data.getName().contains(str)){
                        datas.add(data);
                    }
                }
            }
            myAdapter.replaceData(datas);
        }
    }

    private void getDictData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCommonData(key,"")
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> data) {
                        // searchItems is replaced by the loaded list, so later filtering works on
                        // the server data rather than on the initial empty list.
                        searchItems = data;
                        myAdapter.replaceData(data);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.tv_cancel){
            // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
            finish();
        }else if(v.getId() == R.id.tv_rightText){//完成
            Set<CommonData> commonDataSet = myAdapter.getCommonDataSet();
            // With nothing selected the screen stays open. Only the hobby and consumer keys get a
            // prompt toast; any other key returns silently.
            if (commonDataSet == null || commonDataSet.size() == 0) {
                if (TextUtils.equals(key, "hobby_classify_list")) {
                    ToastUtils.showShort("请选择兴趣爱好");
                } else if (TextUtils.equals(key, "consumer_classify_list")) {
                    ToastUtils.showShort("请选择消费需求");
                }
                return;
            }
            String resultStr = "";
            // For each item, the name and then the value are appended, each followed by a comma,
            // when non-empty, in the set's iteration order. Items {name "A", value "1"} and {name
            // "B", no value} give "A,1,B,", and the trailing comma is then cut to give "A,1,B".
            for (CommonData data : commonDataSet) {
                if (!TextUtils.isEmpty(data.getName())) {
                    resultStr += data.getName() + ",";
                }
                if (!TextUtils.isEmpty(data.getValue())) {
                    resultStr += data.getValue() + ",";
                }
            }
            resultStr = resultStr.substring(0, resultStr.length() - 1);
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("resultStr", resultStr);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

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
        return R.layout.activity_recycler;
    }
}
