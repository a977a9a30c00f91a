/*
 * Cancel button listener for ShareDialog: it closes the dialog's popup without calling onConfirm.
 */
package cn.velvinor.ui;

import android.view.View;

class ShareCancelClickListener
  implements View.OnClickListener
{
  final ShareDialog owner;

  ShareCancelClickListener(ShareDialog paramShareDialog)
  {
    this.owner = paramShareDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.popupWindow.dismiss();
  }
}
