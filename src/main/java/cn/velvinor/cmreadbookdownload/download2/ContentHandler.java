/*
 * Handles a downloadContent reply for a whole book. Code 0 copies the download URL, transaction
 * id, size and mime type into the shared task and calls onDownloadUrlReady. Code 2016 calls
 * onPurchase and reports a full download, and token-related codes request a new token so
 * TokenHandler retries. Any other code, or a missing bundle, shows a failure toast. It ignores
 * msg.what, toasts for begin-page tasks too, and always ends with the broadcast.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

class ContentHandler extends Handler {
	private final CMPackageDownloader downloader;
	ContentHandler(CMPackageDownloader downloader) {
		super();
		this.downloader = downloader;
	}
	@Override
	    public void handleMessage(Message msg_out) {
			CMPackageDownloader.log("getContentHandler start");
	        downloader.extras = msg_out.getData();
	        if (downloader.extras != null) {
	        		switch (msg_out.arg1) {
					case 0:
	                        if (downloader.task != null) {
	                            // Set before the URL is read. If the bundle has no downloadUrl,
	                            // the flag stays true, the listener is not called and no toast is
	                            // shown.
	                            downloader.task.hasDownloadUrl = true;
	                            downloader.task.url = downloader.extras.getString("downloadUrl");
	                            if (downloader.task.url != null) {

	                                downloader.task.transactionId = downloader.extras.getString("transactionId");
	                                downloader.task.size = downloader.extras.getLong("size");
	                                downloader.task.mimeType = downloader.extras.getString("mimeType");
	                                if (downloader.listener != null) {
										downloader.listener.onDownloadUrlReady(downloader.task);
									}
	                            }
	                        }
	                        break;
					case 2016:
						if (downloader.task != null) {
							downloader.task.subscribeType = "subscribe_downlad";
							downloader.task.orderType = "5";
							if (downloader.listener != null) {
								downloader.listener.onPurchase(downloader.task);
							}
							downloader.reportFullDownload(downloader.task.bookId);
						}
						break;
					case 9001:
					case 9003:
					case 9008:
					case 9009:
						if (downloader.task != null) {
							downloader.task.subscribeType = "subscribe_downlad";
							downloader.task.orderType = "5";
							downloader.requestAccessToken(downloader.tokenHandler);
						}
						break;

					case 90013:
						CMPackageDownloader.log("getContentHandler 9013");
						// Only re-initializes the SDK; the download is not retried.
						downloader.initObleTec();

						downloader.showToast(ReadingJoyApp.iydSysApp,"下载失败，请稍后重试！");
						break;
					default:
						downloader.showToast(ReadingJoyApp.iydSysApp,"下载失败，请稍后重试！");
						break;
	        		}
	        } else {
        		downloader.showToast(ReadingJoyApp.iydSysApp,"下载失败，请稍后重试！");
	        }

	 		downloader.sendDownloadBroadcast(ReadingJoyApp.iydSysApp);

			CMPackageDownloader.log("getContentHandler end");
	 }
	}
