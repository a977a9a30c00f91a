/*
 * Close-area listener for the bookfriends toolbar fragment: a click finishes the activity that the
 * fragment is attached to.
 */
package cn.velvinor.ui;

import android.view.View;

class CloseClickListener2
  implements View.OnClickListener
{
  final BookfriendsToolbarFragment owner;

  CloseClickListener2(BookfriendsToolbarFragment paramBookfriendsToolbarFragment)
  {
    this.owner = paramBookfriendsToolbarFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.activity.finish();
  }
}
