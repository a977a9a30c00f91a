/*
 * Dialog button listener that starts the host's single-book download for the URL it was built
 * with, then closes the dialog.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.DialogInterface;

class OpenUrlClickListener implements DialogInterface.OnClickListener {
    final WebBridge host;
    private final String url;

    OpenUrlClickListener(WebBridge host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.downloadSingleBook(url);
        dialog.dismiss();
    }
}
