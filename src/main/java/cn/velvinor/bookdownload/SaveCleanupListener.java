/*
 * Save callback that also resets the pay-needed state. Progress and success go to the service's
 * save handlers. After success or failure, the book's pay-needed flag is set to false. Each method
 * rejects a null info or an empty book id with a code from 617 to 622.
 */
package cn.velvinor.bookdownload;

import cn.velvinor.bookdownload.save.SaveCallback;
import cn.velvinor.bookdownload.save.SaveInfo;

class SaveCleanupListener implements SaveCallback {
	final BookDownloadService service;

	SaveCleanupListener(BookDownloadService service) {
		this.service = service;
	}

	@Override
	public void onProgress(SaveInfo info) {
		if (info == null) {
			service.showMsg("错误码:" + ErrorCodes.errCleanupProgressInfoNull);
		} else if (info.bookId == null || info.bookId.equals("")) {
			service.showMsg("错误码:"
					+ ErrorCodes.errCleanupProgressBookIdNull);
		} else {
			BookDownloadService.handleSaveProgress(service, info);
		}
	}

	@Override
	public void onSuccess(SaveInfo info) {
		service.log("onDownloadFinished onSaveFinished");
		if (info == null) {
			service.showMsg("错误码:" + ErrorCodes.errCleanupFinishInfoNull);
		} else if (info.bookId == null || info.bookId.equals("")) {
			service.showMsg("错误码:"
					+ ErrorCodes.errCleanupFinishBookIdNull);
		} else {
			BookDownloadService.handleSaveFinished(service, info);
			BookDownLoadUtil.setPayNeeded(info.bookId, false);
		}
	}

	@Override
	public void onFailure(SaveInfo info) {
		service.log("onDownloadFinished onSaveFail");
		if (info == null) {
			service.showMsg("错误码:" + ErrorCodes.errCleanupFailInfoNull);
		} else if (info.bookId == null || info.bookId.equals("")) {
			service.showMsg("错误码:" + ErrorCodes.errCleanupFailBookIdNull);
		} else {
			// The notification entry is removed before handleSaveFail runs, so
			// containsNotification is already false while that handler executes.
			BookDownLoadUtil.removeNotification(info.bookId);
			BookDownloadService.handleSaveFail(service, info);
			BookDownLoadUtil.setPayNeeded(info.bookId, false);
		}
	}
}
