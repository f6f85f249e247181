/*
 * Shows a list of bank accounts that arrives as a sticky BankListEvent and passes the tapped
 * account back to the caller. The adapter starts empty. When initView registers with EventBus, any
 * sticky event already posted is delivered and replaces the adapter data on the main thread.
 * onDestroy unregisters, so the finished screen stops receiving events.
 */
package com.ralrevia.salesmanagement.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.BankAdapter;
import com.ralrevia.salesmanagement.event.BankListEvent;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 开票信息的开户行选择：列出单位表单当前的银行账户（粘性 BankListEvent），点选一条以 "data" 返回。
 */
public class BankListActivity extends BaseActiviy {
    /**
     * Created empty so the RecyclerView can be wired up before any event arrives. Each event
     * replaces the whole list rather than adding to it.
     */
    private BankAdapter bankAdapter = new BankAdapter(new ArrayList<>());

    @Override
    public int getLayoutId() {
        return R.layout.activity_banklist;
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

    /**
     * Sticky delivery means an event posted before this activity registered still reaches it on
     * register. MAIN keeps the adapter update on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBankList(BankListEvent event) {
        bankAdapter.replaceData(event.getList());
    }

    @Override
    public void initView() {
        setTitle("选择开户行");
        RecyclerView recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(bankAdapter);
        bankAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The result is written into the launching intent itself, which is then handed back
            // through setResult.
            getIntent().putExtra("data", bankAdapter.getItem(position));
            setResult(RESULT_OK, getIntent());
            finish();
        });
        // Registered only after the adapter is attached, so the sticky event delivered during
        // register has a list to fill.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
