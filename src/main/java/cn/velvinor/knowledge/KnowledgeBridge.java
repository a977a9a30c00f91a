/*
 * Drives a WebView knowledge page: loads favorites from the local FeedStore and from a cloud sync
 * request, pushes them and user info to page JavaScript functions, and caches logos and images
 * through the download manager. HTTP replies reach KnowledgeHandler by request code (0
 * collections, 1 dynamic data, 2 user info) and are parsed on worker threads that call back into
 * this class. Every WebView call is posted to the UI thread through ViewCallback.runOnUiThread2,
 * wrapped in a script runnable. The page registers function names through the
 * KnowledgeDownloadCallback methods; the favorites, save and dynamic-data pushes are skipped while
 * their name is unset.
 */
package cn.velvinor.knowledge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.cloud.KnowledgeFavoriteSync;
import cn.velvinor.provider.model.entity.Comment;
import cn.velvinor.provider.sync.FeedStore;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.OrderInfo2;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.image.ImageLoader;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import cn.velvinor.user.UserSession;
import com.readingjoy.downloadmanager.core.DownloadManager;

/**
 * 知识页面控制器.
 * 通过 WebView 与 JavaScript 交互，处理收藏列表和用户信息.
 */
public class KnowledgeBridge implements KnowledgeDownloadCallback {

	/**
	 * Host view that supplies the WebView, runs script runnables on the UI thread, and receives
	 * the list-error and refresh-complete notices.
	 */
	private ViewCallback callback;

	/**
	 * JavaScript function name set by onImageDownloaded; SyncThread sends recent local favorites
	 * to it.
	 */
	String favoriteCallback;

	/**
	 * Function name set by onUserLogoDownloaded; handleFavoriteList sends the list loaded by
	 * isDownloadCached to it.
	 */
	private String localFavoriteCallback;

	/**
	 * Function name set by onEpubDownloaded; saveFavorites and SaveScriptRunnable use it to mark
	 * ids as saved.
	 */
	String saveCallback;

	/**
	 * Function name set by onDownloadFailed; dispatchDynData and DynDataScriptRunnable use it.
	 */
	String dynDataCallback;

	/**
	 * Supplies the package name, content resolver, resources and HTTP request context.
	 */
	Context mContext;

	/**
	 * Read from the callback once in the constructor; every script runnable loads its JavaScript
	 * into it.
	 */
	WebView webView;

	/**
	 * Builds the sync URL and handles the collections response before CollectionLoadThread parses
	 * it.
	 */
	KnowledgeFavoriteSync cloudSession;

	/**
	 * Created lazily by whichever of syncFavorites, loadUserInfo or onListLoaded runs first. The
	 * code passed to request matches the msg.what cases in KnowledgeHandler.
	 */
	private HttpRequester requestSender;

	// 回调处理器
	Handler handler = new KnowledgeHandler(this);

	/**
	 * These mirror the request codes 0, 1 and 2 that the request calls and KnowledgeHandler write
	 * as literals.
	 */
	@SuppressWarnings("unused")
	private final int MSG_COLLECTIONS = 0;
	@SuppressWarnings("unused")
	private final int MSG_OPT_DATA = 1;
	@SuppressWarnings("unused")
	private final int MSG_USER_INFO = 2;

	// 下载相关
	DownloadManager mDownloadManager;
	/**
	 * Builds and enqueues download requests, and keeps the id-to-tag map that DownloadListener2
	 * and onCancel read.
	 */
	DownloadRequestBuilder downloadUtil;

	/**
	 * Last user logo URL given to downloadLogo; DownloadListener2 reads it when a "downloadLogo"
	 * download finishes.
	 */
	String logoUrl;

	/**
	 * The callback must already hold its WebView, since it is read here only once. Download setup
	 * registers DownloadListener2 before any request is made.
	 */
	public KnowledgeBridge(Context context, ViewCallback cb) {
		this.mContext = context;
		this.callback = cb;
		webView = callback.getWebView();

		cloudSession = new KnowledgeFavoriteSync(mContext);

		downloadInit();
	}

