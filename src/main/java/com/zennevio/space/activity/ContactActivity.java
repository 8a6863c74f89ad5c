/*
 * Collects a name, a contact address and a message from three text fields, checks them, and sends
 * them with ApiClient.postComment. The screen closes only when the server reports status 1. Views
 * are bound in onCreate and released in onDestroy through the stored Unbinder. Taps on back, send
 * and the other-contact link reach the activity through the OnClick handlers.
 */
package com.zennevio.space.activity;

import callback.FirmwareCallback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.BaseHttpBean;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.http.ApiClient;
import com.zennevio.space.util.PasswordUtils;
import com.zennevio.space.util.UiUtils;

public class ContactActivity extends BaseActivity {
    @BindView(R.id.et_contact_content)
    EditText et_contact_content;
    @BindView(R.id.et_contact_way)
    EditText et_contact_way;
    @BindView(R.id.et_contact_name)
    EditText et_contact_name;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Holds the result of ButterKnife.bind from onCreate. onDestroy calls unbind on it, so it has
     * to be set before the activity is destroyed.
     */
    Unbinder unbinder;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // Binding must come after setContentView because the views are looked up in the layout
        // that was just inflated. tv_title can be used only after this line.
        unbinder = ButterKnife.bind(this);
        tv_title.setText(R.string.contact);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }


    @OnClick(R.id.iv_back)
    public void exit() {
        finish();
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @OnClick(R.id.tv_send)
    public void send() {
        // The checks run in a fixed order and stop at the first one that fails, each with its own
        // toast: name, then contact, then the contact's format, then the message. Only the first
        // rule that fails is reported.
        String name = et_contact_name.getText().toString();
        String content = et_contact_content.getText().toString();
        String contact = et_contact_way.getText().toString();
        if (TextUtils.isEmpty(name)) {
            UiUtils.showToast(R.string.input_contact_tip1);
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            UiUtils.showToast(R.string.input_contact_tip3);
            return;
        }
        // The contact is accepted if either PasswordUtils check passes, so a valid email and a
        // valid phone number are both accepted.
        if (!PasswordUtils.isEmail(contact) && !PasswordUtils.isPhone(contact)) {
            UiUtils.showToast(R.string.input_contact_tip4);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            UiUtils.showToast(R.string.input_contact_tip2);
            return;
        }
        // The callback decides the outcome. A thrown error and any status other than 1 show the
        // same failure toast and keep the screen open with the text still entered.
        new ApiClient().postComment(name, content, contact, new FirmwareCallback<BaseHttpBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                UiUtils.showToast(R.string.commit_fail);
            }

            @Override
            public void onNext(BaseHttpBean bean) {
                // Status 1 is the only success value. For example, a status of 0 shows commit_fail
                // and the activity stays open.
                if (bean.getStatus() == 1) {
                    UiUtils.showToast(R.string.commit_succeess);
                    finish();
                } else {
                    UiUtils.showToast(R.string.commit_fail);
                }
            }
        });
    }

    @OnClick(R.id.other_contact)
    public void gotoOtherContact() {
        readyGo(OursContactActivity.class);
    }
}
