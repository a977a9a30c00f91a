/*
 * Reads a book stored in one or more files and serves chapter lists and chapter page contents to a
 * ChapterCallback through background tasks. A page is found by going from its source name to a
 * block ID in the file, then through the block index at the header's index offset, then to the
 * block's parsed entry table. That table gives each page's offset, length, compression flag and
 * encryption flag. All raw reads go through the synchronized readAt on currentFile, which parallel
 * ChapterLoadTasks share.
 */
package com.obletec.sdk.localbook;

import com.obletec.sdk.core.CryptoHelper;
import com.obletec.sdk.core.KeyManager;
import com.obletec.sdk.core.ResourceManager;
import com.obletec.sdk.localbook.callback.ChapterCallback;
import com.obletec.sdk.localbook.model.PageEntry;
import com.obletec.sdk.localbook.model.ParseBlock;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.PageInfo;
import com.obletec.sdk.util.AppLogger;
import com.obletec.sdk.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MEB parser class for MEB file.
 */
public class MebParser {

    /**
     * Book file list.
     */
    List files;

    /**
     * Load task lists.
     */
    List tasks = new ArrayList();

    /**
     * Current file.
     */
    private BookFile currentFile;

    /**
     * Callback for chapter list and chapter pages.
     */
    ChapterCallback listener;

    /**
     * Error code.
     */
    int errorCode;

    /**
     * Book file paths.
     */
    private String[] paths;
    private String bookPath;


    private boolean released;


    public final String TAG = "MebParser";

    /**
     * With a null chapter, this links the first two files' chapters and starts from the first
     * chapter of the first file. In that case files must hold a file with at least one chapter, or
     * get(0) throws.
     */
    public void loadChapter(ChapterInfo chapterInfo) {
        ChapterInfo processingChapter = chapterInfo;
        /*
         * 如果Chapter为空，则需要加载缺省chapter<br>
         * 首先加载章节目录<br>
         * 现在需要记录上一卷信息和下一卷信息
         */
        if (null == chapterInfo) {
            // 遍历各个book文件
            linkChapters();
            // 获取第一卷，得到第一章
            currentFile = (BookFile) files.get(0);
            processingChapter = (ChapterInfo) currentFile.chapters.get(0);
        }

        ChapterLoadTask task = new ChapterLoadTask(this);
        // The task removes itself from tasks once it has reported its result.
        tasks.add(task);
        task.execute(new ChapterInfo[] { processingChapter });
    }
    /**
     * true delivers chapters grouped into volumes, false a flat chapter list, both through the
     * listener.
     */
    public void loadChapters(boolean volume) {
        VolumeListTask task = new VolumeListTask(this, volume);
        task.execute(new Void[0]);
    }

    /**
     * Returns null when the file has no block for src, the index lacks that block ID, or no
     * entry's src matches exactly. The index is read from currentFile, whichever file f is.
     */
    PageEntry findEntry(BookFile f, String src) {
        PageEntry entry = null;

        // 获取id
        int id = f.findBlockId(src);
        // An ID of 0 is treated as no block.
        if (id != 0) {
            ParseBlock[] indexs = readIndex();
            int i = 0;
            for (; i < indexs.length; i++) {
                if (indexs[i].id == id) {
                    break;
                }
            }

            // 获取到索引块
            if (i < indexs.length) {
                if (indexs[i].entries == null) {
                    parseEntries(indexs[i]);
                }

                if (indexs[i].entries != null) {
                    for (PageEntry e : indexs[i].entries) {
                        if (e.src.equals(src)) {
                            entry = e;
                            break;
                        }
                    }
                }
            }
        }

        return entry;
    }

