package cn.velvinor.ui.shelf;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.image.ImageLoader;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.BookDeleteManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.member.MemberBookHandler;
import cn.velvinor.ui.shelf.share.BookSender;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Grid shelf of ShelfFragment (the MODERN style): three covers a row for the books of the current
 * shelf tag, with the letter index bar beside them.
 */
public class CombinedGridViewShelf extends FrameLayout {
	Context mContext;
	List books = new ArrayList();
	BookShelfAdapter adapter;
	ListView listView;
	SideBar sideBar;
	View hintLayout;
	TextView hintText;
	View normalLayout;
	Dialog loadingDialog;
	Handler mHandler = new GridShelfHandler(this);
	BookDeleteManager deleteManager;
	LocalImportPanel localImportPanel;
	private final BookActionListener actionListener;
	private final MemberBookHandler memberHandler;

	public CombinedGridViewShelf(Context context, BookActionListener actionListener,
			MemberBookHandler memberHandler) {
		super(context);
		this.mContext = context;
		this.actionListener = actionListener;
		this.memberHandler = memberHandler;
		this.deleteManager = new BookDeleteManager(context, ComBinedBookShelfView.instance);
		View view = View.inflate(context, R.layout.combined_grid_shelf, null);
		listView = (ListView) view.findViewById(R.id.shelf_list);
		sideBar = (SideBar) view.findViewById(R.id.shelf_sidebar);
		hintLayout = view.findViewById(R.id.shelf_hint_layout);
		hintText = (TextView) view.findViewById(R.id.shelf_hint_text);
		normalLayout = view.findViewById(R.id.shelf_normal_layout);
		adapter = new BookShelfAdapter(context, books);
		adapter.setNumColumns(3);
		listView.setAdapter(adapter);
		addView(view);
	}

	/** Wires the cell taps, long presses and the index bar to the given shelf. */
	public void setListener(CombinedGridViewShelf shelf) {
		adapter.setSelectListener(new ShelfItemClickListener(shelf, mContext));
		adapter.setSectionListener(new ShelfItemLongClickListener(shelf, mContext));
		sideBar.setValueListener(new SectionScrollListener(shelf));
		sideBar.setLetterView((TextView) findViewById(R.id.shelf_letter));
	}

	public BookShelfAdapter getAdapter() {
		return adapter;
	}

	/** Loads the books off the UI thread; GridShelfHandler shows them. */
	public void loadShelf() {
		new LoadShelfThread(this).start();
	}

	/** The books of the current shelf tag, sorted by their initial letter. */
	List loadItems() {
		String tag = UserSession.getCurSelTag();
		BookDao dao = new BookDao();
		List list;
		if ("全部".equalsIgnoreCase(tag) || "送书".equalsIgnoreCase(tag)) {
			list = ShelfHelper.getMergedBookLists(mContext);
		} else if ("本地导入".equalsIgnoreCase(tag)) {
			list = dao.getLocalImportBooks(mContext, UserSession.getUSER());
		} else if ("网盘导入".equalsIgnoreCase(tag)) {
			list = dao.getNetDiskBooks(mContext, UserSession.getUSER());
		} else if ("会员".equalsIgnoreCase(tag)) {
			list = ShelfHelper.getLocalBookList(mContext);
		} else if (mContext.getString(R.string.shelf_cloud_tag).equalsIgnoreCase(tag)) {
			list = dao.getCloudBooks(mContext, UserSession.getUSER());
		} else {
			list = dao.getBooksByTag(mContext, UserSession.getUSER(), tag);
		}
		if (list == null) {
			list = new ArrayList();
		}
		Collections.sort(list, new BookInitialComparator());
		if (mContext.getString(R.string.shelf_cloud_tag).equalsIgnoreCase(tag)) {
			addEntryCard(list, "iydhelp", "网络上传帮助", "wangshanghelp", "gridshelf_helpbook");
		} else if ("本地导入".equalsIgnoreCase(tag) || "网盘导入".equalsIgnoreCase(tag)) {
			addEntryCard(list, "iydimport", tag, "本地导入".equals(tag) ? "bendidaoru" : "wangpandaoru",
					"import_gridview_button_bg");
		}
		return list;
	}

	/** Puts the entry card that the shelf's click listeners expect at position 0. */
	static void addEntryCard(List list, String id, String name, String cover, String icon) {
		BookListItem entry = new BookListItem();
		entry.bookId = id;
		entry.date = Long.MAX_VALUE;
		entry.name = name;
		entry.cover = cover;
		entry.sortLetter = " ";
		entry.icon = ImageLoader.toDrawableUri(icon);
		list.add(0, entry);
	}

	public void refreshShelf() {
		adapter.notifyDataSetChanged();
		if (books.isEmpty()) {
			post(new ShowHintRunnable(this, mContext.getString(R.string.shelf_empty_hint)));
		} else {
			post(new HideHintRunnable(this));
		}
	}

	final void hideSearchBar() {
		hintLayout.setVisibility(View.GONE);
	}

	final void handleItemClick(int pos) {
		if (pos >= 0 && pos < books.size()) {
			ShelfHelper.openBookOrPrompt(mContext, this, (BookListItem) books.get(pos), memberHandler,
					actionListener);
		}
	}

	/** Sends the book chosen under the send-book tag. */
	public void onSendHintClick() {
		int pos = adapter.getLastSelectedKey();
		if (pos < books.size()) {
			new BookSender(mContext, this).send((BookListItem) books.get(pos));
		} else {
			ToastUtil.makeText(R.string.shelf_choose_send_book, 0).show();
		}
	}
}
