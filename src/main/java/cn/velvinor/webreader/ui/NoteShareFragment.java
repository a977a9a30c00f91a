/*
 * Share screen for reading notes: it writes the note HTML and the images it references to disk,
 * zips them, uploads the zip, and shares the returned image address. NoteShareClickListener starts
 * the work, NoteShareUploadTask submits the upload, NoteShareUploadCallback reads the reply and
 * posts to NoteShareHandler, which calls back into showShareFailed or submitShare on the handler's
 * thread. The progress dialog is shared state, opened in shareSnapshot and closed on every failure
 * and success path that reaches the handler.
 */
package cn.velvinor.webreader.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.share2.ShareFragment;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteShareFragment extends ShareFragment{
	/**
	 * Set from the "isbookcity" argument; it decides whether the file id includes the book id and
	 * is sent inverted as is_local.
	 */
	private boolean fromBookCity;
	private String bookId;
	private String bookName;

	/**
	 * Same values as the message codes NoteShareHandler switches on: 0 for failure, 1 for success.
	 */
	private final int failureCode = 0;
	private final int SUCCESS = 1;
	
	Dialog progressDialog;
	/**
	 * A Handler built with no looper argument binds to the thread that constructs the fragment, so
	 * upload results posted here run on that thread.
	 */
	Handler handler = new NoteShareHandler(this);

	public NoteShareFragment() {
		fromBookCity = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		String html = null;
		if(getArguments() != null){
			Bundle bundle = getArguments();
			// The constructor sets false, but once arguments exist a missing key yields true.
			fromBookCity = bundle.getBoolean("isbookcity", true);
			bookName = bundle.getString("bookName");
			html = bundle.getString("body");
		}
		
		// bookId is taken from the superclass field targetId, so it must be set before
		// onCreateView runs.
		bookId = targetId;
		iconView.setImageResource(R.drawable.share_note_icon);

		// The HTML body from the arguments goes to the listener, which passes it to shareSnapshot;
		// it is null when there were no arguments.
		sendButton.setOnClickListener(new NoteShareClickListener(this, html));

		return rootView;
	}
	
	@Override
	protected String buildShareUrl(int platform) {
		// Modifies spreadUrl itself rather than a copy, so the field keeps the appended appId; "?"
		// or "&" is chosen by whether a query string already exists.
		if (!android.text.TextUtils.isEmpty(spreadUrl)) {
			if(spreadUrl.contains("?")){
				spreadUrl += "&appId=" + DeviceInfo.getAppId(activity);
			} else {
				spreadUrl += "?appId=" + DeviceInfo.getAppId(activity);
			}
		}
		return spreadUrl;
	}
	
	/**
	 * 生成笔记相关数据，打包，向服务器发送请求，获取图片地址。
	 * */
	public void shareSnapshot(String body) throws IOException {
		// The dialog opens first so each later failure path can close it through showShareFailed.
		showProgressDialog();
		long currentTimeMillis = System.currentTimeMillis();
		String idstr;
		// Example: with bookId "b1" and a clock of 12345 ms, the book-city case gives id "b112345"
		// and the file "b112345.html" under the note directory; otherwise the id is just "12345".
		if (this.fromBookCity) {
			idstr = this.bookId + currentTimeMillis;
		} else {
			idstr = String.valueOf(currentTimeMillis);
		}
		String htmlPath = AppStoragePaths.noteDir + idstr + ".html";
		String imgsPath = AppStoragePaths.noteDir + bookId;
		File imgsDir = new File(imgsPath);
		// Becomes true only when at least one referenced image was found in the reader directory
		// and copied, and only then is the image directory zipped.
		boolean change = false;
		
		// Matches src attributes up to a quote, '>' or whitespace. The first group holds the image
		// name: src="a.png" gives "a.png".
		Pattern pattern = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)");
        Matcher matcher = pattern.matcher(body);
        if(!imgsDir.exists()){
        	imgsDir.mkdirs();
        }
        
        while (matcher.find()) {
        	String imgName = matcher.group(1);
        	
        	// Each name captured from the HTML is looked up under the reader directory and copied
        	// under the note directory with the same name; missing files are skipped silently.
        	File img = new File(AppStoragePaths.readerDir + imgName);
        	if(img.exists()){
        		String imgPath = AppStoragePaths.noteDir + imgName;
        		if(FileUtils.writeStream(new FileInputStream(img), imgPath, false)){
        			change = true;
        		}
        	}
        }
		// The zip is built only if the HTML was written; it holds the image directory (when images
		// were copied) and the HTML file.
		if (FileUtils.writeFile(body, htmlPath, false)) {
			String path = AppStoragePaths.noteDir + idstr + ".zip";
			
			ArrayList<File> needZipFiles = new ArrayList<File>();
			if (change) {
				needZipFiles.add(new File(imgsPath));
			}
			needZipFiles.add(new File(htmlPath));
			File zipDir = new File(path);
			FileUtils.zipFiles(needZipFiles, zipDir);
			// Success of zipping is judged only by whether the zip file exists afterwards.
			if (!zipDir.exists()) {
				showShareFailed();
			} else {
				Map<String, String> data = new HashMap<String, String>();
				data.put("data", path);
				Map<String, String> extraParams = new HashMap<String, String>(ServiceRequests.buildMapParams(""));
				extraParams.put("book_id", bookId);
				extraParams.put("book_name", bookName);
				// is_local is the inverse of fromBookCity, sent as "true" or "false".
				extraParams.put("is_local", String.valueOf(!fromBookCity));
				String url = "http://s.reader.example/mobile/reader/bs/note/snapshot/pic";
				// The three paths travel with the upload so the callback can delete the temporary
				// files once the server answers.
				startUpload(htmlPath, imgsPath, path, data, url, extraParams);
			}
		} else {
			showShareFailed();
		}
	}

	/**
	 * 删除生成笔记快照过程中生成的所有文件。
	 * */
	final void deleteTempFiles(String zipPath, String htmlPath, String imgsPath) {
		// Each of the zip, the HTML file and the image directory is removed only if it exists; the
		// directory is emptied first because File.delete cannot remove a non-empty directory.
		File docFile = new File(zipPath);
		if (docFile.exists()) {
			docFile.delete();
		}
		docFile = new File(htmlPath);
		if (docFile.exists()) {
			docFile.delete();
		}
		File imgsDir = new File(imgsPath);
		if (imgsDir.exists()) {
			File[] imgFiles = imgsDir.listFiles();
			// listFiles returns null when the path cannot be listed, in which case deletion of the
			// directory is still attempted.
			if(imgFiles != null){
				for(File f : imgFiles){
					f.delete();
				}
				imgsDir.delete();
			}else{
				imgsDir.delete();
			}
		}
	}

	final void showShareFailed() {
		ToastUtil.makeText("分享失败", Toast.LENGTH_SHORT).show();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	private void startUpload(String htmlPath, String imgsPath, String zipPath, Map<String, String> data, String url,
			Map<String, String> extraParams) {
		//数据封装结束，向服务器发送请求
		activity.runOnUiThread(new NoteShareUploadTask(this,data, url, extraParams,zipPath,htmlPath,imgsPath));
	}

	private void showProgressDialog() {
		progressDialog = ProgressDialog2.createSimple(activity, "发送中，请稍候...");
		progressDialog.show();
	}

	@Override
	protected void submitShare() {
		// The superclass share runs first, then the title is replaced by the book name and a
		// statistics record is sent.
		super.submitShare();
		title = bookName;
		String platform = "message";
		// Maps the platform index to the label sent to statistics; index 3 and any index outside 0
		// to 5 both yield "message".
		switch (selectedPlatform) {
		case 0:
			platform = "sina";
			break;
		case 1:
			platform = "wechat";
			break;
		case 2:
			platform = "wechat.moments";
			break;
		case 3:
			platform = "message";
			break;
		case 4:
			platform = "qq";
			break;
		case 5:
			platform = "qzone";
			break;
		}
		ShareStatistics.recordShareStats(activity, platform);
	}
	
	@Override
	protected void loadIcon(String iconUrl) {
	}
}
