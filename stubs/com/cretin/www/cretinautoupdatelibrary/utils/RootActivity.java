// Stand-in for CretinAutoUpdateLibrary's RootActivity: takes the update from the "info" extra and downloads its APK into the cache (no install), reporting to the subclass's listener.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public abstract class RootActivity extends AppCompatActivity {
    public DownloadInfo downloadInfo;
    private AppDownloadListener listener;

    public abstract AppDownloadListener obtainDownloadListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResUtils.context = getApplicationContext();
        downloadInfo = (DownloadInfo) getIntent().getSerializableExtra("info");
        listener = obtainDownloadListener();
    }

    /** A missing or unreachable APK url ends in downloadFail. */
    public void download() {
        listener.downloadStart();
        String url = downloadInfo.getApkUrl();
        File apk = new File(getCacheDir(), "update.apk");
        new Thread(() -> {
            try {
                URLConnection con = new URL(url).openConnection();
                long total = con.getContentLengthLong(), done = 0;
                try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    int n, last = -1;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        int p = total > 0 ? (int) (done * 100 / total) : 0;
                        if (p != last) runOnUiThread(() -> listener.downloading(p));
                        last = p;
                    }
                }
                runOnUiThread(() -> listener.downloadComplete(apk.getPath()));
            } catch (Exception e) {
                runOnUiThread(() -> listener.downloadFail(String.valueOf(e.getMessage())));
            }
        }).start();
    }
}