    /**
     * Called with offset as the window position of the field just read, currentPos as that field's
     * width and entryLength as the next field's width. Returns null when the next field ends
     * before the window's last index. Otherwise it returns offset + currentPos - (length - 1),
     * which can be negative, so the caller's offset += length - 1 + result advances by exactly
     * offset + currentPos. Example: length 1024, a 2-byte field at 1020, next width 4: 1022 + 4 >
     * 1023, so the result is -1 and the window moves 1022 bytes.
     */
    private Integer overflowIndex(int length, int offset, int currentPos,
            int entryLength) {
        if (offset + currentPos > length - 1) {
            return (offset + currentPos) - (length - 1);
        } else if (offset + currentPos + entryLength > length - 1) {
            return (offset + currentPos) - (length - 1);
        } else {
            return null;
        }
    }

    /**
     * Reads len bytes as a little-endian integer: the loop takes the last byte first and shifts it
     * up, so bytes 0x34, 0x12 give 0x1234. Returns 0 when the range falls outside src; with len 4,
     * a top byte of 0x80 or more gives a negative value.
     */
    private int readInt(byte[] src, int start, int len) {
        int v = 0;
        if (start >= 0 && start + len <= src.length) {
            for (int i = 0; i < len; i++) {
                v = (v << 8) + (src[start + len - i - 1] & 0xFF);
            }
        }
        return v;
    }

