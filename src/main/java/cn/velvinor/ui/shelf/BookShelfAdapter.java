package cn.velvinor.ui.shelf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
 * Grid adapter for shelf books with two separate selections. selectedItems holds the edit-mode
 * multi-select as position to true. selectionStates holds the single book chosen when the stored
 * tag is 9.
 */
public class BookShelfAdapter extends BaseBookAdapter implements SectionIndexer {
	private List items = new ArrayList();
	private Context mContext;
	private int cachedCount;
	private Map selectedItems;
	private Map selectionStates;
	private DownloadManager mDownloadManager;

	public BookShelfAdapter(Context context, List items) {
		super(context);
		this.mContext = context;
		// Items are copied into the adapter's own list, so later changes to the caller's list do
		// not show until replaceItems.
		this.items.addAll(items);
		mDownloadManager = new DownloadManager(this.mContext
				.getContentResolver(),
				this.mContext.getPackageName());
		selectedItems = new HashMap();
		selectionStates = new HashMap();
	}

	private void setItemBackground(View layout) {
		layout.setBackgroundResource(R.drawable.shelf_item_bg);
	}

	private void bindViews(View layout, ShelfItemHolder holder) {
		holder.titleView = (TextView) layout.findViewById(R.id.shelf_item_title);
		holder.checkBox = (CheckBox) layout.findViewById(R.id.check);
		holder.iconFrame = (FrameLayout) layout
				.findViewById(R.id.icon_frame);
		holder.unreadCount = (TextView) layout.findViewById(R.id.unread);
		holder.favorIcon = (ImageView) layout.findViewById(R.id.favor_icon);
		holder.downloadIcon = (ImageView) layout.findViewById(R.id.download_icon);
		holder.downloadFrame = (FrameLayout) layout.findViewById(R.id.downloadFrame);
		holder.coverView = (ImageView) layout.findViewById(R.id.shelf_item_bg);
		holder.progressBar = (CircleProgressBar) layout
				.findViewById(R.id.progressbar);
		holder.coverFrame = (FrameLayout) layout.findViewById(R.id.thumb_frame);
		holder.checkFrame = (FrameLayout) layout.findViewById(R.id.checkFrame);
		holder.recommendIcon = (ImageView) layout.findViewById(R.id.recommend_icon);
		holder.pauseIcon = (ImageView) layout.findViewById(R.id.pause_icon);
		holder.errorIcon = (ImageView) layout.findViewById(R.id.error_icon);
		holder.authorView = (TextView) layout.findViewById(R.id.shelf_item_author);
		holder.statusIcon = (ImageView) layout.findViewById(R.id.status_icon);
	}

	/**
	 * Outside edit mode every bind clears selectedItems, so leaving edit mode drops all selections
	 * at the next redraw.
	 */
	private void updateCheckBox(ShelfItemHolder holder, int pos) {
		if (ComBinedBookShelfView.instance.editMode) {
			holder.checkBox
					.setButtonDrawable(ShelfHelper.buildCheckableDrawable(
							ReadingJoyApp.iydSysApp.getResources()
									.getDrawable(R.drawable.checkbox_f),
							ReadingJoyApp.iydSysApp.getResources()
									.getDrawable(R.drawable.checkbox_u)));
			holder.iconFrame.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
			// A position counts as checked only when it maps to Boolean true. A missing key or
			// false leaves the box unchecked.
			if ((selectedItems != null) && (selectedItems.size() > 0)) {
				if (selectedItems.get(pos) == null
						|| !(Boolean) selectedItems.get(pos)) {
					holder.checkBox.setChecked(false);
				} else {
					holder.checkBox.setChecked(true);
				}
			} else {
				holder.checkBox.setChecked(false);
			}

		} else {
			holder.iconFrame.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			selectedItems.clear();
		}
	}

	private void updateExtra(ShelfItemHolder holder, BookListItem item) {
	}

