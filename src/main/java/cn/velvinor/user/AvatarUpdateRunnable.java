/*
 * Carries a finished download record to UserView's handler thread and, when run, shows the
 * downloaded file as the avatar through showAvatarFromFile; a failed decode keeps the old image.
 */
package cn.velvinor.user;

import com.readingjoy.downloadmanager.core.DownloadInfo;

class AvatarUpdateRunnable implements Runnable {
    final AvatarDownloadListener owner;
    private final DownloadInfo download;

    AvatarUpdateRunnable(AvatarDownloadListener listener, DownloadInfo info) {
        this.owner = listener;
        this.download = info;
    }

    @Override
    public void run() {
        this.owner.owner.showAvatarFromFile(this.download.filePath);
    }
}
