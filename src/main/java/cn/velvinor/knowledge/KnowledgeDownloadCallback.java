/*
 * Callback contract for offline knowledge downloading: start, stop, cancel and finished state, a
 * cache check by mark id, the parsed item list, and per-file completion or failure reported by
 * URL.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

/**
 * 知识库离线下载回调接口
 */
public interface KnowledgeDownloadCallback {

    void onStart();

    void onStop();

    boolean isFinished();

    void onCancel();

    boolean isDownloadCached(String markId);

    void onListLoaded(ArrayList items);

    void onImageDownloaded(String imgUrl);

    void onUserLogoDownloaded(String logoUrl);

    void onEpubDownloaded(String epubUrl);

    void onDownloadFailed(String imgUrl);
}
