/*
 * Drives a WebView page that lists knowledge posts. It loads stored posts, requests newer and
 * older pages over HTTP, sends them to named JavaScript functions, and follows each list with
 * favourite status and per-item dynamic data. HTTP replies return through KnowledgeHandler3, whose
 * threads call back into this class, and every JavaScript call is posted through
 * ViewCallback.runOnUiThread2. Each sender returns early while its function name is unset. Parsed
 * latest posts are saved to FeedStore before their images are queued at two-second intervals
 * through the shared DownloadRequestBuilder.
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
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.provider.model.knowledge.KnowledgeItem;
import cn.velvinor.provider.sync.FeedStore;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.tabview.util.DownloadRequestBuilder;

import com.readingjoy.downloadmanager.core.DownloadManager;

public class KnowledgePresenter implements KnowledgeDownloadCallback {

	/**
	 * Request codes passed to HttpRequester and matched by the switch cases 0, 1 and 2 in
	 * KnowledgeHandler3.
	 */
	private final int MSG_LATEST = 0;
	private final int MSG_MORE = 1;
	private final int MSG_DYN = 2;
	
	WebView webView;
	private ViewCallback viewCallback;
	DownloadRequestBuilder downloadUtil;
	/**
	 * Created with Handler's no-argument constructor, so it binds to the Looper of the thread that
	 * builds the presenter; that thread needs a Looper.
	 */
	Handler handler = new KnowledgeHandler3(this);
	private Context mContext;
	private DownloadManager mDownloadManager;
	private HttpRequester networkTask;
	/**
	 * JavaScript function names for the latest list, more list, favourite status and dynamic data;
	 * null until the callback methods below set them.
	 */
	String latestCallback;
	String moreCallback;
	String saveCallback;
	String dynCallback;
	
	public KnowledgePresenter(Context mContext, ViewCallback viewCallback) {
		super();
		this.mContext = mContext;
		this.viewCallback = viewCallback;
		// The WebView is read once here, and every later JavaScript call goes to this instance.
		this.webView = viewCallback.getWebView();
		downloadInit();
	}
	
	/**
	 * Shows an error only when FeedStore holds no posts, so a failed refresh over an existing list
	 * stays silent. fail true means a parse error; false means a network or server failure.
	 */
	final void notifyLatestResult(boolean fail) {
		if(viewCallback != null) {
			ArrayList<KnowledgeItem> posts = FeedStore.getInstance().loadSyncPostList();
			if(posts == null || posts.size() == 0) {
				if(fail) {
					viewCallback.onListDataError();
				} else {
					viewCallback.onListNetError();
				}
			}
		}
	}
	
	final void notifyMoreResult(boolean fail) {
		if(viewCallback != null) {
			if(fail) {
				viewCallback.onMoreDataError();
			} else {
				viewCallback.onMoreNetError();
			}
		}
	}

	/**
	 * Returns null for null, empty or the literal text null. Otherwise it joins with & if a ? is
	 * already present, e.g. .../getOptData?ids=a gets &params and .../latest gets ?params.
	 */
	private String appendCommonParams(String url) {
		String newUrl = null;
		if(url != null && !url.contentEquals("") && !url.contentEquals("null")) {
			String param = ServiceRequests.buildCommonQuery(mContext, null);
			if(url.contains("?")) {
				newUrl = url + "&" + param;
			} else {
				newUrl = url + "?" + param;
			}
		}
		return newUrl;
	}
	
	/**
	 * Any missing key, including list or sortList, throws JSONException, which the parse threads
	 * report as a data error; a null or empty body gives an empty list.
	 */
	final ArrayList<KnowledgeItem> parseKnowledgeList(String json) throws JSONException {

		ArrayList<KnowledgeItem> list = new ArrayList<KnowledgeItem>();
		if(json == null || json.contentEquals("")) {
			return list;
		}
		JSONObject jsonObject = new JSONObject(json);
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		
        for(int i=0; i<jsonArray.length(); i++) {
            KnowledgeItem item = new KnowledgeItem();
            JSONObject itemJson = jsonArray.getJSONObject(i);
            item.id = itemJson.getString("id");
            item.content = itemJson.getString("content");
            item.userId = itemJson.getString("userId");
            item.imgUrl = itemJson.getString("imgUrl");
            item.epubUrl = itemJson.getString("epubUrl");
            item.sourceUrl = itemJson.getString("sourceUrl");
            item.publish = itemJson.getInt("publish");
            item.open = itemJson.getInt("open");
            item.userLogo = itemJson.getString("userLogo");
            item.nickName = itemJson.getString("nickName");
            item.cdate = itemJson.getString("cdate");
            item.title = itemJson.getString("title");
            item.richText = itemJson.getString("richText");
            item.packageSize = itemJson.getString("packageSize");
			
			item.id = item.id != null? item.id : "";
			item.content = item.content != null? item.content : "";
			item.userId = item.userId != null? item.userId : "";
			item.imgUrl = item.imgUrl != null? item.imgUrl : "";
			item.epubUrl = item.epubUrl != null? item.epubUrl : "";
			item.sourceUrl = item.sourceUrl != null? item.sourceUrl : "";
			item.userLogo = item.userLogo != null? item.userLogo : "";
			item.nickName = item.nickName != null? item.nickName : "";
			item.cdate = item.cdate != null? item.cdate : "";
			item.title = item.title != null? item.title : "";
			item.richText = item.richText != null? item.richText : "";
			item.packageSize = item.packageSize != null? item.packageSize : "";
			
			JSONArray sortArray = itemJson.getJSONArray("sortList");
			// Category names are joined with commas, e.g. sortList names A and B give A,B.
			for(int sort = 0; sort < sortArray.length(); sort++) {
				String sortName = sortArray.getJSONObject(sort).getString("name");
				if(item.sort == null || item.sort.contentEquals("")) {
					item.sort = sortName;
				} else {
					item.sort = item.sort + "," + sortName;
				}
			}
			item.sort = item.sort != null? item.sort :"";

            list.add(item);
        }
        return list;
	}
	
	/**
	 * Does nothing until the dynamic-data function name is set; the reply's list array is
	 * forwarded unchanged as dynDataArray.
	 */
	final void pushDynData(String json) {
		if(dynCallback == null || dynCallback.contentEquals("") 
				|| json == null || json.contentEquals("")) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray array = jsonObject.getJSONArray("list");
			JSONObject params = new JSONObject();
			params.put("dynDataArray", array);
			viewCallback.runOnUiThread2(new JsDynCallRunnable(this, params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void downloadInit() {
		mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
		downloadUtil = new DownloadRequestBuilder(mDownloadManager);
	}

	/**
	 * A single Timer thread runs item i at i * 2000 ms, so three posts start at 0, 2000 and 4000
	 * ms. A final task at size * 2000 ms (6000 here) cancels the timer so its thread ends.
	 */
	final void scheduleImageDownloads(ArrayList<KnowledgeItem> posts) {
		if(posts == null) {
			return;
		}
		final Timer timer = new Timer();
		for(int i = 0; i < posts.size(); i++) {
			KnowledgeItem entry = posts.get(i);
			TimerTask task = new DownloadImageTask2(this, entry);
			timer.schedule(task, i * 1000 * 2);
		}
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
			}
		}, posts.size() * 1000 * 2);
	}
	
	final void processListAsync(ArrayList<KnowledgeItem> posts) {
		new ProcessListThread(this, posts).start();
	}

	/**
	 * Returns ids in list order; null gives an empty list.
	 */
	final ArrayList<String> extractIds(ArrayList<KnowledgeItem> posts) {
		ArrayList<String> list = new ArrayList<String>();
		if(posts != null) {
			for(int i = 0; i < posts.size(); i++) {
				KnowledgeItem entry = posts.get(i);
				list.add(entry.id);
			}
			return list;
		}
		return list;
	}

	/**
	 * Skips when the favourite function name is unset or there are no ids. Each id becomes {krId,
	 * saveStatus}, where saveStatus is 1 if FeedStore reports it saved and 0 otherwise.
	 */
	final void saveFavoriteStatus(ArrayList<String> ids) {
		if(saveCallback == null || saveCallback.contentEquals("")) {
			return;
		}
		if(ids == null || ids.size() == 0) {
			return;
		}
		
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray array = new JSONArray();
			for(int i = 0; i < ids.size(); i++) {
				JSONObject objSave = new JSONObject();
				String id = ids.get(i);
				boolean saved = FeedStore.getInstance().isPostSaved(id);
				objSave.put("krId", id);
				objSave.put("saveStatus", 
						saved == false ? 0 : 1);
				array.put(objSave);
			}
			jsonObject.put("saveArray", array);
			viewCallback.runOnUiThread2(new JsSaveCallRunnable(this, jsonObject));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each item is sent with a local image path when a cached file exists, the remote URLs as
	 * sourceUserLogo and sourceImgUrl, a relative cdate and a current isFavorite flag; list must
	 * not be null.
	 */
	public void sendListToJs(ArrayList<KnowledgeItem> list, String callback) {
		if(callback == null || callback.contentEquals("")) {
			return;
		}
		
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			KnowledgeItem item = list.get(i);

			JsonUtil.putString(jsonObject, item.userId, "userId");
			JsonUtil.putLocalImage(jsonObject, item.userLogo, "userLogo");
			JsonUtil.putLocalImage(jsonObject, item.imgUrl, "imgUrl");
			JsonUtil.putString(jsonObject, item.userLogo, "sourceUserLogo");
			JsonUtil.putString(jsonObject, item.imgUrl, "sourceImgUrl");
			JsonUtil.putString(jsonObject, item.id, "id");
			JsonUtil.putString(jsonObject, item.content, "content");
			JsonUtil.putString(jsonObject, item.sort, "sort");
			JsonUtil.putRelativeTime(jsonObject, item.cdate, "cdate");
			JsonUtil.putString(jsonObject, item.sourceUrl, "sourceUrl");
			JsonUtil.putString(jsonObject, item.epubUrl, "epubUrl");
			JsonUtil.putString(jsonObject, item.nickName, "nickName");
			JsonUtil.putInt(jsonObject, item.publish, "publish");
			JsonUtil.putInt(jsonObject, item.open, "open");
			JsonUtil.putBoolean(jsonObject, 
					FeedStore.getInstance().isPostSaved(item.id), "isFavorite");
			JsonUtil.putString(jsonObject, item.title, "title");
			JsonUtil.putString(jsonObject, item.packageSize, "packageSize");

			jsonArray.put(jsonObject);
		}
		JSONObject params = new JSONObject();
		try {
			params.put("latestJsonArray", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(viewCallback != null) {
			viewCallback.runOnUiThread2(new JsListCallRunnable(this, callback, params));
		}
	}

	/**
	 * The four callback methods only record the JavaScript function names passed in as id.
	 */
	@Override
	public void onImageDownloaded(String id) {
		latestCallback = id;
	}

	@Override
	public void onUserLogoDownloaded(String id) {
		moreCallback = id;
	}

	@Override
	public void onEpubDownloaded(String id) {
		saveCallback = id;
	}

	@Override
	public void onDownloadFailed(String id) {
		dynCallback = id;
	}

	/**
	 * Serves the next older page. Stored posts before id go straight to the more-list function.
	 * Otherwise, with a network, the more endpoint is requested with min_id=id, and without one a
	 * network error is shown. Always returns false.
	 */
	@Override
	public boolean isDownloadCached(String id) {
		ArrayList<KnowledgeItem> knowledges = FeedStore.getInstance().loadSyncPostsBefore(id);
		if (knowledges != null && knowledges.size() != 0) {
			sendListToJs(knowledges, moreCallback);
			onListLoaded(extractIds(knowledges));
		} else {
			if (HttpRequester.getActiveNetwork(mContext) != null) {
				if(networkTask == null) {
					networkTask = new HttpRequester(mContext, handler);
				}
				// The constant URL has no ?, so appendCommonParams adds one and the following
				// parameters can begin with &.
				String url = appendCommonParams("http://s.books.example/mobile/reader/bs/knowledge/latest/more");
				url = url + "&min_id=" + id;
				url = url + "&format=json";
				networkTask.request(url, MSG_MORE);
			} else {
				notifyMoreResult(false);
			}
		}
		return false;
	}

	@Override
	public void onListLoaded(ArrayList ids) {
		saveFavoriteStatus(ids);
		if (ids == null || ids.size() == 0) {
			return;
		} else {
			if(networkTask == null) {
				networkTask = new HttpRequester(mContext, handler);
			}
		}
		String idStr = "";
		for (int i = 0; i < ids.size(); i++) {
			if (idStr.contentEquals("")) {
				idStr += ids.get(i);
			} else {
				idStr += "," + ids.get(i);
			}
		}
		String url = "http://s.books.example/mobile/reader/bs/knowledge/getOptData?ids=" + idStr;
		url = appendCommonParams(url);
		networkTask.request(url, MSG_DYN);
	}

	public void notifyRefreshDone() {
		viewCallback.onRefreshComplete();
	}
	
	@Override
	public void onStart() {
    	new LoadLocalThread(this).start();
	}

	/**
	 * Starts a refresh: cancels queued image downloads, then requests posts newer than FeedStore's
	 * latest id through max_id. The reply arrives as MSG_LATEST.
	 */
	@Override
	public void onStop() {
		if(networkTask == null) {
			networkTask = new HttpRequester(mContext, handler);
		}
		onCancel();
		String url = appendCommonParams("http://s.books.example/mobile/reader/bs/knowledge/latest");

		String maxId = FeedStore.getInstance().getLatestSyncId();
		url += "&max_id=" + maxId;
		url = url + "&format=json";
		networkTask.request(url, MSG_LATEST);
	}

	/**
	 * True when FeedStore holds any synced posts.
	 */
	@Override
	public boolean isFinished() {
		boolean hasPosts = FeedStore.getInstance().hasSyncPosts();
		return hasPosts;
	}
	
	/**
	 * Iterates over a copy of the builder's tag map and removes each download whose id is a key.
	 * Returns early if download setup has not run.
	 */
	@Override
	public void onCancel() {
		if(mDownloadManager == null || downloadUtil == null) {
			return;
		}
		Map<Long, String> map = new HashMap<Long, String>();
		map.putAll(downloadUtil.getTaskTags());
		for(Iterator<Long> iterator = map.keySet().iterator(); iterator.hasNext();) {
			Long key = iterator.next();
			mDownloadManager.remove(key);
		}
	}
}
