/*
 * Click listener for the user info header: each click calls the owning fragment's finishPage.
 */
package cn.velvinor.ui;

import android.view.View;

class HeaderClickListener
  implements View.OnClickListener
{
  final UserInfoFragment owner;

  HeaderClickListener(UserInfoFragment paramUserInfoFragment)
  {
    this.owner = paramUserInfoFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.finishPage();
  }
}
