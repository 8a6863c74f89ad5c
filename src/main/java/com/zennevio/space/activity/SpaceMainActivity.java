/*
 * Runs the home screen. It plays a 75-frame earth animation in the background, shows the selected
 * drone type, and opens two drawers: a user menu and a drone selector. onCreate resets
 * FirmwareUpdater.updateEnabled, initialises the app update manager and app-wide setup, registers a
 * connectivity receiver and starts the animation. Bus events drive the network work: code 5
 * fetches user details and schedules a firmware check, code 7 logs the user out, and code 11
 * carries firmware info that may open a download dialog. That dialog downloads queued files one at
 * a time through downloadFile, removing each map entry as it finishes. The flags isShow and
 * isDronePage are cleared in onResume; while set, they block input and bus handling as the screen
 * leaves.
 */
package com.zennevio.space.activity;

import callback.FirmwareCallback;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.greendao.DanceDbEntityDao;
import com.zennevio.space.R;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FirmwareInfos;
import com.zennevio.space.bean.UserDetailInfo;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.config.MotionConfig;
import com.zennevio.space.dialog.FirmWareDownDialog;
import com.zennevio.space.view.MainView;
import com.zennevio.space.http.ApiClient;
import com.zennevio.space.model.StationCallback;
import com.zennevio.space.present.MainActivityPresent;
import com.zennevio.space.receiver.NetStateReceiver;
import com.zennevio.space.util.AppInitializer;
import com.zennevio.space.util.AppLogger;
import com.zennevio.space.util.AppUpdateManager;
import com.zennevio.space.util.FirmwareUpdater;
import com.zennevio.space.util.LocaleManager;
import com.zennevio.space.util.FileMd5Util;
import com.zennevio.space.util.ProgressNotifier;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.widget.FrameAnimation;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpaceMainActivity extends BaseActivity<MainActivityPresent> implements StationCallback,MainView {

    private static final String TAG = "SpaceMainActivity";


    @BindView(R.id.iv_donghua)
    ImageView iv_donghua;

    @BindView(R.id.how_to_connect)
    TextView how_to_connect;

    @BindView(R.id.tv_show)
    TextView tv_show;

    @BindView(R.id.surface_view)
    FrameAnimation surface_view;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer_layout;

    @BindView(R.id.tv_drone_type)
    TextView tv_drone_type;
    /**
     * Registered in onCreate through registerNetReceiver and unregistered in onDestroy.
     */
    private NetStateReceiver mReceiver;
    AppUpdateManager appUpdateUtils;
    boolean isFirmHasNew;
    boolean isAppHasNew;
    FirmWareDownDialog firmWareDownDialog;
    /**
     * Maps each local destination path to its download URL. Insertion order matters: the wifi
     * file, when needed, is queued before the firmware file. The head entry is always the file
     * currently downloading.
     */
    LinkedHashMap<String, String> needDownloadPath;
    /**
     * Running progress across all queued files, on a scale of 100 per file. It is reset to 0 each
     * time a new download dialog is built.
     */
    int currentProgress;
    /**
     * Chooses where updateProgress reports: when false, to the on-screen bar; when true, to
     * ProgressNotifier.
     */
    boolean backStageDownload = false;
    /**
     * Set when the dance list is non-empty and the pre-flight screen opens. While it is set, bus
     * events 5, 7 and 11 are ignored. onResume clears it.
     */
    boolean isDronePage;
    /**
     * updateProgress writes to this label and to progress_firmware only when both are non-null.
     */
    TextView tv_progress;
    ProgressBar progress_firmware;
    /**
     * True from the tap on tv_show until onResume. While it is true, back presses and every click
     * handler return at once, so the 650 ms transition cannot be interrupted or queued twice.
     */
    boolean isShow;
    /**
     * Returned by ButterKnife.bind. Calling unbind in onDestroy sets the bound view fields to
     * null.
     */
    Unbinder unbinder;
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_main);
        // Binding must come before loadbg, because loadbg dereferences surface_view, drawer_layout
        // and tv_drone_type.
        unbinder = ButterKnife.bind(this);
        FirmwareUpdater.updateEnabled = false;
        initData();
        registerNetReceiver(this);
        loadbg();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // surface_view must be stopped before unbind, because unbind sets that field to null.
        surface_view.stop();
        unbinder.unbind();
        unregisterReceiver(mReceiver);
        if (appUpdateUtils != null) {
            appUpdateUtils.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Swallows back presses during the transition. Otherwise an open drawer is closed first,
        // start side before end side, and only then does the activity finish.
        if (isShow) return;
        if (drawer_layout.isDrawerOpen(Gravity.START)) {
            drawer_layout.closeDrawer(Gravity.START);
        } else if (drawer_layout.isDrawerOpen(Gravity.END)) {
            drawer_layout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the delayed message from start(). It queries the local dance table for entries whose
     * danceType matches the current drone type. With at least one match it opens
     * PrepareFlyActivity and sets isDronePage; with none it opens DanceLibarayActivity and shows a
     * toast. Runnables posted by requestFirmware run through this same handler, but as callbacks,
     * so they never reach handleMessage.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            List<DanceDbEntity> danceDbEntities = MyApplication.getInstance()
                    .getDaoSession()
                    .getDanceDbEntityDao()
                    .queryBuilder()
                    .where(DanceDbEntityDao.Properties.danceType.eq(UserSession.getDroneType()))
                    .list();
            readyGo(danceDbEntities.size() > 0 ? PrepareFlyActivity.class : DanceLibarayActivity.class);
            if (danceDbEntities.size() == 0)
                UiUtils.showToast(R.string.no_dance_please_down);
            else
                isDronePage = true;
        }
    };

    /**
     * Plays the one-shot frame animation in iv_donghua and hides tv_show. It then sends an empty
     * message, so handleMessage navigates after 650 ms.
     */
    @OnClick(R.id.tv_show)
    public void start() {
        if(isShow)return;
        isShow=true;
        iv_donghua.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_donghua.getBackground();
        animationDrawable.setOneShot(true);
        animationDrawable.start();
        tv_show.setVisibility(View.GONE);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 650);
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case 5:
                if (isDronePage)
                    return;
                initNet();
                break;
            case 7:
                if(isDronePage)return;
                UiUtils.showToast(R.string.str_login_out);
                UserSession.logout();
                startActivity(new Intent(this, LogInActivity.class));
                finish();
                break;
            case 11:
                // Firmware info is dropped while on the drone page, or while the app update
                // manager reports an update in progress.
                if (isDronePage||(appUpdateUtils!=null&&appUpdateUtils.isUpdating()))
                    return;
                FirmwareInfos.DataBean data = (FirmwareInfos.DataBean) eventCenter.getData();
                showFirmwareDialog(data);
                break;
        }
    }


    /**
     * Builds a new presenter on every call. It passes this activity in all three arguments, since
     * the activity serves as a context, a StationCallback and a MainView.
     */
    @Override
    public BasePresenter getPresenter() {
        return new MainActivityPresent(this, this,this);
    }


    @Override
    public void test() {

    }

    /**
     * Runs once from onCreate. It sets up the shared AppUpdateManager instance with this activity,
     * and onDestroy releases that instance.
     */
    private void initData() {
        appUpdateUtils = AppUpdateManager.getInstance();
        appUpdateUtils.init(this, 1);
        AppInitializer.init();

        AppInitializer.init(this);


    }

    @OnClick(R.id.how_to_connect)
    public void gotoHowConnect() {
        if(isShow)return;
        WebViewActivity.gotoWebViewActivity(this, "file:///android_asset/B02_html/B02_" + LocaleManager.getInstance().getLanguageCode() + ".html", true);
    }

    /**
     * Fetches user details first, then schedules the firmware check 100 ms later on the main
     * thread.
     */
    private void initNet() {
        getUserInfo();
        requestFirmware();

    }


    private void loadbg() {
        List<String> list = new ArrayList<>();
        // Builds asset names home_earth_1.jpg through home_earth_75.jpg under loading/. The i + 1
        // gives the 1-based file numbers.
        for (int i = 0; i < 75; i++) {
            list.add("loading/home_earth_" + (i + 1) + ".jpg");
        }
        surface_view.setmBitmapResourcePath(list);
        surface_view.setOnFrameFinisedListener(new FrameAnimation.OnFrameFinishedListener() {
            @Override
            public void onStart() {
                AppLogger.logError(TAG, "start");
                AppLogger.logError(TAG, Runtime.getRuntime().totalMemory() / 1024 + "k");
            }

            @Override
            public void onStop() {
                AppLogger.logError(TAG, "stop");
            }
        });
        surface_view.setGapTime(60);
        surface_view.start();
        drawer_layout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Brings the sliding drawer to the front and relays out the parent, so the drawer
                // stays drawn above the content while it moves.
                drawer_layout.bringChildToFront(drawerView);
                drawer_layout.requestLayout();
            }
        });
        // Type 1 and type 2 get their own labels; every other value shows the third label.
        tv_drone_type.setText(UserSession.getDroneType()==1?"Fylo":UserSession.getDroneType()==2?"Leddie":"Edu");
    }


    /**
     * Results are handled only in onNext. When the data is non-null, it is saved to the session
     * and reposted on the bus with MotionConfig.maxDuration as the event code. Errors and
     * completion are ignored.
     */
    private void getUserInfo() {
        ApiClient apiClient = new ApiClient();
        apiClient.getUserDetail(new FirmwareCallback<UserDetailInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserDetailInfo userDetailInfo) {
                if (userDetailInfo != null&&userDetailInfo.getData()!=null) {
                    UserDetailInfo.DataBean data = userDetailInfo.getData();
                    UserSession.saveUserDetail(SpaceMainActivity.this, data);
                    EventBus.getDefault().post(new EventCenter<>(MotionConfig.maxDuration, data));
                }
            }
        });
    }


    /**
     * 检测网络状态注册广播
     */
    public void registerNetReceiver(Context mContext) {

        // The receiver is kept in a field so onDestroy can unregister it. onCreate passes this
        // activity as the context.
        mReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mContext.registerReceiver(mReceiver, filter);
    }


    /**
     * Opens the start-side drawer, unless the transition is running or the drawer is already open.
     */
    @OnClick(R.id.iv_persion)
    public void showMenu() {
        if(isShow)return;
        if (drawer_layout.isDrawerOpen(Gravity.START)) return;
        drawer_layout.openDrawer(Gravity.START);
    }

    /**
     * Same rules as showMenu, applied to the end-side drawer.
     */
    @OnClick(R.id.ll_select_drone)
    public void selectDrone() {
        if(isShow)return;
        if (drawer_layout.isDrawerOpen(Gravity.END)) return;
        drawer_layout.openDrawer(Gravity.END);
    }

    /**
     * Returning from another screen resets the transition state. tv_show reappears, input and bus
     * events are accepted again, and the animation stopped in onPause restarts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isDronePage = false;
        isShow=false;
        iv_donghua.setVisibility(View.GONE);
        tv_show.setVisibility(View.VISIBLE);
        if (!surface_view.isRunning()) {
            surface_view.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        surface_view.stop();
    }

    /**
     * Type -1 only closes the end drawer. Types 1 to 3 save the type, update the label, close the
     * drawer and schedule a firmware check. Any other value leaves the session unchanged but still
     * closes the drawer and requests firmware.
     */
    public void selectDroneType(int type) {
        AppLogger.logError("type==" + type);
        if (type != -1)
            switch (type) {
                case 1:
                    UserSession.setDroneType(type);
                    tv_drone_type.setText("Fylo");
                    break;
                case 2:
                    UserSession.setDroneType(type);
                    tv_drone_type.setText("Leddie");
                    break;
                case 3:
                    UserSession.setDroneType(type);
                    tv_drone_type.setText("Edu");
                    break;
            }
        if (drawer_layout.isDrawerOpen(Gravity.END)) {
            drawer_layout.closeDrawer(Gravity.END);
        }
        if (type != -1)
            requestFirmware();
    }

    /**
     * Posts the check to mHandler after 100 ms, so it runs on the main thread after the current
     * work finishes.
     */
    private void requestFirmware() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FirmwareUpdater.checkFirmware(SpaceMainActivity.this);
            }
        },100);
    }

    /**
     * The update button dismisses the dialog and opens SettingActivity with the extra "automatic"
     * set to true. The dialog closes on back press but not on an outside touch.
     */
    private void findNewFirmware() {
        Dialog dialog = new Dialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_find_new_firmware, null);
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        TextView tv_update = contentView.findViewById(R.id.tv_update);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpaceMainActivity.this,SettingActivity.class);
                intent.putExtra("automatic",true);
                dialog.dismiss();
                startActivity(intent);
            }
        });
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(null);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showFirmwareDialog(FirmwareInfos.DataBean data) {
        // Returns at once if a download dialog is already visible, so repeated firmware events do
        // not stack dialogs.
        if(firmWareDownDialog!=null&&firmWareDownDialog.isShowing())return;
        String pathWifi = AppPaths.wifiPath + (data.getWifi() != null ? data.getWifi().getFilename() : "");
        String pathFirm = getFirmwarePath() + (data.getFirm() != null ? data.getFirm().getFilename() : "");
        String pathUwb = AppPaths.uwbPath + (data.getUwb() != null ? data.getUwb().getFilename() : "");

        boolean needDownWifi = false;
        boolean needDownFirm = false;
        boolean needDownUwb = false;
        File wifiFile = new File(pathWifi);
        File firmFile = new File(pathFirm);
        File uwbFile = new File(pathUwb);
        needDownloadPath = new LinkedHashMap<>();
        // A file is queued when it is missing or its MD5 differs from the server's value.
        if (data.getWifi() != null && (!wifiFile.exists() || !FileMd5Util.computeFileMd5(wifiFile).equals(data.getWifi().getMd5())))
            needDownWifi = true;
        if (data.getFirm() != null && (!firmFile.exists() || !FileMd5Util.computeFileMd5(firmFile).equals(data.getFirm().getMd5())))
            needDownFirm = true;
        // the uwb file is checked but never queued for download
        if (data.getUwb() != null && (!uwbFile.exists() || !FileMd5Util.computeFileMd5(uwbFile).equals(data.getUwb().getMd5())))
            needDownUwb = true;

        if (needDownWifi)
            needDownloadPath.put(pathWifi, data.getWifi().getStoreurl());
        if (needDownFirm)
            needDownloadPath.put(pathFirm, data.getFirm().getStoreurl());
        if (needDownloadPath.size() > 0) {
            currentProgress = 0;
            // The bar spans 100 per queued file. For example, wifi plus firmware gives a maximum
            // of 200.
            int max = needDownloadPath.size() * 100;
            firmWareDownDialog = new FirmWareDownDialog(this);
            firmWareDownDialog.show();
            firmWareDownDialog.setDownloading(false);
            firmWareDownDialog.setMax(max);
            firmWareDownDialog.setListener(new FirmWareDownDialog.DownloadListener() {
                @Override
                public void ondownClick(View v) {
                    firmWareDownDialog.setDownloading(true);
                        downloadFile();
                }
            });
        }
    }

    private void downloadFile() {

        ApiClient apiClient = new ApiClient(new ApiClient.ProgressListener() {
            @Override
            public void onStartDownload() {

            }

            @Override
            public void onProgress(int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Worked example: the first file climbs 30, then 100, and currentProgress
                        // follows. When the second file reports 5, 100 <= 5 is false, so the value
                        // becomes (100/100)*100 + 5 = 105. At the second file's 100 it reaches
                        // 200, the maximum.
                        if (firmWareDownDialog != null) {
                            // each file reports 0..100; keep the hundreds of files already done
                            currentProgress = currentProgress <= progress ? progress : (currentProgress / 100) * 100 + progress;
                            firmWareDownDialog.setProgress(currentProgress);
                        }
                    }
                });
            }

            @Override
            public void onFinishDownload() {

            }

            @Override
            public void onFail(String error) {

            }
        });
        // Takes the head of the queue. Callers must ensure the map is non-empty, or next() throws
        // NoSuchElementException.
        String s = needDownloadPath.keySet().iterator().next();
        String url = needDownloadPath.get(s);
        // Deletes any stale copy and creates parent directories before the download writes to the
        // path.
        firmWareDownDialog.setTip(getDownloadTipAndCreateFile(s));
        apiClient.downloadFile(url, s, new FirmwareCallback() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the dialog closes and the remaining queue entries stay in the map.
                firmWareDownDialog.dismiss();
                UiUtils.showToast(R.string.text_log_down_fail);
            }

            @Override
            public void onNext(Object o) {
                // Removes the finished head entry. It then recurses to download the next file, or
                // closes the dialog once the queue is empty.
                if (needDownloadPath.size() > 0) {
                    String s1 = needDownloadPath.keySet().iterator().next();
                    needDownloadPath.remove(s1);
                }

                if (needDownloadPath.size() > 0)
                    downloadFile();
                else
                    firmWareDownDialog.dismiss();
            }
        });
    }

    /**
     * Has side effects: it deletes an existing file at the path and creates missing parent
     * directories. The tip is chosen by substring: paths containing wifiPath get the wifi tip,
     * uwbPath the uwb tip, and anything else the firmware tip.
     */
    private String getDownloadTipAndCreateFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        int strId = R.string.tip_firm;
        if (path.contains(AppPaths.wifiPath))
            strId = R.string.tip_wifi;
        else if (path.contains(AppPaths.uwbPath))
            strId = R.string.tip_uwb;
        return getString(strId);

    }


    /**
     * Values are written unchanged. A value of 42 sets the bar to 42 and the label to "42%".
     */
    public void updateProgress(int progress) {
        if (!backStageDownload) {
            if (progress_firmware != null && tv_progress != null) {
                progress_firmware.setProgress(progress);
                tv_progress.setText(progress + "%");
            }
        } else {
            ProgressNotifier.updateProgress(this, progress);
        }
    }

    /**
     * Drone type 2 maps to firmwarePathBall and type 3 to firmwarePathEdu. Type 1, and any unknown
     * type, uses firmwarePathB02.
     */
    public String getFirmwarePath(){
        String path=AppPaths.firmwarePathB02;
        switch (UserSession.getDroneType()) {
            case 1:
                path= AppPaths.firmwarePathB02;
                break;
            case 2:
                path= AppPaths.firmwarePathBall;
                break;
            case 3:
                path= AppPaths.firmwarePathEdu;
                break;
        }
        return path;
    }
}
