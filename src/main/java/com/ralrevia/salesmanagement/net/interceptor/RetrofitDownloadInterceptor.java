/*
 * OkHttp interceptor that reports download progress as a percentage. It swaps the response body
 * for a wrapper whose source counts the bytes as the caller reads them. After each read it reports
 * the count against the declared content length to the listener. Progress comes only while the
 * body is consumed, on whatever thread reads it.
 */
package com.ralrevia.salesmanagement.net.interceptor;

import com.ralrevia.salesmanagement.net.RetrofitDownloadListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 下载进度拦截器：读取响应体时把进度（百分比）报给监听器
 */
public class RetrofitDownloadInterceptor implements Interceptor {
    private final RetrofitDownloadListener listener;

    public RetrofitDownloadInterceptor(RetrofitDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Without a listener or a body there is nothing to report, so the response is returned as
        // it came.
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressBody(response.body())).build();
    }

    private class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        /**
         * Made on first call and then reused, so every reader shares one byte count.
         */
        private BufferedSource source;

        ProgressBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    // Running total of the bytes read from the underlying body.
                    long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        // At end of stream read returns -1, which adds nothing to the total.
                        read += n == -1 ? 0 : n;
                        long total = contentLength();
                        // A length of -1 (unknown) or 0 gives no progress, which also avoids
                        // dividing by zero.
                        if (total > 0) {
                            // Multiplied in long before dividing, so large files don't overflow;
                            // for example, 500 of 2000 bytes gives 25.
                            listener.onProgress((int) (read * 100 / total));
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
