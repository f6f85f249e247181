/*
 * Walks the user down an administrative-area hierarchy, one level per tap, and returns the chosen
 * names as a result. Each tap appends the tapped name to region and records the province at level
 * 1 and the city at level 2. It then either finishes, or increments level and loads that area's
 * children through getAreaData. Each fetch replaces areaList, which filterData narrows by
 * substring as the user types. The activity finishes at level 2 when type is 2, after a tap at
 * level 4, or when a fetch returns nothing or fails; in those last two cases only region is
 * returned.
 */
package com.ralrevia.salesmanagement.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.AreaSelectAdapter;
import com.ralrevia.salesmanagement.entity.Area;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaSelectActivity extends BaseActiviy {
    private RecyclerView recyclerView;
    private AreaSelectAdapter areaSelectAdapter;
    private List<Area> areaList = new ArrayList<>();
    /**
     * Level of the list currently shown, starting at 1 for the top level; it is also the level
     * sent to the server.
     */
    private int level = 1;
    private int type;//判断是区域选择还是城市选择
    private EditText et_search;
    private String province;
    private String city;
    /**
     * Concatenation of every tapped name, with no separator.
     */
    private String region = "";
    /**
     * Set on each tap and cleared when the next list arrives, so taps made during a fetch are
     * ignored.
     */
    private boolean loading;

    @Override
    public void initView() {
        setTitle("选择地区");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, type stays 0, which never matches 2, so selection goes on to level
            // 4.
            type = bundle.getInt("type");
        }
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        areaSelectAdapter = new AreaSelectAdapter(areaList);
        recyclerView.setAdapter(areaSelectAdapter);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // A null areaId with level 1 requests the top-level list.
        getAreaData(null);
        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                filterData(content); // 过滤搜索


            }
        });
        areaSelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Blocks a second tap while the child list loads, which would otherwise append a
                // second name and skip a level.
                if (loading) return;
                loading = true;
                Area area = areaSelectAdapter.getItem(position);
                // Example: tapping A at level 1 and then B at level 2 gives region "AB"; with type
                // 2, that returns at once with province A and city B.
                region = region + area.getAreaName();
                if (level == 1) province = area.getAreaName();
                if (level == 2) {
                    city = area.getAreaName();
                    if (type == 2) {//为城市选择
                        Bundle bundle = new Bundle();
                        bundle.putString("region", region);
                        bundle.putString("province", province);
                        bundle.putString("city", city);
                        getIntent().putExtras(bundle);
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                        return;
                    }

                }
                // A tap on a level-4 item ends the walk. For example, four taps A, B, C and D
                // return region "ABCD".
                if (level == 4) {
                    Bundle bundle = new Bundle();
                    bundle.putString("region", region);
                    bundle.putString("province", province);
                    bundle.putString("city", city);
                    getIntent().putExtras(bundle);
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                } else {
                    level++;
                    getAreaData(area.getAreaId());
                }
            }
        });
    }

    /**
     *  * 根据输入框中的值来过滤数据并更新RecyclerView  
     *  * @param filterStr  
     */
    private void filterData(String filterStr) {
        // An empty query restores the full list of the current level.
        if (TextUtils.isEmpty(filterStr)) {
            areaSelectAdapter.replaceData(areaList);
        } else {
            List<Area> filteredList = new ArrayList<>();
            for (int i = 0; i < areaList.size(); i++) {
                Area area = areaList.get(i);
                String name = area.getAreaName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // Case-sensitive substring match; entries without a name never match.
                if (name.contains(filterStr)) {
                    filteredList.add(area);
                }
            }
            areaSelectAdapter.replaceData(filteredList);
        }
    }

    private void getAreaData(Integer areaId) {
        Map<String, Object> map = new HashMap<>();
        map.put("areaId", areaId);
        map.put("level", level);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getAreaByLevel(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<Area>>(this, false) {
                    @Override
                    protected void onSuccess(List<Area> data) {
                        loading = false;
                        // Clears the previous level's query so the new list is not filtered by it.
                        et_search.setText("");
                        areaList = data;
                        // An empty level means the tapped area has no children, so the walk ends
                        // with only region; province and city are not put in this bundle.
                        if (data == null || data.size() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("region", region);
                            getIntent().putExtras(bundle);
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        } else {
                            areaSelectAdapter.replaceData(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed fetch also ends the walk, returning whatever region has built
                        // up so far.
                        Bundle bundle = new Bundle();
                        bundle.putString("region", region);
                        getIntent().putExtras(bundle);
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    }
                });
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


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (ButtonUtils.isFastDoubleClick()) return;
        int id = v.getId();
        // Cancel closes without setting a result.
        if (id == R.id.tv_cancel) {
            finish();
        }
    }
}
