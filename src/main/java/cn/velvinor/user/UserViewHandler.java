/*
 * Handles UserView's messages on its thread. A message with what 0, arg1 1 and a body is parsed by
 * ServiceRequests into userInfo and posted for display. A message with what 1999 opens settings on
 * the tab given in arg1. Any exception is logged, so a bad reply does not escape handleMessage.
 */
package cn.velvinor.user;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.service.http.ServiceRequests;

class UserViewHandler extends Handler {
    final UserView owner;

    UserViewHandler(UserView view) {
        this.owner = view;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 1 && msg.obj != null) {
                        this.owner.userInfo = ServiceRequests.parseUserInfo(msg.obj.toString());
                        this.owner.postUserInfo(this.owner.userInfo);
                    }
                    break;
                case 1999:
                    // sent by RefreshDelayThread after the refresh button was clicked
                    this.owner.openSettings(msg.arg1, null, null);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
