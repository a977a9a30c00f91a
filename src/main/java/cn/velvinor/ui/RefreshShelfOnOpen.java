/*
 * Runnable posted after a downloaded file is ready to open; it broadcasts a shelf refresh with
 * true through the host's context.
 */
package cn.velvinor.ui;

class RefreshShelfOnOpen
    implements Runnable
{
    final DownloadStatusListener listener;

    RefreshShelfOnOpen(final DownloadStatusListener listener2)
    {
        this.listener = listener2;
    }

    @Override
    public void run() {
        cn.velvinor.ui.shelf.ShelfHelper.sendShelfRefresh(listener.host.mContext, true);
    }
}
