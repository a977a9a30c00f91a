/*
 * Adapts a Vector of BookInfo items into gather-list rows showing a cover, title, description and
 * read count. addItem appends a book, queues a cover download through DownloadManager when
 * BitmapCache has not cached the cover yet, and then notifies observers. GatherDownloadListener
 * calls notifyDataSetChanged when a download succeeds, so the next getView reloads the cover from
 * disk. getView binds each row through a ViewHolder kept in the row's tag and falls back to the
 * default cover resource when no cover file is available.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class BookGatherAdapter extends BaseAdapter {

    Context context;
    Vector items;
    DownloadManager mDownloadManager;
    private DownloadRequestBuilder downloadUtil;

    String gatherListKey = "bookinfoGatherList";

    public BookGatherAdapter(Context context) {
        this.context = context;
        this.items = new Vector();

        downloadInit();
    }

    /**
     * Percentages become matrix factors: 80 and 80 give 0.8 on each axis, so a 200x300 bitmap
     * comes back as 160x240, drawn with filtering.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int scalePercentW, int scalePercentY) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        float w = ((float) scalePercentW / 100);
        float h = ((float) scalePercentY / 100);
        Matrix matrix = new Matrix();
        matrix.postScale(w, h);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    // Starts a cover download when the cover is not cached yet
    private void downloadCoverIfMissing(BookInfo books, int position) {

        // Null and empty URLs never start a download. A queued cover sets downloadState to 1 and
        // is saved under coverCacheDir, joined with the file name BitmapCache gives that URL.
        if (books.coverUrl != null && !books.coverUrl.equals("")
                && !BitmapCache.getInstance(context).isCached(books.coverUrl)) {
            books.downloadState = 1;

            downloadUtil.setUrl(books.coverUrl)
                    .setLocalPath(
                            (AppStoragePaths.coverCacheDir) + BitmapCache.getInstance(context)
                                    .getFileName(books.coverUrl)).enqueue("bookGatherAdapter", true);
        }
    }

    public static Bitmap loadRawBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel; the finally block closes the stream even when decoding
        // throws.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream in = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(in, null, opt);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do when closing fails
            }
        }
    }

    /**
     * Runs from the constructor, so downloadUtil exists before the first addItem queues a cover.
     * The listener holds this adapter so that it can refresh the rows.
     */
    private void downloadInit() {
        mDownloadManager = new DownloadManager(context.getContentResolver(),
                context.getPackageName());
        downloadUtil = new DownloadRequestBuilder(mDownloadManager);
        mDownloadManager.registerListener(context, new GatherDownloadListener(this));
    }

    public void addItem(BookInfo item) {
        if (item != null) {
            items.add(item);
            // lastIndexOf finds the slot just appended; a null item is ignored and triggers no
            // refresh.
            int position = items.lastIndexOf(item);
            downloadCoverIfMissing(item, position);
            this.notifyDataSetChanged();
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return ((BookInfo) items.elementAt(position));
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);

        // A new row stores its ViewHolder as the tag, so recycled rows skip the findViewById
        // lookups.
        if (convertView == null) {
            view = inflater.inflate(R.layout.booklist_gather_item, null);
            holder = new ViewHolder(this);
            holder.coverView = (ImageView) view.findViewById(R.id.book_cover_image);
            holder.statusView = (TextView) view.findViewById(R.id.book_cover_text);
            holder.titleView = (TextView) view.findViewById(R.id.book_name);
            holder.descView = (TextView) view.findViewById(R.id.book_info);
            holder.countView = (TextView) view.findViewById(R.id.book_gather_status_count);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        BookInfo book = (BookInfo) items.elementAt(position);

        view.setBackgroundResource(R.drawable.bookcity_list_bg_selector);

        holder.titleView.setText(book.title);
        holder.descView.setText(book.desc);
        // readCount is inserted into the readint string resource through
        // StringUtils.stringSprintf.
        String countStr = StringUtils.stringSprintf(context.getResources().getString(R.string.readint), book.readCount);
        holder.countView.setText(countStr);
        // There are three cover cases. No URL shows the default cover with the no-cover label. A
        // cached file shows the bitmap and hides the label. A URL with no file on disk yet shows
        // the default cover at 80% size with the label.
        if (book.coverUrl == null || book.coverUrl.equals("")) {
            holder.coverView.setImageResource(AppStoragePaths.getDefaultCoverResId());
            holder.statusView.setText(R.string.book_no_cover);
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            Bitmap baseBitmapBook = BitmapCache.getInstance(context).loadFromDisk(book.coverUrl);
            if (baseBitmapBook != null) {
                holder.coverView.setImageBitmap(baseBitmapBook);
                holder.statusView.setVisibility(View.GONE);
            } else {
                try {
                    baseBitmapBook = loadRawBitmap(context, AppStoragePaths.getDefaultCoverResId());
                    baseBitmapBook = BookGatherAdapter.scaleBitmap(baseBitmapBook, 80, 80);
                    holder.coverView.setImageBitmap(baseBitmapBook);
                } catch (OutOfMemoryError ex) {
                    // the cover stays unset when memory runs out
                }
                holder.statusView.setText(R.string.book_no_cover);
                holder.statusView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
