/*
 * Shows one category of dances for the current drone type, chosen by the "type" argument, by
 * merging records stored in the local database with the list returned by the server. It also
 * downloads, verifies, unzips and deletes the zip packages for those dances. onCreateView builds
 * the download client and the list, reads the bundled asset ids, and then getData fills mListData,
 * first from the database and then from the server. Downloads run as a queue in allDownloadShows:
 * downLoadDanceFile starts the head, downLoad's callback removes it and posts event 10, and
 * onEventComming checks, unzips and records it before starting the next head. Progress travels as
 * event 24 and failure as event 30 over EventBus, and a fragment reacts only when the activity's
 * current type equals its own.
 */
package com.zennevio.space.fragment;

import callback.FirmwareCallback;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zennevio.greendao.DanceDbEntityDao;
import com.zennevio.space.R;
import com.zennevio.space.activity.DanceLibarayActivity;
import com.zennevio.space.activity.UserClassificationActivity;
import com.zennevio.space.activity.VideoPlayActivity;
import com.zennevio.space.adapter.DanceLibraryAdapter;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.base.BaseFragment;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.DanceData;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.bean.DownloadResult;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.dialog.CustomShowDialog;
import com.zennevio.space.dialog.DanceDownloadDialog;
import com.zennevio.space.dialog.TipsPop;
import com.zennevio.space.http.ApiClient;
import com.zennevio.space.http.UserApi;
import com.zennevio.space.util.AppInitializer;
import com.zennevio.space.util.AppLogger;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.FileUtils;
import com.zennevio.space.util.LocaleManager;
import com.zennevio.space.util.FileMd5Util;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 舞蹈库展示fragment
 */
public class DanceManagerFragment extends BaseFragment {

