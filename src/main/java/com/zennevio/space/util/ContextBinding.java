package com.zennevio.space.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A context bound to one named preferences file.
 */
public class ContextBinding {
    private final Context context;
    private final SharedPreferences preferences;

    public ContextBinding(Context context, String prefsName) {
        this.context = context;
        this.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
