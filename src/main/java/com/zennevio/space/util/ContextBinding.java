package com.zennevio.space.util;

import android.content.Context;

/**
 * A context bound to one named preferences file. LogInActivity creates one and reads nothing
 * from it, so it holds nothing.
 */
public class ContextBinding {

    public ContextBinding(Context context, String prefsName) {
    }
}
