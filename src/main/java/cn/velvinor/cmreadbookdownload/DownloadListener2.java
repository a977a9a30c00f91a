/*
 * Forwards every status change from BookDownloader.downloadBook to the service's
 * handleDownloadResult. That method turns each change into broadcasts and, on success, starts a
 * save.
 */
package cn.velvinor.cmreadbookdownload;

import cn.velvinor.cmreadbookdownload.download.DownloadCallback;
import cn.velvinor.cmreadbookdownload.download.DownloadResult;

class DownloadListener2 implements DownloadCallback
{
	final CMBookDownloadService service;
	
	DownloadListener2( CMBookDownloadService s )
	{
		service = s;
	}
	
	@Override
	public void onStatusChanged( DownloadResult result )
	{
		service.handleDownloadResult(result);
	}
}
