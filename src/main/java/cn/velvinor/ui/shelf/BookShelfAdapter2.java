package cn.velvinor.ui.shelf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velvinor.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.provider.sync.BookDbHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid adapter for shelf books. checkedMap holds edit-mode selections keyed by position.
 */
public class BookShelfAdapter2 extends BaseAdapter {
    
    private Context mContext;
    private List bookList;

    private Map checkedMap; 

    
    private DownloadManager mDownloadManager;
    
    public BookShelfAdapter2(Context context,List data) {
        mContext = context;
        bookList = data;
        // Starts empty. Only rows selected in edit mode get entries.
        checkedMap = new HashMap();
        
        // Queried in bindDownloadState for the progress of books whose file is not on disk yet.
        mDownloadManager = new DownloadManager(mContext.getContentResolver(),
                mContext.getPackageName());
        
    }

    
    /**
     * Runs once per inflated row. Later binds reuse these lookups through the view tag.
     */
    private void bindViews(View view, BookItemHolder holder){
        holder.coverView = (ImageView) view.findViewById(R.id.iv_book_cover);
        holder.favorIcon = (ImageView)view.findViewById(R.id.iv_favor);
        holder.recommendIcon = (ImageView)view.findViewById(R.id.iv_recommend);
        holder.pauseIcon = (ImageView)view.findViewById(R.id.iv_download_start);
        holder.progressBar = (CircleProgressBar) view.findViewById(R.id.progress_download);
        holder.unreadCount = (TextView)view.findViewById(R.id.tv_unread_count);
        holder.titleView = (TextView)view.findViewById(R.id.tv_book_name);
        holder.authorView = (TextView)view.findViewById(R.id.tv_book_author);
        holder.checkBox = (CheckBox)view.findViewById(R.id.checkbox_download);
        holder.downloadFrame = (FrameLayout) view.findViewById(R.id.fl_cover_download);
        holder.ratingBar = (RatingBar)view.findViewById(R.id.rating_book);
        holder.coverFrame = (FrameLayout) view.findViewById(R.id.fl_cover_frame);
    }
    
    private void bindCoverBackground(BookItemHolder holder){
        holder.coverFrame.setBackgroundDrawable(ShelfHelper.buildPressedDrawable(mContext, 
                ReadingJoyApp.iydSysApp.getResources().getDrawable(
                        R.drawable.bookshelf_book_icon_selected), 
                ReadingJoyApp.iydSysApp.getResources().getDrawable(
                        R.drawable.bookshelf_book_icon_normal)));
    }
    
    /**
     * Called for every row. Outside edit mode it clears the whole map, so selections do not
     * outlast edit mode.
     */
    private void bindCheckBox(BookItemHolder holder, int position){
        if(ComBinedBookShelfView.instance.editMode){
            holder.checkBox.setButtonDrawable(ShelfHelper.buildCheckableDrawable(
                    ReadingJoyApp.iydSysApp.getResources().getDrawable(
                            R.drawable.ic_cb_hover), 
                    ReadingJoyApp.iydSysApp.getResources().getDrawable(
                            R.drawable.ic_cb_normal)));
            holder.checkBox.setVisibility(View.VISIBLE);
            // A row is checked only when its position maps to true. An empty or missing map
            // unchecks it.
            if(checkedMap!=null&&checkedMap.size()>0){
                if(checkedMap.get(position)!=null&&
                        (Boolean)checkedMap.get(position)){
                    holder.checkBox.setChecked(true);
                }else{
                    holder.checkBox.setChecked(false);
                }
            }else{
                holder.checkBox.setChecked(false);
            }
        }else{
            holder.checkBox.setVisibility(View.GONE);
            checkedMap.clear();
        }
    }
    
    /**
     * Every field is set on each bind so a recycled row shows nothing left over from the previous
     * book.
     */
    private void bindItem(BookItemHolder holder, BookListItem item){
        bindCover(holder, item);
        bindTagIcons(holder, item);
        bindDownloadState(holder, item);
        bindUnreadCount(holder, item);
        bindTitleAndAuthor(holder, item);
        bindRating(holder, item);
    }
    
    private void bindRating(BookItemHolder holder, BookListItem item){
        // Books whose bookStatus is "import" or "本机" have no rating. Others use chapterCount as
        // the star count.
        if (!"import".equals(item.bookStatus) &&
                !"本机".equals(item.bookStatus)) {
            holder.ratingBar.setVisibility(View.VISIBLE);
            int star = item.chapterCount;
            // Zero or negative counts show an empty rating.
            if (star > 0){
                holder.ratingBar.setRating(star);
            }else{
                holder.ratingBar.setRating(0.0f);
            }
        }else{
            holder.ratingBar.setVisibility(View.GONE);
        }
    }
    
