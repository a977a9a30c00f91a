/*
 * Click listener that closes the BookDialog it was given.
 */
package cn.velvinor.ui;

import android.view.View;

class DismissClickListener
  implements View.OnClickListener
{
  final BookDialog dialog;

  DismissClickListener(BookDialog paramBookDialog)
  {
    this.dialog = paramBookDialog;
  }

  public void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
