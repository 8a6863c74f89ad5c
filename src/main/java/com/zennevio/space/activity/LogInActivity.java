/*
 * Login screen: checks the typed phone number and password, sends them to the server, and on
 * success fetches the user's info and details before opening SpaceMainActivity. The calls run as a
 * chain, login then getUserInfo then loadPersonData, each started from the previous callback. One
 * progress dialog is shown at the start and dismissed by whichever step ends the chain. A
 * successful login takes the session token from a JSON header and stores it in UserSession, which
 * was cleared on entry. mAct is nulled in onDestroy so late login and user-info callbacks do
 * nothing.
 */
package com.zennevio.space.activity;

import callback.FirmwareCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennevio.space.R;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.BaseHttpBean;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.UserDetailInfo;
import com.zennevio.space.bean.UserInfoBean;
import com.zennevio.space.config.MotionConfig;
import com.zennevio.space.config.UserHolder;
import com.zennevio.space.http.ApiClient;
import com.zennevio.space.http.UserApi;
import com.zennevio.space.util.ContextBinding;
import com.zennevio.space.util.NetworkUtils;
import com.zennevio.space.util.PasswordUtils;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 类描述：登录
 */

public class LogInActivity extends BaseActivity {
    @BindView(R.id.et_get_phone_number)
    EditText etGetPhoneNumber;
    @BindView(R.id.et_getpwd)
    EditText etGetpwd;
    @BindView(R.id.tv_sign_in)
    TextView tvSignIn;
    @BindView(R.id.tv_sign_up)
    TextView tvSignUp;
    @BindView(R.id.tv_retrieve_pwd)
    TextView tvRetrievePwd;
    @BindView(R.id.iv_password_visibility)
    ImageView iv_password_visibility;

    private MaterialDialog loginlDialog;
    // 标识Activity是否销毁
    public static boolean isFished;
    private String phone;
    private String pwd;
    private boolean isConnected = true;
    private boolean isUnConnected = true;
    Unbinder unbinder;
    private ContextBinding objectSPUtils;
    /**
     * Created on the first login tap and reused by getUserInfo and loadPersonData, which each
     * create one only if it is still null.
     */
    UserApi baseRequest;

    /**
     * Set in onCreate and nulled in onDestroy. The login and user-info callbacks check it before
     * touching the screen.
     */
    LogInActivity mAct;

    boolean isVisibity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // 登录前清除上次的登录状态
        UserSession.setToken("");
        unbinder = ButterKnife.bind(this);
        mAct = this;

