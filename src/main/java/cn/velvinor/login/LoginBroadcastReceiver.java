/*
 * Passes each broadcast it receives to the activity's current login provider and drops it while no
 * provider exists. LoginActivity registers it in onCreate and unregisters it in onDestroy.
 */
package cn.velvinor.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginBroadcastReceiver extends BroadcastReceiver {
  final LoginActivity activity;

  LoginBroadcastReceiver(LoginActivity paramLoginActivity) {
    activity = paramLoginActivity;
  }

  public void onReceive(Context context, Intent intent)
  {
    if (activity.loginProvider != null)
      activity.loginProvider.onBroadcast(intent);
  }
}
