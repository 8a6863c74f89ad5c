/*
 * A single shared FileDownloader listener that routes each task's callbacks to the dance row
 * DownloadTaskManager has registered for that task id. A row calls addCallback to make this
 * listener the one on its running task. pending and progress pass byte counts to the registered
 * row, if there is one. On completion the row is marked done only if it still shows that task, and
 * the url is then recorded with id -1, so findTaskByUrl returns null for it.
 */
package com.zennevio.space.manager;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zennevio.space.adapter.DanceLibraryAdapter;

/**
 * Listens to the FileDownloader tasks of the dance rows and passes their progress to the row that
 * DownloadTaskManager has registered for each task.
 */
public class TaskDownLoadCallBackManager extends FileDownloadSampleListener {
    private static TaskDownLoadCallBackManager instance;

    /**
     * Synchronized lazy creation, so every caller gets the same listener.
     */
    public static synchronized TaskDownLoadCallBackManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskDownLoadCallBackManager();
        }
        return instance;
    }

    /**
     * Makes this manager the listener of the holder's running task.
     */
    public void addCallback(DanceLibraryAdapter.DanceViewHolder holder) {
        // holder.taskId must already hold the id of the running task, or the listener is attached
        // to the wrong download.
        FileDownloader.getImpl().replaceListener(holder.taskId, this);
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        DanceLibraryAdapter.DanceViewHolder holder = DownloadTaskManager.getInstance().getHolder(task.getId());
        // When no row is registered, for example because it scrolled away, the update is dropped
        // while the download itself continues.
        if (holder != null) {
            holder.updateProgress(task.getId(), soFarBytes, totalBytes);
        }
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        DanceLibraryAdapter.DanceViewHolder holder = DownloadTaskManager.getInstance().getHolder(task.getId());
        if (holder != null) {
            holder.updateProgressById(task.getId(), soFarBytes, totalBytes, task.getId());
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        DanceLibraryAdapter.DanceViewHolder holder = DownloadTaskManager.getInstance().getHolder(task.getId());
        // A recycled row can still be mapped under an old task id while it shows another task.
        // Comparing taskId keeps it from marking the wrong dance as done.
        if (holder != null && holder.taskId == task.getId()) {
            holder.markCompleted();
        }
        // Changing the id to -1 also removes the row registered under the finished task's id.
        DownloadTaskManager.getInstance().setTaskId(-1, task.getUrl());
    }
}
