/*
 * Returns Glide's request manager for an activity, cast to the app's GlideRequestManager subtype.
 */
package com.zennevio.space;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

public final class GlideApp {

    @NonNull
    public static GlideRequestManager with(@NonNull FragmentActivity activity) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(activity);
    }
}
