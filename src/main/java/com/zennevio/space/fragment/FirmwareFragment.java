/*
 * Shows one firmware update page of the settings screen and downloads that package, for the kind
 * given by the "type" argument. Type 1 is wifi, 2 is uwb, and 3 or any other value is titled as
 * fly firmware. initView or reloading starts FirmwareUpdater.checkFirmware and a spinner, and the
 * answer returns as EventBus events to onEventComming. That method keeps the matching version
 * info, deletes a local copy whose MD5 differs, and lets setPackageData choose between the
 * "newest" panel and the download panel. downloadFirmware clears the target folder and calls
 * getFile, whose listeners post progress (57) and failure (58) events back into onEventComming.
 * The downloading flag makes close and back ask for confirmation.
 */
package com.zennevio.space.fragment;

import callback.FirmwareCallback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennevio.space.R;
import com.zennevio.space.activity.SettingActivity;
import com.zennevio.space.base.BaseFragment;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FirmwareInfos;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.dialog.MaterialDialogBuilderL;
import com.zennevio.space.http.ApiClient;
import com.zennevio.space.util.FirmwareUpdater;
import com.zennevio.space.util.Logger;
import com.zennevio.space.util.FileMd5Util;
import com.zennevio.space.util.NetworkUtils;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.UserSession;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class FirmwareFragment extends BaseFragment{

    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.tv_capacity)
    TextView tv_capacity;
    @BindView(R.id.tv_update_content)
    TextView tv_describe;
    @BindView(R.id.tv_update_content1)
    TextView tv_describe1;
    @BindView(R.id.rl_no_network)
    RelativeLayout rl_no_network;
    @BindView(R.id.rl_version_info)
    RelativeLayout rl_version_info;
    @BindView(R.id.rl_newest)
    RelativeLayout rl_newest;
    @BindView(R.id.tv_newest)
    TextView tv_newest;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_progress)
    TextView tv_progress;
    @BindView(R.id.progress_firmware)
    ProgressBar progress_firmware;
    @BindView(R.id.tv_current_version)
    TextView tv_current_version;
    @BindView(R.id.tv_download)
    TextView tv_download;
    @BindView(R.id.tv_download_finish)
    TextView tv_download_finish;
    @BindView(R.id.ll_progress)
    LinearLayout ll_progress;
    /**
     * Defaults to 1 and is replaced in onCreateView by UserSession.getDroneType(). Values 1, 2 and
     * 3 pick firmwarePathB02, firmwarePathBall and firmwarePathEdu for fly firmware.
     */
    int drone_type = 1;
    @BindView(R.id.rl_ckecking)
    RelativeLayout rl_ckecking;
    @BindView(R.id.iv_loading)
    ImageView iv_loading;
    SettingActivity mActivity;
    /**
     * True from downloadFirmware until progress reaches 100 or a 58 event arrives. While it is
     * true, close and onBackPress show the confirm dialog instead of leaving.
     */
    public boolean downloading;
    Dialog mDialog;
    /**
     * The listing of the target folder, taken in downloadFirmware just before deleteOldFiles reads
     * it. It is null when listFiles fails.
     */
    File[] oldFiles;
    Unbinder unbinder;
    /**
     * Read from the "type" argument, and it must hold 1, 2 or 3. Events 11, 12, 57 and 58 are
     * handled only while it equals SettingActivity.CURRENT_FIRMWARE.
     */
    int firmwareType = 1;

    /**
     * Replaced on every getFile call. onDestroy and the close dialog call cancelAll on the latest
     * one.
     */
    private ApiClient baseRequest;

    /**
     * Event 11 fills only the info field for this page's type. setPackageData and downloadFirmware
     * read that field, so both assume event 11 has already delivered non-null info.
     */
    private FirmwareInfos.DataBean.WifiBean wifiVersionInfo;

    private FirmwareInfos.DataBean.UwbBean uwbVersionInfo;

    FirmwareInfos.DataBean.FirmBean flyVersionInfo;

    /**
     * Set true when connectInternect finds no network and false when it goes on to download. It is
     * otherwise only logged, in event 5.
     */
    boolean mIsNetConnectToUpdate = false;

    @OnClick(R.id.iv_back)
    void back(){
        mActivity.toOtherSettingPage();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @OnClick(R.id.iv_close)
    public void close(){
        // While a download runs, this asks for confirmation instead of closing. The dialog's close
        // button then closes the activity and cancels the request.
        SettingActivity act = (SettingActivity) getActivity();
        if(downloading){
            showDialogDownload();
        }else {
            act.close();
        }
    }

    /**
     * Reacts only while downloading; otherwise nothing happens here.
     */
    public void onBackPress(){
        Logger.logError("backpress","press");
        if(downloading){
            showDialogDownload();
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_other_fragment,null);
        unbinder = ButterKnife.bind(this,view);
        mActivity = (SettingActivity) getActivity();
        drone_type = UserSession.getDroneType();
        // getArguments() must be non-null and hold an int "type". With no arguments bundle this
        // line throws.
        firmwareType = getArguments().getInt("type");
        initView(view);
        return view;
    }

    /**
     * Both result panels are hidden first. Without a network, the retry panel is shown and the
     * method stops. Otherwise the checking panel and spinner are shown and a check is requested,
     * whose answer arrives as event 11 or 12.
     */
    private void initView(View v) {
        int resId;
        if(firmwareType == 1){
            resId = R.string.tv_firmware_wifi;
        }else if(firmwareType == 2){
            resId = R.string.tv_firmware_uwb;
        }else {
            resId = R.string.tv_firmware_fly;
        }
        tv_title.setText(getString(resId));
        rl_version_info.setVisibility(View.GONE);
        rl_newest.setVisibility(View.GONE);
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            rl_no_network.setVisibility(View.VISIBLE);
            Logger.logError("newwork","no network");
            return;
        }
        rl_ckecking.setVisibility(View.VISIBLE);
        startLoading();
        FirmwareUpdater.checkFirmware(getActivity());
    }

    /**
     * A null string or a zero size leaves that view's previous text; for example, capacity 0 keeps
     * whatever tv_capacity already showed. The download button is always made visible.
     */
    private void setInfo(String code, long capacity, String describe) {
        if (code != null) {
            tv_code.setText(code);
        }
        if (capacity != 0L) {
            tv_capacity.setText(getMB(capacity));
        }
        if (describe != null) {
            tv_describe.setText(describe);
        }
        rl_version_info.setVisibility(View.VISIBLE);

        tv_download.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // Comparing the static SettingActivity.CURRENT_FIRMWARE with this page's type makes each
        // firmware page react only to events for its own kind.
        switch (eventCenter.getEventCode()){
            case 11:
                if(SettingActivity.CURRENT_FIRMWARE != firmwareType){
                    return;
                }
                // The check has answered, so the spinner started in initView or reloading is
                // stopped.
                iv_loading.clearAnimation();
                rl_ckecking.setVisibility(View.GONE);
                File file;


                if(firmwareType == 3){
                    flyVersionInfo = ((FirmwareInfos.DataBean) eventCenter.getData()).firm;
                    // No info for this type shows the "newest" panel and hides the others. The
                    // same handling is repeated in the wifi and uwb branches.
                    if (flyVersionInfo == null) {
                        rl_newest.setVisibility(View.VISIBLE);
                        rl_no_network.setVisibility(View.GONE);
                        rl_version_info.setVisibility(View.GONE);
                        return;
                    }
                    String filename = flyVersionInfo.filename;
                    Logger.logError("fileFirmware","filename:" + filename);
                    // The name is appended to a local folder path, so anything but a bare name is
                    // refused, for example "../x" or "a/b.bin". A refused name shows the retry
                    // panel.
                    if (!isPlainFileName(filename)) {
                        rl_no_network.setVisibility(View.VISIBLE);
                        return;
                    }
                    file = null;
                    if(drone_type == 1){
                        file = new File(AppPaths.firmwarePathB02,filename);
                    }else if(drone_type == 2){
                        file = new File(AppPaths.firmwarePathBall,filename);
                    }else if(drone_type == 3){
                        file = new File(AppPaths.firmwarePathEdu,filename);
                    }
                    Logger.log("md5===" + flyVersionInfo.md5 + "   " + FileMd5Util.computeFileMd5(file));
                    // A local copy whose MD5 differs is deleted, so setPackageData finds no file
                    // and offers the download. A matching copy stays and leads to the "newest"
                    // panel.
                    if (file.exists() && !flyVersionInfo.md5.equals(FileMd5Util.computeFileMd5(file))) {
                        file.delete();
                    }
                    setPackageData();
                }else if(firmwareType == 1){
                    wifiVersionInfo = ((FirmwareInfos.DataBean) eventCenter.getData()).wifi;
                    if (wifiVersionInfo == null) {
                        rl_newest.setVisibility(View.VISIBLE);
                        rl_no_network.setVisibility(View.GONE);
                        rl_version_info.setVisibility(View.GONE);
                        return;
                    }
                    String filename = wifiVersionInfo.filename;
                    Logger.logError("fileFirmware","filename:" + filename);
                    if (!isPlainFileName(filename)) {
                        rl_no_network.setVisibility(View.VISIBLE);
                        return;
                    }
                    file = new File(AppPaths.wifiPath,filename);
                    Logger.log("md5===" + wifiVersionInfo.md5 + "   " + FileMd5Util.computeFileMd5(file));
                    if (file.exists() && !wifiVersionInfo.md5.equals(FileMd5Util.computeFileMd5(file))) {
                        file.delete();
                    }
                    setPackageData();
                }else {
                    uwbVersionInfo = ((FirmwareInfos.DataBean) eventCenter.getData()).uwb;
                    if (uwbVersionInfo == null) {
                        rl_newest.setVisibility(View.VISIBLE);
                        rl_no_network.setVisibility(View.GONE);
                        rl_version_info.setVisibility(View.GONE);
                        return;
                    }
                    String filename = uwbVersionInfo.filename;
                    Logger.logError("fileFirmware","filename:" + filename);
                    if (!isPlainFileName(filename)) {
                        rl_no_network.setVisibility(View.VISIBLE);
                        return;
                    }
                    file = new File(AppPaths.uwbPath,filename);
                    Logger.log("md5===" + uwbVersionInfo.md5 + "   " + FileMd5Util.computeFileMd5(file));
                    if (file.exists() && !uwbVersionInfo.md5.equals(FileMd5Util.computeFileMd5(file))) {
                        file.delete();
                    }
                    setPackageData();
                }
                break;
            case 12:
                // Event 12 means the check failed: the spinner stops and the retry panel appears,
                // and tapping it runs reloading.
                if(SettingActivity.CURRENT_FIRMWARE != firmwareType){
                    return;
                }
                iv_loading.clearAnimation();
                rl_ckecking.setVisibility(View.GONE);
                rl_no_network.setVisibility(View.VISIBLE);
                break;
            case 5:
                Logger.logInfo("newworkmsg","外网已连接" + mIsNetConnectToUpdate + " isConnected=");
                break;
            case 57:
                if(SettingActivity.CURRENT_FIRMWARE != firmwareType){
                    return;
                }
                // The data is the download percent as an Integer, posted by getFile's progress
                // listener.
                setProgressUI((Integer)eventCenter.getData());
                break;
            case 58:
                if(SettingActivity.CURRENT_FIRMWARE != firmwareType){
                    return;
                }
                // getFile posts 58 for a refused filename, a listener failure or a callback error.
                // This resets the page so the download button can be tapped again.
                UiUtils.showToast(R.string.net_erro);
                downloading = false;
                tv_download.setVisibility(View.VISIBLE);
                ll_progress.setVisibility(View.GONE);
                break;
            case 60:
                NetworkUtils.getNetType(getActivity());
                break;
        }
    }

    /**
     * Without a network, sets the flag and offers a dialog leading to the system Wi-Fi settings.
     * With a network, calls requestNetworkRoute and then updateFTPFromServer.
     */
    private void connectInternect(){
        if(!NetworkUtils.isNetworkAvailable(UiUtils.getAppContext())){
            Logger.logInfo("Sven","当前无可用网络，请检查网络设置");
            mIsNetConnectToUpdate = true;
            new MaterialDialogBuilderL(getActivity())
                    .content(UiUtils.getString(R.string.tips_change_wifi))
                    .cancelable(false)
                    .positiveText(R.string.check)
                    .onPositive((MaterialDialog dialog, @NonNull DialogAction which) -> {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                            )
                    .negativeText(R.string.cancel)
                    .onNegative((MaterialDialog dialog, @NonNull DialogAction which) -> {
                            })
                    .show();
        }else{
            mIsNetConnectToUpdate = false;
            Logger.logInfo("Sven","去下载");
            NetworkUtils.requestNetworkRoute((Context) getActivity());
            updateFTPFromServer();
        }
    }


    /**
     * 获取FTP 文件
     */
    private void updateFTPFromServer() {
        Logger.logError("download","从服务端下载FTP文件");
        // A return value of 3 starts the download at once, and 4 asks first through use4GAleart.
        // Any other value does nothing.
        int type = NetworkUtils.getNetType(getActivity());
        if (type == 3) {
            Logger.logInfo("Sven", "getFile");
            downloadFirmware();
        } else if (type == 4) {
            use4GAleart();
        }
    }

    /**
     * 4g提示窗
     */
    public void use4GAleart() {
        // The dialog is not cancelable; only its positive button starts downloadFirmware, and the
        // negative button just closes it.
        new MaterialDialogBuilderL(getActivity())
                .content(UiUtils.getString(R.string.network_status_check))
                .cancelable(false)
                .positiveText(R.string.agree)
                .onPositive((MaterialDialog dialog, @NonNull DialogAction which) -> {
                            downloadFirmware();
                        }
                )
                .negativeText(R.string.cancel)
                .onNegative((MaterialDialog dialog, @NonNull DialogAction which) -> {
                        }
                )
                .show();
    }

    private void setProgressUI(int progress) {
        // The text views are checked for null before use. At exactly 100 the download state ends:
        // the flag clears and the finished label replaces the progress row.
        if (tv_progress != null && progress_firmware != null) {
            tv_progress.setText(progress + "%");
            progress_firmware.setProgress(progress);
        }
        if(progress == 100){
            downloading = false;
            tv_download_finish.setVisibility(View.VISIBLE);
            ll_progress.setVisibility(View.GONE);
        }
    }

    private void showDialogDownload() {
        // Built on the first call and kept in mDialog; shown again on every later call.
        if (mDialog == null) {
            mDialog = new Dialog(getContext(), R.style.MyDialogStyle);
            View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_close_dialog, null);
            TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancle);
            TextView tv_close = (TextView) v.findViewById(R.id.tv_close);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses the dialog, so downloading stays true and the download
                    // goes on.
                    mDialog.dismiss();
                }
            });
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the activity closes, and any running request
                    // is cancelled afterwards.
                    mDialog.dismiss();
                    SettingActivity act = (SettingActivity) getActivity();
                    act.close();
                    if(baseRequest != null){
                        baseRequest.cancelAll();
                    }
                }
            });
            mDialog.setCancelable(false);
            mDialog.setContentView(v);
        }
        mDialog.show();
    }

    @OnClick(R.id.rl_no_network)
    public void reloading(){
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            rl_no_network.setVisibility(View.VISIBLE);
            return;
        }
        rl_ckecking.setVisibility(View.VISIBLE);
        startLoading();
        FirmwareUpdater.checkFirmware(getActivity());
    }

    private void startLoading() {
        // Spins the icon from 0 to 360 degrees around its centre every 1500 ms, repeating without
        // end (-1). It runs until clearAnimation in event 11 or 12.
        RotateAnimation ra = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1500);
        ra.setRepeatCount(-1);
        ra.setRepeatMode(Animation.RESTART);
        iv_loading.setAnimation(ra);
    }

    /**
     * Puts a dot between every decimal digit, so 123 gives "1.2.3" and 7 gives "7".
     */
    private String parseVersionCode(int version) {
        String s = String.valueOf(version);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i != s.length() - 1) {
                sb.append(s.charAt(i)).append(".");
            } else {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * If the package file is already on disk, shows the "newest" panel with its versionName and
     * records. Otherwise setInfo fills the download panel. The fly branch reads the drone type
     * again from UserSession into a local variable that hides the field.
     */
    private void setPackageData() {
        if(firmwareType == 3){
            int drone_type = UserSession.getDroneType();
            File file = null;
            if(drone_type == 1){
                file = new File(AppPaths.firmwarePathB02,flyVersionInfo.filename);
            }else if(drone_type == 2){
                file = new File(AppPaths.firmwarePathBall,flyVersionInfo.filename);
            }else if(drone_type == 3){
                file = new File(AppPaths.firmwarePathEdu,flyVersionInfo.filename);
            }
            if (file.exists()) {
                rl_version_info.setVisibility(View.GONE);
                rl_no_network.setVisibility(View.GONE);
                rl_newest.setVisibility(View.VISIBLE);
                tv_current_version.setText(getString(R.string.current_version_name, flyVersionInfo.versionName));
                tv_describe1.setText(flyVersionInfo.records);
            } else {
                setInfo(flyVersionInfo.versionName, flyVersionInfo.filesize, flyVersionInfo.records);
            }
        }else if(firmwareType == 2){
            File file = new File(AppPaths.uwbPath,uwbVersionInfo.filename);
            if (file.exists()) {
                rl_version_info.setVisibility(View.GONE);
                rl_no_network.setVisibility(View.GONE);
                rl_newest.setVisibility(View.VISIBLE);
                tv_current_version.setText(getString(R.string.current_version_name, uwbVersionInfo.versionName));
                tv_describe1.setText(uwbVersionInfo.records);
            } else {
                setInfo(uwbVersionInfo.versionName, uwbVersionInfo.filesize, uwbVersionInfo.records);
            }
        }else{
            File file = new File(AppPaths.wifiPath,wifiVersionInfo.filename);
            if (file.exists()) {
                rl_version_info.setVisibility(View.GONE);
                rl_no_network.setVisibility(View.GONE);
                rl_newest.setVisibility(View.VISIBLE);
                tv_current_version.setText(getString(R.string.current_version_name, wifiVersionInfo.versionName));
                tv_describe1.setText(wifiVersionInfo.records);
            } else {
                setInfo(wifiVersionInfo.versionName, wifiVersionInfo.filesize, wifiVersionInfo.records);
            }
        }
    }

    /**
     * Sizes above 1048576 bytes are shown in MB: exact multiples as whole numbers (3145728 gives
     * "3MB"), others to one decimal (1572864 gives "1.5MB"). Smaller sizes are shown in truncated
     * KB: 1048576 gives "1024KB", 512000 gives "500KB" and 1000 gives "0KB".
     */
    public String getMB(long size) {
        if (size > 1024 * 1024) {
            if (size % (1024 * 1024) == 0)
                return (size / 1024 / 1024) + "MB";
            return String.format("%.1fMB", (float) (size * 1.0 / 1024 / 1024));
        } else
            return size / 1024 + "KB";
    }

    @OnClick(R.id.tv_download)
    public void downloadFirmware(){
        // Hides the download button, then fetches into the folder for this type, creating the
        // folder first if it is missing. The folder's old files are cleared before the download
        // starts, so the file being written is never among them.
        tv_download.setVisibility(View.GONE);
        ll_progress.setVisibility(View.VISIBLE);
        downloading = true;
        File file;
        // For fly firmware the folder follows the drone type, while storeurl and filename always
        // come from flyVersionInfo.
        if(firmwareType ==3){
            int drone_type = UserSession.getDroneType();
            if(drone_type == 1){
                if(!new File(AppPaths.firmwarePathB02).exists()){
                    new File(AppPaths.firmwarePathB02).mkdirs();
                }
                Logger.logError("getFileaa","get B02 storeurl:" + flyVersionInfo.storeurl + "\nfilename:" + flyVersionInfo.filename);
                file = new File(AppPaths.firmwarePathB02);
                oldFiles = file.listFiles();
                deleteOldFiles();
                getFile(flyVersionInfo.storeurl,AppPaths.firmwarePathB02,flyVersionInfo.filename);
            }else if(drone_type == 2){
                if(!new File(AppPaths.firmwarePathBall).exists()){
                    new File(AppPaths.firmwarePathBall).mkdirs();
                }
                Logger.logError("getFileaa","get ball firmware");
                file = new File(AppPaths.firmwarePathBall);
                oldFiles = file.listFiles();
                deleteOldFiles();
                getFile(flyVersionInfo.storeurl,AppPaths.firmwarePathBall,flyVersionInfo.filename);
            }else if(drone_type == 3){
                if(!new File(AppPaths.firmwarePathEdu).exists()){
                    new File(AppPaths.firmwarePathEdu).mkdirs();
                }
                Logger.logError("getFileaa","get ball firmware");
                file = new File(AppPaths.firmwarePathEdu);
                oldFiles = file.listFiles();
                deleteOldFiles();
                getFile(flyVersionInfo.storeurl,AppPaths.firmwarePathEdu,flyVersionInfo.filename);
            }

        }else{
            // Type 2 uses uwbPath and uwbVersionInfo; every other non-3 type falls to wifiPath and
            // wifiVersionInfo.
            if(firmwareType == 2){
                if(!new File(AppPaths.uwbPath).exists()){
                    new File(AppPaths.uwbPath).mkdirs();
                }
                file = new File(AppPaths.uwbPath);
                oldFiles = file.listFiles();
                deleteOldFiles();
                getFile(uwbVersionInfo.storeurl,AppPaths.uwbPath,uwbVersionInfo.filename);
            }else{
                if(!new File(AppPaths.wifiPath).exists()){
                    new File(AppPaths.wifiPath).mkdirs();
                }
                file = new File(AppPaths.wifiPath);
                oldFiles = file.listFiles();
                deleteOldFiles();
                getFile(wifiVersionInfo.storeurl,AppPaths.wifiPath,wifiVersionInfo.filename);
            }
        }

    }

    /**
     * Deletes each entry of the listing taken in downloadFirmware; a null listing does nothing.
     */
    private void deleteOldFiles() {
        if (oldFiles == null) {
            return;
        }

        for (int i = 0; i < oldFiles.length; i++) {
            if (oldFiles[i].exists())
            {
                oldFiles[i].delete();
                Logger.logError("dddddd",oldFiles[i].getAbsolutePath());
            }
        }
    }

    /**
     * Accepts only a bare name: non-null, non-empty, not "." or "..", with no backslash, and
     * unchanged by File.getName, which drops everything up to the last '/'. For example, "fw.bin"
     * passes and "dir/fw.bin" fails.
     */
    private static boolean isPlainFileName(String filename) {
        return filename != null && !filename.isEmpty()
                && !".".equals(filename) && !"..".equals(filename)
                && filename.indexOf('\\') < 0
                && filename.equals(new File(filename).getName());
    }

    private void getFile(String storeurl, String firmwarePath, String filename) {
        // A refused name posts 58, so the page returns to the download button as after any failed
        // download.
        if (!isPlainFileName(filename)) {
            EventBus.getDefault().post(new EventCenter<>(58));
            return;
        }
        // The target path is firmwarePath and filename joined as plain strings, and any earlier
        // file at that path is removed before the download writes it.
        File file = new File(firmwarePath + filename);
        if(file.exists()){
            file.delete();
        }
        Logger.logError("getFileaa","start get file");
        // Progress and failures are passed on as events 57 and 58 rather than changing views here,
        // so onEventComming applies them.
        baseRequest = new ApiClient(new ApiClient.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                Logger.log("progress");
                EventBus.getDefault().post(new EventCenter<Integer>(57, progress));
            }

            @Override
            public void onStartDownload() {
                Logger.log("onStartDownload");
            }

            @Override
            public void onFinishDownload() {
                Logger.log("onFinishDownload");
            }

            @Override
            public void onFail(String errorInfo) {
                Logger.log("onFail");
                EventBus.getDefault().post(new EventCenter<>(58));
            }
        });
        // onNext only logs and calls onCompleted. The page shows completion only when progress
        // reaches 100.
        baseRequest.downloadFile(storeurl, firmwarePath + filename, new FirmwareCallback() {
            @Override
            public void onCompleted() {
                Logger.log("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.log("onError");
                EventBus.getDefault().post(new EventCenter<>(58));
            }

            @Override
            public void onNext(Object o) {
                Logger.log("onNext");
                onCompleted();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Unregisters from the default EventBus, cancels the latest request, dismisses and drops
        // the close dialog, and releases the ButterKnife bindings.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(baseRequest != null){
            baseRequest.cancelAll();
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        unbinder.unbind();
    }
}
