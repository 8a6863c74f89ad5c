/*
 * Binds the views of SendHeadingAngelActivity and clears them again. The one-argument constructor
 * searches the activity's window decor view. The two-argument constructor looks up each id under
 * the given root and assigns the matching field. unbind nulls those fields and works only once per
 * binding.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class SendHeadingAngelActivity_ViewBinding implements Unbinder {
  private SendHeadingAngelActivity target;

  @UiThread
  public SendHeadingAngelActivity_ViewBinding(SendHeadingAngelActivity target) {
    // The decor view is the root of the whole window, so every id in the content layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendHeadingAngelActivity_ViewBinding(SendHeadingAngelActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type, and the error message
    // names the field.
    target.tv_angel = Utils.findRequiredViewAsType(source, R.id.tv_angel, "field 'tv_angel'", TextView.class);
    target.img_back = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'img_back'", ImageView.class);
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
    target.tv_compass = Utils.findRequiredViewAsType(source, R.id.tv_compass, "field 'tv_compass'", TextView.class);
    target.img_sample = Utils.findRequiredViewAsType(source, R.id.img_sample, "field 'img_sample'", ImageView.class);
    target.img_full = Utils.findRequiredViewAsType(source, R.id.img_full, "field 'img_full'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendHeadingAngelActivity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later call fails at the check above.
    this.target = null;

    target.tv_angel = null;
    target.img_back = null;
    target.img_close = null;
    target.tv_send = null;
    target.tv_compass = null;
    target.img_sample = null;
    target.img_full = null;
  }
}