    /**
     * Download states: getDownType returns one for a single dance and getAllDownloadType one for
     * the whole list. They are also stored as the dialog type, where ALL_NEED_UPDATE selects the
     * "update" wording and the other two the "download" wording.
     */
    public static final int ALL_DOWN = 1;
    public static final int ALL_NEED_UPDATE = 2;
    public static final int ALL_NEED_DOWNLOAD = 3;
    /**
     * Values of the "type" argument; getAuthDanceData compares against TYPE_AUTHORIZATION_DANCE to
     * switch between the list and the empty-authorization tip.
     */
    private static final int TYPE_BACE_DANCE = 1;
    private static final int TYPE_AUTHORIZATION_DANCE = 2;
    private static final int TYPE_MORE_DANCE = 3;
    @BindView(R.id.listView)
    SwipeMenuListView listView;
    @BindView(R.id.ll_shouquan_tip)
    LinearLayout ll_shouquan_tip;
    /**
     * Category read from the arguments. It filters database rows by bookType, is sent to the
     * server, is stored on new records, and is compared with the activity's type to decide whether
     * an event applies to this fragment.
     */
    int type;
    DanceLibraryAdapter danceAdapter;
    /**
     * Asset file names from the dance_file folder with ".zip" removed; dances whose fileId appears
     * here are refused by the swipe delete.
     */
    List<String> ids = new ArrayList<>();
    UserApi downloadRequest;
    /**
     * Backs the adapter. Download events carry positions in this list, and onEventComming looks
     * those positions up again when the event arrives.
     */
    List<DanceData.DataBean.DancestepBean> mListData = new ArrayList<>();
    DanceDownloadDialog mDialog;
    DanceLibarayActivity mActivity;
    /**
     * Last progress reported by the client; downLoad resets it to 0 before each request.
     */
    int currentPorgress;
    Handler mHandler = new Handler();
    int allDownType;
    /**
     * True by default; setDeleteFun returns early without installing the swipe menu only when this
     * is false and an activity is attached.
     */
    boolean isDeleteFun = true;
    /**
     * True when the queue was built by downLoadAll; it selects the "item n of m" title and the
     * all-done message instead of the single-dance message.
     */
    boolean isDownAll;
    CustomShowDialog customShowDialog;
    /**
     * Queue length when download-all starts. The progress title derives the current index as
     * taskCounts minus remaining entries plus one; for example, 5 tasks with 3 still queued (the
     * head included) shows item 3.
     */
    int taskCounts;
    /**
     * Pending downloads; the entry at index 0 is the one being fetched until downLoad's onNext
     * removes it.
     */
    List<DanceData.DataBean.DancestepBean> allDownloadShows = new ArrayList<>();
    @Nullable
    Unbinder unbinder;
    /**
     * Set by a user cancel or any failure, and cleared by downLoadDanceFile; while it is set,
     * event 10 is ignored.
     */
    boolean isCancel;
    /**
     * Despite its name, this holds the DanceDbEntityDao, used for queries, inserts, updates and
     * deletes of dance records.
     */
    DanceDbEntityDao daoSession;

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout parameters are not resolved
        // against the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dance_manager, null);
        unbinder = ButterKnife.bind(this, view);
        // Requires an arguments bundle; Bundle.getInt gives 0 when the "type" key is absent.
        type = getArguments().getInt("type");
        daoSession = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao();
        // The cast assumes the host is DanceLibarayActivity, whose getType and setDanceAllUi are
        // used throughout.
        mActivity = (DanceLibarayActivity) getActivity();
        // Progress is not applied to the dialog directly. It is posted as event 24, together with
        // the localized name of the queue head, so only the fragment whose type is showing updates
        // its title.
        downloadRequest = new ApiClient(new ApiClient.ProgressListener() {
            @Override
            public void onProgress(int progress) {

                currentPorgress = progress;
                DownloadResult result = new DownloadResult();
                result.progress = progress;
                result.danceName = LocaleManager.getInstance().getLocalizedName(allDownloadShows.get(0));
                EventBus.getDefault().post(new EventCenter(24, result));
            }

            public void onStartDownload() {

            }

            public void onFinishDownload() {

            }

            public void onFail(String errorInfo) {

            }

        });
        // The order matters: initListView creates danceAdapter, which getDbData notifies inside
        // getData, and the asset ids are read before any delete can be attempted.
        initListView();
        getInnerDanceId();
        getData();
        return view;
    }


    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // Events go through the default bus to every registered fragment, so this check keeps the
        // other category pages from handling another page's download.
        if (((DanceLibarayActivity) getActivity()).getType() != type) {
            return;
        }
        switch (eventCenter.getEventCode()) {
            // 下载进度
            case 24:
                DownloadResult data1 = (DownloadResult) eventCenter.getData();
                if (mDialog != null) {
                    String tip = "";
                    if (isDownAll) {
                        // For a batch, the title is built from the action word, the total, the
                        // current index, the dance name and the percentage; otherwise it uses the
                        // action word, the name and the percentage only.
                        tip = String.format(getString(R.string.text_dance_lib_now1), getDownText(mDialog.getType()), taskCounts, taskCounts - allDownloadShows.size() + 1,
                                data1.danceName, data1.progress);
                    } else {
                        tip = String.format(getString(R.string.text_dance_lib_now), getDownText(mDialog.getType()), data1.danceName, data1.progress);
                    }
                    mDialog.setTitle(tip);
                }
                break;
            // 下载完成，校验md5
            case 10:
                // A completion that arrives after a cancel or failure is dropped, so a cancelled
                // package is neither unzipped nor recorded.
                if (isCancel) {
                    return;
                }
                // The position was resolved by fileId in downLoadDanceFile and passed through
                // downLoad.
                int pos = (int) eventCenter.getData();
                File file = new File(AppPaths.dancePath + mListData.get(pos).getFileId() + ".zip");
                // A missing file, or an MD5 that differs from the server's value (compared
                // case-insensitively), fails the whole queue. The dialog closes, a tip is shown,
                // the queue is emptied, the partial zip is removed and isCancel stops further
                // events.
                if (!file.exists() || !FileMd5Util.computeFileMd5(file).equalsIgnoreCase(mListData.get(pos).md5)) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        new TipsPop(getActivity(), getActivity().getString(R.string.text_download_dance_fail)).show(listView);
                    }
                    allDownloadShows.clear();
                    if (file.exists()) {
                        FileUtils.deleteDanceFile(mListData.get(pos).getFileId());
                    }
                    isCancel = true;
                    return;
                }
                // The record is updated only after a successful unzip; an unzip error aborts the
                // queue the same way as a failed check.
                try {
                    ZipUtils.unzipFile(AppPaths.dancePath + mListData.get(pos).getFileId() + ".zip", AppPaths.dancePath + "detail/" + mListData.get(pos).getFileId());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        new TipsPop(getActivity(), getActivity().getString(R.string.text_download_dance_fail)).show(listView);
                    }
                    allDownloadShows.clear();
                    deleteDownFile(mListData.get(pos).getFileId());
                    isCancel = true;
                    danceAdapter.notifyDataSetChanged();
                    return;
                }
                // Writes the server metadata, including versionCode, into the record so
                // getDownType now sees the local version as current and reports ALL_DOWN.
                updataDB(pos);
                // onNext removed the finished head before posting this event, so an empty queue
                // means this was the last package.
                if (allDownloadShows.size() == 0) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        if (isDownAll) {
                            new TipsPop(getActivity(), getString(R.string.file_has_downloaded_all)).show(listView);
                        } else {
                            String tip = String.format(getString(R.string.text_all_new), LocaleManager.getInstance().getLocalizedName(mListData.get(pos)), mListData.get(pos).versionCode);
                            new TipsPop(getActivity(), tip).show(listView);
                        }
                    }
                    // Recomputes the aggregate state so the activity's download-all control
                    // reflects what is left.
                    mActivity.setDanceAllUi(getAllDownloadType());
                } else {
                    // The dialog stays open; starting the next head resets isCancel, and event 24
                    // refreshes the title for the new dance.
                    downLoadDanceFile(allDownloadShows.get(0));
                }
                danceAdapter.notifyDataSetChanged();
                break;
            // 下载失败
            case 30:
                // Event 30 is posted by downLoad's onError, which has already deleted the partial
                // file. Here the queue and dialog are cleared and completions are blocked.
                isCancel = true;
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    new TipsPop(getActivity(), getActivity().getString(R.string.text_download_dance_fail)).show(listView);
                }
                allDownloadShows.clear();
                break;
        }
    }


    private void initListView() {
        setDeleteFun();
        // The adapter is given mListData; every later change to that list is followed by
        // notifyDataSetChanged.
        danceAdapter = new DanceLibraryAdapter(mListData);
        listView.setAdapter(danceAdapter);

        danceAdapter.setListener(new DanceLibraryAdapter.OnDanceActionListener() {
            @Override
            public void onClick(int position, DanceLibraryAdapter.DanceViewHolder holder) {
                // A tap on a row starts a single download: the queue is reset to just this dance,
                // and isDownAll is cleared so completion shows the per-dance message.
                DanceData.DataBean.DancestepBean danceData = mListData.get(position);
                allDownloadShows.clear();
                isDownAll = false;
                allDownloadShows.add(danceData);
                downLoadDanceFile(danceData);

            }

            @Override
            public void onClickPlay(int position, DanceLibraryAdapter.DanceViewHolder holder) {
                // Playback needs the unzipped video at detail/<fileId>/<fileId>.mp4. When it is
                // missing, the tip tells apart a dance that was never downloaded (no zip) from one
                // whose zip exists but has no extracted video.
                File file1 = new File(AppPaths.dancePath + "detail/" + mListData.get(position).fileId + "/" + mListData.get(position).fileId + ".mp4");
                if (file1.exists()) {
                    VideoPlayActivity.playLocal(mActivity, file1.getPath(), LocaleManager.getInstance().getLocalizedName(mListData.get(position)));
                } else {
                    TipsPop tipsPop;
                    if (!new File(AppPaths.dancePath + mListData.get(position).fileId + ".zip").exists()) {
                        tipsPop = new TipsPop(getActivity(), getString(R.string.video_no_download));
                    } else {
                        tipsPop = new TipsPop(getActivity(), getString(R.string.video_no_error));
                    }

                    // The tip's width argument is 115 dp converted to pixels for this screen.
                    tipsPop.showWrapContent(listView, UiUtils.dpToPx(getActivity(), 115.0F));
                }

            }

        });
    }

    /**
     * Decides what to do from getDownType, shows the shared progress dialog, and starts the
     * request for the dance's zip under AppPaths.dancePath.
     */
    private void downLoadDanceFile(final DanceData.DataBean.DancestepBean danceData) {
        File file = new File(AppPaths.dancePath + danceData.getFileId() + ".zip");
        int type = getDownType(danceData);
        isCancel = false;
        // The dialog and its cancel listener are made once per fragment; a cancel deletes the file
        // of the dance being fetched, which is the head of allDownloadShows.
        if (mDialog == null) {
            mDialog = new DanceDownloadDialog(getActivity());
            mDialog.setCancelListener(new DanceDownloadDialog.CancelListener() {
                @Override
                public void onCancel() {
                    isCancel = true;
                    downloadRequest.cancelDownload();
                    if (allDownloadShows.size() > 0) {
                        FileUtils.deleteDanceFile(allDownloadShows.get(0).fileId);
                    }
                    allDownloadShows.clear();
                    danceAdapter.notifyDataSetChanged();
                }
            });
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }

        // In download-all mode, downLoadAll sets the dialog type and texts after this call, using
        // the queue total.
        if (!isDownAll) {
            mDialog.setType(type);
            String tip = String.format(getString(R.string.text_dance_lib_now), getDownText(mDialog.getType()), LocaleManager.getInstance().getLocalizedName(danceData), 0);
            mDialog.setTitle(tip);
            mDialog.setCancelText(getString(R.string.text_cancel) + getDownText(mDialog.getType()));
            mDialog.setTip(String.format(getString(R.string.text_dance_cancel_tip), getDownText(mDialog.getType())));
        }

        // The position sent with the completion event is found by matching fileId, and falls back
        // to 0 when no entry matches.
        int currentItem = 0;
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).fileId.equals(danceData.fileId)) {
                currentItem = i;
                break;
            }
        }
        switch (type) {
            case ALL_NEED_UPDATE:
                // An update first removes both the old zip and its extracted folder, so nothing
                // from the previous version remains beside the new download.
                deleteDownFile(danceData.fileId);
                downLoad(file.getAbsolutePath(), danceData.getFileUrl(), currentItem);
                break;

            case ALL_NEED_DOWNLOAD:
                // getDownType reports this state only when the zip is absent; the check repeats
                // that so an existing file is not overwritten.
                if (!file.exists()) {
                    downLoad(file.getAbsolutePath(), danceData.getFileUrl(), currentItem);
                }
                break;

            // An up-to-date dance starts no request, so its queue entry is dropped and the dialog
            // is closed here.
            case ALL_DOWN:
                allDownloadShows.clear();
                mDialog.dismiss();
                return;
        }

    }

    /**
     * 删除已下载的文件
     */
    public void deleteDownFile(String id) {
        // Removes both forms of a package: the zip itself and the folder it was unzipped into
        // under detail/.
        FileUtils.deleteFile(AppPaths.dancePath + id + ".zip");
        FileUtils.deleteFile(AppPaths.dancePath + "detail/" + id);
    }

    /**
     * 开始下载文件
     */
    public void downLoad(String fullPath, String url, final int currentItem) {
        // The callback's onNext marks a finished download: it removes the queue head and posts
        // event 10 with the list position. onError deletes the partial file and posts event 30.
        // Both unsubscribe afterwards.
        currentPorgress = 0;
        downloadRequest.downloadFile(url, fullPath, new FirmwareCallback() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                File file = new File(fullPath);
                if (file.exists()) {
                    FileUtils.deleteDanceFile(mListData.get(currentItem).getFileId());
                }
                EventBus.getDefault().post(new EventCenter(30));
                unsubscribe();
            }

            @Override
            public void onNext(Object o) {

                // The head is removed before event 10 is posted, which is why onEventComming
                // treats an empty queue as the end of the batch.
                allDownloadShows.remove(0);
                EventBus.getDefault().post(new EventCenter(10, currentItem));
                unsubscribe();
            }
        });
    }


    /**
     * 下载全部
     */
    public void downLoadAll() {
        allDownloadShows.clear();
        // Only dances in the aggregate state are queued. For example, with 2 outdated and 3
        // missing dances, the queue holds the 2 updates, and the next run reports
        // ALL_NEED_DOWNLOAD for the other 3.
        allDownType = getAllDownloadType();
        if (allDownType == ALL_DOWN) {
            return;
        }
        allDownloadShows.addAll(getDownloadList(allDownType));
        if (allDownloadShows == null) {
            return;
        }
        if (allDownloadShows == null || allDownloadShows.size() == 0) {
            return;
        }
        isDownAll = true;
        // Started with isDownAll already true, so downLoadDanceFile creates and shows the dialog
        // but leaves its texts for the block below.
        downLoadDanceFile(allDownloadShows.get(0));
        taskCounts = allDownloadShows.size();
        if (allDownloadShows.size() > 0) {
            if (mDialog != null) {
                mDialog.setType(allDownType);
                // The initial title shows item 1 of taskCounts at 0 percent, until event 24
                // replaces it.
                String tip = String.format(getString(R.string.text_dance_lib_now1), getDownText(mDialog.getType()), taskCounts, 1, LocaleManager.getInstance().getLocalizedName(allDownloadShows.get(0)), 0);
                mDialog.setTitle(tip);
                mDialog.setCancelText(getString(R.string.text_cancel) + getDownText(mDialog.getType()));
                mDialog.setTip(String.format(getString(R.string.text_dance_cancel_tip), getDownText(mDialog.getType())));
            }
        } else {
            // Reached when downLoadDanceFile has emptied the queue, which it does for a dance it
            // finds already up to date.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (getActivity() != null && !getActivity().isDestroyed()) {
                new TipsPop(getActivity(), getString(R.string.file_has_downloaded_all)).show(listView);
            }
        }
    }


    /**
     * 获得全部舞蹈的下载状态
     */
    public int getAllDownloadType() {
        // Precedence is update over download over done. For example, one outdated dance and one
        // missing dance yield ALL_NEED_UPDATE. A null or empty list counts as all done.
        int type = ALL_DOWN;
        if (mListData == null) {
            return type;
        }
        if (mListData.size() == 0) {
            return ALL_DOWN;
        }
        if (type == ALL_DOWN) {
            for (DanceData.DataBean.DancestepBean danceData : mListData) {
                if (getDownType(danceData) == ALL_NEED_UPDATE) {
                    type = ALL_NEED_UPDATE;
                    break;
                }
            }
        }

        if (type == ALL_DOWN) {
            for (DanceData.DataBean.DancestepBean danceData : mListData) {
                if (getDownType(danceData) == ALL_NEED_DOWNLOAD) {
                    type = ALL_NEED_DOWNLOAD;
                    break;
                }
            }
        }
        return type;
    }

    public String getDownText(int type) {
        // Only ALL_NEED_UPDATE maps to the update wording; every other state uses the download
        // wording.
        return getString(type == ALL_NEED_UPDATE ? R.string.text_update : R.string.text_download);
    }

    /**
     * 已下载且为最新返回ALL_DOWN，本地版本较旧返回ALL_NEED_UPDATE，未下载返回ALL_NEED_DOWNLOAD
     */
    public int getDownType(DanceData.DataBean.DancestepBean danceData) {
        // Whether the zip exists decides "downloaded". A zip with no database record counts as
        // current, and a non-numeric versionCode makes Integer.parseInt throw
        // NumberFormatException. For example, a stored "3" against a server "5" gives
        // ALL_NEED_UPDATE.
        File file = new File(AppPaths.dancePath + danceData.getFileId() + ".zip");
        if (file.exists()) {
            List<DanceDbEntity> list = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao().queryBuilder().where(DanceDbEntityDao.Properties.fileId.eq(danceData.fileId)).list();
            if (list == null || list.size() == 0) {
                return ALL_DOWN;
            }
            // The stored version is compared as a number, so a stored value equal to or above
            // the server's counts as current.
            if (Integer.parseInt(list.get(0).versionCode) >= Integer.parseInt(danceData.versionCode)) {
                return ALL_DOWN;
            } else {
                return ALL_NEED_UPDATE;
            }
        } else {
            return ALL_NEED_DOWNLOAD;
        }

    }

    /**
     * Returns null for ALL_DOWN; otherwise it returns, in list order, the dances whose own state
     * equals the requested one.
     */
    public List<DanceData.DataBean.DancestepBean> getDownloadList(int allDownType) {
        if (allDownType == ALL_DOWN) {
            return null;
        }
        List<DanceData.DataBean.DancestepBean> list = new ArrayList<>();
        for (DanceData.DataBean.DancestepBean danceData : mListData) {
            if (getDownType(danceData) == allDownType) {
                list.add(danceData);
            }
        }
        return list;
    }

    @OnClick(R.id.tv_know_more)
    void gotoKnowMore() {
        mActivity.readyGo(UserClassificationActivity.class);
    }

    private void getData() {
        // Database rows are shown first so the list is filled at once; the server reply then
        // replaces them asynchronously.
        getDbData();
        getAuthDanceData();
    }

    /**
     * 获得本地数据库数据
     */
    private void getDbData() {
        // Only rows matching this fragment's bookType and the current drone type are shown; the
        // adapter is notified after each row is added.
        mListData.clear();
        List<DanceDbEntity> list = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao().loadAll();
        if (list != null) {
            for (DanceDbEntity entity : list) {
                if (entity.bookType == type && UserSession.getDroneType() == entity.danceType) {
                    DanceData.DataBean.DancestepBean danceData = new DanceData.DataBean.DancestepBean();
                    danceData.versionCode = entity.versionCode;
                    danceData.fileId = entity.fileId;
                    danceData.fileFullPath = entity.fileFullPath;
                    danceData.fileUrl = entity.fileUrl;
                    danceData.dronenum = entity.dronenum;
                    danceData.id = entity.danceId;
                    danceData.duration = entity.duration;
                    danceData.name = entity.name;
                    danceData.nameEn = entity.nameEn;
                    mListData.add(danceData);
                    danceAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * 获得授权舞蹈数据
     */
    private void getAuthDanceData() {
        ApiClient apiClient = new ApiClient();
        apiClient.getDanceTypes(String.valueOf(type), new FirmwareCallback<DanceData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure, the tip is delayed by 1000 ms through mHandler, whose callbacks
                // onDestroy removes. The activity UI is still refreshed from the database-filled
                // list.
                if (getActivity() != null) {
                    if (getActivity().isDestroyed()) {
                        return;
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isDestroyed()) {
                                new TipsPop(getActivity(), getString(R.string.text_get_dance_fail)).show(listView);
                            }

                        }
                    }, 1000);
                    if (mActivity.getType() == type) {
                        mActivity.setDanceAllUi(getAllDownloadType());
                    }
                }
            }

            @Override
            public void onNext(DanceData list) {
                // The server list replaces the current entries. New dances are stored first, then
                // database-only dances are appended after the server ones.
                if (list != null && list.getData() != null && list.getData().getDancestep() != null) {
                    mListData.clear();
                    saveDb(list.getData().getDancestep());
                    mListData.addAll(list.getData().getDancestep());
                    mListData.addAll(getMoreStep(list.getData().getDancestep()));
                    if (danceAdapter != null) {
                        danceAdapter.notifyDataSetChanged();
                    }
                }

                if (type == DanceManagerFragment.TYPE_AUTHORIZATION_DANCE) {
                    // The authorization category shows the explanatory tip instead of an empty
                    // list.
                    ll_shouquan_tip.setVisibility(mListData.size() == 0 ? View.VISIBLE : View.GONE);
                    listView.setVisibility(mListData.size() == 0 ? View.GONE : View.VISIBLE);
                }
                if (mActivity.getType() == type) {
                    mActivity.setDanceAllUi(getAllDownloadType());
                }
            }
        });
    }

    private void saveDb(List<DanceData.DataBean.DancestepBean> dancestep) {
        // Only fileIds not yet stored are inserted; existing rows keep their old versionCode until
        // updataDB runs after a download. That difference is how getDownType detects updates.
        for (DanceData.DataBean.DancestepBean danceData : dancestep) {
            List<DanceDbEntity> list = daoSession.queryBuilder().where(DanceDbEntityDao.Properties.fileId.eq(danceData.fileId)).list();
            if (list == null || list.size() == 0) {
            } else {
                continue;
            }
            DanceDbEntity entity = new DanceDbEntity();
            entity.fileId = danceData.fileId;
            entity.fileFullPath = danceData.fileFullPath;
            entity.fileUrl = danceData.fileUrl;
            entity.dronenum = danceData.dronenum;
            entity.duration = danceData.duration;
            entity.versionCode = danceData.versionCode;
            entity.name = danceData.name;
            entity.nameEn = danceData.nameEn;
            entity.nameKr = danceData.nameKr;
            entity.nameTw = danceData.nameTw;
            entity.danceId = danceData.id;
            entity.bookType = type;
            entity.danceType = UserSession.getDroneType();
            entity.max_height = danceData.max_height;
            daoSession.insert(entity);
        }
    }

    /**
     * 获得数据库中有、但不在服务器返回列表中的舞蹈
     */
    private Collection<? extends DanceData.DataBean.DancestepBean> getMoreStep(List<DanceData.DataBean.DancestepBean> dancestep) {
        // Dances are matched by fileId against the server list, using the same bookType and
        // drone-type filter as getDbData.
        List<DanceDbEntity> list = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao().loadAll();
        List<DanceData.DataBean.DancestepBean> dbList = new ArrayList<>();
        for (DanceDbEntity danceDbEntity : list) {
            if (danceDbEntity.bookType == type && UserSession.getDroneType() == danceDbEntity.danceType) {
                boolean isHave = false;
                if (dancestep != null) {
                    for (DanceData.DataBean.DancestepBean danceData : dancestep) {
                        if (danceData.fileId.equals(danceDbEntity.fileId)) {
                            isHave = true;
                        }
                    }
                }
                if (!isHave) {
                    DanceData.DataBean.DancestepBean danceData = new DanceData.DataBean.DancestepBean();
                    danceData.fileId = danceDbEntity.fileId;
                    danceData.fileFullPath = danceDbEntity.fileFullPath;
                    danceData.fileUrl = danceDbEntity.fileUrl;
                    danceData.id = danceDbEntity.danceId;
                    danceData.musicName = danceDbEntity.musicName;
                    danceData.dronenum = danceDbEntity.dronenum;
                    danceData.duration = danceDbEntity.duration;
                    danceData.versionCode = danceDbEntity.versionCode;
                    danceData.name = danceDbEntity.name;
                    danceData.nameEn = danceDbEntity.nameEn;
                    dbList.add(danceData);
                }
            }
        }
        return dbList;
    }


    private void getInnerDanceId() {
        ids.clear();
        try {
            // An IOException leaves ids with whatever was added before it, and with nothing when
            // list itself fails.
            String[] fileArray = getContext().getAssets().list("dance_file");
            for (final String file : fileArray) {
                ids.add(file.replace(".zip", ""));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setDeleteFun() {
        if (!isDeleteFun) {
            if (getActivity() != null) {
                return;
            }
        }
        // Each row's swipe menu holds one red delete item. Only index 0 is acted on below.
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getActivity());
            deleteItem.setBackground(new ColorDrawable(Color.RED));
            deleteItem.setWidth((getActivity().getResources().getDimensionPixelSize(R.dimen.delete_dim_wid)));
            deleteItem.setTitle(getString(R.string.text_delete));
            deleteItem.setTitleSize(16);
            deleteItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteItem);
        };
        listView.setMenuCreator(creator);
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        listView.setOnMenuItemClickListener((position, menu, index) -> {
            // Checks the position against the list size, then refuses bundled dances, tells the
            // user when there is no zip to delete, and only otherwise asks for confirmation.
            if (index == 0 && mListData.size() > position) {
                AppLogger.logError("" + mListData.get(position).fileId);
                if (!ids.contains(mListData.get(position).fileId)) {
                    File file = new File(AppPaths.dancePath + mListData.get(position).fileId + ".zip");
                    if (!file.exists()) {
                        new TipsPop(getActivity(), getString(R.string.no_down_dance)).showWrapContent(listView, UiUtils.dpToPx(getActivity(), 115.0F));
                    } else {
                        showDeleteDanceDialog(position);
                    }
                } else {
                    new TipsPop(getActivity(), getString(R.string.no_delete_dance)).showWrapContent(listView, UiUtils.dpToPx(getActivity(), 115.0F));
                }
            }
            return false;
        });

    }

    public void showDeleteDanceDialog(final int position) {
        // Only one confirmation dialog exists at a time; a previous one still showing is closed
        // first.
        if (customShowDialog != null && customShowDialog.isShowing()) {
            customShowDialog.dismiss();
        }
        String contentText = String.format(getString(R.string.delete_content), mListData.get(position).getName());


        customShowDialog = new CustomShowDialog(getActivity());
        customShowDialog.setListener(new CustomShowDialog.DialogButtonListener() {
            @Override
            public void onButton1Click(View v) {
                customShowDialog.dismiss();
            }

            @Override
            public void onButton2Click(View v) {
                // Deletes the files and the record, then reloads through getData. A dance still
                // returned by the server is stored again by saveDb and reappears as not
                // downloaded.
                deleteDownFile(mListData.get(position).fileId);
                deleteDb(mListData.get(position));
                mListData.remove(position);
                getData();
                customShowDialog.dismiss();
            }
        });

        customShowDialog.showNotice(getString(R.string.cancel), getString(R.string.text_delete),
                "", contentText);
    }

    private void deleteDb(DanceData.DataBean.DancestepBean dancestepBean) {
        // Removes every row with this fileId, whatever its bookType or drone type.
        List<DanceDbEntity> list = daoSession.queryBuilder().where(DanceDbEntityDao.Properties.fileId.eq(dancestepBean.fileId)).list();
        if (list != null && list.size() > 0) {
            for (DanceDbEntity entity : list) {
                daoSession.delete(entity);
            }
        }
    }


    private void updataDB(int pos) {
        // Guards against a position that is out of range once the list has been reloaded.
        if (mListData == null || pos >= mListData.size()) {
            return;
        }
        DanceData.DataBean.DancestepBean danceData = mListData.get(pos);
        List<DanceDbEntity> list = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao().queryBuilder()
                .where(DanceDbEntityDao.Properties.fileId.eq(danceData.fileId)).list();
        if (list != null && list.size() > 0 && !list.get(0).equals(danceData.versionCode)) {
            AppLogger.logError("更新数据库");
            // The first matching row receives the server's metadata, notably versionCode, which
            // makes getDownType treat the dance as current.
            DanceDbEntity entity = list.get(0);
            entity.fileId = danceData.fileId;
            entity.fileFullPath = danceData.fileFullPath;
            entity.fileUrl = danceData.fileUrl;
            entity.dronenum = danceData.dronenum;
            entity.duration = danceData.duration;
            entity.danceId = danceData.id;
            entity.versionCode = danceData.versionCode;
            entity.name = danceData.name;
            entity.max_height = danceData.max_height;
            entity.bookType = type;
            entity.danceType = UserSession.getDroneType();
            daoSession.update(entity);
        }
        danceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view bindings, calls AppInitializer.release, and drops pending handler
        // callbacks so the delayed failure tip cannot run after destruction.
        unbinder.unbind();
        AppInitializer.release();
        mHandler.removeCallbacksAndMessages(null);
    }

}
