/*
 * Builds the bookshelf screen: a list view whose header holds book counts and entry cards, each
 * with its own click listener, over one books list given to both a grid adapter and a list
 * adapter. The style from CloudSyncManager picks which adapter, divider and listeners the list
 * uses, at init and on any refresh where the style changed. loadBooks starts a LoadBooksThread,
 * and refresh shows either the empty image or the list and notifies both adapters. Header counts
 * change only when refreshCounts runs and updateRedPointsAndCounts follows it.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.cloud.BookshelfStyle;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.BookDeleteManager;
import cn.velvinor.ui.member.MemberBookHandler;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.List;

public class NewShelf extends FrameLayout {

	ListView listView;
	private ImageView emptyView;
	private SideBar sideBar;
	private View headerView;

	private TextView cloudCountView;
	private TextView totalCountView;
	private TextView localCountView;

	private RelativeLayout activityEntry;
	private RelativeLayout rechargeEntry;
	private RelativeLayout sendBookEntry;
	private RelativeLayout webJsonEntry;
	private RelativeLayout localImportEntry;
	private RelativeLayout networkUploadEntry;
	private RelativeLayout cloudDiskEntry;
	RelativeLayout memberEntry;
	RelativeLayout noteListEntry;
	RelativeLayout orderEntry;

	/**
	 * The same list is passed to both adapters at init; openBookAt indexes into it.
	 */
	List books;

	BookShelfAdapter4 gridAdapter;
	BookShelfAdapter3 bookAdapter;

	Context mContext;
	Handler mHandler = new ShelfHandler(this);

	BookDeleteManager bookDeleteManager;

	private Handler parentHandler;

	/**
	 * True after a refresh found no books; the next non-empty refresh uses it to restore the
	 * mode's divider once, because the empty case switches to the list separator.
	 */
	private Boolean wasEmpty = false;

	private View hintView;

	/**
	 * Counts kept as strings, "0" until refreshCounts runs.
	 */
	private String cloudCount = "0";
	private String localCount = "0";
	private String totalCount = "0";

	private String lastTag;

	BookshelfStyle bookshelfStyle = null;
	private BookActionListener bookActionListener;
	private MemberBookHandler memberBookHandler;

	public NewShelf(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewShelf(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NewShelf(Context context, BookActionListener bookActionListener,
			MemberBookHandler memberBookHandler) {
		super(context);
		this.bookActionListener = bookActionListener;
		this.memberBookHandler = memberBookHandler;

		init(context);
	}

	private void init(Context mContext) {
		this.mContext = mContext;
		// Clears earlier content so a repeated init does not stack a second layout.
		removeAllViews();
		try {

			View view = View.inflate(ReadingJoyApp.iydSysApp,
					R.layout.view_new_bookshelf, null);

			listView = (ListView) view
					.findViewById(R.id.view_new_bookshelf_list);
			headerView = View.inflate(ReadingJoyApp.iydSysApp,
					R.layout.listview_header_3, null);
			hintView = view.findViewById(R.id.view_bookshelf_hint);
			hintView.setVisibility(View.GONE);
			// The header is added before any setAdapter call, which older Android versions require
			// for list headers.
			listView.addHeaderView(headerView);
			books = new ArrayList();

			// MODERN starts the list in grid mode; every other style value starts it in list mode.
			bookshelfStyle = CloudSyncManager.getReadyInstance().getModeSync()
					.getBookshelfStyle();

			gridAdapter = new BookShelfAdapter4(mContext, books);
			gridAdapter.setNumColumns(3);
			// Reads views from headerView, so it must follow the header inflation.
			initEntryViews();

			emptyView = (ImageView) view.findViewById(R.id.shelf_empty);

			bookAdapter = new BookShelfAdapter3(mContext, books);
			bookAdapter.setEditMode(true);

			listView.setFastScrollEnabled(false);

			if (bookshelfStyle == BookshelfStyle.MODERN) {
				applyGridMode();
			} else {
				applyListMode();
			}

			// Reached only if inflation succeeded; an OutOfMemoryError leaves the shelf with no
			// content and no load started.
			addView(view);

			loadBooks();

		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
	}

	/**
	 * Opens the book at a zero-based index into books; a negative or too-large index does nothing,
	 * and an index error raised despite the check is swallowed the same way.
	 */
	final void openBookAt(int index) {
		if (index >= 0 && books.size() > index) {
			try {
				BookListItem bookInfo = (BookListItem) books.get(index);
				ShelfHelper.openBookOrPrompt(mContext, this, bookInfo,
						memberBookHandler, bookActionListener);
			} catch (IndexOutOfBoundsException e) {
			}
		}
	}

	/**
	 * Opens the book that another app handed over (MainTab keeps its id under "external_book_id")
	 * once the shelf has loaded. The id is cleared first, so the book opens once.
	 */
	final void openExternalBook() {
		String bookId = ReadingJoyApp.iydSysConfig.getString("external_book_id", "");
		if (!TextUtils.isEmpty(bookId)) {
			ReadingJoyApp.iydSysConfig.putString("external_book_id", "");
			// The book is looked up through BookDao for the current user before opening.
			ShelfHelper.openBookOrPrompt(mContext, this,
					new BookDao().queryBook(mContext, bookId, UserSession.getUSER()),
					memberBookHandler, bookActionListener);
		}
	}

	/**
	 * Finds each count text and entry card in the header and gives each card a listener that holds
	 * this shelf; a missing id throws a NullPointerException that the catch in init does not stop.
	 */
	private void initEntryViews() {
		cloudCountView = (TextView) headerView
				.findViewById(R.id.header_cloudNumTxt);
		localCountView = (TextView) headerView
				.findViewById(R.id.header_localNumTxt);
		totalCountView = (TextView) headerView
				.findViewById(R.id.header_totalNumTxt);

		memberEntry = (RelativeLayout) headerView
				.findViewById(R.id.header_card_member);
		memberEntry.setOnClickListener(new MemberEntryClickListener(this));

		activityEntry = (RelativeLayout) headerView
				.findViewById(R.id.header_card_activity);
		activityEntry.setOnClickListener(new ActivityEntryClickListener(this));

		sendBookEntry = (RelativeLayout) headerView
				.findViewById(R.id.header_card_send_book);
		sendBookEntry.setOnClickListener(new SendBookEntryClickListener(this));

		webJsonEntry = (RelativeLayout) headerView.findViewById(R.id.war_order);
		webJsonEntry.setOnClickListener(new WebJsonClickListener(this));

		noteListEntry = (RelativeLayout) headerView.findViewById(R.id.net_book);
		noteListEntry.setOnClickListener(new NoteListClickListener(this));

		localImportEntry = (RelativeLayout) headerView
				.findViewById(R.id.bookcity_category_localdisk);
		localImportEntry
				.setOnClickListener(new LocalImportClickListener(this));

		cloudDiskEntry = (RelativeLayout) headerView
				.findViewById(R.id.bookcity_category_clouddisk);
		cloudDiskEntry.setOnClickListener(new CloudDiskClickListener(this));

		networkUploadEntry = (RelativeLayout) headerView
				.findViewById(R.id.bookcity_category_netupload);
		networkUploadEntry
				.setOnClickListener(new NetworkUploadClickListener(this));

		orderEntry = (RelativeLayout) headerView
				.findViewById(R.id.header_card_order);
		orderEntry.setOnClickListener(new OrderEntryClickListener(this));

		rechargeEntry = (RelativeLayout) headerView
				.findViewById(R.id.bookcity_category_activity);
		rechargeEntry.setOnClickListener(new RechargeEntryClickListener(this));

	}

	/**
	 * Returns a fixed JSON screen description of button type with no buttons, a fixed title and a
	 * web page URL; nothing in it varies per call.
	 */
	final String getRechargeWebJson() {
		return "{\"screenId\":\"normal\",\"ref\":\"\",\"title\":\"赠点中心\",\"buttons\":[],\"screenDel\":\"none\",\"closeConf\":\"false\",\"screenType\":\"button\",\"closeStr\":\"\",\"url\":\"http://s.bookapp.example/mobile/webview/activity\"}";
	}

	/**
	 * List mode: list adapter, separator drawable, hint hidden, and the list item click and
	 * long-click listeners.
	 */
	private void applyListMode() {
		listView.setAdapter(bookAdapter);
		listView.setDivider(mContext.getResources().getDrawable(
				R.drawable.bookshelf_listview_separator));
		hintView.setVisibility(View.GONE);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		listView.setOnItemLongClickListener(new ListItemLongClickListener(this));
	}

	/**
	 * Grid mode: grid adapter, an 8 dp divider, hint shown, grid item listeners, plus selection
	 * and section listeners set on the grid adapter.
	 */
	private void applyGridMode() {
		listView.setAdapter(gridAdapter);
		listView.setDivider(mContext.getResources().getDrawable(
				R.drawable.btn_bdt_share_wxequal_1));
		listView.setDividerHeight(ReadingJoyApp.getInstance().dpToPx(8.0F));
		hintView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new GridItemClickListener(this));
		listView.setOnItemLongClickListener(new GridItemLongClickListener(this));
		gridAdapter.setSelectListener(new GridSelectListener(this));
		gridAdapter.setSectionListener(new GridSectionListener(this));
	}

	/**
	 * Enables the primary and secondary actions only when the adapter for the stored style has at
	 * least one selected item; a null adapter, a null selection or an empty selection disables
	 * both. Inside refresh this still sees the style from before refresh stores the new one.
	 */
	final void updateSelectButtons() {
		if (bookshelfStyle == BookshelfStyle.MODERN) {
			if (getGridAdapter() == null
					|| getGridAdapter().getSelectedItems() == null
					|| getGridAdapter().getSelectedItems().size() == 0) {
				ComBinedBookShelfView.instance.setPrimaryActionEnabled(false);
				ComBinedBookShelfView.instance.setSecondaryActionEnabled(false);
			} else {
				ComBinedBookShelfView.instance.setPrimaryActionEnabled(true);
				ComBinedBookShelfView.instance.setSecondaryActionEnabled(true);
			}
		} else {
			if (getBookAdapter() == null
					|| getBookAdapter().getSelectedBooks() == null
					|| getBookAdapter().getSelectedBooks().size() == 0) {
				ComBinedBookShelfView.instance.setPrimaryActionEnabled(false);
				ComBinedBookShelfView.instance.setSecondaryActionEnabled(false);
			} else {
				ComBinedBookShelfView.instance.setPrimaryActionEnabled(true);
				ComBinedBookShelfView.instance.setSecondaryActionEnabled(true);
			}
		}
	}

	/**
	 * Fetches the home shelf books from ShelfHelper and prints their count to standard output
	 * before returning them.
	 */
	final List getHomeBooks() {
		new ArrayList();
		List list = ShelfHelper.getHomeShelfBooks(this.mContext);
		System.out.println(list.size());
		return list;
	}

	/**
	 * Recomputes the three counts as strings, so 12 cloud books become "12"; the header texts only
	 * change when updateRedPointsAndCounts runs next.
	 */
	final void refreshCounts() {
		cloudCount = String.valueOf(ShelfHelper
				.getCloudBookCount(getContext()));
		localCount = String.valueOf(ShelfHelper
				.getLocalBookCount(getContext()));
		totalCount = String.valueOf(ShelfHelper
				.getTotalBookListsSize(getContext()));
	}

	public void setDeleteManager(BookDeleteManager bookDeleteManager) {
		this.bookDeleteManager = bookDeleteManager;
	}

	public void setParentHandler(Handler handler) {
		this.parentHandler = handler;
	}

	/**
	 * Copies three red-point flags from app config into the global shelf view: member and
	 * send-book default to shown, activity defaults to hidden. Each count is then written in
	 * parentheses with a fixed suffix, so "3" becomes "(3", the suffix, then ")".
	 */
	public void updateRedPointsAndCounts() {
		ComBinedBookShelfView.instance.showMemberRedPoint = ReadingJoyApp.iydSysConfig
				.getBoolean("showMemberShelfRedPoint", true);
		ComBinedBookShelfView.instance.showActivityRedPoint = ReadingJoyApp.iydSysConfig
				.getBoolean("showActivityShelfRedPoint", false);
		ComBinedBookShelfView.instance.showSendBookRedPoint = ReadingJoyApp.iydSysConfig
				.getBoolean("showSendBookShelfRedPoint", true);

		cloudCountView.setText("(" + cloudCount + "本)");
		localCountView.setText("(" + localCount + "本)");
		totalCountView.setText("(" + totalCount + "本)");
	}

	public void refresh() {
		updateRedPointsAndCounts();
		updateSelectButtons();
		String tag = UserSession.getCurSelTag();
		// One fixed tag string hides the side bar and any other tag shows it; nothing changes
		// while sideBar is null.
		if ("最近阅读".equalsIgnoreCase(tag)) {
			if (sideBar != null)
				sideBar.setVisibility(GONE);
		} else {
			if (sideBar != null)
				sideBar.setVisibility(VISIBLE);
		}

		BookshelfStyle newStyle = CloudSyncManager.getReadyInstance()
				.getModeSync().getBookshelfStyle();
		// The adapter and listeners are re-applied only when the style differs from the one stored
		// at the end of the last refresh or at init.
		if (newStyle != bookshelfStyle) {
			if (newStyle == BookshelfStyle.MODERN) {
				applyGridMode();
			} else {
				applyListMode();
			}
		}

		// Empty shelf: show the empty image, use the list separator and hide the hint. For
		// example, in list mode with books, then all removed, then one added, wasEmpty makes that
		// last refresh set the list separator again.
		if (books.size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setDivider(mContext.getResources().getDrawable(
					R.drawable.bookshelf_listview_separator));
			wasEmpty = true;
			hintView.setVisibility(View.GONE);
		} else {
			if (newStyle == BookshelfStyle.MODERN) {
				// Grid mode restores its own divider and 8 dp height only on the first non-empty
				// refresh after an empty one.
				if (wasEmpty) {
					listView.setDivider(mContext.getResources().getDrawable(
							R.drawable.btn_bdt_share_wxequal_1));
					listView.setDividerHeight(ReadingJoyApp.getInstance()
							.dpToPx(8.0F));
					wasEmpty = false;
				}
				hintView.setVisibility(View.VISIBLE);
			} else {
				if (wasEmpty) {
					listView.setDivider(mContext.getResources().getDrawable(
							R.drawable.bookshelf_listview_separator));
					wasEmpty = false;
				}
			}
			emptyView.setVisibility(View.GONE);
		}

		bookshelfStyle = newStyle;

		// Both adapters are notified, whichever one is attached, since both were given books.
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}

		if (bookAdapter != null) {
			bookAdapter.notifyDataSetChanged();
		}

		if (TextUtils.isEmpty(lastTag)) {
			lastTag = "最近阅读";
		}
		// lastTag always ends equal to the current tag.
		lastTag = tag;

		if (ComBinedBookShelfView.instance != null) {
			ComBinedBookShelfView.instance.dismissLoading();
		}
	}

	/**
	 * Each call starts a new LoadBooksThread for this shelf, so two calls run two threads.
	 */
	public void loadBooks() {
		new LoadBooksThread(this).start();
	}

	public BookShelfAdapter4 getGridAdapter() {
		return gridAdapter;
	}

	public BookShelfAdapter3 getBookAdapter() {
		return bookAdapter;
	}
}
