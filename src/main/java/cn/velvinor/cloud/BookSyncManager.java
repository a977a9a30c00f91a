package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.CloudSyncDao;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架文件（收藏、删除、导入的书）的同步。本地改动记在资源表里（action 为 fav、del 或 import），
 * 上传成功后清掉；服务器下发的书写回资源表并放上书架。版本号记在 "bookFile" 下。
 */
public class BookSyncManager {
    private Context mContext;
    private List bookList;

    public BookSyncManager(Context context) {
        this.mContext = context;
    }

    public void setBookList(List books) {
        this.bookList = books;
    }

    private static CloudResourceInfo readResource(Cursor c) {
        CloudResourceInfo info = new CloudResourceInfo();
        info.coverUrl = c.getString(c.getColumnIndex("resId"));
        info.resourceName = c.getString(c.getColumnIndex("resName"));
        info.sortId = c.getInt(c.getColumnIndex("sortId"));
        info.format = c.getString(c.getColumnIndex("sortName"));
        info.authorName = c.getString(c.getColumnIndex("action"));
        info.checksum = c.getString(c.getColumnIndex("path"));
        return info;
    }

    // 本地待同步的资源记录（nop 为已与服务器一致的书）
    private List loadPending() {
        List list = new ArrayList();
        Cursor c = null;
        try {
            c = CloudSyncDao.getInstance().queryUserResources();
            while (c != null && c.moveToNext()) {
                CloudResourceInfo info = readResource(c);
                if (!"nop".equals(info.authorName)) {
                    list.add(info);
                }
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

    public CloudResourceInfo findResource(String bookId) {
        CloudResourceInfo info = null;
        Cursor c = null;
        try {
            c = CloudSyncDao.getInstance().queryResourceById(bookId);
            if (c != null && c.moveToFirst()) {
                info = readResource(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }

    public boolean hasPendingFiles() {
        return !loadPending().isEmpty();
    }

    public boolean hasImportedFiles() {
        for (Object o : loadPending()) {
            if ("import".equals(((CloudResourceInfo) o).authorName)) {
                return true;
            }
        }
        return false;
    }

    private JSONArray buildActions() {
        JSONArray array = new JSONArray();
        for (Object o : loadPending()) {
            CloudResourceInfo info = (CloudResourceInfo) o;
            try {
                JSONObject actionJson = new JSONObject();
                actionJson.put("bookId", info.coverUrl);
                actionJson.put("name", info.resourceName);
                actionJson.put("sortId", info.sortId);
                actionJson.put("act", info.authorName);
                array.put(actionJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    public List buildFileParams() {
        List params = CloudUtils.buildRequestParams(this.mContext, "147");
        params.add(new BasicNameValuePair("cliSynVersion", String.valueOf(CloudSyncDao.getInstance().getVersion("bookFile"))));
        params.add(new BasicNameValuePair("actions", buildActions().toString()));
        return params;
    }

    // 下载请求：带上书架上现有的书
    public String getDataString() {
        JSONObject json = ServiceRequests.buildBaseJson("140");
        try {
            json.put("cliSynVersion", String.valueOf(CloudSyncDao.getInstance().getVersion("bookFile")));
            JSONArray books = new JSONArray();
            for (Object o : ShelfHelper.getMergedBookLists(this.mContext)) {
                cn.velvinor.bookcity.BookListItem book = (cn.velvinor.bookcity.BookListItem) o;
                books.put(new JSONObject().put("bookId", book.bookId).put("name", book.name).put("sortId", book.sortId));
            }
            json.put("books", books.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // 上传请求：带上本地改动
    public String getDataStringAlt() {
        JSONObject json = ServiceRequests.buildBaseJson("147");
        try {
            json.put("cliSynVersion", String.valueOf(CloudSyncDao.getInstance().getVersion("bookFile")));
            json.put("actions", buildActions().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // 服务器下发的书（isdelete 为 1 的去掉）写回资源表，书架上没有的放上书架（网络上传）
    public boolean downloadFiles(String data, Handler handler, boolean notify) {
        if (data == null || data.equals("")) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(data);
            JSONArray books = json.optJSONArray("data");
            for (int i = 0; books != null && i < books.length(); i++) {
                JSONObject bookJson = books.getJSONObject(i);
                String bookId = bookJson.getString("bookId");
                CloudSyncDao.getInstance().hasResource(bookId);
                if (bookJson.optInt("isdelete") != 1) {
                    CloudResourceInfo info = new CloudResourceInfo();
                    info.coverUrl = bookId;
                    info.resourceName = bookJson.optString("name");
                    info.sortId = bookJson.optInt("sortId");
                    info.authorName = "nop";
                    CloudSyncDao.getInstance().saveResourceItem(info);
                    if (!new BookDao().hasBook(this.mContext, bookId, UserSession.getUSER())) {
                        cn.velvinor.bookcity.BookListItem book = new cn.velvinor.bookcity.BookListItem();
                        book.bookId = bookId;
                        book.name = info.resourceName;
                        book.sortId = info.sortId;
                        new BookDao().insertBook(this.mContext, UserSession.getUSER(), book);
                    }
                }
            }
            return CloudUtils.saveResponseVersion(json, "bookFile") == 0;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean uploadFiles(String data, Handler handler, boolean notify) {
        return data != null && !data.equals("") && handleFileResponse(data) == 0;
    }

    // 上传结果：成功后清掉已上传的本地改动
    public int handleFileResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int result = CloudUtils.saveResponseVersion(json, "bookFile");
            if (result == 0) {
                for (Object o : loadPending()) {
                    CloudSyncDao.getInstance().hasResource(((CloudResourceInfo) o).coverUrl);
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
