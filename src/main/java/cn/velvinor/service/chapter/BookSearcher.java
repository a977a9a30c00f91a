/*
 * Searches every chapter of the open book for a keyword on a worker thread and collects
 * SearchResult entries, each holding a byte offset and a text snippet. startSearch starts
 * BookSearchThread, which calls search. search chooses each chapter's file from the mode and
 * option, decrypts it in mode 0, and scans it. Matches go into the public static results list,
 * which every search shares, and the Handler gets message 1 when the search ends, after success,
 * failure or empty input.
 */
package cn.velvinor.service.chapter;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;
import cn.velvinor.service.util.FileUtils;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ChapterInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookSearcher {
	
	/**
	 * Cleared rather than replaced by each search with a non-empty keyword. The Handler message
	 * carries no object, so this list is the only place matches are stored.
	 */
	public static List results = null;
	
	public static List chapters = null;
	
	/**
	 * Running byte total of the chapters read so far, each counted as its length plus one; search
	 * resets it to 0.
	 */
	public static long totalBytes = 0;
	
	/**
	 * 根据不同的书籍模式确定文件路径
	 */
	private static String getBaseDir(BookView pYdBookView, int pMode) {
		String baseDir = null;
		switch(pMode) {
		case 0:
			baseDir = AppStoragePaths.getBookDirFor(pYdBookView.getBookId());
			break;
		case 1:
			baseDir = AppStoragePaths.getMemberBookDirFor(pYdBookView.getBookId());
			break;
		}
		return baseDir;
	}
	
	private static String getEncryptedFilePath(BookView pYdBookView, String fileName) {
		StringBuilder builder = new StringBuilder(String.valueOf(BookView.getStorageDir(new File(pYdBookView.filePath)))).append("/");
												
		builder.append(fileName).append(".iyd2");
		return builder.toString();
	}


	/**
	 * 得到加密存储时章节存储的位置
	 */
	private static String getChapterFilePath(BookView pYdBookView, String fileName, int pMode) {
		String chapterFilePath = null;
		switch(pMode) {
		case 0:
			chapterFilePath = new StringBuilder(String.valueOf(AppStoragePaths.getBookDirFor(pYdBookView.getBookId())))
					.append(fileName).append(".iyd2").toString();
			break;
		case 1:
			chapterFilePath = new StringBuilder(String.valueOf(AppStoragePaths.getMemberBookDirFor(pYdBookView.getBookId())))
					.append(fileName).append(".iyd2").toString();
			break;
		}
		
		return chapterFilePath;
	}

	public static void startSearch(ReaderActivity activity, int pMode, String pKeyword, Handler pMainHandler, int pOption) {
		new BookSearchThread(activity, pMode, pKeyword, pMainHandler, pOption).start();
	}
    
    static void search(BookView pYdBookView, int pMode, String pKeyword, Handler pMainHandler, int pOption) {
    	// 文件的长度
    	BookSearcher.totalBytes = 0;
    	// A null view or keyword returns at once with message 1 and leaves results from any
    	// earlier search in place.
    	if(pYdBookView == null || pKeyword == null) {
		    	Message m = new Message();
		        m.what = 1;
		        // 解析完毕
		        pMainHandler.sendMessage(m);
		        return;
    	}
    	
		    	try {
				if(!pKeyword.equals("")){
					if (results == null) {
						results = new ArrayList();
					} else {
						results.clear();
					}
					
					chapters = pYdBookView.getChapterList();
					if (chapters != null) {
						
						String chapterFilePath = "";
						byte[] content;
						DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.iydSysApp);
						int length = "...".getBytes(pYdBookView.getCharset()).length;
						for(int i=0; i<chapters.size(); i++){
							// Mode 2 reads the single book file only once, however many chapters
							// are listed. Mode 1 uses fileName.iyd2 in the book file's storage
							// directory. Other modes build the path from pOption, which gives null
							// for options other than 0 and 1, so that chapter is skipped.
							if (pMode == 2) {
								if (i > 0) {
									break;
								}
								chapterFilePath = pYdBookView.filePath;
							} else if (pMode == 1){
								chapterFilePath = getEncryptedFilePath(pYdBookView, ((ChapterInfo2) chapters.get(i)).fileName);
							} else {
								chapterFilePath = getChapterFilePath(pYdBookView, ((ChapterInfo2) chapters.get(i)).fileName, pOption);
							}
							if(chapterFilePath != null && !chapterFilePath.equals("")){
								// 取得章ファイルの内容
								content = FileUtils.readBytes(new File(chapterFilePath));
								// off is this chapter's start in the running total, so offsets are
								// absolute across chapters: with chapters of 100 and 50 bytes, the
								// third starts at 152.
								long off = totalBytes;
								totalBytes += (long)content.length + 1;
								// 章ファイルのデコード
								String body = null;
								// Only mode 0 decrypts, using password.txt in the book directory
								// that pOption selects.
								if (pMode == 0) {
									body = new String(deviceInfo.decrypt(new XorCipher(ReadingJoyApp.iydSysApp, getBaseDir(pYdBookView, pOption) + "password.txt"), content, 1),
											pYdBookView.getCharset());
								} else {
									body = new String(content, pYdBookView.getCharset()); 
								}
								int index = body.indexOf(pKeyword, 0);
								if(index != -1){
									while(index != -1) {
										SearchResult ydSearchResult = new SearchResult();
										ydSearchResult.offset = body.substring(0, index).getBytes(pYdBookView.getCharset()).length + off;
										int start = 0;
									    // A match at index 25 gets start 15 and length 10 plus the
									    // byte length of "..."; a match at index 4 gets start 0
									    // and length 4 plus that. The snippet ends at most 40
									    // characters after the match.
									    if (index - 10 <= 0){
									    	start = 0;
									    	ydSearchResult.length = index + length;
									    }else{
									    	start = index - 10;
									    	ydSearchResult.length = 10 + length;
									    }
										
										ydSearchResult.text = "..." + body.substring(start, (index + 40 >= body.length()?body.length():index + 40)) + "...";
										results.add(ydSearchResult);
										// Searching resumes after the whole keyword, so
										// overlapping matches are skipped: "aa" in "aaa" is found
										// once.
										index = body.indexOf(pKeyword, pKeyword.length() + index);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// 解析出错
				e.printStackTrace();
			} catch(OutOfMemoryError oome) {
				oome.printStackTrace();
			} finally {
				// Sent after every outcome, including an empty keyword, an exception or an
				// OutOfMemoryError.
				Message m = new Message();
				m.what = 1;
			    // 解析完毕
				pMainHandler.sendMessage(m);
			}
    }
}
