/*
 * Runs the SMS verification-code screen for two flows chosen by the "type" intent extra: 1 for
 * sign-up, any other value for password retrieval. Tapping resend validates the phone number. In
 * sign-up it first asks the server whether the number is registered and only then requests a code,
 * while retrieval requests the code in one call. On success the "sessid" response header is stored
 * as the session token and a 60-second countdown disables resending. Tapping next checks the typed
 * code with the server, and a match opens SignUpSetPwdActivity with the same type; one shared
 * sending-dialog field is opened by a request and dismissed by the callback that ends it.
 */
package com.zennevio.space.activity;

import callback.FirmwareCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennevio.space.R;
import com.zennevio.space.application.AppManager;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.BaseHttpBean;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.http.ApiClient;
import com.zennevio.space.http.UserApi;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.util.NetworkUtils;
import com.zennevio.space.util.Logger;
import com.zennevio.space.util.PasswordUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/*
 *          短信验证码界面
 * */
public class SignUpVerificationCodeActivity extends BaseActivity {
    @BindView(R.id.get_verify_code_back)
    ImageView getVerifyCodeBack;            //左上角返回键
    @BindView(R.id.get_verify_code_next)
    TextView getVerifyCodeNext;             //右上角下一步键
    @BindView(R.id.verify_code_title)
    TextView verify_code_title;
    @BindView(R.id.et_input_verify_code)
    EditText etInputVerifyCode;             //验证码输入框
    @BindView(R.id.et_get_phone_number)
    EditText etGetPhoneNum;                 //手机号输入框
    @BindView(R.id.tv_time_remaining)
    TextView tvTimeRemaining;               //剩余时间显示框
    @BindView(R.id.ll_is_resend_request)
    LinearLayout llIsResendRequest;         //重新发送请求，倒计时结束后才可点击
    /**
     * Kept for backTips, which passes it to UserSession as the host of the leave-confirmation
     * dialog.
     */
    SignUpVerificationCodeActivity mAct;
    Unbinder unbinder;
    int type = 1;                            //1 为注册请求，其他为找回密码请求
    private MyCount mc;                      //倒记时器
    /**
     * Shared progress dialog: each request path stores the dialog it opens here, and the callbacks
     * dismiss whatever is stored at that moment.
     */
    private MaterialDialog verifylDialog;
    private String phoneNum;                //输入的手机号
    /**
     * Created in onCreate as an ApiClient; every network call on this screen goes through it.
     */
    private UserApi baseRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_verification_code);
        unbinder = ButterKnife.bind(this);
        // Defaults to 1, so an intent without the extra runs the sign-up flow.
        type = getIntent().getIntExtra("type", 1);
        mAct = this;
        baseRequest = new ApiClient();
        // 6000 * 10 = 60000 ms with a 1000 ms interval gives a 60-second countdown that ticks once
        // per second; it starts only after a code has been sent.
        mc = new MyCount(6000 * 10, 1000);
        verify_code_title.setText(type == 1 ? R.string.fast_sign_up : R.string.retrive_pwd);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The views are unbound before the timer is cancelled; the null check in onTick covers a
        // tick that runs after unbinding.
        unbinder.unbind();
        mc.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is consumed and turned into the leave-confirmation dialog.
        // Held-key repeats and every other key return false without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            backTips();
            return true;
        }
        return false;
    }

    @OnClick(R.id.get_verify_code_back)
    public void back() {
        backTips();
    }

    @OnClick(R.id.get_verify_code_next)
    public void next() {
        // A tap that UiUtils judges to be a double click is ignored, so a quick second tap does
        // not send a second verification request.
        if (UiUtils.isDoubleClick())
            return;
        if (type == 1) {
            verifySignUpCode();
        } else {
            verifyPasswordCode();
        }
    }

    //重新发送验证码
    @OnClick(R.id.ll_is_resend_request)
    public void resend() {
        // A failure while requesting the network route is only printed, and the resend continues
        // either way.
        try {
            NetworkUtils.requestNetworkRoute((Context) this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        phoneNum = etGetPhoneNum.getText().toString();
        //为空提示输入账号
        if ("".equals(phoneNum)) {
            UiUtils.showToast(R.string.register_input_account_tips);
            return;
        }
        //验证手机号是否合法
        if (!PasswordUtils.isPhoneValid(phoneNum))
            return;
        if (type == 1) {
            checkIsRegister();
        } else {
            checkIsCanRetrieve();
        }
    }

    //检测手机号是否能注册
    private void checkIsRegister() {
        // With no network the method does nothing: no dialog is shown and no request is made.
        if (NetworkUtils.isNetworkAvailable(UiUtils.getAppContext())) {
            verifylDialog = UiUtils.showSendingDialog(this);
            // Clears any stored token before the status check; a new token is saved only after a
            // code is sent successfully.
            UserSession.setToken("");
            baseRequest.getPhoneStatus(phoneNum, new FirmwareCallback<Response<BaseHttpBean>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    UiUtils.dismissDialogAndToast(verifylDialog, R.string.conn_timeout);
                }

                @Override
                public void onNext(Response<BaseHttpBean> baseHttpBeanResponse) {
                    setCheckIsSign(baseHttpBeanResponse);
                }
            });
        }
    }

    //验证手机号是否被注册
    private void setCheckIsSign(Response<BaseHttpBean> baseHttpBeanResponse) {
        // Only status 1 (not registered) goes on to ask for a code and 202 reports already
        // registered; any other status dismisses the sending dialog with a failure toast.
        int code = baseHttpBeanResponse.body().getStatus();
        Logger.logError("setCheckIsSign", "code==" + code);
        if (1 == code) {  //手机号未被注册
            getVerifyCode();
        } else if (202 == code) {
            UiUtils.dismissDialogAndToast(verifylDialog, R.string.registed);
        } else {
            UiUtils.dismissDialogAndToast(verifylDialog, R.string.get_code_fail);
        }
    }

    /**
     * Second sign-up step, reached only from setCheckIsSign on status 1, while the sending dialog
     * from checkIsRegister is still open. Its result goes to reGetCode, which closes that dialog.
     */
    private void getVerifyCode() {
        if (NetworkUtils.isNetworkAvailable(UiUtils.getAppContext())) {
            UserSession.setToken("");
            baseRequest.checkSign(phoneNum, new FirmwareCallback<Response<BaseHttpBean>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    UiUtils.dismissDialogAndToast(verifylDialog, R.string.conn_timeout);
                }

                @Override
                public void onNext(Response<BaseHttpBean> baseHttpBeanResponse) {
                    // The session is read from the headers only when the status is 1; any other
                    // status leaves the empty token set just above.
                    if (baseHttpBeanResponse.body().getStatus() == 1) {
                        try {
                            String ssid = parserHeader(baseHttpBeanResponse.headers().get("sessid"));
                            Logger.logError("ssid", "ssid received");
                            UserSession.setToken(ssid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs for every status, even after a failed header parse, so the dialog is
                    // closed and a toast shown whatever the outcome.
                    reGetCode(baseHttpBeanResponse.body());
                }
            });
        } else {
            // Without network, the dialog opened by checkIsRegister is closed here with no toast.
            UiUtils.dismissDialog(verifylDialog);
        }
    }

    /**
     * The sessid header carries a JSON object, and the token is its sessid member: a header of
     * {"sessid":"abc"} yields abc. A missing or empty header returns null, a header without that
     * member returns an empty string, and non-JSON text throws JSONException to the caller.
     */
    private String parserHeader(String session) throws JSONException {
        if (TextUtils.isEmpty(session)) {
            return null;
        }
        JSONObject jsSession = new JSONObject(session);
        return jsSession.optString("sessid");
    }

    //处理获取验证码的结果
    private void reGetCode(BaseHttpBean baseHttpBean) {
        // The dialog may never have been created, so it is cancelled only when present.
        if (verifylDialog != null)
            verifylDialog.cancel();
        int code = baseHttpBean.getStatus();
        // Only success starts the countdown, which keeps the resend row disabled until it
        // finishes. Status 204 and any unlisted status give the same failure toast, while 223 gets
        // its own message.
        if (1 == code) {//重新获取验证码成功
            mc.start();
            UiUtils.showToast(R.string.get_code_success);
        } else if (204 == code) {
            UiUtils.showToast(R.string.get_code_fail);
        } else if (223 == code) {
            UiUtils.showToast(R.string.sms_overtime_tips3);
        } else
            UiUtils.showToast(R.string.get_code_fail);
    }

    //检测手机号是否己可以找回密码
    public void checkIsCanRetrieve() {

        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("phone", phoneNum);
        if (NetworkUtils.isNetworkAvailable(UiUtils.getAppContext())) {
            verifylDialog = UiUtils.showSendingDialog(this);
            UserSession.setToken("");
            // Retrieval sends a single request that both checks the account and sends the code;
            // getCode handles every response.
            baseRequest.getPasswd(phoneNum, new FirmwareCallback<Response<BaseHttpBean>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    UiUtils.dismissDialogAndToast(verifylDialog, R.string.conn_timeout);
                }

                @Override
                public void onNext(Response<BaseHttpBean> baseHttpBeanResponse) {
                    getCode(baseHttpBeanResponse);
                }
            });
        }

    }

    //处理找回密码时获取验证码的结果
    private void getCode(Response<BaseHttpBean> response) {
        // The dialog is closed first, before the status is read, so every outcome ends with it
        // dismissed.
        UiUtils.dismissDialog(verifylDialog);
        int messageCode = response.body().getStatus();
        Logger.logError("getCode", "baseResponse:" + response.body().getStatus());
        if (1 == messageCode) {// 获取验证码成功
            //将返回头的数据取出
            try {
                // On success the session token is saved before the countdown starts; a parse
                // failure is only printed, and the timer still starts.
                String ssid = parserHeader(response.headers().get("sessid"));
                UserSession.setToken(ssid);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            mc.start();
            UiUtils.showToast(R.string.get_code_success);
        } else if (210 == messageCode) {
            UiUtils.showToast(R.string.account_unregister_tips);//账号未注册
        } else if (204 == messageCode) {// 获取验证码失败
            UiUtils.showToast(R.string.get_code_fail);
        } else if (223 == messageCode) {//获取验证码过于频繁
            UiUtils.showToast(R.string.sms_overtime_tips3);
        } else {
            UiUtils.showToast(R.string.account_unregister_tips);
        }
    }

    /**
     * Drives the resend row: while ticking, the row is disabled and shows the remaining seconds;
     * at the end it is re-enabled with the resend label.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            llIsResendRequest.setEnabled(true);
            tvTimeRemaining.setText(UiUtils.getString(R.string.resend));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (tvTimeRemaining != null) {
                llIsResendRequest.setEnabled(false);
                // Shows whole seconds by integer division, so 59400 ms remaining shows "59s".
                tvTimeRemaining.setText(millisUntilFinished / 1000 + "s");
            }
        }
    }

    /**
     * Sign-up check: validates the phone field and then the code field, and posts them as
     * "account" and "code"; matchCode handles the reply. Without network nothing is sent and no
     * message is shown.
     */
    public void verifySignUpCode() {
        try {
            NetworkUtils.requestNetworkRoute((Context) this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        phoneNum = etGetPhoneNum.getText().toString();
        if ("".equals(phoneNum)) {
            UiUtils.showToast(R.string.register_input_account_tips);
            return;
        }
        if (!PasswordUtils.isPhoneValid(phoneNum))
            return;

        String verifyCode = etInputVerifyCode.getText().toString();
        if ("".equals(verifyCode)) {
            UiUtils.showToast(R.string.retrive_input_verify_code);
            return;
        }
        if (NetworkUtils.isNetworkAvailable(UiUtils.getAppContext())) {
            verifylDialog = UiUtils.showSendingDialog(this);
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("account", phoneNum);
            hashMap.put("code", verifyCode);
            baseRequest.verifyCode(hashMap, new FirmwareCallback<BaseHttpBean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    UiUtils.dismissDialogAndToast(verifylDialog, R.string.conn_timeout);
                }

                @Override
                public void onNext(BaseHttpBean baseHttpBean) {
                    matchCode(baseHttpBean);
                }
            });
        }
    }

    /**
     * Retrieval counterpart of verifySignUpCode with the same field checks, but it skips the
     * network-route request and closes any earlier dialog before opening a new one.
     */
    public void verifyPasswordCode() {
        phoneNum = etGetPhoneNum.getText().toString();
        if ("".equals(phoneNum)) {
            UiUtils.showToast(R.string.register_input_account_tips);
            return;
        }
        if (!PasswordUtils.isPhoneValid(phoneNum))
            return;
        String verifyCode = etInputVerifyCode.getText().toString();
        if ("".equals(verifyCode)) {
            UiUtils.showToast(R.string.retrive_input_verify_code);
            return;
        }
        if (NetworkUtils.isNetworkAvailable(UiUtils.getAppContext())) {
            if (verifylDialog != null) {
                UiUtils.dismissDialog(verifylDialog);
            }
            verifylDialog = UiUtils.showSendingDialog(this);
            baseRequest.verifyPassCode(phoneNum, verifyCode, new FirmwareCallback<BaseHttpBean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    UiUtils.dismissDialogAndToast(verifylDialog, R.string.conn_timeout);
                }

                @Override
                public void onNext(BaseHttpBean baseHttpBean) {
                    matchCode(baseHttpBean);
                }
            });
        }
    }

    //判断验证码是否符合
    private void matchCode(BaseHttpBean baseResponse) {
        // Closes the dialog opened by whichever verify method sent the request.
        UiUtils.dismissDialog(verifylDialog);
        int code = baseResponse.getStatus();
        if (1 == code) {   // 验证码匹配
            Intent intent = new Intent(this, SignUpSetPwdActivity.class);
            // Passing type on lets the set-password screen tell sign-up apart from retrieval.
            intent.putExtra("type", type);
            startActivity(intent);
            AppManager.getInstance().finishAll();
        } else if (205 == code) {
            UiUtils.showToast(R.string.code_dated);
        } else {//验证码不匹配
            UiUtils.showToast(R.string.code_wrong);
        }
    }

    private void backTips() {
        // The warning text follows type, matching the screen title chosen in onCreate.
        UserSession.showAgreementDialog(mAct, UiUtils.getString(type == 1 ? R.string.back_sign_tips : R.string.back_retrieve_pwd_tips));
    }

}
