/*
 * Shelf screen fragment. It reads a jump tag from its arguments, inflates the shelf layout, sets
 * the title and session tag for that category, and adds a grid or a list shelf according to the
 * cloud bookshelf style read once at creation. The edit bar's select-all, delete, cancel and share
 * buttons are driven by listener classes that use this fragment's package-private fields, mainly
 * selectedBooks, gridShelf and listShelf. refreshData keeps the edit bar in step with the global
 * ComBinedBookShelfView.instance.editMode flag and reloads the active shelf.
 */
package cn.velvinor.ui.shelf;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.BookshelfStyle;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.BookDeleteManager;
import cn.velvinor.ui.ConfirmPopup;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.member.MemberBookHandler;
import cn.velvinor.ui.member.MemberModel;
import cn.velvinor.ui.member.RefreshableView;
import cn.velvinor.ui.shelf.share.ShareStatistics;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;

public class ShelfFragment extends BaseFragment implements RefreshableView {
	private FrameLayout shelfContainer;
	private Bundle arguments;
	/**
	 * Category code from the "jumptag" argument; setSortType maps it to the title and session tag.
	 */
	private int tag;

	/**
	 * Captured once in onCreateView; setupShelf and refreshData branch on it, not on the live
	 * setting.
	 */
	private cn.velvinor.cloud.BookshelfStyle shelfMode;
	private MemberBookHandler memberPresenter;
	private BookActionListener shelfDataSource;
	BookDeleteManager bookDeleter;

	private View editBarDivider;
	private View divider2;
	private View divider3;
	private View divider1;
	/**
	 * setupShelf creates only the shelf matching shelfMode, so at most one of these is non-null.
	 * Listeners null-check them, and onDestroy clears both.
	 */
	CombinedListViewShelf listShelf;
	CombinedGridViewShelf gridShelf;

	private FrameLayout syncButton;// 同步
	private LinearLayout editBar;
	private View syncDivider;

	private TextView sendBookHint;
	private View sendBookHintBg;
	private ScrollTextView sortTitle;
	private TextView sendBookLabel;

	public Button selectAllButton;
	private Button deleteButton;
	private Button cancelButton;
	private Button shareButton;
	/**
	 * Shared selection list: the delete and share listeners refill it from the adapter, the delete
	 * dialog reads it, and resetSelection empties it.
	 */
	ArrayList selectedBooks;
	ConfirmPopup deleteDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments must be non-null here. A missing "jumptag" key yields 0, which setSortType
		// shows as "全部".
		arguments = getArguments();
		tag = arguments.getInt("jumptag");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MemberModel memberModel = new MemberModel(activity);
		memberPresenter = new MemberBookHandler(activity,
				memberModel);

		ShelfActionHandler actionHandler = new ShelfActionHandler(activity);
		actionHandler.release();

		shelfDataSource = new BookActionListener(activity,
				actionHandler);

		// The deleter is bound to whatever shelf view instance is current at this point.
		bookDeleter = new BookDeleteManager(activity,
				ComBinedBookShelfView.instance);

		View view = inflater.inflate(R.layout.book_shelf, container, false);// 布局
		sendBookHintBg = view.findViewById(R.id.fl_sendbook);
		sendBookHint = (TextView) view.findViewById(R.id.tv_sendhint);
		sendBookHint.setOnClickListener(new ShelfRefreshListener(this));// 点击
		sendBookLabel = (TextView) view.findViewById(R.id.sendbook_icon);// sendbook_icon
		LinearLayout shelf = (LinearLayout) view.findViewById(R.id.bookshelf);
		LinearLayout nav = (LinearLayout) view.findViewById(R.id.ll_nav);
		// 排序 本地 / 网络 / 网盘 /
		sortTitle = (ScrollTextView) view.findViewById(R.id.tv_bookshelf_title);
		FrameLayout sortButton = (FrameLayout) view
				.findViewById(R.id.iv_bookshelf_drop_button);
		shelfContainer = (FrameLayout) view.findViewById(R.id.ll_shelf_container);
		nav.setBackgroundColor(activity.getResources().getColor(R.color.nav_bg));
		syncButton = (FrameLayout) view.findViewById(R.id.fl_sync_btn);
		
		syncDivider = view.findViewById(R.id.view_divider_1);// 分隔线
		syncButton.setOnClickListener(new ShelfSyncListener(this));
		// 书架
		shelf.setBackgroundResource(R.drawable.nav_top_bg);
		shelf.setOnTouchListener(new ShelfTouchBlocker2(this));

