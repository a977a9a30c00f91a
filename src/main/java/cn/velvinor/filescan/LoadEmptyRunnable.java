/*
 * UI-thread step for a query that found no rows: it closes the progress dialog and shows a toast
 * from a string resource.
 */
package cn.velvinor.filescan;

import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;

class LoadEmptyRunnable
  implements Runnable
{
  private final ProgressDialog2 dialog;
  final LoadCursorThread loader;

  LoadEmptyRunnable(LoadCursorThread loader, ProgressDialog2 dialog)
  {
    this.loader = loader;
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    this.dialog.dismiss();
    ToastUtil.makeText(2131362259, 0).show();
  }
}
