/*
 * Touch listener that returns true for every event, so touches on its view are consumed and go no
 * further.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener
  implements View.OnTouchListener
{
  final UserInfoFragment owner;

  ConsumeTouchListener(UserInfoFragment paramUserInfoFragment)
  {
    this.owner = paramUserInfoFragment;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    return true;
  }
}
