/*
 * Shows a contact layout whose only behavior is a back view that finishes the activity; view
 * binding is created in onCreate and released in onDestroy.
 */
package com.zennevio.space.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;

public class OursContactActivity extends BaseActivity {
    Unbinder unbinder;
    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ours_contact);
        // Must follow setContentView, because binding searches the inflated layout for the back
        // view and fails if it is absent.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @OnClick(R.id.iv_back)
    public void back(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the back view's click listener; calling unbind a second time on the same
        // Unbinder would throw.
        unbinder.unbind();
    }
}
