/*
 * Uploads locally changed edit notes to the sync server and stores notes from the server's
 * snapshots. startUpload loads the pending actions from NoteSyncUtils and sends the first one. A
 * delete goes as form parameters through HttpRequester. An add or update zips the note's HTML and
 * submits it through DownloadManager with a SyncTaskListener. When nothing is pending and the
 * stored sync version is "0", an initial request is sent instead. onSyncResult saves the returned
 * version and the parsed notes. uploadIndex, pendingNotes, uploadResults, uploadDone and busy hold
 * the progress state of a batch.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.webreader.reader.ReaderInfo;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记同步管理器
 */
public class NoteSyncManager {

	/**
	 * Field initializers, including handler, run before this body regardless of where they appear
	 * in the text, so handler is non-null here. The context is used only for the progress dialog.
	 */
	public NoteSyncManager(Context context) {
		uploadManager = DownloadManager.getInstance(ReadingJoyApp.iydSysApp);
		requester = new HttpRequester(ReadingJoyApp.iydSysApp, handler);
		progressDialog =ProgressDialog2.createSimple(context, "正在上传，请等待");
	}

	private HttpRequester requester = null;
	private DownloadManager uploadManager = null;
	
	private static final String url = "http://sync.example/mobile/serverx/android/5.8";
	private static final String REPORT_HOST = "stats.example";
	private static final String REPORT_URL = "mobile/reader/statistics";
	private static final String COUNTER_ID = "com.readingjoy.reader.book.note";
	Handler handler = new SyncMessageHandler(this);
	
	int uploadIndex = 0; // 当前正在上传的书签index
	/**
	 * Set true only when nothing is pending and a sync version other than "0" is stored; reset to
	 * false when a new batch starts.
	 */
	boolean uploadDone = false;
	/**
	 * Set to true only when the first upload of a batch throws.
	 */
	boolean busy = false;
	ArrayList<BookmarkOrEdit> pendingNotes = null; // 准备上传的书签列表
	Boolean[] uploadResults = null; //将要上传书签list对应的的上传结果
	private ProgressDialog2 progressDialog =null;
	final void showLog(String message){
	}

	/**
	 * The initial request always sends cliSynVersion "0".
	 */
	private List buildInitialParams() {
		List params = ServiceRequests.buildBaseParams("194");
		params.add(new BasicNameValuePair("cliSynVersion", "0"));
		return params;
	}

	// simple add or update
	private Map buildUploadParams(NoteEdit note, String action,
			String cliSynVersion) {
		// htmlName is htmlPath with the fixed reader-module prefix removed; a path made of the
		// prefix plus abc/note.html is sent as abc/note.html.
		Map params = ServiceRequests.buildMapParams("194");
		params.put("cliSynVersion", cliSynVersion);
		params.put("option", "toClient");
        params.put("snapshot", noteToJson(note, action));
        String relativePath = note.htmlPath.replace("/sdcard/ReadingjoySwSw/.module/reader/", "");
		params.put("htmlName", relativePath);
		return params;
	}
	

