/*
 * Checks queue error updates, showing 609 or 610 for a null info or a missing book id. Otherwise
 * it hands them to the same finished handler the normal queue listener uses.
 */
package cn.velvinor.bookdownload;

import cn.velvinor.bookdownload.download.DownloadInfo;
import cn.velvinor.bookdownload.download.QueueListener;

class QueueErrorListener implements QueueListener {
	
	final BookDownloadService service;
	
	QueueErrorListener(BookDownloadService service) {
		this.service = service;
	}

    @Override
	public void onDownloadUpdate(DownloadInfo info) {
    	if (info == null) {
			service.showMsg("错误码:" + ErrorCodes.errQueueErrInfoNull);
		} else if (info.bookId == null || info.bookId.contentEquals("")) {
			service.showMsg("错误码:" + ErrorCodes.errQueueErrBookIdNull);
		} else {
			BookDownloadService.handleBookDownloadFinished(service, info);
		}
	}

}
