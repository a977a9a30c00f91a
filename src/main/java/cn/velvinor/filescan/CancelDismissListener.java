/*
 * Dismissing the dialog, by any route, sets the cancel flag that ScanThread polls and then tells
 * ShelfUtils the task was cancelled.
 */
package cn.velvinor.filescan;

import android.content.DialogInterface;

class CancelDismissListener
  implements DialogInterface.OnDismissListener
{
  final ShelfUtils utils;

  CancelDismissListener(ShelfUtils utils)
  {
    this.utils = utils;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    this.utils.cancelRequested = true;
    this.utils.onCancelled();
  }
}
