package com.zennevio.space.manager;

import android.util.SparseArray;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.zennevio.space.adapter.DanceLibraryAdapter;
import com.zennevio.space.bean.TasksManagerModel;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.util.DateStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the FileDownloader tasks that fetch dance zips into AppPaths.dancePath, keyed by url,
 * and of the list row (holder) that currently draws each task's progress.
 */
public class DownloadTaskManager {
    private static final DownloadTaskManager instance = new DownloadTaskManager();

    private final List<TasksManagerModel> modelList = new ArrayList<>();
    private final SparseArray<DanceLibraryAdapter.DanceViewHolder> holders = new SparseArray<>();

    public static DownloadTaskManager getInstance() {
        return instance;
    }

    /**
     * The live task for this url, or null. A url not registered yet is looked up in FileDownloader
     * itself: a task still running for the url's file under dancePath is registered and returned.
     */
    public synchronized TasksManagerModel findTaskByUrl(String url) {
        if (url == null) {
            return null;
        }
        for (TasksManagerModel model : modelList) {
            if (url.equals(model.getUrl())) {
                return model.getId() == -1 ? null : model;
            }
        }
        String path = AppPaths.dancePath + DateStringUtils.getFileName(url);
        if (FileDownloadStatus.isIng(FileDownloader.getImpl().getStatus(url, path))) {
            TasksManagerModel model = new TasksManagerModel(FileDownloadUtils.generateId(url, path), url, path);
            modelList.add(model);
            return model;
        }
        return null;
    }

    /**
     * Records the task id for a url; -1 marks the url as having no live task.
     */
    public synchronized void setTaskId(int id, String url) {
        if (url == null) {
            return;
        }
        for (TasksManagerModel model : modelList) {
            if (url.equals(model.getUrl())) {
                if (model.getId() != id) {
                    holders.remove(model.getId());
                }
                model.setId(id);
                return;
            }
        }
        modelList.add(new TasksManagerModel(id, url, AppPaths.dancePath + DateStringUtils.getFileName(url)));
    }

    /**
     * The row now showing this task; a recycled row replaces the one registered before.
     */
    public synchronized void registerHolder(int taskId, DanceLibraryAdapter.DanceViewHolder holder) {
        holders.put(taskId, holder);
    }

    synchronized DanceLibraryAdapter.DanceViewHolder getHolder(int taskId) {
        return holders.get(taskId);
    }
}
