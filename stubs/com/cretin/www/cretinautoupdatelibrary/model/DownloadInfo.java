// Stand-in for CretinAutoUpdateLibrary's DownloadInfo: the update offered to RootActivity through the "info" extra.
package com.cretin.www.cretinautoupdatelibrary.model;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    private String apkUrl, prodVersionName, updateLog;
    private int prodVersionCode;
    private boolean forceUpdateFlag;

    public String getApkUrl() { return apkUrl; }
    public DownloadInfo setApkUrl(String apkUrl) { this.apkUrl = apkUrl; return this; }
    public String getProdVersionName() { return prodVersionName; }
    public DownloadInfo setProdVersionName(String prodVersionName) { this.prodVersionName = prodVersionName; return this; }
    public int getProdVersionCode() { return prodVersionCode; }
    public DownloadInfo setProdVersionCode(int prodVersionCode) { this.prodVersionCode = prodVersionCode; return this; }
    public boolean isForceUpdateFlag() { return forceUpdateFlag; }
    public DownloadInfo setForceUpdateFlag(boolean forceUpdateFlag) { this.forceUpdateFlag = forceUpdateFlag; return this; }
    public String getUpdateLog() { return updateLog; }
    public DownloadInfo setUpdateLog(String updateLog) { this.updateLog = updateLog; return this; }
}