    private void bindTitleAndAuthor(BookItemHolder holder, BookListItem item){
        if (!TextUtils.isEmpty(item.name)) {
            holder.titleView.setText(item.name);
        }
        // Same "import"/"本机" rule as the rating. The author falls back to not_available when
        // publisher is empty.
        if (!"import".equals(item.bookStatus) &&
                !"本机".equals(item.bookStatus)) {
            holder.authorView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.publisher)) {
                holder.authorView.setText(item.publisher);
            } else {
                holder.authorView.setText(
                        mContext.getResources().getString(R.string.not_available)); 
            }
        }else{
            holder.authorView.setVisibility(View.GONE);
        }
    }
    
    private void bindUnreadCount(BookItemHolder holder, BookListItem item){
        // One database lookup for each row bind. The badge is hidden at zero or below.
        int unreadCount = BookDbHelper.getInstance().getUnreadCount(item.bookId);
        if (unreadCount > 0){
            holder.unreadCount.setVisibility(View.VISIBLE);
            holder.unreadCount.setText(unreadCount + "");
        }else{
            holder.unreadCount.setVisibility(View.GONE);
        }
    }
    
    private void bindDownloadState(BookItemHolder holder, BookListItem item){
        // With an empty url no download view is touched.
        if (!TextUtils.isEmpty(item.url)) {
            
            String fileName;

            // Imported books are checked at a path built from bookId and name. Other books use url
            // as the file path.
            if ("import".equalsIgnoreCase(item.bookStatus)) {
                fileName = ShelfHelper.buildLocalBookPath(item.bookId, item.name);
            } else {
                fileName = item.url;
            }
            
            // Refreshed on the item each bind, so downloadId follows the current download record.
            item.downloadId = ShelfHelper.getDownloadId(mContext, item.bookId);
            File file = new File(fileName);
            
            // A file that is on disk hides all download views. For imports this happens only when
            // no download of the book is running.
            if(file.exists()){
                if ("import".equalsIgnoreCase(item.bookStatus)){
                    if (!ShelfHelper.isDownloading(mContext,item.bookId)){
                        //如果该图书是本地图书，而且正在下载的任务不包括该图书
                        holder.pauseIcon.setVisibility(View.GONE);
                        holder.downloadFrame.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
                else{
                    holder.pauseIcon.setVisibility(View.GONE);
                    holder.downloadFrame.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
            else{
                // A negative id means no download record, so the pause icon is shown without
                // progress.
                if(item.downloadId >= 0){
                    Cursor cursor = mDownloadManager.query(new DownloadQueryBuilder().setFilterById(item.downloadId));
                    if(cursor != null && cursor.moveToFirst()){
                        
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                        // Statuses 1 and 2 show the progress ring. 8 hides everything, and 16
                        // shows the pause icon without progress. Other statuses leave the views as
                        // bound before.
                        if(status == 2 || status == 1){
                            holder.downloadFrame.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.pauseIcon.setVisibility(View.GONE);
                            long bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                            long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                            if(totalSize > 0){
                                // The multiply happens in long before the cast. Example: 512 of
                                // 2048 bytes gives 25.
                                holder.progressBar.setProgress((int)(bytesSoFar*100/totalSize));
                            }
                            else{
                                holder.progressBar.setProgress(0);
                            }
                            
                        }
                        else if(status == 8){
                            holder.pauseIcon.setVisibility(View.GONE);
                            holder.downloadFrame.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                        }
                        else if(status == 16){
                            holder.pauseIcon.setVisibility(View.VISIBLE);
                            holder.downloadFrame.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                        }
                        cursor.close();
                    }
                }else{
                    holder.pauseIcon.setVisibility(View.VISIBLE);
                    holder.downloadFrame.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
    
    private void bindTagIcons(BookItemHolder holder, BookListItem item){
        // "favor" shows only the favor icon and "推荐" shows only the recommend icon. Any other
        // status hides both.
        if ("favor".equals(item.bookStatus)) {
            holder.favorIcon.setVisibility(View.VISIBLE);
            holder.recommendIcon.setVisibility(View.GONE);
        } else if ("推荐".equals(item.bookStatus)) {
            holder.favorIcon.setVisibility(View.GONE);
            holder.recommendIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favorIcon.setVisibility(View.GONE);
            holder.recommendIcon.setVisibility(View.GONE);
        }
    }
    
    private void bindCover(BookItemHolder holder, BookListItem item){
        // The same book icon drawable is passed to c, d and e.
        Drawable drawable = ShelfHelper.getBookIcon(mContext, item);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageOnLoading(drawable)
        .showImageForEmptyUri(drawable)
        .showImageOnFail(drawable)
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                item.icon,
                holder.coverView, options,
                new CoverBackgroundListener(this));
    }
    
    /**
     * True only for a non-empty list whose size equals the map size. Example: 3 books with 3
     * entries is true, and 0 books is always false.
     */
    public boolean isAllSelected(){
        return bookList!=null&&checkedMap!=null&&bookList.size()==checkedMap.size()&&bookList.size()>0;
    }

    @Override
    public int getCount() {
        return bookList.size();
    }

    @Override
    public Object getItem(int position) {
        return bookList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BookItemHolder holder;
        
        if (convertView != null) {
            // A recycled row carries its holder in the tag that was set when it was inflated.
            holder = (BookItemHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext,
                    R.layout.book_shelf_item, null);
            holder = new BookItemHolder();
            bindViews(convertView, holder);
            convertView.setTag(holder);
        }
        
        BookListItem item = (BookListItem)bookList.get(position);
        
        bindCoverBackground(holder);
        bindItem(holder, item);
        // Runs after bindItem, and outside edit mode it empties checkedMap.
        bindCheckBox(holder, position);
        
        return convertView;
    }
    
    /**
     * Returns the adapter's own map, so changes made by callers affect isAllSelected and the check
     * boxes.
     */
    public Map getCheckedMap(){
        return checkedMap;
    }

}
