/*
 * Forwards chapter save callbacks from BookSaver.saveChapter to handleSaveResult. It reaches the
 * service through the PackageDownloadListener that created it.
 */
package cn.velvinor.cmreadbookdownload;

import cn.velvinor.cmreadbookdownload.save.SaveCallback;
import cn.velvinor.cmreadbookdownload.save.SaveResult;

class ChapterSaveListener implements SaveCallback
{
	final PackageDownloadListener packageListener;
	
	ChapterSaveListener( PackageDownloadListener packageListener )
	{
		this.packageListener = packageListener;
	}
	
	@Override
	public void onSaveSuccess( SaveResult result )
	{
		packageListener.service.handleSaveResult(result);
	}
}
