package com.zennevio.space.http;

import a.i;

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
     * A type of 1 registers with the password; any other value sets the password on the existing
     * account.
     */
    void registerOrSetPassword(final int type , final String pwd , i<BaseHttpBean> subscriber);
    void getUserInfo(i<UserInfoBean> subscriber);
    void getDanceTypes(String bookType , i<DanceData> subscriber);
    void verifyPassCode(final String phone , final String passCode , i<BaseHttpBean> subscriber);
    void postComment(final String content , final String contactOne , final String contactTwo , i<BaseHttpBean> subscriber);
    /**
     * The result stays wrapped in the Retrofit Response, so callers can read the HTTP status and
     * headers as well as the parsed body.
     */
    void login(final Map<String,String> params ,i<Response<BaseHttpBean>> subscriber);
    void uploadRepair(final Map<String,String> params ,i<BaseHttpBean> subscriber ,MultipartBody.Part file);
    void cancelDownload();
    void getUserDetail(i<UserDetailInfo> subscriber);
    void verifyCode(final Map<String , String> params ,i<BaseHttpBean> subscriber);
    void checkSign(String phone , i<Response<BaseHttpBean>> subscriber);
    void getPhoneStatus(String phone , i<Response<BaseHttpBean>> subscriber);
    void getAppVersion(i<APPBean> subscriber);
    void getPasswd(String phone, i<Response<BaseHttpBean>> subscriber);
    void getFirmwareInfo(i<FirmwareInfos> subscriber);
    /**
     * The subscriber is untyped because ApiClient stores it as the current download handle, which
     * lets cancelDownload reach it.
     */
    void downloadFile(@NonNull final String fileUrl , String path , final i subscriber);
    void cancelAll();
}
