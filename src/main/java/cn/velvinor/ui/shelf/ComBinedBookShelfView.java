package cn.velvinor.ui.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.BookDeleteManager;
import cn.velvinor.ui.BookShelfOperator;
import cn.velvinor.ui.SharePopup;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.cloud.BookshelfStyle;
import cn.velvinor.ui.member.MemberBookHandler;
import cn.velvinor.ui.member.MemberModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf, first tab of the main screen: the home shelf (NewShelf) with its entry cards and
 * the edit bar for select all, delete and share. One instance lives at a time; the rest of the app
 * reaches it through instance, and the com.readingjoy.refresh_shelf broadcast reloads it.
 */
public class ComBinedBookShelfView implements View.OnClickListener {
	public static ComBinedBookShelfView instance = null;

	public boolean editMode = false;
	public boolean showMemberRedPoint = true;
	public boolean showActivityRedPoint = false;
	public boolean showSendBookRedPoint = true;

	Context context;
	Handler handler = new ShelfViewHandler(this);
	public BookShelfOperator shelfService;
	BookDeleteManager deleteManager;
	ArrayList pendingItems = new ArrayList();
	private View rootView;
	private NewShelf shelf;
	private View editBar;
	private Button selectAllButton;
	private Button deleteButton;
	private Button shareButton;
	private View loadingView;

	public ComBinedBookShelfView(Context context, AttributeSet attrs) {
		this.context = context;
		instance = this;
	}

	public void init() {
		instance = this;
		shelfService = new ShelfActionHandler(context);
		deleteManager = new BookDeleteManager(context, this);
		BookActionListener actionListener = new BookActionListener(context, shelfService);
		MemberBookHandler memberHandler = new MemberBookHandler(context, new MemberModel(context));
		rootView = View.inflate(context, R.layout.combined_book_shelf, null);
		loadingView = rootView.findViewById(R.id.home_loading);
		editBar = rootView.findViewById(R.id.home_edit_bar);
		selectAllButton = (Button) rootView.findViewById(R.id.home_select_all);
		deleteButton = (Button) rootView.findViewById(R.id.home_delete);
		shareButton = (Button) rootView.findViewById(R.id.home_share);
		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		rootView.findViewById(R.id.home_cancel).setOnClickListener(this);
		rootView.findViewById(R.id.home_menu).setOnClickListener(this);
		shelf = new NewShelf(context, actionListener, memberHandler);
		shelf.setDeleteManager(deleteManager);
		shelf.setParentHandler(handler);
		((FrameLayout) rootView.findViewById(R.id.home_shelf_container)).addView(shelf);
		updateEditBar();
	}

	public View getView() {
		return rootView;
	}

	public Handler getHandler() {
		return handler;
	}

	/** Reloads the books from the store, redraws the shelf and shows the edit bar as editMode says. */
	public void refresh() {
		if (shelf != null) {
			shelf.loadBooks();
		}
		updateEditBar();
	}

	/** Redraws the shelf item of one book, e.g. after its download moved on or finished. */
	public void refreshBook(String bookId) {
		if (shelf != null) {
			shelf.refresh();
		}
	}

	public void removeBook(BookListItem book) {
		deleteManager.deleteBook(book, false);
		refresh();
	}

	public List getBookList() {
		return shelf != null ? shelf.books : new ArrayList();
	}

	/** Clears the selection and enters (true) or leaves (false) edit mode. */
	public void resetSelection(boolean enterEdit) {
		editMode = enterEdit;
		if (shelf != null) {
			shelf.getGridAdapter().clearSelection();
			shelf.getBookAdapter().clearSelection();
			shelf.refresh();
		}
		updateEditBar();
	}

	public void setPrimaryActionEnabled(boolean enabled) {
		if (deleteButton != null) {
			deleteButton.setEnabled(enabled);
		}
	}

	public void setSecondaryActionEnabled(boolean enabled) {
		if (shareButton != null) {
			shareButton.setEnabled(enabled);
		}
	}

	public void setSelectAllText(String text) {
		if (selectAllButton != null) {
			selectAllButton.setText(text);
		}
	}

	public void dismissLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	private void updateEditBar() {
		if (editBar != null) {
			editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
			if (!editMode) {
				setSelectAllText(context.getString(R.string.select_all));
			}
		}
	}

	/** The selected books of whichever adapter the shelf style shows. */
	private List getSelectedBooks() {
		List list = shelf.bookshelfStyle == BookshelfStyle.MODERN ? shelf.getGridAdapter().getSelectedItems()
				: shelf.getBookAdapter().getSelectedBooks();
		return list != null ? list : new ArrayList();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home_select_all) {
			boolean modern = shelf.bookshelfStyle == BookshelfStyle.MODERN;
			boolean all = modern ? shelf.getGridAdapter().hasAllSelected() : shelf.getBookAdapter().isAllSelected();
			if (all) {
				shelf.getGridAdapter().clearSelection();
				shelf.getBookAdapter().clearSelection();
				setSelectAllText(context.getString(R.string.select_all));
			} else {
				if (modern) {
					shelf.getGridAdapter().selectAll();
				} else {
					shelf.getBookAdapter().selectAll();
				}
				setSelectAllText(context.getString(R.string.selected_all));
			}
			shelf.refresh();
		} else if (id == R.id.home_delete) {
			pendingItems.clear();
			pendingItems.addAll(getSelectedBooks());
			if (pendingItems.isEmpty()) {
				ToastUtil.makeText("没有选中任何图书", 0).show();
			} else {
				new ShelfCheckDialog(this, context, rootView, "删除", "确定删除选中图书？", false, false, null).show(0);
			}
		} else if (id == R.id.home_share) {
			new SharePopup(context, null, getSelectedBooks()).showAt(rootView, 0);
		} else if (id == R.id.home_menu) {
			// the shelf menu: sync, grid or list style, start page
			new cn.velvinor.ui.ShelfPopupMenu(context, this).getPopupWindow().showAsDropDown(v);
		} else {
			resetSelection(false);
		}
	}

	/** Reloads the shelf on com.readingjoy.refresh_shelf; without data changes it only redraws. */
	public static class RefreshShelfReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (instance == null) {
				return;
			}
			if (intent.getBooleanExtra("isDataChanged", false)) {
				instance.refresh();
			} else if (instance.shelf != null) {
				instance.shelf.refresh();
			}
		}
	}

	/** what 10 scrolls the shelf to arg1; any other message (sync progress) reloads the shelf. */
	static class ShelfViewHandler extends Handler {
		private final ComBinedBookShelfView owner;

		ShelfViewHandler(ComBinedBookShelfView owner) {
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10) {
				if (owner.shelf != null) {
					owner.shelf.listView.setSelection(msg.arg1);
				}
			} else {
				owner.refresh();
			}
		}
	}
}
