/*
 * Downloads a knowledge item's user logo and main image into the RSS cache as one timer step,
 * queued by KnowledgePresenter.scheduleImageDownloads. Each file is stored under rssCacheDir plus
 * the MD5 of its URL. JsonUtil.putLocalImage checks that same path, so a finished download is
 * later sent to the page as a local path.
 */
package cn.velvinor.knowledge;

import java.io.File;
import java.util.TimerTask;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.provider.model.knowledge.KnowledgeItem;
import cn.velvinor.service.util.FileUtils;

class DownloadImageTask2 extends TimerTask {

	private final KnowledgeItem entry;
	final KnowledgePresenter presenter;

	DownloadImageTask2(KnowledgePresenter presenter, KnowledgeItem entry) {
		this.presenter = presenter;
		this.entry = entry;
	}
    
	@Override
	public void run() {
    	String logoUrl = entry.userLogo;
    	String imgUrl = entry.imgUrl;
		boolean hasImage = false;

		// An empty or null URL is skipped, and an existing cache file means the download is not
		// queued again.
		if(logoUrl != null && !logoUrl.contentEquals("")) {
			String path = AppStoragePaths.rssCacheDir + 
					FileUtils.getMD5String(logoUrl);
			File file = new File(path);
			if (!file.exists()) {
				presenter.downloadUtil.setUrl(logoUrl)
		                .setLocalPath(
		        				AppStoragePaths.rssCacheDir + 
		        				FileUtils.getMD5String(logoUrl))
		                .enqueue("downloadUserLogo", hasImage);
			}
		}
		// The main image follows the same cache-path rule as the logo but is queued under its own
		// tag.
		if(imgUrl != null && !imgUrl.contentEquals("")) {
			String path = AppStoragePaths.rssCacheDir + 
					FileUtils.getMD5String(imgUrl);
			File file = new File(path);
			if (!file.exists()) {
				presenter.downloadUtil.setUrl(imgUrl)
	                .setLocalPath(
							AppStoragePaths.rssCacheDir + 
							FileUtils.getMD5String(imgUrl))
	                .enqueue("downloadImg", hasImage);
			}
		}
	}
}
