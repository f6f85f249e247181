/*
 * Shows a paged list of messages of one kind, named by the "type" intent extra, which is both the
 * screen title and the filter sent with every list request. Pull-to-refresh, load-more, resume,
 * read-all and batch actions all reload through getMessageList, steered by the shared pageNum that
 * its reply handlers also use to drop stale pages and to step back after a failed load. Tapping a
 * row marks it read and opens a screen chosen by its title or numeric type. The title-bar icon
 * turns on multi-select mode, where selected row positions in checkPosition become message ids for
 * batch mark-read or delete, each confirmed through one shared dialog.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.box.BoxOrderDetailsActivity;
import com.ralrevia.salesmanagement.adapter.MessageTypeAdapter;
import com.ralrevia.salesmanagement.entity.MessageTypeBean;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.TwoBtnDiaolog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageActivity extends BaseActiviy {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page to request next; 1 means the reply replaces the list and higher values append. Every
     * place that resets it to 1 then fetches.
     */
    private int pageNum = 1;
    private MessageTypeAdapter messageAdapter;
    /**
     * Backing list handed to the adapter; getCheckData reads message ids from it by row position.
     */
    private List<MessageTypeBean.DataDTO> messageInfos = new ArrayList<>();
    /**
     * Row positions selected in multi-select mode, as reported by the adapter's select listener or
     * returned by its checkAll or cancelAll.
     */
    private Set<Integer> checkPosition = new HashSet<>();
    /**
     * Whether select-all is on; it picks the left title text and which adapter call checkAll
     * makes.
     */
    private boolean isCheckAll = false;
    /**
     * One dialog, created on first use and shared by all three confirmation methods; each call
     * replaces its texts and button listener, so the confirm button acts for whichever method
     * opened it last.
     */
    private TwoBtnDiaolog tipsDialog;
    /**
     * Read once from the intent; used as the title, as the "title" filter of list requests and as
     * the argument of readAll.
     */
    private String messageType;

    @Override
    public void initView() {
        // This icon enters multi-select mode (see onClick).
        iv_titleRight.setVisibility(View.VISIBLE);
        GlideUtils.loadDrawImg(R.mipmap.icon_tab_com_pl, iv_titleRight);
        messageType = getIntent().getStringExtra("type");
        setTitle(messageType);
        findViewById(R.id.ll_yidu).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to the first page so the reply replaces the list instead of appending to
                // it.
                pageNum = 1;
                getMessageList();

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advanced before the request; if that page fails, onError steps it back.
                pageNum++;
                getMessageList();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageAdapter = new MessageTypeAdapter(messageInfos, this);
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An unread row is flagged read locally and redrawn at once; readMessage then
                // tells the server, and its result does not change the row.
                MessageTypeBean.DataDTO data = (MessageTypeBean.DataDTO) adapter.getItem(position);
                if (!data.isHasRead()) {
                    messageAdapter.getData().get(position).setHasRead(true);
                    messageAdapter.notifyItemChanged(position);
                    readMessage(data.getId());
                }
                // The fixed title check runs first, so such a message opens the text screen with
                // its title, time and content whatever its numeric type; otherwise the numeric
                // type picks the screen, and a type not listed here opens nothing.
                if ("系统消息".equals(data.getTitle())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("subTitle", data.getTitle());
                    bundle.putString("time", data.getTime());
                    bundle.putString("content", data.getContent());
                    startActivty(SystemMessageActivity.class, bundle);
                }
                else if (data.getMessageType() == 1){
                    //我的计划
                    Bundle bundle = new Bundle();
                    // businessId goes in as "id"; type 5 below opens the same screen the same way.
                    bundle.putInt("id",data.getBusinessId());
                    startActivty(PlanDetailsActivity.class,bundle);
                }
                else if (data.getMessageType() == 5){
                    Bundle bundle = new Bundle();
                    bundle.putInt("id",data.getBusinessId());
                    startActivty(PlanDetailsActivity.class,bundle);
                }
                else if (data.getMessageType() == 3){
                    Bundle bundle = new Bundle();
                    // Opens the edit screen with a fixed "type" of 5 and the message's business id
                    // and name as the company.
                    bundle.putInt("type",5);
                    bundle.putInt("companyId",data.getBusinessId());
                    bundle.putString("companyName",data.getBusinessName());
                    startActivty(PlanEditActivity.class,bundle);
                }
                else if (data.getMessageType() == 7 || data.getMessageType() == 8){
                    //包厢
                    Bundle bundle = new Bundle();
                    // Types 7 and 8 share this screen; businessId goes in as "id".
                    bundle.putInt("id",data.getBusinessId());
                    startActivty(BoxOrderDetailsActivity.class,bundle);
                }
                else if (data.getMessageType() == 6){
                    //订单
                    Bundle bundle = new Bundle();
                    bundle.putInt("id",data.getBusinessId());
                    startActivty(OrderDetailsActivity.class,bundle);
                }
                else if (data.getMessageType() == 11){
                    //活动审批
                    Bundle bundle = new Bundle();
                    bundle.putInt("id",data.getBusinessId());
                    startActivty(ActivityApprovalDetailsActivity.class,bundle);
                }
            }
        });
        messageAdapter.setListener(new MessageTypeAdapter.SelectListener() {
            @Override
            public void select(Set<Integer> list) {
                // Keeps the adapter's latest selection; the bottom action bar shows only while at
                // least one row is selected.
                checkPosition = list;
                if (checkPosition.size() > 0) {
                    findViewById(R.id.ll_bottomView).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_bottomView).setVisibility(View.GONE);
                }
            }
        });
        messageAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Long-press asks to delete this one message, whether or not multi-select mode is
                // on; returning true marks the long-press as handled.
                List<MessageTypeBean.DataDTO> data = adapter.getData();
                showTips(data.get(position).getId());
                return true;
            }
        });
        recyclerView.setAdapter(messageAdapter);
        // Fires the refresh listener, so the first page loads through the same path as a pull.
        refreshLayout.autoRefresh();
    }

    /**
     * Requests page pageNum, 20 messages, filtered by messageType, and merges the reply into the
     * adapter; every reload of the screen sets pageNum and then calls here.
     */
    public void getMessageList() {
        Map map = new HashMap();
        map.put("pageNum", pageNum);
        map.put("pageSize", 20);
        map.put("title", messageType);
        // Page this request was for, kept so the reply can tell whether pageNum has moved on
        // meanwhile.
        final int requestPage = pageNum;
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getMessageListForType(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<MessageTypeBean>(this, false) {
                    @Override
                    protected void onSuccess(MessageTypeBean data) {
                        // Both indicators are finished before the stale check, so neither keeps
                        // spinning when a reply is dropped.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // Example: page 2 is loading (pageNum 2) when the user pulls to refresh
                        // (pageNum 1); the late page-2 reply has requestPage 2, not 1, and is
                        // dropped so it cannot append to the fresh list.
                        if (requestPage != pageNum) {
                            return;
                        }
                        // A short page means no more data: 20 items keep load-more on, 7 items
                        // turn it off until a full page arrives again.
                        if (data.getData().size() < 20) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // Page 1 replaces the rows, so deleted messages vanish and read flags
                        // update; later pages append.
                        if (pageNum == 1) {
                            messageAdapter.replaceData(data.getData());
                        } else {
                            messageAdapter.addData(data.getData());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // A failed later page steps back, so the next load-more asks for it again.
                        if (requestPage > 1 && requestPage == pageNum) {
                            // Applies only while pageNum still equals the failed page, so a
                            // refresh that already reset it to 1 is left alone. Example: page 3
                            // fails with pageNum 3, which becomes 2.
                            pageNum--;
                        }
                    }
                });
    }

    /**
     * Confirms deleting one message; on confirm its id is sent alone as a batch delete,
     * operatorType 2.
     */
    private void showTips(int id) {
        if (tipsDialog == null) {
            tipsDialog = new TwoBtnDiaolog(this);
        }
        tipsDialog.show();
        // Every text, colour and listener is set again on each call because the shared dialog
        // keeps whatever the last caller set.
        tipsDialog.getTv_title().setVisibility(View.GONE);
        tipsDialog.getTv_message().setText("确认删除此消息？");
        tipsDialog.getTv_message().setGravity(Gravity.CENTER_HORIZONTAL);
        tipsDialog.getTv_leftBtn().setText("取消");
        tipsDialog.getTv_leftBtn().setTextColor(0xff999999);
        tipsDialog.getTv_rightBtn().setText("确认");
        tipsDialog.getTv_rightBtn().setTextColor(0xFFFF1717);
        tipsDialog.setBtnClickListener(new TwoBtnDiaolog.BtnClickListener() {
            @Override
            public void leftClick() {
                tipsDialog.dismiss();
            }

            @Override
            public void rightClick() {
                tipsDialog.dismiss();
                List<Integer> ids = new ArrayList<>();
                ids.add(id);
                batchMessage(ids, 2);
            }
        });
    }

    /**
     * Confirms a batch action on the given ids; operatorType 1 shows the mark-read question, any
     * other value the delete question, and the same value is passed on to batchMessage.
     */
    private void showTips(List<Integer> ids, int operatorType) {
        if (tipsDialog == null) {
            tipsDialog = new TwoBtnDiaolog(this);
        }
        tipsDialog.show();
        tipsDialog.getTv_title().setVisibility(View.GONE);
        tipsDialog.getTv_message().setText(operatorType == 1?"是否确定全部已读?":"是否确定是否全部删除?");
        tipsDialog.getTv_message().setGravity(Gravity.CENTER_HORIZONTAL);
        tipsDialog.getTv_leftBtn().setText("取消");
        tipsDialog.getTv_leftBtn().setTextColor(0xff999999);
        tipsDialog.getTv_rightBtn().setText("确认");
        tipsDialog.getTv_rightBtn().setTextColor(0xFFFF1717);
        tipsDialog.setBtnClickListener(new TwoBtnDiaolog.BtnClickListener() {
            @Override
            public void leftClick() {
                tipsDialog.dismiss();
            }

            @Override
            public void rightClick() {
                tipsDialog.dismiss();
                batchMessage(ids, operatorType);
            }
        });
    }

    /**
     * Reports one message as read; nothing happens on success and the list is not reloaded, since
     * the row was already updated locally.
     */
    private void readMessage(int id) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .readMessage(id)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, false) {
                    @Override
                    protected void onSuccess(Object data) {

                    }
                });
    }

    /**
     * Marks every message with the given title read on the server, then reloads from page 1 so the
     * rows show their new state.
     */
    private void readAll(String title) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .readAll(title)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, false) {
                    @Override
                    protected void onSuccess(Object data) {
                        pageNum = 1;
                        getMessageList();
                    }
                });
    }

    //operatorType = 1 已读 2 删除
    private void batchMessage(List<Integer> ids, int operatorType) {
        // Request body: the message ids and the operation code.
        Map map = new HashMap();
        map.put("ids", ids);
        map.put("operatorType", operatorType);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .batchMessage(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, false) {
                    @Override
                    protected void onSuccess(Object data) {
                        // Only a delete shows a toast; mark-read just reloads.
                        if (operatorType == 2) {
                            ToastUtils.showShort("删除成功!");
                        }
                        // The spent selection is cleared (the same set this screen holds) before the list is fetched again.
                        checkPosition = messageAdapter.cancelAll();
                        // Select-all and its label are reset and the bottom bar hidden, while
                        // multi-select mode itself stays on.
                        isCheckAll = false;
                        tv_lefttext.setText("全选");
                        findViewById(R.id.ll_bottomView).setVisibility(View.GONE);
                        // Reload from the first page so deleted rows vanish and read rows update.
                        pageNum = 1;
                        getMessageList();
                    }
                });
    }

    /**
     * Asks to mark every message of this screen's type read; confirm calls readAll with
     * messageType.
     */
    private void showTipsDialog() {
        if (tipsDialog == null) {
            tipsDialog = new TwoBtnDiaolog(this);
        }
        tipsDialog.show();
        tipsDialog.getTv_title().setVisibility(View.GONE);
        tipsDialog.getTv_message().setText("确定标记所有消息为已读状态?");
        tipsDialog.getTv_message().setGravity(Gravity.CENTER_HORIZONTAL);
        tipsDialog.getTv_leftBtn().setText("取消");
        tipsDialog.getTv_leftBtn().setTextColor(0xff999999);
        tipsDialog.getTv_rightBtn().setText("确认");
        tipsDialog.getTv_rightBtn().setTextColor(0xFFFF1717);
        tipsDialog.setBtnClickListener(new TwoBtnDiaolog.BtnClickListener() {
            @Override
            public void leftClick() {
                tipsDialog.dismiss();
            }

            @Override
            public void rightClick() {
                tipsDialog.dismiss();
                readAll(messageType);
            }
        });
    }

    /**
     * No model, presenter or view object is supplied; this screen calls the network layer itself.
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

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The right title text is the cancel button of multi-select mode: it leaves the mode,
            // restores the normal title bar, hides the bottom bar and drops the selection.
            case R.id.tv_rightText:
                messageAdapter.setDuo(false);
                tv_righttext.setVisibility(View.GONE);
                tv_lefttext.setVisibility(View.GONE);
                iv_titleRight.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_titleBack).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottomView).setVisibility(View.GONE);
                checkPosition.clear();
                isCheckAll = false;
                break;
            // Toggles select-all and its label, then applies it to the adapter.
            case R.id.tv_leftText:
                isCheckAll = !isCheckAll;
                tv_lefttext.setText(isCheckAll ? "取消全选" : "全选");
                checkAll();
                break;
            // Enters multi-select mode: hides the back button and this icon (INVISIBLE keeps its
            // space), shows a cancel button on the right and a select-all toggle on the left whose
            // label follows isCheckAll.
            case R.id.iv_titleRight:
                messageAdapter.setDuo(true);
                iv_back.setVisibility(View.GONE);
                iv_titleRight.setVisibility(View.INVISIBLE);
                setRigthText("取消");
                tv_lefttext.setText(isCheckAll ? "取消全选" : "全选");
                tv_lefttext.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_yidu:
                //选中消息标记已读
                showTips(getCheckData(), 1);
                break;
            case R.id.ll_delete:
                //删除选中消息
                showTips(getCheckData(), 2);
                break;
        }
    }

    /**
     * Applies isCheckAll to the adapter, which returns the new selection; the bottom bar then
     * follows whether that selection is empty.
     */
    private void checkAll() {
        if (isCheckAll) {
            checkPosition = messageAdapter.checkAll();
        } else {
            checkPosition = messageAdapter.cancelAll();
        }
        if (checkPosition.size() > 0) {
            findViewById(R.id.ll_bottomView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_bottomView).setVisibility(View.GONE);
        }
    }

    /**
     * Turns selected row positions into message ids. Example: positions {0, 3} give the ids of
     * messageInfos rows 0 and 3; the order follows the set's iteration, not the screen order.
     */
    private List<Integer> getCheckData() {
        List<Integer> ids = new ArrayList<>();
        Iterator<Integer> iterator = checkPosition.iterator();
        while (iterator.hasNext()) {
            Integer integer = iterator.next();
            ids.add(messageInfos.get(integer).getId());
        }
        return ids;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again from page 1 each time the screen comes back, for example after
        // reading a message elsewhere.
        pageNum = 1;
        getMessageList();
    }
}
