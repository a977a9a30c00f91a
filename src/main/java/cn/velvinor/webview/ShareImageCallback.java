/*
 * Handles the reply to an image request for sharing. On a finished status it reads the url field
 * of the JSON reply and calls the page function named by web.jsCallback with that url and the
 * image as a JPEG data URI. It then closes the dialog if it is showing. Failure, HTTP error or
 * status 67 only closes the dialog.
 */
package cn.velvinor.webview;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.event.DownloadEvent;

class ShareImageCallback implements DownloadCallback {

    final CustomClientToWeb web;
    private final String imageBase64;

    ShareImageCallback(CustomClientToWeb web, String imageBase64) {
        this.web = web;
        this.imageBase64 = imageBase64;
    }

    @Override
    public void onResult(DownloadEvent event) {
        int responseCode = event.getStatus();
        if (responseCode == DownloadManager.STATUS_FINISHED) {
            String fullJsonStr = event.getResult();
            try {
                JSONObject fullJson = new JSONObject(fullJsonStr);
                String imageUrl = fullJson.getString("url");
                // Argument order is the reverse of SetLogoCallback's: url first, then the data
                // URI. A jsCallback of "onShare" yields javascript:onShare('u',
                // 'data:image/jpg;base64,...').
                String callbackJs = "javascript:" + web.jsCallback + "('" + imageUrl + "', " + "'data:image/jpg;base64," + imageBase64 + "')";
                web.loadJavascript(callbackJs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (web.dialog != null && web.dialog.isShowing()) {
                web.dialog.dismiss();
            }
        } else if (responseCode == 67 || responseCode == DownloadManager.STATUS_FAILED || responseCode == DownloadManager.STATUS_HTTP_ERROR) {
            if (web.dialog != null && web.dialog.isShowing()) {
                web.dialog.dismiss();
            }
        }
    }

    @Override
    public boolean intercept(DownloadEvent downloadEvent) {
        return false;
    }

    @Override
    public void onUpdate(DownloadEvent event) {

    }

}
