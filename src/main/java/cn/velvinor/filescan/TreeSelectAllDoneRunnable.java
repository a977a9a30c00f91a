/*
 * UI-thread step SelectAllThread posts after checking every tree child: it redraws the tree,
 * updates the selection state and closes the dialog.
 */
package cn.velvinor.filescan;

import cn.velvinor.ui.ProgressDialog2;

class TreeSelectAllDoneRunnable
  implements Runnable
{
  private final ProgressDialog2 dialog;
  final SelectAllThread thread;

  TreeSelectAllDoneRunnable(SelectAllThread thread, ProgressDialog2 dialog)
  {
    this.thread = thread;
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    this.thread.listener.utils.treeAdapter.notifyDataSetChanged();
    this.thread.listener.utils.updateSelectionState();
    this.dialog.dismiss();
  }
}
