/*
 * Keeps app settings in the sync table as pairs of a last-synced old value and a current new
 * value, and exchanges them with a server. Local setters go through saveValue, which keeps the old
 * value so edited entries stand out; getChangedSettings collects those, and buildSyncRequest sends
 * them as a JSON setting parameter along with the stored version. handleServerResponse parses the
 * reply with parseSyncResponse and, on status ok, applySyncSettings writes each server value as
 * both old and new, which clears the change marks, then stores the server version. Booleans are
 * kept as the strings 1 and 0, and each read opens and closes its own cursor and falls back to a
 * default on a missing row or an error.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.provider.sync.CloudSyncDao;

public class CloudSettingsManager {

    /**
     * Set once in the constructor and used for shared preferences, request parameters and resource
     * strings.
     */
    private Context mContext = null;

    public CloudSettingsManager(Context context) {
        this.mContext = context;
    }

    // 读取设置的字符串值，没有记录时返回默认值
    private String readString(SettingKey settingKey, String defaultValue) {
        return readString(settingKey, "newvalue", defaultValue);
    }

    // 读取设置某一列的值（newvalue 或上次同步的 oldvalue）
    private String readString(SettingKey settingKey, String column, String defaultValue) {
        // Stays the default when the cursor is null or empty or a read throws; only the first row
        // is read.
        String result = defaultValue;
        Cursor c = null;

        try {
            c = CloudSyncDao.getInstance().queryByName(settingKey);

            if (c != null) {
                if (c.moveToFirst()) {
                    result = c.getString(c.getColumnIndex(column));
                }

            }
        } catch (Exception e) {
            // The exception is swallowed, so callers get the default instead of an error.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    // 判断是否存在记录
    private boolean hasRecord(SettingKey settingKey) {
        Cursor c = null;
        // A null cursor or a failed query counts as no record, so saveSetting then inserts instead
        // of updating.
        boolean hasRecord = false;

        try {
            c = CloudSyncDao.getInstance().queryByName(settingKey);

            if (c != null) {
                if (c.moveToFirst()) {
                    hasRecord = true;
                } else {
                    hasRecord = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return hasRecord;
    }


    // 保存设置的旧值和新值
    private boolean saveSetting(SettingKey settingKey, String oldValue,
                                String newValue) {
        boolean result;

        // 已有记录则更新，否则插入
        if (hasRecord(settingKey)) {
            result = CloudSyncDao.getInstance().updateNameChange(settingKey, oldValue,
                    newValue);
        } else {
            result = CloudSyncDao.getInstance().insertNameChange(settingKey, oldValue, newValue);
        }

        return result;
    }

    // 读取设置的布尔值（存储为 1/0），没有记录或出错时返回默认值
    private boolean readBoolean(SettingKey settingKey, boolean defaultValue) {
        boolean result = defaultValue;
        Cursor c = null;

        try {
            c = CloudSyncDao.getInstance().queryByName(settingKey);

            if (c != null) {
                if (c.moveToFirst()) {
                    String value = c.getString(c.getColumnIndex("newvalue"));
                    // Only the number 1 is true, so "0" or "2" give false; a null or non-numeric
                    // value makes parseInt throw NumberFormatException, which is caught below and
                    // leaves the default.
                    result = Integer.parseInt(value) == 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    // 以 1/0 保存布尔设置的旧值和新值
    private boolean saveFlag(SettingKey settingKey, boolean oldValue,
                             boolean newValue) {
        // Example: oldValue true and newValue false are stored as old "1" and new "0".
        return saveSetting(settingKey, (oldValue ? 1 : 0) + "",
                (newValue ? 1 : 0) + "");
    }

    // 保存设置
    private boolean saveValue(SettingKey settingKey, String value) {
        boolean result;

        // 已有记录时保留上次同步的旧值、只更新新值，否则插入新记录
        if (hasRecord(settingKey)) {
            // Example: a row with old "0" and new "0" set to "1" becomes old "0", new "1", which
            // getChangedSettings then reports; if the old column can't be read, old falls back to
            // value and the entry is not seen as changed.
            String oldValue = readString(settingKey, "oldvalue", value);
            result = CloudSyncDao.getInstance().updateNameChange(settingKey, oldValue,
                    value);
        } else {
            // A first write stores the value as both old and new, so it does not count as changed
            // until it is set again.
            result = CloudSyncDao.getInstance().insertNameChange(settingKey, value, value);
        }

        return result;
    }

    // 根据推送选项保存 isSendApp 标志
    private void saveSendAppFlag(boolean isSendApp) {
        SharedPreferences sp = mContext.getSharedPreferences("DeviceToken",
                Context.MODE_PRIVATE);
        Editor spe = sp.edit();
        // True stores 0 and false stores 1; commit writes synchronously.
        spe.putInt("isSendApp", isSendApp ? 0 : 1);
        spe.commit();
    }

    // 设置书架样式
    public boolean setBookshelfStyle(BookshelfStyle bookshelfStyle) {
        return saveValue(SettingKey.BOOKSHELFSTYLE,
                bookshelfStyle.getValue());
    }

    // 设置入口位置
    public boolean setEntryPosition(EntryPosition entryPosition) {
        return saveValue(SettingKey.ENTRYPOSITION, entryPosition.getValue());
    }

    public boolean isSyncSuppressed() {
        return false;
    }

    // 读取入口位置
    public EntryPosition getEntryPosition() {
        String result = readString(SettingKey.ENTRYPOSITION,
                EntryPosition.WEB.getValue());
        // Any stored value other than SHELF's, and a missing row, give WEB.
        return EntryPosition.SHELF.getValue().equals(result) ? EntryPosition.SHELF
                : EntryPosition.WEB;
    }

    // 设置是否Wi-Fi下进行应用更新
    public boolean setWifiUpdateOnly(boolean value) {
        // Stored as 1 or 0 so readBoolean can parse it; reads default to true while unset.
        return saveValue(SettingKey.WIFIUPDATEAPP, value ? 1 + "" : "0");
    }

    // 获取Wi-Fi下进行应用更新的状态
    public boolean isWifiUpdateOnly() {
        return readBoolean(SettingKey.WIFIUPDATEAPP, true);
    }

    // 云同步选项
    public String getCloudOption() {
        String result = readString(SettingKey.CLOUDOPTION, "manual");
        return result;
    }

    // 冲突选项选择
    public String getConflictOption() {
        String result = readString(SettingKey.CONFLICTOPTION, "toServer");
        return result;
    }

    // 开关启动Logo更新
    public boolean setUpdateStartLogo(boolean update) {
        return saveValue(SettingKey.UPDATELOGO, update ?
                1 + "" : "0");
    }

    // 是否更新启动Logo
    public boolean isUpdateStartLogo() {
        boolean result = readBoolean(SettingKey.UPDATELOGO, true);
        return result;
    }

    // 设置权限选项
    public boolean setAuthority(boolean allow) {
        return saveValue(SettingKey.AUTHORITY, allow ? 1
                + "" : "0");
    }

    // 读取权限选项
    public boolean isAuthority() {
        boolean result = readBoolean(SettingKey.AUTHORITY, true);
        return result;
    }

    // 获取当前的书架名称
    public String getShelfName() {
        String result = readString(SettingKey.BOOKSHELFNAME, "我的书架");

        // An existing row whose value is null or empty also falls back, not only a missing row.
        if (result == null || "".equals(result)) {
            result = "我的书架";
        }

        return result;
    }

    // 获取当前的书架样式（现代风格和社交风格）
    public BookshelfStyle getBookshelfStyle() {
        String result = readString(SettingKey.BOOKSHELFSTYLE, BookshelfStyle.MODERN.getValue());
        // Any value other than SOCIAL's, including a missing row, gives MODERN.
        return BookshelfStyle.SOCIAL.getValue().equals(result) ? BookshelfStyle.SOCIAL : BookshelfStyle.MODERN;
    }

    // 收集新值与旧值不同的设置
    public Map getChangedSettings() {
        Map<String, String> settings = new HashMap<String, String>();
        Cursor c = null;

        try {
            c = CloudSyncDao.getInstance().queryUserRecords();

            // Checking for null here lets a null cursor yield an empty map.
            while (c != null && c.moveToNext()) {
                String name = c.getString(c
                        .getColumnIndex("name"));
                String oldValue = c.getString(c
                        .getColumnIndex("oldvalue"));
                String newValue = c.getString(c
                        .getColumnIndex("newvalue"));

                // 找出与上次不一样的值
                if (newValue != null && !newValue.equals(oldValue)) {
                    settings.put(name, newValue);
                }
            }
        } catch (Exception e) {
            // On error the entries gathered so far are returned, and finally still closes the
            // cursor.
            return settings;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return settings;
    }

    // 构建同步请求参数，附带有变动的设置
    public List buildSyncRequest(String option) {
        // The last server version saved by applySyncSettings under appSettings is sent as
        // cliSynVersion.
        int version = CloudSyncDao.getInstance().getVersion("appSettings");
        List<NameValuePair> params = CloudUtils.buildRequestParams(mContext,
                "144");

        params.add(new BasicNameValuePair("option", option));
        params.add(new BasicNameValuePair("cliSynVersion",
                new StringBuilder().append(version).toString()));
        Map<String, String> settings = getChangedSettings();

        // The setting parameter is added only when at least one value changed, as one JSON object
        // mapping each name to its new value.
        if (settings != null && settings.size() != 0) {
            JSONObject json = new JSONObject();
            Iterator<Entry<String, String>> iter = settings.entrySet().iterator();

            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();

                try {
                    json.put(key, val);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            params.add(new BasicNameValuePair("setting", json.toString()));
        }

        return params;
    }

    // 构建与服务器交互的请求参数
    public List buildClientRequest() {
        // Same parameters as buildSyncRequest, with the option fixed to toClient.
        return buildSyncRequest("toClient");
    }

    // 处理服务器返回：-1 失败，0 成功，1 冲突
    public int handleServerResponse(String response) {
        // Stays -1 for a null or unparseable response, a status other than ok or conflict, or a
        // failed apply.
        int result = -1;

        if (response != null) {
            CloudUtils.logDebug("下行：" + response);
            CloudFileStatus fileStatus = parseSyncResponse(response);

            if (fileStatus != null) {
                String status = fileStatus.displayName;

                if ("ok".equals(status)) {
                    // Only an ok reply writes settings; a conflict leaves local data untouched and
                    // returns 1.
                    boolean succ = applySyncSettings(fileStatus);
                    if (succ) {
                        result = 0;
                    }
                } else if ("conflict".equals(status)) {
                    result = 1;
                }
            }
        }

        return result;
    }

    // 保存服务器下发的设置，成功后保存同步版本号
    public boolean applySyncSettings(
            CloudFileStatus fileStatus) {
        boolean result = false;

        if (fileStatus != null) {
            // Each value is saved as both old and new, so it drops out of getChangedSettings; the
            // fields are read under the names parseSyncResponse filled them into.
            saveSetting(SettingKey.BOOKSHELFNAME, fileStatus.fileUrl, fileStatus.fileUrl);
            saveSetting(SettingKey.BOOKSHELFSTYLE, fileStatus.fileId, fileStatus.fileId);
            saveSetting(SettingKey.THEME, fileStatus.fileSize, fileStatus.fileSize);
            saveFlag(SettingKey.WIFIUPDATEAPP, fileStatus.isFolder, fileStatus.isFolder);
            saveSetting(SettingKey.CLOUDOPTION, fileStatus.ownerId, fileStatus.ownerId);
            saveSetting(SettingKey.CONFLICTOPTION, fileStatus.updateTime, fileStatus.updateTime);
            saveFlag(SettingKey.PUSHOPTION, fileStatus.needsMerge, fileStatus.needsMerge);
            saveSetting(SettingKey.ENTRYPOSITION, fileStatus.token, fileStatus.token);
            saveFlag(SettingKey.AUTHORITY, fileStatus.isConflict, fileStatus.isConflict);
            // The return value comes from this write and, if it succeeds, from the version save
            // below.
            result = saveFlag(SettingKey.UPDATELOGO, fileStatus.isDeleted,
                    fileStatus.isDeleted);

            // The pushOption value also sets isSendApp in the DeviceToken preferences.
            saveSendAppFlag(fileStatus.needsMerge);

            if (result) {
                // resultCode holds serSynVersion from the reply, so the next request sends it as
                // cliSynVersion.
                result = CloudSyncDao.getInstance().saveVersion(fileStatus.resultCode,
                        "appSettings");
            }
        }

        return result;
    }

    // 解析服务器返回的设置，解析失败返回 null
    public CloudFileStatus parseSyncResponse(String response) {
        CloudFileStatus result = null;

        if (response != null) {
            result = new CloudFileStatus();

            try {
                // serSynVersion, status, msg and the setting object are required; if any is
                // missing, JSONException makes the method return null, while the individual
                // settings fall back to defaults when absent.
                JSONObject json = new JSONObject(response);
                result.resultCode = json.getInt("serSynVersion");
                result.displayName = json.getString("status");
                result.msg = json.getString("msg");
                JSONObject settingJson = json.getJSONObject("setting");
                result.fileUrl = settingJson.optString("shelfName", "我的书架");
                // A missing themeName falls back to a string from the app resources.
                result.fileSize = settingJson.optString("themeName", mContext.getResources().getString(2131362105));
                result.isFolder = settingJson.optBoolean("wifiUpdateOnly", true);
                result.ownerId = settingJson.optString("cloudSynMode", "manual");
                result.updateTime = settingJson.optString("conflictOption", "toServer");
                result.needsMerge = settingJson.optBoolean("pushOption", true);
                result.isConflict = settingJson.optBoolean("authority", true);
                result.isDeleted = settingJson.optBoolean("updateStartLogo", true);
                result.token = settingJson.optString("entryPosition");

                // Only the exact SHELF value is kept; anything else, including an absent key
                // (optString then gives ""), becomes WEB.
                if (result.token == null
                        || !EntryPosition.SHELF.getValue().equals(
                        result.token)) {
                    result.token = EntryPosition.WEB.getValue();
                }

                result.fileId = settingJson.optString("shelfStyle");

                // An absent or empty shelfStyle keeps the style stored locally; a present value
                // other than SOCIAL's becomes MODERN.
                if (!TextUtils.isEmpty(result.fileId)) {
                    if (BookshelfStyle.SOCIAL.getValue().equals(
                            result.fileId)) {
                        result.fileId = BookshelfStyle.SOCIAL.getValue();
                    } else {
                        result.fileId = BookshelfStyle.MODERN.getValue();
                    }
                } else {
                    result.fileId = getBookshelfStyle().getValue();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }

        return result;
    }

    // 设置云同步选项
    public boolean setCloudOption(String option) {
        // Stored like any other local edit, so it goes into the next sync request if it differs
        // from the old value.
        return saveValue(SettingKey.CLOUDOPTION, option);
    }
}
