/*
 * Collects a fault report (name, phone, email, fault time and message) and uploads it with zipped
 * drone log folders. onCreate builds the grid and lists numbered log folders for the current drone
 * family, and each family tab reloads that list. On commit, sendAdvice validates the form and zips
 * the selected folders on a worker thread. The worker posts ZIP_FINISH to mHander, which calls
 * uploadHJInformation on the main thread. The server answer goes to handleCallback. The threads
 * share drone_type, list and the three archive fields, so drone_type must not change between
 * commit and upload.
 */
package com.zennevio.space.activity;

import callback.FirmwareCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.zennevio.space.R;
import com.zennevio.space.adapter.DroneNumAdapter;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.BaseHttpBean;
import com.zennevio.space.bean.DroneFileInfo;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.http.ApiClient;
import com.zennevio.space.http.UserApi;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.FileUtils;
import com.zennevio.space.util.MediaDirs;
import com.zennevio.space.util.AppLogger;
import com.zennevio.space.util.NetworkUtils;
import com.zennevio.space.util.PasswordUtils;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.util.ZipUtils;
import com.zennevio.space.widget.CustomDatePicker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 故障报修
 */
public class FaultRepairActivity extends BaseActivity {

    /**
     * Log tag passed to AppLogger when creating or zipping an archive fails.
     */
    private static final String TAG = "FaultRepairActivity";


    @BindView(R.id.bt_commit)
    TextView bt_commit;
    @BindView(R.id.ll_name)
    View ll_name;
    @BindView(R.id.tv_choose_time)
    TextView tv_choose_time;
    @BindView(R.id.editText)   //电话
            EditText et_fault_phone;
    @BindView(R.id.et_fault_msg)   //反馈信息
            EditText et_fault_msg;

    CustomDatePicker customDatePicker;

