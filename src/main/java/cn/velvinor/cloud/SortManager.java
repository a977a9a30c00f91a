/*
 * Keeps the local bookshelf sorts in step with the server. getDataString builds the upload object
 * with tag 177, the stored "shelfMenu" version and the local action rows. handleServerData parses
 * the reply, merges it into the local tables either inline or on a SortSyncThread, and stores the
 * new server version. parseSortList fills the serverVersion and syncFlag fields as a side effect,
 * and handleServerData reads them straight after, so the two must run in that order on one
 * instance. Sort rows go through BookDao, while pending actions and versions go through
 * CloudSyncDao.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;

import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.CloudSyncDao;
import cn.velvinor.service.http.BookRecord;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortManager {
    private Context mContext;
    /**
     * Set only by parseSortList from serSynVersion and flag; both keep their previous values when
     * parsing fails before those keys are read.
     */
    private int serverVersion;
    private int syncFlag;

    public SortManager(Context context) {
        this.mContext = null;
        this.serverVersion = 0;
        this.syncFlag = 0;
        this.mContext = context;
    }

    /**
     * Inserts a local sort row named sortName with the server id and a localId taken from the
     * current time in milliseconds, then schedules the default sync timeout. With isRemote true,
     * the insert happens only if hasPendingChange agrees; otherwise it returns false without
     * scheduling. The result is whether BookDao returned non-null.
     */
    private boolean saveSortItem(Context context, String sortName, int serverId, boolean isRemote) {
        boolean saved = true;
        BookDao bD = new BookDao();
        BookRecord groupRec;
        if (isRemote) {
            if (hasPendingChange(context, sortName)) {
                groupRec = new BookRecord();
                groupRec.localId = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
                groupRec.name = sortName;
                groupRec.sortId = String.valueOf(serverId);
                groupRec.userId = UserSession.getUSER();
                if (bD.insertSort(context, groupRec) != null) {
                    saved = true;
                } else {
                    saved = false;
                }
                CloudSyncManager.getReadyInstance().scheduleDefaultTimeout();
            } else {
                saved = false;
            }
        } else {
            groupRec = new BookRecord();
            groupRec.localId = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
            groupRec.name = sortName;
            groupRec.sortId = String.valueOf(serverId);
            groupRec.userId = UserSession.getUSER();
            if (bD.insertSort(context, groupRec) != null) {
                saved = true;
            } else {
                saved = false;
            }
            CloudSyncManager.getReadyInstance().scheduleDefaultTimeout();
        }
        return saved;
    }

    /**
     * Returns null for null data and otherwise a list of CloudBookshelf. A JSON error stops
     * parsing and returns the entries read so far, possibly none. isdelete becomes status, and
     * shelfOrder is always 1.
     */
    private List parseSortList(String data) {
        if (data == null) {
            return null;
        }
        List sortList = new ArrayList();
        try {
            JSONObject json = new JSONObject(data);
            this.syncFlag = json.getInt("flag");
            this.serverVersion = json.getInt("serSynVersion");
            JSONArray array = json.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObj = array.getJSONObject(i);

                CloudBookshelf shelf = new CloudBookshelf();
                shelf.id = jsonObj.getInt("id");
                shelf.name = jsonObj.getString("name");
                shelf.status = jsonObj.getInt("isdelete");

                JSONObject style = jsonObj.getJSONObject("style");
                String color = style.getString("color");
                String background = style.getString("background");

                // Each color must be six hex digits: "a1b2c3" becomes "#ffa1b2c3", while "red" or
                // "#a1b2c3" fall back to "#ff000000". The color goes into ownerUserId and the
                // background into description.
                String defaultRgb = "#ff000000";

                if (!isHexColor(color))
                    color = defaultRgb;
                else
                    color = "#ff" + color;

                if (!isHexColor(background))
                    background = defaultRgb;
                else
                    background = "#ff" + background;

                shelf.ownerUserId = color;
                shelf.description = background;
                shelf.shelfOrder = 1;
                sortList.add(shelf);
            }
        } catch (JSONException e) {
            // ignore parse failure
        }
        return sortList;
    }

    private boolean isHexColor(String color) {
        if (color == null) {
            return false;
        }

        // matches() requires the whole string to be exactly six hex digits, so a leading '#' or
        // any extra characters fail.
        final Pattern hex_pattern = Pattern.compile("[0-9A-Fa-f]{6}");
        return hex_pattern.matcher(color).matches();
    }

    /**
     * Emits one object per sort, with sortId, sortName and act taken from id, name and authorName;
     * authorName holds the action column read by loadLocalSorts. A null or empty list gives "[]",
     * and an entry that fails to serialize is skipped.
     */
    private String buildSortJson(List sortList) {
        JSONArray array = new JSONArray();

        if (sortList != null && sortList.size() > 0) {
            for (int i = 0; i < sortList.size(); i++) {
                CloudBookshelf shelf = (CloudBookshelf) sortList.get(i);
                JSONObject sortJson = new JSONObject();
                try {
                    sortJson.put("sortId", shelf.id);
                    sortJson.put("sortName", shelf.name);
                    sortJson.put("act", shelf.authorName);
                    array.put(sortJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }

    /**
     * Applies the server list one sort at a time. Status 1 moves that sort's books to "未分类" and
     * deletes the sort. A known server id renames the sort and the sort name on its books. An
     * unknown id whose name already exists gets the server id attached. Anything else is inserted
     * as a new local sort, without the pending-change check. The local id is looked up before the
     * delete, while the row still exists.
     */
    final void mergeSortList(List sortList) {
        BookDao bD = new BookDao();

        for (CloudBookshelf shelf : (List<CloudBookshelf>) sortList) {
            if (shelf.status == 1) {
                String groupId = bD.findSortLocalId(this.mContext, shelf.id);
                bD.updateBooksSort(this.mContext, groupId, "未分类", UserSession.getUSER());
                delete(shelf.id);
            } else if (bD.hasSortId(this.mContext, shelf.id)) {
                String groupId = bD.findSortLocalId(this.mContext, shelf.id);
                bD.updateBooksSort(this.mContext, groupId, shelf.name, UserSession.getUSER());
                renameSort(shelf.name, shelf.id);
            } else {
                if (bD.hasSortName(this.mContext, shelf.name)) {
                    updateSortFields(shelf.name, shelf.id);
                } else {
                    saveSortItem(this.mContext, shelf.name, shelf.id, false);
                }
            }
        }
    }

    /**
     * Returns false for a null or empty name. A pending "del" record is removed and the removal's
     * result returned; a pending "add" gives true; otherwise an "add" record is written and the
     * write's result returned.
     */
    private boolean hasPendingChange(Context context, String groupName) {
        boolean proceed = true;
        if (groupName == null || groupName.equals("")) {
            proceed = false;
        } else {
            SortManager manager = new SortManager(context);
            if (CloudSyncDao.getInstance().hasRecord(groupName, "del")) {
                proceed = CloudSyncDao.getInstance().deleteNamedAction(groupName, "del");
            } else if (CloudSyncDao.getInstance().hasRecord(groupName, "add")) {
                proceed = true;
            } else {
                proceed = manager.updateSortAction(groupName, "add");
            }
        }
        return proceed;
    }

    /**
     * Looks up the sort id by the first argument and saves a record with label, action and that
     * id.
     */
    public boolean updateSortGroup(String bookId, String action, String label) {
        BookDao bD = new BookDao();
        int id = bD.getSortId(this.mContext, bookId);
        return CloudSyncDao.getInstance().saveRecord(label, action, id);
    }

    /**
     * Merges only when no "shelfMenu" version is stored yet (-1) or the reply's flag is 1;
     * otherwise nothing changes and false is returned. With isForeground the merge runs on a
     * SortSyncThread, so the new version can be saved before the merge finishes. The return value
     * is whether the version was saved.
     */
    public boolean handleServerData(String data, boolean isForeground) {
        boolean success = false;
        if (data != null) {
            CloudUtils.logDebug("下行：" + data);
            List sortList = parseSortList(data);
            if ((CloudSyncDao.getInstance().getVersion("shelfMenu") == -1 || this.syncFlag == 1) && sortList != null) {
                if (isForeground) {
                    new SortSyncThread(this, sortList).start();
                } else {
                    mergeSortList(sortList);
                }

                CloudSyncDao.getInstance().hasUserRecords();
                success = CloudSyncDao.getInstance().saveVersion(this.serverVersion, "shelfMenu");
            }
        }
        return success;
    }

    /**
     * Returns -1 when there are no local rows, else the smallest version, so versions 5, 3 and 7
     * give 3.
     */
    public int getMinSortVersion() {
        int minVer = -1;
        List sorts = loadLocalSorts();
        if (sorts != null && sorts.size() > 0) {
            minVer = ((CloudBookshelf) sorts.get(0)).version;
            for (int i = 0; i < sorts.size(); i++) {
                if (minVer > ((CloudBookshelf) sorts.get(i)).version) {
                    minVer = ((CloudBookshelf) sorts.get(i)).version;
                }
            }
        }
        return minVer;
    }

    /**
     * Maps action to authorName, issync to shelfOrder, color to ownerUserId and background to
     * description. An error stops reading and returns the rows gathered so far.
     */
    public List loadLocalSorts() {
        List sorts = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = CloudSyncDao.getInstance().queryUserRows();
            while (cursor != null && cursor.moveToNext()) {
                CloudBookshelf group = new CloudBookshelf();
                group.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                group.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                group.authorName = cursor.getString(cursor.getColumnIndexOrThrow("action"));
                group.shelfOrder = cursor.getInt(cursor.getColumnIndexOrThrow("issync"));
                group.version = cursor.getInt(cursor.getColumnIndexOrThrow("version"));
                group.ownerUserId = cursor.getString(cursor.getColumnIndexOrThrow("color"));
                group.description = cursor.getString(cursor.getColumnIndexOrThrow("background"));
                sorts.add(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sorts;
    }

    /**
     * True when at least one row for this id and the current user was deleted.
     */
    public boolean delete(int id) {
        BookDao bD = new BookDao();
        String idStr = new StringBuilder(String.valueOf(id)).toString();
        return bD.deleteSort(this.mContext, idStr, UserSession.getUSER()) > 0;
    }

    /**
     * cliSynVersion is the stored "shelfMenu" version as text, "-1" when none is stored. actions
     * is put as a string containing the array text, not as a nested array. Exceptions are
     * swallowed, so the object may lack the fields that would have been added after the failure.
     */
    public String getDataString() {
        JSONObject json = ServiceRequests.buildBaseJson("177");

        try {
            json.put("device_token", "");
            json.put("cliSynVersion", new StringBuilder(String.valueOf(CloudSyncDao.getInstance().getVersion("shelfMenu"))).toString());
            List sorts = loadLocalSorts();
            if (sorts.size() > 0) {
                json.put("actions", buildSortJson(sorts));
            } else {
                json.put("actions", buildSortJson(new ArrayList()));
            }
        } catch (Exception e) {
        }
        return json.toString();
    }

    /**
     * True when at least one row for this id and user got the new name.
     */
    public boolean renameSort(String newName, int id) {
        BookDao bD = new BookDao();
        String idStr = new StringBuilder(String.valueOf(id)).toString();
        return bD.updateSortName(this.mContext, newName, idStr, UserSession.getUSER()) > 0;
    }

    /**
     * Passes the id and name to updateSortIdByName for the current user; true when at least one
     * row changed.
     */
    public boolean updateSortFields(String newName, int id) {
        BookDao bD = new BookDao();
        String idStr = new StringBuilder(String.valueOf(id)).toString();
        return bD.updateSortIdByName(this.mContext, idStr, newName, UserSession.getUSER()) > 0;
    }

    /**
     * Returns defaultVer when there is no row for sortId or the query fails.
     */
    public int getCachedVersion(int sortId, int defaultVer) {
        int ver = defaultVer;
        Cursor cursor = null;
        try {
            cursor = CloudSyncDao.getInstance().queryById(sortId);
            if (cursor != null && cursor.moveToFirst()) {
                ver = cursor.getInt(cursor.getColumnIndex("version"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ver;
    }

    /**
     * Works like updateSortGroup, with the sort name used both to find the id and as the label.
     */
    public boolean updateSortAction(String sortName, String action) {
        BookDao bD = new BookDao();
        int id = bD.getSortId(this.mContext, sortName);
        return CloudSyncDao.getInstance().saveRecord(sortName, action, id);
    }

}
