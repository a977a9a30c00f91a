/*
 * UI-thread step PathLoadThread posts for the plain sort orders: it refreshes the count, swaps in
 * the new cursor and closes the loading dialog if it is still showing.
 */
package cn.velvinor.filescan;

import android.database.Cursor;

class PathCursorRunnable
  implements Runnable
{
  private final Cursor cursor;
  final PathLoadThread loader;

  PathCursorRunnable(PathLoadThread loader, Cursor cursor)
  {
    this.loader = loader;
    this.cursor = cursor;
  }

  @Override
  public void run()
  {
    this.loader.utils.updateCount();
    this.loader.utils.cursorAdapter.changeCursor(this.cursor);
    if ((this.loader.utils.loadingDialog != null) && (this.loader.utils.loadingDialog.isShowing()))
      this.loader.utils.loadingDialog.dismiss();
  }
}
