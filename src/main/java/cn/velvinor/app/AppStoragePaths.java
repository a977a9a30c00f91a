/*
 * Builds every on-disk path the reader app uses as static string constants, then adds helpers for
 * network checks, asset extraction, file copying and importing bundled books onto the shelf.
 * Static fields initialize in textual order, so each derived path must be declared after the one
 * it extends; nearly all of them hang off appDataDir, which ends in a slash. The instance side,
 * reached through the eagerly created singleton, imports an asset book in several steps. It copies
 * and encrypts the book files, picks a cover, inserts a shelf record into BookDao and
 * ShelfBookCache, and parses the chapter list into ChapterCache. A per-user SharedPreferences flag
 * keeps importBook from importing the same id twice.
 */
package cn.velvinor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.bookcity.ChapterCache;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.iyd.AppInitializer;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.http.ChapterInfo3;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.member.MemberShelfView;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.reader.ReaderView;

import com.velvinor.readeriyd.AppPaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppStoragePaths {

	public static final String externalStorageRoot=Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String appDirName = getAppDirName();
	public final static String sdcardBooksDir="/sdcard-ext/"+appDirName+".books/";
	/**
	 * getAppDirName returns a name that already ends in a slash, so appDataDir ends in one too.
	 * That is why the paths below append segments such as "download/" with no separator of their
	 * own.
	 */
	public static final String appDataDir = DeviceInfo.getStorageDir(ReadingJoyApp.iydSysApp).getAbsolutePath()+"/"+appDirName;

	public static final String downloadDir = appDataDir + "download/";
	public static final String booksDir = appDataDir + ".books/";
	public static final String memberBooksDir = appDataDir + ".memberBooks/";
	public static final String groupDir = booksDir + "group/";
	public static final String bookCacheDir = appDataDir + ".cache/book/";

	public static final String updateCacheDir = appDataDir + ".cache/update/";
	
	public static final String coverCacheDir = appDataDir+".cache/cover/" ;
	public static final String fontShareDir = appDataDir+ "share/font/";
	public static final String fontDownloadDir = fontShareDir + "download/";
	public static final String bgCacheDir = coverCacheDir + "bg/";
	public static final String userCacheDir = coverCacheDir + "user/";//头像的存放目录
	public static final String chatCacheDir = coverCacheDir + "chat/";//聊天图片的存放目录
	public static final String currentThemeFlagFile = appDataDir + "share/" + "theme/" + ".current";
	public static final String currentThemeCssFile = appDataDir + "share/" + "theme/" + ".current/theme.css";
	public static final String themeDir = appDataDir + "share/" + "theme/";
	
	public static final String installIdFile = appDataDir+".installid.xml";

	public static final String pageCacheDir = appDataDir + ".cache/page/";
	public static final String mobilePageDir = pageCacheDir + "mobile/";
	
	/**
	 * pageCacheDir is declared above, so it is already set here. Declared below, it would still be
	 * null when this line runs, and "null" would be put into the URL.
	 */
	public static final String pageFileUrl = getFileUrlPrefix() + pageCacheDir;
	public static final String recommendIndexUrl = pageFileUrl + "mobile/webview/bookIndex/recommand_index.html";
	public static final String recommend2Url = pageFileUrl + "mobile/webview/bookIndex/recommand_2.html";
	public static final String recommend3Url = pageFileUrl + "mobile/webview/bookIndex/recommand_3.html";
	
	public static final String recommendBookListFile = booksDir + "recommendBookList.txt";
	public static final String bookInfoDir = pageCacheDir + "bookinfo/";
	public static final String tocDir = pageCacheDir + "toc/";
	public static final String customBgImageFile = coverCacheDir + "bg/customImg.png";//保存用户自定义背景图片到SDCard的路径
	public static final String tmpCustomBgImageFile = coverCacheDir + "bg/tmpCustomImg.png";//保存用户自定义背景图片到SDCard的路径
	public static final String sortIndexUrl = pageFileUrl + "mobile/webview/sortList/sort_index.html";

	public static final String diskBookDir = appDataDir + "diskBook/";
	
	public static final String topicDraftFile = booksDir + "group/topic_draft.txt";
	public static final String dcimDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()+"/";

	static {
		// These assignments run once, when this class is first initialized, so AppPaths holds
		// these values only after something touches AppStoragePaths. The note cache path uses
		// whichever user is current at that moment, and a later change of user does not update it.
		AppPaths.bookCacheDir = bookCacheDir;
		AppPaths.noteCacheDir = "/data/data/com.velvinor.reader.ReadingJoySWSW/databases/" + UserSession.getUSER() + "notecache/";
	}

	public static boolean isSmallScreen() {
		// A zero side means the screen size is not known yet, which counts as not small. For
		// example, 480x800 gives 480 and returns true, while 720x1280 gives 720 and returns false.
		return getMinScreenSide() != 0 && getMinScreenSide() < 720;
	}
	
	public static String getFileUrlPrefix() {
		return "file:///";
	}

	public static int getMinScreenSide() {
		int width = UserSession.getScreenWidth();
		int height = UserSession.getScreenHeight();
		// Returns the shorter side. When both sides are equal, either one is returned.
		return width >= height ? height : width;
	}
	
	public static String getFixedId() {
		return "00000000-0000-0000-0000-000000000000";
	}

	public static int getDefaultCoverResId() {
		return R.drawable.default_cover;
	}

	public static final String getAppDirName() {
		return "ReadingjoySwSw/";
	}

	public static final int defaultFlag = getMinScreenSide() < 480 ? 1 : 1;
	public static final String readerDir = appDataDir + ".module/reader/";
	public static final String noteDir = readerDir + "note/";
	public static final String notesUrl = "file:///" + readerDir +"notes.html";
	public static final String noteListUrl = "file:///" + readerDir +"notelist.html";
	public static final String helpUrl="file:///" + readerDir + "help.html";
	
	public static final String rssCacheDir = appDataDir + ".cache/rss/";
	public static final String contentDraftFile = rssCacheDir + "content_draft.txt";

	public static final String knowledgeDir = appDataDir + ".module/knowledge/";
	public static final String latestUrl = appDataDir + ".module/knowledge/latest.html";
	public static final String attentionUrl = appDataDir + ".module/knowledge/attention.html";
	public static final String collectUrl = appDataDir + ".module/knowledge/collect.html";
	public static final String hotUrl = appDataDir + ".module/knowledge/hot.html";
	
	public static final String latestFileUrl = "file:///" + latestUrl;
	public static final String attentionFileUrl = "file:///" + attentionUrl;
	public static final String collectFileUrl = "file:///" + collectUrl;
	public static final String hotFileUrl = "file:///" + hotUrl;

	/**
	 * For example, a bookId of "b7" and a size of 1024 produce bookCacheDir +
	 * "/umd/cache/b7_1024.iydepub". Because the size is part of the name, a file that changes size
	 * gets a new cache entry.
	 */
	public static String buildUmdCachePath(String bookId, long size) {
		return bookCacheDir + "/umd/cache/" + bookId + "_" + size + ".iydepub";
	}

	public static boolean isWifiConnected() {

		NetworkInfo info = ((ConnectivityManager) ReadingJoyApp.iydSysApp
				.getSystemService(ReadingJoyApp.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo returns null, so this method
		// returns false. Any connected type other than Wi-Fi, such as mobile data, also returns
		// false.
		if (info != null && info.isAvailable()) {
			return info.getType() == ConnectivityManager.TYPE_WIFI;
		}

		return false;
	}

	public static void extractNoteAssets(){
		String targetFilePath ;
		String sourceFilePath = "webreader/note/note.zip";
		AssetManager am = ReadingJoyApp.iydSysApp.getAssets();
		InputStream is = null;
		File zf = null;
		// The zip is written into readerDir, unpacked into that same directory, and then deleted,
		// so only the extracted files stay behind.
		targetFilePath=readerDir+"note.zip";
		try {
			is = am.open(sourceFilePath);
			FileUtils.writeStream(is,targetFilePath, false); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileUtils.unzip(targetFilePath, readerDir);
		zf = new File(targetFilePath);
		zf.delete();
	}
	
	public static String getEpubBookDir() {
		// An empty user name maps to the shared ".tmp_user" folder. A user "u1" maps to appDataDir
		// + ".u1/.books/epub/".
		return UserSession.getUSER().equals("") ? (appDataDir + ".tmp_user/.books/epub/") :(appDataDir + "." + UserSession.getUSER() + "/.books/epub/");
	}
	public static String getEpubMemberBookDir() {
		return UserSession.getUSER().equals("") ? (appDataDir + ".tmp_user/.memberBooks/epub/") :(appDataDir + "." + UserSession.getUSER() + "/.memberBooks/epub/");
	}

	public static boolean extractKnowledgeIfMissing() {
		boolean result = false;
		String targetFilePath;
		targetFilePath=knowledgeDir + "knowledge.zip";
		// The zip is kept after unpacking, so its presence marks the extraction as done, and the
		// method returns false without doing anything. copyKnowledgeAssets deletes this same zip,
		// which lets the next call here extract again.
		if(!(new File(targetFilePath)).exists()){
			AssetManager am = ReadingJoyApp.iydSysApp.getAssets();
			String sourceFilePath = "html/knowledge.zip";
			InputStream is = null;
			try {
				is = am.open(sourceFilePath);
				FileUtils.writeStream(is,targetFilePath, false); 
			} catch (IOException e) {
				e.printStackTrace();
			}
			result = FileUtils.unzip(targetFilePath, knowledgeDir);
			// After a fresh extraction, the stored knowledge module version is reset to 0.
			ReadingJoyApp.iydSysConfig.putInt("Module_Zhiku_Version", 0);
		}
		return result;
	}

	public static boolean isAvailable() {
		return isAvailable(ReadingJoyApp.iydSysApp);
	}
	/**
	 * Returns true for any active and available network, whatever its type. isWifiConnected is the
	 * narrower check.
	 */
	@SuppressWarnings("static-access")
	public static boolean isAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()) { // 判断当前是否已连接网络
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * <p>把一个文件中的内容写入另一个文件中
	 * @param srcFile
	 * @param dstFile
	 * @return 成功返回true，失败返回false
	 */
	public static boolean copyFile(String srcFile, String dstFile) {
		
		// Empty or null paths and a missing source all return false before any file is touched.
		// The target's parent directories are created when they are missing.
		if(srcFile==null||srcFile.equals("")||dstFile==null||dstFile.equals(""))
			return false;
		
		File infile =new File(srcFile);
		if(!infile.exists())
			return false;
		
		File outfile =new File(dstFile);
		
		if(!outfile.getParentFile().exists()){
			outfile.getParentFile().mkdirs();
		}
        try {
        	if(!outfile.exists()){
				outfile.createNewFile();
        	}
            // The source is opened read-only. The target is emptied first, then transferFrom
            // copies fin.size() bytes from position 0 of the target.
            RandomAccessFile ins = null;
            RandomAccessFile outs = null;
            try {
            	ins = new RandomAccessFile(infile, "r");
            	FileChannel fin = ins.getChannel();
            	outs = new RandomAccessFile(dstFile, "rw");
            	FileChannel fout = outs.getChannel();
            	// Truncating first matters when the target already exists and is longer than the
            	// source. Without it, the old trailing bytes would stay after the copied data.
            	outs.setLength(0);
            	fout.transferFrom(fin, 0, fin.size());
            } finally {
            	try {
            		// The nested finally still closes the target channel when closing the source
            		// throws.
            		if (ins != null) ins.close();
            	} finally {
            		if (outs != null) outs.close();
            	}
            }
		} catch (Exception e) {
			//出现异常时在退出时删除目标文件所在目录
			outfile.getParentFile().deleteOnExit();
			e.printStackTrace();
			return false;
		}
        return true;
	}
	
	public static String getEpubBookPath(String remoteId) {
		if (remoteId == null || remoteId.equals("")) {
			return null;
		}

		// A null or empty id returns null before this point, so getCacheDirName always gets a real
		// id, resolved against the current user's epub folder.
		String serialPath = ReaderView.getCacheDirName(remoteId,
				getEpubBookDir());
		return serialPath;
	}
	
	public static String getEpubMemberBookPath(String remoteId) {
		if (remoteId == null || remoteId.equals("")) {
			return null;
		}

		String serialPath = ReaderView.getCacheDirName(remoteId,
				getEpubMemberBookDir());
		return serialPath;
	}

	public static String getBookDirFor(String sourceid) {
		// For example, "123" gives booksDir + "123.iyd/". importBook and importBookFromAssets
		// build the same path by hand, so the two forms must stay identical.
		return sourceid == null || sourceid.equals("") ? null : (booksDir
				+ sourceid + ".iyd" + "/");
	}
	
	public static String getMemberBookDirFor(String sourceid) {
		return sourceid == null || sourceid.equals("") ? null : (memberBooksDir
				+ sourceid + ".iyd" + "/");
	}
	
	private static int cachedIndex = -1;
	public static String buildTraceTag(String fixedTag) {
		StringBuffer sb = new StringBuffer();
		StackTraceElement[] stackTrace = new Throwable().getStackTrace();
		sb.append(fixedTag + "_")
				.append(stackTrace[1].getClassName()).append("_")
				.append(stackTrace[1].getMethodName()).append("_")
				.append(stackTrace[1].getLineNumber());
		return sb.toString();
	}

	public static String decodeFileName(String path) {
		if (path == null) {
			return "";
		} else {
			path = path.trim();
			// Only the text after the last "/" is kept. When there is no slash, lastIndexOf
			// returns -1, so the whole trimmed string is used.
			String fileName = path.substring(path.lastIndexOf("/") + 1);
			try {
				fileName = URLDecoder.decode(fileName, "UTF-8");
				// The second pass undoes double encoding. For example, "%2520" becomes "%20" and
				// then a space. A malformed escape raises IllegalArgumentException, which is caught
				// below, and the name from the last good pass is returned.
				fileName = URLDecoder.decode(fileName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			return fileName;
		}
	}
	
	public static boolean updateShelfData(SubscriptionManager subMng,
			SubscriptionInfo subInfo) {
		if (subMng == null || subInfo == null) {
			return false;
		} else {
			// The previous subscription is loaded before the new one is saved, so the comparison
			// below sees the old and new subscribed flags. The open member shelf is refreshed only
			// when that flag actually changes.
			SubscriptionInfo prevSubInfo = SubscriptionManager
					.loadSubscription(UserSession.getUSER());
			subMng.saveSubscription(subInfo);
			if (subInfo.subscribed != prevSubInfo.subscribed) {
				if (MemberShelfView.instance != null) {
					MemberShelfView.instance.refresh();
				}
			}
			return true;
		}
	}

	////////////////////////////////////////////////////////////////////////////////

	private AppStoragePaths() {}
	
	/**
	 * Created when the class is initialized, so getInstance returns this same object on every
	 * call.
	 */
	private static AppStoragePaths sInstance = new AppStoragePaths();

	public static AppStoragePaths getInstance() {
		if (sInstance == null) {
			sInstance = new AppStoragePaths();
		}
		return sInstance;
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * 
	 * 通过流写入到某个位置
	 * @param path
	 * @param is
	 * @param bookId
	 * @return 成功返回true，失败返回false
	 */
	private boolean writeStreamToBookFile(String path, InputStream is,
			String bookId) {
		// The buffer is sized from is.available() and filled with a single read. The bytes then go
		// through writeBytesToBookFile, so they are encrypted and renamed in the same way.
		if (is != null) {
			// 读取把流读取出来
			byte[] b = null;
			try {
				b = new byte[is.available()];
				is.read(b);
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}
			
			return writeBytesToBookFile(path, b, bookId);
			
		}
		return false;
	}

		
		/**
		 * 直接写字节到指定路径
		 * @param path 文件路径
		 * @param b 字节数组
		 * @param bookId 书id
		 * @return 成功返回true，失败返回false
		 */
	private boolean writeBytesToBookFile(String path, byte[] b,String bookId)
	{
		// Chapter data goes through DeviceInfo.encrypt, using an XorCipher built from the book's
		// password.txt path. Files ending in "list.txt" or ".iyd2" skip this step. Any ".txt" name
		// is then stored as ".iyd2": "list.txt" becomes an unencrypted "list.iyd2", which
		// importBookFromAssets later reads as plain text. The path must contain "/", because the
		// parent directory comes from the last slash.
		try {
			if(b!=null&&!path.endsWith("list.txt")&&!path.endsWith(".iyd2")){
				DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.iydSysApp);
				XorCipher xorCipher = new XorCipher(ReadingJoyApp.iydSysApp,
						AppStoragePaths.getBookDirFor(bookId)
								+ "password.txt");
				deviceInfo.encrypt(xorCipher, b, 1);
			}
			if(path.endsWith(".txt")){
				path=path.substring(0,path.lastIndexOf(".txt"))+".iyd2";
			}
			new File(path.substring(0, path.lastIndexOf("/"))).mkdirs();
			FileOutputStream fh = new FileOutputStream(path);
			try {
				fh.write(b);
				fh.flush();
			} finally {
				fh.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	private List getGroupBookIds(int bookGroup) {
		List bookIds = new ArrayList();
		// Groups 1, 2, 4 and 5 each return three ids. Group 5 reuses one id from each of groups 1,
		// 2 and 4. Any other value, such as 3, returns an empty list, so loadGroupBooks then gets
		// nothing to load.
		switch (bookGroup) {
		case 1:
			bookIds.add("75334");
			bookIds.add("76607");
			bookIds.add("76686");
			break;
		case 2:
			bookIds.add("99056");
			bookIds.add("59061");
			bookIds.add("45677");
			break;
		case 4:
			bookIds.add("88106");
			bookIds.add("90580");
			bookIds.add("91520");
			break;
		case 5:
			bookIds.add("75334");
			bookIds.add("88106");
			bookIds.add("99056");
			break;
		}
		return bookIds;
	}

	/**
	 * 从assets中导入一本书
	 * @param prefix 书在assets中的目录
	 * @param handler
	 */
	private void importBookFromAssets(String prefix, Handler handler) {
		// The import runs as a chain of steps, and any failure returns early. It reads
		// bookinfo.iyd2, copies the listed files, picks a cover, adds a shelf record and loads the
		// chapter list. Every exception, including JSON and string index errors, ends in the outer
		// catch, so a partly copied book may exist on disk without a shelf entry.
		AssetManager am = ReadingJoyApp.iydSysApp.getAssets();
		try {
			InputStream istream;
			String bookinfopath = prefix + "bookinfo.iyd2";
			istream = am.open(bookinfopath);
			if (istream != null) {
				byte[] bookinfo;
				try {
					bookinfo = new byte[istream.available()];
					istream.read(bookinfo);
				} finally {
					istream.close();
				}
				String bookInfoText = new String(bookinfo);
				JSONObject bookInfoJson;
				bookInfoJson = new JSONObject(bookInfoText);

				// 读取书的信息
				String id = bookInfoJson.optString("id");
				// optString returns "" for a missing key, so the id.equals("") checks below cannot
				// be handed null.
				String name = bookInfoJson.optString("name");
				String author = bookInfoJson.optString("author");
				String status = bookInfoJson.optString("status");
				String icon = bookInfoJson.optString("pic_small");
				String bigCover = bookInfoJson.optString("pic_big");
				String bookfolder = bookInfoJson.optString("filename");

				// 读取文件列表
				JSONArray array = bookInfoJson.getJSONArray("files");
				String[] filenames = null;
				if (array != null) {
					filenames = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						filenames[i] = array.getString(i);
					}
				}
				String bookDir=null;
				
				// 复制文件列表
				if (filenames != null) {
					// Without an id, files are copied raw to booksDir + filename. With an id, they
					// go into the book's ".iyd/" folder through writeStreamToBookFile, which
					// encrypts them and renames ".txt" files. The first file that fails stops the
					// whole import.
					for (int i = 0; i < filenames.length; i++) {
						try {
							if(id.equals("")){
								if(!FileUtils.writeStream(am.open(prefix
										+ filenames[i]), booksDir
										+ filenames[i], false)){
									return;
								}
							}else
							{
								
								InputStream fis = am.open(prefix+filenames[i]);
								boolean written;
								try {
									written = writeStreamToBookFile(booksDir+id+".iyd"+"/"+filenames[i],
										fis,id);
								} finally {
									fis.close();
								}
								if(!written)
									return;
									
							}
						} catch (IOException e) {
							return;
						}
					}
				}

				boolean suc = false;	// 复制结果

				int w = AppInitializer.getScreenWidth();
				int h = AppInitializer.getScreenHeight();
				
				// Screens up to 320x480, in either orientation, use pic_small. Larger screens use
				// pic_big. When the cover is missing or cannot be copied, icon becomes "", and the
				// book is still added without a cover.
				if ((w <= 320 && h <= 480) || (w <= 480 && h <= 320)) {// 小屏幕使用小封面
					try {
						if(!icon.equals("") && FileUtils.writeStream(am.open(prefix + icon), coverCacheDir + icon, false) && !suc) {
							suc = true;
							icon= coverCacheDir + icon;
						}else {
							suc = false;
							icon = "";
						}
					} catch (Exception e) {
						suc = false;
						icon = "";
					}
				} else {
					try {
						if(!bigCover.equals("") && FileUtils.writeStream(am.open(prefix + bigCover), coverCacheDir + bigCover, false)) {
							suc = true;
							icon= coverCacheDir + bigCover;
						}else {
							suc = false;
							icon = "";
						}
					} catch (Exception e) {
						suc = false;
						icon = "";
					}
				}
							// A book without an id lives in the folder named by the "filename"
							// field, under booksDir. A book with an id uses getBookDirFor(id). If
							// that folder was never created, the book is not added.
							if(id.equals("")){
								bookDir=AppStoragePaths.booksDir+bookfolder;
							}else {
								bookDir=AppStoragePaths.getBookDirFor(id);
							}
							File bookFolder = new File(bookDir);
							if (!bookFolder.exists()) {
								return;
							}
							BookListItem bookItem=new BookListItem();
							
							// A book without an id gets a random id, so importing it twice can
							// create two shelf entries.
							if (id == null || id.equals("")) {
								bookItem.bookId = UserSession.generateRandomId();
							} else {
								bookItem.bookId = id;
							}
														
							bookItem.name = name;
							bookItem.author = author;
							if(status!=null){
							// The two recognised status words become "1" and "0". Any other status
							// is stored unchanged.
							if(status.equals("全本"))
								status="1";
							else if(status.equals("连载"))
								status="0";
						}
							bookItem.bookStatus = status;
							bookItem.date = System.currentTimeMillis();
							bookItem.chapterCount = 0;
							bookItem.icon = icon;
						// The cover field holds the sort key of the name, and its first character
						// sets sortLetter below. For example, a key starting with "z" gives "Z",
						// and one starting with a digit gives "#".
						bookItem.cover = BookTextUtil.getSortKey(bookItem.name, 100);
						bookItem.url=bookDir;
						bookItem.size = new File(bookItem.url).length();
						bookItem.tag = "未分类";
						bookItem.sortId = 1;
						bookItem.readCount = 0;
						bookItem.description = "";
						
						// 获取首字母，以便排序
						String alpha = bookItem.cover.substring(0, 1).toUpperCase();
						if (alpha.matches("[A-Z]")) {
							bookItem.sortLetter = alpha.toUpperCase();
						} else {
							bookItem.sortLetter = "#";
						}
						
						BookDao bookDao = new BookDao();
						String uid = UserSession.getUSER();
						// The database and ShelfBookCache are only updated when this user does not
						// already have the book. The cloud record below is still saved for any
						// book with an id.
						if (bookDao.queryBook(ReadingJoyApp.iydSysApp,
								bookItem.bookId, uid) == null) {
							// 是否在列表中存在已有的书籍
							bookDao
									.insertBook(ReadingJoyApp.iydSysApp, uid, bookItem);
							ShelfBookCache.getInstance(
									ReadingJoyApp.iydSysApp).addBook(bookItem);
						}
											
						if(!id.equals(""))
							CloudUtils.saveBookRecord(id, true, ReadingJoyApp.iydSysApp);
						// 获取各个章节信息并写入数据库
						
						String listPath = bookDir+ "list.iyd2";
						String listTxtPath=bookDir+"list.txt";
						// For books with an id, list.iyd2 is the form written above, and list.txt
						// is the fallback. When neither exists, the import stops after the shelf
						// entry is created and no chapters are saved.
						if(!new File(listPath).exists()){
							if(!new File(listTxtPath).exists())
								return;
							else
								listPath=listTxtPath;
						}
						FileReader fr = null;
						fr = new FileReader(listPath);
						BufferedReader br = new BufferedReader(fr);// 创建BufferedReader对象，缓冲区读文件
						try {
						// 跳过前5行
						int line=0;
						// The first five lines are header lines and are skipped. Each line after
						// them must contain at least two "|" separators.
						while(line<5)
						{
							br.readLine();
							line++;
						}
						int i = 0;
						ArrayList<ChapterInfo3> listChapter = new ArrayList<ChapterInfo3>();
						while(true) {
							String listcontent = br.readLine();
							if(listcontent==null)
								break;
								// "c01|Chapter One|..." gives the id "c01" and the name "Chapter
								// One". A line with no "|" makes substring throw, and the outer
								// catch ends the import before saveChapterList runs.
								String chapterId = listcontent.substring(0, listcontent.indexOf("|"));
								String rest = listcontent.substring(listcontent.indexOf("|")+1);
								String chapterName = rest.substring(0,rest.indexOf("|"));
								rest = rest.substring(rest.indexOf("|")+1);
								ChapterInfo3 info = new ChapterInfo3();
                                info.chapterId = chapterId;
								info.name = chapterName;
                                // A chapter counts as downloaded only when its encrypted file,
                                // named <chapterId>.iyd2, is already in the book folder.
                                if(new File(bookDir + chapterId + ".iyd2").exists()){
                                    info.downloaded = 1;
                                }else{
                                    info.downloaded = 0;
                                }
								rest.substring(0);
								info.size = 0;
								info.readState = 0;
								info.progress = 0;
								// The order is the zero-based position of the line after the
								// header, so file order is reading order.
								info.order = i;					
				        		listChapter.add(info);
				        		i++;
							}		        	
			        	ChapterCache.getInstance().saveChapterList(listChapter, bookItem.bookId, 0);	        	
						} finally {
							br.close();
						}
						return;							
			        }
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}

	/*************************************************************************************************************
	 * 开一个后台线程执行预加载
	 * 
	 * @param handler
	 */
	public void startAsyncLoad(final Handler handler) {
		// The load runs on a new thread, so this method returns right away.
		new AsyncLoadThread(this, handler).start();
	}
	
	public void importBook(String id, Handler handler) {
		// The asset import runs only when updateFavorite returns false for the book folder and
		// this user has no import flag for the id. The flag is set whatever the import did, so the
		// asset copy is tried at most once per user and id.
		if (!new BookReadManager(ReadingJoyApp.iydSysApp, 0).updateFavorite(
				AppStoragePaths.booksDir + id + ".iyd/", true)
				&& !isBookImported(id)) {
			this.importBookFromAssets("book/" + id + ".iyd/", handler);
			markBookImported(id);
		}
	}

	public void loadGroupBooks(int bookGroup) {
		List urls = this.getGroupBookIds(bookGroup);
		// The id list can be empty for an unknown group. The thread is started in either case.
		new GroupLoadThread(this, urls).start();
	}
	
	public void copyHtmlAssets() {
		AssetManager am = ReadingJoyApp.iydSysApp.getAssets();
		try {
			// Unlike extractKnowledgeIfMissing, this always overwrites and unpacks into
			// mobilePageDir, which is the folder the recommend and sort page URLs point into. The
			// zip is deleted afterwards.
			File zipfile=new File(mobilePageDir + "html.zip");
			FileUtils.writeStream(am.open("html/html.zip"), mobilePageDir + "html.zip", false);
			FileUtils.unzip(mobilePageDir + "html.zip", mobilePageDir);
			zipfile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void copyKnowledgeAssets() {
		AssetManager am = ReadingJoyApp.iydSysApp.getAssets();
		try {
			// Deleting the zip clears the marker that extractKnowledgeIfMissing checks, so that
			// method will extract again on its next call.
			File zipfile=new File(knowledgeDir + "knowledge.zip");
			FileUtils.writeStream(am.open("html/knowledge.zip"), knowledgeDir + "knowledge.zip", false);
			FileUtils.unzip(knowledgeDir + "knowledge.zip", knowledgeDir);
			zipfile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*************************************************************************************************************
	 * 重设书的标签
	 * 
	 * @param user
	 * @param tag
	 * @return 参数为null时返回false
	 */
	public boolean resetBookTags(String user, String tag) {
		// A null user or tag returns false. Otherwise the result is true, whether or not any books
		// were found.
		if (user == null || tag == null) {
			return false;
		}

		BookDao bookDao = new BookDao();
		List<BookListItem> bookList = bookDao.queryBooks(ReadingJoyApp.iydSysApp,
				user);
		if (bookList != null) {
			// Each book's tag field is set before updateBookTag runs, and its ShelfBookCache entry
			// is saved by id right after, so the cache and the database are updated one book at a
			// time.
			for (BookListItem book : bookList) {
				book.tag = "未分类";
				bookDao.updateBookTag(ReadingJoyApp.iydSysApp, user, tag, book);
				ShelfBookCache.getInstance(ReadingJoyApp.iydSysApp).saveById(book.bookId);
			}
			return true;
		}

		return true;
	}

	/**
	 * The preferences file name includes the current user, so each user has a separate set of
	 * imported ids.
	 */
	boolean isBookImported(String id) {
		SharedPreferences prf = ReadingJoyApp.iydSysApp.getSharedPreferences(
				"InBook" + UserSession.getUSER(), android.content.Context.MODE_PRIVATE);
		return prf.getBoolean(id, false);
	}

	void markBookImported(String id) {
		SharedPreferences pref = ReadingJoyApp.iydSysApp.getSharedPreferences(
				"InBook" + UserSession.getUSER(), android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// commit writes synchronously, so the flag is on disk before importBook returns.
		editor.putBoolean(id, true);
		editor.commit();
	}
}
