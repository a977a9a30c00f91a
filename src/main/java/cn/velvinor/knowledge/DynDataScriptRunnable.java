/*
 * Runs on the UI thread to call the page's dynamic-data JavaScript function with the JSON built by
 * KnowledgeBridge.dispatchDynData.
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

/**
 * UI thread runnable for setting dynamic data.
 */
class DynDataScriptRunnable implements Runnable {
    final KnowledgeBridge controller;
    private final JSONObject params;

    DynDataScriptRunnable(KnowledgeBridge controller, JSONObject params) {
        this.controller = controller;
        this.params = params;
    }

    @Override
    public void run() {
        // The callback name is read when the task runs, not when it is created, and the JSON text
        // is spliced in as a literal argument.
        controller.webView.loadUrl("javascript:" + controller.dynDataCallback + "(" + params + ")");
    }
}
