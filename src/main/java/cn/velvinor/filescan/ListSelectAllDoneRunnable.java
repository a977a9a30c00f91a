/*
 * UI-thread step SelectAllThread posts after checking every item in the list adapter: it redraws
 * the list, updates the selection state and closes the dialog.
 */
package cn.velvinor.filescan;

import cn.velvinor.ui.ProgressDialog2;

class ListSelectAllDoneRunnable
  implements Runnable
{
  private final ProgressDialog2 dialog;
  final SelectAllThread thread;

  ListSelectAllDoneRunnable(SelectAllThread thread, ProgressDialog2 dialog)
  {
    this.thread = thread;
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    this.thread.listener.utils.listAdapter.notifyDataSetChanged();
    this.thread.listener.utils.updateSelectionState();
    this.dialog.dismiss();
  }
}
