/*
 * UI-thread step that SelectAllThread posts after marking every cursor row selected: it redraws
 * the list, updates the selection state and closes the progress dialog.
 */
package cn.velvinor.filescan;

import cn.velvinor.ui.ProgressDialog2;

class CursorSelectAllDoneRunnable
  implements Runnable
{
  private final ProgressDialog2 dialog;
  final SelectAllThread thread;

  CursorSelectAllDoneRunnable(SelectAllThread thread, ProgressDialog2 dialog)
  {
    this.thread = thread;
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    this.thread.listener.utils.cursorAdapter.notifyDataSetChanged();
    this.thread.listener.utils.updateSelectionState();
    this.dialog.dismiss();
  }
}
