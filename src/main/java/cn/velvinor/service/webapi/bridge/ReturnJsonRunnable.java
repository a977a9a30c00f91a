/*
 * Runnable that returns a value to page script through the host. It sends the encoded URL string,
 * or an encoded empty JSON array when the URL is null, and both go as non-object returns.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.service.util.FileUtils;

class ReturnJsonRunnable implements Runnable {

    final WebBridge host;
    private final String url;
    private final String callbackName;

    ReturnJsonRunnable(WebBridge host, String url, String callbackName) {
        this.host = host;
        this.url = url;
        this.callbackName = callbackName;
    }

    @Override
    public void run() {

        if (url != null) {
            host.callJsReturn(callbackName, FileUtils.encode(url), false);
        } else {
            host.callJsReturn(callbackName, FileUtils.encode("[]"), false);
        }
    }
}
