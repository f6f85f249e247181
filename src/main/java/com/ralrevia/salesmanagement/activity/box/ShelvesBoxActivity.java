/*
 * Android screen for creating or editing a box listing: name, start and end dates, description,
 * floor, a listed switch, one title picture and up to six detail pictures. The title picture is
 * uploaded as soon as it is picked, and its returned id is kept in headImgUrl. Saving validates
 * the fields, builds params and calls uploadDetailsImg. That method uploads only newly picked
 * detail pictures and gathers the returned ids together with the ids of pictures already on the
 * server. saveData then posts the map and closes the screen once the request completes. The two
 * add-picture listeners set imgType and maxNum before the shared picker dialog opens, so each
 * result lands in the right grid.
 */
package com.ralrevia.salesmanagement.activity.box;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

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
import com.ralrevia.salesmanagement.utils.TextSetUtils;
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

public class ShelvesBoxActivity extends BaseActiviy {
    private RecyclerView titleRecyclerView, detailsRecyclerView;
    /**
     * Backs the title grid; holds the picked title picture, or in edit mode the existing one
     * rebuilt from the server record.
     */
    private List<LocalMedia> titleData = new ArrayList<>();
    /**
     * Entries with a compress path are new local files still to upload; entries without one stand
     * for pictures already on the server, whose server id is kept in getId.
     */
    private List<LocalMedia> detailsData = new ArrayList<>();
    private PhotoSelectDialog photoSelectDialog;
    private PictureParameterStyle mPictureParameterStyle;
    private String TAG = ShelvesBoxActivity.class.getSimpleName();
    /**
     * Written by the add-picture listeners just before the dialog opens; imgType 1 sends picker
     * results to the title grid and any other value to the details grid, and maxNum caps the
     * selection at 1 or 6.
     */
    private int imgType = 1, maxNum = 1;
    /**
     * Rebuilt on every save tap, then completed asynchronously with detailPictureIds before
     * saveData sends it.
     */
    private Map<String, Object> params;
    private GridImageAdapter titleAdapter, detailsAdapter;
    private MeetingInfo meetingInfo;
    private PictureCropParameterStyle mCropParameterStyle;
    /**
     * Read from the starting intent; 2 switches initView into edit mode for a passed MeetingInfo.
     */
    private int type;
    private TextView tv_startTime, tv_endTime;
    private EditText et_meetingName, et_description, et_sort, et_floor;
    private Switch btnSwitch;
    /**
     * Ids sent as detailPictureIds; cleared before each rebuild so repeated saves do not pile up
     * ids.
     */
    private List<Integer> details = new ArrayList<>();
    /**
     * Mirrors the switch through its listener. setChecked in edit mode only fires the listener
     * when the state changes, but a false value then already matches this default.
     */
    private boolean upFlag = false;
    /**
     * Server id of the title picture; null until an upload answers or edit mode preloads it, and
     * only sent when non-null.
     */
    private Integer headImgUrl;
    /**
     * True while a title picture upload has not yet answered.
     */
    private boolean titleUploading = false;

