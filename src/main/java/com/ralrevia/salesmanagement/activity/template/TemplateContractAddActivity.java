/*
 * Android screen that creates or edits a contract template record (ContractDetails) from a form
 * with a name, start and end dates, a remark, a contract-type choice and a grid of up to ten
 * images. The launching intent's "type" extra sets the mode: 1 and 3 start from a fresh entity,
 * and 3 also attaches the customer id and name it is given; 2 loads a serialized entity and fills
 * the form with it. Pressing the right-hand title text checks that the name and both dates are
 * present. If the grid holds no images, it saves at once. Otherwise it uploads only the newly
 * picked, compressed images, joins the returned ids with any ids already stored in edit mode, and
 * then saves. The entity, the image list and the id list are shared state that the form callbacks,
 * the upload path and saveData all read and write.
 */
package com.ralrevia.salesmanagement.activity.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.GridImageAdapter;
import com.ralrevia.salesmanagement.entity.Banner;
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
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.GlideEngine;
import com.ralrevia.salesmanagement.utils.RxBus;
import com.ralrevia.salesmanagement.utils.TextSetUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.FullyGridLayoutManager;
import com.ralrevia.salesmanagement.utils.dialog.PhotoSelectDialog;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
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
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

//添加合同
public class TemplateContractAddActivity extends BaseActiviy {


    private TextView tv_effectiveStartTime;
    private TextView tv_effectiveEndTime;
    private EditText et_remark;
    private RadioGroup rg_contractType;
    private EditText et_contractName;
    /**
     * Images shown in the grid, in order. Entries are copied from the stored entity in bindView or
     * appended from the camera or gallery picker. This list drives both the upload and the
     * picker's remaining quota.
     */
    private List<LocalMedia> data = new ArrayList<>();
    private RecyclerView recyclerView;
    private String TAG = TemplateContractAddActivity.class.getSimpleName();
    private GridImageAdapter mAdapter;
    /**
     * Upper bound on the grid. The same value minus the current image count is passed to the
     * picker as its selection limit.
     */
    private int maxImageCount = 10;
    private Handler handler = new Handler();
    /**
     * Picture ids collected just before saving. It is rebuilt (cleared first) on each save
     * attempt, so ids from an earlier failed attempt are not carried over.
     */
    private List<Integer> ids = new ArrayList<>();
    //  1 -> 新增 2 -> 修改 3 -> 为客户新增
    private int type;
    /**
     * The record sent by saveData. Dates and contract type are written into it as soon as they are
     * chosen, while name and remark are copied from the inputs only at save time.
     */
    private ContractDetails entity;
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;
    /**
     * Created on first use and then reused, so its listener is attached only once.
     */
    private PhotoSelectDialog photoSelectDialog;
    /**
     * Customer id and name from the intent. They are applied to the entity only in mode 3.
     */
    private int id;
    private String name;

