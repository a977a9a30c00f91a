/*
 * Handler subclass that keeps a reference to the download service that created it.
 */
package cn.velvinor.cmreadbookdownload;

import android.os.Handler;

class ServiceHandler extends Handler
{
	final CMBookDownloadService service;
	
	ServiceHandler(CMBookDownloadService s)
	{
		service = s;
	}
}
