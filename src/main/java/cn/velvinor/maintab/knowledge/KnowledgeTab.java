/*
 * Drives the knowledge tab's WebView. The page signals the native side by passing a JSON string
 * through shouldOverrideUrl, and the tab answers by loading javascript: URLs into the same
 * WebView. Each show*Page call cancels the presenter held in currentPage, creates one for its
 * screen and returns a local file URL; when the page file is missing it also queues a module sync
 * through handler. Category sync, score submission and read statistics share one lazily built
 * HttpRequester whose replies go to resultHandler. init must run before item clicks arrive,
 * because it creates detailView, and it registers the receiver that destroy unregisters.
 */
package cn.velvinor.maintab.knowledge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;

import cn.velvinor.R;
import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.KnowledgeFavoriteSync;
import cn.velvinor.knowledge.ArticleOpener;
import cn.velvinor.knowledge.KnowledgeBridge;
import cn.velvinor.knowledge.KnowledgeDownloadCallback;
import cn.velvinor.knowledge.KnowledgeHotManager;
import cn.velvinor.knowledge.KnowledgePresenter;
import cn.velvinor.knowledge.KnowledgePresenter2;
import cn.velvinor.knowledge.ViewCallback;
import cn.velvinor.provider.model.entity.CategoryEntry;
import cn.velvinor.provider.model.entity.Comment;
import cn.velvinor.provider.sync.CloudSyncDao;
import cn.velvinor.provider.sync.FeedStore;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.image.ImageLoader;
import cn.velvinor.tabview.view.PullToRefreshCustomView;
import cn.velvinor.ui.ConfirmDialog;
import cn.velvinor.webview.ListPopupMenu;
import cn.velvinor.webview.WebPageStateCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeTab implements ViewCallback, TabWebViewListener {

	/**
	 * Pull-to-refresh container. It stays null when the constructor gets no layout, and mWebView
	 * then stays null too; the error runnables check for that.
	 */
	PullToRefreshCustomView refreshView;
	Context mContext;
	WebView mWebView;
	/**
	 * Ids of items whose score has been sent. submitScore appends to the end, and ResultHandler
	 * removes the first entry on each successful score reply.
	 */
	ArrayList pendingRateIds;
	private final int attentionTabId = 2;
	private final int latestTabId = 0;
	private final int favoriteTabId = 1;
	private ArticleOpener detailView;
	ListPopupMenu moreMenu;
	/**
	 * Presenter for the screen now shown. Each show*Page method replaces it, and page messages,
	 * refreshes, broadcasts and score replies drive it.
	 */
	KnowledgeDownloadCallback currentPage;
	/**
	 * Registered in init and unregistered in destroy.
	 */
	private BroadcastReceiver newsReceiver = new NewsReceiver(this);
	private final int hotTabId = 0;
	/**
	 * Built on the thread that creates the tab. It runs SettingsOpener and receives what 0 from
	 * sendReloadMessage.
	 */
	Handler handler = new SyncHandler(this);

	public KnowledgeTab(Context context, PullToRefreshCustomView refreshLayout) {
		mContext = context;
		if (refreshLayout != null) {
			this.refreshView = refreshLayout;
			this.mWebView = this.refreshView.getWebView();
		}
		pendingRateIds = new ArrayList();
	}

	/**
	 * Delays the settings screen by 300 ms instead of opening it at once.
	 */
	public void openSettingsDelayed() {
		handler.postDelayed(new SettingsOpener(this), 300L);
	}

	/**
	 * Created on first use by submitScore, sendReadStatistics or syncCategories. The tags 0, 1 and
	 * 5441 passed to request match the msg.what cases that ResultHandler handles.
	 */
	private HttpRequester requester;
	private RotateAnimation arrowAnimation;
	final Handler resultHandler = new ResultHandler(this);

	/**
	 * The requester is created even when the score is then skipped. Empty and "0" scores send
	 * nothing. Example: krId "42" with score "4" adds "42" to pendingRateIds and sends
	 * kr_id=42&score=4 plus the common query, tagged 1.
	 */
	final void submitScore(String krId, String score) {
		if (requester == null)
			requester = new HttpRequester(mContext, resultHandler);
		if (!(TextUtils.isEmpty(score)) && !"0".equals(score)) {
			pendingRateIds.add(krId);
			String url = (new StringBuilder(
					"http://s.bookapp.example/mobile/reader/bs/knowledge/score?kr_id="))
					.append(krId).append("&score=").append(score)
					.append("&")
					.append(ServiceRequests.buildCommonQuery(mContext, null))
					.toString();
			requester.request(url, 1);
		}
	}

	/**
	 * Reads the "list" array into CategoryEntry items, and every item needs id, name, udate, cdate
	 * and type. Null input returns null. A JSON error is swallowed, so the method returns the
	 * entries parsed before the failure, which can be an empty list.
	 */
	final List parseCategories(String json) {
		if (json == null)
			return null;
		List list = new ArrayList();
		try {
			JSONArray jSONArray = new JSONObject(json).getJSONArray("list");
			int count = jSONArray.length();
			int index = 0;
			while (index < count) {
				JSONObject jSONObject = jSONArray.getJSONObject(index);
				CategoryEntry categoryEntry = new CategoryEntry();
				categoryEntry.id = jSONObject.getString("id");
				categoryEntry.name = jSONObject.getString("name");
				categoryEntry.udate = jSONObject.getString("udate");
				categoryEntry.cdate = jSONObject.getString("cdate");
				categoryEntry.type = jSONObject.getString("type");
				list.add(categoryEntry);
				++index;
			}
		} catch (JSONException parseError) {
		}
		return list;
	}

	private boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Null or empty urls are ignored. Otherwise the method stores the url, copies the cached logo
	 * file, and calls onStart on the current presenter if there is one.
	 */
	final void onUserLogoChanged(String url) {
		if (url == null || url.equals(""))
			return;
		FeedStore.getInstance().updateUserLogo(url);
		cacheUserLogo(url);
		if (this.currentPage != null)
			this.currentPage.onStart();
	}

	/**
	 * Calls copyFile with the userCacheDir path first and the rssCacheDir path second. Both paths
	 * end in the file name that ImageLoader derives from the url.
	 */
	private void cacheUserLogo(String url) {
		AppStoragePaths.copyFile(new StringBuilder(String.valueOf(AppStoragePaths.userCacheDir))
				.append(ImageLoader.getFileName(url)).toString(),

		new StringBuilder(String.valueOf(AppStoragePaths.rssCacheDir))
				.append(ImageLoader.getFileName(url)).toString());
	}

	/**
	 * An empty id sends nothing. The separator before counter_id depends on whether the base URL
	 * already holds a '?'; with this base it is '?'. The request is tagged 5441.
	 */
	private void sendReadStatistics(String id) {
		if (TextUtils.isEmpty(id))
			return;
		String baseURL = "http://s.bookapp.example/mobile/reader/statistics";
		String statisticsUrl = baseURL.contains("?") ? (new StringBuilder(
				baseURL)).append("&counter_id=com.readingjoy.reader.knowledge.read")
				.append("&kr_id=").append(id).append("&")
				.append(ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp, null))
				.toString()
				: (new StringBuilder(baseURL))
						.append("?counter_id=com.readingjoy.reader.knowledge.read")
						.append("&kr_id=")
						.append(id)
						.append("&")
						.append(ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp,
								null)).toString();
		if (requester == null)
			requester = new HttpRequester(mContext, resultHandler);
		requester.request(statisticsUrl, 5441);

	}

	/**
	 * Builds a Comment from the page's JSON but sets cdate to the current local time. It stores
	 * the comment, resets the id's cloud sync record to added and starts a favourite sync. A
	 * missing key throws JSONException before anything is stored, and shouldOverrideUrl catches
	 * it.
	 */
	private void saveCollection(JSONObject json) throws JSONException {

		Comment comment = new Comment();

		comment.id = json.getString("id");
		comment.content = json.getString("content");
		comment.userId = json.getString("userId");
		comment.cdate = getCurrentDate();
		comment.nickName = json.getString("nickName");
		comment.sort = json.getString("sort");
		comment.imgUrl = json.getString("imgUrl");
		comment.epubUrl = json.getString("epubUrl");
		comment.sourceUrl = json.getString("sourceUrl");
		comment.publish = json.getInt("publish");
		comment.open = json.getInt("open");
		comment.userLogo = json.getString("userLogo");
		comment.title = json.getString("title");
		
		// Replaces a null text field with an empty string before storing; sort and the two int
		// fields are left as read.
		comment.id = comment.id != null ? comment.id : "";
		comment.content = comment.content != null ? comment.content : "";
		comment.userId = comment.userId != null ? comment.userId : "";
		comment.imgUrl = comment.imgUrl != null ? comment.imgUrl : "";
		comment.epubUrl = comment.epubUrl != null ? comment.epubUrl : "";
		comment.sourceUrl = comment.sourceUrl != null ? comment.sourceUrl : "";
		comment.userLogo = comment.userLogo != null ? comment.userLogo : "";
		comment.nickName = comment.nickName != null ? comment.nickName : "";
		comment.cdate = comment.cdate != null ? comment.cdate : "";
		comment.title = comment.title != null ? comment.title : "";
		
		FeedStore.getInstance().addComment(comment);

		// The id's earlier sync record is deleted before the id is marked as added.
		CloudSyncDao.getInstance().deleteRecordById(comment.id);
		CloudSyncDao.getInstance().markAdded(comment.id);
		
		KnowledgeFavoriteSync sync = new KnowledgeFavoriteSync(mContext);
		sync.startSync();
	}

	/**
	 * Removes the stored post and replaces its cloud sync record with a deleted mark. Unlike
	 * saveCollection, it starts no sync. A missing id throws JSONException before anything
	 * changes.
	 */
	private void deleteKnowledge(JSONObject json) throws JSONException {

		String id = json.getString("id");

		FeedStore.getInstance().removePost(id);

		CloudSyncDao.getInstance().deleteRecordById(id);
		CloudSyncDao.getInstance().markDeleted(id);
	}

	private String getCurrentDate() {
		// 获取当前时间
		long time = System.currentTimeMillis();
		// The result uses a 24-hour clock in the device's time zone, for example "2024-03-05
		// 14:07:09" style with zero-padded fields.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		Date dateTime = calendar.getTime();
		return format.format(dateTime);
	}

	/**
	 * Cancels the presenter but keeps the reference; the show*Page methods, by contrast, also
	 * clear it before replacing it.
	 */
	private void releaseCurrentPage() {
		if (this.currentPage != null) {
			this.currentPage.onCancel();
		}
	}

	/**
	 * The common query follows '?' or '&', depending on the base URL; format=json and
	 * action=synchro are then appended. ResultHandler parses the reply, tagged 0, and saves it as
	 * local tags.
	 */
	final void syncCategories() {
		String baseURL = "http://s.bookapp.example/mobile/reader/bs/knowledge/category";
		String categoryUrl = baseURL.contains("?") ? (new StringBuilder(
				baseURL)).append("&")
				.append(ServiceRequests.buildCommonQuery(mContext, null))
				.toString()
				: (new StringBuilder(baseURL)).append("?")
						.append(ServiceRequests.buildCommonQuery(mContext, null))
						.toString();
		String requestUrl = (new StringBuilder(categoryUrl))
				.append("&format=json").append("&action=synchro").toString();
		if (requester == null)
			requester = new HttpRequester(mContext, resultHandler);
		requester.request(requestUrl, 0);
	}

	public void showMoreMenu(View anchor) {
		// The labels are added in the order that KnowledgeMenu.onItemSelected expects for
		// positions 0, 1 and 2.
		List arrayList = new ArrayList();
		arrayList.add("\u5199\u5185\u5bb9");
		arrayList.add("\u6dfb\u52a0\u5173\u6ce8");
		arrayList.add("\u53d6\u6d88\u5173\u6ce8");

		// A menu that is still showing is dismissed and dropped first, so only one popup is open
		// at a time.
		if ((this.moreMenu != null) && (this.moreMenu.getPopup().isShowing())) {
			this.moreMenu.getPopup().dismiss();
			this.moreMenu = null;
		}

		this.moreMenu = new KnowledgeMenu(this, mContext, (ArrayList) arrayList);
		this.moreMenu.showAt(anchor);

		// Turns the anchor to -225 degrees around its centre over 500 ms. fillAfter holds that
		// angle until MenuDismissListener turns it back.
		arrowAnimation = new RotateAnimation(0, -225,
				RotateAnimation.RELATIVE_TO_SELF, 0.5F,
				RotateAnimation.RELATIVE_TO_SELF, 0.5F);
		arrowAnimation.setInterpolator(new LinearInterpolator());
		arrowAnimation.setDuration(500L);
		arrowAnimation.setFillAfter(true);
		anchor.setAnimation(arrowAnimation);
		anchor.startAnimation(arrowAnimation);

		moreMenu.getPopup().setOnDismissListener(new MenuDismissListener(this, anchor));
	}

	/**
	 * mContext must be an Activity; otherwise the cast throws ClassCastException.
	 */
	@Override
	public void runOnUiThread2(Runnable runnable) {
		((Activity) this.mContext).runOnUiThread(runnable);
	}

	/**
	 * The url argument is a JSON message, not a URL. apiName picks the kind of message and params
	 * carries the details. The method returns true when it handles a message. It returns false for
	 * an unknown apiName, appFunc or screen, and also for any JSONException, which covers a
	 * missing key and a url that is not JSON; that exception is logged.
	 */
	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		try {
			JSONObject jSONObject = new JSONObject(url);
			String jsFunc = jSONObject.getString("apiName");
			JSONObject params = jSONObject.optJSONObject("params");

			// This branch takes every message except view_to with params, which the else below
			// handles.
			if ((!jsFunc.contentEquals("view_to")) || (params == null)) {
				if ((jsFunc.contentEquals("native_call"))
						&& (params != null)) {
					String appFunc = params.getString("appFunc");

					JSONObject data = params.optJSONObject("data");
					// The four list fill messages share one path: they hand the page's callback
					// names to the presenter, then call isOnline with the result of
					// AppStoragePaths.isAvailable.
					if ((appFunc
							.contentEquals("fill_knowledge_latest_data"))
							|| (appFunc
									.contentEquals("fill_knowledge_my_favorites_data"))
							|| (appFunc
									.contentEquals("fill_knowledge_plaza_data"))
							|| (appFunc
									.contentEquals("fill_knowledge_hot_data"))) {
						if ((this.currentPage != null)) {

							// data needs jsFunc, moreFunc, saveFunc and dynFunc. A missing key
							// ends handling with false, and the setters that came before it have
							// already run.
							String imageDownFunc = data.getString("jsFunc");
							this.currentPage.onImageDownloaded(imageDownFunc);
							String userLogoFunc = data.getString("moreFunc");
							this.currentPage.onUserLogoDownloaded(userLogoFunc);
							String loadFinishFunc = data.getString("saveFunc");
							this.currentPage.onEpubDownloaded(loadFinishFunc);
							String loadFailedFunc = data.getString("dynFunc");
							this.currentPage.onDownloadFailed(loadFailedFunc);

                            String key = "http://s.velvinor.cn/mobile/reader/bs/knowledge/collect";
                            String name = "synKnowledgeFav";
                            // If the favourites screen arrives with the synKnowledgeFav flag set
                            // to "true", the presenter gets onStop once and the flag is reset to
                            // "false". Otherwise a finished presenter is restarted with onStart
                            // and an unfinished one gets onStop.
                            String synFlag = WebPageStateCache.getInstance().getCachedValue(key, name);
                            if (appFunc.contentEquals("fill_knowledge_my_favorites_data") && "true".contentEquals(synFlag)) {
                                this.currentPage.onStop();
                                WebPageStateCache.getInstance().putValue(key,name, "false");
                            } else if (this.currentPage.isFinished()) {
                                this.currentPage.onStart();
                            } else{
                                this.currentPage.onStop();
                            }

						}

						if (AppStoragePaths.isAvailable()) {
							view.loadUrl("javascript:isOnline('true')");
						} else {
							view.loadUrl("javascript:isOnline('false')");
						}
						return true;

					} else if (appFunc
							.contentEquals("get_knowledge_data_item")) {
						// Cancels the list presenter, copies the item's counters and flags into a
						// Bundle for detailView, opens the epub and sends a read statistic. The
						// score value is stored under both userScore and score.
						String epubUrl = data.getString("epubUrl");
						String kid = data.getString("id");
						releaseCurrentPage();
						Bundle bundle = new Bundle();
						bundle.putString("id", kid);
						bundle.putString("comments", data.getString("comments"));
						bundle.putString("share", data.getString("share"));
						bundle.putString("collection",
								data.getString("collection"));
						bundle.putString("userScore", data.getString("score"));
						bundle.putString("collectionStr",
								data.getString("collectionStr"));
						bundle.putString("shareStr", data.getString("shareStr"));
						bundle.putString("commentsStr",
								data.getString("commentsStr"));
						bundle.putString("score", data.getString("score"));
						// The recommend and attention fields are optional. The first missing key
						// is logged and skips the rest of this block, so a missing recommendStr
						// also drops both attention entries.
						try{
						bundle.putString("recommendNum", data.getString("recommendStr"));
						bundle.putBoolean("isRecommend", data.getBoolean("isRecommend"));
						bundle.putString("attentionNum", data.getString("attentionStr"));	
						bundle.putBoolean("isAttention", data.getBoolean("isAttention"));
						}
						catch(Exception ex){
							ex.printStackTrace();
						}
						// detailView is created in init, so init must have run before an item is
						// opened.
						detailView.restoreState(bundle);
						detailView.openArticle(epubUrl);
						sendReadStatistics(kid);	
						return true;
					} else if (appFunc
							.contentEquals("show_knowledge_more")) {
						if ((this.currentPage != null)) {
							// Passes the page's more-callback and a paging cursor to the
							// presenter: minId for the attention, latest and favorite flags,
							// pageIndex for hot. Any other flag does nothing but still returns
							// true.
							String moreJsFunc = data.getString("jsFunc");
							String flag = data.getString("flag");

							if ((flag.contentEquals("attention")) || (flag.contentEquals("latest"))) {
								String minId = data.getString("minId");
								this.currentPage.onUserLogoDownloaded(moreJsFunc);
								this.currentPage.isDownloadCached(minId);
							} else if ((flag.contentEquals("favorite"))) {
								String minId = data.getString("minId");
								this.currentPage.onUserLogoDownloaded(moreJsFunc);
								this.currentPage.isDownloadCached(minId);
							} else if ((flag.contentEquals("hot"))) {
								String pageIndex = data.getString("pageIndex");
								this.currentPage.onUserLogoDownloaded(moreJsFunc);
								this.currentPage.isDownloadCached(pageIndex);
							}
						}
						return true;

					} else if (appFunc
							.contentEquals("collection_knowledge")) {
						saveCollection(data);
						return true;
					} else if (appFunc.contentEquals("del_knowledge")) {
						deleteKnowledge(data);
						return true;
					} else if (appFunc.contentEquals("sure_delete")) {
						// Only asks for confirmation; DeleteConfirmDialog calls delCollect in the
						// page when the user confirms.
						String id = data.getString("id");
						ConfirmDialog dialog = new DeleteConfirmDialog(this,
								mContext, id);

						dialog.setTitleAndMessage(
								mContext.getString(R.string.tip),
								mContext.getString(R.string.sure_delete));
						dialog.showAt(view, 0);
						return true;
					}
				}
			} else {
				// Each screen name loads the file URL that its show method returns, after that
				// method has replaced currentPage.
				String position = params.getString("screen");
				if ((position.contentEquals("knowledge_my_attention_screen"))) {
					view.loadUrl(showAttentionPage());
					return true;
				} else if ((position
						.contentEquals("knowledge_favorite_screen"))) {
					view.loadUrl(showFavoritePage());
					return true;
				} else if ((position.contentEquals("knowledge_plaza_screen"))) {
					view.loadUrl(showPlazaPage());
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Unregisters the receiver that init registers. Calling destroy without init makes
	 * unregisterReceiver throw IllegalArgumentException.
	 */
	@Override
	public void destroy() {
		mContext.unregisterReceiver(newsReceiver);
	}

	/**
	 * The starting page is the plaza screen; calling this method also creates the plaza presenter.
	 */
	public String getUrl() {
		return showPlazaPage();
	}

	/**
	 * Creates the article opener that item clicks use, listens for news_action broadcasts, and
	 * installs a RefreshListener when a refresh view exists.
	 */
	public void init() {
		detailView = new ArticleOpener(this.mContext);
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("android.intent.action.news_action");
		this.mContext.registerReceiver(this.newsReceiver, intentFilter);

		if (this.refreshView != null) {
			this.refreshView.setRefreshListener(null);
			this.refreshView.setRefreshListener(new RefreshListener(this));
		}
	}

	/**
	 * Each presenter callback below posts its WebView or view work through runOnUiThread2, so it
	 * runs on the Activity's UI thread whichever thread calls it.
	 */
	@Override
	public void onRefreshComplete() {
		runOnUiThread2(new RefreshDoneRunnable(this));
	}

	@Override
	public WebView getWebView() {
		return this.mWebView;
	}

	@Override
	public void onMoreDataError() {
		runOnUiThread2(new MoreDataErrorRunnable(this));
	}

	@Override
	public void onMoreNetError() {
		runOnUiThread2(new MoreNetErrorRunnable(this));
	}

	@Override
	public void onListNetError() {
		runOnUiThread2(new ListNetErrorRunnable(this));
	}

	@Override
	public void onListDataError() {
		runOnUiThread2(new ListDataErrorRunnable(this));
	}

	/**
	 * Each show*Page method cancels and drops the old presenter and creates the one for its
	 * screen. If the page file is missing, it extracts the bundled files and queues a module sync.
	 * It returns the file URL whether or not the file was there.
	 */
	public String showAttentionPage() {
		if (this.currentPage != null) {
			this.currentPage.onCancel();
			this.currentPage = null;
		}
		this.currentPage = new KnowledgePresenter2(this.mContext, this);
		if (!fileExists(AppStoragePaths.attentionUrl)) {
			AppStoragePaths.extractKnowledgeIfMissing();
			sendReloadMessage();
		}
		return AppStoragePaths.attentionFileUrl;
	}

	public String showFavoritePage() {
		if (this.currentPage != null) {
			this.currentPage.onCancel();
			this.currentPage = null;
		}
		this.currentPage = new KnowledgeBridge(this.mContext, this);
		if (!fileExists(AppStoragePaths.collectUrl)) {
			AppStoragePaths.extractKnowledgeIfMissing();
			sendReloadMessage();
		}
		return AppStoragePaths.collectFileUrl;
	}

	public String showPlazaPage() {
		if (this.currentPage != null) {
			this.currentPage.onCancel();
			this.currentPage = null;
		}
		// The plaza screen uses the latest-page files.
		this.currentPage = new KnowledgePresenter(this.mContext, this);
		if (!fileExists(AppStoragePaths.latestUrl)) {
			AppStoragePaths.extractKnowledgeIfMissing();
			sendReloadMessage();
		}
		return AppStoragePaths.latestFileUrl;
	}

	public String showHotPage() {
		if (this.currentPage != null) {
			this.currentPage.onCancel();
			this.currentPage = null;
		}
		this.currentPage = new KnowledgeHotManager(this.mContext, this);
		if (!fileExists(AppStoragePaths.hotUrl)) {
			AppStoragePaths.extractKnowledgeIfMissing();
			sendReloadMessage();
		}
		return AppStoragePaths.hotFileUrl;
	}

	/**
	 * Reloads the current knowledge list, as the pull to refresh does.
	 */
	public void reloadList() {
		// refreshView must be set, because RefreshListener reads the URL of its WebView.
		new RefreshListener(this).onRefresh();
	}

	/**
	 * what 0 is the only message SyncHandler acts on.
	 */
	public void sendReloadMessage() {
		Message msg = new Message();
		msg.what = 0;
		this.handler.sendMessage(msg);
	}

}
