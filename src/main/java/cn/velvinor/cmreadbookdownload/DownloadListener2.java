package cn.velvinor.cmreadbookdownload;

import cn.velvinor.cmreadbookdownload.download.DownloadListener;
import cn.velvinor.cmreadbookdownload.download.DownloadResult;

/**
 * Forwards file download results to the service's handleDownloadResult.
 */
class DownloadListener2 implements DownloadListener
{
	final CMBookDownloadService service;
	
	DownloadListener2( CMBookDownloadService s )
	{
		service = s;
	}
	
	@Override
	public void onDownloadFinished( DownloadResult result )
	{
		service.handleDownloadResult(result);
	}
}
