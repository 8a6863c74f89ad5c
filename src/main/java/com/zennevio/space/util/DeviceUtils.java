/*
 * Reads the phone's Android ID from secure settings for use as its identifier, returning an empty
 * string when the system returns none.
 */
package com.zennevio.space.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifies this phone to the server.
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
