/*
 * Connects DanceLibarayActivity to its layout: the constructor looks up each required view, casts
 * it into the activity's field and attaches a debounced click listener that calls the matching
 * handler, and unbind reverses all of it. It keeps its own references to the clicked views, so
 * their listeners can still be removed after the activity's fields are nulled.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class DanceLibarayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses this to detect a second call.
   */
  private DanceLibarayActivity target;

  private View baseView;
  private View authorizationView;
  private View moreView;
  private View updateView;
  private View backView;

  @UiThread
  public DanceLibarayActivity_ViewBinding(DanceLibarayActivity target) {
    // Searches the whole window from its decor view, so setContentView must already have run, as
    // it does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DanceLibarayActivity_ViewBinding(final DanceLibarayActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, the findRequired lookup throws an exception that names
    // the field, rather than leaving the field null.
    target.fl_dance_content = Utils.findRequiredViewAsType(source, R.id.fl_dance_content, "field 'fl_dance_content'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_base_dance, "field 'll_base_dance' and method 'clickDanceLibaray'");
    target.ll_base_dance = Utils.castView(view, R.id.ll_base_dance, "field 'll_base_dance'", LinearLayout.class);
    baseView = view;
    // The debouncing listener ignores a rapid repeat click, so a double tap switches tabs only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passes the clicked view so that the activity's switch can tell the three rows apart by
        // id.
        target.clickDanceLibaray(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_authorization_dance, "field 'll_authorization_dance' and method 'clickDanceLibaray'");
    target.ll_authorization_dance = Utils.castView(view, R.id.ll_authorization_dance, "field 'll_authorization_dance'", LinearLayout.class);
    authorizationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickDanceLibaray(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more_dance, "field 'll_more_dance' and method 'clickDanceLibaray'");
    target.ll_more_dance = Utils.castView(view, R.id.ll_more_dance, "field 'll_more_dance'", LinearLayout.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickDanceLibaray(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dance_update, "field 'tv_dance_update' and method 'updateApp'");
    target.tv_dance_update = Utils.castView(view, R.id.tv_dance_update, "field 'tv_dance_update'", TextView.class);
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.updateApp();
      }
    });
    // The back icon has no field, only a listener, so it is tracked only in backView.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'exit'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.exit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DanceLibarayActivity target = this.target;
    // Guards against unbinding twice; the activity calls unbind once, from onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets setDanceAllUi detect that the views are gone and return early.
    target.fl_dance_content = null;
    target.ll_base_dance = null;
    target.ll_authorization_dance = null;
    target.ll_more_dance = null;
    target.tv_dance_update = null;

    // Each listener reaches the activity through target, so removing the listeners lets the views
    // let go of the activity.
    baseView.setOnClickListener(null);
    baseView = null;
    authorizationView.setOnClickListener(null);
    authorizationView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
