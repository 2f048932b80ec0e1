/*
 * A HashMap of tasks keyed by file id. Only addTask, removeTask and clearTask take the instance
 * lock; inherited map methods called directly do not.
 */
package com.sohu.pan.download;

import java.util.HashMap;

/**
 * The type parameter named String shadows java.lang.String, so keys can be of any type, and TAG
 * spells out the full name.
 */
public class NowDownloadTaskPool<String, T> extends HashMap<String, T> {

    private final java.lang.String TAG = "TaskPool";

    private Boolean VIRGIN = true;

    private Integer threadNum = 0;

    private Integer threadWaiting = 0;

    private int size;

    public NowDownloadTaskPool(int size) {
        this.size = size;
    }

    public synchronized void addTask(String fileId, T downloadTask) {

        this.put(fileId, downloadTask);
    }

    public synchronized T removeTask(String fileId) {
        return this.remove(fileId);
    }

    public synchronized void clearTask() {
        this.clear();
    }
}