		sortTitle
				.setTextColor(activity.getResources().getColor(R.color.nav_title));
		shelfMode = CloudSyncManager.getReadyInstance()
				.getModeSync().getBookshelfStyle();
		// Must run after sortTitle, syncButton, syncDivider and the send-hint views are looked up,
		// because setSortType may change them. It must also run after shelfDataSource and
		// memberPresenter exist, because the shelves receive them.
		setupShelf();// 初始化

		sortButton.setBackgroundResource(R.drawable.bookshelf_push_button_bg);
		sortButton.setOnClickListener(new ShelfBottomBarListener(this));// 点击

		editBar = (LinearLayout) view.findViewById(R.id.edit_bar);
		selectAllButton = (Button) view.findViewById(R.id.select_all);
		deleteButton = (Button) view.findViewById(R.id.delete);
		cancelButton = (Button) view.findViewById(R.id.cancel);
		shareButton = (Button) view.findViewById(R.id.share_btn);
		editBarDivider = view.findViewById(R.id.edit_bar_divider);
		divider1 = view.findViewById(R.id.divider_1);
		divider2 = view.findViewById(R.id.divider_2);
		divider3 = view.findViewById(R.id.divider_3);
		divider1.setBackgroundColor(ReadingJoyApp.iydSysApp.getResources().getColor(R.color.divider_color));
		divider2.setBackgroundColor(ReadingJoyApp.iydSysApp.getResources().getColor(R.color.divider_color));
		divider3.setBackgroundColor(ReadingJoyApp.iydSysApp.getResources().getColor(R.color.divider_color));
		editBar.setBackgroundColor(ReadingJoyApp.iydSysApp.getResources().getColor(R.color.nav_bg));
		editBarDivider.setBackgroundColor(ReadingJoyApp.iydSysApp.getResources().getColor(R.color.divider_shelf_color));
		selectAllButton.setBackgroundResource(R.drawable.btn_solid_bg);
		deleteButton.setBackgroundResource(R.drawable.btn_solid_bg);
		cancelButton.setBackgroundResource(R.drawable.btn_solid_bg);
		shareButton.setBackgroundResource(R.drawable.btn_solid_bg);  
		selectedBooks = new ArrayList();

		// The edit bar starts hidden; refreshData shows it later when the global edit flag is set.
		hideEditBar();

		selectAllButton.setOnClickListener(new SelectAllListener(this));
		deleteButton.setOnClickListener(new DeleteCheckListener(this));
		cancelButton.setOnClickListener(new CancelEditListener(this));
		shareButton.setOnClickListener(new ShareBooksListener(this));
		// Anchored to the shelf container, with the checkbox shown (isCheckGone false) and
		// initially unchecked; the checkbox state reaches onConfirmClick.
		this.deleteDialog = new DeleteConfirmDialog(this, activity, this.shelfContainer,
				"删除", "确定删除选中图书？", false, false, null);

