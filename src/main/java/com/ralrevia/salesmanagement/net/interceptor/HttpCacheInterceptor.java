/*
 * OkHttp interceptor that passes requests and responses through untouched. Caching depends only on
 * the client's Cache and the server's headers.
 */
package com.ralrevia.salesmanagement.net.interceptor;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 缓存拦截器：缓存由 OkHttpClient 的 Cache 按服务器的缓存头处理，请求与响应原样通过
 */
public class HttpCacheInterceptor implements Interceptor {
    /**
     * Keeps nothing from the context.
     */
    public HttpCacheInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
