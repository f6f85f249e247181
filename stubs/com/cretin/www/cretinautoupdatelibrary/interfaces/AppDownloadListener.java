// Stand-in for CretinAutoUpdateLibrary's AppDownloadListener: what RootActivity.download reports.
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppDownloadListener {
    void downloading(int progress);

    void downloadFail(String msg);

    void downloadComplete(String apkFilePath);

    void downloadStart();

    void pause();

    void reDownload();
}
