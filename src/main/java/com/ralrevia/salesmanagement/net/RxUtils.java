/*
 * RxJava transformers applied with compose. The scheduler helpers move upstream work to the io
 * scheduler and deliver results on the Android main thread. handleResult and handleUserResult
 * unwrap a BaseResponse into its bo or turn it into an OtherException, and the two judge success
 * by different fields. createData emits one value and completes, and cast performs an unchecked
 * cast.
 */
package com.ralrevia.salesmanagement.net;

import android.text.TextUtils;

import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {
    /**
     * 线程调度器-flowable
     *
     * @param <T>
     * @return
     */
    public static <T> FlowableTransformer<T, T> rxFlSchedulerHelper() {    //compose简化线程
        // Requests run on Schedulers.io while subscribers such as BaseObserver show dialogs and
        // toasts on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 线程调度器-observable
     *
     * @param <T>
     * @return
     */
    public static <T> ObservableTransformer<T, T> rxSchedulerHelper() {    //compose简化线程
        return observable -> {
            return observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        };
    }

    /**
     * 统一返回结果处理
     *
     * @param <T>
     * @return
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> handleResult() {   //compose判断结果
        return httpResponseObservable -> httpResponseObservable.flatMap(tBaseResponse -> {
            // Success means code 0. For example, code 100001 becomes OtherException(100001,
            // remark), which BaseObserver turns into a LoginActivity launch.
            if (tBaseResponse.getCode() == 0) {  //请求成功
                if (tBaseResponse.getBo() == null) { //等于null
                    // A null bo completes without emitting, so onSuccess is skipped but onComplete
                    // still dismisses the loading dialog.
                    return Observable.create(emitter -> emitter.onComplete());
                } else {
                    return createData(tBaseResponse.getBo());
                }
            } else {
                return Observable.error(new OtherException(tBaseResponse.getCode(), tBaseResponse.getRemark()));
            }
        });
    }

    /**
     * 统一返回结果处理
     *
     * @param <T>
     * @return
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> handleUserResult() {   //compose判断结果
        return httpResponseObservable -> httpResponseObservable.flatMap(tBaseResponse -> {
            // Success is judged by status.code equal to "000000" rather than the top-level code. A
            // missing status counts as failure, and the error carries the top-level code and
            // remark.
            if (tBaseResponse.getStatus() == null) return Observable.error(new OtherException(tBaseResponse.getCode(), tBaseResponse.getRemark()));
            if (TextUtils.equals("000000", tBaseResponse.getStatus().getCode())) {  //请求成功
                if (tBaseResponse.getBo() == null) { //等于null
                    return Observable.create(emitter -> emitter.onComplete());
                } else {
                    return createData(tBaseResponse.getBo());
                }
            } else {
                return Observable.error(new OtherException(tBaseResponse.getCode(), tBaseResponse.getRemark()));
            }
        });
    }

    /**
     * 生成Observable
     *
     * @param t
     * @param <T>
     * @return
     */
    private static <T> Observable<T> createData(final T t) {
        // Emits the single value then completes. An exception thrown while emitting is routed to
        // onError instead of escaping the lambda.
        return Observable.create(emitter -> {
            try {
                emitter.onNext(t);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    public static <T> T cast(Object obj) {
        // The cast is unchecked because of type erasure, so a wrong target type shows up as a
        // ClassCastException where the result is used, not here.
        return (T) obj;
    }

}
