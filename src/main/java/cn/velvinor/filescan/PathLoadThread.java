/*
 * Background reload for a chosen sort order. The path and type orders turn the cursor into
 * position-keyed DiskFile maps and hand them to ShelfUtils on this same thread; every other order
 * posts the cursor to the UI thread through PathCursorRunnable.
 */
package cn.velvinor.filescan;

import android.database.Cursor;

import java.util.HashMap;

class PathLoadThread extends Thread
{
  private final SortOrder order;
  final ShelfUtils utils;

  PathLoadThread(ShelfUtils utils, SortOrder order)
  {
    this.utils = utils;
    this.order = order;
  }

  @Override
  public void run()
  {
    try
    {
      // A short pause before querying; an interrupt only prints its trace and the query still
      // runs.
      Thread.sleep(200L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    Cursor cursor = this.utils.fileQuery.query(this.order);
    if (this.order.equals(SortOrder.path))
    {
      HashMap pathMap = FileQuery.toMap(cursor);
      this.utils.onPathMapLoaded(pathMap);
    }
    else if (this.order.equals(SortOrder.type))
    {
      HashMap typeMap = FileQuery.toMap(cursor);
      this.utils.onTypeMapLoaded(typeMap);
    }
    else
    {
      this.utils.getActivity().runOnUiThread(new PathCursorRunnable(this, cursor));
    }
  }
}
