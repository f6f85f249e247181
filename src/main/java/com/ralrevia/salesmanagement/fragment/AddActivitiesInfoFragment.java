/*
 * Edits the basic information of an activity: name, visit contact, prices, remark, type and up to
 * five detail pictures. It shares a DataModel view model with its host activity: the Activities
 * entity arrives on the model's activities LiveData and bindView copies it into the form, while
 * codes posted on the operation LiveData make setData validate the form and write it back into
 * that same entity. For save and update codes, newly picked pictures are uploaded first and their
 * returned ids are merged with the ids of stored pictures. Then saveActivities or updateActivities
 * sends the entity. Company and contact choices come back from CustomerSelectActivity through
 * onActivityResult.
 */
package com.ralrevia.salesmanagement.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.AddActivitiesActivity;
import com.ralrevia.salesmanagement.activity.CustomerSelectActivity;
import com.ralrevia.salesmanagement.activity.OrderDetailsActivity;
import com.ralrevia.salesmanagement.activity.ReserveActivitiesMeetingActivity;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.GridImageAdapter;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.entity.Banner;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ActivityManager;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GlideEngine;
import com.ralrevia.salesmanagement.utils.TextSetUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.FullyGridLayoutManager;
import com.ralrevia.salesmanagement.utils.dialog.PhotoSelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds no model, presenter or view of its own; every network call goes straight to ApiService,
 * and the entity and operation codes come from the host activity's DataModel.
 */
public class AddActivitiesInfoFragment extends BaseMvpFragment implements View.OnClickListener {

