/*
 * Reads the server reply to a note snapshot upload: on success it stores the returned image
 * address on the fragment and posts success, on any failure it posts code 0, and in both cases it
 * deletes the temporary zip, HTML and image files. The fragment reacts through its handler, not
 * directly from this callback.
 */
package cn.velvinor.webreader.ui;

import android.util.Log;

import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.event.DownloadEvent;

import org.json.JSONException;
import org.json.JSONObject;

class NoteShareUploadCallback implements DownloadCallback {
	/**暂存文件的路径**/
	private final String zipPath;
	private final String htmlPath;
	private final String imgsPath;
	
	final NoteShareUploadTask uploadTask;

	NoteShareUploadCallback(NoteShareUploadTask noteShareUploadTask,String zipPath,String htmlPath,String imgsPath) {
		this.uploadTask = noteShareUploadTask;
		this.zipPath = zipPath;
		this.htmlPath = htmlPath;
		this.imgsPath = imgsPath;
	}

	@Override
	public void onResult(DownloadEvent event) {
		String result = event.getResult();
		// Only a finished event with a body or a failed event is handled; any other status, or a
		// finished event with a null body, sends no message, so the dialog stays open and the
		// files stay on disk.
		if (event.getStatus() == DownloadManager.STATUS_FINISHED && result != null) {
			try {
				JSONObject json = new JSONObject(result);
				// Success requires the reply's msg to equal this exact server string and its url
				// to be non-empty; getString throws JSONException for a missing key, which lands
				// in the catch below.
				if ("请求处理成功".equals(json.getString("msg"))) {
					String url = json.getString("url");
					if (url != null && "".equals(url) == false) {
						// The address becomes both iconUrl, so the next send tap skips the upload,
						// and spreadUrl, which buildShareUrl later extends with the appId.
						uploadTask.fragment.iconUrl = url;
						uploadTask.fragment.spreadUrl = url;
						// Success is posted before the files are deleted; deletion happens on this
						// callback's thread regardless of when the handler runs.
						uploadTask.fragment.handler.sendEmptyMessage(1);
						uploadTask.fragment.deleteTempFiles(this.zipPath, this.htmlPath, this.imgsPath);
					} else {
						Log.e("NoteShareFragment", "获取图片地址失败");
						uploadTask.fragment.handler.sendEmptyMessage(0);
						uploadTask.fragment.deleteTempFiles(zipPath,htmlPath,imgsPath);
					}
				} else {
					Log.e("NoteShareFragment", "获取图片地址失败");
					uploadTask.fragment.handler.sendEmptyMessage(0);
					uploadTask.fragment.deleteTempFiles(zipPath,htmlPath,imgsPath);
				}
			} catch (JSONException e) {
				Log.e("NoteShareFragment", "网络数据异常");
				// Malformed or incomplete JSON is treated like a server-side failure: failure
				// message, then cleanup.
				uploadTask.fragment.handler.sendEmptyMessage(0);
				uploadTask.fragment.deleteTempFiles(zipPath,htmlPath,imgsPath);
			}
		} else if (event.getStatus() == DownloadManager.STATUS_FAILED) {
			Log.e("NoteShareFragment", "网络请求失败");
			uploadTask.fragment.handler.sendEmptyMessage(0);
			uploadTask.fragment.deleteTempFiles(zipPath,htmlPath,imgsPath);
		}
		
	}
	
	@Override
	public void onUpdate(DownloadEvent event) {}

	@Override
	public boolean intercept(DownloadEvent event) {
		// Returning false leaves the event to be passed on as usual rather than consumed here.
		return false;
	}
}
