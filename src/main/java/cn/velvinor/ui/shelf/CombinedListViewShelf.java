package cn.velvinor.ui.shelf;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.BookDeleteManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.member.MemberBookHandler;
import cn.velvinor.ui.shelf.share.BookSender;

import java.util.ArrayList;
import java.util.List;

/**
 * List shelf of ShelfFragment (any style but MODERN): one row per book of the current shelf tag,
 * with the letter index bar, a message panel for empty or failed loads.
 */
public class CombinedListViewShelf extends FrameLayout {
	Context mContext;
	List bookList = new ArrayList();
	BookShelfAdapter3 adapter;
	ListView listView;
	SideBar sideBar;
	LinearLayout contentView;
	FrameLayout loadingPanel;
	View footerBar;
	LinearLayout messagePanel;
	TextView messageText;
	Dialog loadingDialog;
	Handler mHandler = new CombinedListRefreshHandler(this);
	BookDeleteManager deleteManager;
	private final BookActionListener actionListener;
	private final MemberBookHandler memberHandler;

	public CombinedListViewShelf(Context context, BookActionListener actionListener,
			MemberBookHandler memberHandler) {
		super(context);
		this.mContext = context;
		this.actionListener = actionListener;
		this.memberHandler = memberHandler;
		this.deleteManager = new BookDeleteManager(context, ComBinedBookShelfView.instance);
		View view = View.inflate(context, R.layout.combined_list_shelf, null);
		contentView = (LinearLayout) view.findViewById(R.id.shelf_content);
		loadingPanel = (FrameLayout) view.findViewById(R.id.shelf_list_panel);
		footerBar = view.findViewById(R.id.shelf_footer);
		messagePanel = (LinearLayout) view.findViewById(R.id.shelf_message_panel);
		messageText = (TextView) view.findViewById(R.id.shelf_message_text);
		listView = (ListView) view.findViewById(R.id.shelf_list);
		sideBar = (SideBar) view.findViewById(R.id.shelf_sidebar);
		adapter = new BookShelfAdapter3(context, bookList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CombinedListItemClickListener(this));
		listView.setOnItemLongClickListener(new CombinedListItemLongClickListener(this));
		messagePanel.setOnTouchListener(new TouchConsumeListener(this));
		sideBar.setValueListener(new SectionIndexListener(this));
		addView(view);
	}

	public BookShelfAdapter3 getAdapter() {
		return adapter;
	}

	/** Loads the books off the UI thread; CombinedListRefreshHandler shows them. */
	public void loadShelf() {
		new BookListLoadThread2(this).start();
	}

	public void refreshView() {
		adapter.notifyDataSetChanged();
		if (bookList.isEmpty()) {
			post(new ShowMessageRunnable(this, mContext.getString(R.string.shelf_empty_hint)));
		} else {
			post(new ShowContentRunnable(this));
		}
	}

	final void hideTransientViews() {
		messagePanel.setVisibility(View.GONE);
	}

	final void openBookAt(int index) {
		if (index >= 0 && index < bookList.size()) {
			ShelfHelper.openBookOrPrompt(mContext, this, (BookListItem) bookList.get(index),
					memberHandler, actionListener);
		}
	}

	/** Sends the book chosen under the send-book tag. */
	public void onSendHintClick() {
		int pos = adapter.getLastTagKey();
		if (pos >= 0 && pos < bookList.size()) {
			new BookSender(mContext, this).send((BookListItem) bookList.get(pos));
		} else {
			ToastUtil.makeText(R.string.shelf_choose_send_book, 0).show();
		}
	}
}
