/*
 * Holds the context passed to its constructor and has no other state or behavior.
 */
package com.zennevio.space.dialog;

import android.content.Context;

public class MusicListPopWindow {
    Context context;

    public MusicListPopWindow(Context context) {
        this.context = context;
    }
}
