/*
 * Loads the text of every page of one chapter on a background thread and reports a status code
 * through the owning MebParser. It first finds the opened file whose chapter list holds the
 * chapter's ID. Then, for each page, it looks up the page entry, reads the bytes, decrypts and
 * decompresses them as the entry's flags require, and stores the text on the page. On the main
 * thread it hands the status to notifyChapter and removes itself from the parser's task list.
 */
package com.obletec.sdk.localbook;

import android.os.AsyncTask;

import com.obletec.sdk.core.CacheManager;
import com.obletec.sdk.core.CryptoHelper;
import com.obletec.sdk.core.KeyManager;
import com.obletec.sdk.localbook.callback.ErrorCallback;
import com.obletec.sdk.localbook.model.PageEntry;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.PageInfo;
import com.obletec.sdk.util.AppLogger;

import java.util.Iterator;

class ChapterLoadTask extends AsyncTask {
	ChapterInfo chapter;
	private BookFile file;
	private int status;
	/**
	 * Forwards errors raised while fetching a key to the parser's listener, tagged with this
	 * chapter's type and ID.
	 */
	private ErrorCallback pageCallback;

	final MebParser parser;

	ChapterLoadTask(MebParser parser) {
		super();
		this.parser = parser;
	}

	protected Long loadChapterInBackground(ChapterInfo... args) {
		this.chapter = args[0];
		this.pageCallback = new ErrorCallback() {

			@Override
			public void handleError(int code) {
				if (parser.listener != null) {
					parser.listener.handleError(code, chapter.getType(),
							chapter.getChapterID());
				}
			}
		};

		if (chapter != null) {
			loadPages();
		} else {
			// 102 covers a missing chapter here, and also a page entry that cannot be found.
			status = 102;
		}
		return 0l;

	}

	/**
	 * Runs on the main thread after the background work: it reports the status first, then drops
	 * this task from parser.tasks.
	 */
	protected void finishLoad(Long result) {
		super.onPostExecute(result);
		parser.notifyChapter(chapter, status);
		parser.tasks.remove(this);

	}

	protected Object doInBackground(Object... params) {
		return loadChapterInBackground((ChapterInfo[]) params);
	}

	protected void onPostExecute(Object result) {
		finishLoad((Long) result);
	}

	private void loadPages() {
		AppLogger.warn(parser.TAG, "getInfo begin: status = "
				+ parser.errorCode + ", chapter==null? " + (chapter == null));
		// A parser-level failure, such as the 100 set when a file fails to open, is reported in
		// place of any chapter work.
		if (parser.errorCode != 0) {
			status = parser.errorCode;
			return;
		}
		if (chapter == null) {
			status = 9;
			return;
		}

		AppLogger.warn(parser.TAG, "MEB_PARSER:begin");

		String oldKey = null;
		PageEntry entry;
		byte[] buf;

		// 先根据章节的ID号获取到当前章节所在的卷
		AppLogger.warn(parser.TAG, "MEB_PARSER: before search, mFile = " + file);
		// Loads each file's chapter list and keeps the first file that lists the same chapter ID.
		// If none does, file stays null, so findEntry throws inside its try and the status becomes
		// 102.
		for (Iterator iter = parser.files.iterator(); iter.hasNext();) {
			BookFile f = (BookFile) iter.next();
			f.loadChapterList();
			for (Iterator iter2 = f.chapters.iterator(); iter2.hasNext();) {
				ChapterInfo c = (ChapterInfo) iter2.next();
				if (c.getChapterID().equals(chapter.getChapterID())) {
					file = f;
					break;
				}
			}
			if (file != null) {
				break;
			}
		}
		AppLogger.warn(parser.TAG, "MEB_PARSER: after search, mFile = " + file);
		AppLogger.warn(parser.TAG, "MEB_PARSER: mChapter.pageList.size = "
				+ chapter.getPageList().size());
		String key;
		for (int i = 0; i < chapter.getPageList().size(); i++) {

			PageInfo page = (PageInfo) chapter.getPageList().get(i);
			try {
				entry = parser.findEntry(file, page.getSrc());
			} catch (Exception e) {
				e.printStackTrace();
				status = 102;
				return;
			}
			if (entry != null) {
				buf = new byte[entry.length];
				parser.readAt(buf, entry.offset);

				if (entry.encrypted == 1) {

					// The key is fetched at most once, using the first encrypted page's key ID,
					// and is reused for every later encrypted page of this chapter.
					if (oldKey == null) {
						oldKey = KeyManager.fetchKey(entry.keyId, pageCallback);
					}
					if (oldKey != null) {
						key = oldKey;
					} else {
						status = 2;
						return;
					}
					buf = parser.decryptBlock(buf, key);

					if (buf == null) {
						// Failed decryption drops the cached key for that ID before reporting
						// status 8.
						status = 8;
						CacheManager.getInstance().removeKey(entry.keyId);
						return;
					}
				}

				if (1 == entry.compressed) {
					buf = CryptoHelper.getInstance().decompress(buf);
				}

				// The bytes are decoded with the platform default charset.
				page.setPageContent(new String(buf));

			} else {

				status = 102;
				return;

			}
		}

		// Reached only when every page was found and read.
		status = 0;
		AppLogger.warn(parser.TAG, "MEB_PARSER: end");
	}

}