	/**
	 * Special entries are matched by name, ignoring case, and get only the reduced binders.
	 * Download state, unread badge, check box and send icon apply to ordinary books only.
	 */
	private void bindItem(ShelfItemHolder holder, BookListItem item, int pos) {
		if ("阅读笔记".equalsIgnoreCase(item.name)) {
			bindNoteItem(holder, item);
		} else if ("添加新图书".equalsIgnoreCase(item.name)) {
			bindAddItem(holder, item);
		} else if (mContext.getResources()
				.getString(R.string.shelf_item_hidden_book)
				.equalsIgnoreCase(item.name)) {
			bindHiddenItem(holder, item);
		} else if (mContext.getResources()
				.getString(R.string.shelf_type_cloudbooks)
				.equalsIgnoreCase(item.name)) {
			bindAddItem(holder, item);
		} else if (mContext.getResources()
				.getString(R.string.shelf_type_disk_books)
				.equalsIgnoreCase(item.name)) {
			bindAddItem(holder, item);
		} else {
			loadCover(holder, item);
			updateTypeIcon(holder, item);
			updateDownloadState(holder, item);
			updateUnreadBadge(holder, item);
			updateTitle(holder, item);
			updateCheckBox(holder, pos);
			updateSelectedIcon(holder, pos);
			updateExtra(holder, item);
			updateFooter(holder, item);
		}
	}

	private void updateSelectedIcon(ShelfItemHolder holder, int pos) {
		// The send-book icon is handled only when the stored tag is 9. For any other tag the icon
		// is left as it is.
		if (getTag() == 9) {
			holder.statusIcon.setVisibility(View.VISIBLE);
			if ((selectionStates != null) && selectionStates.size() > 0) {
				if (selectionStates.get(pos) == null
						|| !(Boolean) selectionStates.get(pos)) {
					holder.statusIcon.setBackgroundResource(R.drawable.send_book_unselected);
				} else {
					holder.statusIcon.setBackgroundResource(R.drawable.send_book_checked);
				}
			} else {
				holder.statusIcon.setBackgroundResource(R.drawable.send_book_unselected);
			}
		}
	}

