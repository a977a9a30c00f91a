/*
 * Background pass that hands every checked file to ShelfUtils.addFile, reading the checks from
 * whichever view is active: the expandable tree, the media-store cursor adapter or the plain list
 * adapter. Each loop polls cancelRequested before every item, clears it and stops early when it is
 * set. The finally block always sends message 2 to the ShelfUtils handler, while onTaskFinished
 * runs only when no exception was thrown.
 */
package cn.velvinor.filescan;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class ScanThread extends Thread
{
  final ScanClickListener listener;

  ScanThread(ScanClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    try
    {
      int i = 0;
      this.listener.utils.totalCount = 0;
      this.listener.utils.checkedCount = 0;
      if (!this.listener.utils.treeMode)
      {
        // Same condition SelectAllThread uses, so both act on the same adapter; files from cursor
        // rows are always added with type 1.
        if ((this.listener.utils.cursorLoaded) && (Build.VERSION.SDK_INT > 11))
        {
          HashMap fileMap = this.listener.utils.cursorAdapter.getFileMap();
          for (; i < fileMap.size(); i++)
          {
            if (this.listener.utils.cancelRequested)
            {
              this.listener.utils.cancelRequested = false;
              break;
            }
            DiskFile diskFile = (DiskFile)fileMap.get(i);
            if ((diskFile != null) && (diskFile.selected))
              this.listener.utils.addFile(1, diskFile.filePath);
          }
          this.listener.utils.onTaskFinished();
          return;
        }
        for (; i < this.listener.utils.listAdapter.getCount(); i++)
        {
          if (this.listener.utils.cancelRequested)
          {
            this.listener.utils.cancelRequested = false;
            break;
          }
          // checkedStates is indexed by list position; the item map supplies the type code and
          // path under its own keys.
          if ((Boolean)this.listener.utils.listAdapter.checkedStates.get(i))
          {
            Map itemMap = this.listener.utils.listAdapter.getItemMap(i);
            int type = (Integer)itemMap.get("cxy_type");
            String path = (String)itemMap.get("cxy_path");
            this.listener.utils.addFile(type, path);
          }
        }
        this.listener.utils.onTaskFinished();
        return;
      }
      // Tree mode: groups and children share indexes, so child j,i holds the checkbox for DiskFile
      // j,i; the labeled break leaves both loops on cancel.
      groups:
      for (int j = 0; j < this.listener.utils.treeAdapter.groups.size(); j++)
        for (i = 0; i < ((ArrayList)this.listener.utils.treeAdapter.groups.get(j)).size(); i++)
        {
          if (this.listener.utils.cancelRequested)
          {
            this.listener.utils.cancelRequested = false;
            break groups;
          }
          Map childMap = (Map)((ArrayList)this.listener.utils.treeAdapter.children.get(j)).get(i);
          if ((Boolean)childMap.get("Child CheckBox"))
          {
            String path = ((DiskFile)((ArrayList)this.listener.utils.treeAdapter.groups.get(j)).get(i)).filePath;
            this.listener.utils.addFile(1, path);
          }
        }
      this.listener.utils.onTaskFinished();
    }
    catch (Exception e)
    {
      // An exception skips onTaskFinished but not the handler message below.
      e.printStackTrace();
    }
    finally
    {
      this.listener.utils.handler.sendEmptyMessage(2);
    }
  }
}
