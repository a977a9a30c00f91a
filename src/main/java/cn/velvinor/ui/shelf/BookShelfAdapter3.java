/*
 * Adapts a list of BookListItem objects to shelf rows and groups them under letter section headers
 * through SectionIndexer. getView reuses rows through ViewHolder and shows a header on the first
 * row of each section. bindItem then draws either a special entry, matched by book name, with most
 * widgets hidden, or a normal book with cover, import icon, download state, unread badge, price,
 * rating, checkbox and select icon. Selection state lives in checkedItems and tagStates, both
 * keyed by row position. The chosen tag position is kept in SharedPreferences, where
 * updateSelectIcon reads it.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.provider.sync.BookDbHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BookShelfAdapter3 extends BaseAdapter implements SectionIndexer{

    /**
     * Queried per row in updateDownloadState for the status and progress of a book's download.
     */
    private DownloadManager mDownloadManager;
    /**
     * The adapter's own copy of the caller's list; setBooks replaces its contents rather than the
     * reference. It is a raw type, cast to BookListItem at each read.
     */
    private List books = new ArrayList() ;
    private Context mContext;
    /**
     * Maps a row position (Integer) to a Boolean. Entries refer to positions, so they go stale if
     * the list changes order or shrinks.
     */
    private Map checkedItems;
    private final String prefsName = "SEND_BOOK_SP";
    /**
     * Holds at most one position, since setTagState clears the map before every put.
     */
    private Map tagStates;
    private boolean editMode = false;

    public BookShelfAdapter3(Context mContext,List list) {
        this.mContext=mContext;
        books.addAll(list);
        checkedItems = new HashMap();
        mDownloadManager =new DownloadManager(this.mContext.getContentResolver(),this.mContext.getPackageName());
        tagStates = new HashMap();
    }

    /**
     * A null argument is ignored and the current books are kept. The method does not call
     * notifyDataSetChanged, so callers must refresh the view; it returns this for chaining.
     */
    public BookShelfAdapter3 setBooks(List books){
        if (books!= null){
            this.books.clear();
            this.books.addAll(books);
        }
        return this;
    }

    public void setTagState(int position, Boolean isChecked) {
        tagStates.clear();
        tagStates.put(position, isChecked);
    }

    public void setEditMode(Boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so getSavedTag sees the new
     * value at once.
     */
    public void saveTag(int pos) {
        SharedPreferences sp = mContext.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("tag", pos);
        editor.commit();
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Scans rows in order and returns the first whose sortLetter, uppercased, starts with the char
     * code section. For example, sortLetters "A","A","B" give 0 for section 65 and 2 for section
     * 66. It returns -1 at the first row with an empty sortLetter, even if a later row would
     * match.
     */
    @Override
    public int getPositionForSection(int section) {
       for(int i = 0; i < getCount(); i++){
           BookListItem book = (BookListItem) books.get(i);
           String sortStr = book.sortLetter;
           if (TextUtils.isEmpty(sortStr)){
               return -1;
           }
           char firstChar = sortStr.toUpperCase().charAt(0);
           if(firstChar == section){
               return i;
           }
       }

       return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        int sortStr = -1;
        try{
            if (books.size()<=position){
                sortStr = -1;
            }else {
                BookListItem book_v3 = (BookListItem) books.get(position);
                sortStr = book_v3.sortLetter.charAt(0);
            }
        }catch (Exception e){
            sortStr = -1;
        }

        return sortStr;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BookListItem book_v3 = (BookListItem) books.get(position);

        ViewHolder holder;
        if (convertView != null){
            holder = (ViewHolder) convertView.getTag();
        }else{
            convertView = View.inflate(mContext, R.layout.bookshelf_list_item, null);
            holder = new ViewHolder();
            bindViews(convertView,holder);
            convertView.setTag(holder);
        }

        // A header shows only on the first row of its section: with sortLetters "A","A","B", rows
        // 0 and 2 get headers. A section of -1 never matches any row, so such rows get no header.
        int section = getSectionForPosition(position);
        int position1 = getPositionForSection(section);
        if (position == position1) {
            holder.sectionView.setVisibility(View.VISIBLE);
            holder.sectionView.setText(book_v3.sortLetter);
        } else {
            holder.sectionView.setVisibility(View.GONE);
        }

        // Every row, reused or new, gets fresh background drawables before its content is bound.
        setCoverBackground(holder);
        bindItem(holder, book_v3,position);

        return convertView;
    }

    /**
     * Marks indexes 0 to size-1 as true, overwriting any existing false entries, then redraws.
     */
    public void selectAll() {
        if (books != null && checkedItems != null) {
            int len = books.size();
            for (int i = 0; i < len; i++) {
                checkedItems.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        if (checkedItems != null) {
            checkedItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Counts map entries, not their values, so an entry set to false through getCheckedItems still
     * counts toward "all". An empty shelf is never all selected.
     */
    public boolean isAllSelected(){
        boolean needClear = false ;
        if(books!=null&&checkedItems!=null){
            needClear = books.size() == checkedItems.size()&& (books.size()>0) ;
        }
        return needClear ;
    }

    /**
     * Returns null for an empty shelf or a missing map. Otherwise it returns every book whose
     * index is in the map, whatever its Boolean value, and skips indexes past the end. The order
     * follows HashMap iteration, not row order.
     */
    public List getSelectedBooks() {
        if (books == null || books.size() == 0) {
            return null;
        }

        if (checkedItems == null) {
            return null;
        }
        List bookInfos = new ArrayList();
        Iterator iterator = checkedItems.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            int index = (Integer) entry.getKey();
            if (index >= books.size()) {
                continue;
            }
            BookListItem book_v3 = (BookListItem) books.get(index);
            if (book_v3 != null) {
                bookInfos.add(book_v3);
            }
        }
        return bookInfos;
    }

    /**
     * Returns the live map, so a caller's edits change what updateCheckBox draws and what
     * getSelectedBooks returns.
     */
    public Map getCheckedItems() {
        return checkedItems;
    }

    public int getSavedTag() {
        SharedPreferences sp = mContext.getSharedPreferences(prefsName, 0);
        return sp.getInt("tag", 0);
    }

    /**
     * Walks the keys and keeps the last one. Because setTagState keeps a single entry, that key is
     * the marked position; the result is 0 when nothing is marked.
     */
    public int getLastTagKey() {
        int key = 0;
        Iterator iterator = tagStates.keySet().iterator();
        while (iterator.hasNext()) {
            key = (Integer) iterator.next();
        }
        return key;
    }

    private void bindViews(View view,ViewHolder holder){
        holder.coverView = (ImageView) view.findViewById(R.id.img_cover);
        holder.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        holder.progressBar = (CircleProgressBar) view.findViewById(R.id.loading_progress);
        holder.badgeView = (TextView) view.findViewById(R.id.new_chapter_icon);
        holder.importIcon = (ImageView) view.findViewById(R.id.upby_icon);

        holder.titleView = (TextView) view.findViewById(R.id.book_title);
        holder.priceView = (TextView) view.findViewById(R.id.book_price);
        holder.checkBox = (CheckBox) view.findViewById(R.id.book_edit_checkbox);

        holder.progressLayout = (FrameLayout) view.findViewById(R.id.loading_progress_layout);
        holder.ratingBar = (RatingBar) view.findViewById(R.id.book_score_rate);
        holder.coverBackground = (FrameLayout) view.findViewById(R.id.cover_background);
        holder.sectionView = (TextView) view.findViewById(R.id.section_view);
        holder.selectView = (ImageView) view.findViewById(R.id.select_view);
    }

    /**
     * Builds the two-state background from the idle and loading cover drawables, loaded from the
     * application's resources, through ShelfHelper.buildPressedDrawable.
     */
    private void setCoverBackground(ViewHolder holder){
        Drawable firstDrawable = ReadingJoyApp.iydSysApp.getResources().getDrawable(R.drawable.book_cover_background_no_loading);
        Drawable loadingDrawable = ReadingJoyApp.iydSysApp.getResources().getDrawable(R.drawable.book_cover_background_loading);
        Drawable backgroundDrawable = ShelfHelper.buildPressedDrawable(mContext,firstDrawable, loadingDrawable);
        holder.coverBackground.setBackgroundDrawable(backgroundDrawable);
    }


    /**
     * Special entries are recognised only by their display name, compared case-insensitively
     * against one literal and three string resources; any other name is treated as a real book.
     * For normal books, updatePrice also sets the title text.
     */
    private void bindItem(ViewHolder holder,BookListItem book,int position){
         if ("添加新图书".equalsIgnoreCase(book.name)) {
             bindSpecialItem(holder,book) ;
         } else if (mContext.getResources().getString(R.string.shelf_tag_bookLocal).equalsIgnoreCase(book.name)) {
             bindAddItem(holder,book) ;
         } else if (mContext.getResources().getString(2131362106).equalsIgnoreCase(book.name)){
             bindSpecialItem(holder,book) ;
         } else if(mContext.getResources().getString(R.string.shelf_local_tag).equalsIgnoreCase(book.name)){
             bindSpecialItem(holder, book);
         }else{
             holder.titleView.setVisibility(View.VISIBLE);
             loadCover(holder,book);
             updateImportIcon(holder,book);
             updateDownloadState(holder,book);
             updateUnreadBadge(holder,book);
             updatePrice(holder, book);
             updateRating(holder, book);
             updateCheckBox(holder, position);
             updateSelectIcon(holder,position) ;
         }
    }

    /**
     * The select icon appears only while the saved tag position is 9. Its background resource then
     * shows whether tagStates marks this row, and defaults to unmarked.
     */
    private void updateSelectIcon(ViewHolder holder,int position){
    	int savedTag = getSavedTag();
		if(savedTag!=9){
			holder.selectView.setVisibility(View.GONE) ;
		}else {
			holder.selectView.setVisibility(View.VISIBLE) ;
			if (tagStates != null && tagStates.size() > 0) {
	            boolean isChecked = (tagStates.get(position) != null && (Boolean) tagStates.get(position));
	            if (isChecked) {
	            	holder.selectView.setBackgroundResource(2130838255);
	            } else {
	            	holder.selectView.setBackgroundResource(2130838256);
	            }
	        }else{
	        	holder.selectView.setBackgroundResource(2130838256);
	        }
		}
    }

    /**
     * Rows are recycled, so every widget a normal book might have shown is hidden explicitly; only
     * the cover is loaded.
     */
    private void bindSpecialItem(ViewHolder holder,BookListItem book_v3){
        holder.titleView.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.GONE);
        holder.progressLayout.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.ratingBar.setVisibility(View.GONE);

        loadCover(holder, book_v3);

        holder.badgeView.setVisibility(View.GONE);
        holder.importIcon.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.priceView.setVisibility(View.GONE);
        holder.selectView.setVisibility(View.GONE);
    }

    /**
     * Edit mode is read from ComBinedBookShelfView.instance. Outside edit mode, binding any normal
     * row clears checkedItems, so leaving edit mode drops every selection the next time a normal
     * row is drawn.
     */
    private void updateCheckBox(ViewHolder holder, int position) {
        if (ComBinedBookShelfView.instance.editMode) {
            Drawable bgDrawable = ShelfHelper.buildCheckableDrawable(ReadingJoyApp.iydSysApp.getResources().getDrawable(R.drawable.selected),
                    ReadingJoyApp.iydSysApp.getResources().getDrawable(R.drawable.unselected));
            holder.checkBox.setButtonDrawable(bgDrawable);
            holder.checkBox.setVisibility(View.VISIBLE);
            if (checkedItems != null && checkedItems.size()>0) {
                boolean isChecked = (checkedItems.get(position)!=null && (Boolean) checkedItems.get(position));
                if (isChecked) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }else{
            	holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            checkedItems.clear();
        }
    }

    /**
     * Works like bindSpecialItem, but keeps the title visible and sets it from the name when the
     * name is not empty.
     */
    private void bindAddItem(ViewHolder holder,BookListItem book_v3){
       holder.importIcon.setVisibility(View.GONE);
        holder.titleView.setVisibility(View.VISIBLE);
        holder.checkBox.setVisibility(View.GONE);
        holder.priceView.setVisibility(View.GONE);
        holder.selectView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(book_v3.name)) {
            holder.titleView.setText(book_v3.name);
        }
        holder.downloadIcon.setVisibility(View.GONE);
        holder.progressLayout.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.ratingBar.setVisibility(View.GONE);

        loadCover(holder, book_v3);

        holder.badgeView.setVisibility(View.GONE);
    }

    /**
     * Books whose bookStatus is "import", "本机" or "netDisk" get no rating. Others show
     * chapterCount as the rating, with zero or negative values shown as 0.
     */
    private void updateRating(ViewHolder holder,BookListItem book_v3){
        String mChapterCount = book_v3.bookStatus;
        if ("import".equals(mChapterCount) || "本机".equals(mChapterCount) || "netDisk".equals(mChapterCount)) {
            holder.ratingBar.setVisibility(View.GONE);
        } else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            int proptyLevel = book_v3.chapterCount;
           
            if (proptyLevel > 0) {
                holder.ratingBar.setRating(proptyLevel);
            } else {
                holder.ratingBar.setRating(0);
            }
            
        }
    }

    /**
     * The price text comes from the publisher field; when it is empty, the
     * shelf_reader_item_publishing string is shown. The title is set before the status check, so
     * import-type books still get a name.
     */
    private void updatePrice(ViewHolder holder,BookListItem book_v3){
        String mPrice = book_v3.publisher;
        String mChapterCount = book_v3.bookStatus;
        if(!TextUtils.isEmpty(book_v3.name)) {
            holder.titleView.setText(book_v3.name);
        }
        if( "import".equals(mChapterCount) || "本机".equals(mChapterCount) || "netDisk".equals(mChapterCount)){
            holder.priceView.setVisibility(View.GONE);
            return;
        }
        holder.priceView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mPrice)) {
            holder.priceView.setText(mPrice);
        } else {
            holder.priceView.setText(mContext.getResources().getString(R.string.shelf_reader_item_publishing));
        }
    }

    /**
     * Unread counts 1 to 9 show as digits, 10 or more show as "N" (12 shows "N"), and zero or
     * below hides the badge. The count is read from BookDbHelper on every bind.
     */
    private void updateUnreadBadge(ViewHolder holder,BookListItem book_v3){
        BookDbHelper dbHelper = BookDbHelper.getInstance();
         int bookID = dbHelper.getUnreadCount(book_v3.bookId);
         if(bookID>0&&bookID<10){
               holder.badgeView.setVisibility(View.VISIBLE);
               holder.badgeView.setText(bookID + "");
         }else if (bookID >= 10) {
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.badgeView.setText("N");
         }else{
                holder.badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * No url means there is nothing to download, so all download widgets are hidden.
     */
    private void updateDownloadState(ViewHolder holder,BookListItem book_v3){
        if (TextUtils.isEmpty(book_v3.url)) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            return;
        }

        String filePath = book_v3.url;
        // Imported books are checked at a local path built from their id and name instead of the
        // url.
        if ("import".equalsIgnoreCase(book_v3.bookStatus)) {
            filePath = ShelfHelper.buildLocalBookPath(book_v3.bookId,book_v3.name);
        }

        book_v3.downloadId =  ShelfHelper.getDownloadId(mContext,book_v3.bookId);

        // A file on disk counts as downloaded. For imported books the widgets are hidden only when
        // ShelfHelper reports no running download; otherwise they keep their current state.
        if (new File(filePath).exists()) {
            if ("import".equalsIgnoreCase(book_v3.bookStatus)) {
                if (!ShelfHelper.isDownloading(mContext, book_v3.bookId)) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            } else {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }
            return;
        }

        // A negative id means no download is recorded for the book, so the download icon is shown
        // without a progress bar.
        if (book_v3.downloadId < 0) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            return;
        }

        Cursor cursor = null;
        try {
            cursor = mDownloadManager.query(new DownloadQueryBuilder().setFilterById(book_v3.downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                // Any status value not handled below leaves the widgets as they were.
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                // 1 and 2: download still in progress, 8: finished, 16: failed
                if (status == 1 || status == 2) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);

                    long bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                    long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));

                    // The percent is bytes_so_far * 100 / total_size in long arithmetic, so 512 of
                    // 2048 bytes gives 25. A total of 0 or less shows 0 instead of dividing by
                    // zero.
                    if (totalSize > 0) {
                        holder.progressBar.setProgress((int) (bytesSoFar * 100 / totalSize));
                    }else{
                        holder.progressBar.setProgress(0);
                    }

                } else if (status == 8) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                } else if (status == 16) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Query or column errors are only logged, and the row's widgets stay as they were. The
            // finally block closes the cursor either way.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The import icon shows only for the three BookTransformer status flags.
     */
    private void updateImportIcon(ViewHolder holder,BookListItem book_v3){
        if(BookTransformer.ENDED_FLAG.equals(book_v3.bookStatus) || BookTransformer.SERIALIZED_FLAG.equals(book_v3.bookStatus) || BookTransformer.favorTag.equals(book_v3.bookStatus) ){
             holder.importIcon.setVisibility(View.VISIBLE);
         }else{
             holder.importIcon.setVisibility(View.GONE);
         }
    }

    /**
     * The small book icon stands in while loading, for an empty uri and on failure.
     * resetViewBeforeLoading clears a recycled row's previous cover first, and CoverLoadListener2
     * also sets the loaded bitmap as the view's background.
     */
    private void loadCover(ViewHolder holder,BookListItem book_v3){

        Drawable iconDrawable = ShelfHelper.getBookIconSmall(mContext, book_v3);

        DisplayImageOptions loadingOptions = new DisplayImageOptions.Builder().showImageOnLoading(iconDrawable)
                .showImageForEmptyUri(iconDrawable).showImageOnFail(iconDrawable)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();

        ImageLoader loader = ImageLoader.getInstance();
        loader.displayImage(book_v3.icon, holder.coverView, loadingOptions, new CoverLoadListener2(this));
    }
}
