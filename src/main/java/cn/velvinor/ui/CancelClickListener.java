/*
 * Cancel button listener for ConfirmPopup: it dismisses the popup, then calls onCancelClick with
 * the view and the checkbox's current state.
 */
package cn.velvinor.ui;

import android.view.View;

class CancelClickListener
  implements View.OnClickListener
{
  final ConfirmPopup owner;

  CancelClickListener(ConfirmPopup paramConfirmPopup)
  {
    this.owner = paramConfirmPopup;
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.popupWindow.dismiss();
    this.owner.onCancelClick(paramView, this.owner.checkBox.isChecked());
  }
}
