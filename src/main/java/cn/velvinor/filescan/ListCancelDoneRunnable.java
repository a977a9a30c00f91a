/*
 * UI-thread step SelectAllThread posts after clearing every check in the list adapter: it redraws
 * the list, refreshes the action state and closes the dialog.
 */
package cn.velvinor.filescan;

import cn.velvinor.ui.ProgressDialog2;

class ListCancelDoneRunnable
  implements Runnable
{
  private final ProgressDialog2 dialog;
  final SelectAllThread thread;

  ListCancelDoneRunnable(SelectAllThread thread, ProgressDialog2 dialog)
  {
    this.thread = thread;
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    this.thread.listener.utils.listAdapter.notifyDataSetChanged();
    this.thread.listener.utils.updateActionState();
    this.dialog.dismiss();
  }
}
