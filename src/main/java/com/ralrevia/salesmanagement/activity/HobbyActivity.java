/*
 * Lets the user pick hobbies from a server-provided list, add new ones, and return the chosen set
 * as one comma-joined string. The incoming "hobby" extra is split on commas to seed hobbys.
 * HobbySelectAdapter shows hobbys in a wrapping row layout, and HobbyListAdapter is handed hobbys
 * through setSetSum after each change. Typing in the search box reveals an add label and a clear
 * icon, and the search action reloads the list filtered by the typed keyword. Confirm joins the
 * selection and returns it under "resultStr" with RESULT_OK.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.HobbyListAdapter;
import com.ralrevia.salesmanagement.adapter.HobbySelectAdapter;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HobbyActivity extends BaseActiviy {
    private TextView tv_confirm;
    private TextView tv_clean;
    private TextView tv_add;
    private RecyclerView selectRecycler;
    private RecyclerView hobbyRecycler;
    private EditText et_search;
    private ImageView iv_remove;

    /**
     * Backs HobbyListAdapter. Hobbies added in this screen are appended here locally as well as
     * saved to the server.
     */
    private List<String> hobbyData = new ArrayList<>();
    private HobbyListAdapter hobbyListAdapter;
    private HobbySelectAdapter hobbySelectAdapter;
    /**
     * The current selection, also handed to HobbySelectAdapter. Changes are shown by calling
     * notifyDataSetChanged on that adapter, so it relies on holding this same list; mutate it in
     * place rather than reassigning it after initView.
     */
    private List<String> hobbys = new ArrayList<>();
    private String hobbyStr;

    @Override
    public void initView() {
        setTitle("爱好与嗜好");
        hobbyStr = getIntent().getStringExtra("hobby");
        if (!TextUtils.isEmpty(hobbyStr)) {
            // For example, "reading,swimming" becomes ["reading", "swimming"]. The result is
            // wrapped in an ArrayList because Arrays.asList returns a fixed-size list, on which
            // the later add and remove calls would throw.
            String[] split = hobbyStr.split(",");
            hobbys = new ArrayList<>(Arrays.asList(split));
        }

        tv_clean = (TextView) findViewById(R.id.tv_clean);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_clean.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(this, 2), Color.WHITE, Color.LTGRAY, 2));
        tv_confirm.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(this, 2), 0xffeab96a));

        selectRecycler = (RecyclerView) findViewById(R.id.recycler_select);
        hobbyRecycler = (RecyclerView) findViewById(R.id.recycler_hobbyList);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_remove = (ImageView) findViewById(R.id.iv_remove);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setAlignItems(AlignItems.STRETCH);
        selectRecycler.setLayoutManager(manager);
        hobbyRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        hobbyListAdapter = new HobbyListAdapter(hobbyData);
        // The adapter receives the seeded selection before any list data has loaded.
        hobbyListAdapter.setSetSum(hobbys);
        hobbyRecycler.setAdapter(hobbyListAdapter);

        hobbySelectAdapter = new HobbySelectAdapter(hobbys);
        selectRecycler.setAdapter(hobbySelectAdapter);

        tv_confirm.setOnClickListener(this);
        tv_clean.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        iv_remove.setOnClickListener(this);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getHobbyData();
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
                // Reads the box text rather than s. Typing "chess" sets the label to 新增'chess'爱好.
                if (!TextUtils.isEmpty(et_search.getText())) {
                    tv_add.setText("新增'" + et_search.getText().toString() + "'爱好");
                    tv_add.setVisibility(View.VISIBLE);
                    iv_remove.setVisibility(View.VISIBLE);
                } else {
                    tv_add.setVisibility(View.GONE);
                    // INVISIBLE keeps the icon's space in the layout, while the add label is
                    // removed with GONE.
                    iv_remove.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        hobbyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping toggles membership. A hobby not yet selected is added, and tapping it
                // again removes it.
                String item = hobbyListAdapter.getItem(position);
                if (!hobbys.contains(item)) {
                    hobbys.add(item);
                } else {
                    hobbys.remove(item);
                }
                // Both adapters are refreshed so the list marks and the selected row stay in step.
                hobbyListAdapter.setSetSum(hobbys);
                hobbySelectAdapter.notifyDataSetChanged();
            }
        });
        hobbySelectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id1 = view.getId();
                if (id1 == R.id.iv_remove) {
                    // Removing through the select adapter drops the entry from hobbys, which it
                    // shares, so the list adapter is then handed the updated selection.
                    hobbySelectAdapter.remove(position);
                    hobbyListAdapter.setSetSum(hobbys);
                }
            }
        });
        // Initial load. With an empty box, getHobbyData sends no keyword.
        getHobbyData();
    }


    /**
     * Saves a new hobby on the server. The reply is ignored, and callers update the local lists
     * without waiting for it.
     */
    private void saveHobby(String name) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).saveHobby(name)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, false) {
                    @Override
                    protected void onSuccess(Object result) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Repeated fast taps are dropped for every button on this screen.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_clean:
                hobbys.clear();
                hobbyListAdapter.setSetSum(hobbys);
                hobbySelectAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_add:
                // A non-empty entry is saved to the server, selected, and appended to the visible
                // list in one step.
                if (!TextUtils.isEmpty(et_search.getText())) {
                    saveHobby(et_search.getText().toString());
                    hobbys.add(et_search.getText().toString());
                    hobbyData.add(et_search.getText().toString());
                    hobbyListAdapter.notifyDataSetChanged();
                    hobbyListAdapter.setSetSum(hobbys);
                    hobbySelectAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.iv_remove:
                // Clearing the text fires the TextWatcher, which hides the add label and the clear
                // icon.
                et_search.setText("");
                break;
            case R.id.tv_confirm:
                // An empty selection shows a prompt and keeps the screen open.
                if (hobbys == null || hobbys.size() == 0) {
                    ToastUtils.showShort("请选择兴趣爱好");
                    return;
                }
                // Each hobby is followed by a comma and the last comma is trimmed. For example,
                // ["a", "b"] builds "a,b," and then "a,b". The size check above guarantees at
                // least one comma, so the substring cannot go out of range.
                String s = "";
                for (int i = 0; i < hobbys.size(); i++) {
                    s = s + hobbys.get(i) + ",";
                }
                String substring = s.substring(0, s.length() - 1);
                // The launching intent is reused as the result carrier, with the joined string put
                // under "resultStr".
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("resultStr", substring);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void getHobbyData() {
        Map<String, Object> map = new HashMap<>();
        map.put("classify", "hobby_classify_list");
        // The keyword is sent only when the box has text. Otherwise the server is asked for the
        // unfiltered hobby list.
        if (!TextUtils.isEmpty(et_search.getText())) {
            map.put("keyword", et_search.getText().toString());
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCommonPlanData(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<String>>(this, false) {
                    @Override
                    protected void onSuccess(List<String> result) {
                        // The reply replaces the whole visible list, including any entries
                        // appended locally by tv_add.
                        hobbyListAdapter.replaceData(result);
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
        return R.layout.activity_hobbydefault;
    }


}
