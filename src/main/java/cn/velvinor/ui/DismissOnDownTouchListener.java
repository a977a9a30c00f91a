/*
 * Calls the toolbar fragment's dismiss only on ACTION_DOWN (action 0). Every path returns false,
 * so the touch is never consumed and still reaches other handlers.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class DismissOnDownTouchListener
  implements View.OnTouchListener
{
  final BookfriendsToolbarFragment owner;

  DismissOnDownTouchListener(BookfriendsToolbarFragment paramBookfriendsToolbarFragment)
  {
    this.owner = paramBookfriendsToolbarFragment;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    default:
      return false;
    case 0:
    }
    this.owner.dismiss();
    return false;
  }
}
