/*
 * Update prompt built on the auto-update library's RootActivity. It fills dialog_update with the
 * version name and update log from the inherited downloadInfo. The close button is hidden for
 * forced updates, and the update button starts the inherited download(). The listener from
 * obtainDownloadListener drives the button text: a percentage while downloading, and the
 * update-now label again on start, completion or failure, with a toast on failure.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.utils.ResUtils;
import com.cretin.www.cretinautoupdatelibrary.utils.RootActivity;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.utils.SPUtils;

/**
 * 版本更新
 */
public class UpdateActivity extends RootActivity {

    private TextView version,tv_update,content;
    private ImageView iv_close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        version = findViewById(R.id.tv_version);
        content = findViewById(R.id.tv_content);
        tv_update = findViewById(R.id.tv_update);
        iv_close = findViewById(R.id.iv_close);
        version.setText(downloadInfo.getProdVersionName());
        // A forced update hides the close button, so the dialog offers only the update action.
        if (downloadInfo.isForceUpdateFlag()){
            iv_close.setVisibility(View.GONE);
        }else {
            iv_close.setVisibility(View.VISIBLE);
        }
        content.setText(downloadInfo.getUpdateLog());
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offered version code is stored under "cancelVersionCode" before the screen
                // closes.
                SPUtils.put("cancelVersionCode",downloadInfo.getProdVersionCode());
                finish();
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download progress and results come back through the listener from
                // obtainDownloadListener.
                download();
            }
        });
    }

    @Override
    public AppDownloadListener obtainDownloadListener() {
        return new AppDownloadListener() {
            /**
             * 下载的进度。
             */
            @Override
            public void downloading(int progress) {
                // The progress value is appended to the downloading label, so a progress of 42
                // shows that label followed by "42%".
                tv_update.setText(ResUtils.getString(R.string.downloading) + progress + "%");
            }

            /**
             * 下载失败。
             */
            @Override
            public void downloadFail(String msg) {
                // The label goes back to update-now, so tapping the button again retries the
                // download.
                tv_update.setText(ResUtils.getString(R.string.btn_update_now));
                Toast.makeText(UpdateActivity.this, ResUtils.getString(R.string.apk_file_download_fail), Toast.LENGTH_SHORT).show();
            }

            /**
             * 下载完成。
             */
            @Override
            public void downloadComplete(String apkFilePath) {
                tv_update.setText(ResUtils.getString(R.string.btn_update_now));
            }

            /**
             * 下载开始。
             */
            @Override
            public void downloadStart() {
                tv_update.setText(ResUtils.getString(R.string.btn_update_now));
            }

            /**
             * 暂停监听的方法。
             */
            @Override
            public void pause() {

            }

            /**
             * 重新下载监听的方法。
             */
            @Override
            public void reDownload() {

            }
        };
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
