/*
 * UI-thread task that sets the page's avatar through setUserLogo, choosing the source from the
 * given path. A remote http or https URL is passed as a quoted string, and an existing local file
 * is inlined as a base64 data URL. Anything else, including null, falls back to a bundled drawable
 * encoded as PNG. Any exception is only logged.
 */
package cn.velvinor.knowledge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONObject;

import cn.velvinor.service.util.FileUtils;

/**
 * UI thread runnable for setting user logo.
 */
class UserLogoScriptRunnable implements Runnable {
    final KnowledgeBridge controller;
    private final String logoPath;

    UserLogoScriptRunnable(KnowledgeBridge controller, String logoPath) {
        this.controller = controller;
        this.logoPath = logoPath;
    }

    @Override
    public void run() {
        try {
            // JSONObject.quote escapes the URL into a valid JavaScript string literal, with its
            // quotes included.
            if (logoPath != null && (logoPath.startsWith("http://") || logoPath.startsWith("https://"))) {
                controller.webView.loadUrl("javascript:setUserLogo(" + JSONObject.quote(logoPath) + ")");
            } else if (logoPath != null && controller.fileExists(logoPath)) {
                String base64Str = controller.readFileBase64(logoPath);
                // Only a ".png" suffix gets the PNG MIME type; every other local file is labeled
                // image/jpg.
                if (logoPath.endsWith(".png")) {
                    controller.webView.loadUrl("javascript:setUserLogo('data:image/png;base64," + base64Str + "')");
                } else {
                    controller.webView.loadUrl("javascript:setUserLogo('data:image/jpg;base64," + base64Str + "')");
                }
            } else {
                // Default avatar drawable
                Bitmap logoBitmap = BitmapFactory.decodeResource(
                        controller.mContext.getResources(), 2130838366);
                // The decoded resource is re-encoded to PNG bytes by bitmapToPng before base64, so
                // this fallback's data URL type is png.
                String base64Str = FileUtils.encodeBase64(
                        controller.bitmapToPng(logoBitmap), Base64.NO_WRAP);
                controller.webView.loadUrl("javascript:setUserLogo('data:image/png;base64," + base64Str + "')");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