        // 尝试获取手机号码
        String phone =
                (String) PreferenceUtils.getValue(this, "user_id", "");
        etGetPhoneNumber.setText(phone);
        // Puts the cursor after the prefilled number, which was saved under user_id by the last
        // successful login.
        etGetPhoneNumber.setSelection(phone.length());
        objectSPUtils = new ContextBinding(MyApplication.getAppContext(), "share_data");

    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reacts only to the first down event of the back key, so holding it shows the exit dialog
        // once. The event still goes on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            UiUtils.showExitDialog(this);
        }

        return super.dispatchKeyEvent(event);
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
        // Nulling mAct makes pending login and user-info callbacks skip their work. isFished,
        // being static, stays true for other code until some instance resumes.
        mAct =null;
        // 标识Activity销毁
        isFished = true;
        UiUtils.dismissDialogAndToast(loginlDialog, 0);
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFished = false;
    }

    @OnClick(R.id.tv_retrieve_pwd)
    public void gotoRetrievePwd() {
        Intent intent = new Intent(this, SignUpVerificationCodeActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @OnClick(R.id.tv_sign_in)
    public void gotoSignIn() {
        // Returns at once when UiUtils.isDoubleClick reports a repeat tap, so one tap sends one
        // login.
        if(UiUtils.isDoubleClick()){
            return;
        }
        phone = etGetPhoneNumber.getText().toString();
        pwd = etGetpwd.getText().toString();
        // Checks run in order and stop at the first failure: empty phone, invalid phone (no toast
        // from this method), empty password, invalid password. Without a network connection
        // nothing further happens.
        if ("".equals(phone)) {
            UiUtils.showToast(R.string.register_input_account_tips);
        } else if (!PasswordUtils.isPhoneValid(phone)) {
            return;
        } else if ("".equals(pwd)) {
            UiUtils.showToast(R.string.please_input_login_pwd);
        } else if (!PasswordUtils.isPasswordValid(pwd)) {
            UiUtils.showToast(R.string.please_input_right_pwd);
        } else {
            UserSession.setToken("");
            if (NetworkUtils.isNetworkAvailable(UiUtils.getAppContext())) {
                loginlDialog = UiUtils.showProgressDialog(this, UiUtils.getString(R.string.logining));
                baseRequest = new ApiClient();
                Map<String, String> map = new HashMap<>();
                map.put("phone", UiUtils.urlEncode(phone));
                map.put("password", UiUtils.urlEncode(pwd));
                baseRequest.login(map,
                        new FirmwareCallback<Response<BaseHttpBean>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                UiUtils.dismissDialogAndToast(loginlDialog,R.string.conn_timeout);
                            }

                            @Override
                            public void onNext(Response<BaseHttpBean> login) {
                                BaseHttpBean loginService =login.body();
                                if(mAct != null){

                                    // A null body is handled like a timeout. With a body, status 1
                                    // first stores the token from the sessid header, then every
                                    // status goes to handleCallback. If the header cannot be
                                    // parsed, the token stays empty and login still proceeds.
                                    if (loginService != null ) {
                                        if(loginService.getStatus() == 1){
                                            /* 获取包头里面的 sessid*/

                                            try {
                                                String sessStr = parserHeader(login.headers().get("sessid"));
                                                UserSession.setToken(sessStr);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        handleCallback(loginService.getStatus());
                                    }else {
                                        UiUtils.dismissDialogAndToast(loginlDialog, R.string.conn_timeout);
                                    }
                                 }

                            }
                        });
            }
        }
    }
    /**
     * The sessid header holds JSON text whose sessid key is the token; for example, a header of
     * {"sessid":"abc"} gives abc. An empty or absent header gives null, and an object without the
     * key gives an empty string. Text that is not a JSON object throws JSONException.
     */
    private String parserHeader(String heads) throws JSONException {
        if(TextUtils.isEmpty(heads)){
            return null;
        }
            JSONObject jsonObject = new JSONObject(heads);
            String sessid =jsonObject.optString("sessid");
            return sessid;

    }

    @OnClick(R.id.tv_sign_up)
    public void gotoSignUp() {
        Intent intent = new Intent(this, SignUpVerificationCodeActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * Status 1 keeps the progress dialog open and continues the chain; 210 reports an unregistered
     * account; any other value is shown as a wrong account or password. Each failure dismisses the
     * dialog with its message.
     */
    private void handleCallback(int status) {
        if (1 ==status) {
            // 再次保存用户手机号
            UserSession.setUStatus(1);
            // The phone is saved under user_id so the next visit can prefill it.
            UserHolder.userId = phone;
            PreferenceUtils.saveValue(this, "user_id", phone);
            getUserInfo();
        } else if(210 == status){
                    // 账号未注册
                    UiUtils.dismissDialogAndToast(loginlDialog,R.string.account_unregister_tips);
        } else {
            UiUtils.dismissDialogAndToast(loginlDialog,R.string.account_or_pwd_wrong);
            }
    }

    private void getUserInfo() {
        if (baseRequest == null) {
            baseRequest = new ApiClient();
        }
        baseRequest.getUserInfo(new FirmwareCallback<UserInfoBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                UiUtils.dismissDialogAndToast(loginlDialog,R.string.conn_timeout);
            }

            @Override
            public void onNext(UserInfoBean userInfo) {
                if (mAct != null) {
                    if (userInfo != null && userInfo.getData() != null) {
                        // Returns early, without calling loadPersonData, when the status is one
                        // UserSession treats as a login error.
                        if (UserSession.isLoginErrorCode(userInfo.getStatus())) {
                            UiUtils.dismissDialogAndToast(loginlDialog, R.string.str_login_out);
                            return;
                        }
                        UserInfoBean.DataBean dataBean = userInfo.getData();

                        // The user id is stored and the EventBus event posted only when a uid is
                        // present. A missing data block still falls through to loadPersonData.
                        if (!android.text.TextUtils.isEmpty(dataBean.getUid())) {

                            UserSession.setUserId(dataBean.getUid());
                            EventBus.getDefault().post(new EventCenter<>(MotionConfig.frameRate));
                        }
                    }

                    LogInActivity.this.loadPersonData();
                }

            }
        });
    }
    private void loadPersonData() {
        if (baseRequest == null) {
            baseRequest = new ApiClient();
        }
        baseRequest.getUserDetail(new FirmwareCallback<UserDetailInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                UiUtils.dismissDialogAndToast(loginlDialog,R.string.conn_timeout);
            }

            @Override
            public void onNext(UserDetailInfo userDetailInfo) {
                // This is the last step of the chain, so the progress dialog is dismissed before
                // anything else.
                UiUtils.dismissDialogAndToast(loginlDialog, 0);

                if (userDetailInfo != null && userDetailInfo.getData()!=null) {
                    UserDetailInfo.DataBean dataBean = userDetailInfo.getData();
                    UserSession.saveUserDetail(LogInActivity.this, dataBean);

                }
                // Opens the main screen and closes this one whether or not detail data arrived.
                // Unlike the earlier callbacks, this one does not check mAct.
                readyGo(SpaceMainActivity.class);
                finish();


            }
        });
    }

    @OnClick(R.id.iv_password_visibility)
    public void setPassWordVisibity(){

        // Each tap flips between plain text and masked input and swaps the eye icon to match. The
        // cursor is then moved back to the end of the password.
        isVisibity = !(isVisibity);
        etGetpwd.setTransformationMethod(isVisibity? HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance());
        iv_password_visibility.setImageResource(isVisibity? R.mipmap.eye_open_white:R.mipmap.eye_close_white);
        etGetpwd.setSelection(etGetpwd.getText().toString().length());


    }
    @OnClick(R.id.tv_contact)
    public void gotoContact(){
            readyGo(OursContactActivity.class);

    }
}
