/*
 * Confirm button listener for ShareDialog: it calls the subclass's onConfirm first, then closes
 * the popup.
 */
package cn.velvinor.ui;

import android.view.View;

class ShareConfirmClickListener
  implements View.OnClickListener
{
  final ShareDialog owner;

  ShareConfirmClickListener(ShareDialog paramShareDialog)
  {
    this.owner = paramShareDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.onConfirm();
    this.owner.popupWindow.dismiss();
  }
}
