/*
 * UI-thread step LoadCursorThread posts when the media query returned rows: it puts the cursor
 * into the adapter, binds the adapter to the list view, enables the select button and closes the
 * dialog.
 */
package cn.velvinor.filescan;

import android.database.Cursor;

import cn.velvinor.ui.ProgressDialog2;

class CursorLoadedRunnable
  implements Runnable
{
  private final Cursor cursor;
  private final ProgressDialog2 dialog;
  final LoadCursorThread loader;

  CursorLoadedRunnable(LoadCursorThread loader, Cursor cursor, ProgressDialog2 dialog)
  {
    this.loader = loader;
    this.cursor = cursor;
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    this.loader.utils.cursorAdapter.changeCursor(this.cursor);
    this.loader.utils.updateCount();
    this.loader.utils.listView.setAdapter(this.loader.utils.cursorAdapter);
    this.loader.utils.selectButton.setEnabled(true);
    this.loader.utils.selectButton.setTextColor(this.loader.utils.activity.getResources().getColor(2131296331));
    this.loader.utils.updateActionState();
    this.dialog.dismiss();
    // Set last, once the views are ready; ScanThread and SelectAllThread read this flag to choose
    // the cursor adapter over the list adapter.
    this.loader.utils.cursorLoaded = true;
  }
}
