/*
 * Shows one box's details, fetched by the id extra, and offers three actions: toggle its listing
 * status, open the editor, or pin it. onResume fetches the details each time the screen comes to
 * the front. bindView stores the result in entity and fills the text views, title image and
 * picture carousel. The status toggle and pin handlers read entity, so they do nothing until a
 * load has succeeded. After a status change or pin succeeds, the details are fetched again so the
 * screen reflects the server's state.
 */
package com.ralrevia.salesmanagement.activity.box;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Banner;
import com.ralrevia.salesmanagement.entity.MeetingInfo;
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
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.HashMap;
import java.util.Map;

public class BoxDetailsActivity extends BaseActiviy {

    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_sort;
    private TextView tv_floor;
    private MZBannerView mzBannerView;
    private TextView tv_description;
    private ImageView iv_titleBg;
    private TextView tv_countDesc;
    /**
     * Picture count read by the page listener. bindView updates it only when detail pictures are
     * present, so a reload with a null picture list keeps the previous count.
     */
    private int totalImage = 0;
    private int id;
    /**
     * Latest loaded details, null until the first fetch succeeds. onClick reads it.
     */
    private MeetingInfo entity;
    private TextView tv_status;
    private boolean pageListenerAdded;

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_boxdetails;
    }

    @Override
    public void initView() {
        setTitle("包厢详情");
        // A missing id extra reads as 0.
        id = getIntent().getExtras().getInt("id");
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        tv_sort = findViewById(R.id.tv_sort);
        tv_floor = findViewById(R.id.tv_floor);
        mzBannerView = findViewById(R.id.mBannerView);
        tv_description = findViewById(R.id.tv_description);
        iv_titleBg = findViewById(R.id.iv_titleBg);
        tv_countDesc = findViewById(R.id.tv_countDesc);
        tv_status = findViewById(R.id.tv_status);
        // All three action rows send their taps to this activity's onClick.
        findViewById(R.id.ll_unshelves).setOnClickListener(this);
        findViewById(R.id.ll_edit).setOnClickListener(this);
        findViewById(R.id.ll_Top).setOnClickListener(this);

    }

    private void getData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getBoxDetails(id)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<MeetingInfo>(this, false) {
                    @Override
                    protected void onSuccess(MeetingInfo meetingInfo) {
                        bindView(meetingInfo);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means that returning from the edit screen shows the edited
        // box.
        getData();
    }

    private void bindView(MeetingInfo entity) {
        // Stored so onClick acts on the most recently loaded box.
        this.entity = entity;
        tv_name.setText(entity.getMeetName());
        tv_time.setText(entity.getActivityStartTime() + "至" + entity.getActivityEndTime());
        tv_description.setText(entity.getDescription());
        tv_floor.setText(entity.getFloor() + "楼");
        // The label names the action that ll_unshelves will take. When status is true it shows 下架
        // and onClick calls unshelves; otherwise it shows 上架 and onClick calls putAwayMeet.
        if (entity.isStatus()) tv_status.setText("下架");
        else tv_status.setText("上架");
        //头部图片
        if (entity.getTitlePictures() != null) {
            GlideUtils.loadRoundedImg(this, entity.getTitlePictures().getAttachUrl(), iv_titleBg, DensityUtil.dip2px(this, 2));
        } else {
            GlideUtils.loadRoundedImg(this, "", iv_titleBg, DensityUtil.dip2px(this, 2));
        }
        //详情轮播图
        if (entity.getDetailPictures() != null) {
            totalImage = entity.getDetailPictures().size();
            mzBannerView.setPages(entity.getDetailPictures(), new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });
            // The counter is 1-based. With 3 pictures it starts at "(1/3)", and page index 2 shows
            // "(3/3)". A null or empty picture list shows "(0/0)".
            tv_countDesc.setText("(" + (totalImage > 0 ? 1 : 0) + "/" + totalImage + ")");
        } else {
            tv_countDesc.setText("(" + 0 + "/" + 0 + ")");
        }
        // The listener is added once, on the first bindView. It reads totalImage, so later
        // reloads need no new one.
        if (!pageListenerAdded) mzBannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tv_countDesc.setText("(" + (position + 1) + "/" + totalImage + ")");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pageListenerAdded = true;
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs before the double-tap guard, so it also sees the taps that the
        // guard drops.
        super.onClick(v);
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_unshelves:
                try {
                    // Before the first load, entity is null, so isStatus() throws and the empty
                    // catch turns the tap into a no-op. The same applies to getId() under ll_Top.
                    if (entity.isStatus()) {
                        unshelves();
                    } else {
                        putAwayMeet();
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.ll_edit:
                try {
                    Bundle bundle = new Bundle();
                    // Opens the editor with type 2 and the loaded entity as bean. A tap before any
                    // load passes a null bean.
                    bundle.putSerializable("type", 2);
                    bundle.putSerializable("bean", entity);
                    startActivty(ShelvesBoxActivity.class, bundle);
                } catch (Exception e) {
                }
                break;
            case R.id.ll_Top:
                try {
                    upBox(entity.getId());
                } catch (Exception e) {
                }
                break;
        }
    }

    private void unshelves() {
        // The toast and the reload run in the onComplete override, when the stream completes.
        // onSuccess only invokes the base class's onComplete.
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).unShelvesBox(entity.getId())
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object object) {
                        super.onComplete();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showShort("包厢下架成功");
                        getData();
                    }

                });
    }

    private void putAwayMeet() {
        // Here the toast and the reload run in onSuccess. The empty onComplete override means the
        // base completion handling runs only through the explicit super.onComplete() call.
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).putAwayBox(entity.getId())
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object object) {
                        super.onComplete();
                        ToastUtils.showShort("包厢上架成功");
                        getData();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void upBox(int id) {
        // Sends the box id with type fixed at 2. The callbacks follow the same layout as
        // putAwayMeet: base completion, a toast, then a reload.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", 2);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).upBox(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object object) {
                        super.onComplete();
                        ToastUtils.showShort("包厢置顶成功");
                        getData();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds carousel pages from Banner items. createView inflates the page layout and keeps its
     * ImageView, and onBind loads the given Banner's attachUrl into that view.
     */
    public static class BannerViewHolder implements MZViewHolder<Banner> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.view_banner, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_img);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Banner data) {
            // 数据绑定
            GlideUtils.loadRoundedImg(context, data.getAttachUrl(), mImageView, 16);
        }
    }
}
