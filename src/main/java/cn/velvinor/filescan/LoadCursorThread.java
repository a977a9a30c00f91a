/*
 * Background thread that runs the file query with the current sort order and posts one of two
 * UI-thread steps: CursorLoadedRunnable when rows came back, LoadEmptyRunnable for a null or empty
 * result.
 */
package cn.velvinor.filescan;

import android.database.Cursor;

import cn.velvinor.ui.ProgressDialog2;

class LoadCursorThread extends Thread
{
  private final ProgressDialog2 dialog;
  final ShelfUtils utils;

  LoadCursorThread(ShelfUtils utils, ProgressDialog2 dialog)
  {
    this.utils = utils;
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    Cursor cursor = this.utils.fileQuery.query(this.utils.fileQuery.getSortOrder());
    if ((cursor != null) && (cursor.getCount() > 0))
      ShelfUtils.postToUi(this.utils, new CursorLoadedRunnable(this, cursor, this.dialog));
    else
      ShelfUtils.postToUi(this.utils, new LoadEmptyRunnable(this, this.dialog));
  }
}
