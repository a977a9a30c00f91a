/*
 * UI-thread task that calls the page's save function with the saveArray JSON built by
 * saveFavorites.
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

/**
 * UI thread runnable for saving favorites.
 */
class SaveScriptRunnable implements Runnable {
    final KnowledgeBridge controller;
    private final JSONObject params;

    SaveScriptRunnable(KnowledgeBridge controller, JSONObject params) {
        this.controller = controller;
        this.params = params;
    }

    @Override
    public void run() {
        // The function name is read when the task runs, not when it is created, so a later
        // onEpubDownloaded call changes the target.
        controller.webView.loadUrl("javascript:" + controller.saveCallback + "(" + params + ")");
    }
}
