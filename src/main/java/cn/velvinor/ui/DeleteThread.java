/*
 * Worker thread that runs BookDeleteManager.deleteBookList with the given list and flag. It then
 * sends an empty message so the manager's handler can finish up on its own thread.
 */
package cn.velvinor.ui;

import java.util.ArrayList;

class DeleteThread extends Thread
{
  final BookDeleteManager manager;
  private final ArrayList books;
  private final boolean deleteLocal;

  DeleteThread(BookDeleteManager paramBookDeleteManager, ArrayList paramArrayList, boolean paramBoolean)
  {
    this.manager = paramBookDeleteManager;
    this.books = paramArrayList;
    this.deleteLocal = paramBoolean;
  }

  @Override
  public void run()
  {
    this.manager.deleteBookList(this.books, this.deleteLocal);
    this.manager.handler.sendEmptyMessage(0);
  }
}
