/*
 * Global app flags and sync counters, plus file locations built once at class load under the app's
 * external files directory, or under the internal files directory when that is unavailable.
 */
package com.zennevio.space.config;

import android.os.Environment;

import com.zennevio.space.application.MyApplication;

import java.io.File;

public class AppPaths {
    public static boolean debugEnabled = false;
    public static boolean cacheEnabled = true;

    /**
     * Math.random is always below 1, so the result falls in 0 to 999.
     */
    public static int randomInt() {
        return (int) (Math.random() * 1000);
    }

    public static boolean autoConnect = true;

    public static int currentSequence = 0;
    public static boolean uploadPending = false;
    public static boolean syncRunning = false;
    public static boolean networkReady = false;
    public static long lastSyncTime = 0;

    public static final File externalRootDir = Environment.getExternalStorageDirectory();
    private static final File externalPictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    private static final File externalDcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    /**
     * These initializers run on first use of AppPaths, so the application instance and its context
     * must be ready by then.
     */
    private static final File externalFilesDir = MyApplication.getInstance().getContext().getExternalFilesDir(null);
    public static final File internalFilesDir = MyApplication.getInstance().getContext().getFilesDir();

    // App-specific external files dir, falling back to internal storage when unavailable
    public static final String rootPath = (externalFilesDir != null ? externalFilesDir : internalFilesDir).getAbsolutePath() + "/";
    /**
     * Each path ends in a slash so a file name can be appended directly; with rootPath /r/,
     * firmwarePathB02 is /r/firmware/b02/.
     */
    public static final String firmwarePathB02 = rootPath + "firmware/b02/";
    public static final String firmwarePathBall = rootPath + "firmware/ball/";
    public static final String firmwarePathEdu = rootPath + "firmware/edu/";
    public static final String dancePath = rootPath + "dance/";
    public static final String danceTempPath = rootPath + "dance_temp/";
    public static final String wifiPath = rootPath + "wifi/";
    public static final String uwbPath = rootPath + "uwb/";
    public static final String musicPath = rootPath + "/music/";
    public static final String logPath = rootPath + "/log/";
}
