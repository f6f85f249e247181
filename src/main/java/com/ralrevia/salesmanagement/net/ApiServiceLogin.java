/*
 * Declares the Retrofit endpoints for the login service: login, logout, sending and checking a
 * verification code, changing the password, streaming a file download, multipart upload and a
 * cached banner list. Each call returns an RxJava Observable. Most results are wrapped in
 * BaseResponse so that RxUtils.handleResult or handleUserResult can unwrap them. downLoad returns
 * the raw ResponseBody instead.
 */
package com.ralrevia.salesmanagement.net;

import com.ralrevia.salesmanagement.entity.LoginInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Paths with a leading slash, such as "/user/login", resolve against the host root of the base
 * URL. The relative paths "upload/file" and the banner path resolve against the base URL's own
 * path.
 */
public interface ApiServiceLogin {
    /**
     * RetrofitServiceUserManager uses this as its base URL when the system property
     * salesmanagement.server is not set.
     */
    String BASR_URL = "https://auth.shop.example";

    /**
     * 登录
     *
     * @return
     */
    @POST("/user/login")
    Observable<BaseResponse<LoginInfo>> login(@Body Map<String, Object> body);

    /**
     * 退出登录
     * @return
     */
    @GET("/user/logout")
    Observable<BaseResponse<Object>> logOut(@Query("sysCode") String sysCode);

    /**
     * 发送验证码
     * @return
     */
    @POST("/user/sendVerifyMsg")
    Observable<BaseResponse<Object>> sendVerifyMsg(@Body Map<String,Object> map);

    /**
     * 验证验证码
     * @return
     */
    @POST("/user/verifyUser")
    Observable<BaseResponse<Object>> verifyUser(@Body Map<String,Object> map);

    /**
     * 修改密码
     * @return
     */
    @POST("/user/modifyPassword")
    Observable<BaseResponse<Object>> modifyPassword(@Body Map<String,Object> map);

    /*
        下载文件
    */
    @Streaming   //大文件需要加入这个判断，防止下载过程中写入到内存中
    @GET
    Observable<ResponseBody> downLoad(@Url String url);

    //文件上传
    @Multipart
    @POST("upload/file")
    Observable<BaseResponse<Object>> upload(@Part MultipartBody.Part file);

    //获取banner
    @Headers("Cache-Control: public, max-age=3600")
    @GET("appapi/index/banner/id/1?cmd=home_slider_top&limit=5")
    Observable<BaseResponse<List<String>>> getBanner();


}
