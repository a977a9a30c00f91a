/*
 * Handles the access-token reply and, on success, replays the request that was waiting for a
 * token. A task.subscribeType of "subscribe_chapter" reissues getChapterInfo to
 * chapterInfoHandler. "subscribe_downlad" reissues downloadContent to contentHandler. A failed
 * token shows a registration-failed toast, and the download broadcast is sent in every case, even
 * without a bundle.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

import com.obletec.sdk.Action;

import java.util.HashMap;

class TokenHandler extends Handler {
	private final CMPackageDownloader downloader;
	TokenHandler(CMPackageDownloader downloader) {
		super();
		this.downloader = downloader;
	}
	@Override
	    public void handleMessage(Message msg_in) {
	    	CMPackageDownloader.log("tokenHandler start");
	        Bundle data_in = msg_in.getData();
	        if (data_in!=null) {
	        	// A missing isSuccess key reads as false and takes the failure toast path.
	        	boolean isSuccess = data_in.getBoolean("isSuccess");
	        	CMPackageDownloader.log("tokenHandler isSuccess："+isSuccess);
	        	if (isSuccess) {
					// 处理业务请求
	        		if (downloader.task != null && downloader.task.subscribeType== "subscribe_chapter") {
						// 获取章节信息
						HashMap<String, String> params = new HashMap<String, String>();
	            		// The ids come from the task, not from the arguments of the interrupted
	            		// call, so the task must hold them before the token was requested.
	            		params.put("contentId", downloader.task.cmBookId);
	            		params.put("chapterId", downloader.task.cmChapterId);
	            		downloader.requestAsync(params, Action.getChapterInfo, downloader.chapterInfoHandler);
	            		
					} else if (downloader.task != null && downloader.task.subscribeType == "subscribe_downlad") {
						//下载全書
						HashMap<String, String> params = new HashMap<String, String>();
	            		params.put("contentId", downloader.task.cmBookId);
	            		// Any other subscribeType, or a null task, replays nothing, though the
	            		// broadcast below still goes out.
	            		downloader.requestAsync(params, Action.downloadContent, downloader.contentHandler);
					}
					
	        	}else {
					downloader.showToast(ReadingJoyApp.iydSysApp,"注册失败，请稍后重试！");
				}
	        }

	        downloader.sendDownloadBroadcast(ReadingJoyApp.iydSysApp);
	        
	        
	        CMPackageDownloader.log("tokenHandler end");
	    }
	}
