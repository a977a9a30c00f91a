package cn.velvinor.cmreadbookdownload;

import cn.velvinor.cmreadbookdownload.save.SaveListener;
import cn.velvinor.cmreadbookdownload.save.SaveResult;

/**
 * Passes chapter save results to the owning service, so they share book-save handling and the
 * progress throttle.
 */
class ChapterSaveListener implements SaveListener
{
	final PackageDownloadListener packageListener;
	
	ChapterSaveListener( PackageDownloadListener packageListener )
	{
		this.packageListener = packageListener;
	}
	
	@Override
	public void onSaveFinished( SaveResult result )
	{
		packageListener.service.handleSaveResult(result);
	}
}
