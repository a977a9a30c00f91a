/*
 * Forwards taps on the invite content area to onInviteClick, which does nothing, so the tap stops
 * there.
 */
package cn.velvinor.user;

import android.view.View;

class ActionClickListener
  implements View.OnClickListener
{
  final InviteFragment fragment;
  
  ActionClickListener(InviteFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View v)
  {
    fragment.onInviteClick();
  }
}
