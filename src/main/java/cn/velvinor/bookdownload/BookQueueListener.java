/*
 * Receives queue download updates and forwards them to the service's book-finished handler. A null
 * info or a null or empty book id is rejected first, with a toast showing code 607 or 608.
 */
package cn.velvinor.bookdownload;

import cn.velvinor.bookdownload.download.DownloadInfo;
import cn.velvinor.bookdownload.download.QueueListener;

class BookQueueListener implements QueueListener {

	final BookDownloadService service;

	BookQueueListener(BookDownloadService service) {
		this.service = service;
	}

	@Override
	public void onDownloadUpdate(DownloadInfo info) {
		service.log("downloadBookInQueue  onDownloadFinished start");
		if (info == null) {
			service.log("downloadBookInQueue  onDownloadFinished info = null");
			service.showMsg("错误码:" + ErrorCodes.errQueueFinishInfoNull);
		} else if (info.bookId == null || info.bookId.contentEquals("")) {
			service.log("downloadBookInQueue  onDownloadFinished info.bookId = null");
			service.showMsg("错误码:" + ErrorCodes.errQueueFinishBookIdNull);
		} else {
			BookDownloadService.handleBookDownloadFinished(service, info);
		}
	}

}
