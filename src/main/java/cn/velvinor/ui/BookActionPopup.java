/*
 * Builds and runs the action popup for one shelf book. The constructor derives a source label from
 * the book's status and url, then initPopup calls createView, which inflates the layout and keeps
 * its views in fields, and bindData, which fills in the title, source and file size, wires rename
 * mode and builds the action grid. A tap in the grid reaches onActionSelected, which starts the
 * sharing, detail, move, jump or local-book action and usually closes the popup. Subclasses supply
 * the anchor view for follow-up popups and react to a finished move through onActionDone.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookActionStatus;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.util.StringUtils;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfFragment;
import cn.velvinor.ui.shelf.share.BookSender;
import cn.velvinor.ui.shelf.share.ShareStatistics;
import cn.velvinor.webview.PopupWebViewBase;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class BookActionPopup implements BookIdProvider {
	/**
	 * These views are package-private because EditModeClickListener and RenameConfirmListener
	 * switch them between view mode and rename mode.
	 */
	FrameLayout contentLayout;
	ScrollTextView titleView;
	private View dividerTop;
	private TextView sourceText;
	private TextView sizeText;
	TextView editButton;
	private View dividerBottom;
	GridView actionGrid;
	LinearLayout editLayout;
	EditText editText;
	Button confirmButton;

	/**
	 * The eight codes are constant expressions, so the switch in onActionSelected can use them as
	 * case labels. fillActionItems adds its eight entries in the same index order, so grid
	 * position n reaches the case whose code is n.
	 */
	private final int actionMenu = 0;
	private final int actionDetail = 1;
	private final int actionShare = 2;
	private final int actionMainTab = 3;
	private final int actionMove = 4;
	private final int actionSharePopup = 5;
	private final int actionShelfJump = 6;
	private final int actionLocal = 7;

	private PopupWebViewBase webView = null;

	private BookDeleteManager callback;
	/**
	 * mContext and popupWindow are read directly by HideKeyboardCallback and
	 * RenameConfirmListener.
	 */
	Context mContext;
	/**
	 * Filled with BookActionStatus entries by fillActionItems, and set to null if building them
	 * throws.
	 */
	ArrayList actionItems;
	String source;
	/**
	 * The constructor replaces this with a file extension, "第三方", "书城图书" or "未知".
	 */
	String sourceLabel = "";

	BookListItem bookInfo;
	ActionPopupWindow popupWindow;
	private ActionGridAdapter gridAdapter;

	/**
	 * Only the default and pressed drawables are used; the context and the focused and disabled
	 * arguments are ignored.
	 */
	private StateListDrawable buildSelector(Context context,
			Drawable defaultDrawable, Drawable pressedDrawable,
			Drawable focusedDrawable, Drawable disabledDrawable) {
		StateListDrawable stateListDrawable = new StateListDrawable();

		// The pressed entry must come before the empty state set, because StateListDrawable takes
		// the first matching entry and an empty set matches every state.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				pressedDrawable);
		stateListDrawable.addState(new int[] {}, defaultDrawable);

		return stateListDrawable;
	}

	/**
	 * The fields must be set before initPopup, because createView and bindData read bookInfo,
	 * mContext and sourceLabel.
	 */
	public BookActionPopup(BookListItem bookItem, Context context,
			BookDeleteManager deletecallback) {
		this.bookInfo = bookItem;
		this.mContext = context;
		this.callback = deletecallback;
		this.source = this.bookInfo.bookStatus;
		// Any exception in this block, such as a null status or url, leaves the label as "未知".
		try {
			if ((this.source.contentEquals("本机"))
					|| (this.source.contentEquals("import"))
					|| (this.source.contentEquals("netDisk"))) {
				String format;
				// The label is the text after the last dot. For example, in "/sdcard/a.TXT" the
				// dot is at index 9, so start is 10 and the label is "txt". With no dot,
				// lastIndexOf returns -1, start is 0 and the label is "未知"; a trailing dot makes
				// start equal end.
				int start = this.bookInfo.url.lastIndexOf('.') + 1;
				int end = this.bookInfo.url.length();
				if (start <= 0 || start >= end) {
					format = "未知";
				} else {
					format = this.bookInfo.url.substring(start, end)
							.toLowerCase();
					// A dot that appears only in a directory name leaves a path behind. For
					// example, "/a.b/book" gives "b/book", which becomes "未知".
					if (format.contains("/"))
						format = "未知";
				}
				this.sourceLabel = format;
			} else if (source.contains("CM")) {
				this.sourceLabel = "第三方";
			} else
				this.sourceLabel = "书城图书";
		} catch (Exception ex) {
			this.sourceLabel = "未知";
		}
		initPopup();
	}

	/**
	 * For EPUB names the path is the epub path for the id plus a ".download/" folder; for any
	 * other name it is the book directory for the id. bindData calls this with the book name for
	 * http urls.
	 */
	private String buildFilePath(String bookId, String fileName) {
		String prefix;
		if (fileName.endsWith(".epub")) {
			prefix = AppStoragePaths.getEpubBookPath(bookId);
			prefix += ".download/";
			prefix += (fileName == null) ? "" : fileName;
		} else {
			prefix = AppStoragePaths.getBookDirFor(bookId);
			prefix += (fileName == null) ? "" : fileName;
		}
		return prefix;
	}

	/**
	 * Positions 0 to 7 run one action each; any other value does nothing. Most cases dismiss the
	 * popup, but the detail case for a missing, "本机" or "import" status and the local case for any
	 * non-"本机" book leave it open.
	 */
	final void onActionSelected(int position) {
		switch (position) {
		case actionMenu:
			// The root of the activity's content view is handed to BookSender, so mContext must be
			// an Activity here.
			View view = ((Activity) mContext).findViewById(
					android.R.id.content).getRootView();

			ShareStatistics
					.reportCounter("com.readingjoy.reader.sendbook.bookmenu.entry");
			final BookSender mBookSender = new BookSender(
					mContext, view);
			mBookSender.send(bookInfo);
			dismissPopup();
			break;
		case actionDetail:
			if (bookInfo == null || bookInfo.bookStatus == null)
				break;
			if (bookInfo.bookStatus.contentEquals("本机")
					|| bookInfo.bookStatus.contentEquals("import"))
				break;
			Bundle bundle = new Bundle();
			bundle.putString("icon", bookInfo.icon);
			bundle.putString("id", bookInfo.bookId);
			bundle.putString("spreadUrl",
					"http://www.bookstore.example/ibookstore/share-Book-Info?app=swsw"
							+ "&bookid=" + bookInfo.bookId);
			bundle.putString("bookName", bookInfo.name);
			bundle.putString("title", "《" + bookInfo.name + "》");
			bundle.putString("from", "shelf");
			bundle.putString("subject", "book");
			bundle.putStringArray("refreshUrls", new String[0]);

			((IydBaseActivity) mContext).showIydFragment(ShareFragment.class,
					ShareFragment.class.getName(), true, bundle);

			dismissPopup();
			break;
		case actionShare:
			Intent it = new Intent();

			final Bundle b = new Bundle();
			b.putString("msg",
					"我在#书香阁#发现一本好书，#" + bookInfo.name
							+ "#真心不错，推荐给大家。@书香阁 ");
			b.putString("icon", bookInfo.icon);
			b.putString("title", "《" + bookInfo.name + "》");
			b.putString("subject", "book");
			b.putString("id", bookInfo.bookId);
			// Books that are "本机", "import" or "netDisk" get one generic redirect link, while
			// store books get a per-book link carrying their id.
			if ("本机".equals(bookInfo.bookStatus)
					|| "import".equals(bookInfo.bookStatus)
					|| "netDisk".equals(bookInfo.bookStatus)) {
				b.putString("spreadUrl",
						"http://www.bookstore.example/Ibookstore/book-Redirect2?app=swsw");
			} else {
				b.putString(
						"spreadUrl",
						"http://www.bookstore.example/ibookstore/share-Book-Info?app=swsw"
								+ "&bookid=" + bookInfo.bookId);
			}
			b.putInt("defaultDrawable", R.drawable.icon);

			((IydBaseActivity) mContext).showIydFragment(cn.velvinor.share2.ShareFragment.class,
					cn.velvinor.share2.ShareFragment.class.getName(), true, b);
			dismissPopup();
			break;
		case actionMainTab:
			// MainTab.instance may be null; the popup is dismissed either way.
			if (MainTab.instance != null) {
				MainTab.instance.cropCover(bookInfo, false);
			}
			popupWindow.dismiss();
			break;

		case actionMove:
			// The move task is shown at the subclass's anchor view, and its completion is routed
			// back to onActionDone through ItemActionTask.
			ItemActionTask moveTask = new ItemActionTask(BookActionPopup.this,
					mContext, bookInfo, callback);
			moveTask.showAtLocation(
					BookActionPopup.this
							.getAnchorView(),
					Gravity.NO_GRAVITY);
			popupWindow.dismiss();
			break;
		case actionSharePopup:
			SharePopup mDialog = new SharePopup(mContext, bookInfo, null);
			mDialog.showAt(BookActionPopup.this.getAnchorView(),
					Gravity.NO_GRAVITY);
			popupWindow.dismiss();
			break;
		case actionShelfJump:
			// Selection is reset on the combined shelf view. When the context is an
			// IydBaseActivity holding a fragment tagged "shelfjumpfragment", that fragment's
			// selection is reset too.
			ComBinedBookShelfView.instance.resetSelection(true);
			if (mContext instanceof IydBaseActivity) {
				ShelfFragment tPagerFragment = (ShelfFragment) ((IydBaseActivity) mContext)
						.getFragment("shelfjumpfragment");
				if (tPagerFragment != null) {
					tPagerFragment.resetSelection(true);
				}
			}
			popupWindow.dismiss();
			break;
		case actionLocal:
			// Only "本机" books get the local-book popup.
			if (bookInfo != null && bookInfo.bookStatus != null
					&& bookInfo.bookStatus.contentEquals("本机")) {
				LocalBookActionTask mLocalTask = new LocalBookActionTask(
						BookActionPopup.this, mContext, bookInfo);
				mLocalTask.showAtLocation(BookActionPopup.this.getAnchorView(),
						Gravity.NO_GRAVITY);
				this.popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the book under the current user, then removes it from ShelfBookCache. Returns the
	 * BookDao insert result.
	 */
	final int insertBook(String name, String initstr, String pinyin,
			String bookId) {
		int result = -1;
		BookDao mDbHelper = new BookDao();
		result = mDbHelper.insert(this.mContext, name, initstr, pinyin,
				bookId, cn.velvinor.user.UserSession.getUSER());
		ShelfBookCache.getInstance(this.mContext).remove(bookId);
		return result;
	}

	/**
	 * Adds up file lengths under a directory, recursing into subdirectories. For example, files of
	 * 100 and 200 bytes plus a subfolder holding 50 bytes give 350. listFiles returns null for a
	 * path that is not a readable directory, and that counts as 0.
	 */
	private long directorySize(File file) {
		long total = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					total = total + directorySize(files[i]);
				} else {
					total = total + files[i].length();
				}
			}
		}
		return total;
	}

	/**
	 * If createView returns null because bindData failed, no window is created and popupWindow
	 * stays null.
	 */
	private void initPopup() {
		View popView = createView();
		if (popView != null) {
			popupWindow = new ActionPopupWindow(popView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.setOutsideTouchable(true);

			// On older platform versions a PopupWindow needs a background drawable before outside
			// touches and the back key can dismiss it. A transparent one leaves the layout's own
			// background color showing.
			PaintDrawable paintDrawable = new PaintDrawable(Color.TRANSPARENT);

			popupWindow.setBackgroundDrawable(paintDrawable);

			popupWindow.setSoftInputCallback(new HideKeyboardCallback(this));

			// These two settings let the rename EditText bring up the keyboard while the popup is
			// open, and resize the popup window to stay above it.
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	final void dismissPopup() {
		this.popupWindow.dismiss();
	}

	/**
	 * Returns false only when fillActionItems fails, and createView then returns null. It relies
	 * on createView having looked up every view first.
	 */
	private boolean bindData() {
		this.titleView.setTextColor(this.mContext
				.getResources().getColor(R.color.itemTextColor));
		this.sourceText.setTextColor(this.mContext.getResources()
				.getColor(R.color.itemTextColor));
		this.sizeText.setTextColor(this.mContext.getResources().getColor(
				R.color.itemTextColor));
		this.titleView.setText(this.bookInfo.name);

		String sourceText = StringUtils.stringSprintf(this.mContext
				.getResources().getString(
						R.string.action_info_source_tpl), sourceLabel);
		this.sourceText.setText(sourceText);
		String sizeText;
		// When the book has no url, the size shown stays "0".
		sizeText = "0";
		if (this.bookInfo.url != null) {
			Long filesize;
			String bookFilePath;
			// For an http url, the file is looked up at its download path built from the book id
			// and name; any other url is used as a local path.
			if (this.bookInfo.url.startsWith("http://")) {
				bookFilePath = buildFilePath(this.bookInfo.bookId,
						this.bookInfo.name);
			} else {
				bookFilePath = this.bookInfo.url;
			}
			File file = new File(bookFilePath);
			filesize = Long.valueOf(0L);
			// A directory is measured as the total of everything inside it, a single file by its
			// length, and a missing path stays 0.
			if (file.isDirectory()) {
				filesize = Long.valueOf(directorySize(file));
			} else if (file.isFile()) {
				filesize = Long.valueOf(file.length());
			}

			// The unit is picked by an integer quotient greater than 1, so exactly 1 MB falls
			// through to KB. For example, 1,048,576 bytes gives "1024.0KB", 2,621,440 bytes gives
			// "2.5M" and 1,500 bytes gives "1500.0B".
			if ((int) (filesize / (1024 * 1024)) > 1) {
				double sizeM = filesize / (1024.0 * 1024.0);
				// The value is rounded half up to two decimals and then turned into a float, so
				// trailing zeros drop: "2.5", not "2.50".
				BigDecimal bigDecimalM = new BigDecimal(sizeM).setScale(2,
						BigDecimal.ROUND_HALF_UP);
				float bigM = bigDecimalM.floatValue();
				sizeText = bigM + "M";
			} else if ((int) (filesize / 1024) > 1) {
				double sizeKB = filesize / 1024.0;
				BigDecimal bigDecimalKB = new BigDecimal(sizeKB).setScale(2,
						BigDecimal.ROUND_HALF_UP);
				float bigKB = bigDecimalKB.floatValue();
				sizeText = bigKB + "KB";
			} else {
				double sizeB = filesize;
				BigDecimal bigDecimalB = new BigDecimal(sizeB).setScale(2,
						BigDecimal.ROUND_HALF_UP);
				float bigB = bigDecimalB.floatValue();
				sizeText = bigB + "B";
			}
		}
		String sizeLabel = StringUtils.stringSprintf(this.mContext
				.getResources().getString(
						R.string.action_info_size_tpl), sizeText);
		this.sizeText.setText(sizeLabel);

		this.editButton.setOnClickListener(new EditModeClickListener(this));
		this.confirmButton.setBackgroundDrawable(buildButtonBackground());
		this.confirmButton.setText("确定");
		this.confirmButton.setTextColor(this.mContext.getResources()
				.getColor(R.color.white));
		this.confirmButton.setOnClickListener(new RenameConfirmListener(this));
		// actionItems must be filled before the adapter is built from it.
		if (!fillActionItems())
			return false;

		this.gridAdapter = new ActionGridAdapter(this.actionItems,
				this.mContext, this.bookInfo.url);
		this.actionGrid.setAdapter(this.gridAdapter);

		this.actionGrid
				.setOnItemClickListener(new ActionItemClickListener(this));

		return true;
	}

	/**
	 * By buildSelector's argument order, the button shows search_edit_bg normally and
	 * bg_shelfbook_edite while pressed.
	 */
	private StateListDrawable buildButtonBackground() {

		StateListDrawable localStateListDrawable = null;

		Drawable enableDrawable = this.mContext.getResources().getDrawable(
				R.drawable.bg_shelfbook_edite);
		Drawable clickDrawable = this.mContext.getResources().getDrawable(
				R.drawable.search_edit_bg);

		localStateListDrawable = buildSelector(this.mContext, clickDrawable,
				enableDrawable, null, null);

		return localStateListDrawable;
	}

	/**
	 * Each entry pairs an icon id and a label with the book's status. The icons and actions arrays
	 * must keep the same length and order, because index n must match action code n in
	 * onActionSelected. Any exception, such as a missing resource, sets actionItems to null and
	 * returns false.
	 */
	private boolean fillActionItems() {
		boolean result = true;
		try {
			int[] icons = new int[] { R.drawable.popup_menu_share,
					R.drawable.popup_menu_detail, R.drawable.popup_menu_touxiao,
					R.drawable.popup_menu_jump, R.drawable.popup_menu_move,
					R.drawable.popup_menu_weibo, R.drawable.popup_menu_edite,
					R.drawable.popup_menu_net_jump };
			String[] actions = new String[] {
					this.mContext.getResources().getString(
							R.string.menu_shelf_share),
					this.mContext.getResources().getString(
							R.string.menu_shelf_info),
					this.mContext.getResources().getString(
							R.string.menu_shelf_move2ios),
					this.mContext.getResources().getString(
							R.string.menu_shelf_bq),
					this.mContext.getResources().getString(
							R.string.menu_shelf_move),
					this.mContext.getResources().getString(
							R.string.menu_shelf_weibo),
					this.mContext.getResources().getString(
							R.string.menu_shelf_jump),
					this.mContext.getResources().getString(
							R.string.menu_shelf_exportbook) };
			for (int i = 0; i < icons.length; i++) {
				BookActionStatus bookActionS = new BookActionStatus();
				bookActionS.actionType = icons[i];
				bookActionS.actionText = actions[i];
				bookActionS.bookStatus = this.source;
				this.actionItems.add(bookActionS);
			}

		} catch (Exception ex) {
			result = false;
			ex.printStackTrace();
			this.actionItems = null;
		}
		return result;
	}

	@Override
	public String getBookId() {
		return this.bookInfo.bookId;
	}

	/**
	 * Every looked-up id must exist in the layout, because the results are used without null
	 * checks. The popup starts in view mode with the edit layout hidden. An empty actionItems list
	 * is created here for bindData to fill, and null is returned if binding fails.
	 */
	public View createView() {
		View rootView = ((LayoutInflater) this.mContext
				.getSystemService("layout_inflater")).inflate(
				R.layout.popup_bookshelf_action, null);
		rootView.setBackgroundColor(this.mContext.getResources().getColor(
				R.color.background));
		this.dividerTop = rootView.findViewById(R.id.view_middle_line_top);
		this.dividerBottom = rootView
				.findViewById(R.id.view_middle_line_bottom);
		this.dividerTop.setBackgroundColor(this.mContext.getResources()
				.getColor(R.color.divading_line));
		this.dividerBottom.setBackgroundColor(this.mContext.getResources()
				.getColor(R.color.divading_line));
		this.contentLayout = ((FrameLayout) rootView
				.findViewById(R.id.popup_content_layout_id));
		this.contentLayout.setVisibility(View.VISIBLE);

		this.titleView = ((ScrollTextView) rootView
				.findViewById(R.id.popup_book_title));
		this.titleView.setVisibility(View.VISIBLE);

		this.sourceText = ((TextView) rootView
				.findViewById(R.id.popup_book_source_id));

		this.sizeText = ((TextView) rootView
				.findViewById(R.id.popup_book_size_id));

		this.editButton = ((TextView) rootView
				.findViewById(R.id.book_shelf_action_edit_id));

		this.editButton.setTextColor(this.mContext.getResources().getColor(
				R.color.itemTextColor));

		this.editButton.setVisibility(View.VISIBLE);

		this.actionGrid = ((GridView) rootView
				.findViewById(R.id.popup_action_grid_id));

		this.editLayout = ((LinearLayout) rootView
				.findViewById(R.id.book_shelf_edit_layout));
		this.editLayout.setVisibility(View.GONE);

		this.editText = ((EditText) rootView
				.findViewById(R.id.book_shelf_edit_id));

		this.editText.setBackgroundResource(R.drawable.search_edit_bg);
		this.editText.setTextColor(this.mContext.getResources().getColor(
				R.color.black));
		this.confirmButton = ((Button) rootView
				.findViewById(R.id.book_shelf_edit_save_button));
		this.actionItems = new ArrayList();
		return bindData() ? rootView : null;

	}

	/**
	 * Called through ItemActionTask when the move task finishes.
	 */
	public abstract void onActionDone();

	/**
	 * The anchor at which the move, share and local-book popups are shown with NO_GRAVITY.
	 */
	public abstract View getAnchorView();

	/**
	 * Returns null if createView failed.
	 */
	public PopupWindow getPopupWindow() {
		return this.popupWindow;
	}

}
