/*
 * UI-thread task that calls the page's setUserInfo function with the JSON built by
 * KnowledgeBridge.pushUserInfo.
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

/**
 * UI thread runnable for setting user info.
 */
class UserInfoScriptRunnable implements Runnable {
    final KnowledgeBridge controller;
    private final JSONObject userInfo;

    UserInfoScriptRunnable(KnowledgeBridge controller, JSONObject userInfo) {
        this.controller = controller;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        // Unlike the other pushes, the function name here is fixed rather than registered by the
        // page.
        controller.webView.loadUrl("javascript:setUserInfo(" + userInfo + ")");
    }
}
