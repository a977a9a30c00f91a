/*
 * Hosts the main tabbed screen and routes launch and later intents to a tab, a book, a web page or
 * a book detail screen. onCreate reads the start extras, picks the tab, then wires TabBarManager
 * and MainTabSwitcher as observers of each other and registers broadcast receivers. It also starts
 * the update check, the timer thread and subscription sync. Later intents go through onNewIntent
 * to handleIntentExtras; when that throws, the intent is kept and replayed in onStart. Pressing
 * back twice within BACK_EXIT_INTERVAL runs checkDownloadsBeforeExit, which either asks for
 * confirmation or calls exitApp2, which runs cleanupAndExit and then posts a delayed ExitRunner.
 */
package cn.velvinor.maintab.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.NotificationHelper;
import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.bookcity.BaseWebFragment;
import cn.velvinor.bookcity.LaunchPicManager;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.filescan.ui.LoadingCancelListener;
import cn.velvinor.filescan.ui.FilePickerHost;
import cn.velvinor.filescan.ShelfUtils;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.CloudReadingRecord;
import cn.velvinor.cloud.networkChangedBroadcastReceiver;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.maintab.nav.TabBarManager;
import cn.velvinor.maintab.nav.MainTabSwitcher;
import cn.velvinor.maintab.view.MainTabView;
import cn.velvinor.mgrcrop.MgrCrop;
import cn.velvinor.service.onlinetime.OnlinetimeService;
import cn.velvinor.service.pushmgr.BriefData;
import cn.velvinor.service.pushmgr.NavigationTarget;
import cn.velvinor.service.pushmgr.SecondPageData;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.service.updatemgr.bean.Patch;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.chapter.LatestBookOpener;
import cn.velvinor.service.image.ImageLoader;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ConfirmDialog;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.member.MemberBookUtil;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.ui.shelf.share.CmBookSender;
import cn.velvinor.ui.softwaresetting.FileSizeFormatter;
import cn.velvinor.user.UserSession;
import cn.velvinor.user.UserView;
import cn.velvinor.webview.WebPageStateCache;

import com.velvinor.bookcity.bookinfo;
import com.miverel.sunshinereader.logo.logo;

import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The LoadingCancelListener methods are answered by the fragment tagged "file_selector", cast to
 * ShelfUtils; when that fragment is absent the queries return null or false and the actions do
 * nothing.
 */
public class MainTab extends IydBaseActivity implements LoadingCancelListener {

	private FrameLayout contentFrame; // Content frame
	private NotificationHelper notificationHelper; // Notification bar
	/**
	 * Holds the dialog most recently built by showAlert; each call overwrites it.
	 */
	public static Dialog alertDialog;
	/**
	 * Key in iydSysConfig for the time of the last shelf upload or update check; both onCreate and
	 * uploadBookshelf write the current time under it.
	 */
	public static String BOOK_LASTTIME_UPDATE_KEY = "book_lasttime_update";
	/**
	 * Stays false until the first onResume finishes, so the one-time tab bar setup in onResume
	 * runs once per activity.
	 */
	private boolean resumedOnce;
	/**
	 * Tab chosen at launch or by a later intent; it is forced to 0 when a bookid is passed or when
	 * storage is unavailable at first resume.
	 */
	private int currentTab;
	/**
	 * Book whose cover is being cropped; cropCover sets it and saveImportedFile reads it when the
	 * crop result comes back.
	 */
	private BookListItem currentBook;
	public FilePickerHost filePickerHost;
	private networkChangedBroadcastReceiver networkReceiver = null; // Network
																	// state
																	// detection
																	// Broadcast
																	// Receiver
	public ProgressDialog2 progressDialog;

	/**
	 * Assigned before super.onCreate, so code reached during creation can already find this
	 * activity; no shown code clears it.
	 */
	public static MainTab instance;
	private Handler mHandler;
	/**
	 * Time of the back press that showed the exit hint; the next press compares against it.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Worked example: a first press at 10,000 ms stores 10,000; a press at 13,500 ms is 3,500 ms
	 * later, which is within 4,000, so the exit check runs; a press at 14,500 ms is 4,500 ms later
	 * and only re-arms the hint.
	 */
	private final int BACK_EXIT_INTERVAL = 4000;
	/**
	 * Set only when the cache warning is shown; until then checkCacheSize runs again on every
	 * window focus change.
	 */
	private boolean cacheChecked = false;
	private final int TAB_INDEX_UNUSED = 4;
	/**
	 * 8 * 3600 * 1000 = 28,800,000 ms, which is 8 hours; an optional update is offered again only
	 * when the last alert is older than this.
	 */
	private final int UPDATE_ALERT_INTERVAL = 8 * 3600 * 1000; // Update prompt
																// interval
	private final int UPDATE_CHECK_WINDOW = 36 * 3600 * 1000;
	private RelativeLayout rootLayout = null;
	/**
	 * Filled by prepareSecondPage and consumed in onPostResume, so the web fragment is shown only
	 * once the activity has resumed.
	 */
	private Bundle pendingSecondPageArgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		resumedOnce = false;
		ReadingJoyApp.iydSysConfig.putBoolean("first_clouded", true);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		Intent intent = this.getIntent();
		Bundle savedBundle = intent.getExtras();

