/*
 * Feeds knowledge lists into a WebView page through JavaScript functions whose names the page
 * supplies through the KnowledgeDownloadCallback methods. Lists come from FeedStore first and from
 * the server otherwise. Server replies arrive on KnowledgeMessageHandler and are parsed on worker
 * threads by parseKnowledgeList. They are pushed back through sendKnowledgeJson, reportSaveStatus
 * and onListLoaded, which also fetches per-item data for callJsWithData. Each push is skipped
 * while its function name is null or empty, so the names must be set before data arrives.
 */
package cn.velvinor.knowledge;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import cn.velvinor.provider.model.knowledge.KnowledgeItem;
import cn.velvinor.provider.sync.FeedStore;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgePresenter2 implements KnowledgeDownloadCallback {
   Context mContext;
   cn.velvinor.service.http.HttpRequester netRequester;
   /**
    * JavaScript function names: dynDataCallback is set by onDownloadFailed, latestCallback by
    * onImageDownloaded, saveStatusCallback by onEpubDownloaded and attentionCallback by
    * onUserLogoDownloaded.
    */
   private String dynDataCallback;
   String latestCallback;
   String saveStatusCallback;
   String attentionCallback;
   private final int requestTypeAttention = 0;
   private final int requestTypeMore = 1;
   private final int requestTypeOptData = 2;
   private Timer refreshTimer;
   /**
    * Built with Handler's no-argument constructor, so it binds to the looper of the thread that
    * constructs the presenter, and that thread must have one.
    */
   Handler handler = new KnowledgeMessageHandler(this);
   WebView webView;
   DownloadRequestBuilder downloadUtil;
   private DownloadManager mDownloadManager;
   private ViewCallback view;

   /**
    * The view must be non-null here because its WebView is read at once; downloadInit then gives
    * downloadUtil a value before any image task can use it.
    */
   public KnowledgePresenter2(Context context, ViewCallback view) {
      this.mContext = context;
      this.view = view;
      this.webView = view.getWebView();
      this.downloadInit();
   }

   /**
    * Passing hasLoading as true suppresses the error. Example: hasLoading false with no recent
    * posts in FeedStore calls onListDataError and onRefreshComplete; with posts stored, nothing
    * happens.
    */
   final void checkEmptyState(boolean hasLoading) {
      boolean isListEmpty = false;
      if(this.view != null) {
         ArrayList list = FeedStore.getInstance().loadRecentPosts();
         if(list == null || list.size() == 0) {
            isListEmpty = true;
         }

         if(isListEmpty && !hasLoading) {
            this.view.onListDataError();
            this.view.onRefreshComplete();
         }
      }

   }

   final void updateLoadingState(boolean shown) {
      if(this.view != null) {
         if(shown) {
            this.view.showLoading();
         } else {
            this.view.onRefreshComplete();
         }
      }

   }

   /**
    * Returns null for null, empty or the literal text null. Example: a URL ending in /attention
    * gets ?params, while one already holding ?ids=7 gets &params. The params come from
    * buildCommonQuery with a null second argument.
    */
   final String appendCommonParams(String baseUrl) {
      String result = null;
      if(baseUrl != null && !baseUrl.contentEquals("") && !baseUrl.contentEquals("null")) {
         String commParams = ServiceRequests.buildCommonQuery(this.mContext, null);
         return baseUrl.contains("?")?baseUrl + "&" + commParams:baseUrl + "?" + commParams;
      } else {
         return result;
      }
   }

   /**
    * Each key is read with getString, getInt or getJSONArray, and these throw JSONException when a
    * key is missing, so one incomplete entry fails the whole list. Null or empty input returns an
    * empty list.
    */
   final ArrayList parseKnowledgeList(String jsonStr) throws JSONException {
      ArrayList list = new ArrayList();
      if(jsonStr != null && !jsonStr.contentEquals("")) {
         JSONObject json = new JSONObject(jsonStr);
         JSONArray arr = json.getJSONArray("list");

         for(int i = 0; i < arr.length(); ++i) {
            KnowledgeItem item = new KnowledgeItem();
            JSONObject jobject = arr.getJSONObject(i);
            item.id = jobject.getString("id");
            item.content = jobject.getString("content");
            item.userId = jobject.getString("userId");
            item.imgUrl = jobject.getString("imgUrl");
            item.epubUrl = jobject.getString("epubUrl");
            item.sourceUrl = jobject.getString("sourceUrl");
            item.publish = jobject.getInt("publish");
            item.open = jobject.getInt("open");
            item.userLogo = jobject.getString("userLogo");
            item.nickName = jobject.getString("nickName");
            item.cdate = jobject.getString("cdate");
            item.title = jobject.getString("title");
            item.richText = jobject.getString("richText");
            item.packageSize = jobject.getString("packageSize");
            item.id = item.id != null?item.id:"";
            item.content = item.content != null?item.content:"";
            item.userId = item.userId != null?item.userId:"";
            item.imgUrl = item.imgUrl != null?item.imgUrl:"";
            item.epubUrl = item.epubUrl != null?item.epubUrl:"";
            item.sourceUrl = item.sourceUrl != null?item.sourceUrl:"";
            item.userLogo = item.userLogo != null?item.userLogo:"";
            item.nickName = item.nickName != null?item.nickName:"";
            item.cdate = item.cdate != null?item.cdate:"";
            item.title = item.title != null?item.title:"";
            item.richText = item.richText != null?item.richText:"";
            item.packageSize = item.packageSize != null?item.packageSize:"";
            JSONArray sort = jobject.getJSONArray("sortList");

            // join all category names with commas
            for(int j = 0; j < sort.length(); ++j) {
               JSONObject sortJson = sort.getJSONObject(j);
               String sortName = sortJson.getString("name");
               // Example: the names A then B give sort A,B. An empty sortList leaves sort as
               // KnowledgeItem set it, and the null check after the loop turns null into an empty
               // string.
               if(item.sort != null && !item.sort.contentEquals("")) {
                  item.sort = item.sort + "," + sortName;
               } else {
                  item.sort = sortName;
               }
            }

            item.sort = item.sort != null?item.sort:"";
            list.add(item);
         }

         return list;
      } else {
         return list;
      }
   }

   /**
    * Does nothing unless dynDataCallback is set and the input is non-empty. The reply's list array
    * is wrapped again, so {"list":[...]} becomes fn({"dynDataArray":[...]}) run on the WebView;
    * malformed JSON is only logged.
    */
   final void callJsWithData(String jsonStr) {
      if(this.dynDataCallback != null && !this.dynDataCallback.contentEquals("") && jsonStr != null && !jsonStr.contentEquals("")) {
         try {
            JSONObject root = new JSONObject(jsonStr);
            JSONArray jsonArray = root.getJSONArray("list");
            JSONObject payload = new JSONObject();
            payload.put("dynDataArray", jsonArray);
            this.webView.loadUrl("javascript:" + this.dynDataCallback + "(" + payload + ")");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * One manager per presenter, built on the app's ContentResolver and package name; downloadUtil
    * wraps it and is what ImageCacheTask and onCancel use.
    */
   private void downloadInit() {
      this.mDownloadManager = new DownloadManager(this.mContext.getContentResolver(), this.mContext.getPackageName());
      this.downloadUtil = new DownloadRequestBuilder(this.mDownloadManager);
   }

   /**
    * Spaces the tasks 2000 ms apart on one Timer. Example: three items run at 0, 2000 and 4000 ms,
    * and the last task at 6000 ms cancels the Timer, ending its background thread. A null list
    * schedules nothing.
    */
   final void scheduleImageDownloads(ArrayList list) {
      if(list != null) {
         final Timer imageTimer = new Timer();

         // stagger the image downloads two seconds apart
         for(int i = 0; i < list.size(); ++i) {
            KnowledgeItem item = (KnowledgeItem)list.get(i);
            imageTimer.schedule(new ImageCacheTask(this, item), (long)(i * 2000));
         }

         imageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
               imageTimer.cancel();
            }
         }, (long)(list.size() * 2000));

      }
   }

   /**
    * Attention lists go to attentionCallback, and their ids then drive the opt-data request and
    * the save-status report.
    */
   final void onAttentionLoaded(ArrayList list) {
      if(list != null) {
         this.sendKnowledgeJson(list, this.attentionCallback);
         ArrayList ids = this.extractIds(list);
         this.onListLoaded(ids);
         this.reportSaveStatus(ids);
      }
   }

   final ArrayList extractIds(ArrayList list) {
      ArrayList ids = new ArrayList();
      if(list != null) {
         for(int i = 0; i < list.size(); ++i) {
            KnowledgeItem item = (KnowledgeItem)list.get(i);
            ids.add(item.id);
         }

         return ids;
      } else {
         return ids;
      }
   }

   /**
    * Example: ids 7 and 9, with only 9 saved, give
    * {"saveArray":[{"krId":"7","saveStatus":0},{"krId":"9","saveStatus":1}]}, handed to
    * JsEventRunnable through the view's runOnUiThread2. Nothing is sent when saveStatusCallback is
    * unset or ids is empty. Any exception, such as one from a non-String id, is only logged.
    */
   final void reportSaveStatus(ArrayList ids) {
      if(this.saveStatusCallback != null && !this.saveStatusCallback.contentEquals("") && ids != null && ids.size() != 0) {
         try {
            JSONObject result = new JSONObject();
            JSONArray array = new JSONArray();

            for(int i = 0; i < ids.size(); ++i) {
               JSONObject statusJson = new JSONObject();
               String id = (String)ids.get(i);
               boolean isSaved = FeedStore.getInstance().isPostSaved(id);
               statusJson.put("krId", id);
               statusJson.put("saveStatus", isSaved?1:0);
               array.put(statusJson);
            }

            result.put("saveArray", array);
            if(this.view != null) {
               this.view.runOnUiThread2(new JsEventRunnable(this, result));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * The list must be non-null whenever jsFunc is set. Raw logo and image URLs go under the source
    * keys, while the plain keys go through JsonUtil.putLocalImage. isFavorite costs one FeedStore
    * lookup per item. The array is wrapped as latestJsonArray even when jsFunc is the attention
    * callback.
    */
   public void sendKnowledgeJson(ArrayList list, String jsFunc) {
      if(jsFunc != null && !jsFunc.contentEquals("")) {
         JSONArray array = new JSONArray();

         for(int i = 0; i < list.size(); ++i) {
            JSONObject itemJson = new JSONObject();
            KnowledgeItem item = (KnowledgeItem)list.get(i);
            JsonUtil.putString(itemJson, item.userId, "userId");
            JsonUtil.putLocalImage(itemJson, item.userLogo, "userLogo");
            JsonUtil.putLocalImage(itemJson, item.imgUrl, "imgUrl");
            JsonUtil.putString(itemJson, item.userLogo, "sourceUserLogo");
            JsonUtil.putString(itemJson, item.imgUrl, "sourceImgUrl");
            JsonUtil.putString(itemJson, item.id, "id");
            JsonUtil.putString(itemJson, item.content, "content");
            JsonUtil.putString(itemJson, item.sort, "sort");
            JsonUtil.putRelativeTime(itemJson, item.cdate, "cdate");
            JsonUtil.putString(itemJson, item.sourceUrl, "sourceUrl");
            JsonUtil.putString(itemJson, item.epubUrl, "epubUrl");
            JsonUtil.putString(itemJson, item.nickName, "nickName");
            JsonUtil.putInt(itemJson, item.publish, "publish");
            JsonUtil.putInt(itemJson, item.open, "open");
            JsonUtil.putBoolean(itemJson, FeedStore.getInstance().isPostSaved(item.id), "isFavorite");
            JsonUtil.putString(itemJson, item.title, "title");
            JsonUtil.putString(itemJson, item.packageSize, "packageSize");
            array.put(itemJson);
         }

         JSONObject result = new JSONObject();

         try {
            result.put("latestJsonArray", array);
         } catch (JSONException e) {
            e.printStackTrace();
         }

         if(this.view != null) {
            this.view.runOnUiThread2(new JsCallRunnable(this, jsFunc, result));
         }

      }
   }

   @Override
   public void onImageDownloaded(String jsfunc) {
      this.latestCallback = jsfunc;
   }

   @Override
   public void onUserLogoDownloaded(String jsfunc) {
      this.attentionCallback = jsfunc;
   }

   @Override
   public void onEpubDownloaded(String jsfunc) {
      this.saveStatusCallback = jsfunc;
   }

   @Override
   public void onDownloadFailed(String jsfunc) {
      this.dynDataCallback = jsfunc;
   }

   /**
    * Starts a LoadMoreThread that takes max_id as its min_id and returns false at once; older
    * entries reach the page later through the attention callback.
    */
   @Override
   public boolean isDownloadCached(String max_id) {
      LoadMoreThread loadMoreThread = new LoadMoreThread(this, max_id);
      loadMoreThread.start();
      return false;
   }

   @Override
   public void onListLoaded(ArrayList optDataList) {
      this.reportSaveStatus(optDataList);
      if(optDataList != null && optDataList.size() != 0) {
         if(this.netRequester == null) {
            this.netRequester = new cn.velvinor.service.http.HttpRequester(this.mContext, this.handler);
         }

         String ids = "";

         for(int i = 0; i < optDataList.size(); ++i) {
            ids = ids.contentEquals("")?ids + (String)optDataList.get(i):ids + "," + (String)optDataList.get(i);
         }

         String url = this.appendCommonParams("http://s.knowledge-reader.example/mobile/reader/bs/knowledge/getOptData?ids=" + ids);
         this.netRequester.request(url, 2);
      }
   }

   public void notifyLoadFinished() {
      this.view.onRefreshComplete();
   }

   @Override
   public void onStart() {
      LoadCachedThread thread = new LoadCachedThread(this);
      thread.start();
   }

   @Override
   public void onStop() {
      if(this.netRequester == null) {
         this.netRequester = new cn.velvinor.service.http.HttpRequester(this.mContext, this.handler);
      }

      this.onCancel();
      if(this.refreshTimer != null) {
         this.refreshTimer.cancel();
         this.refreshTimer = null;
      }

      String sinceUrl = this.appendCommonParams("http://s.knowledge-reader.example/mobile/reader/bs/knowledge/attention");
      sinceUrl = sinceUrl + "&max_id=" + FeedStore.getInstance().getLatestPostId() + "&format=json";
      this.netRequester.request(sinceUrl, 0);
   }

   @Override
   public boolean isFinished() {
      return FeedStore.getInstance().hasPosts();
   }

   @Override
   public void onCancel() {
      if(this.refreshTimer != null) {
         this.refreshTimer.cancel();
         this.refreshTimer = null;
      }

      if(this.mDownloadManager != null && this.downloadUtil != null) {
         HashMap tagMap = new HashMap();
         tagMap.putAll(this.downloadUtil.getTaskTags());
         Iterator iterator = tagMap.keySet().iterator();

         while(iterator.hasNext()) {
            Long taskId = (Long)iterator.next();
            this.mDownloadManager.remove(taskId.longValue());
         }

      }
   }
}
