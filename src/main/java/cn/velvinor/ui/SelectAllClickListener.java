/*
 * Select-all listener for the bookfriends toolbar: it runs the page's getSelected() script in the
 * owning webview's js view through a javascript: URL.
 */
package cn.velvinor.ui;

import android.view.View;

class SelectAllClickListener
  implements View.OnClickListener
{
  final BookfriendsToolbarFragment owner;

  SelectAllClickListener(BookfriendsToolbarFragment paramBookfriendsToolbarFragment)
  {
    this.owner = paramBookfriendsToolbarFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.webview.js.loadUrl("javascript:getSelected()");
  }
}
