/*
 * Collects the fields of a sales contract on one form and submits it, either as a new contract or
 * as an edit of one passed in through the intent. initView reads the launch extras, picks add or
 * edit mode and a standard or project layout, and copies an existing contract into the views
 * through bindView. Pickers started for a result fill the customer, template code and signatory,
 * and the photo dialog appends pictures to the shared data list. On save the form is checked, new
 * pictures are uploaded first when there are any, and the returned picture ids are written into
 * entity before saveData posts it.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.template.TemplateContractListActivity;
import com.ralrevia.salesmanagement.adapter.GridImageAdapter;
import com.ralrevia.salesmanagement.entity.Banner;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.ContractDetails;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.event.RefreshEvent;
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

import org.greenrobot.eventbus.EventBus;

public class ContractAddActivity extends BaseActiviy {
    /**
     * Launch mode from the "type" extra: 1 and 3 build a new contract, any other value edits the
     * "bean" extra; the picture code treats only 2 as an edit, and 3 also fixes the customer and
     * returns a result to the caller.
     */
    private int editType;
    /**
     * The contract sent by saveData; every listener and picker result writes into it, and in edit
     * mode it is replaced by the deserialized bean.
     */
    private ContractDetails entity;
    /**
     * From the "ContractAddActivityType" extra: 0 shows the standard layout with the template code
     * row, any other value the project fields; when adding, the contract type becomes type + 1.
     */
    private int type;
    private TextView tv_customerName;
    private EditText et_contractNumber;
    private EditText et_customerSignatory;
    private EditText et_contractContent;
    private EditText et_totalFund;
    private EditText et_contractName;
    private RecyclerView recyclerView;
    private TextView tv_effectiveStartTime;
    /**
     * Pictures shown in the grid: newly picked items have a compress path, while pictures loaded
     * from an existing contract have only a server URL and id, and the upload code tells the two
     * apart that way.
     */
    private List<LocalMedia> data = new ArrayList<>();
    private TextView tv_effectiveEndTime;
    private TextView tv_signatory;
    private EditText et_remark;
    private RadioGroup rg_contractType;
    private RadioGroup rg_customerType;
    private String TAG = ContractAddActivity.class.getSimpleName();
    private RadioButton rb_customerType1;
    private RadioButton rb_customerType2;
    /**
     * 1 makes the customer picker result fill company name and id, any other value the customer
     * name and id; kept in step with the radio group by its listener.
     */
    private int customerType = 1;
    /**
     * Request codes compared in onActivityResult to tell which picker returned.
     */
    private final int request_company = 102;
    private final int request_person = 103;
    private final int request_hpcode = 104;
    private final int request_charge = 106;
    private TextView tv_hpCode;
    private PhotoSelectDialog photoSelectDialog;
    private PictureCropParameterStyle mCropParameterStyle;
    private PictureParameterStyle mPictureParameterStyle;
    private GridImageAdapter mAdapter;
    /**
     * Caps the grid and the picker: the picker may add maxImageCount - data.size() items, e.g. 10
     * - 4 = 6 when four pictures are already shown.
     */
    private int maxImageCount = 10;
    private Handler handler = new Handler();
    /**
     * Picture ids sent with the contract; cleared and rebuilt before every save so a repeated save
     * does not add ids twice.
     */
    private List<Integer> ids = new ArrayList<>();
    private String name;
    private int id;


    /**
     * Pressing the grid's add tile opens the camera/gallery choice dialog.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
                                                                             @Override
                                                                             public void onAddPicClick() {
                                                                                 showPhotoDialog();
                                                                             }
                                                                         };

    @Override
    public void initView() {
        entity = new ContractDetails();
        editType = getIntent().getExtras().getInt("type");
        type = getIntent().getExtras().getInt("ContractAddActivityType");
        id = getIntent().getExtras().getInt("id");
        name = getIntent().getExtras().getString("name");

        // Defaults to 1 when the caller passes no customerType.
        customerType = getIntent().getExtras().getInt("customerType", 1);
        setRigthText("\u4fdd\u5b58");
        tv_effectiveStartTime = findViewById(R.id.tv_effectiveStartTime);
        tv_effectiveEndTime = findViewById(R.id.tv_effectiveEndTime);
        et_totalFund = findViewById(R.id.et_totalFund);
        et_contractName = findViewById(R.id.et_contractName);
        recyclerView = findViewById(R.id.recycleView);
        tv_customerName = findViewById(R.id.tv_customerName);
        tv_hpCode = findViewById(R.id.tv_hpcode);
        et_contractNumber = findViewById(R.id.et_contractNumber);
        tv_signatory = findViewById(R.id.tv_signatory);
        et_customerSignatory = findViewById(R.id.et_customerSignatory);
        et_remark = findViewById(R.id.et_remark);
        et_contractContent = findViewById(R.id.et_contractContent);
        rb_customerType1 = findViewById(R.id.tv_type1);
        rb_customerType2 = findViewById(R.id.tv_type2);
        rg_customerType = findViewById(R.id.rg_customerType);
        rg_contractType = findViewById(R.id.rg_contractType);

        // The current user is the default signatory; a customer pick, a charge pick or the bound
        // bean can replace it.
        tv_signatory.setText(MyApp.userName);
        entity.setSignatory(MyApp.userName);

        // Also fires when code calls check(), so bindView and the editType 3 block update entity
        // and customerType through here.
        rg_customerType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tv_type1:
                        entity.setCustomerType(1);
                        customerType = 1;

                        break;
                    case R.id.tv_type2:
                        entity.setCustomerType(2);
                        customerType = 2;
                        break;
                }
            }
        });
        // Maps the two contract type buttons to 1 and 2; bindView's check() calls land here as
        // well.
        rg_contractType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_contractType1:
                        entity.setContractType(1);
                        break;
                    case R.id.rb_typeProject:
                        entity.setContractType(2);
                        break;

                }
            }
        });
        // Must run before bindView, which hands the loaded pictures to mAdapter.
        initRecycle();
        tv_customerName.setOnClickListener(this);
        tv_hpCode.setOnClickListener(this);
        tv_signatory.setOnClickListener(this);
        tv_effectiveEndTime.setOnClickListener(this);
        tv_effectiveStartTime.setOnClickListener(this);
        // 1 and 3 add a contract, anything else edits the passed one
        if (editType == 1 || editType == 3) {
            setTitle("\u6dfb\u52a0" + (type == 0 ? "\u6807\u51c6" : "\u9879\u76ee") + "\u5408\u540c");
            entity.setContractType(type + 1);
        } else {
            // The fresh ContractDetails built above is dropped here, so the default signatory set
            // on it is lost and bindView shows the bean's own signatory instead.
            entity = (ContractDetails) getIntent().getSerializableExtra("bean");
            setTitle("\u7f16\u8f91" + (type == 0 ? "\u6807\u51c6" : "\u9879\u76ee") + "\u5408\u540c");
            bindView();
        }
        // Launched from a known customer: the customer comes from the "id" and "name" extras, and
        // both the type buttons and the customer field are disabled so they cannot change.
        if (editType == 3) {
            entity.setCustomerType(customerType);
            if (customerType == 1) {
                rg_customerType.check(R.id.tv_type1);
            } else {
                rg_customerType.check(R.id.tv_type2);
            }
            rg_customerType.setEnabled(false);
            rb_customerType1.setEnabled(false);
            rb_customerType2.setEnabled(false);
            tv_customerName.setText(name);
            tv_customerName.setEnabled(false);
            entity.setCustomerId(id);
            entity.setCustomerName(name);

        }
        // Standard contracts hide the project name, total and date rows and show the template code
        // row instead.
        if (type == 0) {
            findViewById(R.id.ll_project_contractName).setVisibility(View.GONE);
            findViewById(R.id.ll_project_total).setVisibility(View.GONE);
            findViewById(R.id.ll_project_time).setVisibility(View.GONE);
            findViewById(R.id.ll_project_hpcode).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies an existing contract into the views. Server pictures become LocalMedia with
     * image/jpeg, the attachment URL as path and the server id, but no compress path, which is how
     * the upload code later recognizes them as already stored. Pictures are then cleared on
     * entity, so saving depends on pictureIds alone.
     */
    private void bindView() {

        tv_customerName.setText(entity.getCustomerName());
        et_contractNumber.setText(entity.getContractNumber());
        et_customerSignatory.setText(entity.getCustomerSignatory());
        et_contractContent.setText(entity.getContractContent());
        tv_hpCode.setText(entity.getTemplateName());
        tv_effectiveStartTime.setText(entity.getEffectiveStartTime());
        tv_effectiveEndTime.setText(entity.getEffectiveEndTime());
        et_totalFund.setText(entity.getTotalFund());
        et_contractName.setText(entity.getContractName());
        et_remark.setText(entity.getRemark());
        tv_signatory.setText(entity.getSignatory());
        // Any contract type other than 1 selects the project button.
        if (entity.getContractType() == 1)
            rg_contractType.check(R.id.rb_contractType1);
        else
            rg_contractType.check(R.id.rb_typeProject);
        if (entity.getCustomerType() == 1) {
            rg_customerType.check(R.id.tv_type1);
        } else {
            rg_customerType.check(R.id.tv_type2);
        }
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
        entity.setPictures(null);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The customer list is opened for the current customerType; the choice comes back
            // under request_company.
            case R.id.tv_customerName:

                Bundle bundle = new Bundle();
                bundle.putInt("type", customerType);
                startActivityForResult(CustomerSelectActivity.class, bundle, request_company);


                break;
            case R.id.tv_effectiveEndTime:

                // Date only (year, month, day); the same yyyy-MM-dd string goes into entity and
                // onto the label.
                TimePickerView timePickerView2 = new TimePickerBuilder(ContractAddActivity.this, new OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {
                        entity.setEffectiveEndTime(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        tv_effectiveEndTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    }
                }).
                        setType(new boolean[]{true, true, true, false, false, false}).
                        setTitleText("\u8bf7\u9009\u62e9\u65f6\u95f4")
                        .isCenterLabel(true)
                        .setCancelColor(0xff999999)
                        .build();
                timePickerView2.show();
                break;
            case R.id.tv_effectiveStartTime:
                // Closes the keyboard before the start date picker opens over the form.
                hideSoftKeyboard();
                TimePickerView timePickerView = new TimePickerBuilder(ContractAddActivity.this, new OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {
                        entity.setEffectiveStartTime(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));

                        tv_effectiveStartTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    }
                }).
                        setType(new boolean[]{true, true, true, false, false, false}).
                        setTitleText("\u8bf7\u9009\u62e9\u65f6\u95f4")
                        .isCenterLabel(true)
                        .setCancelColor(0xff999999)
                        .build();
                timePickerView.show();
                break;
            case R.id.tv_rightText:
                // Checks stop at the first failure, which shows a toast and leaves the form open;
                // the customer is required for both layouts.
                if (TextUtils.isEmpty(tv_customerName.getText())) {
                    ToastUtils.showShort("\u8bf7\u9009\u62e9\u5ba2\u6237");
                    return;
                }
                // Standard contracts need a template code and a signatory; project contracts need
                // a name and both dates, and the two dates are not compared with each other.
                if (type == 0) {
                    if (TextUtils.isEmpty(tv_hpCode.getText())) {
                        ToastUtils.showShort("\u8bf7\u9009\u62e9\u623f\u4ef7\u4ee3\u7801");
                        return;
                    }
                    if (TextUtils.isEmpty(tv_signatory.getText())) {
                        ToastUtils.showShort("\u8bf7\u9009\u62e9\u9500\u552e\u5458");
                        return;
                    }

                } else {


                    if (TextUtils.isEmpty(et_contractName.getText())) {
                        ToastUtils.showShort("\u8bf7\u8f93\u5165\u5408\u540c\u540d\u79f0");
                        return;
                    }
                    if (TextUtils.isEmpty(tv_effectiveStartTime.getText())) {
                        ToastUtils.showShort("\u8bf7\u9009\u62e9\u5f00\u59cb\u65f6\u95f4");
                        return;
                    }
                    if (TextUtils.isEmpty(tv_effectiveEndTime.getText())) {
                        ToastUtils.showShort("\u8bf7\u9009\u62e9\u7ed3\u675f\u65f6\u95f4");
                        return;
                    }
                }
                // Text fields are copied into entity only after validation passes, including
                // fields hidden by the layout.
                entity.setContractName(TextSetUtils.getStrText(et_contractName));

                entity.setContractNumber(TextSetUtils.getStrText(et_contractNumber));
                entity.setCustomerSignatory(TextSetUtils.getStrText(et_customerSignatory));
                entity.setContractContent(TextSetUtils.getStrText(et_contractContent));
                entity.setTotalFund(TextSetUtils.getStrText(et_totalFund));
                entity.setRemark(TextSetUtils.getStrText(et_remark));
                // without pictures there is nothing to upload first
                if (data.size() == 0) {
                    saveData(true);
                } else {
                    uploadDetailsImg();

                }

                break;
            // The charge picker is opened with type 1; its result replaces the signatory.
            case R.id.tv_signatory: {
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 1);
                startActivityForResult(ChargeSelectActivity.class, bundle1, request_charge);

                break;
            }
            case R.id.tv_hpcode: {
                // The template list gets type 1, and its result comes back under request_hpcode.
                Intent intent = new Intent(this, TemplateContractListActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, request_hpcode);
            }
            default:
                break;
        }
    }

    public void saveData(boolean showRefreshDialog) {
        // Posts entity to saveContract. showRefreshDialog is passed to BaseObserver and is true
        // only when no upload ran first, since the upload path has already called showLoading.
        RetrofitServiceManager.getInstance(this).
                creat(ApiService.class).saveContract(entity).compose(RxUtils.rxSchedulerHelper()).
                compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<JsonObject>(this, showRefreshDialog) {

            @Override
            protected void onSuccess(JsonObject ret) {
                hideLoading();
                // Mode 1 also notifies listeners on RxBus to reload contracts, mode 3 hands
                // RESULT_OK and the launch intent back to the caller, and every mode then posts
                // RefreshEvent on EventBus and closes the screen.
                if (editType == 1) {
                    ClickEvent clickEvent = new ClickEvent();
                    clickEvent.id = ClickEvent.REFRESH_CONTRACT;
                    RxBus.getInstance().post(clickEvent);
                    ToastUtils.showShort("\u6dfb\u52a0\u5408\u540c\u6210\u529f");
                } else if (editType == 3) {
                    ToastUtils.showShort("\u6dfb\u52a0\u5408\u540c\u6210\u529f");
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    ToastUtils.showShort("\u4fee\u6539\u5408\u540c\u6210\u529f");

                }
                EventBus.getDefault().post(new RefreshEvent());
                finish();
            }

            // Both completion and failure hide the loading shown before the upload.
            @Override
            public void onComplete() {
                super.onComplete();
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
            }
        });
    }

    private void uploadDetailsImg() {
        // Loading stays visible until saveData or an upload error hides it.
        showLoading();
        List<MultipartBody.Part> pictries = new ArrayList<>();
        // Only items with a compress path are new files, and each becomes a multipart part named
        // "files" carrying its file name.
        for (int i = 0; i < data.size(); i++) {
            if (!TextUtils.isEmpty(data.get(i).getCompressPath())) {
                File file = new File(data.get(i).getCompressPath());
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                pictries.add(MultipartBody.Part.createFormData("files", file.getName(), body));
            }
        }


        // editing without new pictures: only the ids of the already uploaded ones are sent
        if (pictries.size() == 0  && editType == 2) {

            // Only server pictures still in the grid keep their ids, so removing one from the grid
            // drops it from the contract.
            ids.clear();
            for (int i = 0; i < data.size(); i++) {
                LocalMedia media = data.get(i);
                if (TextUtils.isEmpty(media.getCompressPath())) {
                    ids.add((int) media.getId());
                }
            }
            entity.setPictureIds(ids);
            saveData(false);
        } else
            uploadImgs(pictries);

    }

    private void uploadImgs(List<MultipartBody.Part> pictries) {
        // Uploads the new files; the server returns one Banner per stored file, and their ids
        // start the list sent with the contract.
        RetrofitServiceManager.getInstance(this).
                creat(ApiService.class).uploadImages(pictries).compose(RxUtils.rxSchedulerHelper()).
                compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<List<Banner>>(this, false) {

            @Override
            protected void onSuccess(List<Banner> ret) {
                ids.clear();
                for (int i = 0; i < ret.size(); i++) {
                    ids.add(ret.get(i).getId());
                }

                // when editing, keep the pictures that were uploaded before as well
                if (editType == 2) {
                    // Example: an edit with 2 new and 3 kept pictures sends the 2 returned ids
                    // followed by the 3 existing ones, 5 in all.
                    for (int i = 0; i < data.size(); i++) {
                        LocalMedia media = data.get(i);
                        if (TextUtils.isEmpty(media.getCompressPath())) {
                            ids.add((int) media.getId());
                        }
                    }
                }
                entity.setPictureIds(ids);
                // false because the loading from uploadDetailsImg is still showing.
                saveData(false);
            }

            @Override
            public void onError(Throwable e) {
                // A failed upload hides loading and saves nothing; the user can press save again.
                super.onError(e);
                hideLoading();
            }
        });
    }

    private void initRecycle() {
        // Three-column grid with 8dp spacing; the adapter shows the add tile until maxImageCount
        // pictures are present.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                ScreenUtils.dip2px(this, 8), false));
        mAdapter = new GridImageAdapter(this, onAddPicClickListener);
        mAdapter.setSelectMax(maxImageCount);
        recyclerView.setAdapter(mAdapter);
        // Opens a preview matched to the item's MIME type; server pictures were tagged image/jpeg
        // in bindView, so they take the image preview branch.
        mAdapter.setOnItemClickListener((position, v) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                int pictureType = PictureMimeType.getMimeType(media.getMimeType());
                switch (pictureType) {
                    case PictureConfig.TYPE_VIDEO:
                        PictureSelector.create(ContractAddActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .externalPictureVideo(media.getPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        PictureSelector.create(ContractAddActivity.this)
                                .externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    default:
                        PictureSelector.create(ContractAddActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .setRequestedOrientation(-1)
                                .isNotPreviewDownload(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList);
                        break;
                }
            }
        });
    }

    public Context getContext() {
        return this;
    }


    private void showPhotoDialog() {
        // The dialog is built once and reused; its listener keeps reading data.size(), so the
        // remaining slot count is current on every open.
        if (photoSelectDialog == null) {
            photoSelectDialog = new PhotoSelectDialog(ContractAddActivity.this, false);
            photoSelectDialog.show();
            photoSelectDialog.setDialogListener(new PhotoSelectDialog.DialogListener() {
                @Override
                public void click(int type) {
                    switch (type) {
                        case PhotoSelectDialog.OPEN_CAMERA:
                            PictureSelector.create(ContractAddActivity.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .setPictureStyle(mPictureParameterStyle)
                                    .maxSelectNum(maxImageCount - data.size())
                                    .minSelectNum(1)
                                    .compress(true)
                                    .compressQuality(80)
                                    .synOrAsy(true)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            for (LocalMedia media : result) {
                                                Log.i(TAG, "\u662f\u5426\u538b\u7f29:" + media.isCompressed());
                                                Log.i(TAG, "\u538b\u7f29:" + media.getCompressPath());
                                                Log.i(TAG, "\u539f\u56fe:" + media.getPath());
                                                Log.i(TAG, "\u662f\u5426\u88c1\u526a:" + media.isCut());
                                                Log.i(TAG, "\u88c1\u526a:" + media.getCutPath());
                                                Log.i(TAG, "\u662f\u5426\u5f00\u542f\u539f\u56fe:" + media.isOriginal());
                                                Log.i(TAG, "\u539f\u56fe\u8def\u5f84:" + media.getOriginalPath());
                                                Log.i(TAG, "Android Q \u7279\u6709Path:" + media.getAndroidQToPath());
                                                Log.i(TAG, "Size: " + media.getSize());
                                            }
                                            // The result is appended to data, which the adapter is
                                            // given again before it redraws.
                                            data.addAll(result);
                                            mAdapter.setList(data);
                                            mAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onCancel() {
                                            Log.i(TAG, "PictureSelector Cancel");
                                        }
                                    });


                            break;
                        case PhotoSelectDialog.OPEN_GALLERY:
                            PictureSelector.create(ContractAddActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .setPictureStyle(mPictureParameterStyle)
                                    .maxSelectNum(maxImageCount - data.size())
                                    .minSelectNum(1)
                                    .compress(true)
                                    .compressQuality(80)
                                    .synOrAsy(true)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            for (LocalMedia media : result) {
                                                Log.i(TAG, "\u662f\u5426\u538b\u7f29:" + media.isCompressed());
                                                Log.i(TAG, "\u538b\u7f29:" + media.getCompressPath());
                                                Log.i(TAG, "\u539f\u56fe:" + media.getPath());
                                                Log.i(TAG, "\u662f\u5426\u88c1\u526a:" + media.isCut());
                                                Log.i(TAG, "\u88c1\u526a:" + media.getCutPath());
                                                Log.i(TAG, "\u662f\u5426\u5f00\u542f\u539f\u56fe:" + media.isOriginal());
                                                Log.i(TAG, "\u539f\u56fe\u8def\u5f84:" + media.getOriginalPath());
                                                Log.i(TAG, "Android Q \u7279\u6709Path:" + media.getAndroidQToPath());
                                                Log.i(TAG, "Size: " + media.getSize());
                                            }
                                            // Gallery picks are appended the same way as camera
                                            // shots.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == request_company) {
                PlanSelectInfo planSelectInfo = (PlanSelectInfo) intent.getExtras().getSerializable("bean");
                // customerType decides which pair of fields is read from the selection, e.g. with
                // 1 the company name and company id.
                if (customerType == 1) {

                    tv_customerName.setText(planSelectInfo.getCompanyName());
                    entity.setCustomerName(planSelectInfo.getCompanyName());
                    entity.setCustomerId(planSelectInfo.getCompanyId());
                } else {
                    tv_customerName.setText(planSelectInfo.getCustomerName());
                    entity.setCustomerName(planSelectInfo.getCustomerName());
                    entity.setCustomerId(planSelectInfo.getCustomerId());
                }
                entity.setCustomerType(customerType);
                // Picking a customer also replaces the signatory with that record's charger name,
                // overriding an earlier charge pick.
                tv_signatory.setText(planSelectInfo.getChargerName());
                entity.setSignatory(planSelectInfo.getChargerName());

            } else if (requestCode == request_hpcode) {
                // The template list returns a "data" bundle; a missing id becomes 0.
                Bundle bundle = intent.getBundleExtra("data");
                String name = bundle.getString("name");
                int id = bundle.getInt("id", 0);
                tv_hpCode.setText(name);
                entity.setContractTemplateId(id);

            } else if (requestCode == request_charge) {
                // The charge picker returns a CommonData whose name becomes the signatory.
                CommonData chargeInfo = (CommonData) intent.getExtras().getSerializable("bean");
                tv_signatory.setText(chargeInfo.getName());
                entity.setSignatory(chargeInfo.getName());

            }
        }
    }

    private void getWhiteStyle() {
        // Sets up the white picker theme and the matching crop style that the picker and preview
        // builders read through mPictureParameterStyle and mCropParameterStyle.
        mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = true;
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#FFFFFF");
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#FFFFFF");
        mPictureParameterStyle.pictureTitleUpResId = R.mipmap.ic_orange_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.mipmap.ic_orange_arrow_down;
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;

        mPictureParameterStyle.pictureLeftBackIcon = R.mipmap.ic_back_arrow;
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(getContext(), R.color.text_black);
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(getContext(), R.color.text_black);

        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa);
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_9b);
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(getContext(), R.color.picture_color_9b);
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(getContext(), R.color.picture_color_white);
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_checkbox;
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(getContext(), R.color.text_black);

        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_black_delete;
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;

        // The crop style reuses the status bar font color flag of the picture style.
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.text_black),
                mPictureParameterStyle.isChangeStatusBarFontColor);
    }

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
        return R.layout.activity_contractadd;
    }
}
