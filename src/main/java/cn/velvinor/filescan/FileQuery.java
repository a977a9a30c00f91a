/*
 * Builds and runs a MediaStore query over external storage for book files (txt, pdf, epub, umd)
 * and turns the rows into DiskFile records. Callers set the type filters and an optional keyword
 * first; query then builds the WHERE and ORDER BY strings from them, reads id, path, size and
 * date, and copies only rows whose file exists into an in-memory MatrixCursor. toMap and
 * fromCursor convert such a cursor into DiskFile objects keyed by row position, each built from
 * the path in column 1 through getDiskFile.
 */
package cn.velvinor.filescan;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import cn.velvinor.ui.softwaresetting.FileSizeFormatter;

public class FileQuery
{
    private Context mContext;
    HashSet fileSet = new FileSet(this);
    private boolean filterEpub;
    private boolean filterPdf;
    private boolean filterTxt;
    private boolean filterUmd;
    private String keyword = null;
    /**
     * Private and never reassigned in this class, so getSortOrder always returns name_asc.
     */
    private SortOrder sortOrder = SortOrder.name_asc;

    public FileQuery(Context context)
    {
        this.mContext = context;
    }

    /**
     * Returns null when nothing exists at the path; otherwise fills a DiskFile from the file's
     * access flags, name, timestamp and formatted length, always starting unselected.
     */
    public static DiskFile getDiskFile(String filePath)
    {
        File file = new File(filePath);
        DiskFile diskFile;
        if (!file.exists())
        {
            diskFile = null;
        }
        else
        {
            diskFile = new DiskFile();
            diskFile.readable = file.canRead();
            diskFile.writable = file.canWrite();
            diskFile.hidden = file.isHidden();
            diskFile.fileName = getFileName(filePath);
            diskFile.lastModified = file.lastModified();
            diskFile.directory = file.isDirectory();
            diskFile.filePath = filePath;
            diskFile.sizeText = FileSizeFormatter.formatSize(file.length());
            diskFile.selected = false;
        }
        return diskFile;
    }

    /**
     * Takes the text after the last slash, e.g. "/sdcard/a.txt" gives "a.txt"; a path with no
     * slash, or one ending in a slash, gives an empty name.
     */
    public static String getFileName(String path)
    {
        // 47 is '/'
        int index = path.lastIndexOf(47);
        String name;
        if (index != -1)
            name = path.substring(1 + index);
        else
            name = "";
        return name;
    }

    /**
     * Reads from the cursor's current position to the end, so a fresh cursor is read from its
     * first row. Keys are row positions, and rows whose file is gone (null DiskFile) leave gaps in
     * the keys. A null cursor gives null, not an empty map.
     */
    public static HashMap toMap(Cursor cursor)
    {
        HashMap map;
        if (cursor == null)
        {
            map = null;
        }
        else
        {
            map = new HashMap();
            while (cursor.moveToNext())
            {
                DiskFile diskFile = fromCursor(cursor);
                if (diskFile != null)
                    map.put(cursor.getPosition(), diskFile);
            }
        }
        return map;
    }

    /**
     * Reads only the current row; column 1 is the _data path in the column order query uses.
     * Returns null for a null or empty cursor.
     */
    public static DiskFile fromCursor(Cursor cursor)
    {
        DiskFile diskFile = null;
        if ((cursor != null) && (cursor.getCount() != 0))
            diskFile = getDiskFile(cursor.getString(1));
        return diskFile;
    }

    public SortOrder getSortOrder()
    {
        return this.sortOrder;
    }

    /**
     * Only stored here; the flags take effect on the next query call, inside buildFilterClause.
     */
    public void setFilters(boolean txt, boolean pdf, boolean epub, boolean umd)
    {
        this.filterTxt = txt;
        this.filterPdf = pdf;
        this.filterEpub = epub;
        this.filterUmd = umd;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    // selection for the media store; paths with a hidden part ("/.") are skipped
    private String buildFilterClause()
    {
        String str;
        if (TextUtils.isEmpty(this.keyword))
        {
            // With txt and pdf on this yields: _data NOT LIKE '%//.%' escape '/' and (_data LIKE
            // '%.txt' or _data LIKE '%.pdf').
            str = "_data NOT LIKE '%//.%' escape '/' and " + "(" + "_data";
            if (this.filterTxt)
                str = str + " LIKE '%.txt'";
            if (this.filterPdf)
                str = str + " or " + "_data" + " LIKE '%.pdf'";
            if (this.filterEpub)
                str = str + " or " + "_data" + " LIKE '%.epub'";
            if (this.filterUmd)
                str = str + " or " + "_data" + " LIKE '%.umd'";
            str = str + ")";
        }
        else
        {
            // With a keyword the type toggles are ignored and all four extensions match, e.g.
            // keyword "abc" requires _data to contain abc and end in .txt, .pdf, .epub or .umd.
            str = "_data NOT LIKE '%//.%' escape '/' and " + "(" + "_data";
            // quotes in the keyword are doubled so it stays inside the SQL literal
            str = str + " LIKE '%" + this.keyword.replace("'", "''") + "%'" + " and " + "(" + "_data" + " LIKE '%.txt' or " + "_data" + " LIKE '%.pdf' or " + "_data" + " LIKE '%.epub' or " + "_data" + " LIKE '%.umd'" + ")" + ")";
        }
        return str;
    }

    /**
     * Maps each SortOrder to an ORDER BY string; any other value gives null. The order must not be
     * null, since the switch dereferences it.
     */
    private String buildOrderClause(SortOrder order)
    {
        String str = null;
        switch (order)
        {
        case size_asc:
            str = "_size asc";
            break;
        case size_desc:
            str = "_size desc";
            break;
        case date_asc:
            str = "date_modified asc";
            break;
        case date_desc:
            str = "date_modified desc";
            break;
        case name_asc:
            str = "title asc";
            break;
        case name_desc:
            str = "title desc";
            break;
        case path:
            str = "_data asc";
            break;
        case type:
            str = "mime_type asc, title asc";
            break;
        default:
            break;
        }
        return str;
    }

    /**
     * Returns null when the content URI is missing, the resolver returns null or the query throws;
     * otherwise a MatrixCursor that the caller owns and must close, possibly with no rows.
     */
    public Cursor query(SortOrder order)
    {
        Cursor result = null;
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = buildFilterClause();
        String orderBy = buildOrderClause(order);
        if (uri != null)
        {
            String[] columns = { "_id", "_data", "_size", "date_modified" };
            Cursor source = null;
            try
            {
                // The selection has no ? placeholders, so no selection arguments are passed.
                source = this.mContext.getContentResolver().query(uri, columns, selection, null, orderBy);
                MatrixCursor matrixCursor = new MatrixCursor(columns);
                if (source != null)
                {
                    // copy only rows whose file still exists on disk
                    while (source.moveToNext())
                    {
                        if (new File(source.getString(1)).exists())
                            matrixCursor.addRow(new Object[] { Long.valueOf(source.getLong(0)), source.getString(1), Long.valueOf(source.getLong(2)), Long.valueOf(source.getLong(3)) });
                    }
                    result = matrixCursor;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The source cursor is closed in every case; only the MatrixCursor copy outlives
                // this method.
                if (source != null)
                    source.close();
            }
        }
        return result;
    }
}
