/*
 * Click handler that toggles select-all on a background SelectAllThread. The non-cancellable
 * dialog is always handed to the thread, whose posted step dismisses it, but it is shown only when
 * an adapter holds more than 2048 items.
 */
package cn.velvinor.filescan;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.DialogFlag;
import cn.velvinor.ui.ProgressDialog2;

class SelectAllClickListener
  implements View.OnClickListener
{
  final ShelfUtils utils;

  SelectAllClickListener(ShelfUtils utils)
  {
    this.utils = utils;
  }

  @Override
  public void onClick(View view)
  {
    ProgressDialog2 dialog = ProgressDialog2.createWithFlag(this.utils.activity, ReadingJoyApp.iydSysApp.getString(2131362268), null, DialogFlag.FORBID_CANCEL_FLAG);
    // the progress dialog is shown only for long lists
    if (((this.utils.cursorAdapter != null) && (this.utils.cursorAdapter.getCount() > 2048)) || ((this.utils.listAdapter != null) && (this.utils.listAdapter.getCount() > 2048)))
      dialog.show();
    new SelectAllThread(this, dialog).start();
  }
}
