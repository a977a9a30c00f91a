/*
 * Forwards taps on the invite share button to InviteFragment.openShareWeb, which opens the invite
 * web page.
 */
package cn.velvinor.user;

import android.view.View;

class ShareClickListener
  implements View.OnClickListener
{
  final InviteFragment fragment;
  
  ShareClickListener(InviteFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View v)
  {
    fragment.openShareWeb();
  }
}
