/*
 * Finds chapter headings in a plain-text book on a worker thread and reports them to a Handler as
 * ChapterInfo2 entries of title and byte offset. startLoad stores the activity in a static field
 * and starts ChapterLoadThread, which calls loadChapters. That method first tries cached offsets
 * keyed by the file's MD5. Otherwise it scans the text line by line through parseLine and
 * addChapter, which add each heading to the static chapterList and to the cache file. The list and
 * the heading type are static, so every load shares them.
 */
package cn.velvinor.service.chapter;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.service.util.FileUtils;

import com.velvinor.readeriyd.ChapterInfo2;
import com.velvinor.readeriyd.text.charset.TextEncodingDetector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ChapterLoader {

	/**
	 * startLoad sets this before the thread starts, and loadChapters reads it first, so
	 * loadChapters depends on startLoad having run.
	 */
	private static ReaderActivity activity;

	// 0-第..章，1-第..节，2-第..卷，3-第..篇，4-chapter开头
	private static int type = -1;
	/**
	 * Cleared rather than replaced on each load; this same object is sent as m.obj in messages 4
	 * and 1.
	 */
	private static List chapterList = null;

	static void loadChapters(Handler handler, String filePath) {

		if (activity.getBookView() == null) {
			handler.sendEmptyMessage(3);
			return;
		}

		if (filePath == null || filePath.equals("")) {
			handler.sendEmptyMessage(3);
			return;
		}

		if (chapterList == null) {
			chapterList = new ArrayList();
		} else {
			chapterList.clear();
		}

		FileInputStream fis = null;
		InputStreamReader isr = null;

		File file = new File(filePath);
		long last_modified = file.lastModified();
		InputStreamReader reader = null;
		BufferedReader readBuf = null;
		String fileMd5 = null;
		File offsetFile = null;

		try {
			// The MD5 cache is keyed by path plus modification time, so a changed timestamp forces
			// the content MD5 to be recomputed. The offset cache is keyed by content MD5, so
			// identical files at different paths share one offset file.
			String key = filePath + '|' + last_modified;
			String md5Path = getMd5CachePath(key);
			File md5File = new File(md5Path);
			if (md5File.exists()) {
				reader = new InputStreamReader(new FileInputStream(md5File), "UTF-8");
				readBuf = new BufferedReader(reader);
				fileMd5 = readBuf.readLine();
				readBuf.close();
				reader.close();
			} else {
				fileMd5 = FileUtils.getFileMd5(filePath);
				// 保存md5.txt
				if (!md5File.getParentFile().exists()) {
					md5File.getParentFile().mkdirs();
				}
				BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(md5File, true), "UTF-8"));
				out.append(fileMd5);
				out.flush();
				out.close();
			}

			// An existing chapterOffset.txt is read instead of rescanning. Lines that don't split
			// into exactly two fields, such as the leading blank line, are skipped, and a
			// non-numeric offset throws into the catch below.
			offsetFile = new File(getOffsetFilePath(fileMd5));
			if (offsetFile.exists()) {
				reader = new InputStreamReader(new FileInputStream(offsetFile), "UTF-8");
				readBuf = new BufferedReader(reader);
				String getStr;
				while ((getStr = readBuf.readLine()) != null) {
					String[] split = getStr.split("\\|");
					if (split.length == 2) {
						chapterList.add(new ChapterInfo2(null, split[0], 0, Long.valueOf(split[1])));
					}
				}
				readBuf.close();
				reader.close();
				if (chapterList.size() > 0) {
					Message m = new Message();
					m.what = 4;
					m.obj = chapterList;
					handler.sendMessage(m);
				} else {
					// An offset file with no headings still ends the load, with message 5 rather
					// than a rescan.
					handler.sendEmptyMessage(5);
				}
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			// 解析出错，则对应chapterOffset.txt移除
			if (offsetFile != null && offsetFile.exists()) {
				offsetFile.delete();
			}
			// The cache was deleted first, so the next load of this file scans the text again.
			handler.sendEmptyMessage(6);
			return;
		}

		try {

			// Message 0 signals that a full scan is starting.
			handler.sendEmptyMessage(0);

			long nBytePos = 0;
			// 还原为默认值，因为是static
			type = -1;

			fis = new FileInputStream(file);
			String charSet = TextEncodingDetector.detectCharset(file);
			isr = new InputStreamReader(fis, charSet);
			int readRet = 0;
			int nCarry = 0;
			char[] charBuff = new char[65536];
			// The newline creates the offset file at once, so even a scan that finds no headings
			// leaves a cache that later loads read as empty.
			FileUtils.writeFile("\n", getOffsetFilePath(fileMd5), true);
			// Each read fills the space after the nCarry characters kept from the last pass, so
			// readRet then counts carried plus new characters.
			while ((readRet = isr.read(charBuff, nCarry, charBuff.length - nCarry)) > 0) {
				readRet += nCarry;
				int nStart = 0;
				int nEnd = 0;
				for (int i = 0; i < readRet; i++) {
					if (charBuff[i] == '\n') {
						nEnd = i;
						// nStart equal to i means an empty line; otherwise nEnd is at least 1, so
						// charBuff[nEnd - 1] is in range. For "ab\r\n" at nStart 0, i is 3 and
						// nEnd becomes 2, giving "ab".
						if (nStart != i) {
							// A '\r' just before '\n' is left out.
							if (charBuff[nEnd - 1] == '\r') {
								nEnd--;
							}
							// 段落为空//空行不要
							if (nEnd - nStart > 0) {
								String content = new String(charBuff, nStart, nEnd - nStart);
								//40个长度//不要
								if (getDisplayWidth(content, charSet) <= 40) {
									// Twenty double-width characters measure 40 and are parsed;
									// twenty-one measure 42 and are skipped.
									parseLine(charBuff, nStart, nEnd, nBytePos, fileMd5, charSet);
								}
							}
						}
						nStart = i + 1;// 跳过'\n'
					}
				}

				// The unfinished last line is carried to the next buffer; a line filling the whole
				// buffer is dropped.
				if (nStart == 0 && readRet == charBuff.length) {
					// Without this, nCarry would equal the buffer length, so the next read would
					// ask for zero characters, return 0 and end the loop.
					nStart = readRet;
				}
				// Only characters before nStart are added to nBytePos; the carried ones move to
				// index 0 and are counted on a later pass. This keeps nBytePos equal to the byte
				// position of charBuff[0].
				String counter = new String(charBuff, 0, nStart);
				nBytePos += counter.getBytes(charSet).length;
				nCarry = readRet - nStart;
				System.arraycopy(charBuff, nStart, charBuff, 0, nCarry);
			}
			isr.close();

			if (fis != null) {
				fis.close();
			}
			// Message 1 carries the list when headings were found; message 2 reports none.
			if (chapterList.size() > 0) {
				Message m = new Message();
				m.what = 1;
				m.obj = chapterList;
				handler.sendMessage(m);
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (isr != null) {
					isr.close();
				} else if (fis != null) {
					fis.close();
				}
			} catch (Exception ignored) {
			}
			// 解析出错，则对应chapterOffset.txt移除
			if (offsetFile != null && offsetFile.exists()) {
				offsetFile.delete();
			}
			handler.sendEmptyMessage(3);
		}
	}

	public static void startLoad(ReaderActivity activity,
			Handler mainHandler, String filePath) {
		ChapterLoader.activity = activity;
		new ChapterLoadThread(mainHandler, filePath).start();
	}

	/**
	 * Turns the heading's character index nPos into an absolute byte offset: the encoded length of
	 * the buffer's first nPos characters plus nBytePos. It then records the heading in the cache
	 * file and in chapterList; an unsupported charset gives offset 0.
	 */
	private static void addChapter(String title, String fileMd5,
			long nBytePos, char[] charBuff, int nPos, String charSet) {
		long offset = 0;
		try {
			offset = nBytePos
					+ (new String(charBuff).substring(0, nPos).getBytes(charSet).length);
		} catch (UnsupportedEncodingException e) {
			offset = 0;
		}
		FileUtils.writeFile(title + "|" + offset + "\n", getOffsetFilePath(fileMd5), true);
		chapterList.add(new ChapterInfo2(null, title, 0, offset));
	}

	private static void parseLine(char[] charBuff, int start, int end,
			long nBytePos, String fileMd5, String charSet) {

		String line = ChapterLoader.trimSpaces(new String(charBuff, start,
				end - start));

		// type starts at -1. The first heading found fixes its kind, and after that only headings
		// of that kind count: once "第一章" sets type 0, a later "第二节" is ignored.
		switch (type) {

		case -1:

			// "第"开头
			if (line.startsWith("第")) {
				// indexOf > 0 needs the marker after the leading 第, so a line of just "第" never
				// qualifies. The markers are tried in the order 章, 节, 卷, 篇.
				if (line.indexOf("章") > 0) {
					type = 0;
					addChapter(line, fileMd5, nBytePos, charBuff,
							start, charSet);
				} else if (line.indexOf("节") > 0) {
					type = 1;
					addChapter(line, fileMd5, nBytePos, charBuff,
							start, charSet);
				} else if (line.indexOf("卷") > 0) {
					type = 2;
					addChapter(line, fileMd5, nBytePos, charBuff,
							start, charSet);
				} else if (line.indexOf("篇") > 0) {
					type = 3;
					addChapter(line, fileMd5, nBytePos, charBuff,
							start, charSet);
				}
			} else if (line.startsWith("chapter")) {
				// The lowercase prefix must be followed by more text: "chapter1" counts, "chapter"
				// alone does not.
				if (line.length() > 7) {
					type = 4;
					addChapter(line, fileMd5, nBytePos, charBuff,
							start, charSet);
				}
			}
			break;

		case 0:

			if (line.startsWith("第")) {
				if (line.indexOf("章") > 0) {
					addChapter(line, fileMd5, nBytePos, charBuff,
							start, charSet);
				}
			}
			break;

		case 1:

			if (line.startsWith("第")) {
				if (line.indexOf("节") > 0) {
					addChapter(line, fileMd5, nBytePos, charBuff,
							start, charSet);
				}
			}
			break;

		case 2:

			if (line.startsWith("第")) {
				if (line.indexOf("卷") > 0) {
					addChapter(line, fileMd5, nBytePos, charBuff,
							start, charSet);
				}
			}
			break;

		case 3:

			if (line.startsWith("第")) {
				if (line.indexOf("篇") > 0) {
					addChapter(line, fileMd5, nBytePos, charBuff,
							start, charSet);
				}
			}
			break;

		case 4:

			if (line.startsWith("chapter")) {
				if (line.length() > 7) {
					addChapter(line, fileMd5, nBytePos, charBuff,
							start, charSet);
				}
			}
			break;

		default:
			// do nothing
			break;

		}
	}

	/**
	 * 返回显示宽度 每行长度（中文在英文或数字后不用空格时，显示将占一位长度）
	 */
	private static int getDisplayWidth(String line, String charSet)
			throws UnsupportedEncodingException {

		// Walks the encoded bytes by the high nibble of each byte. Below 176 it advances one byte
		// and adds width 1; values 176 to 240 skip two to six bytes and add width 2, for example
		// 0xE5 masks to 224, skips 3 bytes and adds 2. Every nibble value advances i, so the loop
		// ends, and because bytes[0] is read first, only non-empty lines may be passed, as the
		// caller ensures.
		int displayWidth = 0;
		byte[] bytes = line.getBytes(charSet);
		int i = 0;
		short nibble;
		do {
			nibble = (short) (bytes[i] & 0xF0);
			if (nibble >= 176) {
				if (nibble < 192) {
					i += 2; // 2方块
					displayWidth += 2;

				} else if (nibble == 192 || nibble == 208) {
					i += 2; // 2方块
					displayWidth += 2;

				} else if (nibble == 224) {
					i += 3; // 3方块
					displayWidth += 2;

				} else if (nibble == 240) {
					// For nibble 240 the low nibble picks the skip: 0 gives 4 bytes, 1 to 11 give
					// 5, 12 to 15 give 6.
					nibble = (short) ((short) bytes[i] & 0x0F);
					if (nibble == 0) {
						i += 4; // 4方块
						displayWidth += 2;

					} else if (nibble > 0 && nibble < 12) {
						i += 5; // 5方块
						displayWidth += 2;

					} else if (nibble > 11) {
						i += 6; // 6方块
						displayWidth += 2;

					}
				}
			} else {
				i += 1; // 1方块
				displayWidth += 1;

			}
		} while (i <= (bytes.length - 1));
		return displayWidth;
	}

	/**
	 * Offsets are stored at booksDir + md5 + "/chapterOffset.txt"; a null md5 gives an empty path.
	 */
	private static String getOffsetFilePath(String md5) {
		String offResult = "";
		if (md5 == null) {
			return offResult;
		}
		// 拼接文件路径
		StringBuilder builder = new StringBuilder(AppStoragePaths.booksDir
				+ md5);
		builder.append("/").append("chapterOffset.txt");
		offResult = builder.toString();
		return offResult;
	}

	/**
	 * 获取md5的cache路径
	 */
	private static String getMd5CachePath(String key) {
		String pathResult = "";
		if (key == null) {
			return pathResult;
		}
		// Hashing the key turns any path and timestamp into a single directory name under booksDir
		// + "md5/".
		String keyMd5 = FileUtils.getMD5String(key);
		pathResult = new StringBuilder(AppStoragePaths.booksDir
				+ "md5/").append(keyMd5).append("/").append("md5.txt")
				.toString();
		return pathResult;
	}

	// 去除空格
	public static String trimSpaces(String IP) {// 去除首尾空格
		if (IP != null) {
			// Removes leading and trailing whitespace, including the ideographic space U+3000;
			// null is returned unchanged.
			IP = IP.replaceAll("^[\\s\u3000]*|[\\s\u3000]*$", "");
		}
		return IP;
	}

}