    /**
     * Decodes a block's entry table through a window of at most 1024 bytes. The entry count sits
     * in bytes 2 and 3, and entries start at byte 6. Each entry holds 2 skipped bytes, a
     * compressed byte, an encrypted byte, a 24-byte key ID, a 4-byte block-relative offset, a
     * 4-byte length, a 2-byte name length and the UTF-8 name. When the next field would cross the
     * window's end, the window is reloaded so that field starts at index 0.
     */
    private void parseEntries(ParseBlock block) {
        if (block != null && block.size > 0) {
            PageEntry[] entries;

            byte[] header = new byte[block.size < 1024 ? block.size : 1024];
            int currentPos = 0;
            int offset = 0;
            readAt(header, block.offset);

            block.count = readInt(header, 2, 2);
            entries = new PageEntry[block.count];
            int parsed = 0;
            // offset tracks the absolute file position of header[0]; currentPos is the index
            // within the window.
            offset = block.offset;
            currentPos = 6;

            for (int j = 0; j < block.count; j++) {
                try {
                    PageEntry entry = new PageEntry();
                    Integer readedlen = overflowIndex(header.length,
                            currentPos, 2, 1);
                    if (readedlen == null) {
                        currentPos += 2;
                    } else {
                        offset += header.length - 1 + readedlen.intValue();
                        readAt(header, offset);
                        currentPos = 0;
                    }
                    entry.compressed = readInt(header, currentPos, 1);

                    readedlen = overflowIndex(header.length, currentPos, 1, 1);
                    if (readedlen == null) {
                        currentPos++;

                    } else {
                        offset += header.length - 1 + readedlen.intValue();
                        readAt(header, offset);
                        currentPos = 0;
                    }
                    entry.encrypted = readInt(header, currentPos, 1);

                    readedlen = overflowIndex(header.length, currentPos, 1, 24);
                    if (readedlen == null) {
                        currentPos++;

                    } else {
                        offset += header.length - 1 + readedlen.intValue();
                        readAt(header, offset);
                        currentPos = 0;
                    }
                    // Stops when the key ID still does not fit after a reload; entries parsed so
                    // far are kept.
                    if (currentPos + 24 > header.length) {
                        break;
                    }
                    entry.keyId = new String(header, currentPos, 24, "utf-8")
                            .trim();

                    readedlen = overflowIndex(header.length, currentPos, 24, 4);
                    if (readedlen == null) {
                        currentPos += 24;
                    } else {
                        offset += header.length - 1 + readedlen.intValue();
                        readAt(header, offset);
                        currentPos = 0;
                    }
                    // Stored offsets are relative to the block, so the block's own offset is
                    // added.
                    entry.offset = readInt(header, currentPos, 4)
                            + block.offset;

                    readedlen = overflowIndex(header.length, currentPos, 4, 4);
                    if (readedlen == null) {
                        currentPos += 4;

                    } else {
                        offset += header.length - 1 + readedlen.intValue();
                        readAt(header, offset);
                        currentPos = 0;
                    }
                    entry.length = readInt(header, currentPos, 4);
                    // A negative offset or length ends parsing.
                    if (entry.offset < 0 || entry.length < 0) {
                        break;
                    }

                    readedlen = overflowIndex(header.length, currentPos, 4, 2);
                    if (readedlen == null) {
                        currentPos += 4;

                    } else {
                        offset += header.length - 1 + readedlen.intValue();
                        readAt(header, offset);
                        currentPos = 0;

                    }
                    entry.nameLength = readInt(header, currentPos, 2);

                    readedlen = overflowIndex(header.length, currentPos, 2,
                            entry.nameLength);
                    if (readedlen == null) {
                        currentPos += 2;
                    } else {
                        offset += header.length - 1 + readedlen.intValue();
                        readAt(header, offset);
                        currentPos = 0;
                    }
                    // A name longer than what remains in the window ends parsing, even after a
                    // reload.
                    if (entry.nameLength > header.length - currentPos) {
                        break;
                    }
                    entry.src = new String(header, currentPos,
                            entry.nameLength, "utf-8");
                    currentPos += entry.nameLength;

                    entries[j] = entry;
                    parsed = j + 1;

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Trims the slots left unfilled by an early stop.
            if (parsed < entries.length) {
                PageEntry[] valid = new PageEntry[parsed];
                System.arraycopy(entries, 0, valid, 0, parsed);
                entries = valid;
            }

            block.entries = entries;
        }
    }

    /**
     * Runs on the main thread from ChapterLoadTask. It logs the content state of the chapter and
     * of each page, then reports status 0 as loaded content and any other status as an error with
     * the chapter's type and ID.
     */
    void notifyChapter(final ChapterInfo chapterInfo, int status) {
        AppLogger.warn(TAG, "chapterInfo.pageContent is null = " + (null == chapterInfo.getPageContent()));
        if (null != chapterInfo.getPageContent()) {
            AppLogger.warn(TAG, "chapterInfo.pageContent.length = " + chapterInfo.getPageContent().length());
        }
        List<PageInfo> list = chapterInfo.getPageList();
        for (PageInfo page : list) {
            if (null != page) {
                AppLogger.warn(TAG, "page content is null = " + (null == page.getPageContent()));
            }
        }

        if (status != 0) {
            listener.handleError(status, chapterInfo.getType(), chapterInfo.getChapterID());
        } else {
            listener.notifyChapterInfo(chapterInfo);
        }
    }

    /**
     * Synchronized so only one task at a time reads through this parser; does nothing once
     * currentFile is null, as after release.
     */
    synchronized void readAt(byte[] buff, int position) {
        if (null != currentFile) {
            currentFile.readAt(buff, position);
        }
    }

    /**
     * 解密读取的内容
     * 
     * @param encrypted
     *            待解密的数据包含IV
     * @param key
     *            解密密钥
     */
    byte[] decryptBlock(byte[] encrypted, String key) {
        byte[] decrypted = null;
        // Returns null for a null or blank key, for data shorter than 16 bytes, or when decrypt
        // throws. Otherwise the first 16 bytes are the IV and the rest is ciphertext, so a 48-byte
        // block gives a 16-byte IV and 32 bytes of data.
        if (null != key && null != encrypted && encrypted.length >= 16
                && key.trim().length() != 0) {
            byte[] keyByte = CryptoHelper.getInstance().decodeKey(key);
            byte[] ivs = new byte[16];
            System.arraycopy(encrypted, 0, ivs, 0, ivs.length);
            byte[] encryptedData = new byte[encrypted.length - ivs.length];
            System.arraycopy(encrypted, ivs.length, encryptedData, 0,
                    encryptedData.length);
            try {
                decrypted = CryptoHelper.getInstance().decrypt(ivs, keyByte,
                        encryptedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decrypted;
    }

    /**
     * 打开文件。
     */
    private void openFiles() {
        BookFile f = null;
        BookFile previous = null;
        files = new ArrayList();
        for (int i = 0; i < paths.length; i++) {
            if (!StringUtils.isEmpty(paths[i])) {
                f = new BookFile();
                // A result of -1 sets errorCode 100, reports it with type 0 and no chapter ID, and
                // stops opening the remaining paths; every later ChapterLoadTask then ends with
                // status 100.
                if (f.open(paths[i]) == -1) {
                    errorCode = 100;
                    if (listener != null) {
                        listener.handleError(errorCode, 0,
                                null);
                    }
                    return;
                }

                files.add(f);
                // currentFile is the first file opened, and every read goes to it.
                if (currentFile == null) {
                    currentFile = f;
                }

                f.previous = previous;
                if (previous != null) {
                    previous.next = f;
                }
            }
        }
    }

    /**
     * 串接各个卷，包括：首章、最后一章等信息。
     */
    private void linkChapters() {
        // Only the first two files are joined: the first file's last chapter and the second file's
        // first chapter get each other's IDs as next and previous.
        if (files.size() > 0) {
            BookFile f1 = (BookFile) files.get(0);
            f1.loadChapterList();
            if (files.size() > 1) {
                BookFile f2 = (BookFile) files.get(1);
                f2.loadChapterList();

                if (f2.chapters.size() > 0) {
                    ChapterInfo c1 = (ChapterInfo) f1.chapters.lastElement();
                    ChapterInfo c2 = (ChapterInfo) f2.chapters.get(0);
                    c2.setPreviousChapterId(c1.getChapterID());
                    c1.setNextChapterId(c2.getChapterID());
                }
            }
        }
    }

    /**
     * Read the block index of the current file.
     */
    private ParseBlock[] readIndex() {
        int currentPos = 0;
        byte[] indexBlock = new byte[4];
        ParseBlock[] index;

        // The index head is read from currentFile; the index data starts 4 bytes after it, so 3
        // blocks of 10 bytes take 30 bytes.
        readAt(indexBlock, currentFile.header.indexOffset);
        int count = readInt(indexBlock, 0, 2);
        indexBlock = new byte[readInt(indexBlock, 2, 2)];
        readAt(indexBlock, currentFile.header.indexOffset + 4);
        index = new ParseBlock[count];

        // 最前面两位是block的个数，后面两位是索引数据的长度
        // item以2位id，4位offset，4位size为元组
        for (int i = 0; i < count; i++) {
            ParseBlock block = new ParseBlock();
            block.id = readInt(indexBlock, currentPos, 2);
            currentPos += 2;
            block.offset = readInt(indexBlock, currentPos, 4);
            currentPos += 4;
            block.size = readInt(indexBlock, currentPos, 4);
            currentPos += 4;
            index[i] = block;
        }

        return index;
    }

    /**
     * Parser constructor.
     * 
     * @param path
     *            MEB file absolute path.
     * @param key
     *            Master key.
     * @param bookPath
     *            Book path.
     * @param listener
     *            Callback for listen MEB status.
     */
    public MebParser(String path, String key, String bookPath,
            ChapterCallback listener) {
        // The master key goes into KeyManager's static bookKey. listener is set before openFiles
        // so that it receives an open failure.
        this.listener = listener;
        this.errorCode = 0;
        paths = new String[] { path };
        this.bookPath = bookPath;
        KeyManager.bookKey = key;
        openFiles();

    }

    /**
     * Release resources.
     */
    public void release() {
        // Closes every file and clears currentFile, so readAt does nothing afterwards.
        released = true;
        for (Iterator iter = files.iterator(); iter.hasNext();) {
            ((BookFile) iter.next()).close();
        }
        files.clear();
        currentFile = null;
        ResourceManager.reset();
    }

}
