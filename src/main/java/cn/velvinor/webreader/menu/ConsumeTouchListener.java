/*
 * Swallows every touch on the view it is attached to by always returning true, so nothing beneath
 * receives it.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
  final MenuFragment activityMenu;
  
  ConsumeTouchListener(MenuFragment menuFragment) {
    this.activityMenu = menuFragment;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return true;
  }
}
