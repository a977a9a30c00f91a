/*
 * Syncs the user's knowledge favorites with the server. buildSyncUrl packs locally recorded
 * changes and the stored "RssFavorite" version into one URL; startSync sends it, and the reply
 * comes back through FavoriteSyncHandler to handleSyncResponse. parseCollections turns a reply
 * into Comment objects and stores the server version in serverVersion, which the save paths read
 * afterwards. Saving writes the comments through FeedStore and, on success, stores that version.
 * importFavorites does the same for a response the caller passes in, saving on a background thread
 * and reporting as message 999.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.velvinor.provider.model.knowledge.KnowledgeItem;
import cn.velvinor.service.http.HttpRequester;

public class KnowledgeFavoriteSync {
    /**
     * Created lazily by startSync with internalHandler, so replies arrive at FavoriteSyncHandler.
     */
    private HttpRequester requestSender;
    /**
     * Written by parseCollections from serSynVersion; read only after a parse, since each parse
     * overwrites it.
     */
    private int serverVersion;
    private Context mContext = null;
    /**
     * Set only by importFavorites; until then sendResult posts nothing.
     */
    private Handler callbackHandler = null;
    private final int startFlag = 0;
    Handler internalHandler = new FavoriteSyncHandler(this);

    public KnowledgeFavoriteSync(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The version is passed by value, so a later parse that changes serverVersion does not affect
     * this save.
     */
    private void saveInBackground(ArrayList collections, int version) {
        new FavoriteSaveThread(this, collections, version).start();
    }

    /**
     * Returns null for null or empty input, when flag is 0, or on any JSON error, so one item
     * missing a required key discards the whole batch. serverVersion is written before the items
     * are read, so it changes even if parsing then fails. On success it also deletes the current
     * user's pending local records before returning.
     */
    private ArrayList parseCollections(String jsonData) {
        ArrayList collections = new ArrayList();
        if (jsonData == null || jsonData.contentEquals("")) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.getInt("flag") != 0) {
                this.serverVersion = jsonObject.getInt("serSynVersion");
                JSONArray jsonArray = jsonObject.getJSONArray("collections");
                int i = 0;
                while (i < jsonArray.length()) {
                    cn.velvinor.provider.model.entity.Comment comment = new cn.velvinor.provider.model.entity.Comment();
                    JSONObject jSONObject = jsonArray.getJSONObject(i);
                    comment.id = jSONObject.getString("id");
                    comment.content = jSONObject.getString("content");
                    comment.userId = jSONObject.getString("userId");
                    comment.imgUrl = jSONObject.getString("imgUrl");
                    comment.epubUrl = jSONObject.getString("epubUrl");
                    comment.sourceUrl = jSONObject.getString("sourceUrl");
                    comment.publish = jSONObject.getInt("publish");
                    comment.open = jSONObject.getInt("open");
                    comment.userLogo = jSONObject.getString("userLogo");
                    comment.nickName = jSONObject.getString("nickName");
                    comment.cdate = jSONObject.getString("cdate");
                    comment.title = jSONObject.getString("title");
                    comment.richText = jSONObject.getString("richText");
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
                    comment.richText = comment.richText != null ? comment.richText : "";
                    // action is optional: a missing key is caught here, and a null or empty action
                    // then defaults to "add".
                    try {
                        comment.action = jSONObject.getString("action");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (comment.action == null || comment.action.contentEquals("")) {
                        comment.action = "add";
                    }
                    // Sort names are joined into one comma-separated string
                    JSONArray sortArray = jSONObject.getJSONArray("sortList");
                    // Example: sortList [{"name":"a"},{"name":"b"}] gives "a,b".
                    int j = 0;
                    while (j < sortArray.length()) {
                        String sortName = sortArray.getJSONObject(j).getString("name");
                        if (comment.sortNames == null || comment.sortNames.contentEquals("")) {
                            comment.sortNames = sortName;
                        } else {
                            comment.sortNames = new StringBuilder(String.valueOf(comment.sortNames)).append(",").append(sortName).toString();
                        }
                        j++;
                    }
                    comment.sortNames = comment.sortNames != null ? comment.sortNames : "";
                    collections.add(comment);
                    i++;
                }
                cn.velvinor.provider.sync.CloudSyncDao.getInstance().deleteCurrentUserRecords();
                return collections;
            }
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Called from FavoriteSaveThread. The version is stored under "RssFavorite" only when the save
     * succeeds, so after a failed save the old version is sent again as cliSynVersion.
     */
    final boolean saveFavorites(ArrayList collections, int version) {
        boolean result = cn.velvinor.provider.sync.FeedStore.getInstance().saveComments(collections);
        if (result) {
            cn.velvinor.provider.sync.CloudSyncDao.getInstance().saveVersion(version, "RssFavorite");
        }
        sendResult(result);
        return result;
    }

    /**
     * what 999 matches the favorites step code used by CloudSyncManager; arg1 is 1 on success and
     * 2 on failure.
     */
    private void sendResult(boolean success) {
        if (this.callbackHandler != null) {
            Message msg = this.callbackHandler.obtainMessage();
            msg.what = 999;
            if (success) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 2;
            }
            msg.arg2 = 0;
            msg.sendToTarget();
        }
    }

    /**
     * Saves on the calling thread, unlike importFavorites. A null or unparseable response sends no
     * result message, while a parsed one reports through whatever handler importFavorites last
     * stored.
     */
    public void handleSyncResponse(String responseData) {
        if (responseData != null) {
            ArrayList collections = parseCollections(responseData);
            if (collections != null) {
                boolean result = cn.velvinor.provider.sync.FeedStore.getInstance().saveComments(collections);
                if (result) {
                    cn.velvinor.provider.sync.CloudSyncDao.getInstance().saveVersion(this.serverVersion, "RssFavorite");
                }
                sendResult(result);
            }
        }
    }

    /**
     * Request code 0 is the only what that FavoriteSyncHandler acts on.
     */
    public void startSync() {
        if (this.requestSender == null) {
            this.requestSender = new HttpRequester(this.mContext, this.internalHandler);
        }
        String url = buildSyncUrl();
        this.requestSender.request(url, 0);
    }

    /**
     * Each pending record becomes {krId, action, cdate}, with action taken from the state column.
     * After escaping, {"krId":"7"} becomes %7b%22krId%22:%227%22%7d. Returns "" if an error occurs
     * before the URL is assembled.
     */
    public String buildSyncUrl() {
        String url = "";
        try {
            Cursor cursor = cn.velvinor.provider.sync.CloudSyncDao.getInstance().queryCurrentUserRecords();
            JSONArray jsonArray = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String state = cursor.getString(cursor.getColumnIndex("state"));
                String cdate = cursor.getString(cursor.getColumnIndex("cdate"));
                jsonObject.put("krId", id);
                jsonObject.put("action", state);
                jsonObject.put("cdate", cdate);
                jsonArray.put(jsonObject);
            }
            String baseUrl = "http://s.appserver.example/mobile/reader/bs/knowledge/synCollection";
            String params = cn.velvinor.service.http.ServiceRequests.buildCommonQuery(this.mContext, null);
            String urlWithParams = baseUrl.contains("?") ? new StringBuilder(String.valueOf(baseUrl)).append("&").append(params).toString() : new StringBuilder(String.valueOf(baseUrl)).append("?").append(params).toString();
            String dataParam = new StringBuilder(String.valueOf(urlWithParams)).append("&").append("data=").append(jsonArray.toString()).toString();
            url = new StringBuilder(String.valueOf(dataParam)).append("&cliSynVersion=").append(cn.velvinor.provider.sync.CloudSyncDao.getInstance().getVersion("RssFavorite")).toString();
            // Escape the JSON characters that are not allowed in a URL
            url = url.replace("\"", "%22").replace("{", "%7b").replace("}", "%7d").replace(" ", "%20");
            cursor.close();
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * Unlike handleSyncResponse, it clears local records again, saves on a background thread and
     * reports failure (arg1 2) when parsing yields nothing. A null response does nothing and keeps
     * the previous handler. Always returns 0.
     */
    public int importFavorites(String responseData, Handler handler) {
        if (responseData != null) {
            this.callbackHandler = handler;
            ArrayList collections = parseCollections(responseData);
            if (collections != null) {
                cn.velvinor.provider.sync.CloudSyncDao.getInstance().deleteCurrentUserRecords();
                saveInBackground(collections, this.serverVersion);
            } else {
                sendResult(false);
            }
        }
        return 0;
    }
}
