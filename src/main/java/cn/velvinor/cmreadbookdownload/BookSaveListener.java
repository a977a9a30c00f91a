package cn.velvinor.cmreadbookdownload;

import cn.velvinor.cmreadbookdownload.save.SaveListener;
import cn.velvinor.cmreadbookdownload.save.SaveResult;

/**
 * Forwards whole-book save results to the service's handleSaveResult.
 */
class BookSaveListener implements SaveListener
{
	final CMBookDownloadService service;
	
	BookSaveListener( CMBookDownloadService s )
	{
		service = s;
	}
	
	@Override
	public void onSaveFinished( SaveResult result )
	{
		service.handleSaveResult(result);
	}
}
