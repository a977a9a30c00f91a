package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.sync.CloudSyncDao;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.webreader.reader.ReaderInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读进度（类型 102 的自动书签）的同步。本地进度记在进度表里等待上传；服务器下发的各书进度
 * 记到书的同步记录里（cloudValue 为 "章节id:位置"）。版本号记在 "readProgress" 下。
 */
public class BookmarkSync {
    private Context mContext;
    int serverVersion;

    public BookmarkSync(Context context) {
        this.mContext = context;
    }

    public boolean isSyncEnabled() {
        return CloudUtils.isAutoSync(this.mContext);
    }

    public static CloudReadingRecord toCloudRecord(ReaderInfo note, int type) {
        if (note == null) {
            return null;
        }
        CloudReadingRecord record = new CloudReadingRecord();
        record.nodeCode = note.getBookId();
        record.resourceName = note.getBookName();
        record.bookId = note.getChapterId();
        record.chapterName = note.getChapterName();
        record.location = note.getLabel();
        record.progress = note.getPercent();
        record.startTime = note.pointCloud;
        record.type = type;
        record.action = "add";
        return record;
    }

    // 书加入云端书架后，自动同步开着时排一次同步
    public static void onBookAdded(String nodeCode) {
        if (nodeCode != null && CloudUtils.isAutoSync(ReadingJoyApp.iydSysApp)) {
            CloudSyncManager.getReadyInstance().scheduleDefaultTimeout();
        }
    }

    public boolean upload(CloudReadingRecord record) {
        if (record == null) {
            return false;
        }
        boolean saved = CloudSyncDao.getInstance().saveProgress(record);
        if (saved && isSyncEnabled()) {
            CloudSyncManager.getReadyInstance().scheduleDefaultTimeout();
        }
        return saved;
    }

    // 进度表中某一类型的待上传记录
    static List loadProgress(int type) {
        List list = new ArrayList();
        Cursor c = null;
        try {
            c = CloudSyncDao.getInstance().queryUserProgress();
            while (c != null && c.moveToNext()) {
                if (c.getInt(c.getColumnIndex("type")) != type) {
                    continue;
                }
                CloudReadingRecord r = new CloudReadingRecord();
                r.nodeCode = c.getString(c.getColumnIndex("bookId"));
                r.resourceName = c.getString(c.getColumnIndex("resourceName"));
                r.bookId = c.getString(c.getColumnIndex("chapterId"));
                r.chapterName = c.getString(c.getColumnIndex("chapterName"));
                r.startTime = c.getLong(c.getColumnIndex("chapterPoint"));
                r.progress = c.getFloat(c.getColumnIndex("percent"));
                r.location = c.getString(c.getColumnIndex("desc"));
                r.lastModified = c.getLong(c.getColumnIndex("createTime"));
                r.action = c.getString(c.getColumnIndex("action"));
                r.type = type;
                list.add(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    static JSONArray toJson(List records) {
        JSONArray array = new JSONArray();
        for (Object o : records) {
            CloudReadingRecord r = (CloudReadingRecord) o;
            try {
                JSONObject recordJson = new JSONObject();
                recordJson.put("bookId", r.nodeCode);
                recordJson.put("chapterId", r.bookId);
                recordJson.put("chapterName", r.chapterName);
                recordJson.put("point", r.startTime);
                recordJson.put("percent", r.progress);
                recordJson.put("desc", r.location);
                recordJson.put("cdate", CloudUtils.formatTime(r.lastModified));
                recordJson.put("act", r.action);
                array.put(recordJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    static List parseRecords(JSONArray array, int type) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject recordJson = array.getJSONObject(i);
            CloudReadingRecord r = new CloudReadingRecord();
            r.nodeCode = recordJson.getString("bookId");
            r.bookId = recordJson.optString("chapterId");
            r.chapterName = recordJson.optString("chapterName");
            r.startTime = recordJson.optLong("point");
            r.progress = (float) recordJson.optDouble("percent", 0);
            r.location = recordJson.optString("desc");
            r.lastModified = CloudUtils.parseDateTime(recordJson.optString("cdate"));
            r.action = recordJson.optString("act", "add");
            r.type = type;
            list.add(r);
        }
        return list;
    }

    public String getDataString() {
        JSONObject json = ServiceRequests.buildBaseJson("153");
        try {
            json.put("cliSynVersion", String.valueOf(CloudSyncDao.getInstance().getVersion("readProgress")));
            json.put("actions", toJson(loadProgress(102)).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public List buildBookmarkRequest(String option) {
        List params = CloudUtils.buildRequestParams(this.mContext, "153");
        params.add(new BasicNameValuePair("option", option));
        params.add(new BasicNameValuePair("cliSynVersion", String.valueOf(CloudSyncDao.getInstance().getVersion("readProgress"))));
        params.add(new BasicNameValuePair("actions", toJson(loadProgress(102)).toString()));
        return params;
    }

    /**
     * 处理服务器下发的进度；foreground 时在后台线程保存。
     */
    public boolean syncBookmarks(String data, Handler handler, boolean foreground) {
        if (data == null || data.equals("")) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(data);
            if (!"ok".equals(json.optString("status"))) {
                return false;
            }
            this.serverVersion = json.optInt("serSynVersion");
            List records = parseRecords(json.optJSONArray("data"), 102);
            if (foreground) {
                new CloudSyncThread(this, records).start();
                return true;
            }
            return syncItems(this, records, this.serverVersion);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 步骤 153 的回复（冲突后重新请求）
    int handleResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if ("conflict".equals(json.optString("status"))) {
                return 1;
            }
            return syncBookmarks(response, null, false) ? 0 : -1;
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * 保存服务器的进度，清掉已上传的本地进度，最后保存版本号。
     */
    static boolean syncItems(BookmarkSync owner, List items, int version) {
        for (Object o : loadProgress(102)) {
            CloudSyncDao.getInstance().deleteProgressRecord((CloudReadingRecord) o);
        }
        for (Object o : items) {
            CloudReadingRecord r = (CloudReadingRecord) o;
            String cloudValue = r.bookId + ":" + r.startTime;
            if (!CloudSyncDao.getInstance().updateBookValues(r, null, cloudValue)) {
                CloudSyncDao.getInstance().saveBookAction(r, null, cloudValue);
            }
        }
        return CloudSyncDao.getInstance().saveVersion(version, "readProgress");
    }
}
