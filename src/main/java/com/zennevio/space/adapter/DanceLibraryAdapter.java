/*
 * Lists downloadable dances in a ListView and links each row to its download. getView fills the
 * text fields. It then checks the local zip and the stored greenDAO record to decide whether the
 * row offers a download, an update or nothing. After that, bindDownloadState ties the row's
 * DanceViewHolder to any task DownloadTaskManager holds for the dance's URL. A tied holder is
 * registered for progress callbacks. Its progress view is tagged with the task id, so callbacks
 * for a task the row no longer shows are ignored. Progress fractions are saved in preferences
 * under the task id, which lets a recycled row restore its bar. Clicks go to an optional
 * OnDanceActionListener.
 */
package com.zennevio.space.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennevio.greendao.DanceDbEntityDao;
import com.zennevio.space.R;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.bean.DanceData.DataBean.DancestepBean;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.bean.TasksManagerModel;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.manager.DownloadTaskManager;
import com.zennevio.space.manager.TaskDownLoadCallBackManager;
import com.zennevio.space.util.DateStringUtils;
import com.zennevio.space.util.LocaleManager;
import com.zennevio.space.util.Logger;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.widget.ClockView;

import java.io.File;
import java.util.List;

public class DanceLibraryAdapter extends BaseAdapter {

    private final List<DancestepBean> dances;

    public DanceLibraryAdapter(List<DancestepBean> dances) {
        this.dances = dances;
    }

