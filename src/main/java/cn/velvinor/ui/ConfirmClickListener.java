/*
 * Confirm button listener for ConfirmPopup: it dismisses the popup first, then calls
 * onConfirmClick with the view and the checkbox's state.
 */
package cn.velvinor.ui;

import android.view.View;

class ConfirmClickListener
  implements View.OnClickListener
{
  final ConfirmPopup owner;

  ConfirmClickListener(ConfirmPopup paramConfirmPopup)
  {
    this.owner = paramConfirmPopup;
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.popupWindow.dismiss();
    this.owner.onConfirmClick(paramView, this.owner.checkBox.isChecked());
  }
}
