/*
 * Shows the launch screen: it keeps only one splash per task, stores any path that came in through
 * a VIEW intent in UserSession, makes sure four storage and location permissions are granted, then
 * plays an 85-frame image sequence and, when that stops, opens the main or login screen.
 * Permission handling is a loop. check either plays the animation or requests the permissions. A
 * denial shows a dialog that leads only to the app settings page, and startAppSettings clears
 * isCheck so that onResume calls check again when the user comes back.
 */
package com.zennevio.space.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.zennevio.space.R;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.util.Logger;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.widget.FrameAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    public static final int REQUEST_CODE = 0;
    /**
     * The animation starts only once all four are granted. Below API 23 they count as granted
     * without asking.
     */
    String[] perms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    FrameAnimation fr_animation;
    private static final int PERMISSIONS_CODE_WRITE_SETTINGS = 0x1e;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 判断第三方应用打开我们的时候路径
        Intent intent = getIntent();
        String action = intent.getAction();
        // When the activity is launched into a task that already has activities under it, it
        // finishes at once, so the splash and its navigation don't run a second time. fr_animation
        // stays null in that case, which is why onDestroy tests it.
        if (!this.isTaskRoot()) { // 当前activity不是所在任务栈的根,就直接结束
            finish();
            return;
        }
        fr_animation = (FrameAnimation) findViewById(R.id.fr_animation);
        String url_path = "";
        // Only ACTION_VIEW intents supply a path. Any other launch stores an empty string, so
        // UserSession always gets a fresh value.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            Logger.logError("urr_path", Uri.decode(uri.getEncodedPath()));
            url_path = Uri.decode(uri.getEncodedPath());
        }
        UserSession.setOutSideDance(url_path);
        check();
    }

    /**
     * 是否需要检测后续的所有权限
     */
    private boolean isRequireCheck;
    /**
     * Only startAppSettings clears this. onResume runs check only while it is false, so neither
     * the first onResume after onCreate nor the return from the system permission prompt requests
     * a second time.
     */
    boolean isCheck = true;

    private void askForPermissionsWriteSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivityForResult(intent, PERMISSIONS_CODE_WRITE_SETTINGS);
    }

    private void check() {
        isCheck = true;
        if (checkPermissionAllGranted(perms)) {
            loadbg();
        } else {
            ActivityCompat.requestPermissions(this, perms, REQUEST_CODE);
        }
    }

    private boolean checkPermissionAllGranted(String[] perms) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 只要有一个权限没有被授予, 则直接返回 false
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            if (hasAllPermissionsGranted(grantResults)) {
                loadbg();
            } else {
                showMissingPermissionDialog();
            }
        }

    }

    /**
     * An empty results array yields true, so loadbg runs. Only an explicit PERMISSION_DENIED entry
     * leads to the dialog.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void loadbg() {
        List<String> list = new ArrayList<>();
        // Builds 85 asset paths for i from 1 to 85, where any i up to 9 maps to frame 9. For
        // example, i=3 gives "splash/splash_gif_9.jpg" and i=42 gives "splash/splash_gif_42.jpg",
        // so the first nine entries all show the same image.
        for (int i = 1; i < 86; i++) {
            int inti = i > 9 ? i : 9;// 前8帧都用第9帧代替
            String str = "splash/splash_gif_" + inti + ".jpg";
            list.add(str);
        }

        fr_animation.setmBitmapResourcePath(list);
        fr_animation.setOnFrameFinisedListener(new FrameAnimation.OnFrameFinishedListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {
                // The navigation is posted with runOnUiThread, so starting the next activity and
                // finishing this one happen on the UI thread whichever thread delivers onStop.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTvJumpAd();
                    }
                });
            }
        });
        fr_animation.setCount(1);
        fr_animation.setGapTime(40);
        fr_animation.start();
    }

    /**
     * 显示缺失权限提示
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);

        // 去设置页开启权限
        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });
        // The dialog can't be cancelled and has only a positive button, so the user cannot dismiss
        // it and carry on. The only way forward is the settings page.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE);
        // Set after launching settings, so the onResume that follows the user's return re-runs
        // check. That either plays the animation or requests the still-missing permissions again.
        isCheck = false;
    }

    private static final String PACKAGE_URL_SCHEME = "package:";

    @Override
    protected void onResume() {
        super.onResume();
        if (!isCheck) {
            check();
        }
        PreferenceUtils.putBoolean(MyApplication.getAppContext(), "low_power_landing", true);
    }

    public void setTvJumpAd() {
        // Does nothing when UiUtils.isDoubleClick() returns true.
        if (UiUtils.isDoubleClick()) return;
        // A status of 1 leads to SpaceMainActivity and any other value to LogInActivity. finish
        // removes the splash so that Back does not return to it.
        Class fwd = 1 == UserSession.getUStatus() ? SpaceMainActivity.class : LogInActivity.class;
        readyGo(fwd);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fr_animation != null) {
            fr_animation.release();
        }

    }
}