		return view;
	}

	@Override
	public void onDestroy() {
		// Resets both selection tags to "最近阅读", replacing the category tag that setSortType set.
		UserSession.setCurMemberSelTag("最近阅读");
		UserSession.setCurSelTag("最近阅读");
		// Clears the global edit flag before the refresh broadcast, so the refresh sees edit mode
		// off.
		ComBinedBookShelfView.instance.editMode = false;// 退出编辑状态
		ShelfHelper.sendShelfRefresh(activity, true);

		// Nulled so that the shelf listeners' null checks skip work after destruction.
		shelfContainer = null;
		listShelf = null;
		gridShelf = null;

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public View getShelfContainer() {
		return shelfContainer;
	}

	/**
	 * 检查网络与同步状态后开始云同步
	 */
	public void startSync() {
		// The branches are exclusive: a failed check only shows a toast, and only the last branch
		// calls the sync manager.
		if (!AppStoragePaths.isAvailable()) {
			ToastUtil.makeText(2131362142, 0).show();
		} else if (isSyncing()) {
			ToastUtil.makeText("正在同步中", 0).show();
		} else {
			// 首次同步不提示
			if (!ReadingJoyApp.iydSysConfig.getBoolean("isFirstCloudSync" + UserSession.getUSER(), true)) {
				ToastUtil.makeText("开始同步...", 0).show();
			}
			CloudSyncManager.getReadyInstance().startSync();
		}
	}

	@Override
	public void dismissLoading() {
	}

	@Override
	public void showMessage(String message) {
	}

	public void setSelectAllText(String text) {
		selectAllButton.setText(text);
	}

	public boolean isSyncing() {
		return false;
	}

	public void setDeleteEnabled(boolean enabled) {
		if (deleteButton != null) {
			deleteButton.setEnabled(enabled);
		}
	}

	public void setShareEnabled(boolean enabled) {
		if (this.shareButton != null) {
			this.shareButton.setEnabled(enabled);
		}
	}

	/**
	 * Empties the selection and sets the edit bar, then calls refreshData, which sets the bar
	 * again from the global edit flag. The final visibility therefore follows that flag; for
	 * example, resetSelection(true) with editMode false still ends hidden.
	 */
	public void resetSelection(boolean enterEdit) {
		if (selectedBooks != null) {
			selectedBooks.clear();
		}
		if (enterEdit) {
			showEditBar();
		} else {
			hideEditBar();
		}

		refreshData(false);
	}

	/**
	 * Also resets the label to "全选", which SelectAllListener reads as the not-all-selected state.
	 */
	private void showEditBar() {
		editBar.setVisibility(View.VISIBLE);
		selectAllButton.setText("全选");
	}

	private void hideEditBar() {
		editBar.setVisibility(View.GONE);
	}

	/**
	 *  初始化shelf
	 */
	private void setupShelf() {
		// Any style other than MODERN, including SOCIAL, gets the list shelf; setSortType runs
		// first in both branches.
		if (shelfMode == BookshelfStyle.MODERN) {
			setSortType(tag);
			gridShelf = new CombinedGridViewShelf(activity,shelfDataSource,memberPresenter);
			gridShelf.setListener(gridShelf);
			shelfContainer.addView(gridShelf);// 添加view
			gridShelf.loadShelf();
		} else {
			setSortType(tag);
			listShelf = new CombinedListViewShelf(activity,shelfDataSource,memberPresenter);
			shelfContainer.addView(listShelf);// 添加view
			listShelf.loadShelf();
		}
	}

	@Override
	public void refreshData(boolean isSync) {
		if (ComBinedBookShelfView.instance.editMode) {// 是否为编辑状态
			showEditBar();
		} else {
			hideEditBar();
		}

		// Only the shelf matching the style read at creation is reloaded; the other field stays
		// null.
		if (shelfMode == BookshelfStyle.MODERN) {
			if (gridShelf != null) {
				gridShelf.loadShelf();
			}
		} else {
			if (listShelf != null) {
				listShelf.loadShelf();
			}
		}
	}

	/**
	 * 书架顶部 title 设置
	 * @param type
	 */
	private void setSortType(int type) {
		// Codes 0, 1, 3, 4, 5, 7 and 9 set the title and the session tag; any other code leaves
		// both unchanged. For 3 and 5 the tag differs from the title, for example "本地导入" versus
		// "本地".
		switch (type) {
		case 0:// 全部
			sortTitle.setText("全部");
			UserSession.setCurSelTag("全部");
			break;
		case 3:// 本地导入
			sortTitle.setText("本地");
			UserSession.setCurSelTag("本地导入");
			break;
		case 1:// 会员
			sortTitle.setText("会员");
			UserSession.setCurSelTag("会员");
			break;
		case 4:// 网络上传
			sortTitle.setText("网络上传");
			UserSession.setCurSelTag("网络上传");
			// Only the network-upload category reveals the sync button and its divider.
			syncButton.setVisibility(View.VISIBLE);
			syncDivider.setVisibility(View.VISIBLE);
			break;
		case 5://网盘
			sortTitle.setText("网盘");
			UserSession.setCurSelTag("网盘导入");
			break;
		case 9://送书
			sortTitle.setText("送书");
			UserSession.setCurSelTag("送书");
			// Only the send-book category reveals the send-book hint views and reports an entry
			// counter.
			sendBookHint.setVisibility(View.VISIBLE);
			sendBookHintBg.setVisibility(View.VISIBLE);
			sendBookLabel.setVisibility(View.VISIBLE);
			ShareStatistics.reportCounter("com.readingjoy.reader.sendbook.bookshelf.entry");
			break;
		case 7:
			// Code 7 takes both the title and the tag from the "sortname" argument.
			String sortName = arguments.getString("sortname");
			sortTitle.setText(sortName);
			UserSession.setCurSelTag(sortName);
			break;
		default:
			break;
		}
	}

}
