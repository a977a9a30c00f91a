/*
 * Handles avatar download status from UserView's download manager. A finished download is stored
 * in the session, announced by broadcast and shown in the avatar view. A failed or paused download
 * is dropped. Any other status leaves the entry untouched.
 */
package cn.velvinor.user;

import android.content.Intent;
import android.os.Bundle;

import java.util.Map;
import java.util.Set;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;
import com.readingjoy.downloadmanager.core.DownloadManager;

class AvatarDownloadListener implements DownloadListener2 {
    final UserView owner;

    AvatarDownloadListener(UserView view) {
        this.owner = view;
    }

    @Override
    public void downloadChanged(Map infos) {
        // The map is raw, so each entry is cast, and only its value, the download record, is read.
        for (Map.Entry entry : (Set<Map.Entry>) infos.entrySet()) {
            DownloadInfo info = (DownloadInfo) entry.getValue();
            if (info.status == DownloadManager.STATUS_SUCCESSFUL) {
                this.owner.mDownloadManager.stopTracking(info.id);
                UserSession.setUserImagePath(info.filePath);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.news_action");
                Bundle bundle = new Bundle();
                bundle.putString("flag", "update_user_logo");
                // avatarUrl is the address that UserView.loadAvatar last queued for download.
                bundle.putString("url", this.owner.avatarUrl);
                intent.putExtras(bundle);
                // The broadcast is skipped when no context was stored, but the image is still
                // shown below.
                if (this.owner.mContext != null) {
                    this.owner.mContext.sendBroadcast(intent);
                }
                // The image is set through UserView's handler rather than here, so the view is
                // touched on the handler's thread.
                this.owner.postRunnable(new AvatarUpdateRunnable(this, info));
            } else if (info.status == DownloadManager.STATUS_FAILED || info.status == DownloadManager.STATUS_PAUSED) {
                this.owner.mDownloadManager.stopTracking(info.id);
                this.owner.mDownloadManager.remove(info.id);
            }
        }
    }
}
