/*
 * Shows the details of one template contract: initView reads the id and finds the views, onResume
 * fetches the record each time the screen comes to the front, and bindView fills the text fields
 * and a three-column picture grid. The loaded record is kept in entity so the edit button can pass
 * it to TemplateContractAddActivity. The picture URLs are copied into selectList so that tapping a
 * thumbnail opens a full-screen preview at the same position. The bottom bar is shown only when
 * the record's user id equals MyApp.userId. Delete asks for confirmation, calls the server, posts
 * a refresh event and closes the screen.
 */
package com.ralrevia.salesmanagement.activity.template;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ShowImgAdapter;
import com.ralrevia.salesmanagement.entity.ContractDetails;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GlideEngine;
import com.ralrevia.salesmanagement.utils.RxBus;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.TwoBtnDiaolog;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class TemplateContractDetailsActivity extends BaseActiviy {

    private List<Fragment> fragmentList = new ArrayList<>();
    private TextView tv_effectiveStartTime, tv_effectiveEndTime, tv_name;
    private ShowImgAdapter showImgAdapter;
    /**
     * Preview copies of the current record's pictures, in the same order as the adapter's items,
     * so an adapter position indexes straight into this list; bindView rebuilds it and only the
     * thumbnail click reads it.
     */
    private List<LocalMedia> selectList = new ArrayList();
    private TextView tv_remark;
    private RecyclerView recycleView;
    /**
     * Server id of the contract, read from the extras; both the detail fetch and the delete call
     * use it.
     */
    private int id;
    private SpaceItemDecoration itemDecoration;
    private LinearLayout ll_bottomView;
    private TwoBtnDiaolog tipsDialog;
    /**
     * The last record returned by the server; it is null until the first fetch succeeds, and the
     * edit screen receives it whole.
     */
    private ContractDetails entity;

    @Override
    public void initView() {
        // Expects the launcher to supply an extras bundle with an int under "id", as the list
        // screen does; getInt yields 0 when the key is absent.
        id = getIntent().getExtras().getInt("id");
        setTitle("房价代码详情");
        ll_bottomView = findViewById(R.id.ll_bottomView);
        findViewById(R.id.ll_edit).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        tv_name = findViewById(R.id.tv_name);
        tv_effectiveStartTime = findViewById(R.id.tv_effectiveStartTime);
        tv_effectiveEndTime = findViewById(R.id.tv_effectiveEndTime);
        tv_remark = findViewById(R.id.tv_remark);
        recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new GridLayoutManager(this, 3));
        // This decoration is not attached here; bindView removes it (nothing is removed the first
        // time) before attaching a fresh one.
        itemDecoration = new SpaceItemDecoration(3, DensityUtil.dip2px(this, 10));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the fetch runs here rather than in initView, the details reload whenever the
        // screen returns to the front, for example after coming back from the edit screen.
        getContractDetails();
    }

    private void getContractDetails() {
        Observable<ContractDetails> request = RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getTemplateContractDetails(id)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult());

        BaseObserver subscriber = new BaseObserver<ContractDetails>(this, false) {
            @Override
            protected void onSuccess(ContractDetails beanResponeBase) {
                entity = beanResponeBase;
                bindView(entity);
                // The bottom bar is only ever made visible; when the ids differ it keeps whatever
                // visibility the layout gives it.
                if (entity.getUserId() == MyApp.userId) {
                    ll_bottomView.setVisibility(View.VISIBLE);
                }
            }
        };
        request.subscribeWith(subscriber);
    }

    /**
     * 绑定数据
     * @param bean
     */
    private void bindView(ContractDetails bean) {
        recycleView.setLayoutManager(new GridLayoutManager(this, 3));
        // 每次刷新都会重新添加间距，先移除上一次的
        recycleView.removeItemDecoration(itemDecoration);
        itemDecoration = new SpaceItemDecoration(3, DensityUtil.dip2px(this, 10));
        tv_effectiveStartTime.setText(bean.getEffectiveStartTime());
        tv_effectiveEndTime.setText(bean.getEffectiveEndTime());
        tv_remark.setText(bean.getRemark());
        showImgAdapter = new ShowImgAdapter(bean.getPictures());
        tv_name.setText(bean.getTemplateName());
        recycleView.addItemDecoration(itemDecoration);
        recycleView.setAdapter(showImgAdapter);
        // The listener reads selectList at click time, so it sees the list rebuilt just below even
        // though it is registered first.
        showImgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 预览图片
                PictureSelector.create(TemplateContractDetailsActivity.this)
                        .themeStyle(R.style.picture_default_style) // xml设置主题
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕旋转方向
                        .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(position, selectList); // preview Photo
            }
        });
        // When the record has no pictures list, selectList keeps its previous contents.
        if (bean.getPictures() != null) {
            selectList.clear();
            for (int i = 0; i < bean.getPictures().size(); i++) {
                LocalMedia localMedia = new LocalMedia();
                // Each URL is wrapped as a JPEG LocalMedia for the external preview. A record with
                // 4 pictures yields 4 entries at indexes 0 to 3, matching the grid positions.
                localMedia.setMimeType("image/jpeg");
                localMedia.setPath(bean.getPictures().get(i).getAttachUrl());
                selectList.add(localMedia);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.ll_delete) { //删除合同
            showTipsDialog();
        } else if (vId == R.id.ll_edit) { //编辑合同
            Bundle bundle = new Bundle();
            // The bean sent here is whatever the last fetch stored, sent with type 2; the list
            // screen opens the same add screen with type 1 and no bean.
            bundle.putSerializable("bean", entity);
            bundle.putInt("type", 2);
            startActivty(TemplateContractAddActivity.class, bundle);
        }
    }

    private void showTipsDialog() {
        // The dialog is built once and reused; its title, texts, colours and listener are
        // reapplied after show() on every call.
        if (tipsDialog == null)
            tipsDialog = new TwoBtnDiaolog(this);
        tipsDialog.show();
        tipsDialog.getTv_title().setVisibility(View.GONE);
        tipsDialog.getTv_message().setText("确认删除此合同");
        tipsDialog.getTv_message().setGravity(Gravity.CENTER_HORIZONTAL);
        tipsDialog.getTv_leftBtn().setText("取消");
        tipsDialog.getTv_leftBtn().setTextColor(0xff999999);
        tipsDialog.getTv_rightBtn().setText("确认");
        tipsDialog.getTv_rightBtn().setTextColor(0xffff1717);
        tipsDialog.setBtnClickListener(new TwoBtnDiaolog.BtnClickListener() {
            @Override
            public void leftClick() {
                tipsDialog.dismiss();
            }

            @Override
            public void rightClick() {
                // Dismissing first keeps the dialog from staying on screen while the delete
                // request runs.
                tipsDialog.dismiss();
                deleteContract();
            }
        });
    }

    /**
     * 删除合同
     */
    private void deleteContract() {
        // Deletes by the id the screen was opened with, not by a field of entity, so the call does
        // not depend on the detail fetch having returned.
        Observable<JsonObject> request = RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .deleteTemplateContractForId(id)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult());

        BaseObserver subscriber = new BaseObserver<JsonObject>(this, true) {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                ToastUtils.showShort("删除合同成功");
                ClickEvent clickEvent = new ClickEvent();
                // REFRESH_CONTRACT is the event id the list screen listens for. It resets to page 1 and
                // reloads, so the deleted row disappears before this screen closes.
                clickEvent.id = ClickEvent.REFRESH_CONTRACT;
                RxBus.getInstance().post(clickEvent);
                // finish is reached only through onSuccess, so the screen closes once the server
                // confirms the delete.
                finish();
            }
        };
        request.subscribeWith(subscriber);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_templatecontractdetails;
    }

    /**
     * No presenter, model or view is supplied; this activity issues its requests directly.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }
}
