/*
 * Loads a ranked knowledge list over HTTP, stores it, and passes it to JavaScript in a WebView as
 * JSON. Requests go out through HttpRequester with a message code, and KnowledgeHandler2 gets the
 * replies and hands them to parse threads. Those threads call back into this class to push JSON,
 * request per-id data and save status, and schedule image downloads. The JavaScript function names
 * come in through the callback methods and must be set before data arrives, or that push is
 * skipped.
 */
package cn.velvinor.knowledge;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.provider.model.knowledge.KnowledgeItem;
import cn.velvinor.provider.sync.FeedStore;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.tabview.util.DownloadRequestBuilder;

import com.readingjoy.downloadmanager.core.DownloadManager;

public class KnowledgeHotManager implements KnowledgeDownloadCallback {

	/**
	 * JavaScript function names, each stored by one callback method below and read by the push
	 * methods; a null or empty name makes that push return early.
	 */
	String hotJsCallback;
	WebView webView;
	private Context mContext;
	private ViewCallback uiCallback;
	private HttpRequester netTask;
	Handler handler = new KnowledgeHandler2(this);
	/**
	 * Codes passed to netTask.request, matching the values 0, 1 and 2 that KnowledgeHandler2
	 * switches on.
	 */
	private final int MSG_HOT_RANK = 0;
	private final int MSG_HOT_RANK_PAGE = 1;
	private final int MSG_OPT_DATA = 2;
	private String sortJsCallback;
	private String saveStatusJsCallback;
	private String dynDataJsCallback;
	/**
	 * Created lazily by scheduleImageDownloads, and cancelled and cleared by onCancel.
	 */
	private Timer refreshTimer;
	DownloadRequestBuilder downloadUtil;
	// download
	private DownloadManager mDownloadManager;

	public KnowledgeHotManager(Context mContext, ViewCallback uiCallback) {
		this.mContext = mContext;
		this.uiCallback = uiCallback;
		webView = this.uiCallback.getWebView();
		downloadInit();
	}

	/**
	 * Reports an error only when the store holds no items, so a failed refresh over stored content
	 * shows no error; isError true means the reply could not be parsed, false means the request
	 * failed.
	 */
	final void notifyEmptyState(boolean isError) {
		if (uiCallback != null) {
			ArrayList<KnowledgeItem> feedList = FeedStore.getInstance()
					.loadAllTags();
			if (feedList == null || feedList.size() == 0) {
				if (isError) {
					uiCallback.onListDataError();
				} else {
					uiCallback.onListNetError();
				}
			}
		}
	}

	final void notifyLoadResult(boolean isOpt) {
		if (uiCallback != null) {
			if (isOpt) {
				uiCallback.onMoreDataError();
			} else {
				uiCallback.onMoreNetError();
			}
		}
	}

	/**
	 * Returns null for null, empty or the literal "null"; otherwise joins the common query with
	 * "&" if the URL already has a "?", else with "?", e.g. ".../hotRank" becomes ".../hotRank?"
	 * followed by the common query.
	 */
	private String appendCommonParams(String url) {
		if (url == null || url.contentEquals("") || url.contentEquals("null")) {
			return null;
		}
		String otherData = ServiceRequests.buildCommonQuery(mContext, null);

		if (url.contains("?")) {
			url += "&" + otherData;
		} else {
			url += "?" + otherData;
		}

		return url;
	}