    @Override
    public void initView() {
        // The launching intent must carry extras. Without them getExtras() returns null and these
        // reads throw.
        type = getIntent().getExtras().getInt("type");
        id = getIntent().getExtras().getInt("id");
        name= getIntent().getExtras().getString("name");
        setRigthText("保存");
        recyclerView = findViewById(R.id.recycleView);
        tv_effectiveStartTime = findViewById(R.id.tv_effectiveStartTime);
        tv_effectiveEndTime = findViewById(R.id.tv_effectiveEndTime);
        et_remark = findViewById(R.id.et_remark);
        rg_contractType = findViewById(R.id.rg_contractType);
        et_contractName = findViewById(R.id.et_contractName);
        // Maps the checked button to contract type 1 or 2 on the entity. The entity is assigned
        // further down, but this listener fires only on later check changes, from bindView or the
        // user, by which time it is set.
        rg_contractType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) { // 选中项对应合同类型 1 或 2
                    case R.id.rb_contractType1:
                        entity.setContractType(1);
                        break;
                    case R.id.rb_typeProject:
                        entity.setContractType(2);
                        break;
                    default:
                        break;
                }

            }
        });
        // Must run before bindView, because bindView hands the image list to mAdapter, which is
        // created here.
        initRecycle();
        tv_effectiveEndTime.setOnClickListener(this);
        tv_effectiveStartTime.setOnClickListener(this);

        // Modes 1 and 3 start from an empty entity defaulting to contract type 1. Any other mode
        // edits the passed-in entity and fills the form from it.
        if (type == 1 || type == 3) {
            setTitle("添加房价代码");
            entity = new ContractDetails();
            entity.setContractType(1);
        } else {
            entity = (ContractDetails) getIntent().getSerializableExtra("bean");
            setTitle("修改房价代码");
        bindView();}

        // Mode 3 additionally ties the new record to the customer passed in through the intent
        // extras.
        if (type==3){
            entity.setCustomerId(id);
            entity.setCustomerName(name);
        }

    }

    /**
     * Copies the stored entity into the form views and converts its pictures into grid entries.
     * Each entry gets only a path, an id and a jpeg mime type, and never a compress path. The
     * upload step relies on that to tell stored images from new ones.
     */
    private void bindView() {
        et_contractName.setText(entity.getTemplateName());
        tv_effectiveStartTime.setText(entity.getEffectiveStartTime());
        tv_effectiveEndTime.setText(entity.getEffectiveEndTime());
        et_remark.setText(entity.getRemark());
        // Any contract type other than 1 selects the project button, and this check also fires the
        // listener above, which writes 2 back into the entity.
        if (entity.getContractType() == 1) {
            rg_contractType.check(R.id.rb_contractType1);
        } else {
            rg_contractType.check(R.id.rb_typeProject);
        }
        // A null picture list leaves the grid empty. Otherwise each picture's URL and id become
        // one grid entry.
        if (entity.getPictures() != null) {
            for (int i = 0; i < entity.getPictures().size(); i++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setMimeType("image/jpeg");
                localMedia.setPath(entity.getPictures().get(i).getAttachUrl());
                localMedia.setId(entity.getPictures().get(i).getId());
                data.add(localMedia);
            }
        }
        mAdapter.setList(data);
        // The entity's picture list is dropped after copying. From here on, images live only in
        // data, and the save sends them as the pictureIds set in the upload path.
        entity.setPictures(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_effectiveStartTime:
                hideSoftKeyboard();
                // Date-only picker (year, month, day). The chosen date is formatted as
                // "yyyy-MM-dd", for example 2024-03-05, and written to both the entity and the
                // label, so the label check at save time reflects the entity.
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        entity.setEffectiveStartTime(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        tv_effectiveStartTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                        .setTitleText("请选择时间")
                        .isCenterLabel(true)
                        .setCancelColor(0xFF999999).build();
                pvTime.show();
                break;
            case R.id.tv_effectiveEndTime:
                // Same picker for the end date. No ordering between start and end is enforced
                // here.
                TimePickerView pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        entity.setEffectiveEndTime(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        tv_effectiveEndTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                        .setTitleText("请选择时间")
                        .isCenterLabel(true)
                        .setCancelColor(0xFF999999).build();
                pvTime1.show();
                break;

            case R.id.tv_rightText:
                // Validation reads the views, not the entity. In edit mode the labels are already
                // filled by bindView, so an unchanged record passes.
                if (TextUtils.isEmpty(et_contractName.getText())) {
                    ToastUtils.showShort("请输入合同名称");
                    return;
                }
                if (TextUtils.isEmpty(tv_effectiveStartTime.getText())) {
                    ToastUtils.showShort("请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(tv_effectiveEndTime.getText())) {
                    ToastUtils.showShort("请选择结束时间");
                    return;
                }
                // Name and remark reach the entity only here, so edits made to them after pressing
                // save are not sent.
                entity.setTemplateName(TextSetUtils.getStrText(et_contractName));
                entity.setRemark(TextSetUtils.getStrText(et_remark));
                // With no images, the save itself shows the loading indicator (true). The upload
                // path shows its own indicator first and later saves with false.
                if (data.size() == 0) {
                    saveData(true);
                } else {
                    uploadDetailsImg();
                }
                break;
        }
    }

    /**
     * Saves the entity as it stands, including any pictureIds set by the upload path. The success
     * action depends on type. For type 1, an event with id REFRESH_CONTRACT is posted on RxBus. For type 3,
     * RESULT_OK is set with the launching intent so the caller can react. For type 2, only a toast
     * is shown. In every case the screen closes on success.
     */
    public void saveData(boolean isShowLoading) {

        // Posts the entity to the save endpoint through the shared Rx scheduler and
        // result-handling transformers. BaseObserver receives this activity and the loading flag.
        RetrofitServiceManager.getInstance(this).
                creat(ApiService.class).saveTemplateContract(entity).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<JsonObject>(this, isShowLoading) {
            @Override
            protected void onSuccess(JsonObject t) {
                hideLoading();
                if (type == 1) {
                    ClickEvent clickEvent = new ClickEvent();
                    clickEvent.id = ClickEvent.REFRESH_CONTRACT;
                    RxBus.getInstance().post(clickEvent);
                    ToastUtils.showShort("添加合同成功");
                } else if (type==3){
                    ToastUtils.showShort("添加合同成功");
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                } else {

                    ToastUtils.showShort("修改合同成功");
                }
                finish();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the loading indicator is hidden and the screen stays open, so the
                // user can retry. The next attempt rebuilds ids from scratch.
                super.onError(e);
                hideLoading();
            }
        });
    }


    /**
     * Splits the grid into new and stored images. Only entries with a compress path (set because
     * both pickers compress) are turned into multipart "files" parts.
     */
    private void uploadDetailsImg() {
        showLoading();
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Entries loaded by bindView have no compress path, so they are never re-uploaded.
            if (!TextUtils.isEmpty(data.get(i).getCompressPath())) {
                File file = new File(data.get(i).getCompressPath());
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestBody);
                parts.add(part);
            }
        }
        // In edit mode with no new images there is nothing to upload. The ids of the stored images
        // still in the grid become pictureIds, and the save runs with the indicator already shown
        // above.
        if (parts.size() == 0 && type == 2) {
            ids.clear();
            for (int i = 0; i < data.size(); i++) {
                LocalMedia localMedia = data.get(i);
                if (TextUtils.isEmpty(localMedia.getCompressPath())) {
                    // LocalMedia ids are long and are narrowed to int here to fit the id list.
                    ids.add((int) localMedia.getId());
                }
            }
            entity.setPictureIds(ids);
            saveData(false);
        } else
            uploadImgs(parts);
    }

    /**
     * Uploads the new images, then builds pictureIds and saves. The save starts only from
     * onSuccess, so a failed upload never saves the record.
     */
    private void uploadImgs(List<MultipartBody.Part> parts) {
        RetrofitServiceManager.getInstance(this).
                creat(ApiService.class).uploadImages(parts).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<List<Banner>>(this, false) {
            @Override
            protected void onSuccess(List<Banner> t) {
                ids.clear();
                // The server's returned ids come first, in response order.
                for (int i = 0; i < t.size(); i++) {
                    ids.add(t.get(i).getId());
                }
                // In edit mode, stored images are appended after the new ones. Example: two new
                // uploads returning ids 41 and 42, plus stored images 7 and 9, give pictureIds
                // [41, 42, 7, 9].
                if (type == 2)
                    for (int i = 0; i < data.size(); i++) {
                        LocalMedia localMedia = data.get(i);
                        if (TextUtils.isEmpty(localMedia.getCompressPath())) {
                            ids.add((int) localMedia.getId());
                        }
                    }
                entity.setPictureIds(ids);
                saveData(false);

            }

            @Override
            public void onError(Throwable e) {
                // Closes the indicator opened in uploadDetailsImg, since no save follows.
                super.onError(e);
                hideLoading();
            }
        });
    }

    /**
     * Sets up a three-column grid with 8dp spacing. The adapter shows the images and offers an add
     * tile that opens the photo dialog.
     */
    private void initRecycle() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 8), false));
        // The adapter receives the add-tile listener and the same ten-image cap used by the
        // picker.
        mAdapter = new GridImageAdapter(this, onAddPicClickListener);
        mAdapter.setSelectMax(maxImageCount);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                List<LocalMedia> selectList = mAdapter.getData();
                // Guards against a click arriving while the adapter's list is empty.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getMimeType();
                    // Preview is chosen by mime type: video and audio open the library's external
                    // players, and everything else opens the image preview at the clicked
                    // position. Stored images carry "image/jpeg", so they always take the image
                    // branch.
                    int mediaType = PictureMimeType.getMimeType(pictureType);
                    switch (mediaType) {
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create(TemplateContractAddActivity.this).themeStyle(R.style.picture_default_style).setPictureStyle(mPictureParameterStyle).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create(TemplateContractAddActivity.this).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                            break;
                        default:
                            // 预览图片
                            PictureSelector.create(TemplateContractAddActivity.this).themeStyle(R.style.picture_default_style).setPictureStyle(mPictureParameterStyle)
                                    .setRequestedOrientation(-1)
                                    .isNotPreviewDownload(true)
                                    .loadImageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }

        });
    }

    /**
     * Callback for the adapter's add tile. It only opens the photo source dialog.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            showPhotoDialog();
        }
    };

    /**
     * The first call builds the dialog, shows it and attaches the listener. Later calls only show
     * it again.
     */
    private void showPhotoDialog() {
        if (photoSelectDialog == null) {
            photoSelectDialog = new PhotoSelectDialog(this, false);
            photoSelectDialog.show();
            photoSelectDialog.setDialogListener(new PhotoSelectDialog.DialogListener() {
                @Override
                public void click(int type) {
                    // Inside this callback, type is the dialog's choice (camera or gallery) and
                    // hides the screen's mode field of the same name.
                    switch (type) {
                        case PhotoSelectDialog.OPEN_CAMERA:
                            PictureSelector.create(TemplateContractAddActivity.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .loadImageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                                    .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                                    .maxSelectNum(maxImageCount - data.size())// 最大图片选择数量
                                    .minSelectNum(1)// 最小选择数量
                                    .compress(true)// 是否压缩
                                    .compressQuality(80)// 图片压缩后输出质量 0~ 100
                                    .synOrAsy(true)//同步true或异步false 压缩
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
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
                                            // Results are appended after the existing entries, and
                                            // the whole list is handed back to the adapter before
                                            // it is refreshed.
                                            data.addAll(result);
                                            mAdapter.setList(data);
                                            mAdapter.notifyDataSetChanged();

                                        }

                                        @Override
                                        public void onCancel() {
                                            // 取消
                                            Log.i(TAG, "PictureSelector Cancel");
                                        }
                                    });
                            break;
                        case PhotoSelectDialog.OPEN_GALLERY:
                            PictureSelector.create(TemplateContractAddActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                                    .maxSelectNum(maxImageCount - data.size())// 最大图片选择数量
                                    .minSelectNum(1)// 最小选择数量
                                    .compress(true)// 是否压缩
                                    .compressQuality(80)// 图片压缩后输出质量 0~ 100
                                    .synOrAsy(true)//同步true或异步false 压缩
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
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
                                            // Gallery picks join the same list as camera shots and
                                            // stored images, so all of them count toward the cap.
                                            data.addAll(result);
                                            mAdapter.setList(data);
                                            mAdapter.notifyDataSetChanged();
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
     * 白色主题
     */
    private void getWhiteStyle() {
        // Fills the picker and preview style used by the camera, gallery and preview calls above.
        // It uses a white status bar and title bar with dark text, and orange accents for
        // selection and completion.
        mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体色
        mPictureParameterStyle.isChangeStatusBarFontColor = true;
        // 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        // 状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#FFFFFF");
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#FFFFFF");
        // 标题箭头图标与文件夹选中样式
        mPictureParameterStyle.pictureTitleUpResId = R.mipmap.ic_orange_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.mipmap.ic_orange_arrow_down;
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.mipmap.ic_back_arrow;
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(), R.color.text_black);
        // 相册右侧按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.text_black);
        // 选择框勾选样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        // 相册底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa);
        // 选中数字背景色
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        // 图片列表底部可预览字体色
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa632d);
        // 图片列表底部不可预览字体色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_9b);
        // 已完成字体色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa632d);
        // 未完成字体色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_9b);
        // 原图控制按钮样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_checkbox;
        // 原始图字体颜色
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.text_black);
        //外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_black_delete;
        //外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // The crop style reuses the same white bar colors, dark title text and status-bar font
        // flag as the picker style.
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.text_black),
                mPictureParameterStyle.isChangeStatusBarFontColor);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_temp_contractadd;
    }

    /**
     * No model, presenter or view is supplied, because the network calls go straight through
     * RetrofitServiceManager in this class.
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

    /**
     * Returns this activity. getWhiteStyle uses it to resolve color resources.
     */
    public Context getContext() {
        return TemplateContractAddActivity.this;
    }

}
