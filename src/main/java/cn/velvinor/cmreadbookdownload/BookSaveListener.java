/*
 * Forwards each save-status callback from BookSaver.saveBook to the service's handleSaveResult,
 * which turns it into download broadcasts.
 */
package cn.velvinor.cmreadbookdownload;

import cn.velvinor.cmreadbookdownload.save.SaveCallback;
import cn.velvinor.cmreadbookdownload.save.SaveResult;

class BookSaveListener implements SaveCallback
{
	final CMBookDownloadService service;
	
	BookSaveListener( CMBookDownloadService s )
	{
		service = s;
	}
	
	@Override
	public void onSaveSuccess( SaveResult result )
	{
		service.handleSaveResult(result);
	}
}
