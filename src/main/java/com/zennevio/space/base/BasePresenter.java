/*
 * Presenter with empty lifecycle hooks that BaseActivity calls. onDestroy drops the model and view
 * references so neither is held afterwards.
 */
package com.zennevio.space.base;

import com.zennevio.space.marker.Marker;
import com.zennevio.space.marker.Tag;

public class BasePresenter<M extends Tag, V extends Marker> {

    protected M model;
    protected V view;

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (model != null) {
            model = null;
        }
        view = null;
    }
}
