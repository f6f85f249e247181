/*
 * Shows the installed version name and offers two actions: opening a privacy page in
 * WebViewActivity, and checking whether a newer build exists. The check sends a version query,
 * parses the JSON reply into UpdateModel and compares its version code with the installed one.
 * Only a strictly larger server code hands the raw JSON to ApkUpdateUtil; otherwise a toast is
 * shown. No presenter, model or view is created, since all three factory methods return null.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.UpdateModel;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ApkUpdateUtil;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseActiviy {

    private TextView version;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {

        setTitle("关于松球");

        version = findViewById(R.id.version);

        version.setText("Version  "+ Utils.getVersionName(this));

        findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity reads the page from the "title" and "url" extras, so these keys
                // must match what it expects.
                Bundle bundle = new Bundle();
                bundle.putString("title","隐私协议");
                bundle.putString("url","http://files.example/policy.html");
                startActivty(WebViewActivity.class,bundle);

            }
        });

        findViewById(R.id.checkNewVersion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getUpdateInfo();
            }
        });
    }

    private void getUpdateInfo(){

        Map<String,Object> map = new HashMap<>();
        // The "classify" value tells the version endpoint which kind of version record to return
        // for this request.
        map.put("classify","ANDROID_APP_VERSION");

        RetrofitServiceManager
                .getInstance(this)
                .creat(ApiService.class)
                .getVersionInfo(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this,false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {

                        // The reply is used in two forms: the parsed UpdateModel only for the
                        // version-code comparison, and the untouched JSON string for
                        // ApkUpdateUtil.
                        UpdateModel updateModel = GsonUtils.fromJson(jsonObject.toString(),new TypeToken<UpdateModel>(){}.getType());

                        // Strict comparison. For example, installed code 5 and server code 6 start
                        // an update, while 6 against 6 only shows the up-to-date toast.
                        if (Utils.getVersionCode(AboutActivity.this)< updateModel.getAppVersionCode()){
                            ApkUpdateUtil apkUpdateUtil = new ApkUpdateUtil(false);
                            apkUpdateUtil.update(jsonObject.toString());
                        }
                        else {
                            ToastUtils.showShort("当前为最新版本，无需更新");
                        }
                    }
                });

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
    public BaseView createView() {
        return null;
    }
}
