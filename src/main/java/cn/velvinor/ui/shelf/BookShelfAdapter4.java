package cn.velvinor.ui.shelf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.provider.sync.BookDbHelper;
import cn.velvinor.user.UserSession;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Grid adapter for the shelf. It also indexes sections by each item's sortLetter. Selection is
 * kept by list position, not by book.
 */
public class BookShelfAdapter4 extends BaseBookAdapter implements SectionIndexer {

    private List items;

    private Context mContext;

    /**
     * Maps an Integer position to a Boolean. If items is reordered or resized, the stored
     * selection points at other books.
     */
    private Map checkedMap;

    private int lastItemCount;

    private DownloadManager mDownloadManager;

    public BookShelfAdapter4(Context context, List items) {
        super(context);
        this.mContext = context;
        this.items = items;
        checkedMap = new HashMap();
        // Each adapter builds its own DownloadManager, which is used only to query per-book
        // download progress.
        mDownloadManager = new DownloadManager(this.mContext.getContentResolver(), this.mContext.getPackageName());
    }

    /**
     * Runs once per inflated row. The holder is then kept as the view's tag and reused when the
     * row is recycled.
     */
    private void bindViews(View  item_layout , ViewHolder2 holder){
        holder.titleText = (TextView)item_layout.findViewById(2131231153);
        holder.checkBox  = (CheckBox)item_layout.findViewById(2131231152);
        holder.selectContainer = (FrameLayout) item_layout.findViewById(2131231151);
        holder.badgeText = (TextView)item_layout.findViewById(2131231159);
        holder.typeIcon = (ImageView) item_layout.findViewById(2131231155);
        holder.statusIcon = (ImageView) item_layout.findViewById(2131231150);
        holder.coverContainer = (FrameLayout)item_layout.findViewById(2131231146);
        holder.coverView = (ImageView) item_layout.findViewById(2131231147);
        holder.progressBar = (CircleProgressBar)item_layout.findViewById(2131231149);
        holder.checkContainer = (FrameLayout)item_layout.findViewById(2131231145);
        holder.progressContainer = (FrameLayout)item_layout.findViewById(2131231148);
        holder.markIcon = (ImageView) item_layout.findViewById(2131231156);
        holder.flagIcon = (ImageView) item_layout.findViewById(2131231157);
        holder.extraIcon = (ImageView) item_layout.findViewById(2131231158);

    }