	/**
	 * If books cannot be serialized, the JSONException is printed and the books parameter is left
	 * out; snapShots and email are still added.
	 */
	public List buildSubmitParams(List blist , StringBuilder snapshotIds,String email){
		List params = ServiceRequests.buildBaseParams("196");
		
		try {
			params.add(new BasicNameValuePair("books", booksToJson(blist)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("snapShots", snapshotIds.toString()));
		params.add(new BasicNameValuePair("email", email));
		
		return  params;
	}
	// simple delete
	private List buildNameValuePacket(NoteEdit note, String action,
			String cliSynVersion) {
		// Carries the same fields as buildUploadParams, as a name-value list and without htmlName,
		// because a delete sends no file.
		List packet = ServiceRequests.buildBaseParams("194");
		packet.add(new BasicNameValuePair("cliSynVersion", cliSynVersion));
		packet.add(new BasicNameValuePair("option", "toClient"));
        packet.add(new BasicNameValuePair("snapshot", noteToJson(note, action)));
		showLog("packet param 2");
		return packet;
	}

    /**
     * delete action 需要服务器ID
     *
     * @param note
     * @param action add update delete
     * @return json
     */
    private String noteToJson(NoteEdit note, String action) {
        showLog("note2json---" + note.toString());
        JSONObject json = new JSONObject();
        if (null == note) {
            return "";
        } else {

            try {

                // A delete without a server id produces an empty snapshot string, because the
                // server cannot match it.
                if ("delete".equals(action)) {
                    if (note.serverId == null || "".equals(note.serverId))
                        return "";
                }
                // Delete and update refer to the server's id; an add sends the client id, since no
                // server id exists yet.
                if (action.equals("delete") || action.equals("update"))
                    json.put("id", note.serverId);
                else
                    json.put("id", note.clientId);
                json.put("resourceId", note.bookId);
                json.put("resourceName", note.bookName);
                json.put("clientUUID", note.clientId);
                json.put("action", action);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }
	/**
	 * Produces one {resourceName, resourceId} object per ReaderInfo; a null or empty list gives
	 * "[]".
	 */
	private String booksToJson(List blist) throws JSONException{
		JSONArray jsonarray = new JSONArray();
		
		if(blist!=null && blist.size()>0){
			for (int i = 0; i < blist.size(); i++) {
				ReaderInfo bi = (ReaderInfo) blist.get(i);
				JSONObject json = new JSONObject();
				json.put("resourceName",bi.getBookName());
				json.put("resourceId",bi.getBookId());
				jsonarray.put(json);
			}
		}
		return jsonarray.toString();
	}
	/**
	 * Values are appended without URL encoding, and empty values are skipped. For example, {a:"1",
	 * b:""} gives "&a=1".
	 */
	private String joinParams(JSONObject params) throws JSONException {
		StringBuilder builder = new StringBuilder();
		Iterator<String> pi = params.keys();

		while (pi.hasNext()) {
			String key = pi.next();
			String value = params.getString(key);
			if (value == null || "".equals(value)) {
				continue;
			}
			builder.append("&" + key + "=" + value);
		}
		return builder.toString();
	}

	/**
	 * Builds a query-string form of the upload request for showLog; the real upload sends the
	 * parameters as a map.
	 */
	private String buildUploadUrl(NoteEdit note, String action) {
		String cliSynVersion = NoteSyncUtils.getSyncVersion();
		String ret = url + "?" + "cliSynVersion=" + cliSynVersion;

		JSONObject params = ServiceRequests.buildBaseJson("194");
		String strParams = "";
		try {
			strParams = joinParams(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ret += "&htmlName="+ note.htmlPath.replace("/sdcard/ReadingjoySwSw/.module/reader/", "");
		ret += strParams;
		
		ret += "&" + "option=toClient";
	    ret += "&snapshot=" + noteToJson(note, action); 
		return ret;
	}

	/**
	 * Dispatches on note.action; any action other than delete, add or update sends nothing.
	 */
	final void uploadNoteEdit(BookmarkOrEdit note, String cliSynVersion)
			throws IOException {
		showLog("进入uploadNoteEdit--syncversion:" + cliSynVersion);
		showLog("进入uploadNoteEdit- noteedit.tostring---:" + note.toString());
		String clientId = String.valueOf(note.noteEdit.clientId);
		NoteEdit noteEdit = note.noteEdit;
		String action = note.action;

		if (action.equals("delete")) {
			showLog("进入delete同步方法");
			showLog("打包deleteparam");
			List params = buildNameValuePacket(noteEdit, action, cliSynVersion);
			// The response arrives at handler tagged 1112.
			requester.request(url, params, 1112);
		} else if (action.equals("add") || action.equals("update")) {
			// for net add update
			File zipfile = NoteSyncUtils.exportNoteAsZip(note.noteEdit.htmlPath, AppStoragePaths.readerDir, note.noteEdit.bookId);
			if(!zipfile.exists()){
				/** zip file not exists */
				showLog("zip打包文件 不存在");
				// A missing zip sends the same 1112 message that a delete request's response uses.
				handler.sendEmptyMessage(1112);
				return;
			}else{
				// add or update
				Map<String, String> params = buildUploadParams(noteEdit, action,
						cliSynVersion);
				Map<String, String> files = new HashMap();
				files.put("data", zipfile.getAbsolutePath());
				showLog("---url---" + buildUploadUrl(noteEdit, action));
				// SyncTaskListener receives clientId so the upload result can be tied to this
				// note.
				uploadManager.submit(12,
						files, url, params, new SyncTaskListener(this, clientId));
			}

		}
	}

	/**
	 * 取出待同步的笔记并上传第一条；
	 * 无待同步笔记且尚未同步过时，先请求一次初始化同步。
	 */
	 
	public void startUpload() {
		// Only the first pending item is sent here; a null list takes the same path as an empty
		// one.
		pendingNotes = (ArrayList) NoteSyncUtils
				.getPendingSyncActions();
		if (pendingNotes != null && pendingNotes.size() > 0) {
			uploadDone =false;
			uploadIndex = 0;
			// Each entry stays null until a result is stored for that index.
			uploadResults = new Boolean[pendingNotes.size()];
			
			BookmarkOrEdit  nextNote =pendingNotes.get(0);
			try {
				showLog("for upload simple  " + nextNote.toString());
				if (nextNote.noteEdit != null) {
					uploadNoteEdit(
							nextNote,
							NoteSyncUtils.getSyncVersion());
				} else {
                    // An item without a noteEdit skips the network and posts 1112 directly.
                    handler.sendEmptyMessage(1112);
                }
			} catch (Exception e) {
				e.printStackTrace();
				busy = true;
			}
			return;
		} else {
			if (NoteSyncUtils.getSyncVersion().equals("0")) {
				requester.request(url, buildInitialParams(), 0);
			}else{
				uploadDone = true;
			}

		}
	}
  
	public boolean isUploadDone(){
		return this.uploadDone;
	}
	public boolean isBusy(){
		return this.busy;
	}
	/**
	 * Acts only when arg1 is 1 and obj is present. The version from the first snapshot is saved,
	 * and parseSnapshots may raise it further. The dialog is dismissed when the notes are saved or
	 * when anything throws, for example on an empty snapshot array.
	 */
	public void onSyncResult(Message msg) {
		String json;

		
		try {
			Log.i("syncnote","进入sync note回调   mag.arg1="+msg.arg1);
		if (msg.arg1 == 1) {
			String syncVersion = null;
			if (msg.obj != null) {
				json = msg.obj.toString();
				JSONObject jsonObj = new JSONObject(json);
				JSONArray ja = jsonObj.getJSONArray("snapshot");
				syncVersion = ja.getJSONObject(0).getString("cliSynVersion");
				NoteSyncUtils.saveSyncVersion(syncVersion);

				Log.i("syncnote","msg---json--"+json);
				// getString throws if the response has no msg key, which jumps to the catch before
				// any notes are parsed or saved.
				Log.i("syncnote","msg---INITAL--"+(new JSONObject(json).getString("msg")));
				List notes = parseSnapshots(json);
				if(NoteSyncUtils.saveEditNotes(notes)){
					progressDialog.dismiss();
				}
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}
		return;
	}

    /**
     * Delete snapshots are skipped, including their version, and each kept note is marked
     * uploadFlag "1". A date that fails to parse leaves editDate unset. A JSON error stops the
     * loop and returns the notes parsed so far.
     */
    public List parseSnapshots(String content) {
        List notes = new ArrayList();

        try {
            JSONArray ja = new JSONObject(content).getJSONArray("snapshot");
            for (int i = 0; i < ja.length(); i++) {
                NoteEdit note = new NoteEdit();
                JSONObject snapshot = (JSONObject) ja.opt(i);
                showLog("-----sync inital ---" + i + "---" + snapshot.toString());

                String action = snapshot.getString("action");
                if (action != null && action.equals("delete"))
                    continue;

                Integer cliSynVersion = Integer.valueOf(snapshot.getString("cliSynVersion"));
                // Versions are compared as integers. With "5" stored, a snapshot at 7 saves "7"
                // and one at 3 changes nothing. A non-numeric value throws NumberFormatException,
                // which this method does not catch.
                if (Integer.valueOf(NoteSyncUtils.getSyncVersion()) < cliSynVersion)
                    NoteSyncUtils.saveSyncVersion(cliSynVersion.toString());

                note.bookId = snapshot.getString("resourceId");
                note.bookName = snapshot.getString("resourceName");
                note.cloudPath = snapshot.getString("snapshotUrl");
                note.serverId = snapshot.getString("snapshotId");
                note.clientId = snapshot.getString("clientUUID");
                // 标识有上传的版本
                note.uploadFlag = "1";
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    note.editDate = sdf.parse(snapshot.getString("cdate")).getTime();

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                notes.add(note);
            }
        } catch (JSONException e) {
            System.out.println("Jsons parse error !");
            e.printStackTrace();
        }
        return notes;
    }

	/**
	 * Only the book name is URL-encoded; the book id and isLocal are appended as given. The
	 * response reaches handler tagged 1116.
	 */
	public void reportStatistics(String bId,String bName,String isLocal) {
    	new HttpRequester(ReadingJoyApp.iydSysApp,handler).request("http://"+REPORT_HOST + "/"+ REPORT_URL +"?counter_id="+COUNTER_ID+"&book_id="+bId+"&book_name="+Uri.encode(bName)+"&is_local="+isLocal+"&"+ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp,null),1116);
    }
}
