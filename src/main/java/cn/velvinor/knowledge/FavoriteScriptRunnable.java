/*
 * Runs on the UI thread to pass a favorites JSON object to a named JavaScript function in the
 * bridge's WebView; sendFavorites builds the object and chooses the name.
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

/**
 * UI thread runnable for setting local favorites.
 */
class FavoriteScriptRunnable implements Runnable {
    final KnowledgeBridge controller;
    private final String callbackName;
    private final JSONObject params;

    FavoriteScriptRunnable(KnowledgeBridge controller, String callbackName, JSONObject params) {
        this.controller = controller;
        this.callbackName = callbackName;
        this.params = params;
    }

    @Override
    public void run() {
        // The function name is fixed at construction, so sendFavorites can target either
        // favoriteCallback or localFavoriteCallback with the same class.
        controller.webView.loadUrl("javascript:" + callbackName + "(" + params + ")");
    }
}
