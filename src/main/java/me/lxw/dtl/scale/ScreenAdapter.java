/*
 * Static entry point for proportional sizing. init reads the optional ui_target and ui_mode
 * manifest metadata into static fields. adapt walks a view tree through the shared ViewScaler,
 * which reads those fields and the stored context on every scale call. adapt runs init itself when
 * no context is stored yet. Before any init, non-special sizes scale to 0 because the scaler then
 * sees a screen size of 0.
 */
package me.lxw.dtl.scale;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

public class ScreenAdapter {
    private static boolean initialized;
    private static final ViewScaler scaler = ViewScaler.getInstance();
    static Context context;

    /**
     * This is the design width the layouts were written for; sizes are multiplied by
     * screenSize/targetWidth.
     */
    static int targetWidth = 1080;
    /**
     * "width" compares against the shorter screen side, and any other value, including null, uses
     * the longer side.
     */
    static String uiMode = "width";

    public static float scale(float size) {
        return scaler.scale(size);
    }

    public static int scale(int size) {
        // This skips ViewScaler's int MAX/MIN guard, and the cast truncates, e.g. 100 at 720/1080
        // gives 66.
        return (int) scale((float) size);
    }

    public static void init(Context context) {
        if (null == context) {
            throw new RuntimeException("Context is null");
        }
        // The context is replaced on every call, but the metadata below is read only on the first
        // call.
        ScreenAdapter.context = context.getApplicationContext();
        if (initialized) {
            return;
        }
        initialized = true;
        PreferenceStore.init(ScreenAdapter.context);

        try {
            ApplicationInfo appInfo = ScreenAdapter.context.getPackageManager().getApplicationInfo(ScreenAdapter.context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (appInfo == null) return;
            if (appInfo.metaData == null) return;
            if (appInfo.metaData.containsKey("ui_target")) {
                targetWidth = appInfo.metaData.getInt("ui_target", 1080);
                // A non-positive target falls back to 1080, which keeps the division in
                // ViewScaler.scale nonzero.
                if(targetWidth<=0){
                    targetWidth = 1080;
                }
            }
            if (appInfo.metaData.containsKey("ui_mode")) {
                uiMode = appInfo.metaData.getString("ui_mode");
            }
        } catch (Exception e) {
            // Lookup failures are only logged, so the defaults stay in force.
            e.printStackTrace();
        }
    }

    public static void adapt(View view) {
        if (null == view) {
            return;
        }
        if(context==null){
            init(view.getContext());
        }
        scaler.adaptTree(view);
    }
}
