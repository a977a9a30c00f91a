/*
 * Runnable posted for a pending download that sets the host's progress for currentFilePath to 0,
 * passing true.
 */
package cn.velvinor.ui;

class ReloadBookTask
    implements Runnable
{
    final DownloadStatusListener listener;

    ReloadBookTask(final DownloadStatusListener listener2) {
        this.listener = listener2;
    }

    @Override
    public void run() {
        listener.host.updateBookProgress(listener.host.currentFilePath, 0, true);
    }
}
