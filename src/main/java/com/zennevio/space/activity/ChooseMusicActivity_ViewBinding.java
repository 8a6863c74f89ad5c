/*
 * Assigns the four view fields that ChooseMusicActivity reads and sends taps on the iv_close view
 * to close, which finishes the activity. unbind reverses both steps, clearing the fields and
 * removing the listener, and may run only once.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;
import com.zennevio.space.widget.MaterialRefreshLayout;

public class ChooseMusicActivity_ViewBinding implements Unbinder {
  private ChooseMusicActivity target;

  /**
   * iv_close has no field on the activity, so this reference is the only way unbind can reach that
   * view to clear its listener.
   */
  private View viewClose;

  @UiThread
  public ChooseMusicActivity_ViewBinding(ChooseMusicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseMusicActivity_ViewBinding(final ChooseMusicActivity target, View source) {
    this.target = target;

    View view;
    target.rl_loading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'rl_loading'", RelativeLayout.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
    target.materialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'materialRefreshLayout'", MaterialRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    // Found without a cast, since only its click is needed; the description names the method in
    // the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseMusicActivity target = this.target;
    // Guards against a second call; the activity's onDestroy is the only caller shown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_loading = null;
    target.iv_loading = null;
    target.materialRefreshLayout = null;
    target.recyclerView = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
