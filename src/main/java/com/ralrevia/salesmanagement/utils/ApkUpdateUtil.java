/*
 * Checks for a new version of the app. It reads the server's version record from JSON into the
 * update library's DownloadInfo. It compares that version code with the installed one and starts
 * UpdateActivity only when the server's is higher. Otherwise it can show a toast saying the app is
 * up to date.
 */
package com.ralrevia.salesmanagement.utils;

import android.content.Context;
import android.content.Intent;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.activity.UpdateActivity;

/**
 * 版本更新：把服务器的版本记录交给更新库，版本号比当前安装的大时弹出更新页
 */
public class ApkUpdateUtil {
    private final boolean showLatestToast;

    /**
     * @param showLatestToast 已是最新版本时是否提示
     */
    public ApkUpdateUtil(boolean showLatestToast) {
        this.showLatestToast = showLatestToast;
    }

    public void update(String json) {
        // Gson yields null for null or empty input, and then nothing happens.
        JsonObject body = GsonUtils.fromJson(json, JsonObject.class);
        if (body == null) return;
        Context context = MyApp.getContext();
        // A missing appVersionCode counts as 0, and forceUpdateFlag forces the update only when it
        // equals 1.
        DownloadInfo info = new DownloadInfo()
                .setApkUrl(str(body, "downloadUrl"))
                .setProdVersionCode(body.has("appVersionCode") ? body.get("appVersionCode").getAsInt() : 0)
                .setProdVersionName(str(body, "appVersionName"))
                .setUpdateLog(str(body, "updateLog"))
                .setForceUpdateFlag(body.has("forceUpdateFlag") && body.get("forceUpdateFlag").getAsInt() == 1);
        // Equal counts as up to date: only a strictly higher server code opens the update screen.
        if (info.getProdVersionCode() <= Utils.getVersionCode(context)) {
            if (showLatestToast) ToastUtils.showShort("当前为最新版本，无需更新");
            return;
        }
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra("info", info);
        // Needed because this starts from the application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String str(JsonObject body, String key) {
        // A missing key or a JSON null both become "", so DownloadInfo never gets null strings.
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    public static String getAppVersionName(Context context) {
        return Utils.getVersionName(context);
    }
}
