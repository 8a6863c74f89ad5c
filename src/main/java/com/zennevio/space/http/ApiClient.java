/*
 * Wraps a Retrofit service in callback methods that each add the caller's RxJava subscriber to a
 * shared list, run the request on the io scheduler and deliver results on the Android main thread.
 * The default constructor builds an OkHttp client whose interceptor reads each response body,
 * checks its JSON "status" field against UserSession's login-error codes and posts an EventBus
 * event when it matches, then hands an identical body on to Retrofit. The second constructor
 * builds a client whose response bodies report read progress to a ProgressListener, for use with
 * downloadFile, which writes the stream to disk before notifying its subscriber. cancelAll
 * unsubscribes every tracked request, while downloads are tracked separately and stopped with
 * cancelDownload.
 */
package com.zennevio.space.http;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zennevio.space.bean.APPBean;
import com.zennevio.space.bean.BaseHttpBean;
import com.zennevio.space.bean.DanceData;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FirmwareInfos;
import com.zennevio.space.bean.UserDetailInfo;
import com.zennevio.space.bean.UserInfoBean;
import com.zennevio.space.config.ApiUrls;
import com.zennevio.space.util.AppLogger;
import com.zennevio.space.util.NetworkUtils;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

// 接口定义 ,统一处理回执

public class ApiClient implements UserApi {
    /**
     * Built once in each constructor; the two constructors configure it differently, and an
     * instance keeps that configuration for all of its calls.
     */
    ApiService apiService;

    /**
     * Holds the subscriber of the most recent downloadFile call so cancelDownload can stop it; it
     * is never added to subscriptions, so cancelAll does not touch downloads.
     */
    Subscriber downloadCall;
    /**
     * Grows by one entry per request method call and is emptied only by cancelAll, which
     * unsubscribes each entry first.
     */
    List<Subscriber> subscriptions = new ArrayList<>();

