/*
 * Shows one plan, fetched by the id passed in the launching Intent, and fetches it again each time
 * the screen resumes. The response fills text rows, a list of communication records, a list of
 * contracts and a check-in photo slot. Action rows let the user edit the plan, complete it, record
 * a visit or cancel it; completion and cancellation go through a shared two-button confirm dialog,
 * and plans of type 1 go to a map check-in instead. When no photo exists, tapping the slot opens
 * the camera; the picture is rotated, watermarked and uploaded, and the returned id is then posted
 * with the plan id to the completion endpoint. The last fetched Plan is kept in entity for the
 * click handlers, and longitude and latitude hold the coordinates parsed from it.
 */
package com.ralrevia.salesmanagement.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommunicateAdapter;
import com.ralrevia.salesmanagement.adapter.PlanDetailsContractAdapter;
import com.ralrevia.salesmanagement.entity.Banner;
import com.ralrevia.salesmanagement.entity.ContractList;
import com.ralrevia.salesmanagement.entity.Plan;
import com.ralrevia.salesmanagement.event.BitmapEvent;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.BitmapUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.GlideEngine;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.TwoBtnDiaolog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class PlanDetailsActivity extends BaseActiviy {
    private TextView tv_company, tv_personal, tv_day, tv_chargerName, tv_visitItem, tv_remindTime, tv_planType, tv_address;
    private RecyclerView recycleView, contractRecycler;
    private LinearLayout communicateContent, ll_contract, ll_company;
    /**
     * Backing list handed to communicateAdapter at construction; later responses replace the
     * adapter's data through replaceData rather than through this field.
     */
    List<Plan.RecordsBean> recordsBeans = new ArrayList<>();
    private CommunicateAdapter communicateAdapter;
    private PlanDetailsContractAdapter contractAdapter;
    /**
     * Plan id read from the Intent in initView and used by every request on this screen: details,
     * completion, cancellation and map check-in.
     */
    private int planId;
    private LinearLayout bottomView;
    private ImageView img;
    /**
     * Parsed from the plan in getDetails and passed to the address screen; until the first
     * response arrives they keep their default 0.0.
     */
    private double longitude, latitude;
    /**
     * Last Plan bound by bindView; the edit, complete and record handlers read it, so they depend
     * on a details response having arrived.
     */
    private Plan entity;
    private LinearLayout ll_complete, ll_sign;
    private TwoBtnDiaolog tipsDialog;
    /**
     * Holds the captured bitmap between the upload and the later tap that posts it as a sticky
     * event for the preview screen.
     */
    private BitmapEvent bitmapEvent;


    @Override
    public int getLayoutId() {
        return R.layout.activity_plandetails;
    }

    @Override
    public void initView() {
        setTitle("计划详情");
        // The launching Intent must carry an int extra named "id"; getInt yields 0 if the key is
        // absent from the extras.
        planId = getIntent().getExtras().getInt("id");
        findViewById(R.id.ll_edit).setOnClickListener(this);
        img = findViewById(R.id.img);
        communicateContent = findViewById(R.id.communicate_content);
        recycleView = findViewById(R.id.recycleView);
        // The same layout manager and adapter setup is repeated for the contract list further
        // down, each adapter starting from its own empty list.
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        communicateAdapter = new CommunicateAdapter(recordsBeans);
        recycleView.setAdapter(communicateAdapter);
        tv_company = findViewById(R.id.tv_company);
        tv_personal = findViewById(R.id.tv_personal);
        tv_day = findViewById(R.id.tv_day);
        tv_visitItem = findViewById(R.id.tv_visitItem);
        tv_planType = findViewById(R.id.tv_planType);
        tv_remindTime = findViewById(R.id.tv_remindTime);
        tv_chargerName = findViewById(R.id.tv_chargerName);
        tv_address = findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        ll_contract = findViewById(R.id.ll_contract);
        ll_sign = findViewById(R.id.ll_sign);
        contractRecycler = findViewById(R.id.contractRecycler);
        bottomView = findViewById(R.id.bottomView);
        ll_company = findViewById(R.id.ll_company);
        ll_complete = findViewById(R.id.ll_complete);

        contractRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        contractAdapter = new PlanDetailsContractAdapter(contractLists);
        contractRecycler.setAdapter(contractAdapter);
        // Each contract row opens ContractDetailsActivity with that contract's id taken from the
        // adapter item at the tapped position.
        contractAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContractList contractList = (ContractList) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", contractList.getId());
                startActivty(ContractDetailsActivity.class, bundle);
            }
        });

        findViewById(R.id.ll_complete).setOnClickListener(this);
        findViewById(R.id.ll_record).setOnClickListener(this);
        findViewById(R.id.ll_cancel).setOnClickListener(this);
    }

    /**
     * Declared after initView but initialised as a field, so it already exists when initView
     * passes it to PlanDetailsContractAdapter.
     */
    private List<ContractList> contractLists = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than initView means that coming back from any screen
        // launched here, such as edit, check-in or visit record, binds a fresh copy of the plan.
        getDetails();
    }

    /**
     * 获取详情
     */
    private void getDetails() {
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getPlanDetails(planId)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Plan>(this, true) {
                    @Override
                    protected void onSuccess(Plan plan) {
                        // bindView runs before the coordinates are parsed, so the views are filled
                        // even if parsing the latitude or longitude string then throws.
                        bindView(plan);
                        latitude = Double.valueOf(plan.getLatitude());
                        longitude = Double.valueOf(plan.getLongitude());
                    }
                });
    }


    /**
     * 绑定数据
     */
    private void bindView(Plan plan) {
        // The action bar appears only for an open plan (status 0) whose charger id equals
        // MyApp.userId; for example, status 0 with chargeId 12 and userId 12 shows it, and status
        // 1 hides it.
        if (plan.getStatus() == 0 && plan.getChargeId() == MyApp.userId) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }

        // Checked after the ownership test so that an overdue plan hides the bar even when the
        // owner rule would show it.
        if (plan.isOverdue()) {
            bottomView.setVisibility(View.GONE);
        }

        entity = plan;
        // The company row is only ever hidden here; nothing in this method makes it visible again.
        if (TextUtils.isEmpty(plan.getCompanyName()))
            ll_company.setVisibility(View.GONE);
        tv_company.setText(plan.getCompanyName());
        tv_personal.setText(plan.getCustName());
        tv_day.setText(plan.getDayOfMonth() + " " + plan.getTimeOfDay());
        tv_chargerName.setText(plan.getChargeName());
        tv_visitItem.setText(plan.getVisitItem());
        tv_remindTime.setText(plan.getRemindTimeDesc());
        tv_address.setText(plan.getAddress());
        // A non-empty address also counts as the check-in marker in onClick, so the sign row is
        // shown exactly when a check-in address is present.
        if (TextUtils.isEmpty(plan.getAddress())) {
            ll_sign.setVisibility(View.GONE);
        } else {
            ll_sign.setVisibility(View.VISIBLE);
        }
        // A null or empty record list hides the whole communication section instead of showing an
        // empty list.
        if (plan.getRecords() == null || plan.getRecords().size() == 0) {
            communicateContent.setVisibility(View.GONE);
        } else {
            communicateContent.setVisibility(View.VISIBLE);
            communicateAdapter.replaceData(plan.getRecords());
        }
        tv_planType.setText(plan.getPlanTypeDesc());
        if (plan.getContracts() == null || plan.getContracts().size() == 0) {
            ll_contract.setVisibility(View.GONE);
        } else {
            ll_contract.setVisibility(View.VISIBLE);
            contractAdapter.replaceData(plan.getContracts());
        }

        // Only plans of type 1 get the complete row; for other types it is hidden, though the
        // dialog path for them remains in onClick.
        if (plan.getPlanType() == 1) {
            ll_complete.setVisibility(View.VISIBLE);
        } else {
            ll_complete.setVisibility(View.GONE);
        }

        // Only the first image URL is shown and previewed, with a center crop and 6px rounded
        // corners.
        if (plan.getImageList() != null && plan.getImageList().size() > 0) {
            //显示打卡图片
            Glide.with(this)
                    .load(plan.getImageList().get(0))
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(6)))
                    .into(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", plan.getImageList().get(0));
                    startActivty(PhotoPreviewActivity.class, bundle);
                }
            });
        } else {
            //显示未打卡图片
            if (plan.getStatus() == 0 && plan.getChargeId() == MyApp.userId) {
                // With no photo, the slot appears as a camera trigger under the same
                // open-and-owned rule as the action bar; otherwise it is hidden, although its
                // click listener is still set below.
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.GONE);
            }
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCamera();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // The base handler runs before the double-click guard, so only the cases in this switch
        // are throttled by ButtonUtils.
        super.onClick(v);
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_edit:
                Bundle bundle = new Bundle();
                // Type 2 and the whole Plan are passed so that PlanEditActivity receives the
                // current bean.
                bundle.putInt("type", 2);
                bundle.putSerializable("bean", entity);
                startActivty(PlanEditActivity.class, bundle);
                break;
            case R.id.ll_complete:
                // Type 1 plans use check-in: an empty address opens MapActivity with the plan id,
                // and a present address means a check-in already happened, so only a toast is
                // shown. Other types confirm through dialog type 1.
                if (entity.getPlanType() == 1) {
                    if (TextUtils.isEmpty(entity.getAddress())) {
                        // 打卡
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("id", planId);
                        startActivty(MapActivity.class, bundle2);
                    } else {
                        ToastUtils.showShort("已打卡,请勿重新打卡");
                    }
                } else {
                    showTipsDialog(1, "确认已完成此计划");
                }
                break;
            case R.id.ll_record:
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("bean", entity);
                // companyId is a boxed value, so it is null-checked before being compared with 0;
                // any non-zero id routes to the company visit-record screen.
                if (entity.getCompanyId() != null && entity.getCompanyId() != 0) {
                    startActivty(VisitPlanCompanyRecordActivity.class, bundle2);
                } else {
                    startActivty(PlanVisitRecordActivity.class, bundle2);
                }
                break;
            case R.id.ll_cancel:
                // Dialog type 2 leads to cancelPlan after confirmation.
                showTipsDialog(2, "是否确认撤销计划？");
                break;
            case R.id.tv_address:
                Bundle bundle3 = new Bundle();
                // Coordinates come from the last getDetails success rather than from entity.
                bundle3.putDouble("longitude", longitude);
                bundle3.putDouble("latitude", latitude);
                startActivty(ShowCustomerAddressActivity.class, bundle3);
                break;
        }
    }


    /**
     * 调用相机
     */
    public void startCamera() {

        // Opens the camera directly for a single image, compressed at quality 80, and delivers the
        // result to the callback below.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .setPictureStyle(new PictureParameterStyle())
                .maxSelectNum(1)// 最大选择数量
                .minSelectNum(1)
                .compress(true)
                .compressQuality(80)
                .synOrAsy(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        RequestOptions mRequestOptions = new RequestOptions();
                        mRequestOptions.centerCrop();
                        mRequestOptions.placeholder(R.color.common_bg);
                        mRequestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                        // Only the first result is used, which matches the one-image limit
                        // configured above.
                        LocalMedia media = result.get(0);
                        if (media != null && !TextUtils.isEmpty(media.getPath())) {
                            String picturePath = null;
                            // Path choice: a cropped but uncompressed image uses the crop path,
                            // any compressed image uses the compressed file, and otherwise the
                            // original path is used. For example, isCut true with isCompressed
                            // true takes the compressed path.
                            if (media.isCut() && !media.isCompressed()) {
                                // 裁剪过
                                picturePath = media.getCutPath();
                            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                                picturePath = media.getCompressPath();
                            } else {
                                // 原图
                                picturePath = media.getPath();
                            }
                            // 得到照片路径和旋转角度,设置照片方向正确
                            Bitmap bitmap = BitmapFactory.decodeFile(picturePath).copy(Bitmap.Config.ARGB_8888, true);
                            // The decoded image is a mutable ARGB_8888 copy, and it is rotated by
                            // the angle BitmapUtils reads for the file so that it displays upright
                            // before the watermark is added.
                            Bitmap rotaBitmap = BitmapUtils.rotaingImageView(BitmapUtils.readPictureDegree(picturePath), bitmap);
                            // The watermark is applied to rotaBitmap, and that same bitmap is then
                            // shown, kept for preview and uploaded.
                            BitmapUtils.addWatermarkWithText(PlanDetailsActivity.this, rotaBitmap);
                            Glide.with(PlanDetailsActivity.this)
                                    .load(rotaBitmap)
                                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(6)))
                                    .into(img);
                            // Kept so that, after the completion request succeeds, a tap can post
                            // it for PhotoPreviewActivity without having to reload the image.
                            bitmapEvent = new BitmapEvent();
                            bitmapEvent.setBitmap(rotaBitmap);
                            // Chain: the bitmap is turned into bytes, uploadImg sends them, and
                            // its success calls save, which marks the plan complete with the image
                            // id.
                            uploadImg(BitmapUtils.Bitmap2Bytes(rotaBitmap));
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.i("zh", "PictureSelector Cancel");
                    }
                });
    }

    /**
     * 上传图片
     *
     * @param file
     */
    public void uploadImg(byte[] file) {
        // The raw bytes go into a single multipart part named "file" and labelled
        // multipart/form-data.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file name is the current time in milliseconds plus ".jpg"; a capture at time t is
        // sent as "t.jpg".
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + ".jpg", requestBody);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .upload(filePart)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Banner>(this, false) {
                    @Override
                    protected void onSuccess(Banner banner) {
                        // The upload response is read as a Banner and only its id is used, wrapped
                        // in a one-item list for save.
                        List<Integer> images = new ArrayList<>();
                        images.add(banner.getId());
                        save(images);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * 提交数据
     *
     * @param images
     */
    public void save(List<Integer> images) {
        // Same endpoint as finishPlan but with an "images" list added, so taking the photo
        // completes the plan together with the uploaded image ids.
        Map<String, Object> map = new HashMap<>();
        map.put("id", planId);
        map.put("images", images);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .planComplete(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object object) {
                        ToastUtils.showShort("上传照片成功");
                        // After a successful save, the slot's click stops opening the camera and
                        // instead shows the captured bitmap.
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Posted as sticky so that PhotoPreviewActivity can still receive
                                // the bitmap after it starts, since it is launched without a
                                // bundle.
                                EventBus.getDefault().postSticky(bitmapEvent);
                                startActivty(PhotoPreviewActivity.class);
                            }
                        });
                    }
                });

    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter, view or model is created; this screen calls ApiService directly through
        // RetrofitServiceManager.
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    private void showTipsDialog(final int type, String content) {
        // One dialog instance is created lazily and reused for both the complete and cancel
        // prompts.
        if (tipsDialog == null) {
            tipsDialog = new TwoBtnDiaolog(this);
        }
        tipsDialog.show();
        tipsDialog.getTv_title().setVisibility(View.GONE);
        tipsDialog.getTv_message().setText(content);
        tipsDialog.getTv_message().setGravity(Gravity.CENTER_HORIZONTAL);
        tipsDialog.getTv_leftBtn().setText("取消");
        // ARGB colours: the cancel label is opaque grey and the confirm label opaque red.
        tipsDialog.getTv_leftBtn().setTextColor(0xff999999);
        tipsDialog.getTv_rightBtn().setText("确认");
        tipsDialog.getTv_rightBtn().setTextColor(0xffff1717);
        // The listener is replaced on every call, so the confirm button acts on the type from the
        // most recent showTipsDialog call.
        tipsDialog.setBtnClickListener(new TwoBtnDiaolog.BtnClickListener() {
            @Override
            public void leftClick() {
                tipsDialog.dismiss();
            }

            @Override
            public void rightClick() {
                tipsDialog.dismiss();
                // Type 1 completes the plan and any other value cancels it; onClick uses 1 and 2.
                if (type == 1) {
                    //完成
                    finishPlan();
                } else {
                    //撤销
                    cancelPlan();
                }
            }
        });
    }

    /**
     * 完成计划
     */
    private void finishPlan() {
        // Only the plan id is sent, with no images, unlike save.
        Map<String, Object> map = new HashMap<>();
        map.put("id", planId);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .planComplete(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object object) {
                        // On success the screen closes, and the caller sees the change when its
                        // own data reloads.
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }


    private void cancelPlan() {
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .cancelPlan(planId)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    // The toast and finish run in onComplete rather than onSuccess, so they happen
                    // when the stream completes.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showShort("撤销成功");
                        finish();
                    }

                    // Left empty on purpose because the cancel result is handled in onComplete
                    // above.
                    @Override
                    protected void onSuccess(Object object) {
                    }
                });
    }
}
