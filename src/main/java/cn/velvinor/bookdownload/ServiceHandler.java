/*
 * Handler bound to the looper of the thread that creates it, holding the service.
 */
package cn.velvinor.bookdownload;

import android.os.Handler;

class ServiceHandler extends Handler{
	
	final BookDownloadService service;
	
	ServiceHandler(BookDownloadService service) {
		super();
		this.service = service;
	}
}
