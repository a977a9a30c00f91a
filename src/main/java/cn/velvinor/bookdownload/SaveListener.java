/*
 * Save callback that forwards progress, success and failure to the service's save handlers after
 * checking the info and book id. The null cases log which check failed and show a code from 611 to
 * 616. Unlike SaveCleanupListener, it leaves the pay-needed flag and the notification list
 * unchanged.
 */
package cn.velvinor.bookdownload;

import cn.velvinor.bookdownload.save.SaveCallback;
import cn.velvinor.bookdownload.save.SaveInfo;

class SaveListener implements SaveCallback {

	final BookDownloadService service;

	SaveListener(BookDownloadService service) {
		this.service = service;
	}

	@Override
	public void onProgress(SaveInfo info) {
		service.log("saveBook onSaveProgress start");
		if (info == null) {
			service.log("saveBook onSaveProgress info = null");
			service.showMsg("错误码:" + ErrorCodes.errSaveProgressInfoNull);
		} else if (info.bookId == null || info.bookId.contentEquals("")) {
			service.log("saveBook onSaveProgress info.bookId = null");
			service.showMsg("错误码:" + ErrorCodes.errSaveProgressBookIdNull);
		} else {
			BookDownloadService.handleSaveProgress(service, info);
			service.log("saveBook onSaveProgress end");
		}
	}

	@Override
	public void onSuccess(SaveInfo info) {
		service.log("saveBook onSaveFinished start");
		if (info == null) {
			service.log("saveBook onSaveFinished info == null");
			service.showMsg("错误码:" + ErrorCodes.errSaveFinishInfoNull);
		} else if (info.bookId == null || info.bookId.contentEquals("")) {
			service.log("saveBook onSaveFinished info.bookId == null");
			service.showMsg("错误码:" + ErrorCodes.errSaveFinishBookIdNull);
		} else {
			// SaveCleanupListener.onSuccess uses this same handler; the two listeners differ only
			// in the flag and notification updates around it.
			BookDownloadService.handleSaveFinished(service, info);
			service.log("saveBook onSaveFinished end");
		}
	}

	@Override
	public void onFailure(SaveInfo info) {
		service.log("saveBook onSaveFail start");
		if (info == null) {
			service.log("saveBook onSaveFail info == null");
			service.showMsg("错误码:" + ErrorCodes.errSaveFailInfoNull);
		} else if (info.bookId == null || info.bookId.contentEquals("")) {
			service.log("saveBook onSaveFail info.bookId == null");
			service.showMsg("错误码:" + ErrorCodes.errSaveFailBookIdNull);
		} else {
			// No end log line is written on this path, so a failure trace stops at the start line
			// or at the handler's own logs.
			BookDownloadService.handleSaveFail(service, info);
		}
	}

}
