/*
 * Handles download updates for BookGatherAdapter's DownloadManager, one map entry at a time. When
 * a status is successful, tracking stops and the adapter is notified, so rows pick up the cover
 * file from disk. Failed and paused downloads stop being tracked and are removed from the manager.
 * Any other status is ignored.
 */
package cn.velvinor.bookcity;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadListener2;

import java.util.Iterator;
import java.util.Map;

class GatherDownloadListener implements DownloadListener2 {
	final BookGatherAdapter owner;
	GatherDownloadListener(BookGatherAdapter bookgatheradapter) {
		owner = bookgatheradapter;
	}

	@Override
	public void downloadChanged(Map downloads) {
		Iterator iterator = downloads.entrySet().iterator();
		do {
			if(!iterator.hasNext())
				break;
			java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
			DownloadInfo downloadinfo = (DownloadInfo)entry.getValue();
			if(downloadinfo.status == DownloadManager.STATUS_SUCCESSFUL)
			{

				owner.mDownloadManager.stopTracking(downloadinfo.id);
				owner.notifyDataSetChanged();
			} else
			if(downloadinfo.status == DownloadManager.STATUS_FAILED || downloadinfo.status == DownloadManager.STATUS_PAUSED)
			{
				owner.mDownloadManager.stopTracking(downloadinfo.id);
				owner.mDownloadManager.remove(downloadinfo.id);
			}
		} while(true);
	}
}