    @Override
    public int getCount() {
        if (dances == null) {
            return 0;
        }
        return dances.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private void bindDownloadState(DanceViewHolder holder, int position, String fileUrl) {

        // Two cases. If there is no task for this URL, or the file already exists under its
        // URL-derived name, the row is untied and tagged -1. Otherwise the row is tied to the
        // task.
        TasksManagerModel model = DownloadTaskManager.getInstance().findTaskByUrl(fileUrl);
        Logger.logError(model + "     " + new File(AppPaths.dancePath + DateStringUtils.getFileName(fileUrl)).exists());
        if (model == null || new File(AppPaths.dancePath + DateStringUtils.getFileName(fileUrl)).exists()) {
            // Records -1 for this URL in the manager, marking it as having no active task.
            DownloadTaskManager.getInstance().setTaskId(-1, fileUrl);
            holder.bind(fileUrl, -1, position);
            holder.progressView.setTag(-1);
        } else {
            holder.bind(fileUrl, model.getId(), position);
            // The tag has to be set before restoreProgress, which draws only when the tag equals
            // taskId.
            holder.progressView.setTag(model.getId());
            holder.restoreProgress();
            // Registers under holder.taskId, which bind has just set to this task's id.
            DownloadTaskManager.getInstance().registerHolder(holder.taskId, holder);
            TaskDownLoadCallBackManager.getInstance(UiUtils.getAppContext()).addCallback(holder);
        }
    }

    /**
     * Whole seconds become minutes and two-digit seconds. 59 gives 0 and 59, and 3600 gives 60 and
     * 00, because minutes are never carried into hours.
     */
    private String formatDuration(int duration, Context context) {

        int minute = duration / 60;
        int second = duration % 60;
        String minuteStr;
        String secondStr;

        minuteStr = String.format("%d" + context.getString(R.string.text_dance_unit2), minute);
        secondStr = String.format("%02d" + context.getString(R.string.text_dance_unit3), second);
        return minuteStr + secondStr;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DanceViewHolder holder = null;
        // A new row inflates the layout and keeps its views in a holder stored on the tag. A
        // recycled row reuses that holder, so every field below must be set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dance_liabrary_list, null);
            holder = new DanceViewHolder();
            convertView.setTag(holder);
            holder.droneCountText = convertView.findViewById(R.id.tv_dance_drone_count);
            holder.nameText = convertView.findViewById(R.id.tv_dance_name);
            holder.durationText = convertView.findViewById(R.id.tv_dance_duration);
            holder.updateText = convertView.findViewById(R.id.tv_dance_update);
            holder.versionText = convertView.findViewById(R.id.tv_dance_version);
            holder.playButton = convertView.findViewById(R.id.item_play_btn);
            holder.progressView = convertView.findViewById(R.id.down_progress);
        } else {
            holder = (DanceViewHolder) convertView.getTag();
        }
        DancestepBean danceDbEntitiy = dances.get(position);
        holder.droneCountText.setText("x" + danceDbEntitiy.dronenum);
        holder.nameText.setText(LocaleManager.getInstance().getLocalizedName(danceDbEntitiy));
        int duration = danceDbEntitiy.getDuration() / 1000;
        holder.durationText.setText(formatDuration(duration, parent.getContext()));
        // This check uses the dance's fileId with a .zip suffix. bindDownloadState instead derives
        // its file name from the URL.
        File file = new File(AppPaths.dancePath + danceDbEntitiy.getFileId() + ".zip");
        Logger.logError("  file===" + file.getAbsolutePath() + "     ");
        if (file.exists()) {
            // Only the first stored record with this fileId is used in the comparison below.
            List<DanceDbEntity> entitys = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao().queryBuilder().where(DanceDbEntityDao.Properties.fileId.eq(danceDbEntitiy.fileId)).list();
            Logger.logError("code ====    " + entitys.size() + "    " + (entitys.isEmpty() ? null : entitys.get(0).getVersionCode()) + "   v===" + danceDbEntitiy.versionCode);
            // The update label is hidden when there is no DB record, or when the stored version
            // is equal or higher. The version codes are compared as numbers.
            if (entitys.size() == 0 || Integer.parseInt(entitys.get(0).getVersionCode()) >= Integer.parseInt(danceDbEntitiy.versionCode)) {
                holder.updateText.setVisibility(View.INVISIBLE);
            } else {
                holder.updateText.setText(R.string.text_update);
                holder.updateText.setVisibility(View.VISIBLE);
            }
        } else {
            // With no local zip, the label offers a download.
            holder.updateText.setText(R.string.text_download);
            holder.updateText.setVisibility(View.VISIBLE);
        }
        bindDownloadState(holder, position, danceDbEntitiy.fileUrl);
        // holder is assigned in two branches, so it is not effectively final; the lambdas capture
        // this copy instead.
        DanceViewHolder finalHolder = holder;
        // Listeners are replaced on every call, so a recycled row reports the position it now
        // shows.
        holder.updateText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(position, finalHolder);
            }
        });
        holder.playButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickPlay(position, finalHolder);
            }
        });
        holder.versionText.setText("v" + danceDbEntitiy.getVersionCode());
        return convertView;
    }

    /**
     * Optional; while it is null, clicks do nothing.
     */
    OnDanceActionListener listener;

    public void setListener(OnDanceActionListener listener) {
        this.listener = listener;
    }

    public interface OnDanceActionListener {
        void onClick(int position, DanceViewHolder holder);

        void onClickPlay(int position, DanceViewHolder holder);

    }

    /**
     * Every method below unboxes progressView's tag, so bindDownloadState must have tagged it
     * first; a missing tag would throw.
     */
    public class DanceViewHolder {
        TextView droneCountText;
        TextView nameText;
        TextView durationText;
        TextView updateText;
        TextView versionText;
        ClockView progressView;     // 下载进度View
        ImageView playButton;
        public String fileUrl;
        /**
         * -1 when the row has no active download.
         */
        public int taskId;
        public int position;

        public void markCompleted() {
            // Draws a full bar only if the row still shows this task. The saved fraction is
            // removed either way.
            if ((Integer) progressView.getTag() == taskId) {
                progressView.setMax(1);
                progressView.setProgress(1);

            }
            PreferenceUtils.remove(UiUtils.getAppContext(), String.valueOf(taskId));
        }

        public void bind(String url, int taskId, int position) {
            this.fileUrl = url;
            this.taskId = taskId;
            this.position = position;
        }

        /**
         * Draws only when the tag still holds the given task id, so a row rebound to another dance
         * ignores its old task. A non-positive byte count shows as 0 out of 1. For example, 50 of
         * 200 bytes gives 25.
         */
        public void updateProgress(int taskId, long soFarBytes, long totalBytes) {

            if ((Integer) progressView.getTag() == taskId) {
                if (soFarBytes <= 0 || totalBytes <= 0) {
                    progressView.setMax(1);
                    progressView.setProgress(0);
                } else {
                    progressView.setMax(100);
                    progressView.setProgress((int) ((float) soFarBytes / totalBytes * 100));
                }

            }
            PreferenceUtils.remove(UiUtils.getAppContext(), String.valueOf(taskId));
        }

        public void updateProgressById(int taskId, long soFarBytes, long totalBytes, int id) {
            // Saves the fraction under id and redraws only a row tagged with id. For example, 30
            // of 120 bytes saves 0.25 and draws 25 out of 100.
            float progress = soFarBytes / (float) totalBytes;
            PreferenceUtils.saveValue(UiUtils.getAppContext(), String.valueOf(id), progress);
            if ((Integer) progressView.getTag() == id) {
                progressView.setMax(100);
                progressView.setProgress((int) (progress * 100));
            }
        }

        public void restoreProgress() {
            if ((Integer) progressView.getTag() == taskId) {
                // Reads the fraction saved by updateProgressById, or 0 if none was saved; 0.4 is
                // drawn as 40 out of 100.
                float progress = (float) PreferenceUtils.getValue(UiUtils.getAppContext(), String.valueOf(taskId), 0.0f);
                progressView.setMax(100);
                progressView.setProgress((int) (progress * 100));
            }
        }
    }
}