    private PictureParameterStyle mPictureParameterStyle;
    private GridImageAdapter detailsAdapter;
    /**
     * Pictures shown in the grid. Stored ones are rebuilt by bindView without a compress path,
     * while picked ones carry one because picking compresses them. uploadDetailsImg tells the two
     * kinds apart by that path.
     */
    private List<LocalMedia> detailsData = new ArrayList<>();
    /**
     * Picture ids sent with the entity, cleared and rebuilt on every upload attempt.
     */
    private List<Integer> details = new ArrayList<Integer>();
    /**
     * -1 means no company is chosen; this value is passed as the id extra when the contact picker
     * is opened.
     */
    private int companyId = -1;
    private int customerId = -1;
    private EditText et_remark;
    private EditText et_custName;
    private EditText et_activityName;
    private RelativeLayout ll_company;
    private View line;
    private TextView tv_contactsName;
    private EditText et_contactsPhone;
    private LinearLayout ll_tvCust;
    private LinearLayout ll_etCust;
    private TextView tv_roomPrice;
    private EditText et_meetingPrice;
    private EditText et_cateringPrice;
    private EditText et_roomPerPrice;
    private EditText et_roomUsedNum;
    private EditText et_otherPrice;
    private TextView tv_company;
    private RadioGroup rg_activityType;
    private DataModel dataModel;
    private Activities entity;
    private RecyclerView picRv;
    private ImageView iv_removeCompany;
    private int imgType = 1;
    /**
     * Per-pick limit handed to the picture selector. It is set to 5 before the dialog opens, so a
     * single pick may add five pictures however many are already in the grid.
     */
    private int maxNum = 1;
    private int edit=0;
    /**
     * Last operation code received from the shared model; bindView reads it.
     */
    private String type="";
    /**
     * True while setData pushes the entity back through the shared model.
     */
    private boolean selfUpdate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activities_info, container, false);
        // Falls back to 0 when the argument is absent.
        edit = getArguments().getInt("edit",0);
        initView(view);
        // Observed with this fragment's view as lifecycle owner, so the observers go with the view.
        // Each setValue, including the one in setData, re-runs bindView and refills every field
        // from the entity.
        dataModel.getActivitiesModel().observe(getViewLifecycleOwner(), new Observer<Activities>() {
            @Override
            public void onChanged(Activities entity) {
                // The delivered entity becomes the one object that setData, the radio listener,
                // onClick and onActivityResult all write into.
                AddActivitiesInfoFragment.this.entity = entity;
                // companyId keeps its previous value when the entity or its company id is null.
                if (entity!=null) if (entity.getCompanyId() != null) companyId = entity.getCompanyId();
                bindView();
            }
        });
        // Dispatches the host's operation codes: "1" saves a confirmed activity, "2" saves an
        // unconfirmed one, "3" updates an existing one, and "5" copies the form into the entity
        // without checks.
        dataModel.getOperationModel().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String psw) {
                // Stored before dispatch, so the bindView that setData triggers already sees the
                // new code.
                type = psw;
                // Code 1 needs at least one meeting, and every meeting must carry its confirm flag
                // before the entity is marked confirmed and saved.
                if(psw.equals("1")){
                    if(entity.getMeetings()==null || entity.getMeetings().size()==0){
                        ToastUtils.showShort("会场活动未添加会场信息");
                        return;
                    }
                    if(meetIsConfirm(entity.getMeetings())){
                        entity.setConfirm(true);
                        if(setData(true)) uploadDetailsImg(1);
                    }
                }else if(psw.equals("2")){
                    // Unlike code 1, an empty meeting list only shows the warning here; the save
                    // still goes on with confirm set to false.
                    if(entity.getMeetings()==null || entity.getMeetings().size()==0){
                        ToastUtils.showShort("会场活动未添加会场信息");
                    }
                    entity.setConfirm(false);
                    if(setData(true)) uploadDetailsImg(2);
                }else if(psw.equals("5")){
                    // setData(false) skips validation and then posts "4" on this same LiveData;
                    // this observer receives it later, and no branch matches it.
                    setData(false);
                }else if(psw.equals("3")){
                    // After any uploads, code 3 ends in updateActivities instead of
                    // saveActivities.
                    if(setData(true)) uploadDetailsImg(3);
                }
            }
        });
        return view;
    }

    /**
     * Stops at the first meeting without its confirm flag and names it in the toast. An empty list
     * returns true, but both callers check for emptiness first.
     */
    private boolean meetIsConfirm(List<Activities.MeetingsBean> meetings) {
        for(int i=0;i<meetings.size();i++){
            Activities.MeetingsBean meetingsBean = meetings.get(i);
            if(!meetingsBean.isConfirmFlag()){
                ToastUtils.showShort("您没有" + meetingsBean.getMeetingName() + "的购买权限");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the host activity, so this fragment and the activity share
        // one DataModel. It must exist before onCreateView registers the observers.
        dataModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
    }

    private void initView(View view) {
        ll_company = view.findViewById(R.id.ll_company);
        line = view.findViewById(R.id.line);
        et_activityName = view.findViewById(R.id.et_activityName);
        tv_contactsName = view.findViewById(R.id.tv_contactsName);
        et_contactsPhone = view.findViewById(R.id.et_contactsPhone);
        et_meetingPrice = view.findViewById(R.id.et_meetingPrice);
        et_cateringPrice = view.findViewById(R.id.et_cateringPrice);
        et_roomUsedNum = view.findViewById(R.id.et_roomUsedNum);
        et_roomPerPrice = view.findViewById(R.id.et_roomPerPrice);
        et_otherPrice = view.findViewById(R.id.et_otherPrice);
        tv_roomPrice = view.findViewById(R.id.tv_roomPrice);
        tv_company = view.findViewById(R.id.tv_company);
        rg_activityType = view.findViewById(R.id.rg_activityType);
        iv_removeCompany = view.findViewById(R.id.iv_removeCompany);
        et_remark = view.findViewById(R.id.et_remark);
        ll_tvCust = view.findViewById(R.id.ll_tvCust);
        ll_etCust = view.findViewById(R.id.ll_etCust);
        et_custName = view.findViewById(R.id.et_custName);
        picRv = view.findViewById(R.id.picRv);

        // Three-column grid with 8dp gaps; the adapter itself accepts at most five pictures.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        picRv.setLayoutManager(manager);
        picRv.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(getActivity(), 8), false));
        detailsAdapter = new GridImageAdapter(getActivity(), detailsAddPicClickListener);
        detailsAdapter.setSelectMax(5);
        picRv.setAdapter(detailsAdapter);

        // Opens a full-screen preview of the whole picture list, starting at the tapped picture.
        detailsAdapter.setOnItemClickListener((position, v) -> {
            List<LocalMedia> selectList = detailsAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getMimeType();
                int mediaType = PictureMimeType.getMimeType(pictureType);
                // 预览图片 可自定长按保存路径
                PictureSelector.create(this)
                        .themeStyle(R.style.picture_default_style)
                        .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .openExternalPreview(position, selectList);
            }
        });

        tv_company.setOnClickListener(this);
        tv_contactsName.setOnClickListener(this);
        iv_removeCompany.setOnClickListener(this);
        et_roomPerPrice.addTextChangedListener(new EtListener());//房间价格
        et_roomUsedNum.addTextChangedListener(new EtListener());
        // The first button maps to type 2 (banquet) and the second to type 1 (meeting). When
        // bindView calls check(), this listener may fire and write back the same type the entity
        // already holds.
        rg_activityType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_type1:
                        entity.setActivityType(2);
                        entity.setActivityDesc("宴会");
                        break;
                    case R.id.rb_type2:
                        entity.setActivityType(1);
                        entity.setActivityDesc("会议");
                        break;
                }
            }
        });
    }

    /**
     * Raises the per-pick limit to five and opens the camera/gallery chooser.
     */
    private GridImageAdapter.onAddPicClickListener detailsAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            imgType = 2;
            maxNum = 5;
            showPhotoDialog();
        }
    };
    private PhotoSelectDialog photoSelectDialog;

    private void showPhotoDialog() {
        // The dialog is built once; later calls only show it again. Its listener reads maxNum when
        // an option is tapped, so it always uses the current limit.
        if (photoSelectDialog == null) {
            photoSelectDialog = new PhotoSelectDialog(getActivity(), false);
            photoSelectDialog.show();
            photoSelectDialog.setDialogListener(new PhotoSelectDialog.DialogListener() {
                @Override
                public void click(int option) {
                    if (option == PhotoSelectDialog.OPEN_CAMERA) {
                        // Camera capture uses the same limit and compression settings as the
                        // gallery, so captured pictures also get a compress path.
                        PictureSelector.create(getActivity())
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                                .maxSelectNum(maxNum)
                                .minSelectNum(1)// 最小选择数量
                                .compress(true)// 是否压缩
                                .compressQuality(80)// 图片压缩后输出质量
                                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        // 结果回调
                                        detailsData.addAll(result);
                                        // Picked pictures are appended to any already in the grid;
                                        // nothing here removes duplicates or enforces the total.
                                        detailsAdapter.setList(detailsData);
                                        detailsAdapter.notifyDataSetChanged();

                                    }

                                    @Override
                                    public void onCancel() {
                                        Log.i("com.xiaomi.mipushdemo", "PictureSelector Cancel");
                                    }
                                });
                    } else if (option == PhotoSelectDialog.OPEN_GALLERY) {
                        // Gallery pick of images only, compressed at quality 80, so each result
                        // has a compress path that later marks it as not yet uploaded.
                        PictureSelector.create(getActivity())
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                                .maxSelectNum(maxNum)//最大图片选择数量 int
                                .minSelectNum(1)// 最小选择数量
                                .compress(true)// 是否压缩
                                .compressQuality(80)// 图片压缩后输出质量
                                .synOrAsy(true)  //同步true或异步false 压缩 默认同步
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        // Logs the paths and flags of each picked item before they
                                        // are appended.
                                        for (LocalMedia media : result) {
                                            Log.i("com.xiaomi.mipushdemo", "是否压缩:" + media.isCompressed());
                                            Log.i("com.xiaomi.mipushdemo", "压缩:" + media.getCompressPath());
                                            Log.i("com.xiaomi.mipushdemo", "原图:" + media.getPath());
                                            Log.i("com.xiaomi.mipushdemo", "是否裁剪:" + media.isCut());
                                            Log.i("com.xiaomi.mipushdemo", "裁剪:" + media.getCutPath());
                                            Log.i("com.xiaomi.mipushdemo", "是否开启原图:" + media.isOriginal());
                                            Log.i("com.xiaomi.mipushdemo", "原图路径:" + media.getOriginalPath());
                                            Log.i("com.xiaomi.mipushdemo", "Android Q 特有Path:" + media.getAndroidQToPath());
                                            Log.i("com.xiaomi.mipushdemo", "Size: " + media.getSize());
                                        }
                                        // Same append-and-refresh as the camera result.
                                        detailsData.addAll(result);
                                        detailsAdapter.setList(detailsData);
                                        detailsAdapter.notifyDataSetChanged();

                                    }

                                    @Override
                                    public void onCancel() {
                                        // 取消
                                    }
                                });
                    }
                }
            });
        } else {
            // Reuses the dialog built on the first call.
            photoSelectDialog.show();
        }
    }


    /**
     * Copies the form into the shared entity and pushes it through the activities LiveData. With
     * verify set, it first requires an activity name, a contact (picked or typed) and a phone, and
     * returns false on the first field that is missing. With verify off, it never fails and
     * signals the host with "4".
     */
    private boolean setData(boolean verify) {
        if (verify) {
            if (TextUtils.isEmpty(et_activityName.getText())) {
                ToastUtils.showShort("请输入活动名称");
                return false;
            }
            // Either a contact picked from the list or a customer name typed by hand satisfies
            // this check.
            if (TextUtils.isEmpty(tv_contactsName.getText()) && TextUtils.isEmpty(et_custName.getText())) {
                ToastUtils.showShort("请指定拜访对象");
                return false;
            }
            if (TextUtils.isEmpty(et_contactsPhone.getText())) {
                ToastUtils.showShort("请输入联系人电话");
                return false;
            }
        }

        entity.setRemark(et_remark.getText().toString());
        entity.setActivityName(et_activityName.getText().toString());

        // Price fields only overwrite the entity when they are non-empty, so clearing a field
        // keeps the entity's earlier value.
        if (!TextUtils.isEmpty(et_meetingPrice.getText()))
            entity.setMeetingPrice(et_meetingPrice.getText().toString());
        if (!TextUtils.isEmpty(et_cateringPrice.getText()))
            entity.setCateringPrice(et_cateringPrice.getText().toString());
        if (!TextUtils.isEmpty(et_roomPerPrice.getText()))
            entity.setRoomPerPrice(et_roomPerPrice.getText().toString());
        if (!TextUtils.isEmpty(et_otherPrice.getText()))
            entity.setOtherPrice(et_otherPrice.getText().toString());

        if (!TextUtils.isEmpty(et_roomUsedNum.getText()))
            entity.setRoomUsedNum(Integer.parseInt(et_roomUsedNum.getText().toString()));
        // The room total is taken from the computed TextView that EtListener fills, not from an
        // edit field.
        if (!TextUtils.isEmpty(tv_roomPrice.getText()))
            entity.setRoomPrice(tv_roomPrice.getText().toString());

        // A typed customer name overrides linkName; a name picked from the list was already stored
        // by onActivityResult.
        if (!TextUtils.isEmpty(et_custName.getText())) {
            entity.setLinkName(et_custName.getText().toString());
        }

        // The one phone field fills both phone properties of the entity.
        entity.setPhone(TextSetUtils.getStrText(et_contactsPhone));
        entity.setLinkPhone(TextSetUtils.getStrText(et_contactsPhone));

        // Type 0 means no type was chosen yet, so a banquet is assumed, matching the first radio
        // button.
        if (entity.getActivityType() == 0) {
            entity.setActivityType(2);
            entity.setActivityDesc("宴会");
        }

        // LiveData.setValue delivers to active observers before it returns, so bindView runs while
        // the flag is still true, and the flag is cleared right after.
        selfUpdate = true;
        dataModel.getActivitiesModel().setValue(entity);
        selfUpdate = false;
        if (!verify) {
            // postValue is delivered later on the main thread, so the host sees "4" after this
            // call has returned.
            dataModel.getOperationModel().postValue("4");
        }
        // Reached only when validation passed or was skipped.
        return true;
    }

    /**
     * Refills every form field from the entity. It runs on each delivery from the activities
     * LiveData, including the ones setData causes.
     */
    private void bindView() {
        et_activityName.setText(entity.getActivityName());
        et_meetingPrice.setText("" + entity.getMeetingPrice());
        et_cateringPrice.setText("" + entity.getCateringPrice());
        // Setting these two watched fields makes EtListener recompute the room total. The entity's
        // own total is written after them, so the stored value wins.
        et_roomPerPrice.setText("" + entity.getRoomPerPrice());
        et_otherPrice.setText("" + entity.getOtherPrice());
        et_roomUsedNum.setText("" + entity.getRoomUsedNum());
        tv_roomPrice.setText("" + entity.getRoomPrice());
        et_remark.setText(entity.getRemark());
        tv_company.setText(entity.getCompanyName());

        // The clear icon and the 25dp right padding are shown when a company name is present. The
        // padding keeps the text clear of the icon.
        if (!TextUtils.isEmpty(entity.getCompanyName())) {
            iv_removeCompany.setVisibility(View.VISIBLE);
            tv_company.setPadding(0, 0, DensityUtil.dip2px(getContext(), 25), 0);
        }

        // Types other than 1 and 2 leave the radio group as it is.
        if (entity.getActivityType() == 2) {
            rg_activityType.check(R.id.rb_type1);
        } else if (entity.getActivityType() == 1) {
            rg_activityType.check(R.id.rb_type2);
        }
        tv_contactsName.setText(entity.getLinkName());
        et_contactsPhone.setText(entity.getLinkPhone());

        // The rebuild is skipped once operation "3" has run and whenever setData itself pushes the
        // entity back through the observer, since rebuilding here would drop pictures picked
        // locally before they are uploaded.
        if (entity.getActivityPictureList() != null && !type.equals("3") && !selfUpdate) {
            // Stored pictures replace whatever the grid held; each one gets a JPEG mime type, its
            // attachment URL as path and its server id, but no compress path.
            detailsData.clear();
            for (int i = 0; i < entity.getActivityPictureList().size(); i++) {
                LocalMedia media = new LocalMedia();
                media.setMimeType("image/jpeg");
                media.setPath(entity.getActivityPictureList().get(i).getAttachUrl());
                media.setId(entity.getActivityPictureList().get(i).getId());
                detailsData.add(media);
            }
            detailsAdapter.setList(detailsData);
        }
    }

    /**
     * Turns every picked picture (one with a compress path) into a multipart part named "files".
     * Example: the grid holds stored pictures 11 and 12 and one new picture. The new file goes to
     * uploadImgs; if the server returns id 40, the ids become [40, 11, 12]. With no new files, the
     * ids are just [11, 12]. flag 3 ends in updateActivities, any other flag in saveActivities.
     */
    private void uploadDetailsImg(int flag) {
        List<MultipartBody.Part> files = new ArrayList<MultipartBody.Part>();
        for (int i = 0; i < detailsData.size(); i++) {
            if (!TextUtils.isEmpty(detailsData.get(i).getCompressPath())) {
                File file = new File(detailsData.get(i).getCompressPath());
                // The file body is sent with a multipart/form-data media type, under the file's
                // own name.
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestFile);
                files.add(part);
            }
        }
        // Nothing new to upload, so only the ids of stored pictures are kept and the entity is
        // sent at once.
        if (files.size() == 0) {
            details.clear();
            for (int i = 0; i < detailsData.size(); i++) {
                LocalMedia media = detailsData.get(i);
                if (TextUtils.isEmpty(media.getCompressPath())) {
                    details.add((int) media.getId());
                }
            }
            entity.setActivityPictureIds(details);
            if (flag == 3) updateActivities();
            else saveActivities();

        } else {
            // New files must be uploaded before the entity can carry their ids, so the save or
            // update continues in the upload callback.
            uploadImgs(files, flag);
        }
    }

    /**
     * Uploads the new pictures and then saves or updates the entity with the merged ids. More than
     * five new files stops the whole operation with a toast, and the entity is not sent.
     */
    private void uploadImgs(List<MultipartBody.Part> photos, int flag) {
        // The limit counts only new files; stored pictures in the grid are not included.
        if (photos.size() > 5) {
            ToastUtils.showShort("最多上传5张资料");
            return;
        }

        // Runs on the schedulers chosen by RxUtils, and handleResult unwraps the response before
        // onSuccess sees the list of uploaded ids.
        RetrofitServiceManager.getInstance(getActivity())
                .creat(ApiService.class)
                .uploadImages(photos)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<Banner>>(getActivity(), true) {
                    @Override
                    protected void onSuccess(List<Banner> data) {
                        // Ids returned for the newly uploaded files come first, then the ids of
                        // pictures that were already stored, narrowed from long to int.
                        details.clear();
                        for (int i = 0; i < data.size(); i++) {
                            details.add(data.get(i).getId());
                        }
                        // keep the ids of already uploaded pictures
                        for (int i = 0; i < detailsData.size(); i++) {
                            LocalMedia media = detailsData.get(i);
                            if (TextUtils.isEmpty(media.getCompressPath())) {
                                details.add((int) media.getId());
                            }
                        }
                        entity.setActivityPictureIds(details);
                        // Same branching on flag as in uploadDetailsImg.
                        if (flag == 3) updateActivities();
                        else saveActivities();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the base observer's error handling runs, so a failed upload leaves
                        // the entity unsent.
                        super.onError(e);
                    }
                });
    }

    /**
     * Creates a new activity on the server. On success it closes the add and meeting-reservation
     * screens and opens the order details of the new record.
     */
    public void saveActivities() {
        RetrofitServiceManager.getInstance(getActivity())
                .creat(ApiService.class)
                .saveActivities(entity)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(getActivity(), true) {
                    @Override
                    protected void onSuccess(Object obj) {
                        try {
                            // The response object's string form is parsed as JSON; a non-JSON
                            // string or a missing "id" lands in the catch, and the screen stays
                            // open.
                            JSONObject data = new JSONObject(obj.toString());
                            // approveNames is optional: when it is present, the user is told which
                            // approvers received the venue approval form.
                            if (!TextUtils.isEmpty(data.optString("approveNames"))) {
                                ToastUtils.showShort("您的会场审批单已提交给" + data.getString("approveNames") + "审批");
                            }
                            // Both screens are closed through the app's activity stack before the
                            // details screen is started.
                            ActivityManager.getInstance().finishActivity(AddActivitiesActivity.class);
                            ActivityManager.getInstance().finishActivity(ReserveActivitiesMeetingActivity.class);
                            Bundle bundle = new Bundle();
                            // The new activity's id from the response is passed on for
                            // OrderDetailsActivity to load.
                            bundle.putInt("id", data.getInt("id"));
                            startActivty(OrderDetailsActivity.class, bundle);

                        } catch (JSONException e) {
                            // A parse failure is only logged.
                            Log.e("zh", e.toString());
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the edited entity for an existing activity, then shows a success toast and closes the
     * host activity.
     */
    public void updateActivities() {
        RetrofitServiceManager.getInstance(getActivity())
                .creat(ApiService.class)
                .updateActivities(entity)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(getActivity(), true) {
                    @Override
                    protected void onSuccess(Object obj) {
                        ToastUtils.showShort("修改活动信息成功");
                        getActivity().finish();
                    }
                });
    }

    /**
     * Handles the company picker, the contact picker and the clear-company icon.
     */
    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored so that a picker is not launched twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_company:
                // Choosing a company again drops the current contact, since contacts are picked
                // per company.
                companyId = -1;
                entity.setLinkUserId(null);
                entity.setLinkName("");
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("strType", "activity");
                startActivityForResult(CustomerSelectActivity.class, bundle, AddActivitiesActivity.COMPANY_CODE);
                break;
            case R.id.tv_contactsName:
                bundle = new Bundle();
                et_custName.setText("");
                bundle.putInt("type", 2);
                bundle.putString("strType", "activity");
                // companyId is -1 when no company is chosen.
                bundle.putInt("id", companyId);
                startActivityForResult(CustomerSelectActivity.class, bundle, AddActivitiesActivity.CONTACT_CODE);
                break;
            // Clears the company and every field derived from it, along with the contact, both in
            // the UI and in the entity. It then switches back to the contact picker row.
            case R.id.iv_removeCompany: // 清空客户或公司
                companyId = -1;
                tv_company.setText("");
                tv_contactsName.setText("");
                et_custName.setText("");

                entity.setCompanyName(null);
                entity.setCompanyId(null);

                entity.setLinkUserId(null);
                entity.setLinkName("");
                entity.setCompanyKey(null);
                entity.setRegion(null);
                entity.setRegisterFund(null);
                entity.setAddress(null);
                entity.setLegalPerson(null);
                et_contactsPhone.setText("");
                ll_tvCust.setVisibility(View.VISIBLE);
                ll_etCust.setVisibility(View.GONE);
                iv_removeCompany.setVisibility(View.GONE);
                tv_company.setPadding(0, 0, 0, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AddActivitiesActivity.COMPANY_CODE) {
                Bundle bundle = data.getExtras();
                PlanSelectInfo info = (PlanSelectInfo) bundle.getSerializable("bean");
                // The company id is cleared first and set only when the picked id is positive, so
                // a company without an id is saved by name alone.
                entity.setCompanyId(null);
                entity.setCompanyName(info.getCompanyName());
                if (info.getCompanyId() > 0)
                    entity.setCompanyId(info.getCompanyId());
                tv_company.setText(info.getCompanyName());
                // A company id of 0 switches to the free-text customer row. Example: id 0 leaves
                // entity companyId null and shows et_custName. Id 57 stores 57 and keeps the
                // contact picker.
                if (info.getCompanyId() != 0) {
                    companyId = info.getCompanyId();
                    ll_etCust.setVisibility(View.GONE);
                    ll_tvCust.setVisibility(View.VISIBLE);
                } else {
                    ll_etCust.setVisibility(View.VISIBLE);
                    ll_tvCust.setVisibility(View.GONE);
                }

                entity.setCompanyKey(info.getCompanyKey());
                entity.setRegion(info.getRegion());
                entity.setRegisterFund(info.getRegisterFund());
                entity.setAddress(info.getAddress());
                entity.setLegalPerson(info.getLegalPerson());
                tv_contactsName.setText("");
                et_contactsPhone.setText("");

                // Unlike the entity, the field takes the picked id as it is, including 0.
                companyId = info.getCompanyId();
                iv_removeCompany.setVisibility(View.VISIBLE);
                tv_company.setPadding(0, 0, DensityUtil.dip2px(getContext(), 25), 0);
                tv_contactsName.setText("");
                et_custName.setText("");
            } else if (requestCode == AddActivitiesActivity.CUST_CODE) {
                Bundle bundle = data.getExtras();
                PlanSelectInfo info = (PlanSelectInfo) bundle.getSerializable("bean");
                entity.setLinkUserId(info.getCustomerId());
                tv_contactsName.setText(info.getCustomerName());
                et_contactsPhone.setText(info.getMobile());
                ll_company.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else if (requestCode == AddActivitiesActivity.CONTACT_CODE) {
                Bundle bundle = data.getExtras();
                PlanSelectInfo info = (PlanSelectInfo) bundle.getSerializable("bean");
                entity.setLinkUserId(null);
                customerId = info.getCustomerId();
                if (info.getCustomerId() > 0)
                    entity.setLinkUserId(info.getCustomerId());
                entity.setLinkName(info.getCustomerName());
                tv_contactsName.setText(info.getCustomerName());
                et_contactsPhone.setText(info.getMobile());

            }
        } else if (requestCode == 102 && entity.getCompanyId() != null) {
            // When request 102 returns without RESULT_OK, companyId is taken again from the
            // entity's company id.
            companyId = entity.getCompanyId();
        }
    }

    /**
     * Recomputes the room total each time either the per-room price or the used-room count
     * changes.
     */
    public class EtListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields must be non-empty; otherwise the previous total stays. A value that
            // BigDecimal cannot parse is caught and also leaves the total unchanged.
            if (!TextUtils.isEmpty(et_roomPerPrice.getText()) && !TextUtils.isEmpty(et_roomUsedNum.getText())) {
                try {
                    BigDecimal m = BigDecimal.ZERO;
                    BigDecimal price = new BigDecimal(et_roomPerPrice.getText().toString());
                    BigDecimal amount = new BigDecimal(et_roomUsedNum.getText().toString());
                    BigDecimal total = price.multiply(amount);
                    // Rounded half-up to two places: 199.5 × 3 = 598.5 is shown as "598.50".
                    tv_roomPrice.setText(total.setScale(2, RoundingMode.HALF_UP).toString());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The fragment uses no model, presenter or view; these three factory methods return null.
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
}
