/*
 * Sets up state for the whole process: static access to the instance and the application context,
 * a greenDAO session on "space_app.db", a language and font applied to the base context, and a
 * receiver that clears AppPaths.cacheEnabled on a home-key press or an incoming or active phone
 * call. onCreate opens the database and starts crash reporting on a background thread, while
 * FileDownloader setup and receiver registration stay on the main thread. getDaoSession opens the
 * database itself if it is called before that thread finishes.
 */
package com.zennevio.space.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zennevio.greendao.DaoMaster;
import com.zennevio.greendao.DaoSession;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.util.LocaleManager;
import com.zennevio.space.util.TypefaceUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends Application{

    private static MyApplication instance;
    private static Context appContext;
    /**
     * Volatile so that a session written on the background thread is seen by the unsynchronized
     * null check in getDaoSession.
     */
    private volatile DaoSession daoSession;
    public static boolean isForeground = true;
    public static int appState = -1;
    private BroadcastReceiver systemEventReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKeyValue = "homekey";
        String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A home-key press disables the cache flag and posts an EventCenter with code 96 on
            // the default EventBus. A recent-apps press is recognised but does nothing.
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (TextUtils.equals(reason, homeKeyValue)) {
                    AppPaths.cacheEnabled = false;
                    EventBus.getDefault().post(new EventCenter<>(96));
                } else if (TextUtils.equals(reason, recentAppsValue)) {
                }
            }
            // A locale-change broadcast matches neither branch, so this receiver takes no action
            // for it.
            if(action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){
                TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Only ringing and off-hook clear the flag. An idle call state leaves it
                // unchanged.
                switch (teleManager.getCallState()){
                    case TelephonyManager.CALL_STATE_RINGING://来电
                    case TelephonyManager.CALL_STATE_OFFHOOK://接打电话
                        AppPaths.cacheEnabled = false;
                        break;
                }
            }
        }
    };

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }
    public static Context getStaticContext(){
        return getAppContext();
    }
    /**
     * Synchronized together with the null check, so when onCreate's thread and getDaoSession race,
     * the second caller returns the existing session instead of opening the database again.
     */
    private synchronized void initDatabase(){
        if(daoSession!=null){
            return;
        }
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,"space_app.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The monospace font override and the language are applied before super.attachBaseContext,
        // so the context the application keeps already carries both.
        TypefaceUtils.overrideMonospace(base, "font/pingfanglight.ttf");
        super.attachBaseContext(LocaleManager.getInstance().applyLanguage(base));
    }

    public Context getContext() {
        return appContext;
    }

    public DaoSession getDaoSession(){
        // Opened lazily if the background thread in onCreate has not yet set the session; both
        // paths can run initDatabase, which opens the database only once.
        if(daoSession==null){
            initDatabase();
        }
        return daoSession;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //在configurationChanged改变语言
        LocaleManager.getInstance().applyLanguage(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance and getAppContext return values to anything that runs
        // later in startup.
        instance = this;
        appContext = this.getApplicationContext();
        // Database opening and crash-report setup run off the main thread. Callers that need the
        // session before this thread finishes go through getDaoSession.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initDatabase();
                CrashReport.initCrashReport(getApplicationContext());
            }
        }).start();
        FileDownloader.setupOnApplicationOnCreate(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The filter includes locale changes, but the receiver only acts on system-dialog closes
        // and phone-state changes.
        registerReceiver(systemEventReceiver, filter);
    }

}
