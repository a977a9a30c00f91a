package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;

import cn.velvinor.provider.sync.CloudSyncDao;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动书签（类型 100）的同步。本地增删记在进度表里，上传后清掉；版本号记在 "bookmark" 下。
 */
public class CloudBookmarkStore {
    private Context mContext;

    public CloudBookmarkStore(Context context) {
        this.mContext = context;
    }

    public boolean isSyncEnabled() {
        return CloudUtils.isAutoSync(this.mContext);
    }

    /**
     * 进度表里是否已有同一书签、同一动作的待上传记录。
     */
    public boolean save(CloudReadingRecord record) {
        Cursor c = null;
        try {
            c = CloudSyncDao.getInstance().queryProgressRecords(record);
            return c != null && c.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public List buildRequest() {
        List params = CloudUtils.buildRequestParams(this.mContext, "152");
        params.add(new BasicNameValuePair("cliSynVersion", String.valueOf(CloudSyncDao.getInstance().getVersion("bookmark"))));
        params.add(new BasicNameValuePair("actions", BookmarkSync.toJson(BookmarkSync.loadProgress(100)).toString()));
        return params;
    }

    // 步骤 152 的回复：成功后清掉已上传的书签改动，记下服务器的书签
    int handleResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int result = CloudUtils.saveResponseVersion(json, "bookmark");
            if (result == 0) {
                for (Object o : BookmarkSync.loadProgress(100)) {
                    CloudSyncDao.getInstance().deleteProgressRecord((CloudReadingRecord) o);
                }
                for (Object o : BookmarkSync.parseRecords(json.optJSONArray("data"), 100)) {
                    CloudReadingRecord r = (CloudReadingRecord) o;
                    CloudSyncDao.getInstance().saveBookAction(r, null, r.bookId + ":" + r.startTime);
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
