package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;

import cn.velvinor.provider.model.note.NoteRecord;
import cn.velvinor.provider.sync.CloudSyncDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记的同步。本地改动记在笔记表里（action 为 add 或 del，同步后为 nop），上传后由服务器
 * 给出的 uuid 标记；版本号记在 "note" 下。
 */
public class CloudNoteStore {
    private Context mContext;

    public CloudNoteStore(Context context) {
        this.mContext = context;
    }

    public boolean isSyncEnabled() {
        return CloudUtils.isAutoSync(this.mContext);
    }

    public static CloudNoteRecord toCloudNote(NoteRecord note) {
        CloudNoteRecord cn = new CloudNoteRecord();
        cn.bookmarkName = note.operateId;
        cn.sourceText = note.getBookId();
        cn.resourceName = note.getBookName();
        cn.bookId = note.getChapterId();
        cn.chapterName = note.getChapterName();
        cn.location = note.getLabel();
        cn.extra = note.getRichKeyword();
        cn.noteContent = note.note;
        cn.createTime = note.pointCloud;
        cn.updateTime = note.pointCloudEnd;
        cn.progress = note.getPercent();
        cn.type = "note";
        return cn;
    }

    private static CloudNoteRecord readNote(Cursor c) {
        CloudNoteRecord n = new CloudNoteRecord();
        n.bookmarkName = c.getString(c.getColumnIndex("operateId"));
        n.color = c.getString(c.getColumnIndex("clientUUID"));
        n.tags = c.getString(c.getColumnIndex("serverUUID"));
        n.sourceText = c.getString(c.getColumnIndex("bookId"));
        n.resourceName = c.getString(c.getColumnIndex("resourceName"));
        n.bookId = c.getString(c.getColumnIndex("chapterId"));
        n.chapterName = c.getString(c.getColumnIndex("chapterName"));
        n.action = c.getString(c.getColumnIndex("action"));
        n.createTime = c.getLong(c.getColumnIndex("startOffset"));
        n.updateTime = c.getLong(c.getColumnIndex("endOffset"));
        n.location = c.getString(c.getColumnIndex("keyword"));
        n.extra = c.getString(c.getColumnIndex("richKeyword"));
        n.noteContent = c.getString(c.getColumnIndex("comment"));
        n.progress = c.getFloat(c.getColumnIndex("percent"));
        return n;
    }

    private List loadChanges() {
        List list = new ArrayList();
        Cursor c = null;
        try {
            c = CloudSyncDao.getInstance().queryNonNopRecords();
            while (c != null && c.moveToNext()) {
                list.add(readNote(c));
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

    public CloudNoteRecord findByBookmarkName(String operateId) {
        Cursor c = null;
        try {
            c = CloudSyncDao.getInstance().queryOperateRecords(operateId);
            return (c != null && c.moveToFirst()) ? readNote(c) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // 以服务器为准前，丢掉本地未上传的改动
    public void clear() {
        for (Object o : loadChanges()) {
            CloudSyncDao.getInstance().hasOperateId(((CloudNoteRecord) o).bookmarkName);
        }
    }

    public List buildRequest() {
        return buildNoteRequest("toClient");
    }

    public List buildNoteRequest(String option) {
        JSONArray array = new JSONArray();
        for (Object o : loadChanges()) {
            CloudNoteRecord n = (CloudNoteRecord) o;
            try {
                JSONObject noteJson = new JSONObject();
                noteJson.put("clientUUID", n.color);
                noteJson.put("uuid", n.tags);
                noteJson.put("bookId", n.sourceText);
                noteJson.put("chapterId", n.bookId);
                noteJson.put("chapterName", n.chapterName);
                noteJson.put("startOffset", n.createTime);
                noteJson.put("endOffset", n.updateTime);
                noteJson.put("keyword", n.location);
                noteJson.put("comment", n.noteContent);
                noteJson.put("percent", n.progress);
                noteJson.put("act", n.action);
                array.put(noteJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        List params = CloudUtils.buildRequestParams(this.mContext, "180");
        params.add(new BasicNameValuePair("option", option));
        params.add(new BasicNameValuePair("cliSynVersion", String.valueOf(CloudSyncDao.getInstance().getVersion("note"))));
        params.add(new BasicNameValuePair("actions", array.toString()));
        return params;
    }

    // 步骤 180 的回复：上传的笔记记下服务器 uuid，删除的笔记去掉
    int handleResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int result = CloudUtils.saveResponseVersion(json, "note");
            if (result == 0) {
                for (Object o : loadChanges()) {
                    CloudNoteRecord n = (CloudNoteRecord) o;
                    if ("del".equals(n.action)) {
                        CloudSyncDao.getInstance().hasOperateId(n.bookmarkName);
                    }
                }
                JSONArray data = json.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject noteJson = data.getJSONObject(i);
                    CloudSyncDao.getInstance().setServerUuid("nop", noteJson.optString("uuid"), noteJson.optString("clientUUID"));
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