    @BindView(R.id.tv_title)
    TextView tv_title;
    private int heidpi;

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.edit_email)
    EditText edit_email;
    @BindView(R.id.gv_drone_num)
    GridView gv_drone_num;
    @BindView(R.id.tv_no_log)
    TextView tv_no_log;
    @BindView(R.id.rb_fylo)
    RadioButton rb_fylo;
    @BindView(R.id.rb_d01)
    RadioButton rb_d01;
    @BindView(R.id.rb_edu)
    RadioButton rb_edu;
    @BindView(R.id.tv_is_has_log)
    TextView tv_is_has_log;
    DroneNumAdapter mAdapter;
    /**
     * Chooses the log subfolder, the archive field, the preference keys and the dronetype
     * parameter. 1 maps to Fylo/, 2 to Leddi/, and any other value to edu/.
     */
    int drone_type = 1;//1--fylo 2--d01 3---edu

    UserApi baseRequest;

    /**
     * Message code each zip worker posts once it has finished, whether or not an archive was
     * produced.
     */
    private final int ZIP_FINISH = 1120;
    /**
     * Created with the no-argument Handler constructor while the activity is built, so it runs
     * handleMessage on that thread's looper, here the UI thread. That lets the upload and dialog
     * calls touch views safely after the background zip.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case ZIP_FINISH: {
                    // Each branch checks the archive field for the current drone_type. The
                    // matching worker has already assigned that field before posting, so it is
                    // non-null here.
                    switch (drone_type) {
                        case 1:
                            if (zipDirFylo.exists()) {
                                uploadHJInformation();
                            } else {
                                showToast(getString(R.string.no_log_file));
                                dissmissLoadingDialog();
                            }
                            break;
                        case 2:
                            if (zipDirD01.exists()) {
                                uploadHJInformation();
                            } else {
                                showToast(getString(R.string.no_log_file));
                                dissmissLoadingDialog();
                            }
                            break;
                        case 3:
                            if (zipDirEDU.exists()) {
                                uploadHJInformation();
                            } else {
                                showToast(getString(R.string.no_log_file));
                                dissmissLoadingDialog();
                            }
                            break;
                    }


                }
                break;
            }
        }
    };

    @Override
    protected void showToast(String msg) {
        UiUtils.showToast(msg);
    }


    private TextView tvAppUpdate;
    private ProgressBar pbAppDownload;
    Context mContext;
    private LinkedList<File> files;
    /**
     * Archive files for each drone family, written by the zip worker threads and read on the main
     * thread by the handler, the upload and handleCallback. All three point at the same file name,
     * HjFile.zip, under the directory MediaDirs returns for that type.
     */
    private File zipDirFylo, zipDirD01, zipDirEDU;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    public void initViews() {
        mContext = this;
        // The dpi is stored but nothing below reads it.
        heidpi = getResources().getDisplayMetrics().densityDpi;
        tv_title.setText(getString(R.string.text_repair));
    }


    @OnFocusChange({R.id.et_name,
            R.id.et_fault_msg,
            R.id.editText,
            R.id.edit_email})
    void onChangeFocuse(View view, boolean hasFocus) {
        // Swaps the field background between selected and unselected drawables as focus enters or
        // leaves one of the four inputs.
        view.setBackgroundResource(hasFocus ? R.drawable.et_select_bg : R.drawable.et_unselect_bg);
    }


    @OnClick({R.id.bt_commit, R.id.iv_back, R.id.rb_fylo,
            R.id.rb_d01, R.id.rb_edu})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_commit) {
            sendAdvice();

        } else if (id == R.id.iv_back) {
            onBackPressed();

        } else if (id == R.id.rb_fylo) {
            // The tabs only reload the folder list, and getDroneFileNum also updates the tab
            // selection state.
            getDroneFileNum(1);
        } else if (id == R.id.rb_d01) {
            getDroneFileNum(2);
        } else if (id == R.id.rb_edu) {
            getDroneFileNum(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_repair);
        ButterKnife.bind(this);
        initViews();
        initGridView();
        // Must run after initGridView, because getDroneFileNum calls mAdapter.notifyDataSetChanged
        // and mAdapter is created there.
        getDroneFileNum(UserSession.getDroneType());
        baseRequest = new ApiClient();
    }


    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    /**
     * showTimePick时间选择
     */
    @OnClick({R.id.tv_choose_time})
    void showTimePick() {
        // The current time in the same "yyyy-MM-dd HH:mm" pattern the picker uses. It serves as
        // the upper bound of the range and as the default selection.
        String currentDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());//当前时间的字符串
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.DateCallback() {
            @Override
            public void handle(String formatDate) {
                tv_choose_time.setText(formatDate);
            }
        }, "2019-01-01 00:00", currentDateAndTime);
        customDatePicker.setCancelable(true);
        customDatePicker.setShowTime(true);

        // Reopens the picker on the time already chosen, or on now when nothing has been picked
        // yet.
        if (TextUtils.isEmpty(tv_choose_time.getText().toString().trim())) {
            customDatePicker.show(currentDateAndTime);
        } else {
            customDatePicker.show(tv_choose_time.getText().toString().trim());
        }
    }

    /**
     * Backing data for the grid adapter. It is only cleared and refilled in place and never
     * reassigned, so the instance given to DroneNumAdapter in initGridView stays the one being
     * updated.
     */
    List<DroneFileInfo> list = new ArrayList<>();

    /**
     * Rebuilds the folder list for a drone family from AppPaths.logPath. Only entries whose names
     * pass PasswordUtils.isNumber are kept, sorted by numeric name, so 2 comes before 10. Of
     * those, only directories become entries with their total folder size. A missing log directory
     * leaves the list empty, which hides the grid and shows the no-log text.
     */
    private void getDroneFileNum(int type) {
        drone_type = type;
        // Maps type 1..3 to tab index 0..2. Any other type selects no tab.
        setTabSelection(drone_type - 1);
        list.clear();
        String logPathNew = AppPaths.logPath;
        String pathDir = logPathNew + (type == 1 ? "Fylo/" : (type == 2 ? "Leddi/" : "edu/"));
        File logFile = new File(pathDir);
        if (logFile.exists()) {
            File[] files = logFile.listFiles();
            List<File> fileList = new ArrayList<>();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (PasswordUtils.isNumber(file.getName())) {
                        fileList.add(file);
                    }
                }
                if (fileList.size() > 0) {
                    Collections.sort(fileList, new Comparator<File>() {
                        public int compare(File x, File y) {
                            return (Integer.parseInt(x.getName()) - Integer.parseInt(y.getName()));
                        }
                    });
                }
            }
            for (File file : fileList) {
                if (file.isDirectory()) {
                    DroneFileInfo droneFileInfo = new DroneFileInfo();
                    droneFileInfo.droneNum = file.getName();
                    droneFileInfo.size = FileUtils.getFolderSize(file);
                    list.add(droneFileInfo);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        tv_no_log.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        gv_drone_num.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
        // Resets the selected-size label to a formatted zero whenever the list is reloaded.
        tv_is_has_log.setText(String.format(getString(R.string.text_log_size_format), FileUtils.formatSize(0d)));
    }

    private void initGridView() {
        mAdapter = new DroneNumAdapter(list);
        int screenWidth = UiUtils.getScreenWidth();
        int padding = UiUtils.dpToPx(this, 105.0F);
        int itemWidth = UiUtils.dpToPx(this, 68.0F);
        // Integer column count from the space left after a fixed padding. For example, a 1080 px
        // screen at density 3 gives padding 315 px and items of 204 px, so (1080 - 315) / 204 = 3
        // columns.
        int columns = (int) ((screenWidth - padding) / (itemWidth));
        gv_drone_num.setNumColumns(columns);
        gv_drone_num.setAdapter(mAdapter);
        // Each selection change recomputes the total selected size over the whole list instead of
        // adding or subtracting the toggled item.
        mAdapter.setOnSelectListener(new DroneNumAdapter.OnSelectListener() {
            @Override
            public void onSelect(boolean isSelect, int position) {
                String sizeStr = FileUtils.formatSize(getSelectSize());
                tv_is_has_log.setText(String.format(getString(R.string.text_log_size_format), sizeStr));
            }
        });
    }

    /**
     * Sets the selected state by hand so that exactly one family tab shows as selected for
     * positions 0 to 2. Other positions leave the tabs unchanged.
     */
    private void setTabSelection(int position) {
        switch (position) {
            case 0:
                rb_fylo.setSelected(true);
                rb_d01.setSelected(false);
                rb_edu.setSelected(false);
                break;
            case 1:
                rb_d01.setSelected(true);
                rb_fylo.setSelected(false);
                rb_edu.setSelected(false);
                break;
            case 2:
                rb_fylo.setSelected(false);
                rb_d01.setSelected(false);
                rb_edu.setSelected(true);
                break;
            default:
        }
    }

    /**
     * The checks run in order and the first failure shows its toast and returns. The order is:
     * required text fields, then network, then at least one log folder, then a non-zero selected
     * size. A selection made up only of zero-byte folders is treated the same as no selection.
     */
    private void sendAdvice() {
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            showToast(getString(R.string.my_fault_tip_name));
            return;
        }
        if (TextUtils.isEmpty(et_fault_phone.getText().toString().trim())) {
            showToast(getString(R.string.my_fault_tip_phone));
            return;
        }
        if (TextUtils.isEmpty(edit_email.getText().toString().trim())) {
            showToast(getString(R.string.my_fault_tip_email));
            return;
        }
        if (TextUtils.isEmpty(tv_choose_time.getText().toString().trim())) {
            showToast(getString(R.string.please_choose_time));
            return;
        }
        if (TextUtils.isEmpty(et_fault_msg.getText().toString().trim())) {
            showToast(getString(R.string.tracks_content));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(UiUtils.getAppContext())) {
            showToast(getString(R.string.net_unconn));
            return;
        }

        if (list.size() == 0) {
            UiUtils.showToast(R.string.text_no_log);
            return;
        }
        if (getSelectSize() == 0) {
            UiUtils.showToast(R.string.text_please_select_drone);
            return;
        }

        // The loading dialog is not cancelable. It is closed only by the handler when there is no
        // archive, by onError, or by handleCallback.
        showLoadingDialog(getString(R.string.uploading),false);
        // Zipping runs off the main thread. Each worker always posts ZIP_FINISH; when no selected
        // folder still exists or zipping fails, no archive is left and the handler closes the
        // loading dialog instead of uploading.
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (drone_type) {
                    case 1:
                        handleHJZIPFylo();
                        break;
                    case 2:
                        handleHJZIPD01();
                        break;
                    case 3:
                        handleHJZIPEDU();
                        break;
                    default:
                        break;
                }
            }
        }).start();
    }

    /**
     * Sums the sizes of selected entries. The result doubles as the "anything selected" test in
     * sendAdvice.
     */
    private long getSelectSize() {
        long size = 0;
        for (DroneFileInfo droneFileInfo : list) {
            if (droneFileInfo.isSelect) {
                size += droneFileInfo.size;
            }
        }
        return size;
    }

    /**
     * Rebuilds each selected folder path from drone_type and the folder number, using the same
     * base path as getDroneFileNum. Folders that no longer exist on disk are skipped, so the
     * result can be empty even with entries selected.
     */
    private List<File> getSelectDroneFile() {
        List<File> files = new ArrayList<>();
        for (DroneFileInfo droneFileInfo : list) {
            if (droneFileInfo.isSelect) {
                String logPathNew = AppPaths.logPath;
                String pathDir = logPathNew + (drone_type == 1 ? "Fylo/" : (drone_type == 2 ? "Leddi/" : "edu/"))
                        + droneFileInfo.droneNum;
                File file = new File(pathDir);
                if (file.exists()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Runs on the worker thread. Any previous archive is deleted first, so a stale HjFile.zip from
     * an earlier attempt cannot pass the handler's exists check.
     */
    private void handleHJZIPFylo() {
        String path = MediaDirs.getDirPath(drone_type);
        zipDirFylo = new File(path, "HjFile.zip");


        zipDirFylo.delete();

        List<File> files = getSelectDroneFile();
        zipDirFylo = new File(path, "HjFile.zip");
        // If createNewFile fails, the error is only logged and zipping is still attempted on the
        // same path.
        if (!zipDirFylo.exists()) {
            try {
                zipDirFylo.createNewFile();
            } catch (IOException e) {
                AppLogger.logError(TAG, e.getMessage());
            }
        }
        // The file is created before the empty check, so it is deleted again when no selected
        // folder exists.
        if (files != null && files.size() != 0) {
            try {
                ZipUtils.zipFiles(files, zipDirFylo);
            } catch (IOException e) {
                AppLogger.logDebug(TAG, e.getMessage());
                zipDirFylo.delete();
            }
        } else {
            zipDirFylo.delete();
        }
        // ZIP_FINISH is always sent; a missing archive makes the handler close the dialog
        // instead of uploading.
        mHander.sendEmptyMessage(ZIP_FINISH);
    }

    /**
     * Unlike the Fylo path, the archive file is created only when there is at least one folder to
     * zip. With no folders, the earlier delete leaves nothing on disk and the handler reports that
     * there is no log.
     */
    private void handleHJZIPD01() {
        String path = MediaDirs.getDirPath(drone_type);
        zipDirD01 = new File(path, "HjFile.zip");

        zipDirD01.delete();

        // Resolves the selected folders on this worker thread, reading list and drone_type, which
        // are owned by the UI thread.
        List<File> files = getSelectDroneFile();
        zipDirD01 = new File(path, "HjFile.zip");
        if (files != null && files.size() > 0) {
            if (!zipDirD01.exists()) {
                try {
                    zipDirD01.createNewFile();
                } catch (IOException e) {
                    AppLogger.logError(TAG, e.getMessage());
                }
            }
            try {

                // A failed zip deletes the partial archive, so the handler sees no file and closes
                // the dialog.
                ZipUtils.zipFiles(files, zipDirD01);
            } catch (IOException e) {
                e.printStackTrace();
                zipDirD01.delete();
            }
        }
        // Sent in every case, so the loading dialog is always resolved through the handler.
        mHander.sendEmptyMessage(ZIP_FINISH);


    }

    /**
     * Same steps as the D01 variant, using the edu archive field that uploadHJInformation selects
     * for any type other than 1 or 2.
     */
    private void handleHJZIPEDU() {
        String path = MediaDirs.getDirPath(drone_type);

        zipDirEDU = new File(path, "HjFile.zip");

        zipDirEDU.delete();

        List<File> files = getSelectDroneFile();
        zipDirEDU = new File(path, "HjFile.zip");
        // With nothing to zip, no archive is created and the handler reports that there is no log.
        if (files != null && files.size() > 0) {
            if (!zipDirEDU.exists()) {
                try {
                    zipDirEDU.createNewFile();
                } catch (IOException e) {
                    AppLogger.logError(TAG, e.getMessage());
                }
            }
            try {

                ZipUtils.zipFiles(files, zipDirEDU);
            } catch (IOException e) {
                e.printStackTrace();
                zipDirEDU.delete();
            }
        }
        mHander.sendEmptyMessage(ZIP_FINISH);


    }

    /**
     * Called on the main thread only after the archive for drone_type is known to exist. Phone and
     * email are trimmed and sent every time. Name, content and time are sent untrimmed and only
     * when non-empty.
     */
    private void uploadHJInformation() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", et_fault_phone.getText().toString().trim());
        params.put("email", edit_email.getText().toString().trim());
        if (!TextUtils.isEmpty(et_name.getText())) {
            params.put("name", et_name.getText().toString());
        }
        if (!TextUtils.isEmpty(et_fault_msg.getText())) {
            params.put("content", et_fault_msg.getText().toString());
        }
        if (!TextUtils.isEmpty(tv_choose_time.getText())) {
            // The picker gives minutes only, so ":00" is appended to send a full HH:mm:ss time.
            params.put("exceptiontime", tv_choose_time.getText().toString() + ":00");
        }

        params.put("sn", "000");
        // Indexes follow getVersionInfo: 0 is the UWB version, 1 the WiFi version and 2 the dotted
        // firmware version.
        String[] versionInfo = getVersionInfo(drone_type);
        params.put("WifiVer", versionInfo[1]);
        params.put("FirmwareVer", versionInfo[2]);
        params.put("UwbVer", versionInfo[0]);
        params.put("dronetype", drone_type + "");


        File file = null;
        // Picks the archive with the same mapping as the handler, with any type other than 1 or 2
        // falling to the edu archive.
        if (drone_type == 1) {
            file = zipDirFylo;
        } else if (drone_type == 2) {
            file = zipDirD01;
        } else {
            file = zipDirEDU;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        // 生成RequestBody（文件名）
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData(
                "file", file.getName(), requestFile);
        baseRequest.uploadRepair(params, new FirmwareCallback<BaseHttpBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On a transport error the dialog is closed and a timeout toast shown. The
                // activity stays open so the user can submit again.
                dissmissLoadingDialog();
                UiUtils.showToast(R.string.conn_timeout);
            }

            @Override
            public void onNext(BaseHttpBean callback) {
                handleCallback(callback);
            }
        }, multipartBody);
    }

    /**
     * Closes the dialog before reading the result. A status that cannot be read becomes 0 and a
     * null body becomes 110. Neither is 1, so both end as a failure or as a login error, depending
     * on UserSession.isLoginErrorCode.
     */
    private void handleCallback(BaseHttpBean callback) {
        dissmissLoadingDialog();
        int status = 0;
        if (callback != null) {
            try {
                status = callback.getStatus();
            } catch (Exception e) {
                status = 0;
                e.printStackTrace();
            }
        } else {
            status = 110;
        }
        // Uploaded archives are removed from disk before the outcome is reported.
        if (zipDirFylo != null && zipDirFylo.exists()){
            zipDirFylo.delete();
        }
        if (zipDirD01 != null && zipDirD01.exists()){
            zipDirD01.delete();
        }
        // A status of 1 means success and closes the screen. A login-error code logs the user out,
        // closes this screen and opens the login activity.
        if (1 == status) {
            UiUtils.showToast(R.string.submit_success);
            finish();
        } else if (UserSession.isLoginErrorCode(status)) {
            UiUtils.showToast(UiUtils.getString(R.string.str_login_out));
            UserSession.logout();
            finish();
            startActivity(new Intent(FaultRepairActivity.this, LogInActivity.class));
        } else {
            UiUtils.showToast(R.string.submit_fail);
        }
    }


    public String getFirmwareByNum(int version) {

        StringBuffer buffer = new StringBuffer();
        byte[] versionBytes = String.valueOf(version).getBytes();
        for (int i = 0; i < versionBytes.length; i++) {
            char item = (char) (versionBytes[i]);
            buffer.append(item);
            if (i != versionBytes.length - 1) {
                buffer.append(".");

            }
        }
        return buffer.toString();
    }

    /**
     * Reads stored version strings for the family, with "1.0.0" as the default. The stored
     * firmware number defaults to 0 and is formatted through getFirmwareByNum. Type 1 uses the
     * fylo keys, type 2 the ball keys, and any other type the edu keys.
     */
    public String[] getVersionInfo(int type) {
        String[] info = new String[3];
        if (type == 1) {
            info[0] = (String) PreferenceUtils.getValue(this,
                    "uwb_version_fylo", "1.0.0");
            info[1] = (String) PreferenceUtils.getValue(this,
                    "wifi_version_fylo", "1.0.0");
            // The stored value is cast to Integer, so this key must hold an int preference.
            int firmware = (Integer) PreferenceUtils.getValue(this,
                    "firmware_version_current", Integer.valueOf(0));
            info[2] = getFirmwareByNum(firmware);
        } else if (type == 2) {
            info[0] = (String) PreferenceUtils.getValue(this,
                    "uwb_version_ball", "1.0.0");
            info[1] = (String) PreferenceUtils.getValue(this,
                    "wifi_version_ball", "1.0.0");
            int firmware = (Integer) PreferenceUtils.getValue(this,
                    "firmware_version_current_ball", Integer.valueOf(0));
            info[2] = getFirmwareByNum(firmware);
        } else {
            info[0] = (String) PreferenceUtils.getValue(this,
                    "uwb_version_edu", "1.0.0");
            info[1] = (String) PreferenceUtils.getValue(this,
                    "wifi_version_edu", "1.0.0");
            int firmware = (Integer) PreferenceUtils.getValue(this,
                    "firmware_version_current_edu", Integer.valueOf(0));
            info[2] = getFirmwareByNum(firmware);
        }
        return info;
    }
}