	/**
	 * Reports a failure only when FeedStore has no recent local comments, so an empty or failed
	 * cloud load never replaces local favorites with an error. isError picks the network-error
	 * notice (used by CollectionLoadThread on a parse failure) over the data-error notice (used by
	 * KnowledgeHandler on an unsuccessful reply).
	 */
	void notifyEmpty(boolean isError) {
		// 只有本地也没有收藏时才通知页面
		if (callback != null) {
			@SuppressWarnings("unchecked")
			ArrayList<Comment> favoriteList = FeedStore.getInstance().loadRecentComments();
			if (favoriteList == null || favoriteList.size() == 0) {
				if (isError) {
					callback.onListNetError();
				} else {
					callback.onListDataError();
				}
			}
		}

	}

	/**
	 * Maps OrderInfo2 fields to the keys the page expects, e.g. collectRank becomes
	 * shelfLocalFileRank and remainPoint becomes defPoint. It then posts UserInfoScriptRunnable.
	 * Null input is ignored, and a failure while building the JSON is only logged.
	 */
	void pushUserInfo(OrderInfo2 userInfo) {
		if (userInfo != null) {
			try {
				JSONObject json = new JSONObject();
				json.put("gradeName", userInfo.gradeName);
				json.put("lv", userInfo.userLv);
				json.put("nickName", userInfo.nickName);
				json.put("userId", userInfo.userId);
				json.put("sign", userInfo.userSign);
				json.put("shelfLocalFileRank", userInfo.collectRank);
				json.put("fan", userInfo.fansNum);
				json.put("attention", userInfo.attentionNum);
				json.put("defPoint", userInfo.remainPoint);
				json.put("privateMessage", userInfo.privateMsgNum);
				json.put("hasLatestAction", userInfo.hasLatestAction);
				if (callback != null) {
					UserInfoScriptRunnable r = new UserInfoScriptRunnable(this, json);
					callback.runOnUiThread2(r);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析收藏列表的 json
	 */
	final ArrayList parseCollections(String re) throws JSONException {
		// Returns an empty list, not null, for a null or empty body; otherwise each element of
		// "collections" becomes a Comment. A missing key makes the get calls throw JSONException,
		// so one malformed entry aborts the whole parse and CollectionLoadThread reports a network
		// error.
		ArrayList result = new ArrayList();

		if (re != null && !re.contentEquals("")) {

			// 读取收藏列表
			JSONObject baseJson = new JSONObject(re);
			JSONArray listJsonArray = baseJson.getJSONArray("collections");

			for (int i = 0; i < listJsonArray.length(); i++) {
				Comment comment = new Comment();
				JSONObject eachJson = listJsonArray.getJSONObject(i);
				comment.id = eachJson.getString("id");
				comment.content = eachJson.getString("content");
				comment.userId = eachJson.getString("userId");
				comment.imgUrl = eachJson.getString("imgUrl");
				comment.epubUrl = eachJson.getString("epubUrl");
				comment.sourceUrl = eachJson.getString("sourceUrl");
				comment.publish = eachJson.getInt("publish");
				comment.open = eachJson.getInt("open");
				comment.userLogo = eachJson.getString("userLogo");
				comment.nickName = eachJson.getString("nickName");
				comment.cdate = eachJson.getString("cdate");
				comment.title = eachJson.getString("title");
				comment.richText = eachJson.getString("richText");
				comment.packageSize = eachJson.getString("packageSize");

				// Keeps every string field non-null so sendFavorites and later storage never see
				// null.
				comment.id = (comment.id == null ? "" : comment.id);
				comment.content = (comment.content == null ? "" : comment.content);
				comment.userId = (comment.userId == null ? "" : comment.userId);
				comment.imgUrl = (comment.imgUrl == null ? "" : comment.imgUrl);
				comment.epubUrl = (comment.epubUrl == null ? "" : comment.epubUrl);
				comment.sourceUrl = (comment.sourceUrl == null ? "" : comment.sourceUrl);
				comment.userLogo = (comment.userLogo == null ? "" : comment.userLogo);
				comment.nickName = (comment.nickName == null ? "" : comment.nickName);
				comment.cdate = (comment.cdate == null ? "" : comment.cdate);
				comment.title = (comment.title == null ? "" : comment.title);
				comment.richText = (comment.richText == null ? "" : comment.richText);
				comment.packageSize = (comment.packageSize == null ? "" : comment.packageSize);

				// 标签
				JSONArray sortJsonArray = eachJson.getJSONArray("sortList");
				// The first tag name replaces a null or empty sort and later names are appended
				// after a comma, so names a then b give "a,b".
				for (int j = 0; j < sortJsonArray.length(); j++) {
					JSONObject sortJson = sortJsonArray.getJSONObject(j);
					String name = sortJson.getString("name");
					if (comment.sort == null || comment.sort.contentEquals("")) {
						comment.sort = name;
					} else {
						comment.sort += "," + name;
					}
				}
				// Leaves sort non-null even when sortList is empty.
				comment.sort = (comment.sort == null ? "" : comment.sort);

				result.add(comment);
			}
		}

		return result;
	}

	/**
	 * Directories return false, so a directory at a cache path does not count as a cached file.
	 */
	final boolean fileExists(String localPath) {
		File file = new File(localPath);
		if (file.exists() && !file.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Appends the shared query from ServiceRequests after "&" when the URL already has a "?", else
	 * after "?". For example, ".../getOptData?ids=1,2" gains "&" plus the common query. Returns
	 * null for null, empty or the literal text "null".
	 */
	private String appendCommonParams(String url) {
		if (url != null && !url.contentEquals("") && !url.contentEquals("null")) {
			String commonQuery = ServiceRequests.buildCommonQuery(mContext, null);
			if (url.contains("?")) {
				url += "&" + commonQuery;
			} else {
				url += "?" + commonQuery;
			}
			return url;
		}
		return null;
	}

	/**
	 * Remembers the URL for DownloadListener2 even when no download is needed. A "downloadLogo"
	 * download is enqueued only if the target file in the user cache directory is missing; the
	 * listener then broadcasts the update and stores the path.
	 */
	final void downloadLogo(String logoUrl) {
		if (logoUrl != null && !logoUrl.contentEquals("")) {
			this.logoUrl = logoUrl;
			String path = AppStoragePaths.userCacheDir + ImageLoader.getFileName(logoUrl);
			if (!fileExists(path)) {
				downloadUtil.setUrl(logoUrl).setLocalPath(path).enqueue("downloadLogo", true);
			}
		}
	}

	/**
	 * Accepts an http(s) URL, a local file path or null; UserLogoScriptRunnable chooses how each
	 * reaches the page.
	 */
	final void pushUserLogo(String logoPath) {
		if (callback != null) {
			UserLogoScriptRunnable r = new UserLogoScriptRunnable(this, logoPath);
			callback.runOnUiThread2(r);
		}
	}

	/**
	 * Wraps the response's "list" array as {"dynDataArray": [...]} for the dynamic-data function.
	 * Nothing is sent when the function name or body is empty, and a JSON error is only logged.
	 */
	final void dispatchDynData(String re) {
		if (dynDataCallback != null && !dynDataCallback.contentEquals("")) {
			if (re != null && !re.contentEquals("")) {

				try {
					JSONObject baseJson = new JSONObject(re);
					JSONArray listJsonArray = baseJson.getJSONArray("list");

					JSONObject json = new JSONObject();
					json.put("dynDataArray", listJsonArray);
					if (callback != null) {
						DynDataScriptRunnable r = new DynDataScriptRunnable(this, json);
						callback.runOnUiThread2(r);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Cancels and disposes current downloads through onCancel before issuing the collections
	 * request with code 0. KnowledgeHandler hands that reply to CollectionLoadThread.
	 */
	private void syncFavorites(String status) {
		if (requestSender == null) {
			requestSender = new HttpRequester(mContext, handler);
		}

		onCancel();

		String url = "";
		if (cloudSession != null) {
			url = cloudSession.buildSyncUrl();
		}
		requestSender.request(url, 0);
	}

	/**
	 * Registering DownloadListener2 with the context lets it see status changes of downloads
	 * enqueued through downloadUtil; onCancel later disposes this manager.
	 */
	private void downloadInit() {
		mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
		downloadUtil = new DownloadRequestBuilder(mDownloadManager);
		mDownloadManager.registerListener(mContext, new DownloadListener2(this));
	}

	/**
	 * 缓存头像和图片.
	 */
	void cacheLogos(ArrayList localCollections) {
		// For each Comment, enqueues its user logo and its image into rssCacheDir, named by the
		// MD5 of the URL, skipping empty URLs and files already present. Logos are tagged
		// "downloadUserLogo" and images "downloadImg". It runs on LogoCacheThread or
		// FavoriteCacheThread, off the caller's thread.
		if (localCollections != null) {
			for (int i = 0; i < localCollections.size(); i++) {
				Comment comment = (Comment) localCollections.get(i);
				String logoUrl = comment.userLogo;
				String imageUrl = comment.imgUrl;
				if (logoUrl != null && !logoUrl.contentEquals("")
						&& !new File(AppStoragePaths.rssCacheDir + FileUtils.getMD5String(logoUrl)).exists()) {
					String localPath = AppStoragePaths.rssCacheDir + FileUtils.getMD5String(logoUrl);
					downloadUtil.setUrl(logoUrl).setLocalPath(
							localPath)
							.enqueue("downloadUserLogo", false);

				}
				if (imageUrl != null && !imageUrl.contentEquals("")
						&& !new File(AppStoragePaths.rssCacheDir + FileUtils.getMD5String(imageUrl)).exists()) {

					downloadUtil.setUrl(imageUrl).setLocalPath(
							AppStoragePaths.rssCacheDir + FileUtils.getMD5String(imageUrl))
							.enqueue("downloadImg", false);
				}
			}
		}

	}

	/**
	 * Comments are sent to the page and handed to LogoCacheThread before the list is replaced by
	 * its ids, because onListLoaded expects id strings rather than Comments.
	 */
	private void handleFavoriteList(ArrayList result) {
		if (result != null) {
			// 发回页面展示
			sendFavorites(result, localFavoriteCallback);

			// 缓存 logo 和 imgUrl
			LogoCacheThread cacheAction = new LogoCacheThread(this, result);
			cacheAction.start();

			result = extractIds(result);
			onListLoaded(result);
		}
	}

	/**
	 * Returns a new list of the ids in the same order; null input gives an empty list.
	 */
	final ArrayList extractIds(ArrayList result) {
		// 取出所有收藏的 id
		ArrayList ids = new ArrayList();
		if (result != null) {
			for (int i = 0; i < result.size(); i++) {
				Comment comment = (Comment) result.get(i);
				ids.add(comment.id);
			}
		}
		return ids;
	}

	/**
	 * Expects id strings as built by extractIds and sends {"saveArray": [{"krId": id,
	 * "saveStatus": 1}, ...]} to saveCallback; ids 7 and 9 give two entries, both with saveStatus
	 * 1. Skipped when the name is unset or the list is empty.
	 */
	private void saveFavorites(ArrayList result) {

		if (saveCallback != null && !saveCallback.contentEquals("")) {
			if (result != null && result.size() != 0) {
				try {
					JSONObject baseJson = new JSONObject();
					JSONArray listJsonArray = new JSONArray();

					for (int i = 0; i < result.size(); i++) {
						JSONObject eachJson = new JSONObject();
						eachJson.put("krId", (String) result.get(i));
						eachJson.put("saveStatus", 1);
						listJsonArray.put(eachJson);
					}
					baseJson.put("saveArray", listJsonArray);
					if (callback != null) {
						SaveScriptRunnable r = new SaveScriptRunnable(this, baseJson);
						callback.runOnUiThread2(r);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds user info from UserSession without a network call. With no stored user id, the nick
	 * and grade names use the unregistered label and the level is empty. remainPoint is sent as
	 * "0" in both branches.
	 */
	final void pushLocalUserInfo() {
		OrderInfo2 info = new OrderInfo2();
		info.userId = UserSession.getUSER();
		if (info.userId == null || info.userId.contentEquals("")) {
			info.nickName = "未注册";
			info.gradeName = "未注册";
			info.userLv = "";
		} else {
			info.nickName = UserSession.getNickName();
			info.gradeName = UserSession.getGradeName();
			info.userLv = UserSession.getUserLv();
		}
		info.remainPoint = "0";
		info.userSign = UserSession.getUserSign();
		info.fansNum = UserSession.getFansNum();
		info.attentionNum = UserSession.getAttentionNum();
		info.privateMsgNum = UserSession.getPrivateMsgNum();
		info.collectRank = UserSession.getCollectRank();
		info.hasLatestAction = UserSession.hasLatestAction();
		pushUserInfo(info);
	}

	/**
	 * Sends the stored user image path, which DownloadListener2 sets after a "downloadLogo"
	 * download.
	 */
	final void sendUserLogo() {
		pushUserLogo(UserSession.getUserImagePath());
	}

	/**
	 * Requests user info with code 2. The reply goes through KnowledgeHandler to UserInfoThread,
	 * which pushes it to the page and starts the logo download.
	 */
	final void loadUserInfo() {
		if (requestSender == null) {
			requestSender = new HttpRequester(mContext, handler);
		}
		requestSender.request(ServiceRequests.buildUserInfoUrl(), 2);
	}

	/**
	 * Stores the function name that SyncThread uses to send recent local favorites.
	 */
	@Override
	public void onImageDownloaded(String callback) {
		this.favoriteCallback = callback;
	}

	/**
	 * Stores the function name that handleFavoriteList uses for the list loaded by
	 * isDownloadCached.
	 */
	@Override
	public void onUserLogoDownloaded(String callback) {
		this.localFavoriteCallback = callback;
	}

	/**
	 * Stores the function name that saveFavorites uses to report saved ids.
	 */
	@Override
	public void onEpubDownloaded(String callback) {
		this.saveCallback = callback;
	}

	/**
	 * Stores the function name that dispatchDynData uses to send dynamic data.
	 */
	@Override
	public void onDownloadFailed(String callback) {
		this.dynDataCallback = callback;
	}

	/**
	 * Loads comments from FeedStore with the argument as the before-key and pushes them through
	 * handleFavoriteList; it returns true whatever was loaded.
	 */
	@Override
	public boolean isDownloadCached(String callback) {
		ArrayList localCollections = FeedStore.getInstance().loadCommentsBefore(callback);
		handleFavoriteList(localCollections);
		return true;
	}

	/**
	 * 将本地文件转为base64字符串.
	 */
	public String readFileBase64(String file) {
		// Sizes the buffer by available() and reads it in one call, then encodes without line
		// wraps. It closes the stream on success and on error, and returns null after an
		// IOException.
		InputStream is = null;
		String base64Str = null;
		try {
			is = new FileInputStream(file);

			int size;
			size = is.available();

			byte[] buffer;
			buffer = new byte[size];

			is.read(buffer);
			is.close();
			base64Str = FileUtils.encodeBase64(buffer, Base64.NO_WRAP);

			return base64Str;
		} catch (IOException e) {
			e.printStackTrace();
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
			return null;
		}
	}

	/**
	 * PNG is lossless, so the quality argument of 100 does not change the bytes.
	 */
	public byte[] bitmapToPng(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Takes id strings, not Comments. It first reports them as saved, then, if there are any,
	 * joins them with commas (ids a and b give "ids=a,b"). The joined ids go into the dynamic-data
	 * request with code 1, whose reply reaches dispatchDynData through OptDataThread.
	 */
	@Override
	public void onListLoaded(ArrayList localCollections) {
		// 保存收藏
		saveFavorites(localCollections);

		// 请求动态数据 dynData
		if (localCollections == null || localCollections.size() == 0) {
			return;
		}
		if (requestSender == null) {
			requestSender = new HttpRequester(mContext, handler);
		}
		String ids = "";
		for (int i = 0; i < localCollections.size(); i++) {
			if (ids.contentEquals("")) {
				ids += (String) localCollections.get(i);
			} else {
				ids += "," + (String) localCollections.get(i);
			}
		}

		String url = "http://api.reader.example/mobile/reader/bs/knowledge/getOptData?ids=" + ids;
		// The URL already contains "?", so appendCommonParams adds the common query after "&".
		url = appendCommonParams(url);
		requestSender.request(url, 1);
	}

	/**
	 * Ends the host's refresh state; it is called after both successful and failed collection
	 * loads.
	 */
	public void notifyLoaded() {
		callback.onRefreshComplete();
	}

	/**
	 * 将收藏列表发回页面.
	 */
	public void sendFavorites(ArrayList favorites, String arrayCallback) {

		// Returns early without a function name; favorites must be non-null past this point.
		// userLogo and imgUrl go through JsonUtil.putLocalImage, while the raw URLs are kept as
		// sourceUserLogo and sourceImgUrl, and cdate is written through putRelativeTime.
		if (arrayCallback == null || arrayCallback.contentEquals("")) {
			return;
		}
		JSONArray baseJson = new JSONArray();
		for (int i = 0; i < favorites.size(); i++) {
			JSONObject eachJson = new JSONObject();
			Comment comment = (Comment) favorites.get(i);
			JsonUtil.putString(eachJson, comment.userId, "userId");
			JsonUtil.putLocalImage(eachJson, comment.userLogo, "userLogo");
			JsonUtil.putLocalImage(eachJson, comment.imgUrl, "imgUrl");

			JsonUtil.putString(eachJson, comment.userLogo, "sourceUserLogo");
			JsonUtil.putString(eachJson, comment.imgUrl, "sourceImgUrl");

			JsonUtil.putString(eachJson, comment.id, "id");
			JsonUtil.putString(eachJson, comment.content, "content");
			JsonUtil.putString(eachJson, comment.sort, "sort");
			JsonUtil.putRelativeTime(eachJson, comment.cdate, "cdate");
			JsonUtil.putString(eachJson, comment.sourceUrl, "sourceUrl");
			JsonUtil.putString(eachJson, comment.epubUrl, "epubUrl");
			JsonUtil.putString(eachJson, comment.nickName, "nickName");
			JsonUtil.putInt(eachJson, comment.publish, "publish");
			JsonUtil.putInt(eachJson, comment.open, "open");
			JsonUtil.putString(eachJson, comment.title, "title");
			JsonUtil.putString(eachJson, comment.packageSize, "packageSize");
			baseJson.put(eachJson);

		}
		// The array is wrapped as {"favoriteJsonArray": [...]} before being posted to the UI
		// thread.
		JSONObject json = new JSONObject();
		try {
			json.put("favoriteJsonArray", baseJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (callback != null) {
			FavoriteScriptRunnable r = new FavoriteScriptRunnable(this, arrayCallback, json);
			callback.runOnUiThread2(r);
		}
	}

	/**
	 * Runs SyncThread so the FeedStore reads and page pushes happen off the caller's thread;
	 * CollectionLoadThread calls this after parsing the cloud collections.
	 */
	@Override
	public void onStart() {
		SyncThread syncThread = new SyncThread(this);
		syncThread.start();
	}

	/**
	 * Issues the cloud collections request, which first cancels and disposes current downloads in
	 * syncFavorites.
	 */
	@Override
	public void onStop() {
		syncFavorites("0");
	}

	/**
	 * Reports whether FeedStore holds any comments.
	 */
	@Override
	public boolean isFinished() {
		return FeedStore.getInstance().hasComments();
	}

	/**
	 * Removes each tracked download by iterating a copied snapshot of the tag ids, then disposes
	 * the manager with the same context it was registered on.
	 */
	@Override
	public void onCancel() {
		if (mDownloadManager != null && downloadUtil != null) {
			Map<Long, String> map = new HashMap<Long, String>();
			map.putAll(downloadUtil.getTaskTags());

			Iterator<Long> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				long id = iter.next();
				mDownloadManager.remove(id);
			}
		}
		if (mDownloadManager != null) {
			mDownloadManager.dispose(mContext);
		}
	}
}
