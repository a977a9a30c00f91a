/*
 * Receives HTTP replies and hands each one to a worker thread by request code: collections (0) to
 * CollectionLoadThread, dynamic data (1) to OptDataThread, and user info (2) to UserInfoThread. A
 * reply counts as successful only when arg1 is 1 and obj is non-null.
 */
package cn.velvinor.knowledge;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for knowledge page HTTP responses.
 */
class KnowledgeHandler extends Handler {
    final KnowledgeBridge controller;

    KnowledgeHandler(KnowledgeBridge controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // Collections
                // A failed collections reply still ends the refresh, and it reports a data error
                // only when no local favorites exist.
                if (msg.arg1 == 1 && msg.obj != null) {
                    String responseBody = msg.obj.toString();
                    CollectionLoadThread loadThread = new CollectionLoadThread(this, responseBody);
                    loadThread.start();
                } else {
                    controller.notifyEmpty(false);
                    controller.notifyLoaded();
                }
                break;

            case 1: // Opt data
                // Failed dynamic-data replies are dropped without any notice to the page.
                if (msg.arg1 == 1 && msg.obj != null) {
                    String responseBody = msg.obj.toString();
                    OptDataThread dataThread = new OptDataThread(this, responseBody);
                    dataThread.start();
                }
                break;

            case 2: // User info
                // A failed user-info reply leaves whatever local info SyncThread already pushed.
                if (msg.arg1 == 1 && msg.obj != null) {
                    String responseBody = msg.obj.toString();
                    UserInfoThread infoThread = new UserInfoThread(this, responseBody);
                    infoThread.start();
                }
                break;
        }

        super.handleMessage(msg);
    }
}
