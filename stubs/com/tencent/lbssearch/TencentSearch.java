// Stand-in for the Tencent place-search SDK's client: the search cloud service cannot be reached here, so every query reports a failure to its listener.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;

public class TencentSearch {
    public TencentSearch(Context context) {}

    /** Posts onFailure(-1, "检索服务不可用", null) to the main looper. */
    public void suggestion(SuggestionParam param, HttpResponseListener<SuggestionResultObject> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(-1, "检索服务不可用", null));
    }
}
