/*
 * Collects download settings through chained setters, then enqueue turns them into a
 * DownloadRequest and submits it to the DownloadManager given at construction. enqueue can start
 * the task at once and records each returned task id against a caller tag. Settings stay in place
 * after enqueue, so one builder can enqueue several requests. All of their tags build up in the
 * same map.
 */
package cn.velvinor.tabview.util;

import android.net.Uri;
import android.text.TextUtils;

import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadRequestBuilder {

    private DownloadManager mDownloadManager;
    private String url = null;

    private String cachePath = null;

    private String localPath = null;

    private boolean showNotification = false;
    private boolean allowRoaming = false;
    private String title = null;
    /**
     * Maps the Long task id to the tag passed to enqueue; a repeated id overwrites its earlier
     * tag.
     */
    private Map taskTags;

    public DownloadRequestBuilder(DownloadManager downloadManager) {
        this.mDownloadManager = downloadManager;
        taskTags = new HashMap();
    }

    public DownloadRequestBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequestBuilder setCachePath(String cachePath) {
        this.cachePath = cachePath;
        return this;
    }

    public DownloadRequestBuilder setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public long enqueue(String taskTag, boolean isStart) {
        // Stays -1 when the manager is null, the url is empty, or building the request throws.
        long taskId = -1;
        if (mDownloadManager != null && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(this.url);
            DownloadRequest request = null;
            try {
                request = new DownloadRequest(uri);
            } catch (Throwable e) {
                e.printStackTrace();
                return taskId;
            }

            // A non-empty localPath wins, and the request gets that exact file. Otherwise it
            // targets the cachePath directory.
            if (TextUtils.isEmpty(localPath)) {
                request.setDestinationDir(this.cachePath, "/");
            } else {
                request.setDestinationUri(Uri.fromFile(new File(localPath)));
            }

            if (!TextUtils.isEmpty(title)) {
                request.setTitle(title);
            }

            request.setShowNotification(showNotification);
            request.setAllowRoaming(this.allowRoaming);

            taskId = mDownloadManager.enqueue(request);

            // With isStart false the task is only queued, and the caller must start it later
            // through the manager using the returned id.
            if (isStart) {
                mDownloadManager.startDownload(taskId);
            }
            this.taskTags.put(taskId, taskTag);
        }

        return taskId;
    }

    /**
     * Returns the builder's own map, so changes made by the caller show up in later reads.
     */
    public Map getTaskTags() {
        return this.taskTags;
    }
}
