/*
 * Opens the app-private SharedPreferences file "din_base_spf" and keeps it in a static field.
 */
package me.lxw.dtl.scale;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("din_base_spf", Context.MODE_PRIVATE);
    }
}
