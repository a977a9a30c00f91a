/*
 * Receives replies to the favorites request and hands the response body to handleSyncResponse.
 */
package cn.velvinor.cloud;

import android.os.Handler;
import android.os.Message;

class FavoriteSyncHandler extends Handler {
    final KnowledgeFavoriteSync favoriteSync;

    FavoriteSyncHandler(KnowledgeFavoriteSync favoriteSync) {
        this.favoriteSync = favoriteSync;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Only a reply with arg1 1 and a non-null body is used; anything else is dropped
                // without notice.
                if (msg.arg1 == 1 && msg.obj != null) {
                    this.favoriteSync.handleSyncResponse(msg.obj.toString());
                    return;
                }
                return;
            default:
                return;
        }
    }
}
