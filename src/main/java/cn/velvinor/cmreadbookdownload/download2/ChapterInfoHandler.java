/*
 * Handles a getChapterInfo reply for a CMPackageDownloader's shared task. With what 0 or 2 and
 * result code 0, it wraps the chapter's page content as JSON, fills the task, passes it to
 * onChapterLoaded and reports a download statistic. Code 2016 starts the purchase check,
 * token-related codes request a new token, and other codes show a failure toast. Every message
 * ends with the download broadcast.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

import com.obletec.sdk.presenter.model.ChapterInfo;

import org.json.JSONException;
import org.json.JSONObject;

class ChapterInfoHandler extends Handler {
	private final CMPackageDownloader downloader;
	ChapterInfoHandler(CMPackageDownloader downloader) {
		super();
		this.downloader = downloader;
	}
	@Override
	    public void handleMessage(Message msg_out) {
			CMPackageDownloader.log("getChapterInfoHandler start");
	        super.handleMessage(msg_out);
	       	int tag_f = msg_out.what;
	       	int errorCode = msg_out.arg1;
	       	CMPackageDownloader.log("getChapterInfoHandler what = " + tag_f + "resultCode = " + errorCode);


	       	// Messages whose what is neither 0 nor 2 skip all handling and go straight to the
	       	// broadcast.
	       	switch (tag_f) {
			case 0:
			case 2:
				switch (errorCode) {
					case 0:
						downloader.extras = msg_out.getData();

						if (downloader.extras != null) {

							ChapterInfo chapterInfo = (ChapterInfo) downloader.extras.getSerializable("chapterInfo");
							if (chapterInfo != null) {
								// The page content is stored as the string value of key
								// "chapterInfo". A null content becomes the text "null".
								StringBuilder jsonStr = new StringBuilder().append(chapterInfo.getPageContent());
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("chapterInfo", jsonStr);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The task's SDK ids must be present; otherwise the content is
								// dropped.
								if (downloader.task != null && downloader.task.cmBookId != null && downloader.task.cmChapterId != null) {
									downloader.task.contentJson = jsonObject.toString();
									downloader.task.chapterName = chapterInfo.getChapterName();
									downloader.task.order = chapterInfo.getOrderNum();
									CMPackageDownloader.log("getChapterInfoHandler chapterName = " + downloader.task.chapterName + " order = " + downloader.task.order
											+ " jsonStr = " + downloader.task.contentJson);
									if (downloader.listener != null) {
										downloader.listener.onChapterLoaded(downloader.task);
									}
									downloader.reportStatistics(downloader.task.bookId, downloader.task.chapterId, "com.readingjoy.reader.book.download", "0");
								} else {
									// Begin-page loads fail silently; only other loads show the
									// toast.
									if (downloader.task != null && !downloader.task.isBeginPage) {
										downloader.showToast(ReadingJoyApp.iydSysApp,"下载失败，请稍后重试！");
									}
								}
							} else {
								if (downloader.task != null && !downloader.task.isBeginPage) {
									downloader.showToast(ReadingJoyApp.iydSysApp,"下载失败，请稍后重试！");
								}
							}
						} else {
							if (downloader.task != null && !downloader.task.isBeginPage) {
								downloader.showToast(ReadingJoyApp.iydSysApp,"下载失败，请稍后重试！");
							}
						}

						break;
					case 2016:
						CMPackageDownloader.log("getChapterInfoHandler onPayNeed");
						//未订购也未购买
						if (downloader.task != null && downloader.task.cmBookId != null && downloader.task.cmChapterId != null) {

							// Order type 5 set here is what PurchaseHandler later reports as the
							// price.
							downloader.task.subscribeType = "subscribe_chapter";
							downloader.task.orderType = "5";
								downloader.canDownloadNextChapter(downloader.task.cmBookId, downloader.task.cmChapterId);
						} else {
				    		if (downloader.task!= null && !downloader.task.isBeginPage) {
								downloader.showToast(ReadingJoyApp.iydSysApp,"下载失败，请稍后重试！");
				    		}
						}
						break;
					case 9001:
					case 9003:
					case 9008:
					case 9009:
						CMPackageDownloader.log("getChapterInfoHandler accessToken");
						if(downloader.task != null){
							// TokenHandler replays the chapter request once the new token arrives.
							downloader.task.subscribeType = "subscribe_chapter";
							downloader.task.orderType = "5";
							downloader.requestAccessToken(downloader.tokenHandler);
						}
					
						break;
				    case 90013:
				    	CMPackageDownloader.log("getChapterInfoHandler 9013");
				    	// Only re-initializes the SDK; the chapter request is not retried.
				    	downloader.initObleTec();
				    	if(downloader.task!= null && !downloader.task.isBeginPage){
				    		downloader.showToast(ReadingJoyApp.iydSysApp,"下载失败，请稍后重试！");
				    	}
				    	break;
					default:
						if(downloader.task!= null && !downloader.task.isBeginPage){
							downloader.showToast(ReadingJoyApp.iydSysApp,"下载失败，请稍后重试！");
						}
						break;
				}
				break;
		default:
			break;

		}

	 	// Also runs after failures and after the purchase and token paths, before their async
	 	// results arrive.
	 	downloader.sendDownloadBroadcast(ReadingJoyApp.iydSysApp);
		CMPackageDownloader.log("getChapterInfoHandler end");
	 }
	}
