/*
 * Builds the Retrofit client for the user and auth server. Its defaults come from
 * ApiServiceLogin.BASR_URL unless salesmanagement.server is set. The OkHttp setup is the same as
 * for the main server: 10-second timeouts, persistent cookies, logging, header, common-parameter
 * and cache interceptors, and a 10 MB cache. Header values for token, account and version are
 * captured into one HttpHeaderInterceptor at construction. setToken adds to it afterwards.
 * getInstance does not replace a null context, so callers must pass one.
 */
package com.ralrevia.salesmanagement.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.net.interceptor.CommonParamsInterceptor;
import com.ralrevia.salesmanagement.net.interceptor.HttpCacheInterceptor;
import com.ralrevia.salesmanagement.net.interceptor.HttpHeaderInterceptor;
import com.ralrevia.salesmanagement.net.interceptor.RetrofitDownloadInterceptor;
import com.ralrevia.salesmanagement.utils.SPUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 客户端网络访问
 */

public class RetrofitServiceUserManager {
    /**
     * Never assigned in this class, so each getInstance call constructs a new manager with its own
     * client, interceptor and cache.
     */
    private static RetrofitServiceUserManager retrofitServiceManager;
    private Retrofit mRetrofit;
    private Context context;
    private OkHttpClient.Builder builder;
    private static RetrofitServiceUserManager mRetrofitServiceManager;
    private static final int DEFAULT_TIME_OUT = 10;     //默认超时10s
    private static final int DEFAULT_READ_TIME_OUT = 10;//默认读取超时10s
    private static final int DEFAULT_WRITE_TIME_OUT = 10;//默认写的超时10s
    /**
     * Left unassigned here, so the download interceptor is skipped when addInterceptor runs.
     */
    private RetrofitDownloadListener retrofitDownloadListener;//下载文件监听器
    private HttpHeaderInterceptor httpHeaderInterceptor;
    /**
     * Phone account read lazily from preferences by getAccount.
     */
    private String account;


    private RetrofitServiceUserManager(Context context) {
        this.context = context;
        // The client is built from this builder in the constructor only after addInterceptor has
        // run. Settings applied after build() would not take effect.
        builder = new OkHttpClient.Builder();
        //所有的请求都挂载此状态
        //设置超时(默认10s)
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        //设置读取超时(默认10s)
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        //设置写入超时
        builder.writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.SECONDS);
        // Cookies set by the auth server are kept in memory and persisted to SharedPreferences.
        builder.cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context)));
        //设置添加头部
        addInterceptor(builder);
        //设置请求信息格式
        Retrofit.Builder retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(System.getProperty("salesmanagement.server", ApiServiceLogin.BASR_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Base URL defaults to ApiServiceLogin.BASR_URL. Scalars is registered before Gson, so
        // String results are read as plain text and other types go through Gson.
        mRetrofit = retrofit.build();
    }


    /**
     * 添加拦截器
     *
     * @param builder
     */
    private void addInterceptor(OkHttpClient.Builder builder) {
        // Writes each log line under tag "net". BASIC level covers the request line and response
        // status only.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e("net", message);
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Built unconditionally but registered only when a listener exists.
        RetrofitDownloadInterceptor retrofitDownloadInterceptor = new RetrofitDownloadInterceptor(retrofitDownloadListener);
        //Header
        httpHeaderInterceptor = new HttpHeaderInterceptor.Builder().build();
        // Picks up a token already held in MyApp at construction. A later login must call setToken
        // on this instance.
        if (!TextUtils.isEmpty(MyApp.token)) {
            setToken(MyApp.token);
        }
        // Both account headers share the cached value from getAccount.
        httpHeaderInterceptor.addHeaderParams("X-Account-No", getAccount());
        httpHeaderInterceptor.addHeaderParams("x_client_account", getAccount());
        httpHeaderInterceptor.addHeaderParams("x_client_platform", "APP-API");
        // The version header value is null if the package lookup failed.
        httpHeaderInterceptor.addHeaderParams("x_version_no", getAppVersion());

        // Used both as an application interceptor and as a network interceptor below.
        HttpCacheInterceptor cacheInterceptor = new HttpCacheInterceptor(context);
        //设置 请求的缓存的大小跟位置
        if (retrofitDownloadListener != null) {
            // Added first so that, when present, it runs outermost among the application
            // interceptors.
            builder.addInterceptor(retrofitDownloadInterceptor);
        }
        builder.addInterceptor(loggingInterceptor);
        builder.addInterceptor(httpHeaderInterceptor);
        builder.addInterceptor(new CommonParamsInterceptor());
        builder.addInterceptor(cacheInterceptor);
        // As a network interceptor it sees only responses fetched from the network, before OkHttp
        // stores them in the cache.
        builder.addNetworkInterceptor(cacheInterceptor);
        File cacheFile = new File(context.getCacheDir(), "RxJavaDemo");
        // 10 * 1024 * 1024 = 10,485,760 bytes in the "RxJavaDemo" cache directory, the same name
        // RetrofitServiceManager uses.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 10); //10Mb
        builder.cache(cache);
    }

    /**
     * 获取RetrofitServiceManager
     *
     * @param context
     * @return
     */
    public static RetrofitServiceUserManager getInstance(Context context) {
        // The context is used as passed. A null context reaches the constructor, where the cookie
        // persistor and cache dir need it.
        if (retrofitServiceManager == null) {
            return new RetrofitServiceUserManager(context);
        }
        return retrofitServiceManager;
    }

    /**
     * 获取对应的Service
     *
     * @param service Service 的 class
     * @param <T>
     * @return
     */
    public <T> T creat(final Class<T> service) {
        // Creates a proxy for the given interface bound to this client and base URL.
        return mRetrofit.create(service);
    }

    /**
     * 设置Token
     *
     * @param token
     */
    public void setToken(String token) {
        // Sends the token under both "token" and "cookie" headers on later requests.
        httpHeaderInterceptor.addHeaderParams("token", token);
        //另开接口传了cookie
        httpHeaderInterceptor.addHeaderParams("cookie", token);
    }

    /**
     * 获取account
     */
    private String getAccount() {
        // Re-reads preferences while the value is null or empty, then keeps it.
        if (TextUtils.isEmpty(account)) {
            account = (String) SPUtils.get("login_Phone", "");
        }
        return account;
    }

    /**
     * 获取版本号
     */
    private String getAppVersion() {
        // Returns null when the package lookup throws; the exception is logged.
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
}
