/*
 * The tests build a BaseResponse from JSON with Gson, pass it through rxSchedulerHelper() and then
 * the handler under test, and inspect the result with a TestObserver. Before each test the IO
 * scheduler is replaced by the trampoline, and RxJavaPlugins is reset afterwards. The cases cover
 * success with and without bo, a non-zero code that becomes an OtherException, and, for
 * handleUserResult, the nested status code.
 */
package com.ralrevia.salesmanagement.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The reply envelope as the screens chain it: rxSchedulerHelper() then handleResult() or handleUserResult(). */
@RunWith(RobolectricTestRunner.class)
public class RxUtilsTest {

    @Before
    public void ioRunsInPlace() {
        // Work scheduled on Schedulers.io() then runs on the calling thread, so the chain finishes
        // inside run() without any background thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        // Restores the default schedulers so that other test classes are not affected.
        RxJavaPlugins.reset();
    }

    private static TestObserver<List<String>> run(String json, ObservableTransformer<BaseResponse<List<String>>, List<String>> handler) {
        // The TypeToken keeps the full generic type, so bo parses as a List<String>.
        BaseResponse<List<String>> reply = new Gson().fromJson(json, new TypeToken<BaseResponse<List<String>>>() {}.getType());
        TestObserver<List<String>> observer = Observable.just(reply)
                .compose(RxUtils.<BaseResponse<List<String>>>rxSchedulerHelper())
                .compose(handler)
                .test();
        // Runs anything posted to Robolectric's paused main looper, so results delivered there
        // arrive before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return observer;
    }

    @Test
    public void handleResult_passesBoOnSuccess_completesWithoutBo_failsWithRemark() {
        run("{\"code\":0,\"bo\":[\"a\",\"b\"]}", RxUtils.handleResult())
                .assertValueCount(1).assertComplete();
        assertEquals(2, run("{\"code\":0,\"bo\":[\"a\",\"b\"]}", RxUtils.handleResult()).values().get(0).size());

        // With code 0 but no bo the stream completes without emitting anything, since RxJava does
        // not allow a null item.
        run("{\"code\":0}", RxUtils.handleResult()).assertNoValues().assertComplete();

        // A non-zero code fails the stream with an OtherException that carries the code, with the
        // remark as its message.
        TestObserver<List<String>> failed = run("{\"code\":100001,\"remark\":\"请重新登录\"}", RxUtils.handleResult());
        failed.assertNoValues().assertError(OtherException.class);
        OtherException e = (OtherException) failed.errors().get(0);
        assertEquals(100001, e.getCode());
        assertEquals("请重新登录", e.getMessage());
    }

    @Test
    public void handleUserResult_readsTheStatusCode() {
        // Here a status code of "000000" counts as success.
        run("{\"code\":0,\"status\":{\"code\":\"000000\"},\"bo\":[\"a\"]}", RxUtils.handleUserResult())
                .assertValueCount(1).assertComplete();
        run("{\"code\":0,\"status\":{\"code\":\"000000\"}}", RxUtils.handleUserResult())
                .assertNoValues().assertComplete();

        TestObserver<List<String>> refused = run("{\"code\":7,\"status\":{\"code\":\"100002\"},\"remark\":\"无权限\",\"bo\":[\"a\"]}", RxUtils.handleUserResult());
        refused.assertNoValues().assertError(OtherException.class);
        // The error carries the top-level code 7, not the status code "100002", and bo is dropped.
        assertEquals(7, ((OtherException) refused.errors().get(0)).getCode());

        TestObserver<List<String>> noStatus = run("{\"code\":0,\"bo\":[\"a\"]}", RxUtils.handleUserResult());
        // A reply with no status fails even though its code is 0 and bo is present.
        assertTrue(noStatus.errors().get(0) instanceof OtherException);
    }
}
