/*
 * Declares the HTTP endpoints as Retrofit methods relative to ApiUrls.apiBaseUrl, each returning
 * an RxJava Observable that performs the call when subscribed. Most take the shared header map
 * from CommonParams, and every argument travels in the query string, POST calls included, with
 * only the repair upload adding a multipart body.
 */
package com.zennevio.space.http;

import rx.Observable;

import com.zennevio.space.bean.APPBean;
import com.zennevio.space.bean.BaseHttpBean;
import com.zennevio.space.bean.DanceData;
import com.zennevio.space.bean.FirmwareInfos;
import com.zennevio.space.bean.UserDetailInfo;
import com.zennevio.space.bean.UserInfoBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

// 扁平接口

public interface ApiService {
    /**
     * Response-wrapped methods like this one emit non-2xx replies in onNext with their status
     * code, while bean-typed methods report such replies through onError as an HttpException.
     */
    @GET("sign")
    Observable<Response<BaseHttpBean>> getSignStatus(@Query("phone") String phone , @HeaderMap Map<String, String> headers);

    @POST("sign/reg")
    Observable<BaseHttpBean> register(@Query("password") String password , @HeaderMap Map<String, String> headers);

    @GET("sign/getPhoneStatus")
    Observable<Response<BaseHttpBean>> getPhoneStatus(@Query("phone") String phone);

    @GET("sign/verifyPassCode")
    Observable<BaseHttpBean> verifyPassCode(@Query("account") String phone , @Query("passcode") String passCode ,  @HeaderMap Map<String, String> headers);


    @POST("comment")
    Observable<DanceData> postComment(@Query("name") String name , @Query("content") String content , @Query("contact") String contact , @HeaderMap Map<String, String> headers);

    /**
     * encoded=true sends the map's keys and values as given, so callers must percent-encode them
     * beforehand.
     */
    @POST("sign/login")
    Observable<Response<BaseHttpBean>> login(@QueryMap(encoded=true) Map<String, String> queryMap , @HeaderMap Map<String, String> headers);

    @POST("sign/setPasswd")
    Observable<BaseHttpBean> setPassword(@Query("password") String passWord ,@HeaderMap Map<String, String> headers);

    @GET("sign/verifyCode")
    Observable<BaseHttpBean> verifyCode(@QueryMap Map<String, String> queryMap ,@HeaderMap Map<String, String> headers);

    @GET("sign/getpasswd")
    Observable<Response<BaseHttpBean>> getPasswd(@Query("phone") String phone ,@HeaderMap Map<String, String> headers);


    /**
     * The map goes into the query string and the single file becomes the multipart body part.
     */
    @POST("repair")
    @Multipart
    Observable<BaseHttpBean> uploadRepair(@QueryMap Map<String, String> map , @HeaderMap Map<String, String> headers , @Part MultipartBody.Part file);

    @GET("usernew/getUInfo")
    Observable<UserDetailInfo> getUserDetail(@Query("uid") String uid , @HeaderMap Map<String, String> headers);

    @GET("user/getuser")
    Observable<UserInfoBean> getUser(@HeaderMap Map<String, String> headers);

    @GET("user/danceTypelist")
    Observable<DanceData> getDanceTypeList(@Query("bookType") String bookType ,  @HeaderMap Map<String, String> headers);

    @GET("Apps/Firmware")
    Observable<FirmwareInfos> getFirmwareInfo(@QueryMap Map<String, String> queryMap ,@HeaderMap Map<String, String> headers);

    @GET("Apps/version")
    Observable<APPBean> getAppVersion(@HeaderMap Map<String, String> headers);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);



}
