/*
 * Runnable that hands a prepared note snapshot upload to DownloadManager, carrying the fragment
 * and the temporary file paths into a new NoteShareUploadCallback so the reply can update the
 * fragment and remove those files.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DownloadManager;

import java.util.Map;

class NoteShareUploadTask implements Runnable {
	/**数据**/
	private final Map data;
	private final String uploadUrl;
	private final Map extraParams;
	/**暂存文件的路径**/
	private final String zipPath;
	private final String htmlPath;
	private final String imgsPath;
	
	final NoteShareFragment fragment;

	NoteShareUploadTask(NoteShareFragment noteShareFragment, Map<String, String> data, String str,
			Map<String, String> extraParams,String zipPath,String htmlPath,String imgsPath) {
		this.fragment = noteShareFragment;
		this.data = data;
		this.uploadUrl = str;
		this.extraParams = extraParams;
		
		this.zipPath = zipPath;
		this.htmlPath = htmlPath;
		this.imgsPath = imgsPath;
	}

	@Override
	public void run() {
		// Request type 12 is passed through as given; the callback receives this task so it can
		// reach the fragment through the fragment field.
		DownloadManager.getInstance(ReadingJoyApp.getInstance()).submit(12, data, this.uploadUrl, extraParams,
				new NoteShareUploadCallback(this,zipPath,htmlPath,imgsPath));
	}
}
