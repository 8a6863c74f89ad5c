/*
 * Opens the page named by the intent's url extra in a WebView with JavaScript on, and shows that
 * page's own title in a title bar that the caller can hide. A WebViewClient keeps link taps inside
 * the view and sets loadError when a load fails. When a page finishes, it shows either the retry
 * panel or the new title. A tap on the retry panel clears the flag and reloads, and the back
 * button finishes the activity.
 */
package com.zennevio.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.widget.ProgressWebView;

/**
 * Shows a web page or an asset page (help, membership application) with a title bar whose title
 * is the page's own. A page that fails to load shows a retry panel; a tap on it reloads.
 */
public class WebViewActivity extends BaseActivity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SHOW_TITLE = "show_title";

    @BindView(R.id.webview_back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rl_title_layout)
    View titleLayout;
    @BindView(R.id.webView)
    ProgressWebView webView;
    @BindView(R.id.network_error_retry)
    RelativeLayout networkErrorRetry;
    Unbinder unbinder;
    /**
     * Set by onReceivedError and read in onPageFinished. Only the retry tap resets it, so after
     * one failure every later page also shows the retry panel until the user retries.
     */
    private boolean loadError;

    /**
     * Opens the page at url; showTitle shows the title bar.
     */
    public static void gotoWebViewActivity(Context context, String url, boolean showTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        unbinder = ButterKnife.bind(this);
        // When the extra is absent the bar is shown (default true); gotoWebViewActivity always
        // sets the extra.
        titleLayout.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_TITLE, true) ? View.VISIBLE : View.GONE);
        // The panel starts hidden, and onPageFinished decides on each load whether it appears.
        networkErrorRetry.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in this same view and returning true keeps navigation inside
                // this activity instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can still arrive after onDestroy, when ButterKnife's unbind has
                // cleared the bound views, so this check avoids a null dereference.
                if (networkErrorRetry == null) {
                    return;
                }
                networkErrorRetry.setVisibility(loadError ? View.VISIBLE : View.GONE);
                // The title is copied only from a successful load, so an error page's title never
                // replaces the previous one.
                if (!loadError && view.getTitle() != null) {
                    title.setText(view.getTitle());
                }
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no url the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @OnClick(R.id.webview_back)
    void setBack() {
        finish();
    }

    @OnClick(R.id.network_error_retry)
    void setNetworkErrorRetry() {
        // The flag must be cleared before the reload, or the reload's onPageFinished would show
        // the panel again even when the load succeeds.
        loadError = false;
        networkErrorRetry.setVisibility(View.GONE);
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // This runs before unbind, which clears the bound webView field.
            webView.destroy();
        }
        unbinder.unbind();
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
}
