/*
 * Callbacks a download reports through: start, integer progress, finish, and failure with a
 * message.
 */
package com.ralrevia.salesmanagement.net;

public interface RetrofitDownloadListener {
    void onStartDownload();               //开始下载
    void onProgress(int progress);       //下载进度
    void onFinishDownload();            //下载完成
    void onFail(String errorInfo);     //下载失败
}
