/*
 * Runnable posted after an epub fails to unzip; it broadcasts a shelf refresh with true through
 * the host's context.
 */
package cn.velvinor.ui;

class RefreshShelfOnFail
    implements Runnable
{
    final DownloadStatusListener listener;

    RefreshShelfOnFail(final DownloadStatusListener listener2)
    {
        this.listener = listener2;
    }

    @Override
    public void run()
    {
        cn.velvinor.ui.shelf.ShelfHelper.sendShelfRefresh(listener.host.mContext, true);
    }
}