    public ApiClient(){
        NetworkUtils.forceNetworkRoute(UiUtils.getAppContext());
        // Connect, read and write each time out after 5 seconds, and
        // retryOnConnectionFailure(false) makes a failed connection surface as an error instead of
        // being retried silently.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS).writeTimeout(5 , TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // 获取拦截的Response
                        Response originalResponse = chain.proceed(request);
                        AppLogger.logError("code==" + originalResponse.code());
                        MediaType mediaType = originalResponse.body().contentType();
                        // bytes() reads the whole body into memory and consumes the original
                        // stream, which is why the body is rebuilt below from the same bytes;
                        // without that Retrofit would find nothing left to convert.
                        byte[] responseBytes = originalResponse.body().bytes();
                        // Decoded with the platform default charset; the string is used only for
                        // the status check, while the untouched bytes go on to Retrofit.
                        String tmpStr = new String(responseBytes);
                        // Empty bodies skip the JSON check entirely.
                        if (!TextUtils.isEmpty(tmpStr)){
                            handleResponseStatus(tmpStr);
                        }
                        // Keeping the original media type lets the converter still see the
                        // declared content type and charset.
                        return originalResponse.newBuilder()
                                .body(ResponseBody.create(mediaType, responseBytes))
                                .build();
                    }
                }).retryOnConnectionFailure(false).build();
        // The Gson converter turns JSON bodies into the bean types the service declares, and the
        // RxJava adapter makes each call return an Observable that sends the request only once
        // subscribed.
        apiService = new Retrofit.Builder().baseUrl(ApiUrls.apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient).build().create(ApiService.class);
    }

    /**
     * Used for downloads: every response body is wrapped so reading it reports percentage progress
     * to the listener. No Gson converter is registered, so this service relies on Retrofit's
     * built-in converters, which cover the raw ResponseBody that downloadFile returns; only the
     * connect timeout is set, and failed connections may be retried.
     */
    public ApiClient(ProgressListener listener){
        ProgressInterceptor progressInterceptor = new ProgressInterceptor(listener);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(progressInterceptor)
                .connectTimeout(5, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true).build();
        apiService = new Retrofit.Builder().baseUrl(ApiUrls.apiBaseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient).build().create(ApiService.class);
    }

    @Override
    public void registerOrSetPassword(int type, String pwd, Subscriber<BaseHttpBean> subscriber) {
        // Tracked before subscribing so cancelAll can stop this request even while it is still in
        // flight.
        subscriptions.add(subscriber);
        // Type 1 calls the registration endpoint; any other value, such as 2, sets the password
        // instead.
        Observable<BaseHttpBean> observable = type == 1? apiService.register(pwd , CommonParams.getHeaders()) : apiService.setPassword(pwd , CommonParams.getHeaders());
         // subscribeOn(io) runs the blocking HTTP call off the main thread and
         // observeOn(mainThread) delivers onNext, onCompleted and onError on the UI thread, so the
         // subscriber may touch views; the request methods below repeat this same chain.
         observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void getUserInfo(Subscriber<UserInfoBean> subscriber) {
        subscriptions.add(subscriber);
        apiService.getUser(CommonParams.getHeaders()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void getDanceTypes(String bookType , Subscriber<DanceData> subscriber) {
        subscriptions.add(subscriber);
        apiService.getDanceTypeList(bookType , CommonParams.getHeaders()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void verifyPassCode(String phone, String passCode, Subscriber<BaseHttpBean> subscriber) {
        subscriptions.add(subscriber);

        apiService.verifyPassCode(phone , passCode , CommonParams.getHeaders()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

    }

    @Override
    public void postComment(String content, String contactOne, String contactTwo, Subscriber<BaseHttpBean> subscriber) {
        subscriptions.add(subscriber);
        apiService.postComment(content , contactOne , contactTwo , CommonParams.getHeaders()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Asks for the full retrofit Response, so the subscriber sees the HTTP status code and
     * headers, and a non-2xx reply arrives in onNext instead of onError.
     */
    @Override
    public void login(Map<String,String> params, Subscriber<retrofit2.Response<BaseHttpBean>> subscriber) {
        subscriptions.add(subscriber);
        apiService.login(params, CommonParams.getHeaders()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void uploadRepair(Map<String,String> params, Subscriber<BaseHttpBean> subscriber , MultipartBody.Part file) {
        subscriptions.add(subscriber);
        apiService.uploadRepair(params , CommonParams.getHeaders() , file).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void cancelDownload() {
        // Unsubscribing stops the download chain, so the later file-writing stage and the
        // subscriber's callbacks do not run once it takes effect.
        if (downloadCall != null)
            downloadCall.unsubscribe();
    }

    @Override
    public void getUserDetail(Subscriber<UserDetailInfo> subscriber) {
        subscriptions.add(subscriber);
        // The uid query value comes from the current session, so a user must be signed in for this
        // to identify anyone.
        apiService.getUserDetail(UserSession.getUserId() , CommonParams.getHeaders()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void verifyCode(Map<String , String> params, Subscriber<BaseHttpBean> subscriber) {
        subscriptions.add(subscriber);
        apiService.verifyCode(params , CommonParams.getHeaders()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void checkSign(String phone, Subscriber<retrofit2.Response<BaseHttpBean>> subscriber) {
        subscriptions.add(subscriber);
        apiService.getSignStatus(phone , CommonParams.getHeaders()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void getPhoneStatus(String phone, Subscriber<retrofit2.Response<BaseHttpBean>> subscriber) {
        subscriptions.add(subscriber);
        // The one request sent without the common headers, so it carries neither the session token
        // nor the v parameter.
        apiService.getPhoneStatus(phone).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void getAppVersion(Subscriber<APPBean> subscriber) {
        subscriptions.add(subscriber);
        apiService.getAppVersion(CommonParams.getHeaders()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void getPasswd(String phone, Subscriber<retrofit2.Response<BaseHttpBean>> subscriber) {
        subscriptions.add(subscriber);
        apiService.getPasswd(phone , CommonParams.getHeaders()).subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void getFirmwareInfo(Subscriber<FirmwareInfos> subscriber) {
        subscriptions.add(subscriber);
        Map<String , String> params = new HashMap<>();
        // Fixed query value sent with every firmware lookup; callers cannot change it.
        params.put("upobject" , "2");
        apiService.getFirmwareInfo(params ,  CommonParams.getHeaders()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void downloadFile(@NonNull final String fileUrl, final String path, final Subscriber subscriber) {
        AppLogger.logError("downloadFile" , fileUrl + "    " + path);
        // Replaces any earlier download subscriber, so cancelDownload always targets this latest
        // download.
        downloadCall = subscriber;
            // The request runs on io and map exposes the body's byte stream;
            // observeOn(computation) moves the file copy onto a computation thread, and the
            // subscriber then receives the same InputStream on the main thread after it has been
            // fully read and closed, so onNext means the file is written.
            apiService.downloadFile(fileUrl).subscribeOn(Schedulers.io()).map(new Func1<ResponseBody, InputStream>() {
                @Override
                public InputStream call(ResponseBody responseBody) {
                    return responseBody.byteStream();
                }
            }).observeOn(Schedulers.computation()).doOnNext(new Action1<InputStream>() {
                @Override
                public void call(InputStream inputStream) {
                    // A RuntimeException thrown by the write is caught by doOnNext and passed to
                    // the subscriber's onError.
                    writeStreamToFile(inputStream, path);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);


    }

    @Override
    public void cancelAll() {
        // Unsubscribing a subscriber that already finished has no effect, so completed requests in
        // the list are cancelled harmlessly; clearing afterwards lets the same client start new
        // requests.
        if (subscriptions != null){
            for(Subscriber subscriber : subscriptions)
                subscriber.unsubscribe();
            subscriptions.clear();
        }
    }

    /**
     * Copies the stream to filePath in 1024-byte chunks, replacing any existing file; an
     * IOException, for example from a missing parent directory, is rethrown as a RuntimeException.
     */
    private void writeStreamToFile(InputStream inputStream  , String filePath){
        File file = new File(filePath);
        if (file.exists())
            file.delete();
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 only at end of stream and may fill less than the buffer, so only the
            // first len bytes are written; a 2500-byte file is written as 1024, 1024, then 452
            // bytes.
            while( (len = inputStream.read(buffer)) != -1){
                os.write(buffer , 0 , len);
            }
            inputStream.close();
            os.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // The finally block closes both streams whether or not the copy failed, and close
            // errors here are ignored so they cannot replace an exception already thrown.
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    /**
     * Runs on the OkHttp thread for each non-empty body. A body that is not a JSON object or lacks
     * an integer "status" throws JSONException, which is only printed, so such responses pass
     * through unchanged. When UserSession classes the status as a login error, an EventCenter with
     * code 7 and value 0 is posted on the default EventBus for subscribers elsewhere to handle.
     */
    private void handleResponseStatus(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            if ( UserSession.isLoginErrorCode(jsonObject.getInt("status"))){
                EventBus.getDefault().post(new EventCenter<>(7 , 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps each response's body for a ProgressResponseBody; newBuilder keeps the status line and
     * headers as they were.
     */
    public class ProgressInterceptor implements Interceptor {

        private ProgressListener listener;

        public ProgressInterceptor(ProgressListener listener){
            this.listener = listener;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            okhttp3.Response originResponse = chain.proceed(chain.request());

            return originResponse.newBuilder()
                    .body(new ProgressResponseBody(originResponse.body(), listener))
                    .build();
        }
    }

    /**
     * Delegates content type and length to the wrapped body and counts bytes as they are read
     * through source().
     */
    public class ProgressResponseBody extends ResponseBody {

        private ResponseBody body;

        private ProgressListener listener;

        /**
         * Created lazily once so every caller of source() shares one buffered stream and one byte
         * counter; wrapping again would restart the count at zero and lose data already buffered.
         */
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody body, ProgressListener listener){
            this.body = body;
            this.listener = listener;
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
            if (bufferedSource == null){
                bufferedSource = Okio.buffer(wrapSource(body.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source){
            // ForwardingSource passes each read to the delegate; the override only adds counting
            // and reporting.
            return new ForwardingSource(source) {
                // Running total across all reads of this body.
                long bytesRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesReadTmp = super.read(sink, byteCount);
                    // A result of -1 marks end of stream and adds nothing to the total.
                    bytesRead += bytesReadTmp == -1 ? 0 : bytesReadTmp;
                    // contentLength is -1 when the server sends no length, so progress is logged
                    // and reported only when total is positive.
                    long total = body.contentLength();
                    if (total > 0)
                        AppLogger.logError("download" , "read: " + (int)(bytesRead * 100 / total));
                    if (listener != null  && bytesReadTmp != -1 && total > 0){
                        // The percentage is truncated to an integer: 512 of 2048 bytes gives 51200
                        // / 2048 = 25. The product is computed as a long before dividing, and the
                        // listener runs on whichever thread reads the body, which for downloadFile
                        // is a computation thread.
                        listener.onProgress((int)(bytesRead * 100 / total));
                    }
                    return bytesReadTmp;
                }
            };
        }
    }

    /**
     * onProgress receives an integer percentage of the declared content length.
     */
    public interface ProgressListener{
        void onStartDownload();
        void onProgress(int progress);
        void onFinishDownload();
        void onFail(String errorInfo);
    }

}
