/*
 * Maps a file path's extension to an integer format code and keeps the last detected code in one
 * shared instance for the isPdf and isEpub checks. Callers either store a path with setFilePath
 * and then call refreshFormat, or pass a path straight to setFormatFromPath. Both routes end in
 * detectFormat.
 */
package cn.velvinor.bookcity;

import cn.velvinor.iyd.ReaderActivity;

public class BookFormat {

    private static BookFormat instance;
    private String filePath;

    // format值
    public final int FORMAT_UNKNOWN = 0x8000;
    public final int FORMAT_LIMIT = 0x4000;
    public final int FORMAT_NONE = 0;
    public final int FORMAT_ONE = 0x0001;
    public final int FORMAT_TWO = 0x0002;

    /**
     * These codes add the 0x4000 limit bit, so TXT is 0x4003, while the PDF code 0x8006 carries
     * the 0x8000 bit instead.
     */
    public final int FORMAT_TXT = FORMAT_LIMIT | 0x0003;
    public final int FORMAT_IYD2 = FORMAT_LIMIT | 0x0004;
    public final int FORMAT_EPUB = FORMAT_LIMIT | 0x0005;
    public final int FORMAT_PDF = 0x8006;

    private int format = FORMAT_NONE;

    BookFormat(ReaderActivity activity) {
    }

    public static BookFormat getInstance(ReaderActivity activity) {
        if (instance == null) {
            instance = new BookFormat(activity);
        }
        return instance;
    }

    public int detectFormat(String filePath) {
        // Lowercasing makes the match case-insensitive, so "Book.PDF" yields FORMAT_PDF.
        String path = filePath.toLowerCase();
        String[] extList = {".txt", ".iyd2", ".epub", ".umd", ".pdf"};
        // .umd files share the EPUB format value
        int[] formatList = {FORMAT_TXT, FORMAT_IYD2, FORMAT_EPUB, FORMAT_EPUB, FORMAT_PDF};
        int format = FORMAT_NONE;
        for (int i = 0; i < extList.length; ++i) {
            if (path.endsWith(extList[i])) {
                // The field changes here only on a match, but setFormatFromPath then overwrites it
                // with the return value, which is FORMAT_NONE when no extension matches.
                this.format = formatList[i];
                format = formatList[i];
                break;
            }
        }
        return format;
    }

    public BookFormat refreshFormat() {
        // setFilePath must come first, since the stored path goes to detectFormat, which
        // dereferences it.
        setFormatFromPath(this.filePath);
        return this;
    }

    public boolean isPdf() {
        return FORMAT_PDF == format;
    }

    public boolean isEpub() {
        return FORMAT_EPUB == format;
    }

    public BookFormat setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public BookFormat setFormatFromPath(String filePath) {
        this.format = detectFormat(filePath);
        return this;
    }
}
