/*
 * Screen for creating or, when the intent's type is 2, editing a meeting: it collects a name, a
 * date range, a description and an on-shelf switch, plus one title picture and up to six detail
 * pictures. A title picture is uploaded as soon as it is picked, and its returned id is kept in
 * headImgUrl; titleUploading holds back saving until that upload ends. On save, onClick builds the
 * params map, uploadDetailsImg uploads any newly picked detail pictures and merges their returned
 * ids with ids of pictures already on the server, and saveData posts the map and closes the
 * screen. imgType and maxNum are shared between the two add-picture listeners and the reused photo
 * dialog to route each pick to the right grid.
 */
package com.ralrevia.salesmanagement.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.GridImageAdapter;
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
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.GlideEngine;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.FullyGridLayoutManager;
import com.ralrevia.salesmanagement.utils.dialog.PhotoSelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ShelvesMeetingActivity extends BaseActiviy {
    private RecyclerView titleRecyclerView;
    private RecyclerView detailsRecyclerView;
    private GridImageAdapter titleAdapter;
    /**
     * Pictures of the title grid; in edit mode it is seeded with the stored title picture, and new
     * picks are appended.
     */
    private List<LocalMedia> titleData = new ArrayList<>();
    /**
     * Mix of server pictures (no compress path, id set to the server id) and new picks (with a
     * compress path); uploadDetailsImg tells them apart by the compress path.
     */
    private List<LocalMedia> detailsData = new ArrayList<>();
    private GridImageAdapter detailsAdapter;
    private EditText et_meetingName;
    private EditText et_sort;
    private Switch btnSwitch;
    private TextView tv_startTime;
    private TextView tv_endTime;
    private EditText et_description;
    /**
     * Read from the intent extras; 2 switches the screen to edit mode, any other value leaves it
     * in add mode.
     */
    private int type;
    private String TAG = ShelvesMeetingActivity.class.getSimpleName();
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;
    private PhotoSelectDialog photoSelectDialog;
    /**
     * 1 routes picker results to the title grid, any other value to the details grid; set by the
     * add-picture listeners just before the dialog opens.
     */
    private int imgType = 1;
    /**
     * Upper bound passed to the picker: 1 for the title grid, 6 for the details grid.
     */
    private int maxNum = 1;
    /**
     * Ids sent as detailPictureIds; cleared and rebuilt on every save before being put into
     * params.
     */
    private List<Integer> details = new ArrayList<>();
    /**
     * Server id of the title picture, not a URL; null means no title picture, and titlePictureId
     * is only sent when it is set.
     */
    private Integer headImgUrl;
    /**
     * Built fresh on each save press and completed asynchronously with detailPictureIds before
     * saveData posts it.
     */
    private Map<String, Object> params;
    /**
     * Only set in edit mode; its id turns the save into an update of that record.
     */
    private MeetingInfo meetingInfo;
    private boolean upFlag = false;
    /**
     * True from the start of a title upload until it succeeds or fails; while true the save button
     * only shows a toast.
     */
    private boolean titleUploading = false;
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
        return R.layout.activity_shelvesmetting;
    }

    @Override
    public void initView() {
        // The intent must carry extras with "type", otherwise getExtras() returns null and this
        // line throws.
        type = getIntent().getExtras().getInt("type");
        setTitle("上架会场");
        setRigthText("保存");
        titleRecyclerView = findViewById(R.id.titleRecycle);
        detailsRecyclerView = findViewById(R.id.detailsRecycle);
        // Must run before the edit branch below, which calls detailsAdapter.setList and would
        // otherwise hit a null adapter.
        initRecycle();
        et_meetingName = findViewById(R.id.et_meetingName);
        tv_startTime = findViewById(R.id.tv_startTime);
        tv_endTime = findViewById(R.id.tv_endTime);
        et_description = findViewById(R.id.et_description);
        et_sort = findViewById(R.id.et_sort);
        btnSwitch = findViewById(R.id.btnSwitch);
        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        // upFlag mirrors the switch; the setChecked call in edit mode fires this listener when it
        // changes the state, so upFlag takes the stored value.
        btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                upFlag = isChecked;
            }
        });
        if(type == 2){
            setTitle("编辑会场");
            meetingInfo = (MeetingInfo) getIntent().getExtras().getSerializable("bean");
            et_meetingName.setText(meetingInfo.getMeetName());
            tv_startTime.setText(meetingInfo.getActivityStartTime());
            tv_endTime.setText(meetingInfo.getActivityEndTime());
            et_description.setText(meetingInfo.getDescription());
            btnSwitch.setChecked(meetingInfo.isUpFlag());
            et_sort.setText(meetingInfo.getSort());
            // Each stored picture becomes a LocalMedia whose path is the server URL and whose id
            // is the server id, with no compress path, so saving reuses its id instead of
            // uploading it again.
            if(meetingInfo.getDetailPictures()!= null) {
                for (int i = 0; i < meetingInfo.getDetailPictures().size(); i++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setMimeType("image/jpeg");
                    localMedia.setPath(meetingInfo.getDetailPictures().get(i).getAttachUrl());
                    localMedia.setId(meetingInfo.getDetailPictures().get(i).getId());
                    detailsData.add(localMedia);
                }
            }
            detailsAdapter.setList(detailsData);
            // The picture lists on meetingInfo are dropped once copied; later code only reads its
            // id.
            meetingInfo.setDetailPictures(null);
            if(meetingInfo.getTitlePictures()!= null) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setMimeType("image/jpeg");
                localMedia.setPath(meetingInfo.getTitlePictures().getAttachUrl());
                localMedia.setId(meetingInfo.getTitlePictures().getId());
                // Preset so that saving without picking a new title picture keeps the current one.
                headImgUrl = meetingInfo.getTitlePictures().getId();
                titleData.add(localMedia);
            }
            meetingInfo.setTitlePictures(null);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Guards against a quick second tap sending the save request twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()){
            case R.id.tv_rightText:
                // Checks run in order name, start date, end date, then title upload; the first
                // failure shows a toast and returns before params is touched.
                if(TextUtils.isEmpty(et_meetingName.getText())){
                    ToastUtils.showShort("请输入会场名字");
                    return;
                }
                if(TextUtils.isEmpty(tv_startTime.getText())){
                    ToastUtils.showShort("请选择有效开始时间");
                    return;
                }
                if(TextUtils.isEmpty(tv_endTime.getText())){
                    ToastUtils.showShort("请选择有效结束时间");
                    return;
                }
                if(titleUploading){
                    ToastUtils.showShort("图片上传中，请稍候");
                    return;
                }
                params = new HashMap<>();
                params.put("meetName",et_meetingName.getText().toString());
                params.put("activityEndTime",tv_endTime.getText().toString());
                params.put("activityStartTime",tv_startTime.getText().toString());
                params.put("description",et_description.getText().toString());
                params.put("upFlag",upFlag);
                if(headImgUrl != null){
                    params.put("titlePictureId",headImgUrl);
                }
                // The id is only added when editing a record whose id is nonzero; otherwise params
                // carry no id.
                if(meetingInfo != null && meetingInfo.getId() !=0) {
                    params.put("id", meetingInfo.getId());
                }
                // The map is not posted here; uploadDetailsImg adds detailPictureIds and then
                // calls saveData.
                uploadDetailsImg();
                break;
            case R.id.tv_startTime:
                // Date-only picker (year, month, day shown, time columns hidden); the chosen date
                // is written as yyyy-MM-dd text and later sent as-is.
                TimePickerBuilder timePickerBuilder1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    }
                });
                timePickerBuilder1.setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2)
                        .setCancelColor(0xff999999)
                        .build().show();
                break;
            case  R.id.tv_endTime:
                // Same picker setup as the start date, writing into the end date field.
                TimePickerBuilder timePickerBuilder2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    }
                });
                timePickerBuilder2.setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2)
                        .setCancelColor(0xff999999)
                        .build().show();
                break;
            default:break;
        }

    }
    /**
     * Posts the map through saveMeeting; the response body is ignored. isNeed is forwarded to
     * BaseObserver, and both callers in this class pass false.
     */
    private void saveData(Map<String, Object> map,boolean isNeed) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .saveMeeting(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, isNeed) {

                    @Override
                    protected void onSuccess(Object result) {
                    }

                    // Completion does the success work: it hides the loading shown by
                    // uploadDetailsImg when files were uploaded, shows a toast and closes the
                    // screen.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideLoading();
                        ToastUtils.showShort("添加会场成功");
                        finish();
                    }
                });
    }
    /**
     * Sets up two 3-column grids with 8dp spacing; the title grid is capped at 1 picture and the
     * details grid at 6. Tapping a picture opens a full-screen preview of that grid's list
     * starting at the tapped position.
     */
    private void initRecycle(){
        GridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this,3, GridLayoutManager.VERTICAL,false);
        titleRecyclerView.setLayoutManager(gridLayoutManager);
        titleRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 8), false));
        titleAdapter = new GridImageAdapter(this, onAddPicClickListener);
        titleAdapter.setSelectMax(1);
        // The title adapter gets titleData here; the details adapter only gets its list in edit
        // mode or after the first pick.
        titleAdapter.setList(titleData);
        titleRecyclerView.setAdapter(titleAdapter);
        titleAdapter.setOnItemClickListener((position, v) -> {
            List<LocalMedia> selectList = titleAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                PictureMimeType.getMimeType(media.getMimeType());
                PictureSelector.create(ShelvesMeetingActivity.this)
                        .themeStyle(R.style.picture_default_style)
                        .setPictureStyle(mPictureParameterStyle)
                        .setRequestedOrientation(-1).isNotPreviewDownload(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(position, selectList);
            }
        });
        GridLayoutManager gridLayoutManager2 = new FullyGridLayoutManager(this,3, GridLayoutManager.VERTICAL,false);
        detailsRecyclerView.setLayoutManager(gridLayoutManager2);
        detailsRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 8), false));
        detailsAdapter = new GridImageAdapter(this, detailsAddPicClickListener);
        detailsAdapter.setSelectMax(6);
        detailsRecyclerView.setAdapter(detailsAdapter);
        detailsAdapter.setOnItemClickListener((position, v) -> {
            List<LocalMedia> selectList = detailsAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                PictureMimeType.getMimeType(media.getMimeType());
                PictureSelector.create(ShelvesMeetingActivity.this)
                        .themeStyle(R.style.picture_default_style)
                        .setPictureStyle(mPictureParameterStyle)
                        .setRequestedOrientation(-1).isNotPreviewDownload(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(position, selectList);
            }
        });

    }
    /**
     * Sets imgType and maxNum before opening the dialog because the dialog's callbacks read these
     * fields when a result arrives.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            imgType = 1 ;
            maxNum = 1;
            showPhotoDialog();
        }
    };
    /**
     * Same as the title listener but routes picks to the details grid and allows up to 6 pictures.
     */
    private GridImageAdapter.onAddPicClickListener detailsAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            imgType = 2 ;
            maxNum= 6;
            showPhotoDialog();
        }
    };

    /**
     * The dialog and its listener are built once and then reused; since the listener reads imgType
     * and maxNum at result time, a dialog first opened for the title grid still routes a later
     * details pick correctly.
     */
    private void showPhotoDialog() {
        //弹出相机弹窗
        if (photoSelectDialog == null) {
            photoSelectDialog = new PhotoSelectDialog(this, false);
            photoSelectDialog.show();
            photoSelectDialog.setDialogListener(new PhotoSelectDialog.DialogListener() {
                @Override
                public void click(int option) {
                    switch (option) {
                        // OPEN_CAMERA opens the camera and OPEN_GALLERY opens the gallery. Both ask for images only,
                        // compressed at quality 80, so picked items carry a compress path.
                        case PhotoSelectDialog.OPEN_CAMERA:
                            PictureSelector.create(ShelvesMeetingActivity.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .setPictureStyle(mPictureParameterStyle)
                                    .maxSelectNum(maxNum)
                                    .minSelectNum(1)
                                    .compress(true)
                                    .compressQuality(80)
                                    .synOrAsy(true)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            // For the title grid the first result's compressed
                                            // file is uploaded right away; detail picks are only
                                            // kept locally until save.
                                            if (imgType == 1) {
                                                titleData.addAll(result);
                                                titleAdapter.setList(titleData);
                                                titleAdapter.notifyDataSetChanged();
                                                updateImg(new File(result.get(0).getCompressPath()));
                                            } else {
                                                detailsData.addAll(result);
                                                detailsAdapter.setList(detailsData);
                                                detailsAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            Log.i(TAG, "PictureSelector Cancel");
                                        }
                                    });
                            break;

                        case PhotoSelectDialog.OPEN_GALLERY:
                            PictureSelector.create(ShelvesMeetingActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .setPictureStyle(mPictureParameterStyle)
                                    .maxSelectNum(maxNum)// 最大图片选择数量
                                    .minSelectNum(1)
                                    .compress(true)
                                    .compressQuality(80)
                                    .synOrAsy(true)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            // Only logs each picked item's paths and flags; no
                                            // state is changed here.
                                            for (LocalMedia media : result) {
                                                Log.i(TAG, "是否压缩:" + media.isCompressed());
                                                Log.i(TAG, "压缩:" + media.getCompressPath());
                                                Log.i(TAG, "原图:" + media.getPath());
                                                Log.i(TAG, "是否裁剪:" + media.isCut());
                                                Log.i(TAG, "裁剪:" + media.getCutPath());
                                                Log.i(TAG, "是否开启原图:" + media.isOriginal());
                                                Log.i(TAG, "原图路径:" + media.getOriginalPath());
                                                Log.i(TAG, "Android Q 特有Path:" + media.getAndroidQToPath());
                                                Log.i(TAG, "Size: " + media.getSize());
                                            }
                                            // A title picked from the gallery is uploaded at once,
                                            // and headImgUrl is filled in when the upload returns.
                                            // A save is held back until then.
                                            if (imgType == 1) {
                                                titleData.addAll(result);
                                                titleAdapter.setList(titleData);
                                                titleAdapter.notifyDataSetChanged();
                                                updateImg(new File(result.get(0).getCompressPath()));
                                            } else {
                                                detailsData.addAll(result);
                                                detailsAdapter.setList(detailsData);
                                                detailsAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                            break;
                    }

                }
            });
        } else {
            photoSelectDialog.show();
        }
    }
    /**
     * Only items with a compress path are new and go into the multipart list under the part name
     * "files". Example: editing with stored pictures 11 and 12 plus one new pick gives one part
     * here.
     */
    private void uploadDetailsImg() {
        List<MultipartBody.Part> fileList = new ArrayList<>();
        for (int i = 0; i < detailsData.size(); i++) {
            if(!TextUtils.isEmpty(detailsData.get(i).getCompressPath())) {
                File file = new File(detailsData.get(i).getCompressPath());
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestFile);
                fileList.add(part);
            }
        }
        // With no new files, details holds only the ids of stored pictures and the save runs at
        // once without a loading indicator; e.g. stored 11 and 12 untouched gives [11, 12], and a
        // new meeting with no detail pictures gives an empty list.
        if(fileList.size() ==0){
            details.clear();
            for(int i = 0;i<detailsData.size();i++){
                LocalMedia localMedia = detailsData.get(i);
                if(TextUtils.isEmpty(localMedia.getCompressPath())){
                    details.add((int) localMedia.getId());
                }
            }
            params.put("detailPictureIds",details);
            saveData(params,false);
        }else {
            // The loading shown here is hidden in saveData's onComplete.
            showLoading();
            uploadImgs(fileList);
        }

    }
    /**
     * Wraps one file as a single part named "file", unlike the "files" parts of the detail upload.
     */
    private void updateImg(File file){
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        uploadImg(filePart);
    }
    /**
     * Sets titleUploading before the request and clears it on success or error; after an error
     * headImgUrl keeps its previous value, so a save then sends the old id or none.
     */
    private void uploadImg(MultipartBody.Part filePart){
        titleUploading = true;
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .upload(filePart)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Banner>(this,false) {
                    @Override
                    protected void onSuccess(Banner result) {
                        headImgUrl = result.getId();
                        titleUploading = false;
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        titleUploading = false;
                    }
                });
    }

    /**
     * Uploads all new detail pictures in one request; only on success is the save started, so an
     * error leaves the screen open without saving.
     */
    private void uploadImgs(List<MultipartBody.Part> fileList) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .uploadImages(fileList)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<Banner>>(this,true) {
                    @Override
                    protected void onSuccess(List<Banner> result) {
                        // Returned ids come first, then in edit mode the ids of stored pictures;
                        // e.g. stored 11 and 12 plus one upload returning id 30 gives [30, 11,
                        // 12].
                        details.clear();
                        for(int i=0;i<result.size();i++){
                            details.add(result.get(i).getId());
                        }
                        if(type ==2){
                            // keep the already uploaded pictures of the edited meeting
                            for(int i=0;i<detailsData.size();i++){
                                LocalMedia localMedia = detailsData.get(i);
                                if(TextUtils.isEmpty(localMedia.getCompressPath())){
                                    details.add((int) localMedia.getId());
                                }
                            }
                        }
                        params.put("detailPictureIds",details);
                        saveData(params,false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });


    }




}