	private void updateTitle(ShelfItemHolder holder, BookListItem item) {
		holder.titleView.setVisibility(View.VISIBLE);
		// A book found in either BookDao or BookDao2 for the current user shows no title.
		Boolean isNoteBook = new BookDao().hasBook(mContext, item.bookId,
				UserSession.getUSER());
		boolean isHiddenBook = new BookDao2().hasBook(mContext, item.bookId,
				UserSession.getUSER());
		// Under the "最近阅读" tag the author line is hidden. Elsewhere it is shown and filled with
		// item.name.
		if ("最近阅读".equals(UserSession.getCurSelTag())) {
			holder.authorView.setVisibility(View.GONE);
			if (isNoteBook || isHiddenBook) {
				holder.titleView.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(item.name)) {
					holder.titleView.setText(item.name);
				}
			}
		} else {
			if (isNoteBook || isHiddenBook) {
				holder.titleView.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(item.name)) {
					holder.titleView.setText(item.name);
				}
			}
			holder.authorView.setVisibility(View.VISIBLE);
			holder.authorView.setText(item.name);
		}
	}

	private void updateUnreadBadge(ShelfItemHolder holder, BookListItem item) {
		int unread = BookDbHelper.getInstance().getUnreadCount(item.bookId);
		// Counts 1 to 9 show as digits and 10 or more as "N". A count of 0 or less hides the
		// badge.
		if ((unread > 0) && (unread < 10)) {
			holder.unreadCount.setVisibility(View.VISIBLE);
			holder.unreadCount.setText(new StringBuilder(String.valueOf(unread))
					.toString());
		} else if (unread >= 10){
			holder.unreadCount.setVisibility(View.VISIBLE);
			holder.unreadCount.setText("N");
		} else {
			holder.unreadCount.setVisibility(View.GONE);
		}
	}

	private void updateDownloadState(ShelfItemHolder holder, BookListItem item) {
		// With no shelf fragment, or in edit mode, all download indicators are hidden. An item
		// with an empty url leaves them as they are.
		if (ComBinedBookShelfView.instance == null 
				|| ComBinedBookShelfView.instance.editMode){
			holder.downloadIcon.setVisibility(View.GONE);
			holder.checkFrame.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		} else {
			if(!TextUtils.isEmpty(item.url)){
				String bookFile = item.url;
				// Imported books are checked at the local path built from bookId and name instead
				// of at the url.
				if ("import".equalsIgnoreCase(item.bookStatus)) {
					bookFile = ShelfHelper.buildLocalBookPath(item.bookId, item.name);
				}
				item.downloadId = ShelfHelper.getDownloadId(mContext, item.bookId);
				boolean payNeeded = BookDownLoadUtil.isPayNeeded(item.bookId);
				if (new File(bookFile).exists()){
					if (item.downloadId >= 0){
						Cursor cursor = mDownloadManager.query(new DownloadQueryBuilder().setFilterById(item.downloadId));
						if (cursor != null && cursor.moveToFirst()) {
							int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
							// Statuses 1 and 2 show live progress. Any other status on a
							// pay-needed book shows full progress with the "解压" text.
							if (status != 1 && status != 2) {
								if (status == 8 && payNeeded) {
									holder.checkFrame.setVisibility(View.VISIBLE);
									holder.progressBar.setVisibility(View.VISIBLE);
									holder.downloadIcon.setVisibility(View.GONE);
									holder.progressBar.setProgressText(100, "解压");
								} else if (payNeeded) {
									holder.checkFrame.setVisibility(View.VISIBLE);
									holder.progressBar.setVisibility(View.VISIBLE);
									holder.downloadIcon.setVisibility(View.GONE);
									holder.progressBar.setProgressText(100, "解压");
								} else {
									holder.downloadIcon.setVisibility(View.GONE);
									holder.checkFrame.setVisibility(View.GONE);
									holder.progressBar.setVisibility(View.GONE);
								}
							} else {
								holder.checkFrame.setVisibility(View.VISIBLE);
								holder.progressBar.setVisibility(View.VISIBLE);
								holder.downloadIcon.setVisibility(View.GONE);
								long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
								long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
								if (totalSize != 0) {
									// The multiplication is done in long before dividing, e.g. 512
									// of 2048 bytes gives 25. A zero total shows 0 instead of
									// dividing.
									int progress = (int) (fileSize * 100L / totalSize);
									holder.progressBar.setProgress(progress);
								} else {
									holder.progressBar.setProgress(0);
								}
							}
							cursor.close();
						} else {
							if (payNeeded){
								holder.checkFrame.setVisibility(View.VISIBLE);
								holder.progressBar.setVisibility(View.VISIBLE);
								holder.downloadIcon.setVisibility(View.GONE);
								holder.progressBar.setProgressText(100, "解压");
							} else {
								holder.downloadIcon.setVisibility(View.GONE);
								holder.checkFrame.setVisibility(View.GONE);
								holder.progressBar.setVisibility(View.GONE);
							}
						}
					} else {
						if (payNeeded){
							holder.checkFrame.setVisibility(View.VISIBLE);
							holder.progressBar.setVisibility(View.VISIBLE);
							holder.downloadIcon.setVisibility(View.GONE);
							holder.progressBar.setProgressText(100, "解压");
						} else {
							if ("import".equalsIgnoreCase(item.bookStatus)) {
								if (!ShelfHelper.isDownloading(mContext, item.bookId)) {
									holder.downloadIcon.setVisibility(View.GONE);
									holder.checkFrame.setVisibility(View.GONE);
									holder.progressBar.setVisibility(View.GONE);
								}
							} else {
								holder.downloadIcon.setVisibility(View.GONE);
								holder.checkFrame.setVisibility(View.GONE);
								holder.progressBar.setVisibility(View.GONE);
							}
						}
					}
				} else {
					if(item.downloadId >= 0){
						Cursor cursor = mDownloadManager.query(new DownloadQueryBuilder().setFilterById(item.downloadId));
						if (cursor != null && cursor.moveToFirst()) {
							int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
							if (status != 1 && status != 2) {
								// With no local file, status 8 hides every indicator and status 16
								// shows the download icon. Other statuses leave the views
								// unchanged.
								if (status == 8) {
									holder.downloadIcon.setVisibility(View.GONE);
									holder.checkFrame.setVisibility(View.GONE);
									holder.progressBar.setVisibility(View.GONE);
								} else if (status == 16) {
									holder.downloadIcon.setVisibility(View.VISIBLE);
									holder.checkFrame.setVisibility(View.VISIBLE);
									holder.progressBar.setVisibility(View.GONE);
								}
							} else {
								holder.checkFrame.setVisibility(View.VISIBLE);
								holder.progressBar.setVisibility(View.VISIBLE);
								holder.downloadIcon.setVisibility(View.GONE);
								long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
								long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
								if(totalSize > 0){
									int progress = (int) ((fileSize * 100) / totalSize);
									holder.progressBar.setProgress(progress);
								}else{
									holder.progressBar.setProgress(0);
								}
							}
							cursor.close();
						}
					} else {
						// With no local file and no download id, the download icon is shown.
						holder.downloadIcon.setVisibility(View.VISIBLE);
						holder.checkFrame.setVisibility(View.VISIBLE);
						holder.progressBar.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private void bindNoteItem(ShelfItemHolder holder, BookListItem item) {
		holder.favorIcon.setVisibility(View.GONE);
		holder.titleView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(item.name)) {
			holder.titleView.setText(item.name);
		}
		loadCover(holder, item);
		holder.checkFrame.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.GONE);
		holder.unreadCount.setVisibility(View.GONE);
	}

	private void bindHiddenItem(ShelfItemHolder holder, BookListItem item) {
		holder.favorIcon.setVisibility(View.GONE);
		holder.titleView.setVisibility(View.GONE);
		holder.authorView.setVisibility(View.GONE);
		loadCover(holder, item);
		holder.checkFrame.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.GONE);
		holder.unreadCount.setVisibility(View.GONE);
	}

	private void bindAddItem(ShelfItemHolder holder, BookListItem item) {
		holder.titleView.setVisibility(View.GONE);
		loadCover(holder, item);
		holder.checkFrame.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.GONE);
		holder.unreadCount.setVisibility(View.GONE);
		holder.favorIcon.setVisibility(View.GONE);
		holder.authorView.setVisibility(View.GONE);
	}

	private void updateTypeIcon(ShelfItemHolder holder, BookListItem item) {
		if (BookTransformer.ENDED_FLAG.equals(item.bookStatus)
				|| BookTransformer.SERIALIZED_FLAG.equals(item.bookStatus)
				|| BookTransformer.favorTag.equals(item.bookStatus)) {
			holder.favorIcon.setVisibility(View.VISIBLE);
		} else {
			holder.favorIcon.setVisibility(View.GONE);
		}
	}

	private void updateFooter(ShelfItemHolder holder, BookListItem item) {
	}

	/**
	 * The same per-item drawable from ShelfHelper.getBookIcon is passed to all three drawable
	 * options.
	 */
	private void loadCover(ShelfItemHolder holder, BookListItem item) {
		Drawable defaultIcon = ShelfHelper.getBookIcon(mContext, item);
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultIcon)
				.showImageForEmptyUri(defaultIcon)
				.showImageOnFail(defaultIcon)
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
				item.icon,
				holder.coverView, 
				displayOptions,
				new CoverLoadListener(this));
	}

	/**
	 * A null list leaves the current items unchanged. Returns this so calls can be chained.
	 */
	public BookShelfAdapter replaceItems(List items) {
		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
		}
		return this;
	}

	@Override
	protected View getItemView(int pos, View convertView, ViewGroup shelfLayout) {
		if (items == null) {
			return null;
		} else {
			ShelfItemHolder holder;
			View layout;
			BookListItem item = (BookListItem) items.get(pos);
			// Recycled views carry their ShelfItemHolder as tag, so the view lookups run only for
			// freshly inflated cells.
			if (convertView != null) {
				layout = convertView;
				holder = (ShelfItemHolder) layout.getTag();
			} else {
				layout = View.inflate(mContext, R.layout.gridview_bookshelf_item, null);
				holder = new ShelfItemHolder();
				bindViews(layout, holder);
				layout.setTag(holder);
			}

			// The first cell starts with its title hidden. bindItem runs afterwards and may show
			// it again.
			if (pos == 0) {
				holder.titleView.setVisibility(View.GONE);
			}

			setItemBackground(layout);
			bindItem(holder, item, pos);
			return layout;
		}
	}

	/**
	 * Keeps at most one entry, because the previous choice is cleared before the new one is
	 * stored.
	 */
	public void setSelectionState(int position, Boolean state) {
		this.selectionStates.clear();
		this.selectionStates.put(position, state);
	}

	/**
	 * Stored under "tag" in the private SEND_BOOK_SP preferences, and commit writes synchronously.
	 * getTag reads it back with default 0.
	 */
	public void saveTag(int tag) {
		SharedPreferences preferences = this.mContext.getSharedPreferences(
				"SEND_BOOK_SP", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("tag", tag);
		editor.commit();
	}
	
	/**
	 * An empty shelf never counts as all selected. Only sizes are compared, so this relies on
	 * selectedItems holding exactly the selected positions.
	 */
	public boolean isAllSelected(){
		return (items != null)
				&& selectedItems != null
				&& items.size() == selectedItems.size()
				&& items.size() > 0;
	}
	@Override
	public Object getItem(int position) {
		if (items == null) {
			return null;
		}

		return items.get(position);
	}

	@Override
	public int getItemCount() {
		if (items == null) {
			return 0;
		}
		if (this.cachedCount != this.items.size()) {
			this.cachedCount = this.items.size();
		}
		return this.items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		try {
			for (int i = 0; i < getItemCount(); i++) {
				String sortLetter = ((BookListItem) this.items.get(i)).sortLetter;
				if ((!TextUtils.isEmpty(sortLetter)) && (sortLetter.length() > 0)
						&& (sortLetter.toUpperCase().charAt(0) == section)) {
					return i;
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the first char of sortLetter as its code, e.g. "B" gives 66. A null or empty
		// sortLetter, or a bad position, gives 0.
		try {
			return ((BookListItem) this.items.get(position)).sortLetter.charAt(0);
		} catch (Exception e) {
		}
		return 0;
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Marks every position from 0 to size-1 as true, then redraws.
	 */
	public void selectAll() {
		if ((items != null) && (selectedItems != null)) {
			int size = this.items.size();
			for (int i = 0; i < size; i++) {
				this.selectedItems.put(i, true);
			}
		}
		this.notifyDataSetChanged();
	}

	public void clearSelection() {
		if (selectedItems != null) {
			this.selectedItems.clear();
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns null when there are no items, and on any failure while mapping positions, never a
	 * partial list. An empty selection gives an empty list. Order follows HashMap iteration, not
	 * shelf order.
	 */
	public List getSelectedBooks() {
		List items = null;

		if (this.items == null || this.items.size() == 0
				|| this.selectedItems == null) {
			return items;
		}

		try {
			items = new ArrayList();
			Iterator itr = selectedItems.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry<Integer, Boolean> entry = (Map.Entry<Integer, Boolean>) itr
						.next();
				BookListItem book = (BookListItem) this.items
						.get(entry.getKey());
				if (book != null) {
					items.add(book);
				}
			}
		} catch (Exception e) {
			items = null;
		}

		return items;
	}

	public Map getSelectionMap() {
		return selectedItems;
	}

	public int getTag() {
		SharedPreferences sp = this.mContext.getSharedPreferences(
				"SEND_BOOK_SP", Activity.MODE_PRIVATE);
		return sp.getInt("tag", 0);
	}

	/**
	 * selectionStates holds at most one key (see setSelectionState), so this returns that
	 * position, or 0 when nothing is chosen.
	 */
	public int getLastSelectedKey() {
		Integer key = 0;
		Iterator it = selectionStates.keySet().iterator();
		while (it.hasNext()) {
			key = (Integer) it.next();
		}
		return key;
	}
}