		mHandler = new Handler();
		// The switcher singleton remembers the last tab; -1 means none is recorded, and tab 1 is
		// then the default.
		int tabkey = MainTabSwitcher.getInstance().getCurrentTab();
		if (tabkey == -1) {
			tabkey = 1;
		}
		if (null == savedBundle) { // no startup parameters
			currentTab = tabkey;
		} else {

			// A JSON payload in send_cmbook_info goes to CmBookSender; malformed JSON is only
			// printed, and startup continues.
			String cmbookinfo = savedBundle.getString("send_cmbook_info");
			if (!TextUtils.isEmpty(cmbookinfo)) {
				try {
					new CmBookSender(this)
							.handleChapterRead(new JSONObject(cmbookinfo));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			boolean isNotify = savedBundle.getBoolean("isNotify", false);
			if (isNotify) {
				ReadingJoyApp.iydSysConfig.putInt("allChaperCount", 0);
			}
			boolean isShowMember = savedBundle.getBoolean("isShowMember", false);
			if (isShowMember) {
				UserSession.setShowMemberView(true);
			}
			// 1000 marks TAG_TAB as absent; a value equal to NavigationTarget.NONE keeps the
			// current tab but still processes the second page. Example: TAG_TAB = 2 opens tab 2.
			int showTab = savedBundle.getInt("TAG_TAB", 1000);
			if (showTab != 1000) {
				if (showTab != NavigationTarget.NONE.getValue()) {
					tabkey = showTab;
				}
				int secondPageModel = savedBundle.getInt(
						"TAG_SECOND_PAGE", -1);
				switch (secondPageModel) {
				case 0: // 网页
					prepareSecondPage(savedBundle);
					break;
				case 1: // 书籍详情
					openBookInfo(savedBundle);
					break;
				default:
					break;
				}
			}
			currentTab = tabkey;
		}

		// 应用内部通知跳转到书架，直接显示出来
		String boodid = null;
		int source = 0;

		// savedBundle is null when the activity starts without extras; getString then throws
		// NullPointerException, and the catch leaves boodid null and source 0.
		try {
			boodid = savedBundle.getString("bookid");
			// A non-empty bookid switches the start tab to the shelf (0) and reads how the book
			// arrived from logo.OUT_BOOK_FROM_KEY.
			if (null != boodid && !boodid.equals("")) {
				currentTab = 0;
				source = savedBundle.getInt(logo.OUT_BOOK_FROM_KEY);
				// Source 1 only records the id: the home shelf opens it once its books are
				// loaded. The check before openBook below skips opening it now.
				if (source == 1) {
					ReadingJoyApp.iydSysConfig.putString("external_book_id",
							boodid);
				}
			}
		} catch (Exception e) {
			boodid = null;
		}

		// The interrupted-reading flag is cleared before reopening, and only when no bookid was
		// passed, so an explicit book request takes precedence.
		if ((null == boodid || boodid.equals(""))
				&& UserSession.isInterruptedInReader()) {
			UserSession.setInterruptedInReader(false);
			openLatestBookUpdate();
		}

		// The layout must be set before rootLayout is looked up and before init() finds the
		// content frame.
		setContentView(2130903233);
		rootLayout = (RelativeLayout) findViewById(2131231703);
		// The update check, the timestamp and CheckUpdateThread are all skipped when
		// AppStoragePaths reports storage unavailable.
		if (AppStoragePaths.isAvailable()) {
			checkForUpdate();
			ReadingJoyApp.iydSysConfig.putLong(BOOK_LASTTIME_UPDATE_KEY,
					System.currentTimeMillis());
			CheckUpdateThread updateThread = new CheckUpdateThread(this);
			updateThread.start();
		}

		init();
		// Source 3 opens through BookReadManager with the member state; any other source except 1
		// goes through openBook. With no bookid, source stays 0 and openBook returns at once on a
		// null id, so nothing opens.
		if (source != 1) {
			if (source == 3) {
				new BookReadManager(this,
						ShelfHelper.getMemberState()).openBook(boodid, null,
						false);
			} else {
				openBook(boodid);
			}
		}

		initHook();

		// 启动在线时长计算服务
		OnlinetimeService.startOnlineTimeService(this);
		startTimerThread();
		LaunchPicManager.scheduleFetch();

		// Both register methods check their field first, so a second call does not register a
		// second receiver; onDestroy unregisters them.
		registerCustomTabReceiver(this);
		registerShelfRefreshReceiver(this);
		// 主动获取订阅书籍
		if (UserSession.getUSER() != null && !UserSession.getUSER().equals("")) {// 已经登录

			SubscriptionManager sm = new SubscriptionManager(this,
					UserSession.getUSER());
			sm.start(syncHandler);
		}
	}

	/**
	 * Shows a loading dialog and starts BookDownloadService. The service receives remoteBookId as
	 * "chapterid", no book-info fetch, and the work directory from getDownloadDirFlag. The dialog
	 * is kept inside a DownloadStatusListener stored in mDownloadHashMap under bookId, so it can
	 * be found again for that book.
	 */
	private void downloadBook(String bookId, String remoteBookId) {
		ProgressDialog2 dialog = ProgressDialog2.createSimple(this, "正在加载...");
		dialog.show();
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("chapterid", remoteBookId);
		bundle.putBoolean("getbookinfo", false);
		bundle.putInt("work_dir", this.getDownloadDirFlag());// 会员图书下载到会员目录
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, BookDownloadService.class);
		startService(intent);
		mDownloadHashMap.put(bookId, new DownloadStatusListener(this, dialog,
				bookId, remoteBookId));
	}

