/*
 * Handles message 1010 by showing the static recharge list on its activity; if that throws, the
 * exception is printed and showList runs again with null. Other message codes are ignored.
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;

class RechargeHandler extends Handler {

    final RechargeActivity activity;

    RechargeHandler(RechargeActivity quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1010:
                    this.activity.showList(RechargeActivity.rechargeList);
                    break;
            }
        } catch (Exception e) {
            this.activity.showList(null);
            e.printStackTrace();
        }
    }
}
