/*
 * OkHttp interceptor that stamps a set of headers onto each outgoing request. Instances come only
 * from Builder. Headers added later with addHeaderParams take effect on the next request, because
 * the map is read each time intercept runs.
 */
package com.ralrevia.salesmanagement.net.interceptor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求头：addHeaderParams 加入的头（包括之后才设置的 token）在每次请求时加上
 */
public class HttpHeaderInterceptor implements Interceptor {
    /**
     * LinkedHashMap keeps the headers in the order they were added; adding a key again replaces
     * its value.
     */
    private final Map<String, String> headerParams = new LinkedHashMap<>();

    private HttpHeaderInterceptor() {
    }

    public void addHeaderParams(String key, String value) {
        headerParams.put(key, value);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Requests are immutable, so the headers go on a rebuilt copy.
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : headerParams.entrySet()) {
            // header() replaces any header of the same name that is already on the request, rather
            // than adding a second one.
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {
        public HttpHeaderInterceptor build() {
            return new HttpHeaderInterceptor();
        }
    }
}
