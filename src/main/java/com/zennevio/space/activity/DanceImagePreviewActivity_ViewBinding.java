/*
 * Looks up the PhotoView and the max-height label of DanceImagePreviewActivity by id and assigns
 * them, then clears both on unbind, which may be called only once.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevio.space.R;

import uk.co.senab.photoview.PhotoView;

public class DanceImagePreviewActivity_ViewBinding implements Unbinder {
  private DanceImagePreviewActivity target;

  @UiThread
  public DanceImagePreviewActivity_ViewBinding(DanceImagePreviewActivity target) {
    // Searches from the window's decor view, so setContentView must be called first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DanceImagePreviewActivity_ViewBinding(DanceImagePreviewActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'imageView'", PhotoView.class);
    target.tv_max_height = Utils.findRequiredViewAsType(source, R.id.tv_max_height, "field 'tv_max_height'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DanceImagePreviewActivity target = this.target;
    // Throws on a second call, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tv_max_height = null;
  }
}
