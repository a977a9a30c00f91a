/*
 * Dismisses the BookDialog on any touch event and returns true, consuming the event so it goes no
 * further.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener
  implements View.OnTouchListener
{
  final BookDialog dialog;

  DismissTouchListener(BookDialog paramBookDialog)
  {
    this.dialog = paramBookDialog;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    this.dialog.dismiss();
    return true;
  }
}
