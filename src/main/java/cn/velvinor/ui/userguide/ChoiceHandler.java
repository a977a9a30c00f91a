/*
 * Receives the activity's handler messages. Case 111 matches the request code submitChoice passes,
 * and its reply is logged only when arg1 is 1 and obj is non-null. Case 222 dismisses the loading
 * dialog if it is showing.
 */
package cn.velvinor.ui.userguide;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ChoiceHandler
  extends Handler
{
  final UserLikeChoicesActivity activity;
  
  ChoiceHandler(UserLikeChoicesActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      break;
    case 111: 
      if ((msg.arg1 != 1) || (msg.obj == null)) {
        break;
      }
      Log.i("user_like", msg.obj.toString());
      break;
    case 222: 
      if (activity.loadingDialog.isShowing()) {
        activity.loadingDialog.dismiss();
      }
    }
  }
}
