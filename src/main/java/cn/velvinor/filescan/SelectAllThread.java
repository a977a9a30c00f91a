/*
 * Background worker that either checks or clears every item, depending on whether the select
 * button currently shows the select-all string. It picks the adapter the same way ScanThread does:
 * the tree adapter in tree mode, the cursor adapter once a cursor is loaded above API 11,
 * otherwise the list adapter. After changing the checks it posts a matching step through the
 * ShelfUtils handler, which redraws the list and closes the dialog.
 */
package cn.velvinor.filescan;

import android.os.Build;

import cn.velvinor.ui.ProgressDialog2;

class SelectAllThread extends Thread
{
  private final ProgressDialog2 dialog;
  final SelectAllClickListener listener;

  SelectAllThread(SelectAllClickListener listener, ProgressDialog2 dialog)
  {
    this.listener = listener;
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    // The button label, read here off the UI thread, decides the direction rather than a separate
    // flag.
    if (this.listener.utils.selectButton.getText().toString().equals(this.listener.utils.getResources().getString(2131362251)))
    {
      if (this.listener.utils.treeMode)
      {
        this.listener.utils.treeAdapter.setAllChecked(true);
        this.listener.utils.handler.post(new TreeSelectAllDoneRunnable(this, this.dialog));
      }
      else if ((this.listener.utils.cursorLoaded) && (Build.VERSION.SDK_INT > 11))
      {
        this.listener.utils.cursorAdapter.selectAll();
        this.listener.utils.handler.post(new CursorSelectAllDoneRunnable(this, this.dialog));
      }
      else if (this.listener.utils.listAdapter != null)
      {
        this.listener.utils.listAdapter.selectAll();
        this.listener.utils.handler.post(new ListSelectAllDoneRunnable(this, this.dialog));
      }
    }
    else if (this.listener.utils.treeMode)
    {
      if (this.listener.utils.treeAdapter != null)
      {
        this.listener.utils.treeAdapter.setAllChecked(false);
        this.listener.utils.handler.post(new TreeCancelDoneRunnable(this, this.dialog));
      }
    }
    else if ((this.listener.utils.cursorLoaded) && (Build.VERSION.SDK_INT > 11))
    {
      if (this.listener.utils.cursorAdapter != null)
      {
        this.listener.utils.cursorAdapter.cancelAll();
        this.listener.utils.handler.post(new CursorCancelDoneRunnable(this, this.dialog));
      }
    }
    else if (this.listener.utils.listAdapter != null)
    {
      this.listener.utils.listAdapter.cancelAll();
      this.listener.utils.handler.post(new ListCancelDoneRunnable(this, this.dialog));
    }
  }
}
