/*
 * Routes a file opened into the app from outside to the right screen, then closes itself. onCreate
 * asks the web reader and reader screens to close, and doFilter resolves the incoming URI to a
 * local file. It then picks one of four routes in a fixed order: a normal book extension, a JSON
 * file with a jidiBookId, a store-book extension, or else a plain app launch. Every JSON lookup
 * goes through parseEmailFile, which rereads and parses the whole file on each call, so one
 * incoming file may be read several times.
 */
package com.velvinor.reader.ReadingJoySWSW.wxapi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookInfo;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.paymgr.log.Logger;
import cn.velvinor.ui.shelf.share.ShareStatistics;

import com.velvinor.reader.ReadingJoySWSW.R;
import com.miverel.sunshinereader.logo.logo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

//文件过滤器
public class IydFileFilterActivity extends IydBaseActivity{
	
	/**首先需要判断传进来的文件是哪种类型
	 * 如果文件后缀为pdf epub txt umd 则走正常流程
	 * 如果jidiBookId字段不为空则为基地文件
	 * 如果文件后缀为iydt iyde iyd2 则为书城文件
	 * 否则就直接跳转到应用中
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_bg);
		/**关闭浏览器和阅读器activity*/
		sendBroadcast(new Intent("iyd.action.finish_webreader_activity"));
		sendBroadcast(new Intent("iyd.action.finish_reader_activity"));
		// doFilter only starts other activities, so this screen finishes straight after
		// dispatching.
		doFilter(getIntent());
		finish();
	}
	

	private void doFilter(Intent intent) {
		
		Uri file_Uri = intent.getData();
		// The content provider's DATA column is tried first; when it gives no path to an existing
		// file, the URI's own path component is used instead.
		String fileName = getRealPathFromURI(IydFileFilterActivity.this, file_Uri);
		File file = null;
		if(fileName != null && new File(fileName).exists()){
			file = new File(fileName);
		} else {
			fileName = file_Uri.getPath();
			fileName.replace("file://", "");
			file = new File(fileName);
		}
		// The checks run in a fixed order: a .txt file that holds a jidiBookId still opens as a
		// normal book, while a .iydt file that holds one takes the jidiBookId route.
		if(file.exists()){
			if(isNormalBookFormat(fileName)){//是正常的文件格式
				// The incoming intent is reused, so its data URI and action go on to logo; only
				// the target class changes.
				intent.setClass(IydFileFilterActivity.this,logo.class);
				startActivity(intent);
			}else if(isCmBook(fileName)){//是基地文件
				doSendBookReceiveStastics(fileName);
				openCmBook(file);
			}else if(isStoreBook(fileName)){//是书城文件
				doSendBookReceiveStastics(fileName);
				openStoreBook(fileName);
			}else{//不是正常的文件格式
				justJumpToApp();
			}
		}else{
			justJumpToApp();
		}
	}
	
	/**
	 * Each of the three lookups reopens and reparses the file, and a missing key makes that field
	 * come back empty.
	 */
	private void doSendBookReceiveStastics(String fileName) {
		String bookId = parseEmailFile(fileName, "bookId");
		String bookName = parseEmailFile(fileName, "bookName");
		String acIdString = parseEmailFile(fileName, "sendUserId");

		cn.velvinor.bookcity.BookListItem book = new cn.velvinor.bookcity.BookListItem();
		book.bookId = bookId;
		book.name = bookName;
		ShareStatistics.reportShareToUser("com.readingjoy.reader.sendbook.receive.email", book, acIdString, "email_send_type", "1");
	}

	/**判断是否是基地文件*/
	private boolean isCmBook(String fileName) {
		// A file that is not valid JSON, or that lacks this key, gives an empty value here and so
		// does not count as a jidiBookId file.
		String jidiBookIDString = parseEmailFile(fileName, "jidiBookId");
		if(!TextUtils.isEmpty(jidiBookIDString)){
			return true;
		}else{
			return false;
		}
	}
	
	/**直接跳转到应用中*/
	private void justJumpToApp() {
		Intent intent = new Intent();
		intent.setClass(IydFileFilterActivity.this,logo.class);
		startActivity(intent);
	}

	private boolean isNormalBookFormat(String fileName) {
		if(fileName.endsWith(".pdf") || fileName.endsWith(".epub") || fileName.endsWith(".txt") || fileName.endsWith(".umd")){
			return true;
		}else{
			return false;
		}
	}
	
	private boolean isStoreBook(String fileName) {
		// Suffixes are matched without a dot, so a name such as bookiydt also matches.
		if(fileName.endsWith("iydt") || fileName.endsWith("iyde") || fileName.endsWith("iyd2")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Lines are joined with their line breaks dropped, and the whole text goes to MainTab under
	 * send_cmbook_info; if reading fails, no activity is started.
	 */
	private void openCmBook(File file) {
		BufferedReader bufferedReader = null;
		try {
			FileReader fileReader = new FileReader(file);
			bufferedReader = new BufferedReader(fileReader);
			StringBuilder builder = new StringBuilder();
			String readLine = null;
			while((readLine = bufferedReader.readLine()) != null){
				builder.append(readLine);
			}
			Intent intent = new Intent();
			intent.setClass(IydFileFilterActivity.this,MainTab.class);
			Bundle bundle = new Bundle();
			String bookEmailInfo = new String(builder.toString().getBytes("UTF-8"));
			showLog(bookEmailInfo);
			bundle.putString("send_cmbook_info", bookEmailInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeReader(bufferedReader);
		}
	}
	
	private void openStoreBook(String fileName) {
		Intent intent = new Intent();
		intent.setClass(IydFileFilterActivity.this,logo.class);
		// Example: a file share.iyd2 holding {"bookId":"b1"} and no jidiBookId fails isCmBook,
		// passes isStoreBook and reaches here, so logo gets the extra bookid = b1.
		String bookidString = parseEmailFile(fileName, "bookId");
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookidString);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Returns null when the file does not exist and the string at key on success. The value stays
	 * empty when reading or parsing fails or the key is missing. The whole file must be one JSON
	 * object.
	 */
	private String parseEmailFile(String fileName, String key) {
		String value = "";
		File file;
		BufferedReader bufferedReader = null;
		try {
			file = new File(fileName);
			if(file.exists()){
				FileReader fileReader = new FileReader(file);
				bufferedReader = new BufferedReader(fileReader);
				StringBuilder builder = new StringBuilder();
				String readLine = null;
				while((readLine = bufferedReader.readLine())!= null){
					builder.append(readLine);
				}
				JSONObject jsonObject = new JSONObject(builder.toString());
				value = jsonObject.getString(key);
			}else{
				value = null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(java.lang.OutOfMemoryError e){
			
		} finally {
			closeReader(bufferedReader);
		}
		return value;
	}
	
	private void closeReader(BufferedReader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 通过URI获取文件绝对路径
	 * 
	 **/
	public String getRealPathFromURI(Context context, Uri contentUri) {  
	      Cursor cursor = null;  
	    try {   
	        String []proj={MediaStore.Images.Media.DATA}; 
	        // Only the DATA column is asked for. An empty string is returned if the provider does
	        // not return it or returns no rows.
	        cursor = context.getContentResolver().query(contentUri,proj, null, null, null);
	        if(cursor==null) {
	        	return "";
	        }
	        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	        if(column_index < 0 || !cursor.moveToFirst()) {
	        	return "";
	        }
	        return cursor.getString(column_index);  
	    } finally {  
	        // The cursor is closed on every return path, including the early empty returns.
	        if (cursor != null) {  
	            cursor.close();  
	        }  
	    }  
	}
	
	private void showLog(String info) {
		Logger.i("dev", "iydfilefilter----》" + info);
	}
}
