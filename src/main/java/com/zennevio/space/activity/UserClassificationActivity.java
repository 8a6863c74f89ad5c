/*
 * Shows a screen with a back icon that finishes the activity and an online-apply button that opens
 * a language-specific page in WebViewActivity. It uses no presenter and does not join the event
 * bus.
 */
package com.zennevio.space.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.config.ApiUrls;
import com.zennevio.space.util.LocaleManager;

public class UserClassificationActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_classification);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_online_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String language = LocaleManager.getInstance().getLanguageCode();
                // The page follows the current language code: with "en" the URL is
                // ApiUrls.apiBaseUrl followed directly by "app/bookdance_en.html". No separator is
                // inserted, so any slash must already end the base URL.
                String url = ApiUrls.apiBaseUrl +"app/bookdance_" + language+".html";
                WebViewActivity.gotoWebViewActivity(UserClassificationActivity.this, url, true);
            }
        });
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