    /**
     * The three MVP factories return null; every network call in this class goes straight through
     * RetrofitServiceManager.
     */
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
        return R.layout.activity_shelvesbox;
    }


    @Override
    public void initView() {
        // Expects the intent to carry extras; getInt yields 0 when "type" is absent, which is
        // treated as create mode.
        type = getIntent().getExtras().getInt("type");
        setTitle("上架包厢");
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
        et_floor = findViewById(R.id.et_floor);
        btnSwitch = findViewById(R.id.btnSwitch);
        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                upFlag = isChecked;
            }
        });
        // Edit mode: fills the form from the passed bean and turns its pictures into LocalMedia
        // entries.
        if (type == 2) {
            setTitle("编辑包厢");
            meetingInfo = (MeetingInfo) getIntent().getExtras().getSerializable("bean");
            et_meetingName.setText(meetingInfo.getMeetName());
            tv_startTime.setText(meetingInfo.getActivityStartTime());
            tv_endTime.setText(meetingInfo.getActivityEndTime());
            et_description.setText(meetingInfo.getDescription());
            btnSwitch.setChecked(meetingInfo.isUpFlag());
            // String concatenation turns the floor value into text for the EditText.
            et_floor.setText(meetingInfo.getFloor() + "");

            // Each server picture gets its URL as path and its server id, and no compress path.
            // uploadDetailsImg therefore resends its id instead of uploading it again.
            if (meetingInfo.getDetailPictures() != null) {
                for (int i = 0; i < meetingInfo.getDetailPictures().size(); i++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setMimeType("image/jpeg");
                    localMedia.setPath(meetingInfo.getDetailPictures().get(i).getAttachUrl());
                    localMedia.setId(meetingInfo.getDetailPictures().get(i).getId());
                    detailsData.add(localMedia);
                }
            }
            detailsAdapter.setList(detailsData);
            // After copying, the bean no longer holds the picture lists; detailsData and titleData
            // are their only copies in this screen.
            meetingInfo.setDetailPictures(null);

            if(meetingInfo.getTitlePictures()!=null){
                LocalMedia localMedia = new LocalMedia();
                localMedia.setMimeType("image/jpeg");
                localMedia.setPath(meetingInfo.getTitlePictures().getAttachUrl());
                localMedia.setId(meetingInfo.getTitlePictures().getId());
                // Preset so an unchanged title picture keeps its id when the box is saved again.
                headImgUrl = meetingInfo.getTitlePictures().getId();
                titleData.add(localMedia);
            }
            meetingInfo.setTitlePictures(null);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        hideSoftKeyboard();
        // Rapid repeated taps are dropped, so one tap cannot start two saves or two pickers.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            // Save: the checks run in order and the first empty field shows its toast and stops.
            // The description is optional.
            case R.id.tv_rightText:
                if (TextUtils.isEmpty(et_meetingName.getText())) {
                    ToastUtils.showShort("请输入会场名字");
                    return;
                }
                if (TextUtils.isEmpty(tv_startTime.getText())) {
                    ToastUtils.showShort("请选择有效开始时间");
                    return;
                }
                if (TextUtils.isEmpty(tv_endTime.getText())) {
                    ToastUtils.showShort("请选择有效结束时间");
                    return;
                }
                if (TextUtils.isEmpty(et_floor.getText())) {
                    ToastUtils.showShort("请输入楼层");
                    return;
                }
                // Blocks saving while the title upload is pending; otherwise titlePictureId would
                // be missing or still hold the old id.
                if (titleUploading) {
                    ToastUtils.showShort("图片上传中，请稍候");
                    return;
                }
                params = new HashMap<>();
                params.put("meetName", et_meetingName.getText().toString());
                params.put("activityEndTime", tv_endTime.getText().toString());
                params.put("activityStartTime", tv_startTime.getText().toString());
                params.put("description", et_description.getText().toString());
                params.put("floor", TextSetUtils.getIntText(et_floor));
                params.put("upFlag", upFlag);
                if (headImgUrl != null) {
                    params.put("titlePictureId", headImgUrl);
                }
                // The id is added only for an edited record with a nonzero id; without it the
                // request is a new box.
                if (meetingInfo != null) {
                    if (meetingInfo.getId() != 0) {
                        params.put("id", meetingInfo.getId());
                    }
                }

                // Continues asynchronously; saveData is reached from uploadDetailsImg or from the
                // upload reply.
                uploadDetailsImg();
                break;
            case R.id.tv_startTime:
                // The picker shows only year, month and day, and the chosen date is written back
                // as yyyy-MM-dd text.
                new TimePickerBuilder(ShelvesBoxActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间").setContentTextSize(18)
                        .setLineSpacingMultiplier(2)
                        .setCancelColor(0xFF999999)
                        .build().show();
                break;

            case R.id.tv_endTime:
                new TimePickerBuilder(ShelvesBoxActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));

                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间").setContentTextSize(18)
                        .setLineSpacingMultiplier(2)
                        .setCancelColor(0xFF999999)
                        .build().show();
                break;
        }
    }

    /**
     * Posts the completed map. onSuccess does nothing, and all follow-up work sits in onComplete.
     */
    private void saveData(Map<String, Object> params, boolean isShow) {
        RetrofitServiceManager.getInstance(ShelvesBoxActivity.this).creat(ApiService.class)
                .saveBox(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(ShelvesBoxActivity.this, isShow) {
                    @Override
                    protected void onSuccess(Object result) {
                    }

                    // Rx calls onComplete only after success, so on an error the screen stays open
                    // with its data. hideLoading pairs with the showLoading call made before a
                    // detail upload.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ShelvesBoxActivity.this.hideLoading();
                        ToastUtils.showShort("添加包厢成功");
                        ShelvesBoxActivity.this.finish();
                    }
                });
    }


    /**
     * Builds two three-column grids with 8dp spacing: the title grid holds at most one picture and
     * the details grid at most six.
     */
    private void initRecycle() {
        FullyGridLayoutManager mWinesLayoutManagerMeal = new FullyGridLayoutManager(ShelvesBoxActivity.this, 3, RecyclerView.VERTICAL, false);
        titleRecyclerView.setLayoutManager(mWinesLayoutManagerMeal);
        titleRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(ShelvesBoxActivity.this, 8F), false));
        // The add listeners are instance field initializers, so they already exist when initView
        // calls this method.
        titleAdapter = new GridImageAdapter(ShelvesBoxActivity.this, onAddPicClickListener);
        titleAdapter.setSelectMax(1);
        titleAdapter.setList(titleData);
        titleRecyclerView.setAdapter(titleAdapter);
        // Tapping a picture opens a full-screen preview of the whole list, starting at the tapped
        // position.
        titleAdapter.setOnItemClickListener((position, v) -> {
            List<LocalMedia> selectList = titleAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                int pictureType = PictureMimeType.getMimeType(media.getMimeType());
                PictureSelector.create(ShelvesBoxActivity.this)
                        .themeStyle(R.style.picture_default_style)
                        .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//设置相册Activity方向，不设置默认使用系统
                        .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .openExternalPreview(position, selectList);
            }
        });
        //设置详情图
        FullyGridLayoutManager mWinesLayoutManager = new FullyGridLayoutManager(ShelvesBoxActivity.this, 3, RecyclerView.VERTICAL, false);
        detailsRecyclerView.setLayoutManager(mWinesLayoutManager);
        detailsRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(ShelvesBoxActivity.this, 8F), false));
        detailsAdapter = new GridImageAdapter(ShelvesBoxActivity.this, detailsAddPicClickListener);
        detailsAdapter.setSelectMax(6);
        // No list is handed over here. The edit branch or a picker result supplies detailsData
        // later.
        detailsRecyclerView.setAdapter(detailsAdapter);
        detailsAdapter.setOnItemClickListener((position, v) -> {
            List<LocalMedia> selectList = detailsAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                int pictureType = PictureMimeType.getMimeType(media.getMimeType());
                PictureSelector.create(ShelvesBoxActivity.this)
                        .themeStyle(R.style.picture_default_style)
                        .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//设置相册Activity方向，不设置默认使用系统
                        .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .openExternalPreview(position, selectList);
            }
        });
    }

    /**
     * 标题图片选择
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            imgType = 1;
            maxNum = 1;
            showPhotoDialog();
        }

    };
    /**
     * 详情图片选择
     */
    private GridImageAdapter.onAddPicClickListener detailsAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            imgType = 2;
            maxNum = 6;
            showPhotoDialog();
        }
    };


    /**
     * The dialog is created once and reused. Its listener reads imgType and maxNum when clicked,
     * not when created, so it serves both grids.
     */
    private void showPhotoDialog() {
        if (photoSelectDialog == null) {
            photoSelectDialog = new PhotoSelectDialog(ShelvesBoxActivity.this, false);
            photoSelectDialog.show();
            photoSelectDialog.setDialogListener(new PhotoSelectDialog.DialogListener() {
                @Override
                public void click(int option) {
                    switch (option) {
                        case PhotoSelectDialog.OPEN_CAMERA:
                            //拍照
                            PictureSelector.create(ShelvesBoxActivity.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                                    .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                                    .maxSelectNum(maxNum)
                                    .minSelectNum(1)
                                    .compress(true)
                                    .compressQuality(80)
                                    .synOrAsy(true)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            // Title picks are shown at once and the first result's
                                            // compressed file is uploaded; compress(true) above
                                            // supplies that path.
                                            if (imgType == 1) {
                                                titleData.addAll(result);
                                                titleAdapter.setList(titleData);
                                                titleAdapter.notifyDataSetChanged();
                                                updateImg(new File(result.get(0).getCompressPath()));
                                            } else {
                                                // Detail picks are only shown here; they are
                                                // uploaded when the user saves.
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
                            //相册
                            PictureSelector.create(ShelvesBoxActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                                    .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                                    .maxSelectNum(maxNum)
                                    .minSelectNum(1)
                                    .compress(true)
                                    .compressQuality(80)
                                    .synOrAsy(true)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            // Logs each picked file's compress, crop and original
                                            // paths and its size.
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
                                            if (imgType == 1) {
                                                titleData.addAll(result);
                                                titleAdapter.setList(titleData);
                                                titleAdapter.notifyDataSetChanged();
                                                // The title picture is uploaded as soon as it is
                                                // picked from the gallery. Its id reaches headImgUrl
                                                // only when the reply arrives, so a save is held back
                                                // until then.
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
                        default:
                            break;
                    }
                }
            });
        } else {
            photoSelectDialog.show();
        }
    }

    /**
     * 上传其他图片
     */
    private void uploadDetailsImg() {
        // Wraps each detail picture with a compress path, meaning a new local file, as a part
        // under the form field "files".
        List<MultipartBody.Part> list = new ArrayList<>();
        for (int j = 0; j < detailsData.size(); j++) {
            if(!TextUtils.isEmpty(detailsData.get(j).getCompressPath())){
                File file = new File(detailsData.get(j).getCompressPath());
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part photo = MultipartBody.Part.createFormData("files", file.getName(), body);
                list.add(photo);
            }
        }
        // Nothing new to upload. The ids of the existing pictures are sent directly. For example,
        // editing a box with three server pictures and no additions sends those three ids with no
        // upload.
        if (list.size() == 0) {
            details.clear();
            for (int i = 0; i < detailsData.size(); i++) {
                LocalMedia media = detailsData.get(i);
                if(TextUtils.isEmpty(media.getCompressPath())){
                    details.add((int) media.getId());
                }
            }
            params.put("detailPictureIds", details);
            saveData(params, false);
        } else {
            // The loading view shown here is hidden in saveData's onComplete.
            showLoading();
            uploadImgs(list);
        }

    }

    /**
     * Wraps one file under the form field "file" for the single title upload.
     */
    private void updateImg(File file) {
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("file", file.getName(), body);
        uploadImg(photo);
    }

    /**
     * Sets the flag that holds back saving; both the success and the error path clear it.
     */
    private void uploadImg(MultipartBody.Part photo) {
        titleUploading = true;
        RetrofitServiceManager.getInstance(ShelvesBoxActivity.this).creat(ApiService.class)
                .upload(photo)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Banner>(ShelvesBoxActivity.this, false) {
                    @Override
                    protected void onSuccess(Banner result) {
                        // The returned id replaces any earlier title id, including one preset in
                        // edit mode.
                        headImgUrl = result.getId();
                        titleUploading = false;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // On failure headImgUrl keeps its previous value, the preset id or null,
                        // and saving is allowed again.
                        titleUploading = false;
                    }
                });

    }

    /**
     * 上传
     */
    private void uploadImgs(List<MultipartBody.Part> list) {
        RetrofitServiceManager.getInstance(ShelvesBoxActivity.this).creat(ApiService.class)
                .uploadImages(list)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<Banner>>(ShelvesBoxActivity.this, true) {
                    @Override
                    protected void onSuccess(List<Banner> result) {
                        // Returned ids come first. In edit mode the ids of existing pictures
                        // follow: two existing and one new picture give one uploaded id and then
                        // two kept ids.
                        details.clear();
                        for (int i = 0; i < result.size(); i++) {
                            details.add(result.get(i).getId());
                        }
                        if (type == 2) {
                            for (int i = 0; i < detailsData.size(); i++) {
                                LocalMedia media = detailsData.get(i);
                                if(TextUtils.isEmpty(media.getCompressPath())){
                                    details.add((int) media.getId());
                                }
                            }
                        }
                        // Fills the same map built in onClick, so the form fields read at the tap
                        // are the ones saved.
                        params.put("detailPictureIds", details);
                        saveData(params, false);
                    }

                    // Only the base handling runs; saveData is not called, so nothing is saved and
                    // the screen stays open.
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });

    }

}
