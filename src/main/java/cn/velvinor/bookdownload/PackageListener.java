/*
 * Turns package download callbacks into service calls. The failure and 1001 callbacks first check
 * the info and its book id, showing 603/604 or 605/606. A failure for a book on the service's
 * cancel list is dropped, so a user cancel does not show as an error. Recharge-required and ready
 * callbacks go straight to handlePayNeed and handlePackageDownloadFinished with no checks.
 */
package cn.velvinor.bookdownload;

import cn.velvinor.bookdownload.downloader.DownloadCallback;
import cn.velvinor.bookdownload.downloader.PackageInfo;

class PackageListener implements DownloadCallback {
	final BookDownloadService service;

	PackageListener(BookDownloadService service) {
		this.service = service;
	}

	@Override
	public void onFailure(PackageInfo info) {
		service.log("downloadPackage  PackageDownloader onPackageDownloadFail");
		if (info == null) {
			service.log("downloadPackage  PackageDownloader onPackageDownloadFail info = null");
			service.showMsg("错误码:" + ErrorCodes.errPackageInfoNull);
		} else if (info.bookId == null || info.bookId.contentEquals("")) {
			service.log("downloadPackage  PackageDownloader onPackageDownloadFail info.bookId  = null");
			service.showMsg("错误码:" + ErrorCodes.errPackageBookIdNull);
		} else {
			// ActionReceiver fills the cancel list when a download is cancelled; books on it get
			// only the end log line here.
			if (!service.cancelBookList.contains(info.bookId)) {
				service.log("downloadPackage  PackageDownloader onPackageDownloadFail mCancleBookList contains");
				BookDownloadService.handlePackageDownloadFail(service, info);
			}
			service.log("downloadPackage  PackageDownloader onPackageDownloadFail end");
		}
	}

	@Override
	public void onCode1001(PackageInfo info) {
		service.log("downloadPackage  PackageDownloader onNoChapter start");
		if (info == null) {
			service.log("downloadPackage  PackageDownloader onNoChapter info = null");
			service.showMsg("错误码:" + ErrorCodes.errNoChapterInfoNull);
		} else if (info.bookId == null || info.bookId.contentEquals("")) {
			service.log("downloadPackage  PackageDownloader onNoChapter info.bookId = null");
			service.showMsg("错误码:" + ErrorCodes.errNoChapterBookIdNull);
		} else {
			// handleNoChapter is called on the instance, while the other handlers are static and
			// take the service as an argument.
			service.handleNoChapter(info);
			service.log("downloadPackage  PackageDownloader onNoChapter end");
		}
	}

	@Override
	public void onRechargeRequired(PackageInfo info) {
		service.log("downloadPackage  PackageDownloader onPayNeed");
		BookDownloadService.handlePayNeed(service, info);
	}

	@Override
	public void onDownloadReady(PackageInfo info) {
		service.log("downloadPackage  PackageDownloader onPackageDownloadFinished");
		BookDownloadService.handlePackageDownloadFinished(service, info);
	}

}
