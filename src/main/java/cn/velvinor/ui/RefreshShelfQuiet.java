/*
 * Runnable posted while a download is running; it broadcasts a shelf refresh with false, unlike
 * the success and failure refreshes.
 */
package cn.velvinor.ui;

class RefreshShelfQuiet
    implements java.lang.Runnable
{

    final DownloadStatusListener listener;

    RefreshShelfQuiet(final DownloadStatusListener listener2)
    {
        this.listener = listener2;
    }

    @Override
    public void run()
    {
        cn.velvinor.ui.shelf.ShelfHelper.sendShelfRefresh(listener.host.mContext, false);
    }

}