    /**
     * Every bind outside edit mode clears checkedMap, so leaving edit mode drops the whole
     * selection as soon as any book row binds.
     */
    private void updateCheckState(ViewHolder2 holder, int position){
        if (ComBinedBookShelfView.instance.editMode) {
            holder.checkBox.setButtonDrawable(ShelfHelper.buildCheckableDrawable(
                    ReadingJoyApp.iydSysApp.getResources().getDrawable(2130837812),
                    ReadingJoyApp.iydSysApp.getResources().getDrawable(2130837711)));
            holder.selectContainer.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);

            if (checkedMap != null && checkedMap.size() > 0) {
                // The int autoboxes to Integer, which matches the keys selectAll stores. A missing
                // or false entry leaves the box unchecked.
                if (checkedMap.get(position) != null && (Boolean) checkedMap.get(position)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.selectContainer.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            checkedMap.clear();
        }
    }


    private void bindNothing(ViewHolder2 holder, BookListItem item){
    }
    private void bindCoverNone(ViewHolder2 holder, BookListItem item){
    }

    /**
     * Names are compared ignoring case, and the first match wins. Only ordinary books reach the
     * full bind. Special cells hide the checkbox and badge themselves.
     */
    private void bindItem(ViewHolder2 holder, BookListItem item, int pos){
        //阅读笔记
        if ("阅读笔记".equalsIgnoreCase(item.name)) {
            bindNoteItem(holder,item);
        } else if ("添加新图书".equalsIgnoreCase(item.name)) {
            bindActionItem(holder,item);
        }  else if (mContext.getResources().getString(2131361966).equalsIgnoreCase(item.name)) {
            bindAddItem(holder,item);
        } else if (mContext.getResources().getString(2131362106).equalsIgnoreCase(item.name)){
            bindActionItem(holder,item);
        }
        else if (mContext.getResources().getString(2131362554)
                .equalsIgnoreCase(item.name)) {
            bindActionItem(holder,item);
        } else {
            // This order matters. bindDownloadState reads the edit mode that updateCheckState also
            // acts on, and bindBadge runs last so the badge reflects the current count.
            loadCover(holder,item);
            bindTypeIcon(holder,item);
            bindDownloadState(holder,item);
            bindTitle(holder,item);
            updateCheckState(holder,pos);
            bindNothing(holder,item);
            bindCoverNone(holder,item);
            bindBadge(holder,item);
        }
    }

    /**
     * The title is hidden when either DAO reports an update book for this user. If the name is
     * empty, the recycled row's old text stays.
     */
    private void bindTitle(ViewHolder2 holder, BookListItem item){
        holder.titleText.setVisibility(View.VISIBLE);
        BookDao dao = new BookDao();
        BookDao2 dao2 = new BookDao2();
        Boolean isUpdateBook = dao.isUpdateBook(mContext, item.bookId, UserSession.getUSER());
        boolean isV2UpdateBook = dao2.isUpdateBook(mContext,item.bookId,UserSession.getUSER());
        if(isUpdateBook || isV2UpdateBook){
            holder.titleText.setVisibility(View.GONE);
        }else if (!TextUtils.isEmpty(item.name)) {
            holder.titleText.setText(item.name);
        }
    }

    /**
     * A count of 1–9 shows the digit and 10 or more shows "N". Zero or a negative count hides the
     * badge. For example, 7 shows "7" and 12 shows "N".
     */
    private void bindBadge(ViewHolder2 holder, BookListItem item){
        int unreadCount = BookDbHelper.getInstance().getUnreadCount(item.bookId);
        if (unreadCount > 0 && unreadCount < 10) {
            holder.badgeText.setVisibility(View.VISIBLE);
            holder.badgeText.setText(unreadCount + "");
        } else if (unreadCount >= 10) {
            holder.badgeText.setVisibility(View.VISIBLE);
            holder.badgeText.setText("N");
        } else {
            holder.badgeText.setVisibility(View.GONE);
        }
    }

    /**
     * Sets progress and status icon visibility from the local file and the download record.
     * Progress only shows outside edit mode.
     */
    private void bindDownloadState(ViewHolder2 holder,BookListItem item) {
        if (ComBinedBookShelfView.instance != null && !ComBinedBookShelfView.instance.editMode) {
            // With an empty url, no view is touched and the recycled row keeps its previous state.
            if (!TextUtils.isEmpty(item.url)) {
                String pdfname = "";
                if ("import".equalsIgnoreCase(item.bookStatus)) {
                    pdfname = ShelfHelper.buildLocalBookPath(item.bookId, item.name);
                } else {
                    pdfname = item.url;
                }

                // Writes the looked-up id back onto the shared list item on every bind.
                item.downloadId = ShelfHelper.getDownloadId(this.mContext, item.bookId);

                boolean isPay = BookDownLoadUtil.isPayNeeded(item.bookId);
                File bookFile = new File(pdfname);
                if (bookFile.exists()) {
                    if (item.downloadId >= 0) {
                        Cursor cursor = mDownloadManager.query(new DownloadQueryBuilder().setFilterById(item.downloadId));

                        if (cursor != null && cursor.moveToFirst()) {
                            int sts = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                            // Progress is computed in long before the cast, so large files don't
                            // overflow. For example, 512000 of 2048000 bytes gives 25.
                            if (sts == 1 || sts == 2) {
                                holder.progressContainer.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.statusIcon.setVisibility(View.GONE);
                                long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                                long cur = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                                if (total != 0) {
                                    holder.progressBar.setProgress((int) (cur * 100 / total));
                                } else {
                                    holder.progressBar.setProgress(0);
                                }
                            } else if (sts == 8) {
                                // A finished download of a paid book shows a full ring with "解压"
                                // instead of hiding the ring.
                                if (isPay) {
                                    holder.progressContainer.setVisibility(View.VISIBLE);
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.statusIcon.setVisibility(View.GONE);
                                    holder.progressBar.setProgressText(100, "解压");
                                } else {

                                    holder.statusIcon.setVisibility(View.GONE);
                                    holder.progressContainer.setVisibility(View.GONE);
                                    holder.progressBar.setVisibility(View.GONE);
                                }
                            } else {
                                if (isPay) {
                                    holder.progressContainer.setVisibility(View.VISIBLE);
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.statusIcon.setVisibility(View.GONE);
                                    holder.progressBar.setProgressText(100, "解压");
                                } else {
                                    holder.statusIcon.setVisibility(View.GONE);
                                    holder.progressContainer.setVisibility(View.GONE);
                                    holder.progressBar.setVisibility(View.GONE);
                                }
                            }
                            cursor.close();
                        } else if (isPay) {
                            holder.progressContainer.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.statusIcon.setVisibility(View.GONE);
                            holder.progressBar.setProgressText(100, "解压");
                        } else {
                            holder.statusIcon.setVisibility(View.GONE);
                            holder.progressContainer.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        if (isPay) {
                            holder.progressContainer.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.statusIcon.setVisibility(View.GONE);
                            holder.progressBar.setProgressText(100, "解压");
                        } else if ("import".equalsIgnoreCase(item.bookStatus)) {
                            // An imported book that is still downloading keeps whatever views the
                            // row already had.
                            if(!ShelfHelper.isDownloading
                                    (mContext,item.bookId)){
                                holder.statusIcon.setVisibility(View.GONE);
                                holder.progressContainer.setVisibility(View.GONE);
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            holder.statusIcon.setVisibility(View.GONE);
                            holder.progressContainer.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // File not on disk. With a download record, its status decides the views. With
                    // none, the status icon shows without a ring.
                    if (item.downloadId >= 0) {
                        Cursor cursor = mDownloadManager.query(new DownloadQueryBuilder().setFilterById(item.downloadId));

                        if (cursor != null && cursor.moveToFirst()) {
                            int sts = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                            // Statuses other than 1, 2, 8 and 16 change no view here.
                            if (sts == 1 || sts == 2) {

                                holder.progressContainer.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.statusIcon.setVisibility(View.GONE);
                                long cur = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                                long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                                if (total > 0) {
                                    holder.progressBar.setProgress((int) (cur * 100 / total));
                                } else {
                                    holder.progressBar.setProgress(0);
                                }
                            } else if (sts == 8) {
                                holder.statusIcon.setVisibility(View.GONE);
                                holder.progressContainer.setVisibility(View.GONE);
                                holder.progressBar.setVisibility(View.GONE);
                            } else if (sts == 16) {
                                holder.statusIcon.setVisibility(View.VISIBLE);
                                holder.progressContainer.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);
                            }
                            cursor.close();
                        }
                    } else {
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.progressContainer.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }

            }
        } else {
            // In edit mode, or when shelfMode is null, all download indicators are hidden.
            holder.statusIcon.setVisibility(View.GONE);
            holder.progressContainer.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
    }
    /**
     * The note cell always shows its name and cover, and never shows the type icon, progress,
     * checkbox or badge.
     */
    private void bindNoteItem(ViewHolder2 holder,BookListItem item){
        holder.typeIcon.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.name)) {
            holder.titleText.setText(item.name);
        }
        loadCover(holder,item);
        holder.progressContainer.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.badgeText.setVisibility(View.GONE);
    }

    private void bindAddItem(ViewHolder2 holder, BookListItem item){
        holder.typeIcon.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.GONE);
        loadCover(holder,item);
        holder.progressContainer.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.badgeText.setVisibility(View.GONE);
    }

    /**
     * Action cells show only the cover. The title, type icon, progress, checkbox and badge are
     * hidden so recycled book rows don't leak into them.
     */
    private void bindActionItem(ViewHolder2 holder,BookListItem item){
        holder.titleText.setVisibility(View.GONE);
        loadCover(holder,item);
        holder.progressContainer.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.badgeText.setVisibility(View.GONE);
        holder.typeIcon.setVisibility(View.GONE);
    }

    /**
     * The type icon shows only for the three BookTransformer status flags. Any other status,
     * including null, hides it.
     */
    private void bindTypeIcon(ViewHolder2 holder,BookListItem item){
        if (BookTransformer.ENDED_FLAG.equals(item.bookStatus) || BookTransformer.SERIALIZED_FLAG.equals(item.bookStatus)
                || BookTransformer.favorTag.equals(item.bookStatus)) {
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The item's shelf icon is passed to the image options in three places. The cover then loads
     * asynchronously from item.icon.
     */
    private void loadCover(ViewHolder2 holder, BookListItem item){
        Drawable thumb = ShelfHelper.getBookIcon(mContext, item);

        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(thumb)
                .showImageForEmptyUri(thumb)
                .showImageOnFail(thumb)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.icon, holder.coverView, options,
                new CoverLoadListener3(this));
    }

    /**
     * Returns null when items is null. Otherwise it reuses itemv's ViewHolder2 tag, which every
     * inflated row gets.
     */
    @Override
    protected View getItemView(int pos, View itemv, ViewGroup parent) {
        ViewHolder2 holder;
        if (this.items == null) {
            return null;
        }

        if (itemv != null) {
            holder = (ViewHolder2) itemv.getTag();
        } else {
            itemv = View.inflate(this.mContext, 2130903111,
                    null);
            holder = new ViewHolder2();
            bindViews(itemv,holder);

            itemv.setTag(holder);
        }

        // Positions at or past the end of items are padding cells. They are emptied and disabled,
        // and isEnabled reports false for them too.
        if (pos >= this.items.size()) {
            itemv.findViewById(2131231154).setVisibility(View.GONE);
            itemv.findViewById(2131231153).setVisibility(View.GONE);
            itemv.findViewById(2131231151).setVisibility(View.GONE);
            itemv.findViewById(2131231148).setVisibility(View.GONE);
            itemv.findViewById(2131231155).setVisibility(View.GONE);
            itemv.findViewById(2131231147).setVisibility(View.GONE);
            itemv.setEnabled(false);
        } else {
            itemv.setEnabled(true);

            itemv.setBackgroundResource(2130837524);

            BookListItem item = (BookListItem) this.items.get(pos);

            FrameLayout mFlCheck = (FrameLayout) itemv.findViewById(2131231145);
            mFlCheck.setVisibility(View.VISIBLE);

            itemv.findViewById(2131231154).setVisibility(View.VISIBLE);
            itemv.findViewById(2131231147).setVisibility(View.VISIBLE);

            bindItem(holder,item,pos);

        }
        return itemv;
    }

    /**
     * Compares entry counts only, so a position mapped to false still counts toward "all
     * selected". An empty list is never all selected.
     */
    public boolean hasAllSelected() {
        return items != null && checkedMap != null && items.size() == checkedMap.size() && items.size() > 0;
    }

    @Override
    public Object getItem(int pos) {
        return this.items == null ? null : this.items.get(pos);
    }

    @Override
    public int getItemCount() {
        // Returns 0 rather than failing when items is null.
        if (this.items == null) return 0;

        int size = this.items.size();
        if (this.lastItemCount != size) {
            this.lastItemCount = size;
        }
        return size;

    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Returns the first index whose sortLetter starts with the section after upper-casing, or -1
     * when none matches or any error occurs.
     */
    @Override
    public int getPositionForSection(int section) {

        try {
            for (int i = 0; i < this.getItemCount(); i++) {
                BookListItem info = (BookListItem) items.get(i);
                String sortStr = info.sortLetter;
                if (TextUtils.isEmpty(sortStr)) {
                } else {
                    if (sortStr.length() > 0) {
                        if (sortStr.toUpperCase().charAt(0) == section) {
                            return i;
                        }
                    }
                }
            }
        } catch (Exception e) {
        };
        return -1;
    }

    /**
     * Returns the raw first character of sortLetter as an int. A null or empty letter, or a bad
     * position, gives 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        char sorttag = 0;
        try {
            sorttag = ((BookListItem) items.get(position)).sortLetter.charAt(0);
        } catch (Exception e) {
        }

        return sorttag;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public boolean isEnabled(int position) {
        return position >= this.items.size() ? false : super.isEnabled(position);
    }

    /**
     * Marks every current position true, then rebinds so the checkboxes update.
     */
    public void selectAll() {
        if (this.items != null && this.checkedMap != null) {
            int size = this.items.size();
            for (int i = 0; i < size; i++) {
                checkedMap.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        if (this.checkedMap != null) {
            checkedMap.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null when items is empty, checkedMap is null, or any stored position is out of
     * range. Order follows HashMap iteration.
     */
    public List getSelectedItems() {
        if (this.items == null || this.items.size() == 0) {
            return null;
        }

        if (this.checkedMap == null) {
            return null;
        }

        List list = null;

        try {
            list = new ArrayList();

            for (Iterator iterator = this.checkedMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                BookListItem item = (BookListItem) this.items.get(((Integer) entry.getKey()).intValue());

                if (item != null) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
            list = null;
        }

        return list;
    }

    /**
     * This is the live map, so changes made by callers show on the next bind.
     */
    public Map getCheckedMap() {
        return checkedMap;
    }
}
