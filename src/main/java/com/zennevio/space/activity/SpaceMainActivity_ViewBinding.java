/*
 * Connects SpaceMainActivity to its layout. The constructor looks up each required view by id
 * under the given root, casts it into the activity's fields, and installs click listeners that
 * call the activity's handler methods. The one-argument form uses the window's decor view as the
 * root. unbind reverses all of this, and the activity calls it from onDestroy.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;
import com.zennevio.space.widget.FrameAnimation;

public class SpaceMainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null target means the bindings are already released, so a second
   * unbind throws IllegalStateException.
   */
  private SpaceMainActivity target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View viewHowToConnect;

  private View viewTvShow;

  private View viewIvPersion;

  private View viewLlSelectDrone;

  @UiThread
  public SpaceMainActivity_ViewBinding(SpaceMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpaceMainActivity_ViewBinding(final SpaceMainActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws if a required id is missing. The message string names the field and
    // handler involved.
    target.iv_donghua = Utils.findRequiredViewAsType(source, R.id.iv_donghua, "field 'iv_donghua'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.how_to_connect, "field 'how_to_connect' and method 'gotoHowConnect'");
    target.how_to_connect = Utils.castView(view, R.id.how_to_connect, "field 'how_to_connect'", TextView.class);
    viewHowToConnect = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not call the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoHowConnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show, "field 'tv_show' and method 'start'");
    target.tv_show = Utils.castView(view, R.id.tv_show, "field 'tv_show'", TextView.class);
    viewTvShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.start();
      }
    });
    target.surface_view = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surface_view'", FrameAnimation.class);
    target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    target.tv_drone_type = Utils.findRequiredViewAsType(source, R.id.tv_drone_type, "field 'tv_drone_type'", TextView.class);
    // This view and ll_select_drone are click targets only; no activity field is assigned for
    // them.
    view = Utils.findRequiredView(source, R.id.iv_persion, "method 'showMenu'");
    viewIvPersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_drone, "method 'selectDrone'");
    viewLlSelectDrone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectDrone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpaceMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_donghua = null;
    target.how_to_connect = null;
    target.tv_show = null;
    target.surface_view = null;
    target.drawer_layout = null;
    target.tv_drone_type = null;

    // Detaches the listeners so the views no longer hold references back to the activity.
    viewHowToConnect.setOnClickListener(null);
    viewHowToConnect = null;
    viewTvShow.setOnClickListener(null);
    viewTvShow = null;
    viewIvPersion.setOnClickListener(null);
    viewIvPersion = null;
    viewLlSelectDrone.setOnClickListener(null);
    viewLlSelectDrone = null;
  }
}
