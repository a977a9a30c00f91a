/*
 * Dialog button listener that only closes the dialog; the click never uses the held host.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final WebBridge host;

    DismissClickListener(WebBridge host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
