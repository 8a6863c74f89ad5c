/*
 * Connects WebViewActivity's fields to views found in a root view and sends debounced clicks on
 * two of them to the activity's setBack and setNetworkErrorRetry methods. The constructor finds
 * and assigns every view before it returns. unbind later nulls those fields and removes both click
 * listeners. It can run only once per binding.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;
import com.zennevio.space.widget.ProgressWebView;

public class WebViewActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings have already been released.
   */
  private WebViewActivity target;

  /**
   * Kept so unbind can still remove the back view's listener after the activity's field has been
   * nulled.
   */
  private View viewBack;

  private View viewNetworkErrorRetry;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Searches from the window's decor view, so any view in the activity's window can match.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent, so the layout and the
    // activity must agree.
    view = Utils.findRequiredView(source, R.id.webview_back, "field 'back' and method 'setBack'");
    target.back = Utils.castView(view, R.id.webview_back, "field 'back'", ImageView.class);
    viewBack = view;
    // The debouncing listener ignores further clicks until the main thread has moved on, so a
    // quick double tap calls setBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBack();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.titleLayout = Utils.findRequiredView(source, R.id.rl_title_layout, "field 'titleLayout'");
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
    view = Utils.findRequiredView(source, R.id.network_error_retry, "field 'networkErrorRetry' and method 'setNetworkErrorRetry'");
    target.networkErrorRetry = Utils.castView(view, R.id.network_error_retry, "field 'networkErrorRetry'", RelativeLayout.class);
    viewNetworkErrorRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNetworkErrorRetry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.titleLayout = null;
    target.webView = null;
    target.networkErrorRetry = null;

    // Listeners are removed through the saved views, because the activity's fields were already
    // nulled above.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewNetworkErrorRetry.setOnClickListener(null);
    viewNetworkErrorRetry = null;
  }
}
