/*
 * Receives the download broadcast intents that DownloadProgressReceiver routes to it by book id.
 */
package cn.velvinor.app;

import android.content.Intent;

public interface DownloadCallback {
    public abstract void handleIntent(Intent intent);
}
