package com.obletec.sdk.localbook;

import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.PageInfo;
import com.obletec.sdk.util.AppLogger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One volume file of a .meb book. It starts with "MEB1" and three little-endian ints: the index
 * offset, the catalog offset and the catalog length. The catalog is UTF-8 JSON:
 * {"chapters":[{"chapterId","chapterName","volumeId","volumeName","pages":[{"src","block"}]}]},
 * where block is the id of the index block that holds the page's entry.
 */
class BookFile {
	static class Header {
		int indexOffset;
		int catalogOffset;
		int catalogLength;
	}

	BookFile previous;
	BookFile next;
	Header header;
	Vector chapters;
	private RandomAccessFile file;
	private HashMap blockIds = new HashMap();

	/**
	 * Returns 0, or -1 when the file is missing, unreadable or no .meb file.
	 */
	int open(String path) {
		try {
			file = new RandomAccessFile(path, "r");
			byte[] head = new byte[16];
			file.readFully(head);
			if (!"MEB1".equals(new String(head, 0, 4, "US-ASCII"))) {
				close();
				return -1;
			}
			header = new Header();
			header.indexOffset = readInt(head, 4);
			header.catalogOffset = readInt(head, 8);
			header.catalogLength = readInt(head, 12);
			return 0;
		} catch (IOException e) {
			AppLogger.error("BookFile", "open " + path + ": " + e);
			close();
			return -1;
		}
	}

	/**
	 * Reads the catalog once; a damaged catalog leaves the list empty.
	 */
	synchronized void loadChapterList() {
		if (chapters != null) {
			return;
		}
		chapters = new Vector();
		try {
			byte[] buf = new byte[header.catalogLength];
			readAt(buf, header.catalogOffset);
			JSONArray list = new JSONObject(new String(buf, "UTF-8")).getJSONArray("chapters");
			for (int i = 0; i < list.length(); i++) {
				JSONObject c = list.getJSONObject(i);
				ChapterInfo chapter = new ChapterInfo();
				chapter.setChapterID(c.getString("chapterId"));
				chapter.setChapterName(c.optString("chapterName"));
				chapter.setVolumn(c.optString("volumeId"), c.optString("volumeName"));
				chapter.setOrderNum(i);
				JSONArray pages = c.getJSONArray("pages");
				for (int j = 0; j < pages.length(); j++) {
					JSONObject p = pages.getJSONObject(j);
					chapter.getPageList().add(new PageInfo(p.getString("src")));
					blockIds.put(p.getString("src"), Integer.valueOf(p.getInt("block")));
				}
				chapters.add(chapter);
			}
		} catch (Exception e) {
			AppLogger.error("BookFile", "catalog: " + e);
		}
	}

	/**
	 * The index block that holds this page, 0 when the book has no such page.
	 */
	int findBlockId(String src) {
		loadChapterList();
		Integer id = (Integer) blockIds.get(src);
		return id == null ? 0 : id.intValue();
	}

	/**
	 * Fills buff from position on; what lies past the end of the file stays zero.
	 */
	synchronized void readAt(byte[] buff, int position) {
		try {
			file.seek(position);
			int done = 0;
			int n;
			while (done < buff.length && (n = file.read(buff, done, buff.length - done)) > 0) {
				done += n;
			}
		} catch (Exception e) {
			AppLogger.error("BookFile", "read at " + position + ": " + e);
		}
	}

	void close() {
		try {
			if (file != null) {
				file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static int readInt(byte[] b, int start) {
		return (b[start] & 0xFF) | (b[start + 1] & 0xFF) << 8 | (b[start + 2] & 0xFF) << 16 | (b[start + 3] & 0xFF) << 24;
	}
}
