/*
 * Static UI helpers built on the application context from MyApplication: dp to pixel conversion,
 * screen size queries, toasts, MaterialDialog builders, URL encoding, an exit confirmation and a
 * two-second double-click guard. Methods without a Context parameter rely on
 * MyApplication.getStaticContext, so they work only once it returns a context. The dialog helpers
 * return the shown dialog, so callers can pass it to dismissDialog or dismissDialogAndToast later.
 */
package com.zennevio.space.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennevio.space.R;
import com.zennevio.space.application.AppManager;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.dialog.MaterialDialogBuilderL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UiUtils {
    /**
     * Time of the last click that isDoubleClick let through; starts at 0.
     */
    public static long lastClickTime;
    private static Toast toast;

    public static final String logTag = "com.zennevio.space.g.ai";

    /**
     * 将0限制在两个边界之间
     *
     * @param duan  一段
     * @param bian  边
     */
    public static float clamp(float duan, float bian) {
        // Clamps 0, not an input, into the range between the two arguments, given in either order:
        // clamp(3, 8) gives 3, clamp(-5, 4) gives 0, clamp(-8, -2) gives -2.
        float min = Math.min(duan, bian);
        float max = Math.max(duan, bian);
        float value = 0.0f;
        value = value > min ? value : min;
        value = value < max ? value : max;
        return value;
    }

    // dp转 px
    public static int dpToPx(float dp) {
        // Logs the density through Logger.logError on every call.
        Logger.logError(logTag, ("" + (getResources2().getDisplayMetrics().density)));
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5, so
        // 28 px.
        return (int) (dp * getResources2().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * true returns the width in the current orientation; false returns the shorter side, e.g. 1080
     * for a 1080 x 1920 display in either orientation.
     */
    public static int getScreenSize(boolean width) {
        WindowManager windowManager = (WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        if (!width) {
            return Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels);
        } else {
            return displaymetrics.widthPixels;
        }

    }

    public static Context getAppContext() {
        return MyApplication.getStaticContext();
    }

    /**
     * Indeterminate spinner that cannot be cancelled, showing the sending text from resources.
     */
    public static MaterialDialog showSendingDialog(Activity activity) {
        return new MaterialDialogBuilderL(activity).cancelable(false).progress(true, 0).content(getString(R.string.sending)).itemsGravity(GravityEnum.CENTER).progressIndeterminateStyle(false).show();
    }

    public static MaterialDialog showProgressDialog(Activity context, String message) {
        return showProgressDialog(context, message, false);
    }

    public static MaterialDialog showProgressDialog(Activity context, String message, boolean cancelable) {
        return new MaterialDialogBuilderL(context).cancelable(cancelable).progress(true, 0).content(message).itemsGravity(GravityEnum.CENTER).progressIndeterminateStyle(false).show();

    }


    public static MaterialDialog showPositiveDialog(Context context, String message, String OkString) {
        return showPositiveDialog(context, message, OkString, null);
    }

    public static MaterialDialog showPositiveDialog(Context context, String message, String OkString, final View.OnClickListener listener) {
        return new MaterialDialogBuilderL(context)
                .content(message)
                .positiveText(OkString)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (listener != null) {
                            // The listener receives a null View, so it cannot rely on its
                            // argument.
                            listener.onClick(null);
                        }
                    }
                })
                .show();
    }

    public static MaterialDialog showProgressDialog(Context context, String message, boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
        return new MaterialDialogBuilderL(context).cancelable(cancelable).canceledOnTouchOutside(false).dismissListener(dismissListener).progress(true, 0).content(message).itemsGravity(GravityEnum.CENTER).progressIndeterminateStyle(false).show();
    }


    public static void showToast(final int msg) {
        showToast(getString(msg));
    }

    /**
     * The message id is resolved through the app context and the button labels through the given
     * context; only the positive button has a callback.
     */
    public static void showConfirmDialog(Context context, int msg, int okStringResId, final View.OnClickListener listener, int cancelStringId) {
        new MaterialDialogBuilderL(context)
                .content(getString(msg))
                .cancelable(false)
                .positiveText(context.getString(okStringResId)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        })
                .negativeText(context.getString(cancelStringId))
                .show();
    }

    public static void dismissDialog(MaterialDialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public static void dismissDialogAndToast(MaterialDialog dialog, int msg) {
        if (dialog != null) {
            dialog.cancel();
        }
        // A msg of 0 means cancel without a toast.
        if (msg != 0) {
            showToast(msg);
        }
    }

    public static void showToast(final String msg) {
        // Uses the application context, so it can be called without an Activity.
        Toast.makeText(getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Mirror of getScreenSize: true returns the height and false the longer side, e.g. 1920 for a
     * 1080 x 1920 display.
     */
    public static int getScreenHeight(boolean bHeight) {
        WindowManager windowManager = (WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        if (!bHeight) {
            return Math.max(displaymetrics.widthPixels, displaymetrics.heightPixels);
        } else {
            return displaymetrics.heightPixels;
        }

    }

    public static Resources getResources2() {
        return getAppContext().getResources();
    }

    public static String getString(int id) {
        return getResources2().getString(id);
    }

    public static String urlEncode(String text) {
        try {
            // Form encoding: "a b&c" becomes "a+b%26c"; the empty string comes back only if UTF-8
            // is unsupported.
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void showExitDialog(Activity activity) {
        new MaterialDialogBuilderL(activity)
                .content(getString(R.string.exit_app_info))
                .cancelable(false)
                .positiveText(R.string.agree)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // AppManager.exitApp runs before the process is killed and the VM exits.
                        AppManager.getInstance().exitApp();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                })
                .negativeText(R.string.disagree)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }

    public static int getScreenWidth() {
        return getScreenSize(true);
    }

    public static int getScreenHeight() {
        return getScreenHeight(true);
    }

    /**
     * Synchronized on the class, so concurrent callers read and update lastClickTime one at a
     * time.
     */
    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastClickTime;
        // A true result leaves lastClickTime unchanged, so the window counts from the last
        // accepted click: clicks at 0 ms, 1500 ms and 2500 ms give false, true, false. A zero
        // interval, within the same millisecond, counts as a new click.
        if (interval < 2 * 1000 && interval > 0) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }
}
