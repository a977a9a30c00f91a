/*
 * Runnable posted by DownloadStatusListener when a tracked download fails or pauses: shows a
 * resource toast, then refreshes the shelf.
 */
package cn.velvinor.ui;

class DownloadDoneToast
    implements java.lang.Runnable
{

    final DownloadStatusListener listener;

    DownloadDoneToast(final DownloadStatusListener listener2)
    {
        this.listener = listener2;
    }

    @Override
    public void run()
    {
        ToastUtil.makeText(2131362102, 0).show();
        cn.velvinor.ui.shelf.ShelfHelper.sendShelfRefresh(listener.host.mContext, true);
    }

}
