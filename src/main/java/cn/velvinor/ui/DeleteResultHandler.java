/*
 * Completion step of BookDeleteManager's background delete. On any message it dismisses the
 * progress dialog, leaves shelf edit mode and refreshes the shelf. If the context is an
 * IydBaseActivity holding the shelf fragment, it resets that fragment's selection, then shows a
 * toast.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.shelf.ShelfFragment;

class DeleteResultHandler extends Handler
{
  final BookDeleteManager manager;

  DeleteResultHandler(BookDeleteManager paramBookDeleteManager)
  {
    this.manager = paramBookDeleteManager;
  }

  // Called once the delete thread has finished.
  @Override
  public void handleMessage(Message paramMessage)
  {
    this.manager.progressDialog.dismiss();
    this.manager.shelfView.editMode = false;
    this.manager.shelfView.refresh();
    if (this.manager.mContext instanceof IydBaseActivity)
    {
      ShelfFragment localShelfFragment = (ShelfFragment)((IydBaseActivity)this.manager.mContext).getFragment("shelfjumpfragment");
      if (localShelfFragment != null)
      {
        localShelfFragment.resetSelection(false);
      }
    }
    ToastUtil.makeText("删除成功", 0).show();
  }
}
