/*
 * On every broadcast it receives, reloads the activity's products from the activity's current map
 * and passes true as the second argument of loadProducts.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MapRefreshReceiver extends BroadcastReceiver {

    final RechargeActivityQuick activity;

    MapRefreshReceiver(RechargeActivityQuick quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.loadProducts(
            this.activity.map, true);
    }
}
