/*
 * Lists the request operations ApiClient implements: each takes its request arguments plus an
 * RxJava subscriber that receives the result, and two further methods cancel work in progress.
 */
package com.zennevio.space.http;

import rx.Subscriber;

import android.support.annotation.NonNull;

import com.zennevio.space.bean.APPBean;
import com.zennevio.space.bean.BaseHttpBean;
import com.zennevio.space.bean.DanceData;
import com.zennevio.space.bean.FirmwareInfos;
import com.zennevio.space.bean.UserDetailInfo;
import com.zennevio.space.bean.UserInfoBean;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Response;

// api接口

public interface UserApi {
    /**
     * A type of 1 registers; any other value sets the password.
     */
    void registerOrSetPassword(final int type , final String pwd , Subscriber<BaseHttpBean> subscriber);
    void getUserInfo(Subscriber<UserInfoBean> subscriber);
    void getDanceTypes(String bookType , Subscriber<DanceData> subscriber);
    void verifyPassCode(final String phone , final String passCode , Subscriber<BaseHttpBean> subscriber);
    void postComment(final String content , final String contactOne , final String contactTwo , Subscriber<BaseHttpBean> subscriber);
    /**
     * Subscribers typed with retrofit Response get the HTTP status code as well as the parsed
     * body.
     */
    void login(final Map<String,String> params ,Subscriber<Response<BaseHttpBean>> subscriber);
    void uploadRepair(final Map<String,String> params ,Subscriber<BaseHttpBean> subscriber ,MultipartBody.Part file);
    void cancelDownload();
    void getUserDetail(Subscriber<UserDetailInfo> subscriber);
    void verifyCode(final Map<String , String> params ,Subscriber<BaseHttpBean> subscriber);
    void checkSign(String phone , Subscriber<Response<BaseHttpBean>> subscriber);
    void getPhoneStatus(String phone , Subscriber<Response<BaseHttpBean>> subscriber);
    void getAppVersion(Subscriber<APPBean> subscriber);
    void getPasswd(String phone, Subscriber<Response<BaseHttpBean>> subscriber);
    void getFirmwareInfo(Subscriber<FirmwareInfos> subscriber);
    /**
     * The subscriber is raw because it receives the downloaded InputStream only after the file at
     * path has been written.
     */
    void downloadFile(@NonNull final String fileUrl , String path , final Subscriber subscriber);
    /**
     * Unsubscribes every request started through this object except downloads, which
     * cancelDownload handles.
     */
    void cancelAll();
}
