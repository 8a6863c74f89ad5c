/*
 * Takes a new password typed twice and submits it for sign-up (type 1) or password retrieval (any
 * other type); the type comes from the intent. gotoSignIn validates both fields with
 * isPasswwordOk, setCommit sends the request through ApiClient behind a progress dialog, and
 * setpwdStatus closes the dialog and reports the result. Both fields get a TextInputMonitor that
 * strips whitespace and CJK ideographs as the user types. Leaving by the back key or the back icon
 * goes through a confirmation dialog.
 */
package com.zennevio.space.activity;

import callback.FirmwareCallback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zennevio.space.util.NetworkUtils;
import com.zennevio.space.util.PasswordUtils;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.UserSession;

import java.util.HashMap;

/**
 * Describe：设置密码类，此类包括两个模块：注册时设置密码模块和找回密码时设置密码模块
 */

public class SignUpSetPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and passed to UserSession.showAgreementDialog by backTips.
     */
    public SignUpSetPwdActivity mAct;
    @BindView(R.id.set_pwd_back)
    ImageView setPwdBack;
    @BindView(R.id.tv_set_pwd_title)
    TextView tv_set_pwd_title;
    @BindView(R.id.et_set_pwd)
    EditText etSetPwd;
    @BindView(R.id.et_set_pwd_again)
    EditText etSetPwdAgain;
    @BindView(R.id.sign_up_complete)
    TextView signUpComplete;
    @BindView(R.id.iv_password_visibility)
    ImageView iv_password_visibility;
    /**
     * Toggled by iv_password_visibility, which switches the second field, etSetPwdAgain.
     * isVisibity1 and iv_password_visibility1 control the first field, etSetPwd.
     */
    boolean isVisibity;
    @BindView(R.id.iv_password_visibility1)
    ImageView iv_password_visibility1;
    boolean isVisibity1;
    Unbinder unbinder;

    // 1: 注册设置密码，其他: 找回密码
    int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_set_pwd);
        unbinder = ButterKnife.bind(this);
        // A missing extra counts as sign-up.
        type = getIntent().getIntExtra("type", 1);
        mAct = this;
        etSetPwd.addTextChangedListener(new TextInputMonitor(etSetPwd));
        etSetPwdAgain.addTextChangedListener(new TextInputMonitor(etSetPwdAgain));
        tv_set_pwd_title.setText(type == 1 ? R.string.fast_sign_up : R.string.retrive_pwd);
    }


    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @OnClick(R.id.sign_up_complete)
    public void gotoSignIn() {
        String etPwd = etSetPwd.getText().toString();
        String etPwdAgain = etSetPwdAgain.getText().toString();
        boolean flag = isPasswwordOk(etPwd, etPwdAgain);
        if (flag) {
            setCommit(etPwd);
        }
    }

    private MaterialDialog setPwdDialog;

    public void setCommit(String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("password", password);
        // With no network the method returns silently, before any dialog appears.
        if (!NetworkUtils.isNetworkConnected())
            return;
        // Kept in a field so that setpwdStatus and onError can close it.
        setPwdDialog = UiUtils.showSendingDialog(this);
        new ApiClient().registerOrSetPassword(type, password, new FirmwareCallback<BaseHttpBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Every error shows the same timeout message.
                UiUtils.dismissDialogAndToast(setPwdDialog, R.string.conn_timeout);
            }

            @Override
            public void onNext(BaseHttpBean baseHttpBean) {
                setpwdStatus(baseHttpBean);
            }
        });
    }

    private void setpwdStatus(BaseHttpBean baseHttpBean) {
        if (setPwdDialog != null) {
            setPwdDialog.cancel();
        }
        // Only status 1 counts as success. Sign-up shows a success toast; retrieval shows none.
        // For example, type 2 with status 0 shows modify_pwd_fail, and the screen stays open.
        int status = baseHttpBean.getStatus();
        if (type == 1) {
            if (1 != status) {
                UiUtils.showToast(R.string.sign_fail);
                return;
            }
            UiUtils.showToast(R.string.sign_success);
        } else {
            if (1 != status) {
                UiUtils.showToast(R.string.modify_pwd_fail);
                return;
            }
        }
        // On success the sign-in screen is opened (the previous one was closed by the code screen)
        // and every activity tracked by AppManager is finished, not just this one.
        readyGo(LogInActivity.class);
        AppManager.getInstance().finishAllActivities();
    }

    /**
     * 判断密码合法性
     */
    public boolean isPasswwordOk(String etPwd, String etPwdAgain) {
        int showToastText = 0;

        // Checks run in this order and stop at the first failure, so only one toast appears. With
        // both fields empty, please_input_pwd is shown.
        if (("").equals(etPwd)) {//输入密码为空
            showToastText = R.string.please_input_pwd;
        } else if (("").equals(etPwdAgain)) {//再次输入密码为空
            showToastText = R.string.please_input_pwd_again;

        } else if (!PasswordUtils.isValidPassword(etPwd)) {//要设置的密码不是6-16位
            showToastText = R.string.please_input_616_pwd;

        } else if (etPwd.equals(etPwdAgain)) {//判断两次输入的密码是否相同
            return true;
        } else {//两次密码不相同
            showToastText = R.string.password_no_comon;
        }

        //提示用户
        UiUtils.showToast(showToastText);
        return false;
    }


    class TextInputMonitor implements TextWatcher {

        private EditText mEditText;

        public TextInputMonitor(EditText et) {
            mEditText = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                return;

            }
            String tempStr = s.toString();
            // For example, "ab c" becomes "abc".
            s = s.toString().replaceAll("\\s", "").replaceAll("\\t", "");
            s = s.toString().replaceAll("\\n", "").replaceAll(" ", "");
            // setText re-enters this callback; the cleaned text then matches, so the equality
            // check ends the recursion. The cursor is placed at the end of the new text.
            if (!tempStr.equals(s.toString())) {
                mEditText.setText(s);
                mEditText.setSelection(mEditText.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 除去汉字字符
            if (s.length() > 0) {
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    // U+4E00 to U+9FFF is the CJK Unified Ideographs block. Deleting from the
                    // Editable edits the field in place.
                    if (c >= 0x4e00 && c <= 0x9fff) {
                        s.delete(i, i + 1);
                    }
                }
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key press shows the confirmation dialog and consumes the event. Held
        // repeats and all other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backTips();
            return true;
        }
        return false;
    }

    @OnClick({R.id.set_pwd_back})
    public void back() {
        backTips();
    }

    private void backTips() {
        String prompt;
        if (type == 1) {
            prompt = UiUtils.getString(R.string.back_sign_tips);
        } else {
            prompt = UiUtils.getString(R.string.back_retrieve_pwd_tips);
        }
        UserSession.showAgreementDialog(mAct, prompt);

    }


    @OnClick(R.id.iv_password_visibility)
    public void setPassWordVisibity() {
        isVisibity = !isVisibity;
        if (isVisibity) {
            etSetPwdAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv_password_visibility.setImageResource(R.mipmap.eye_open_black);
        } else {
            etSetPwdAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv_password_visibility.setImageResource(R.mipmap.eye_close_black);

        }
        // Puts the cursor back at the end after the transformation changes.
        etSetPwdAgain.setSelection(etSetPwdAgain.getText().toString().length());
    }

    @OnClick(R.id.iv_password_visibility1)
    public void setPassWordVisibity1() {
        isVisibity1 = !isVisibity1;
        if (isVisibity1) {
            etSetPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv_password_visibility1.setImageResource(R.mipmap.eye_open_black);
        } else {
            etSetPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv_password_visibility1.setImageResource(R.mipmap.eye_close_black);
        }
        etSetPwd.setSelection(etSetPwd.getText().toString().length());
    }
}
