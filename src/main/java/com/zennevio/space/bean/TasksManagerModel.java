package com.zennevio.space.bean;

/**
 * One FileDownloader task known to DownloadTaskManager: the task id (-1 when the url has no live
 * task), the url it fetches and the file it writes.
 */
public class TasksManagerModel {
    private int id;
    private String url;
    private String path;

    public TasksManagerModel(int id, String url, String path) {
        this.id = id;
        this.url = url;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
