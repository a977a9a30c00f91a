/*
 * Takes a download manager change map and reacts to each DownloadInfo by its status and by the tag
 * the host's download utility stored for its id. A successful task tagged OpenOtherFile that is an
 * epub is unzipped into the host's extract path; if that fails, the file and the extract directory
 * are deleted and a failure message is sent. Messages go through host.uiHandler with what 0, and
 * shelf work is posted to the host as small Runnables. Failed or paused tasks post a toast and are
 * removed from the manager; running tasks post a quiet refresh and pending ones a progress reload.
 */
package cn.velvinor.ui;

import android.os.Message;

import cn.velvinor.service.util.FileUtils;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

class DownloadStatusListener
    implements DownloadListener2
{
    final BookActionListener host;

    DownloadStatusListener(final BookActionListener host2) {
        this.host = host2;
    }

    @Override
    public void downloadChanged(Map map)
    {
        // Tags are looked up by DownloadInfo.id and cast to String in each status branch.
        Map taskTags = this.host.downloadUtil.getTaskTags();
        Iterator iterator = map.entrySet().iterator();
        // The loop ends only through the hasNext check or the return after an unzip failure, so a
        // failed unzip stops work on any entries left in the map.
        do
        {
            if (!iterator.hasNext())
                break;
            DownloadInfo downloadinfo = (DownloadInfo)((Entry)iterator.next()).getValue();
            if(downloadinfo.status == DownloadManager.STATUS_SUCCESSFUL)
            {
                // Tracking stops as soon as success is seen, before any file handling.
                this.host.mDownloadManager.stopTracking(downloadinfo.id);
                if (((String)taskTags.get(downloadinfo.id)).equalsIgnoreCase("OpenOtherFile"))
                {
                    String filePath = downloadinfo.filePath;
                    if (filePath.toLowerCase().endsWith(".epub"))
                    {
                        File file = new File(filePath);
                        // The extract path is derived from the host's currentFilePath rather than
                        // from the downloaded file's path, so currentFilePath must name the book
                        // being opened.
                        File extractDir = new File(this.host.getExtractPath(this.host.currentFilePath));
                        if (!FileUtils.unzip(filePath, this.host.getExtractPath(this.host.currentFilePath)))
                        {
                            // Cleanup removes both the downloaded epub and any partial extraction
                            // before the failure message is sent.
                            if (file.exists())
                                file.delete();
                            if (extractDir.exists()) {
                                this.host.deleteDirectory(extractDir);
                            }
                            Message message = this.host.uiHandler.obtainMessage();
                            message.what = 0;
                            // The text is the file name followed by a string resource; what 0 is
                            // the code ToastHandler turns into a short toast.
                            message.obj = (new StringBuilder(String.valueOf((new File(downloadinfo.filePath)).getName()))).append(this.host.mContext.getString(2131362120)).toString();
                            message.sendToTarget();
                            this.host.post(new RefreshShelfOnFail(this));
                            return;
                        }
                    }
                    // Files that are not epub, and epubs that unzip without error, reach this
                    // message and the shelf refresh.
                    Message message1 = this.host.uiHandler.obtainMessage();
                    message1.what = 0;
                    message1.obj = (new StringBuilder(String.valueOf((new File(downloadinfo.filePath)).getName()))).append(this.host.mContext.getString(2131361980)).toString();
                    message1.sendToTarget();
                    this.host.post(new RefreshShelfOnOpen(this));
                } else
                if (((String)taskTags.get(downloadinfo.id)).equalsIgnoreCase("bookshelfDownload"));
            } else
            if (downloadinfo.status == DownloadManager.STATUS_FAILED || downloadinfo.status == DownloadManager.STATUS_PAUSED)
            {
                if (!((String)taskTags.get(downloadinfo.id)).equalsIgnoreCase("OpenOtherFile"))
                {
                    ((String)taskTags.get(downloadinfo.id)).equalsIgnoreCase("bookshelfDownload");
                }
                // The toast is posted first; the task is then untracked and removed from the
                // manager.
                this.host.post(new DownloadDoneToast(this));
                this.host.mDownloadManager.stopTracking(downloadinfo.id);
                this.host.mDownloadManager.remove(downloadinfo.id);
            } else
            if (downloadinfo.status == DownloadManager.STATUS_RUNNING)
            {
                if (!((String)taskTags.get(downloadinfo.id)).equalsIgnoreCase("OpenOtherFile"))
                {
                    ((String)taskTags.get(downloadinfo.id)).equalsIgnoreCase("bookshelfDownload");
                }
                // Running tasks only post a refresh that passes false.
                this.host.post(new RefreshShelfQuiet(this));
            } else
            if (downloadinfo.status != DownloadManager.STATUS_PAUSED && downloadinfo.status == DownloadManager.STATUS_PENDING)
            {
                if (!((String)taskTags.get(downloadinfo.id)).equalsIgnoreCase("OpenOtherFile"))
                {
                    ((String)taskTags.get(downloadinfo.id)).equalsIgnoreCase("bookshelfDownload");
                }
                // Pending tasks post ReloadBookTask, which sets the host's progress for
                // currentFilePath to 0.
                this.host.post(new ReloadBookTask(this));
            }
        } while (true);
    }

}
