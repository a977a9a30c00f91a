/*
 * Reacts to status changes of downloads enqueued by KnowledgeBridge. Each changed download is
 * matched to its tag through the id-to-tag map kept by the bridge's DownloadRequestBuilder. A
 * successful download is untracked, and one tagged "downloadLogo" also triggers an in-package
 * broadcast and records the cached logo path in UserSession. Failed or paused downloads are
 * untracked and removed.
 */
package cn.velvinor.knowledge;

import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.service.image.ImageLoader;
import cn.velvinor.user.UserSession;
import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadManager;

/**
 * Listener for download status changes.
 */
class DownloadListener2 implements com.readingjoy.downloadmanager.core.DownloadListener2 {
    final KnowledgeBridge controller;

    DownloadListener2(KnowledgeBridge controller) {
        this.controller = controller;
    }

    /**
     * The map is read untyped, so each value is cast to DownloadInfo. The tags are looked up once
     * per call and shared by every entry.
     */
    @Override
    public void downloadChanged(Map downloadinfos) {
        Map<Long, String> tagmap = controller.downloadUtil.getTaskTags();
        for (Object item : downloadinfos.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            DownloadInfo info = (DownloadInfo) entry.getValue();
            if (info.status == DownloadManager.STATUS_SUCCESSFUL) {
                controller.mDownloadManager.stopTracking(info.id);
                // Tags come from the first argument of enqueue in KnowledgeBridge. cacheLogos uses
                // "downloadImg" and "downloadUserLogo", and downloadLogo uses "downloadLogo". Only
                // the last one has follow-up work here, and every comparison ignores case.
                if (tagmap.get(info.id).equalsIgnoreCase("downloadImg")) {
                    // Image downloaded
                } else if (tagmap.get(info.id).equalsIgnoreCase("downloadUserLogo")) {
                    // User logo downloaded
                } else if (tagmap.get(info.id).equalsIgnoreCase("downloadLogo")) {
                    // Own user logo downloaded
                    if (controller.mContext != null) {
                        // The intent is limited to this app's package and carries flag
                        // "update_user_logo" plus the logo URL, so in-app receivers can refresh
                        // the avatar.
                        Intent intent = new Intent();
                        intent.setPackage(controller.mContext.getPackageName());
                        intent.setAction("android.intent.action.news_action");
                        Bundle bundle = new Bundle();
                        bundle.putString("flag", "update_user_logo");
                        bundle.putString("url", controller.logoUrl);
                        intent.putExtras(bundle);
                        controller.mContext.sendBroadcast(intent);
                    }
                    // Builds the path from controller.logoUrl, the URL last passed to
                    // downloadLogo, the same way downloadLogo built its target path. The stored
                    // path therefore names the file just written.
                    UserSession.setUserImagePath(AppStoragePaths.userCacheDir
                            + ImageLoader.getFileName(controller.logoUrl));
                }
            } else if (info.status == DownloadManager.STATUS_FAILED ||
                    info.status == DownloadManager.STATUS_PAUSED) {
                // A paused download is treated like a failure: it is dropped from tracking and
                // removed rather than resumed.
                controller.mDownloadManager.stopTracking(info.id);
                controller.mDownloadManager.remove(info.id);
            }
        }
    }
}
