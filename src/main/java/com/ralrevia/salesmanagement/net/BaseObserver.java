/*
 * Base RxJava observer for API calls. It can show a loading dialog when subscribed and dismisses
 * it on the first onNext, onComplete or onError. Each value goes to the subclass's onSuccess. Each
 * error becomes a jump to LoginActivity, a toast or a log line, depending on its type and code. It
 * pairs with RxUtils.handleResult, which turns non-success server codes into OtherException.
 */
package com.ralrevia.salesmanagement.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.activity.LoginActivity;
import com.ralrevia.salesmanagement.utils.LogUtil;
import com.ralrevia.salesmanagement.utils.dialog.LoadingDialog;

import io.reactivex.observers.ResourceObserver;

import java.net.UnknownHostException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> extends ResourceObserver<T> {
    private Context mContext;
    private LoadingDialog loadingDialog;
    private String errorMsg;
    /**
     * Only the boolean constructor sets this, and it is also the only one that creates
     * loadingDialog, so onStart shows a dialog only for observers built that way.
     */
    private boolean isShowLoading = false;
    private boolean isShowErrorView;

    /**
     * A null context falls back to the application context. The two errorMsg constructors keep
     * whatever they are given, and onError later passes that context to Toast and Intent.
     */
    public BaseObserver(Context mContext) {
        this.mContext = (mContext == null ? MyApp.getContext() : mContext);
    }
    /**
     * A non-empty errorMsg replaces the message of every error except OtherException, which is
     * checked first.
     */
    public BaseObserver(Context mContext, String errorMsg) {
        this.mContext = mContext;
        this.errorMsg = errorMsg;
    }

    public BaseObserver(Context mContext, String errorMsg, boolean isShowErrorView) {
        this.mContext = mContext;
        this.errorMsg = errorMsg;
        this.isShowErrorView = isShowErrorView;
    }

    public BaseObserver(Context mContext, boolean isShowLoading) {
        this.mContext = mContext == null ? MyApp.getContext() : mContext;
        // The dialog is built even when isShowLoading is false. The dismiss checks in onNext,
        // onComplete and onError then find it not showing and do nothing.
        loadingDialog = new LoadingDialog(this.mContext);
        this.isShowLoading = isShowLoading;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isShowLoading) {
            loadingDialog.show();
        }
    }

    @Override
    public void onComplete() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onNext(T t) {
        // The dialog is dismissed before onSuccess runs. In a stream with several items it
        // therefore closes at the first one.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        onSuccess(t);
    }


    @Override
    public void onError(Throwable e) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        LogUtil.e("BaseObserver", e.getMessage());
        //这里自行根据项目需求写
        if (e instanceof OtherException) {
            OtherException othererror = (OtherException) e;
            if (othererror.getCode() == 100001) {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            } else if (othererror.getCode() == 999999) {
                Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(e.getMessage())) {
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        } else if (e instanceof ApiException) {
            Toast.makeText(mContext, ((ApiException) e).getMsg(), Toast.LENGTH_SHORT).show();
        } else if (e instanceof HttpException) {
            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
        } else if (e instanceof UnknownHostException) {
            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            // Any other throwable, such as a Gson parsing failure, is only logged and shows no
            // toast.
            LogUtil.e("BaseObserver", "数据解析失败");
        }

    }

    /**
     * Called once per onNext after the dialog is closed. When handleResult receives a null bo, the
     * stream completes without a value, so this is never called.
     */
    protected abstract void onSuccess(T data);
}
