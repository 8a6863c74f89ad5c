package com.zennevio.space.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.zennevio.space.R;
import com.zennevio.space.bean.APPBean;
import com.zennevio.space.bean.AppUpdateDialog;
import com.zennevio.space.bean.VersionBean;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.http.ApiClient;

import java.io.File;

import rx.Subscriber;

/**
 * App update check: asks the server for the latest app version (ApiClient.getAppVersion), compares
 * its versionCode with the installed one and, when it is newer, offers the download in
 * AppUpdateDialog. The APK is downloaded with its progress in a notification, then handed to the
 * installer. Mode 1 is the automatic check at start (silent when there is nothing new), mode 2 the
 * check the user asked for (says when the app is up to date or the check failed).
 */
public class AppUpdateManager {
    public static final int MODE_MANUAL = 2;
    private static final String TAG = "AppUpdateManager";
    private static final String FILE_PROVIDER_AUTHORITY = "com.zennevio.space.fileprovider";
    private static final AppUpdateManager instance = new AppUpdateManager();

    private Activity activity;
    private ApiClient versionClient;
    private AppUpdateDialog updateDialog;
    private volatile boolean updating;

    public static AppUpdateManager getInstance() {
        return instance;
    }

    /**
     * Keeps the activity and runs the check in the given mode (SpaceMainActivity passes 1).
     */
    public void init(Activity activity, int mode) {
        checkUpdate(activity, mode);
    }

    /**
     * True while an APK download runs.
     */
    public boolean isUpdating() {
        return updating;
    }

    public void checkUpdate(Activity activity, final int mode) {
        this.activity = activity;
        if (versionClient != null) {
            versionClient.cancelAll();
        }
        versionClient = new ApiClient();
        versionClient.getAppVersion(new Subscriber<APPBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                AppLogger.logError(TAG, "version check failed: " + e);
                if (mode == MODE_MANUAL) {
                    UiUtils.showToast(R.string.update_check_fail);
                }
            }

            @Override
            public void onNext(APPBean appBean) {
                if (appBean == null || appBean.getStatus() != 1 || appBean.data == null) {
                    if (mode == MODE_MANUAL) {
                        UiUtils.showToast(R.string.update_check_fail);
                    }
                    return;
                }
                Activity current = AppUpdateManager.this.activity;
                if (current == null || current.isFinishing()) {
                    return;
                }
                if (isNewerVersion(appBean.data.versionCode, getLocalVersionCode(current))) {
                    showUpdateDialog(current, appBean.data);
                } else if (mode == MODE_MANUAL) {
                    UiUtils.showToast(R.string.update_is_latest);
                }
            }
        });
    }

    /**
     * The server's versionCode is a string; it is newer when it parses to a number above the
     * installed versionCode. A code that is not a number is never newer.
     */
    static boolean isNewerVersion(String serverVersionCode, int localVersionCode) {
        if (TextUtils.isEmpty(serverVersionCode)) {
            return false;
        }
        try {
            return Integer.parseInt(serverVersionCode.trim()) > localVersionCode;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static int getLocalVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showUpdateDialog(Activity current, final VersionBean version) {
        if (updating || (updateDialog != null && updateDialog.isShowing())) {
            return;
        }
        updateDialog = new AppUpdateDialog(new AppUpdateDialog.IDialogClickListner() {
            @Override
            public void leftClick() {

            }

            @Override
            public void rightClick() {
                downloadApk(version);
            }
        });
        updateDialog.showDialog(current);
        // A forced update offers no "later" button.
        updateDialog.setSingleBtn(version.force == 1);
    }

    private void downloadApk(VersionBean version) {
        if (TextUtils.isEmpty(version.storeurl)) {
            UiUtils.showToast(R.string.update_download_fail);
            return;
        }
        final Context appContext = UiUtils.getAppContext();
        String fileName = TextUtils.isEmpty(version.filename) ? "app.apk" : new File(version.filename).getName();
        final File apkFile = new File(AppPaths.rootPath + "apk/" + fileName);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        apkFile.getParentFile().mkdirs();
        updating = true;
        UiUtils.showToast(R.string.update_downloading);
        ApiClient downloadClient = new ApiClient(new ApiClient.ProgressListener() {
            public void onStartDownload() {

            }

            @Override
            public void onProgress(int progress) {
                ProgressNotifier.updateProgress(appContext, progress);
            }

            public void onFinishDownload() {

            }

            public void onFail(String error) {

            }
        });
        downloadClient.downloadFile(version.storeurl, apkFile.getAbsolutePath(), new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                updating = false;
                AppLogger.logError(TAG, "apk download failed: " + e);
                UiUtils.showToast(R.string.update_download_fail);
            }

            @Override
            public void onNext(Object o) {
                updating = false;
                if (!apkFile.exists() || apkFile.length() == 0) {
                    UiUtils.showToast(R.string.update_download_fail);
                    return;
                }
                ProgressNotifier.updateProgress(appContext, 100);
                installApk(appContext, apkFile);
            }
        });
    }

    private void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logError(TAG, "no installer: " + e);
        }
    }

    /**
     * Called when the calling screen goes away: stops the version request, closes the dialog and
     * drops the activity. A running APK download goes on.
     */
    public void release() {
        if (versionClient != null) {
            versionClient.cancelAll();
            versionClient = null;
        }
        if (updateDialog != null) {
            updateDialog.dissmissDialog();
            updateDialog = null;
        }
        activity = null;
    }
}
