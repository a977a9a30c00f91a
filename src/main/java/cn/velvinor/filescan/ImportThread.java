/*
 * Background thread that imports the ShelfUtils import list, reports completion, then sends
 * message 2 to the ShelfUtils handler.
 */
package cn.velvinor.filescan;

class ImportThread extends Thread
{
  final ImportClickListener listener;

  ImportThread(ImportClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    ShelfUtils.importFiles(this.listener.utils, this.listener.utils.importList);
    this.listener.utils.onTaskFinished();
    this.listener.utils.handler.sendEmptyMessage(2);
  }
}
