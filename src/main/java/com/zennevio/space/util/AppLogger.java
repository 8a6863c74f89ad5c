package com.zennevio.space.util;

import android.util.Log;

/**
 * The link, http and flight code's name for the log wrapper: Logger's members plus the short
 * e/i forms.
 */
public class AppLogger extends Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