	/**
	 * The null check makes repeat registration a no-op; unregisterCustomTabReceiver clears the
	 * field so the receiver can be registered again later.
	 */
	private void registerCustomTabReceiver(Context context) {
		if (customTabReceiver == null) {
			customTabReceiver = new CustomTabReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("custom_tab");
			context.registerReceiver(customTabReceiver, filter);
		}
	}

	private void unregisterCustomTabReceiver(Context context) {
		if (customTabReceiver != null) {
			context.unregisterReceiver(customTabReceiver);
			customTabReceiver = null;
		}
	}

	/**
	 * Same pattern as the custom tab receiver, listening for the "com.readingjoy.refresh_shelf"
	 * action that ShelfHelper.sendShelfRefresh is used for elsewhere in this class.
	 */
	private void registerShelfRefreshReceiver(Context context) {
		if (shelfRefreshReceiver == null) {
			shelfRefreshReceiver = new ComBinedBookShelfView.RefreshShelfReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.readingjoy.refresh_shelf");
			context.registerReceiver(shelfRefreshReceiver, filter);
		}
	}

	private void unregisterShelfRefreshReceiver(Context context) {
		if (shelfRefreshReceiver != null) {
			context.unregisterReceiver(shelfRefreshReceiver);
			shelfRefreshReceiver = null;
		}
	}

	/**
	 * Package-visible entry point to runOnUiThread for classes in this package.
	 */
	final void runOnUi(Runnable r) {
		runOnUiThread(r);
	}

	/**
	 * 初始化
	 */
	private void init() {
		contentFrame = (FrameLayout) findViewById(2131231704);
		// The file selector's import buttons show this spinner while they add the files.
		progressDialog = ProgressDialog2.createSimple(this, getString(2131362250));

		// The tab bar and the switcher observe each other, so a selection made on either side
		// reaches the other; onResume clears these links and adds them again.
		TabBarManager.getInstance().addObserver(
				MainTabSwitcher.getInstance());
		MainTabSwitcher.getInstance().addObserver(
				TabBarManager.getInstance());
		MainTabSwitcher.getInstance().init(this, contentFrame);
		// A failure while showing the notification is swallowed, so the network receiver below is
		// still registered.
		try {
			notificationHelper = new NotificationHelper();
			notificationHelper.showNotification();
		} catch (Exception e) {
		}

		registerNetworkReceiver();
	}

	private void initHook() {
	}

