/*
 * Connects AboutActivity to its layout. The constructor looks up the two text fields and the three
 * clickable views in the given root. It routes each click to the matching activity method through
 * a debouncing listener. unbind reverses this by nulling the fields, clearing the listeners and
 * dropping the target, and it may be called only once.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View viewIvBack;

  private View viewTvTextUpdate;

  private View viewIbtAppIcon;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // With no root given, the lookup runs against the window's decor view, so setContentView must
    // have been called first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_version_name = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tv_version_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'exit'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_update, "method 'appUpdate'");
    viewTvTextUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibt_app_icon, "method 'onClickIcon'");
    viewIbtAppIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIcon();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A null target marks a finished unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_version_name = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvTextUpdate.setOnClickListener(null);
    viewTvTextUpdate = null;
    viewIbtAppIcon.setOnClickListener(null);
    viewIbtAppIcon = null;
  }
}
