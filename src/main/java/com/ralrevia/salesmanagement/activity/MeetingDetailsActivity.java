/*
 * Shows one meeting's details, loaded by the id passed in the intent extras, and lets the user
 * edit it, toggle its shelf status or pin it. Every onResume calls getData, whose success path
 * calls bindView to fill the labels, the title image, the picture carousel and its page counter,
 * and to store the meeting in entity. The click handlers read entity to pick and build their
 * requests. Pinning and status changes go through the same Retrofit and Rx chain, then call
 * getData again so the screen matches the server. The three MVP factory methods return null, so
 * requests are made directly from the activity.
 */
package com.ralrevia.salesmanagement.activity;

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

public class MeetingDetailsActivity extends BaseActiviy {
    /**
     * Meeting id taken from the intent in initView and used only by getData; the action requests
     * use entity's own id instead.
     */
    private int id;
    private TextView tv_name;
    private TextView tv_sort;
    private TextView tv_time;
    private MZBannerView mzBannerView;
    private TextView tv_description;
    private ImageView iv_titleBg;
    private TextView tv_countDesc;
    /**
     * Number of detail pictures from the latest bind, read by the page listener each time a page
     * is selected.
     */
    private int totalImage = 0;
    private TextView tv_status;
    /**
     * Latest meeting returned by the server; null until the first response, which the status and
     * pin handlers check for.
     */
    private MeetingInfo entity;
    /**
     * Keeps bindView, which runs on every refresh, from adding a second page listener to the
     * carousel.
     */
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
        return R.layout.activity_meetingdetails;
    }

    @Override
    public void initView() {
        setTitle("会场详情");
        // The activity must be started with extras; a missing "id" key gives 0 rather than an
        // error.
        id = getIntent().getExtras().getInt("id");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        mzBannerView = (MZBannerView) findViewById(R.id.mBannerView);
        tv_description = (TextView) findViewById(R.id.tv_description);
        iv_titleBg = (ImageView) findViewById(R.id.iv_titleBg);
        tv_countDesc = (TextView) findViewById(R.id.tv_countDesc);
        tv_status = (TextView) findViewById(R.id.tv_status);
        // All three action rows send their clicks to this activity's onClick.
        findViewById(R.id.ll_unshelves).setOnClickListener(this);
        findViewById(R.id.ll_edit).setOnClickListener(this);
        findViewById(R.id.ll_Top).setOnClickListener(this);
    }
    /**
     * Fetches the meeting for id and hands it to bindView; called on every resume and after a
     * successful pin or status change.
     */
    private void getData(){
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).
                getMeetingDetails(id).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.<MeetingInfo>handleResult())
                .subscribeWith(new BaseObserver<MeetingInfo>(this,false) {

                    @Override
                    protected void onSuccess(MeetingInfo meetingInfo) {
                        bindView(meetingInfo);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means edits made in ShelvesMeetingActivity show up when the user comes
        // back.
        getData();
    }

    private void bindView(MeetingInfo meetingInfo) {
        entity = meetingInfo;
        tv_name.setText(meetingInfo.getMeetingName());
        tv_sort.setText(meetingInfo.getSort());
        // Joins start and end with "至", so "2" and "5" would show as "2至5".
        tv_time.setText(meetingInfo.getActivityStartTime()+"至"+meetingInfo.getActivityEndTime());
        tv_description.setText(meetingInfo.getDescription());
        // The label names the action a tap will take: a meeting with status true shows "下架", and
        // onClick then calls unshelves.
        if (meetingInfo.isStatus()){
            tv_status.setText("下架");
        }else{
            tv_status.setText("上架");
        }
        if (meetingInfo.getTitlePictures()!=null){
            // Corner radius is 2dp converted to pixels; a meeting without a title picture goes to
            // the same loader with an empty URL.
            GlideUtils.loadRoundedImg(this,meetingInfo.getTitlePictures().getAttachUrl(),
                    iv_titleBg,DensityUtil.dip2px(this,2));
        }else{
            GlideUtils.loadRoundedImg(this,"",iv_titleBg,
                    DensityUtil.dip2px(this,2));
        }
        if (meetingInfo.getDetailPictures()!=null){
            // Set before the pages so the listener and the counter below agree; three pictures
            // give "(1/3)".
            totalImage = meetingInfo.getDetailPictures().size();
            mzBannerView.setPages(meetingInfo.getDetailPictures(), new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });
            // The counter starts at the first page. An empty list gives "(0/0)".
            tv_countDesc.setText("("+(totalImage>0?1:0)+"/"+totalImage+")");
        }else{
            tv_countDesc.setText("(0/0)");
        }

        // The listener is added once, on the first bind. It reads totalImage when a page is
        // selected, so the counter uses the latest picture count.
        if (!pageListenerAdded) mzBannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so the last of three pictures (position 2) shows
                // "(3/3)".
                tv_countDesc.setText("("+(position+1)+"/"+totalImage+")");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pageListenerAdded = true;
    }

    /**
     * Built by the holder creator for each carousel page; createView keeps the ImageView that
     * onBind later loads into.
     */
    public static class BannerViewHolder implements MZViewHolder<Banner> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_banner, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_img);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Banner data) {
            //数据绑定
            GlideUtils.loadRoundedImg(context,data.getAttachUrl(),mImageView,16);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the rest runs only for taps that are not fast
        // double clicks.
        super.onClick(view);
        // The empty branch drops repeated taps, so one quick double tap cannot send two requests.
        if (ButtonUtils.isFastDoubleClick()){

        }else{
            switch (view.getId()){
                case R.id.ll_edit:
                    Bundle bundle = new Bundle();
                    // Edit mode is type 2, and the bound meeting is passed under "bean".
                    bundle.putSerializable("type",2);
                    bundle.putSerializable("bean",entity);
                    startActivty(ShelvesMeetingActivity.class,bundle);
                    break;
                case R.id.ll_unshelves:
                    // Taps before the first response do nothing, since there is no status or id to
                    // act on yet.
                    if (entity == null){
                        break;
                    }
                    // Status true means the meeting is live, so the tap takes it down; otherwise
                    // it puts it up.
                    if (entity.isStatus()){
                        unshelves();
                    }else{
                        putAwayMeet();
                    }
                    break;
                case R.id.ll_Top:
                    if (entity == null){
                        break;
                    }
                    upBox(entity.getId());
                    break;
            }
        }
    }

    //置顶会场
    private void upBox(int id) {
        // Request body carries the meeting id and type 1.
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        map.put("type",1);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).upBox(map)
                .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.<Object>handleResult())
                .subscribeWith(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccess(Object o) {
                        // Calls BaseObserver's own onComplete directly before the toast and
                        // reload, because the override below is empty and would skip it.
                        super.onComplete();
                        ToastUtils.showShort("会场置顶成功");
                        getData();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * Unlike the other two actions, the toast and reload live in onComplete, which also runs the
     * base completion; onSuccess only calls the base completion.
     */
    private void unshelves(){
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).unShelvesMeet(entity.getId())
                .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.<Object>handleResult())
                .subscribeWith(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccess(Object o) {
                        super.onComplete();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showShort("会场下架成功");
                        getData();
                    }
                });
    }

    private void putAwayMeet() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).putAwayMeet(entity.getId())
                .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.<Object>handleResult())
                .subscribeWith(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccess(Object o) {
                        // Same pattern as the pin request: base completion, toast, reload, while
                        // the overriding onComplete stays empty.
                        super.onComplete();
                        ToastUtils.showShort("会场上架成功");
                        getData();
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }
}
