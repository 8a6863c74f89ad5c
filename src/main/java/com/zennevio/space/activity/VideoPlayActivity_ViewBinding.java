/*
 * Wires an activity's layout views into its fields and hooks the back button's click to the
 * activity, then undoes that wiring. The two-argument constructor finds each view by id under a
 * source view, casts it to the field's type and stores it on the target. The one-argument form
 * uses the window's decor view as that source. unbind may run only once after binding: it clears
 * every bound field and detaches the back button's listener.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;
import com.zennevio.space.videocontrollerview.ResizeSurfaceView;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  /**
   * Keeps the back button view so unbind can still remove its listener after the target's field is
   * nulled.
   */
  private View actTopBackView;

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // Required lookups throw if an id is not in the decor view's tree, so the activity's layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    View view;
    target.mVideoSurface = Utils.findRequiredViewAsType(source, R.id.videoSurface, "field 'mVideoSurface'", ResizeSurfaceView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", ProgressBar.class);
    // The back button is looked up untyped so the same View can be cast into the field and also
    // receive the click listener.
    view = Utils.findRequiredView(source, R.id.act_top_back, "field 'actTopBack' and method 'setActTopBack'");
    target.actTopBack = Utils.castView(view, R.id.act_top_back, "field 'actTopBack'", ImageButton.class);
    actTopBackView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps calls setActTopBack
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setActTopBack();
      }
    });
    target.backLayoutTop = Utils.findRequiredViewAsType(source, R.id.back_layout_top, "field 'backLayoutTop'", RelativeLayout.class);
    target.videoSurfaceContainer = Utils.findRequiredViewAsType(source, R.id.videoSurfaceContainer, "field 'videoSurfaceContainer'", FrameLayout.class);
    target.imageLook = Utils.findRequiredViewAsType(source, R.id.iv_image_look, "field 'imageLook'", ImageView.class);
    target.mImgeLoading = Utils.findRequiredViewAsType(source, R.id.loading_image, "field 'mImgeLoading'", ImageView.class);
    target.loadingPercent = Utils.findRequiredViewAsType(source, R.id.loading_percent, "field 'loadingPercent'", TextView.class);
    target.mLoadingViewPercent = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingViewPercent'", RelativeLayout.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'mContentView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayActivity target = this.target;
    // Clearing target first marks the binding as spent, so a second unbind fails here instead of
    // touching fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoSurface = null;
    target.mLoadingView = null;
    target.actTopBack = null;
    target.backLayoutTop = null;
    target.videoSurfaceContainer = null;
    target.imageLook = null;
    target.mImgeLoading = null;
    target.loadingPercent = null;
    target.mLoadingViewPercent = null;
    target.mContentView = null;

    // Removing the listener drops the anonymous class's hold on the activity, so the view no
    // longer keeps it alive.
    actTopBackView.setOnClickListener(null);
    actTopBackView = null;
  }
}
