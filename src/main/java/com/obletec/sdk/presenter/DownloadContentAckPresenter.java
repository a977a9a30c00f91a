/*
 * Presenter for the download acknowledgement action. It reads no cached content and posts the
 * parsed result code in arg1, with a copy of the result bundle, as a message with what 21.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.Action;

public class DownloadContentAckPresenter extends BasePresenter {

    public DownloadContentAckPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String callbackUrl, Bundle bnd) {
        Message msg = Message.obtain();
        int result = -1;
        // Empty or non-numeric input leaves -1; only a string Integer.parseInt accepts, such as
        // "0", changes it.
        if (!TextUtils.isEmpty(callbackUrl)) {
            try {
                result = Integer.parseInt(callbackUrl);
            } catch (final NumberFormatException e) {
                result = -1;
            }
        }

        Bundle bundle = bnd == null ? new Bundle() : (Bundle) bnd.clone();
        msg.setData(bundle);
        msg.arg1 = result;
        msg.what = 21;
        handler.sendMessage(msg);
    }

    @Override
    protected Action getAction() {
        return Action.downloadContentAck;
    }

}