	/**
	 * Returns an empty list for a null or empty body; otherwise each element of the "list" array
	 * becomes one item, and a missing key or wrong type throws JSONException and ends the whole
	 * parse.
	 */
	final ArrayList parseKnowledgeList(String httpResult) throws JSONException {
		ArrayList<KnowledgeItem> result = new ArrayList<KnowledgeItem>();
		if (httpResult == null || httpResult.contentEquals("")) {
			return result;
		}
		JSONObject json = new JSONObject(httpResult);
		JSONArray list = json.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			KnowledgeItem bookMarkItem = new KnowledgeItem();
			JSONObject item = list.getJSONObject(i);
			// set value
			bookMarkItem.id = item.getString("id");
			bookMarkItem.content = item.getString("content");
			bookMarkItem.userId = item.getString("userId");
			bookMarkItem.imgUrl = item.getString("imgUrl");
			bookMarkItem.epubUrl = item.getString("epubUrl");
			bookMarkItem.sourceUrl = item.getString("sourceUrl");
			bookMarkItem.publish = item.getInt("publish");
			bookMarkItem.open = item.getInt("open");
			bookMarkItem.userLogo = item.getString("userLogo");
			bookMarkItem.nickName = item.getString("nickName");
			bookMarkItem.cdate = item.getString("cdate");
			bookMarkItem.title = item.getString("title");
			bookMarkItem.richText = item.getString("richText");
			bookMarkItem.packageSize = item.getString("packageSize");
			// no null
			bookMarkItem.id = (bookMarkItem.id != null) ? bookMarkItem.id : "";
			bookMarkItem.content = (bookMarkItem.content != null) ? bookMarkItem.content
					: "";
			bookMarkItem.userId = (bookMarkItem.userId != null) ? bookMarkItem.userId
					: "";
			bookMarkItem.imgUrl = (bookMarkItem.imgUrl != null) ? bookMarkItem.imgUrl
					: "";
			bookMarkItem.epubUrl = (bookMarkItem.epubUrl != null) ? bookMarkItem.epubUrl
					: "";
			bookMarkItem.sourceUrl = (bookMarkItem.sourceUrl != null) ? bookMarkItem.sourceUrl
					: "";
			bookMarkItem.userLogo = (bookMarkItem.userLogo != null) ? bookMarkItem.userLogo
					: "";
			bookMarkItem.nickName = (bookMarkItem.nickName != null) ? bookMarkItem.nickName
					: "";
			bookMarkItem.cdate = (bookMarkItem.cdate != null) ? bookMarkItem.cdate
					: "";
			bookMarkItem.title = (bookMarkItem.title != null) ? bookMarkItem.title
					: "";
			bookMarkItem.richText = (bookMarkItem.richText != null) ? bookMarkItem.richText
					: "";
			bookMarkItem.packageSize = (bookMarkItem.packageSize != null) ? bookMarkItem.packageSize
					: "";
			// sort
			JSONArray sortList = item.getJSONArray("sortList");
			for (int j = 0; j < sortList.length(); j++) {
				String sort = sortList.getJSONObject(j).getString("name");
				if (bookMarkItem.sort != null
						&& !bookMarkItem.sort.contentEquals("")) {
					bookMarkItem.sort += ("," + sort);
				} else {
					bookMarkItem.sort = sort;
				}
			}
			bookMarkItem.sort = (bookMarkItem.sort != null) ? bookMarkItem.sort
					: "";
			
			result.add(bookMarkItem);
		}
		return result;
	}

	/**
	 * Wraps the reply's "list" array as {"dynDataArray": list} and passes it to the dynamic-data
	 * JavaScript function; a parse failure is only printed.
	 */
	final void pushDataToJs(String httpResult) {
		if (dynDataJsCallback == null || dynDataJsCallback.contentEquals("")
				|| httpResult == null || httpResult.contentEquals("")) {
			return;
		}
		try {
			JSONObject resultObj = new JSONObject(httpResult);
			JSONArray list = resultObj.getJSONArray("list");
			JSONObject data = new JSONObject();
			data.put("dynDataArray", list);
			webView.loadUrl("javascript:" + dynDataJsCallback + "(" + data
					+ ")");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void downloadInit() {
		mDownloadManager = new DownloadManager(mContext.getContentResolver(),
				mContext.getPackageName());
		downloadUtil = new DownloadRequestBuilder(mDownloadManager);
	}

	/**
	 * Schedules one DownloadImageTask per item on the shared Timer, 2000 ms apart: item 0 runs at
	 * once and item 3 after 6000 ms.
	 */
	final void scheduleImageDownloads(ArrayList hotList) {
		if (hotList != null) {
			// The timer is made again after onCancel clears it, since a cancelled Timer takes no
			// new tasks.
			if (refreshTimer == null) {
				refreshTimer = new Timer();
			}
			Timer secondTimes = refreshTimer;
			for (int i = 0; i < hotList.size(); i++) {
				KnowledgeItem bookMarkItem = (KnowledgeItem) hotList.get(i);
				DownloadImageTask task = new DownloadImageTask(this,
						bookMarkItem);
				secondTimes.schedule(task, i * 2000);
			}
		}
	}

	/**
	 * Pushes a later page to the function stored by onUserLogoDownloaded, then requests per-id
	 * data and pushes save status for its ids.
	 */
	final void handleOptData(ArrayList hotList) {
		if (hotList != null) {
			pushHotListToJs(hotList, sortJsCallback);
			ArrayList ids = extractIds(hotList);
			onListLoaded(ids);
			pushSaveStatus(ids);
		}
	}

	/**
	 * Returns the ids in list order; a null list gives an empty list, not null.
	 */
	final ArrayList extractIds(ArrayList hotList) {
		ArrayList ids = new ArrayList();
		if (hotList != null) {
			for (int i = 0; i < hotList.size(); i++) {
				KnowledgeItem item = (KnowledgeItem) hotList.get(i);
				ids.add(item.id);
			}

			return ids;
		} else {
			return ids;
		}
	}

	/**
	 * Sends {"saveArray": [{"krId": id, "saveStatus": 1 or 0}]}, with 1 where the store reports
	 * the post saved; nothing is sent for an empty id list or an unset function name.
	 */
	final void pushSaveStatus(ArrayList ids) {
		if (saveStatusJsCallback == null
				|| saveStatusJsCallback.contentEquals("") || ids == null
				|| ids.size() == 0) {
			return;
		}
		try {
			JSONObject saveObj = new JSONObject();
			JSONArray saveArray = new JSONArray();
			for (int i = 0; i < ids.size(); i++) {
				JSONObject item = new JSONObject();
				String krId = (String) ids.get(i);
				boolean isSaved = FeedStore.getInstance().isPostSaved(krId);
				item.put("krId", krId);
				item.put("saveStatus", (isSaved == false) ? 0 : 1);
				saveArray.put(item);
			}
			saveObj.put("saveArray", saveArray);
			webView.loadUrl("javascript:" + saveStatusJsCallback + "(" + saveObj
					+ ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one JSON object per item, putting the image URLs once as local images and once as
	 * plain strings under "sourceUserLogo" and "sourceImgUrl". The objects are wrapped as
	 * {"hotJsonArray": [...]} and the UI callback runs the JavaScript call.
	 */
	public void pushHotListToJs(ArrayList hotList, String jsFunc) {
		if (jsFunc == null || jsFunc.contentEquals("")) {
			return;
		}
		JSONArray hotArray = new JSONArray();
		for (int i = 0; i < hotList.size(); i++) {
			JSONObject hotObj = new JSONObject();
			KnowledgeItem bookMarkItem = (KnowledgeItem) hotList.get(i);
			JsonUtil.putString(hotObj, bookMarkItem.userId, "userId");
			JsonUtil.putLocalImage(hotObj, bookMarkItem.userLogo, "userLogo");
			JsonUtil.putLocalImage(hotObj, bookMarkItem.imgUrl,
					"imgUrl");

			JsonUtil.putString(hotObj, bookMarkItem.userLogo, "sourceUserLogo");
			JsonUtil.putString(hotObj, bookMarkItem.imgUrl, "sourceImgUrl");
			JsonUtil.putString(hotObj, bookMarkItem.id, "id");
			JsonUtil.putString(hotObj, bookMarkItem.content, "content");
			JsonUtil.putString(hotObj, bookMarkItem.sort, "sort");
			JsonUtil.putRelativeTime(hotObj, bookMarkItem.cdate, "cdate");
			JsonUtil.putString(hotObj, bookMarkItem.sourceUrl, "sourceUrl");
			JsonUtil.putString(hotObj, bookMarkItem.epubUrl, "epubUrl");
			JsonUtil.putString(hotObj, bookMarkItem.nickName, "nickName");
			JsonUtil.putInt(hotObj, bookMarkItem.publish, "publish");
			JsonUtil.putInt(hotObj, bookMarkItem.open, "open");
			JsonUtil.putBoolean(hotObj,
					FeedStore.getInstance().isPostSaved(bookMarkItem.id),
					"isFavorite");
			JsonUtil.putString(hotObj, bookMarkItem.title, "title");
			JsonUtil.putString(hotObj, bookMarkItem.packageSize, "packageSize");
			hotArray.put(hotObj);
		}

		JSONObject hotRank = new JSONObject();
		try {
			hotRank.put("hotJsonArray", hotArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (uiCallback != null) {
			uiCallback.runOnUiThread2(new JsCallbackRunnable(this, jsFunc, hotRank));
		}
	}

	/**
	 * Each of these four callbacks only stores a function name: this one for the first page, the
	 * next for later pages, then save status, then per-id data.
	 */
	@Override
	public void onImageDownloaded(String jsMethod) {
		hotJsCallback = jsMethod;
	}

	@Override
	public void onUserLogoDownloaded(String jsMethod) {
		sortJsCallback = jsMethod;
	}

	@Override
	public void onEpubDownloaded(String jsMethod) {
		saveStatusJsCallback = jsMethod;
	}

	@Override
	public void onDownloadFailed(String jsMethod) {
		dynDataJsCallback = jsMethod;
	}

	@Override
	public boolean isDownloadCached(String jsMethod) {
		if (HttpRequester.getActiveNetwork(mContext) != null) {
			if (netTask == null) {
				netTask = new HttpRequester(mContext, handler);
			}
			String url = "http://s.reader.example/mobile/reader/bs/knowledge/hotRank";
			url = appendCommonParams(url);
			String param = "&pageIndex=" + jsMethod + "&format=json";
			url += param;
			netTask.request(url, MSG_HOT_RANK_PAGE);
		} else {
			notifyLoadResult(false);
		}
		return false;
	}

	@Override
	public void onListLoaded(ArrayList KrIds) {
		pushSaveStatus(KrIds);
		if (KrIds == null || KrIds.size() == 0) {
			return;
		}
		if (netTask == null) {
			netTask = new HttpRequester(mContext, handler);
		}
		String krIds = "";
		for (int i = 0; i < KrIds.size(); i++) {
			if (krIds.contentEquals("")) {
				krIds += (String) KrIds.get(i);
			} else {
				krIds += "," + (String) KrIds.get(i);
			}
		}

		String url = "http://s.reader.example/mobile/reader/bs/knowledge/getOptData?ids="
				+ krIds;
		url = appendCommonParams(url);
		netTask.request(url, MSG_OPT_DATA);

	}

	public void notifyLoadDone() {
		uiCallback.onRefreshComplete();
	}

	@Override
	public void onStart() {
		RefreshHotListThread refreshHotListThread = new RefreshHotListThread(
				this);
		refreshHotListThread.start();
	}

	@Override
	public void onStop() {
		if (netTask == null) {
			netTask = new HttpRequester(mContext, handler);
		}
		onCancel();

		String url = "http://s.reader.example/mobile/reader/bs/knowledge/hotRank";
		url = appendCommonParams(url);
		String params = "&pageIndex=" + 0 + "&format=json";
		url += params;
		netTask.request(url, MSG_HOT_RANK);
	}

	@Override
	public boolean isFinished() {
		return FeedStore.getInstance().hasAnyTag();
	}

	@Override
	public void onCancel() {
		// remove timer
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		// remove download task
		if (mDownloadManager != null && downloadUtil != null) {
			Map<Long, String> tasks = new HashMap<Long, String>();
			tasks.putAll(downloadUtil.getTaskTags());
			Iterator<Long> iter = tasks.keySet().iterator();
			while (iter.hasNext()) {
				mDownloadManager.remove(iter.next());
			}
		}
	}

}
