/*
 * Runs one book download task at a time against the SDK and the app's HTTP service.
 * downloadPackage copies the request into a fresh DownloadResult and looks the book up locally. It
 * then either requests book data over HTTP with tag 41, requests a chapter list with tag 5445,
 * asks the SDK for a whole-book download URL, or asks it for one chapter's info. requestAsync runs
 * each SDK request on its own InvokeThread, and the replies reach handlers that share this
 * object's task, extras and listener fields. Without a token or registration, the SDK is
 * initialized, task.subscribeType records which request was wanted, and a token is requested so
 * TokenHandler can replay that request.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.data.ChapterLookup;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.http.ChapterInfo2;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.user.UserSession;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.exception.ParamsErrorException;
import com.obletec.sdk.exception.PermissionErrorException;
import com.obletec.sdk.presenter.model.SDKProperties;

import java.util.HashMap;
import java.util.List;

public class CMPackageDownloader {
	
	/**
	 * Created anew by each downloadPackage call. reportStatistics and reportFullDownload need
	 * downloadPackage to have run first, and cancelNetConnect acts on the latest instance.
	 */
	private HttpRequester network;
	/**
	 * Replays the request named by task.subscribeType once a token arrives. Like the other
	 * handlers it uses Handler's no-argument constructor, so it is bound to the looper of the
	 * thread that constructs this downloader.
	 */
	Handler tokenHandler = new TokenHandler(this);
	
	/**
	 * Receives getChapterInfo replies. TokenHandler reads it directly when replaying a chapter
	 * request.
	 */
	final Handler chapterInfoHandler = new ChapterInfoHandler(this);
	
	/**
	 * Receives downloadContent replies. downloadPackage passes it in, and TokenHandler reads it
	 * directly.
	 */
	final Handler contentHandler = new ContentHandler(this);
	
	
	/**
	 * Receives the checkAgentOrder reply started by canDownloadNextChapter.
	 */
	private Handler purchaseHandler = new PurchaseHandler(this);
	
	/**
	 * Static, so it is shared by every downloader. Only initObleTec sets it, and only to true
	 * after an init that did not throw.
	 */
	private static boolean cmRegistered = false;
	
	/**
	 * Task表示一项下载任务
	 */
	DownloadResult task;
	/**
	 * Bundle of the latest chapter or content reply; each such reply overwrites it.
	 */
	Bundle extras;
	/**
	 * Set by downloadPackage; the reply handlers deliver the task to it.
	 */
	DownloadCallback listener;
	
	private static void setCMRegisted(boolean isCMRegisted) {
		log("getCMRegisted flag = " + isCMRegisted);
		CMPackageDownloader.cmRegistered = isCMRegisted;
	}
	
	/**
	 * Reads the per-book fee type from system config under "feetypebookid_" plus the book id,
	 * defaulting to 13. A stored "7" yields 7. A missing or empty value yields 13, and so does
	 * "abc", after the parse error is printed.
	 */
	private int getFeeType(String bookId) {
		log("getfeetype:start");
		int getFeeType = 13;
		String type = ReadingJoyApp.iydSysConfig.getString("feetypebookid_"+bookId, null);
		if (type != null && !type.equals("")) {
			log("getfeetype: type != null && !type.equals(\"\")");
			try {
				getFeeType = Integer.valueOf(type);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		log("getfeetype:end");
		return getFeeType;
	}
	
	
	

	/**
	 * Drops null and empty messages; everything else is sent at debug level with the class tag
	 * prepended.
	 */
	static void log(String msg) {
		String tag = "CMPackageDownloader ";
		if ("".equals(msg) || msg == null)
			return;
		ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", tag + msg, false);
	}


	/**
	 * Requests chapter info and sends the reply to handler. Without a token or registration,
	 * handler is not used: the task is marked subscribe_chapter and a token is requested.
	 * TokenHandler then rebuilds the request from task.cmBookId and task.cmChapterId, so task must
	 * already hold these ids, as downloadPackage ensures.
	 */
	void readChapterContent(String bookId, String chapterId, Handler handler) {
		log("readChapterContent start");
		log("readChapterContent isCMRegisted = " + cmRegistered + " ObleTec.mSDK_access_token = " + ObleTec.mSDK_access_token);
		if (ObleTec.mSDK_access_token != null && isCMRegisted()){				
			log("readChapterContent download chapter");
			//查看章节购买情况，购买了直接下载，未购买进行购买
			HashMap<String, String> params = new HashMap<String,String>();
			params.put("contentId", bookId);
			params.put("chapterId", chapterId);
			requestAsync(params, Action.getChapterInfo, handler);
		}else {
			log("readChapterContent ObleTec.mSDK_access_token == null");
			initObleTec();
			task.subscribeType = "subscribe_chapter";
			requestAccessToken(tokenHandler);
		}
		log("readChapterContent: readChapterContent end");
	}
	
	
	/**
	 * Fire-and-forget statistics request with tag 5450, whose reply goes to the DownloadHandler of
	 * the current network. The contains check chooses & or ? so the query attaches correctly
	 * either way.
	 */
	final void reportStatistics(String bookId, String chapterId, String counterId, String price) {

		String commonQuery = ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp, "");
		String url = "http://s.novelapp.example/mobile/reader/statistics";
		if (url.contains("?")) {
			url = url + "&" + "counter_id=" + counterId + "&" + commonQuery + "&book_id=" + bookId + "&chapter_id=" + chapterId + "&price=" + price;
		} else
			url = url + "?" + "counter_id=" + counterId + "&" + commonQuery + "&book_id=" + bookId + "&chapter_id=" + chapterId + "&price=" + price;
		network.request(url, 5450);
	}
	
	
	/**
	 * Like reportStatistics, but with a fixed full-download counter id and only the book id.
	 */
	final void reportFullDownload(String bookId) {
		String commonQuery = ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp, "");
		String url = "http://s.novelapp.example/mobile/reader/statistics";
		if (url.contains("?")) {
			url = url + "&" + "counter_id=" + "com.readingjoy.reader.book.download.full" + "&" + commonQuery + "&book_id=" + bookId;
		} else
			url = url + "?" + "counter_id=" + "com.readingjoy.reader.book.download.full" + "&" + commonQuery + "&book_id=" + bookId;
		network.request(url, 5450);
	}
	

	/**
	 * The current user id serves as uid and nickname, and the same id with a fixed domain suffix
	 * serves as account.
	 */
	final void requestAccessToken(Handler handler) {
		log("accessToken start");
		HashMap<String, String> accessParams = new HashMap<String, String>();
		
		String USER = UserSession.getUSER();
		String OBLETEC_USER = USER;
		
		log("accessToken userid = " + OBLETEC_USER);
		String OBLETEC_ACCOUNT = OBLETEC_USER + "@obletec.com";
		accessParams.put("uid", OBLETEC_USER);
		accessParams.put("account", OBLETEC_ACCOUNT);
		accessParams.put("nickname", OBLETEC_USER);
		requestAsync(accessParams, Action.access_token, handler);
		log("accessToken end");
	}

	/**
	 * Any exception from init is logged and swallowed, leaving the registration flag unchanged.
	 * With a null app context nothing happens at all.
	 */
	public static void initObleTec() {
			if (ReadingJoyApp.iydSysApp  != null) {
				 SDKProperties properties = new SDKProperties("YOUR_APP_ID", "YOUR_API_KEY",
				        "YOUR_PRODUCT_CODE", "http://s.novelapp.example");
				try {
					ObleTec.getInstance().init(ReadingJoyApp.iydSysApp, properties);
					setCMRegisted(true);
				} catch (ParamsErrorException e) {
					log("ParamsErrorException: catch e = " + e);
					e.printStackTrace();
				} catch (PermissionErrorException e) {
					log("PermissionErrorException: catch e = " + e);
					e.printStackTrace();
				}catch (Exception e) {
					log("Exception: catch e = " + e);
					e.printStackTrace();
				}
			}
	}

	public static boolean isCMRegisted() {
		log("getCMRegisted12 isCMRegisted = " + cmRegistered);
		return cmRegistered;
	}
	
    //请求API接口
    void requestAsync(final HashMap<String,String> map,final com.obletec.sdk.Action actionId,final Handler responseHandler) {
        // Each call gets its own thread, so callers on the main thread never block on the SDK;
        // responseHandler is handed to the thread for the reply.
        new InvokeThread(this, actionId, map, responseHandler).start();
    }
    
    
	/**
	 * Whole-book counterpart of readChapterContent; on the token path TokenHandler retries through
	 * contentHandler. The spelling "subscribe_downlad" must match TokenHandler and ContentHandler
	 * exactly, or the retry is skipped.
	 */
	final void downloadContent(String bookId, Handler contentHandler) {
		log("readContent start");
		log("readContent isCMRegisted = " + cmRegistered + " ObleTec.mSDK_access_token = " + ObleTec.mSDK_access_token);
		if (ObleTec.mSDK_access_token != null  && isCMRegisted()) {
			log("readContent download all");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("contentId", bookId);
			requestAsync(params, Action.downloadContent, contentHandler);
		}else {
			log("readContent ObleTec.mSDK_access_token == null");
			initObleTec();
			task.subscribeType = "subscribe_downlad";
			requestAccessToken(tokenHandler);
		}
		log("readContent end");
		
	}
	
	/**
	 * 显示Toast
	 */
	//此方法可以在子线程中调用
	final void showToast(final Context context, final String message) {
		// A handler on the main looper runs ToastRunnable on the UI thread.
		Looper mainLooper = Looper.getMainLooper();
		Handler handler = new Handler(mainLooper);
		handler.post(new ToastRunnable(this, context, message));
	}
	

	
	/**
	 * Returns null when the current user has no row for the book, which sends downloadPackage to
	 * the tag-41 network request. The fee type comes from getFeeType, not from the row.
	 */
	private BookInfo getBookInfoFromDB(Context context, String bookId) {
		log("getBookInfoFromDB:start");
		BookDao dao = new BookDao();
		BookListItem bookList = null;
		log("getBookInfoFromDB:!MemberMgr.getMemberInfo(Userinfor.getUSER()).isSubscribed");
		bookList = dao.queryBook(context, bookId, UserSession.getUSER());
		BookInfo book = null;
		if (bookList != null) {
			log("getBookInfoFromDB:bookList != null");
			book = new BookInfo();
			book.bookId = bookList.bookId;
			book.name = bookList.name;
			book.author = bookList.author;
			book.bookStatus =bookList.bookStatus;
			// BookSaver reads status and stores "全本" back as ENDED_FLAG.
			book.status = BookTransformer.ENDED_FLAG.equals(bookList.bookStatus) ? "全本" : bookList.bookStatus;
			book.chapterCount = bookList.chapterCount;
			book.feeType = getFeeType(bookId);
			book.icon = bookList.icon;
			log("getBookInfoFromDB book.status=" + book.bookStatus + " bookList.icon = " + bookList.icon + "bookid" + book.bookId + "name" + book.name);
		}
		log("getBookInfoFromDB:end");
		return book;
	}
	
	/**
	 * The answer arrives asynchronously at purchaseHandler, which stores task.purchased and calls
	 * onPurchase.
	 */
	final void canDownloadNextChapter(String bookId, String chapterId) {
		log("canDownloadNextChapter start");
		ObleTec.getInstance().checkAgentOrder(bookId, chapterId, purchaseHandler);
		log("canDownloadNextChapter end");
	}
	
	/**
	 * The intent is limited to the app's own package and carries task.bookId with status 11. A
	 * null context sends nothing, and task must be set.
	 */
	public void sendDownloadBroadcast(Context x_context) {
		log("getContentHandler dismissLoading");
            if(x_context!=null){
			Intent intent = new Intent();
			intent.setPackage(x_context.getPackageName());
			intent.putExtra("bookId", task.bookId);
			intent.putExtra("status", 11);
        	intent.setAction("action.cn.iyd.swsw.book.download");
        	x_context.sendBroadcast(intent);
            }
	}
	
	
	/**
	 * Cancels only tag-41 requests, which is the book-data request from downloadPackage. Before
	 * any downloadPackage call, network is null and nothing happens.
	 */
	public void cancelNetConnect() {
		log("cancelNetConnect:start");
		if (network != null) {
			log("cancelNetConnect:mNet != null");
			network.cancelRequest(41);
		}
	}
	
	
	/**
	 * Replaces task and listener, so replies still pending from an earlier task will act on the
	 * new one. pInfo must not be null, since it is used after the copy block. The branches are
	 * tried in order: missing or favorTag book data first, then download-all, then begin-page,
	 * then end-page, then current or next chapter.
	 */
	public void downloadPackage(Context context, PackageInfo pInfo, DownloadCallback listener) {
		log("downloadPackage: start");
		this.listener = listener;

		task = new DownloadResult();
		if (pInfo != null) {
				task.bookId = pInfo.bookId;
				task.cmBookId = pInfo.cmBookId;
				task.isDownloadAll = pInfo.isDownloadAll;
				task.chapterId = pInfo.chapterId;
				task.cmChapterId = pInfo.cmChapterId;
				task.isBeginPage = pInfo.isBeginPage;
				task.ref = pInfo.ref;
				log("downloadPackage: pInfo != null bookId: " + task.bookId + "cmBookId:" + task.cmBookId + "cmChapterId:" + task.cmChapterId + "chapterId:" + task.chapterId);
		}


		// Overwrites whatever bookInfo the caller supplied with the database copy, which may be
		// null.
		pInfo.bookInfo = getBookInfoFromDB(ReadingJoyApp.iydSysApp, pInfo.bookId);
		if (pInfo.bookInfo != null) {
			log("downloadPackage: pInfo.bookInfo != null");
			task.bookInfo = pInfo.bookInfo;
		}
		
		// Every request on this network, including the later statistics reports, replies to a
		// DownloadHandler on the main looper.
		network = new HttpRequester(context, new DownloadHandler(this, Looper.getMainLooper(), listener, pInfo,context));
		
		// Without a local row, or when its status equals favorTag, no SDK call is made here; book
		// data is requested with tag 41 instead.
		if (pInfo.bookInfo == null
				|| pInfo.bookInfo.bookStatus.equals(BookTransformer.favorTag)) {
			log("downloadPackage: httpPost:tag=41");
			List params = ServiceRequests.buildResourceIdParams(pInfo.bookId);
			params = ServiceRequests.addRefParams(params, pInfo.ref);
            Log.v("baobiao", AppStoragePaths.buildTraceTag("baobiao")+"\nref="+pInfo.ref+"\n=========================");
			network.request("http://z.novelapp.example/mobile/serverx/android/5.8", params, 41);
			
		} else {
			log("downloadPackage: else");
			HashMap<String, String> params = new HashMap<String, String>();
			
			
			// A whole-book download needs only the SDK book id.
			if (pInfo.isDownloadAll) {
				downloadContent(pInfo.cmBookId, contentHandler);
			} else if (pInfo.isBeginPage && !TextUtils.isEmpty(pInfo.cmChapterId)) {
				log("downloadPackage: pInfo.isEndPage = " + pInfo.isEndPage + " pInfo.isBeginPage = " +pInfo.isBeginPage + "pInfo.chapterId" + pInfo.chapterId);
				// Both page branches move to the chapter after pInfo.chapterId. With no next
				// chapter stored locally, a chapter list is requested with tag 5445. If the next
				// chapter has an empty SDK chapter id, nothing is requested.
				ChapterInfo2 nextChapter = ChapterLookup.getNextChapter(pInfo.bookId,pInfo.chapterId);

				if(nextChapter == null){
					List qparams = ServiceRequests.buildChapterListParams(
							pInfo.bookId, pInfo.chapterId, 30);
					qparams = ServiceRequests.addRefParams(qparams, pInfo.ref);
                    Log.v("baobiao", AppStoragePaths.buildTraceTag("baobiao")+"\nref="+pInfo.ref+"\n=========================");
					network.request("http://z.novelapp.example/mobile/serverx/android/5.8", qparams,
							5445);
				}else if (!TextUtils.isEmpty(nextChapter.cmChapterId)) {
					// Advances both task and pInfo, so the reply handlers and DownloadHandler see
					// the chapter actually requested.
					task.chapterId = pInfo.chapterId = nextChapter.chapterId;
					task.cmChapterId = pInfo.cmChapterId = nextChapter.cmChapterId;
					readChapterContent(pInfo.cmBookId, pInfo.cmChapterId, chapterInfoHandler);
				}
			}else if (pInfo.isEndPage && !TextUtils.isEmpty(pInfo.cmChapterId)) {
				log("downloadPackage: pInfo.isEndPage = " + pInfo.isEndPage + " pInfo.isBeginPage = " +pInfo.isBeginPage);
				// Same steps as the begin-page branch.
				ChapterInfo2 nextChapter = ChapterLookup.getNextChapter(pInfo.bookId,pInfo.chapterId);

				if(nextChapter == null){
					List qparams = ServiceRequests.buildChapterListParams(
							pInfo.bookId, pInfo.chapterId,  30);
					qparams = ServiceRequests.addRefParams(qparams, pInfo.ref);
                    Log.v("baobiao", AppStoragePaths.buildTraceTag("baobiao")+"\nref="+pInfo.ref+"\n=========================");
					network.request("http://z.novelapp.example/mobile/serverx/android/5.8", qparams,
							5445);
				}else if (!TextUtils.isEmpty(nextChapter.cmChapterId)) {
					task.chapterId = pInfo.chapterId = nextChapter.chapterId;
					task.cmChapterId = pInfo.cmChapterId = nextChapter.cmChapterId;
					readChapterContent(pInfo.cmBookId, pInfo.cmChapterId, chapterInfoHandler);
				}
			} else {
				// isDownloadCurChapter defaults to true in PackageInfo. When it is false, the next
				// chapter is resolved the same way as in the page branches. An empty cmChapterId
				// requests nothing on either path.
				if (pInfo.isDownloadCurChapter && !TextUtils.isEmpty(pInfo.cmChapterId)) {
							log("downloadPackage: pInfo.isDownloadCurChapter == true");
		    		readChapterContent(pInfo.cmBookId, pInfo.cmChapterId, chapterInfoHandler);
			    	} else if (!pInfo.isDownloadCurChapter && !TextUtils.isEmpty(pInfo.cmChapterId)){
			    		//根据本地数据库获取下一章的信息 
			    		//本地没有，则做一次请求
			    		log("downloadPackage: pInfo.isDownloadCurChapter == false pInfo.bookId = " + pInfo.bookId + "pInfo.chapterId" + pInfo.chapterId);
						
			    		ChapterInfo2 nextChapter = ChapterLookup.getNextChapter(pInfo.bookId,pInfo.chapterId);
			    		
			    		if(nextChapter == null){
			    			log("downloadPackage: isDownloadCurChapter == false nextChapter == null");
			    			List qparams = ServiceRequests.buildChapterListParams(
			    					pInfo.bookId, pInfo.chapterId,  30);
			    			qparams = ServiceRequests.addRefParams(qparams, pInfo.ref);
                            Log.v("baobiao",AppStoragePaths.buildTraceTag("baobiao")+"\nref="+pInfo.ref+"\n=========================");
			    			network.request("http://z.novelapp.example/mobile/serverx/android/5.8", qparams,
			    					5445);
			    		}else if (!TextUtils.isEmpty(nextChapter.cmChapterId)) {
			    			log("downloadPackage: isDownloadCurChapter == false nextChapter != null chapterId = " + nextChapter.chapterId + " cmChapterId = " + nextChapter.cmChapterId );
			    			task.chapterId = pInfo.chapterId = nextChapter.chapterId;
			    			task.cmChapterId = pInfo.cmChapterId = nextChapter.cmChapterId;
			    			readChapterContent(pInfo.cmBookId, pInfo.cmChapterId, chapterInfoHandler);
			    		}
			    	}

			}
		}
		log("downloadPackage: end");
	}
}