	/**
	 * Builds the dialog with the given context, stores it in the static alertDialog and shows it;
	 * a trailing newline is appended to the message, and any exception from show() is ignored.
	 */
	public static void showAlert(Context context, String title, String message) {

		alertDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message + '\n')
				.setPositiveButton(
						context.getResources().getString(2131362061),
						new DismissListener()).create();
		try {
			alertDialog.show();
		} catch (Exception e) {
		}

	}

	/**
	 * 打开书籍：本地已有且未读完时直接阅读，否则下载
	 */
	private void openBook(String bookId) {
		if (bookId != null) {
			BookInfo bookInfo = getBookInfo(this, bookId);
			if (bookInfo != null && !"favor".equals(bookInfo.status)) {
				CloudReadingRecord record = CloudUtils.findBookRecord(bookId,
						this);
				if (record == null) {
					downloadBook(bookId, null);
				} else if (CloudUtils.hasLocalFile(bookId,
						record.bookId)) {
					System.out.println("MainTab bookid：" + bookId);
					new BookReadManager(this, getDownloadDirFlag()).readBook(
							bookId, null);
				} else if (record.bookId == null) {
					ToastUtil.makeText(2131362030, Toast.LENGTH_LONG).show();
				} else {
					downloadBook(bookId, record.bookId);
				}
			} else {
				downloadBook(bookId, null);
			}
		}
	}

	private void startTimerThread() {
		LastReadImportThread timerThread = new LastReadImportThread(this);
		timerThread.start();
	}

	/**
	 * Measures rssCacheDir and compares the converted size with the "cacheprompt" setting times
	 * 1024. With the default "200" the threshold is 204,800, so a value of 256,000 shows the
	 * dialog. A non-numeric setting makes Integer.valueOf throw; the exception is swallowed and
	 * cacheChecked stays false.
	 */
	private void checkCacheSize() {
		long size = 0;
		File file = new File(AppStoragePaths.rssCacheDir);

		try {
			size += FileSizeFormatter.getFileSize(file);
		} catch (Exception e) {
			e.printStackTrace();
		}

		float fsize = FileSizeFormatter.toKilobytes(size);

		String promptSize = ReadingJoyApp.iydSysConfig.getString("cacheprompt",
				"200");
		try {
			if (fsize > Integer.valueOf(promptSize) * 1024) {
				ConfirmDialog confirmDialog = new SettingsTask(this, this);
				confirmDialog.setTitleAndMessage(getResources().getString(
						2131362230), String.format(getResources()
						.getString(2131362231), promptSize));
				confirmDialog.showAt(contentFrame, 0);
				cacheChecked = true;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The receiver is kept in a field so that cleanupAndExit and onDestroy can unregister it.
	 */
	private void registerNetworkReceiver() {
		// 注册网络状态监听广播
		networkReceiver = new networkChangedBroadcastReceiver();
		IntentFilter netWorkFilter = new IntentFilter();
		netWorkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, netWorkFilter);
		// 注册网络状态结束
	}

	/**
	 * Called from every onStart. Media broadcasts carry a file: data URI, so the filter needs the
	 * "file" scheme to match them; a registration failure is only printed.
	 */
	private void registerMediaReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addDataScheme("file");
		// 注册广播接收
		try {
			registerReceiver(mediaReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);

	/**
	 * Exit application
	 */
	private void cleanupAndExit() {
		// Every id in BookDownloader.runningDownloadIds is removed from the download manager
		// before the other services are shut down.
		DownloadManager dm = new DownloadManager(getContentResolver(),
				getPackageName());
		for (final Iterator<Long> it = BookDownloader.runningDownloadIds
				.iterator(); it.hasNext();) {
			dm.remove(it.next());
		}

		// 取消升级包下载
		UpdateMgr.getInstance(this).cancelUpdate();
		BookActionListener.isRunning = false;
		// The shortcut is offered only on the first exit: the flag defaults to true and is set to
		// false right after the broadcast, and false asks the launcher not to create a duplicate.
		if (ReadingJoyApp.iydSysConfig.getBoolean("OptionShowAddShortcut", true)) {
			addShortcut(false);
			ReadingJoyApp.iydSysConfig.putBoolean("OptionShowAddShortcut",
					false);
		}

		try {
			// Notification id 101 is the same one onDestroy cancels; a failure here, including a
			// null notificationHelper, is ignored.
			notificationHelper.cancelNotification(101);
		} catch (Exception e) {
		}
		// 关闭云同步服务
		CloudSyncManager.shutdown();
		if (mHandler != null) {
			mHandler.post(new CancelRunner(this));
		}

		CloudSettingsManager csm = new CloudSettingsManager(this);
		// 关闭app非wifi状态检查升级包
		if (csm.isWifiUpdateOnly() && ReadingJoyApp.getUpdateMgr() != null) {
			ReadingJoyApp.getUpdateMgr().closeUpdateAppWifi();
		}

		// Unregistering a receiver that is not registered throws; the catch keeps exit going.
		// networkReceiver is set to null so onDestroy skips it.
		try {
			if (networkReceiver != null) {
				unregisterReceiver(networkReceiver);
				networkReceiver = null;
			}
			unregisterReceiver(mediaReceiver);
			// 释放书架服务
			if (ComBinedBookShelfView.instance != null
					&& ComBinedBookShelfView.instance.shelfService != null) {
				ComBinedBookShelfView.instance.shelfService.release();
			}
		} catch (Exception ignored) {
		}

		// A second pass removes any ids found in runningDownloadIds at this point.
		for (final Iterator<Long> it = BookDownloader.runningDownloadIds
				.iterator(); it.hasNext();) {
			dm.remove(it.next());
		}

		UserView.instance = null;// 释放书架缓存

		// 退出程序时候设置 购买的书籍
		MemberBookUtil.savePurchasedBooks(this);
		ShelfHelper.clearDownloadIds(this);
		BookDownLoadUtil.cancelNotifications();
	}

	/**
	 * Returns 1 when the current user's stored subscription is marked subscribed, otherwise 0; the
	 * value picks the member or normal download directory and is also passed to BookReadManager.
	 */
	final int getDownloadDirFlag() {
		return SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed ? 1
				: 0;
	}

	/**
	 * Collects three flags: a font download pending or running (from the ids stored under the two
	 * font keys, default 0), any book download left in BookDownLoadUtil, and a pdf plugin download
	 * under "pdfdownLoadId". Books only or pdf only each get their own message. With none active,
	 * a running update download still asks for confirmation, otherwise the app exits. Any other
	 * mix, such as a font download or book plus pdf, gets the generic file message.
	 */
	private void checkDownloadsBeforeExit() {
		final String[] KEYS = { "方正兰亭黑", "方正新书宋" };
		boolean isDownloadingFont = false;
		boolean isDownloadedProgram = false;
		for (int i = 0; i < KEYS.length; ++i) {
			// 字体下载部分
			DownloadManager dm = new DownloadManager(getContentResolver(),
					getPackageName());
			Long id = ReadingJoyApp.iydSysConfig.getLong(KEYS[i], 0L);
			Cursor cursor = dm.query(new DownloadQueryBuilder().setFilterById(id
					.longValue()));
			if (null != cursor) {
				if (cursor.moveToNext()) {
					int status = cursor.getInt(cursor
							.getColumnIndexOrThrow("status"));
					if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING) {
						isDownloadingFont = true;
					}
				}
				cursor.close();
			}
		}
		if (!BookDownLoadUtil.isEmpty()) {
			isDownloadedProgram = true;
		}
		// pdf插件下载部分
		DownloadManager dm = new DownloadManager(getContentResolver(),
				getPackageName());
		Long id = ReadingJoyApp.iydSysConfig.getLong("pdfdownLoadId", 0);
		Cursor cursor = dm.query(new DownloadQueryBuilder().setFilterById(id
				.longValue()));
		boolean isDownloadingPdf = false;
		if (null != cursor) {
			if (cursor.moveToNext()) {
				int status = cursor.getInt(cursor
						.getColumnIndexOrThrow("status"));
				if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING) {
					isDownloadingPdf = true;
				}
			}
			cursor.close();
		}

		if (isDownloadedProgram && !isDownloadingPdf && !isDownloadingFont) {
			showExitConfirm("您有图书正在通知栏下载，确认退出？");
		} else if (!isDownloadedProgram && isDownloadingPdf
				&& !isDownloadingFont) {
			showExitConfirm("pdf插件正在通知栏下载，确认退出？");
		} else if (!isDownloadedProgram && !isDownloadingPdf
				&& !isDownloadingFont) {
			// 检查升级包下载
			if (UpdateMgr.getInstance(this).isDownloading()) {
				showExitConfirm("正在为您下载升级包，确认退出？");
			}
			// 全部下载完毕
			else {
				exitApp2();
			}
		} else {
			showExitConfirm("您有文件正在通知栏下载，确认退出？");
		}
	}

	/**
	 * A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, returning to the bare
	 * tab view.
	 */
	private void clearBackStack() {
		getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Takes the first shelf item with readCount 1 and the first reading record with readCount 1.
	 * The record wins when there is no shelf item or when the shelf item's date is earlier.
	 * Example: shelf date 100 and record date 200 pick the record and set isFromRecord; equal
	 * dates keep the shelf item.
	 */
	private void openLatestBookUpdate() {
		// 阅读被打断时，加载上次所读的书籍
		BookListItem shelfData = null;
		boolean isFromRecord = false;
		ShelfBookCache myShelf = ShelfBookCache
				.getInstance(ReadingJoyApp.iydSysApp);
		List<BookListItem> shelfRecords = myShelf
				.getRecords();
		for (int i = 0; shelfRecords != null && i < shelfRecords.size(); i++) {
			BookListItem sd = shelfRecords.get(i);
			if (sd.readCount == 1) {
				shelfData = sd;
				break;
			}
		}

		BookListItem recodeData = null;
		List<BookListItem> readRecords = ReadingRecordManager
				.getInstance(ReadingJoyApp.iydSysApp).getRecords();
		for (int i = 0; readRecords != null && i < readRecords.size(); i++) {
			BookListItem rd = readRecords.get(i);
			if (rd.readCount == 1) {
				recodeData = rd;
				break;
			}
		}

		if (recodeData != null
				&& (shelfData == null || shelfData.date < recodeData.date)) {
			shelfData = recodeData;
			isFromRecord = true;
		}

		LatestBookOpener bookOpener = null;
		if (shelfData != null) {
			bookOpener = new LatestBookOpener(this, isFromRecord);
			bookOpener.open(shelfData);
		}
	}

	@Override
	protected void onResume() {
		// Cleared here so onKeyDown may pop fragments again after a state save in
		// onSaveInstanceState.
		stateSaved = false;
		super.onResume();
		// First resume only: the frame is found again and the switcher re-initialised. Tab 0 is
		// forced when storage is unavailable, and "display_recent_title" is true only when the
		// start tab is 1.
		if (!resumedOnce) {
			contentFrame = (FrameLayout) findViewById(2131231704);
			MainTabSwitcher.getInstance().init(this, contentFrame);
			if (!AppStoragePaths.isAvailable()) {
				currentTab = 0;
			}

			if (currentTab == 1) {
				ReadingJoyApp.iydSysConfig.putBoolean("display_recent_title",
						true);
			} else {
				ReadingJoyApp.iydSysConfig.putBoolean("display_recent_title",
						false);
			}
			TabBarManager.getInstance().setup(this, currentTab);

		}

		// Clearing before re-adding keeps exactly one observer link each way, however many times
		// the activity resumes.
		TabBarManager.getInstance().deleteObservers();
		MainTabSwitcher.getInstance().deleteObservers();
		TabBarManager.getInstance().addObserver(
				MainTabSwitcher.getInstance());
		MainTabSwitcher.getInstance().addObserver(
				TabBarManager.getInstance());
		TabBarManager.getInstance().refresh(this);
		// Each resume is passed on to the view of the currently selected tab.
		MainTabSwitcher.getInstance().getCurrentView().onResume();
		resumedOnce = true;
	}

	/**
	 * Runs after a successful crop, and only when currentBook has a url. isZG picks the member
	 * tables (BookDao2 plus the reading records); otherwise BookDao and the shelf cache are used.
	 * The database cover is updated only while tab 0 is selected, but the image cache entry is
	 * dropped and a shelf refresh broadcast is sent in both branches.
	 */
	private void saveImportedFile(String outPath, boolean isZG) {
		if (currentBook != null && null != currentBook.url) {
			if (isZG) {
				if (MainTabSwitcher.getInstance().getCurrentTab() == 0) {
					new BookDao2().updateCover(this, outPath,
							currentBook.bookId, UserSession.getUSER());
					ReadingRecordManager.getInstance(this).saveById(
							currentBook.bookId);
				}
				ImageLoader.removeCache(outPath);
				ShelfHelper.sendShelfRefresh(this, true);
			} else {
				if (MainTabSwitcher.getInstance().getCurrentTab() == 0) {
					new BookDao().updateCover(this, outPath,
							currentBook.bookId, UserSession.getUSER());
					ShelfBookCache myShelf = ShelfBookCache
							.getInstance(this);
					myShelf.saveById(currentBook.bookId);
				}
				ImageLoader.removeCache(outPath);
				ShelfHelper.sendShelfRefresh(this, true);
			}

		}
	}

	/**
	 * Looks in the member table when the user is subscribed, otherwise in the normal table, and
	 * copies the matching fields into a new BookInfo. feeType comes from BookDownLoadUtil; the
	 * result is null when the book is not found.
	 */
	public static BookInfo getBookInfo(Context context, String bookid) {
		BookInfo bookinfo = null;
		BookListItem bookItem = null;

		if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
			bookItem = new BookDao2().queryBook(context, bookid,
					UserSession.getUSER());
		} else {
			bookItem = new BookDao().queryBook(context, bookid,
					UserSession.getUSER());
		}
		if (null != bookItem) {
			bookinfo = new BookInfo();
			bookinfo.bookId = bookItem.bookId;
			bookinfo.name = bookItem.name;
			bookinfo.author = bookItem.author;
			bookinfo.status = bookItem.bookStatus;
			bookinfo.chapterCount = bookItem.chapterCount;
			bookinfo.feeType = BookDownLoadUtil.getFeeType(bookid);
		}
		return bookinfo;
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerMediaReceiver();
		// Replays an intent that failed in onNewIntent, then clears it so it is handled only once.
		if (null != pendingIntent) {
			handleIntentExtras(pendingIntent);
			pendingIntent = null;
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus gain or loss until the cache warning has been shown once.
		if (!cacheChecked) {
			checkCacheSize();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A request code of 1 with RESULT_OK shows the "msg" extra as a toast; request 10664 marks
		// the user info page for reload whatever its result.
		if (resultCode == RESULT_OK && requestCode == 1) {
			ToastUtil.makeText("" + data.getExtras().getString("msg"), Toast.LENGTH_SHORT)
					.show();
		} else if (requestCode == 10664) {
			WebPageStateCache.getInstance().setRefreshFlag(
					"http://s.bookapp.example/mobile/reader/bs/userInfo", true);
		} else if (resultCode == RESULT_OK
				&& requestCode == REQUEST_CROP_IMAGE && data != null) {
			String outPath = data.getStringExtra("outPath");
			boolean isMember = data.getBooleanExtra("isMember", false);
			if (new File(outPath).exists()) {
				saveImportedFile(outPath, isMember);
			}
		} else if (resultCode == RESULT_OK
				&& requestCode == REQUEST_SELECT_FILE && data != null) {
			String outPath = data.getStringExtra("outPath");
			if (!new File(outPath).exists()) {
			}
		} else if (resultCode == RESULT_OK && requestCode == 32) {
			data.getExtras().getString("result");
		}
	}

	public void uploadBookshelf() {
		// The timestamp is written even when no user is logged in.
		ReadingJoyApp.iydSysConfig.putLong(BOOK_LASTTIME_UPDATE_KEY,
				System.currentTimeMillis());
		if (TextUtils.isEmpty(UserSession.getUSER()) == false) {
			// Ids from the normal table are added whole; ids from the member table are added with
			// empty ones skipped. Ids present in both tables appear twice in the request.
			List<String> database = new ArrayList<String>();

			List<String> books = new BookDao()
					.getBookIds(ReadingJoyApp.iydSysApp, UserSession.getUSER());
			if (books != null && books.size() != 0) {
				database.addAll(books);
			}

			// 加入会员的书
			List<String> books2 = new BookDao2()
					.getBookIds(ReadingJoyApp.iydSysApp,
							UserSession.getUSER());
			if (books2 != null && books2.size() != 0) {
				for (final String book : books2) {
					if (!TextUtils.isEmpty(book)) {
						database.add(book);
					}
				}
			}

			// The id list goes out through HttpRequester, and UpdateCountHandler receives the
			// reply.
			HttpRequester client = new HttpRequester(this,
					new UpdateCountHandler(this));
			client.request("http://z.bookapp.example/mobile/serverx/android/5.8",
					ServiceRequests.buildBookIdsQuery(database),
					5440);
		}
	}

	/**
	 * Runs only when the patch's build is newer than the installed one. "force" starts the update
	 * at once. "optional" starts it only when the last alert is more than 8 hours old and the
	 * patch was checked less than 36 hours ago. Example: an alert 10 h ago and a check 2 h ago
	 * gives a prompt, while an alert 5 h ago gives none. Any other cmd is ignored.
	 */
	private void checkForUpdate() {
		boolean up = false;
		UpdateMgr mgr = UpdateMgr.getInstance(this);
		String version = DeviceInfo.getClientVersion(this);
		int build = DeviceInfo.getClientVersionCode(this);
		UpdateCallback callback = new UpdateCallback(this);

		Patch patch = mgr.getPatch(this);

		if (patch != null && build < patch.getBuild()) {
			if ("force".equalsIgnoreCase(patch.getCmd())) {
				mgr.updateApp(4, up, version, build,
						AppStoragePaths.updateCacheDir, callback);
			} else if ("optional".equalsIgnoreCase(patch.getCmd())) {
				if (System.currentTimeMillis() - mgr.getUpdateAlertTime() > UPDATE_ALERT_INTERVAL
						&& System.currentTimeMillis() - patch.getCheckTime() < UPDATE_CHECK_WINDOW) {
					mgr.updateApp(4, up, version, build,
							AppStoragePaths.updateCacheDir, callback);
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Any exception from the auth reset or from handling the extras stores the intent, so
		// onStart retries it.
		try {
			ReadingJoyApp.clearSsoAuth();
			ReadingJoyApp.requestAccessToken();
			handleIntentExtras(intent);
		} catch (Exception e) {
			pendingIntent = intent;
		}
		super.onNewIntent(intent);
	}

	/**
	 * Unlike onCreate, TAG_TAB = -1 keeps the current tab and opens a second page; model -1 or an
	 * unknown model pops the back stack instead. Any other tab value pops the stack, selects that
	 * tab, opens the passed bookid when the tab is 0, and records the tab in currentTab.
	 */
	private void handleIntentExtras(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			boolean isNotify = bundle.getBoolean("isNotify", false);
			if (isNotify) {
				ReadingJoyApp.iydSysConfig.putInt("allChaperCount", 0);
			}

			boolean isShowMember = bundle.getBoolean("isShowMember", false);
			if (isShowMember) {
				UserSession.setShowMemberView(true);
			}

			// A page's search screen hands the keyword to open the search with.
			String keyword = bundle.getString("keyword");
			if (keyword != null) {
				MainTabView.openSearch(this, keyword);
			}

			int showTab = bundle.getInt("TAG_TAB", 1000);
			if (showTab != 1000) {
				if (showTab == -1) {
					int secondPageModel = bundle.getInt(
							"TAG_SECOND_PAGE", -1);
					switch (secondPageModel) {
					case -1:
						clearBackStack();
						break;
					case 0: // 网页
						prepareSecondPage(bundle);
						break;
					case 1: // 书籍详情
						openBookInfo(bundle);
						break;
					default:
						clearBackStack();
						break;
					}
				} else {
					clearBackStack();
					TabBarManager.getInstance().selectTab(showTab);
					if (showTab == 0) {
						String bookid = bundle.getString("bookid");
						openBook(bookid);
					}
					currentTab = showTab;
				}
			}
		}
	}

	/**
	 * Only the url is copied; onPostResume shows the page.
	 */
	private void prepareSecondPage(Bundle bundle) {
		SecondPageData secondPageData = bundle
				.getParcelable("DATA_SECOND_PAGE");
		pendingSecondPageArgs = new Bundle();
		pendingSecondPageArgs.putString("url", secondPageData.getUrl());
	}

	/**
	 * The BriefData fields are mapped as follows: headline becomes "bookid", detailUrl becomes
	 * "catalogueUrl" and summary becomes "bookname".
	 */
	private void openBookInfo(Bundle bundle) {
		BriefData briefData = bundle.getParcelable("DATA_SECOND_PAGE");
		Intent intent = new Intent();
		intent.setClass(this, bookinfo.class);
		Bundle bd = new Bundle();
		bd.putString("url", briefData.getUrl());
		bd.putString("bookid", briefData.getHeadline());
		bd.putString("catalogueUrl", briefData.getDetailUrl());
		bd.putString("bookname", briefData.getSummary());
		intent.putExtras(bd);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(intent);
	}

	/**
	 * 裁剪封面图片，结果在 onActivityResult 中处理
	 */
	public void cropCover(BookListItem book, boolean isZG) {
		currentBook = book;
		// The file name is the url digest plus the current milliseconds, so repeated crops of the
		// same book get distinct files. When the name holds no '/', lastIndexOf returns -1 and the
		// whole string is kept.
		String tmpFile = FileUtils.getMD5String(currentBook.url)
				+ System.currentTimeMillis();
		String outPath = AppStoragePaths.coverCacheDir
				+ tmpFile.substring(tmpFile.lastIndexOf("/") + 1);
		MgrCrop.startCrop(this, REQUEST_CROP_IMAGE, outPath, null, isZG);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// While this is true, onKeyDown does not pop the back stack, because popping after the
		// state has been saved makes FragmentManager throw IllegalStateException.
		stateSaved = true;
		super.onSaveInstanceState(outState);
	}

	private boolean stateSaved;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 忽略菜单键的重复事件
		return event.getRepeatCount() > 0
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU ? true : super
				.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final int KEY_CODE_BACK = KeyEvent.KEYCODE_BACK; // 返回键

		boolean isHandled = false;
		if (keyCode == KEY_CODE_BACK) {
			// A back press always dismisses the file import spinner first.
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			FragmentManager fragManager = getSupportFragmentManager();
			// Back pops a fragment only while entries exist and the state is not saved; otherwise
			// the double-press exit logic runs and the key is reported as handled.
			if (fragManager.getBackStackEntryCount() > 0 && !stateSaved) {
				isHandled = super.onKeyDown(keyCode, event);
			} else {

				long currentTime = System.currentTimeMillis();
				if ((currentTime - lastBackPressTime) <= BACK_EXIT_INTERVAL) {
					checkDownloadsBeforeExit();
				} else {

					lastBackPressTime = currentTime;
					ToastUtil.makeText(2131362032, Toast.LENGTH_SHORT).show();
				}

				isHandled = true;

			}
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}

		return isHandled;

	}

	/**
	 * The file selection request code; the crop result is matched against REQUEST_CROP_IMAGE in
	 * onActivityResult.
	 */
	private final int REQUEST_SELECT_FILE = 1021;
	private final int REQUEST_CROP_IMAGE = 102;

	/**
	 * Does nothing when no fragment has the tag; commitAllowingStateLoss lets the removal go ahead
	 * even after onSaveInstanceState.
	 */
	public void removeFragment(String tag) {
		FragmentManager fragManager = getSupportFragmentManager();
		if (fragManager != null) {
			Fragment frag = fragManager.findFragmentByTag(tag);
			if (frag != null) {
				FragmentTransaction transaction = fragManager.beginTransaction();
				transaction.remove(frag);
				transaction.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void cancelLoading() {
		Fragment frag = getFragment("file_selector");
		if (frag != null) {
			((ShelfUtils) frag).cancelLoading();
		}
	}

	@Override
	public String getLoadingPath() {
		Fragment frag = getFragment("file_selector");
		return frag != null ? ((ShelfUtils) frag).getLoadingPath() : null;
	}

	@Override
	public String getLoadingName() {
		Fragment frag = getFragment("file_selector");
		return frag != null ? ((ShelfUtils) frag).getLoadingName() : null;
	}

	@Override
	public boolean isLoading() {
		Fragment frag = getFragment("file_selector");
		return frag != null ? ((ShelfUtils) frag).isLoading() : false;
	}

	public void updateProgress(int resultCode) {
		Fragment frag = getFragment("file_selector");
		if (frag != null) {
			((ShelfUtils) frag).updateProgress(resultCode);
		}
	}

	private CustomTabReceiver customTabReceiver;
	private ComBinedBookShelfView.RefreshShelfReceiver shelfRefreshReceiver;

	/**
	 * Set only when onNewIntent throws, and cleared once onStart has handled it.
	 */
	private Intent pendingIntent;

	/**
	 * 添加主页快捷方式
	 * 
	 * @param isOpen
	 *            是否允许重复创建
	 */
	public void addShortcut(Boolean isOpen) {
		// Sends the launcher the install-shortcut broadcast. The shortcut launches the logo
		// activity as a MAIN/LAUNCHER intent, and isOpen fills the "duplicate" extra.
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT"); // 固定写法

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(2131362002)); // 获取快捷方式的名称
		shortcutIntent.putExtra("duplicate", isOpen);// 是否重复
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		ComponentName cn = new ComponentName(getPackageName(),
				"com.miverel.sunshinereader.logo.logo");
		intent.setComponent(cn);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent); // 设置intent
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
				2130837510);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon); // 获取快捷方式的图标

		sendBroadcast(shortcutIntent);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// The queued web page is shown once, after resume, with the tag "fragment_simplecommon",
		// and the arguments are cleared so a later resume does not show it again.
		if (null != pendingSecondPageArgs) {
			showIydFragment(BaseWebFragment.class,
					"fragment_simplecommon", true,
					pendingSecondPageArgs);
			pendingSecondPageArgs = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All unregistering shares one try, so if one unregister throws, the rest of this block is
		// skipped; the notification cancel below still runs.
		try {
			unregisterCustomTabReceiver(this);
			unregisterShelfRefreshReceiver(this);
			if (networkReceiver != null) {
				unregisterReceiver(networkReceiver);
			}

			if (mediaReceiver != null) {
				unregisterReceiver(mediaReceiver);
			}
		} catch (Exception e) {

		}

		try {
			notificationHelper.cancelNotification(101);
		} catch (Exception e) {
		}

	}

	/**
	 * Cleanup runs at once, and ExitRunner follows 400 ms later on the main handler.
	 */
	public void exitApp2() {
		cleanupAndExit();
		if (mHandler != null) {
			mHandler.postDelayed(new ExitRunner(this), 400);
		}
	}

	/**
	 * The confirmation dialog is built with a fixed title and anchored to the window's decor view.
	 */
	private void showExitConfirm(String msg) {
		TabActionDialog dialog = new TabActionDialog(this, this,
				getWindow().getDecorView(), "温馨提示", msg, false, false, null);
		dialog.show(0);
	}

	/**
	 * Created with the activity instance, before onCreate runs, and passed to
	 * SubscriptionManager.start in onCreate.
	 */
	Handler syncHandler = new TabMessageHandler(this);

}
