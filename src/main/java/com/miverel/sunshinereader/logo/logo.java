/*
 * Launch screen activity. onCreate shows a launch picture or GIF, decides from the intent whether
 * a book should be opened, resets some session fields, runs one-time migrations and then asks the
 * server about the account. The flow moves forward through the shared handler: scheduleDelayedNext
 * posts a ContinueRunnable after a delay (5 s from onCreate, 2 s after a known user's account
 * check), and httpRequester is built around the same handler. The static isInBookCity flag is also
 * kept in the saved instance state. It lets showPromotionPage post its follow-up runnable only
 * once, and it makes a recreated instance finish itself.
 */
package com.miverel.sunshinereader.logo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.bookcity.LaunchPicManager;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.EntryPosition;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.iyd.AppInitializer;
import cn.velvinor.paymgr.PaymentManager;
import cn.velvinor.recharge.ThirdRechargeManager;
import cn.velvinor.service.chapter.ChapterInfo;
import cn.velvinor.service.chapter.ChapterParser;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceConfig;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.ui.ConfirmDialog2;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.member.MemberBookUtil;
import cn.velvinor.ui.schedule.ScheduleTaskUtil;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.user.UserSession;
import cn.velvinor.disk.ui.DiskUtils;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookmarkDatabase;
import cn.velvinor.provider.sync.NoteStore;
import cn.velvinor.provider.model.note.NoteRecord;
import cn.velvinor.webreader.reader.NoteType;

import com.ant.liao.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class logo extends IydBaseActivity {
	private Bundle launchExtras;
	private FrameLayout rl;
	/**
	 * Static, so it outlives this instance. showPromotionPage sets it to true, it is restored from
	 * saved state, and a fresh onCreate resets it to false.
	 */
	private static boolean isInBookCity = false;
	private LinearLayout layout;
	private ImageView imageView;
	private GifView gifView;
	/**
	 * Decoded in onCreate before the layout is set, so setupBackground can use it; onDestroy
	 * recycles and clears it.
	 */
	private Bitmap launchBitmap = null;
	private HttpRequester httpRequester;
	ConfirmDialog2 dia;
	AlertDialog tipsDialog;
	public static String OUT_BOOK_FROM_KEY = "out_book_from";
	/**
	 * While true, showPromotionPage returns without doing anything.
	 */
	boolean isError = false;

	/**
	 * Shared by the delayed continuations, the main-tab runnable and httpRequester, so all of them
	 * run on this activity's thread.
	 */
	private final Handler handler = new LogoHandler(this);
	
	
	/**
	 * Builds the storage-error dialog with a single OK button that dismisses it and finishes the
	 * activity; it does not show it, so callers must call dia.show() as checkAccountState does.
	 */
	private void showNoSdDialog(){
		dia = new BackKeyDialog(this, this, 2130903092, 2131427342);
		((TextView)dia.findViewById(2131230922)).setText(2131362011);
		((TextView)dia.findViewById(2131231041)).setText(2131362069);
		Button buttonOk = ((Button)dia.findViewById(2131230795));
		Button buttonCancel = ((Button)dia.findViewById(2131230796));
		buttonOk.setText(2131362070);
		buttonCancel.setVisibility(View.GONE);
		buttonOk.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				dia.dismiss();
				finish();
			}
		});
	}

	/**
	 * Starts the Wi-Fi update only when the cloud settings report Wi-Fi-only updates; otherwise
	 * nothing happens here.
	 */
	private void checkAppUpdate() {
		CloudSettingsManager settings = new CloudSettingsManager(this);
		if (settings.isWifiUpdateOnly()) {
			openAppUpdateWifi();
		}
	}

	/**
	 * With usable storage, an unknown user triggers a device-parameter request (id 5432). A
	 * restored user instead triggers a bind-info check (id 5438) plus an extra continuation 2 s
	 * later. Without storage, the exit dialog is shown instead.
	 */
	private void checkAccountState() {
		if (checkSdCard()) {
			if (!restoreUser()) {
				ServiceConfig.requestType = 1;
				String serverUrl = "http://z.reader-service.example/mobile/serverx/android/5.8";
				httpRequester.request(serverUrl,
						ServiceRequests.buildDeviceParams(),
						5432);
			} else {
				String account = "http://s.reader-service.example/mobile/reader/bs/account/checkBindInfo";
				httpRequester.request(account,
						ServiceRequests.buildUserParams(), 5438);
				scheduleDelayedNext(2000);
			}
		} else {
			showNoSdDialog();
			dia.show();
		}
	}

	/**
	 * Returns false when the stored user is empty. Otherwise it copies the user into
	 * ServiceRequests.defaultTag as a side effect and returns true.
	 */
	private boolean restoreUser() {
		boolean isOldUser = true;
		
		if (UserSession.getUSER().equals("")) {
			isOldUser = false;
		} else {
			ServiceRequests.defaultTag = UserSession.getUSER();
		}
		return isOldUser;
	}

	/**
	 * Shows the advert strip only for four exact channel ids, matched without regard to case, each
	 * with a fixed image; every other channel hides it.
	 */
	private void updateOperatorAd() {
		String operatorCode = DeviceInfo
				.getChannelId(ReadingJoyApp.iydSysApp);
		if (operatorCode.equalsIgnoreCase("yidongMM#cmiap#3003858325")) {
			layout.setVisibility(View.VISIBLE);
			imageView.setImageResource(2130838012);

		} else if (operatorCode
				.equalsIgnoreCase("yidongMM#cmiap#3000015395")) {
			layout.setVisibility(View.VISIBLE);
			imageView.setImageResource(2130837518);
		} else if (operatorCode
				.equalsIgnoreCase("yidongMM#cmiap#3003860225")) {
			layout.setVisibility(View.VISIBLE);
			imageView.setImageResource(2130837518);
		} else if (operatorCode
				.equalsIgnoreCase("yidongMM#cmiap#3003858616")) {
			layout.setVisibility(View.VISIBLE);
			imageView.setImageResource(2130837518);
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns early while the error flag is set or while the storage dialog or tips dialog is
	 * showing, so a continuation that arrives behind an open dialog does nothing. Otherwise, on
	 * the first call after isInBookCity was reset, it prepares payment with the current ids and
	 * posts StartMainTabRunnable after 100 ms. Later calls return early because the static flag is
	 * already true.
	 */
	final void showPromotionPage() {
		if (isError || dia != null && dia.isShowing()
				|| (tipsDialog != null && tipsDialog.isShowing())) {
			return;
		}
		if (isInBookCity == false) {
			// Set before posting, so repeated calls from timers or callbacks post only one
			// runnable.
			isInBookCity = true;
			PaymentManager.prepare(this, "", null,
					AppStoragePaths.getFixedId(), UserSession.getAppId(),
					UserSession.getUSER());
			handler.postDelayed(new StartMainTabRunnable(this), 100);
		}
	}

	/**
	 * Non-cancelable tips dialog with a pre-checked box. The back key finishes the activity
	 * through BackKeyListener, the neutral button goes to ExitOnClickListener, and the positive
	 * button's TipsConfirmListener receives the checkbox.
	 */
	private AlertDialog buildTipDialog() {
		final CheckBox checkBox = new CheckBox(this);
		checkBox.setText(2131362152);
		checkBox.setChecked(true);
		final AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(2131362011))
				.setMessage(getResources().getString(2131362151))
				.setView(checkBox)
				.setOnKeyListener(new BackKeyListener(this))
				.setNeutralButton( getResources().getString(2131362051),
						new ExitOnClickListener(this) )
				.setPositiveButton( getResources().getString(2131362061),
						new TipsConfirmListener(this, checkBox) )
				.setCancelable(false).create();
		return alertDialog;
	}

	// Takes over the user from the old app's config database, then deletes that database.
	private void importLegacyConfig() {
		// Only attempted when the stored IMSI is empty or shorter than 15 characters; a
		// full-length IMSI skips the legacy lookup.
		if (UserSession.getIMSI().equals("")
				|| UserSession.getIMSI().length() < 15) {
			File oldDataFile = new File(
					"/data/data/com.velvinor.reader.ReadingJoySWSW/databases/config.db");
			if (oldDataFile.exists()) {
				importUserFromConfig(oldDataFile);
			}
		}
	}

	/**
	 * Takes the first USER row whose value is non-empty and whose groupName is not 19 characters
	 * long, stores that value as the current user and stops. For example, a row with a
	 * 19-character groupName is skipped even if its value is set. The finally block closes
	 * everything and deletes the file even when the query throws, so the import is attempted once.
	 */
	private void importUserFromConfig(File oldDataFile) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(oldDataFile, null);
			cursor = db.rawQuery("SELECT * FROM config WHERE name=?",
					new String[] { "USER" });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String groupName = cursor.getString(cursor
							.getColumnIndex("groupName"));
					String user = cursor.getString(cursor
							.getColumnIndex("value"));
					if (groupName.length() == 19 || user.equals("")) {
						continue;
					}

					UserSession.setUser(user);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
			if (oldDataFile != null)
				oldDataFile.delete();
		}
	}

	/**
	 * Runs only for a logged-in user. It copies each notes row of the bookmark database into
	 * NoteStore as a NOTE, skipping rows whose type is 3 or more. An exception ends the loop but
	 * keeps the notes already saved, and the cursor is closed in all cases.
	 */
	private void importLocalNotes() {
		if (UserSession.getUSER() != null
				&& !UserSession.getUSER().equals("")) {
			Cursor cursor = null;
			try {
				cursor = BookmarkDatabase.getInstance().queryAllNotes();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						NoteRecord para = new NoteRecord();
						para.selectStartPos = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
						para.length = cursor.getLong(cursor.getColumnIndex("length"));
						para.setLabel(cursor.getString(cursor.getColumnIndex("desc")));
						// The stored bookid is reduced to a file name before it becomes the note's
						// book id.
						para.setBookId(CloudUtils.extractFileName(cursor.getString(cursor.getColumnIndex("bookid"))));
						para.setBookName(cursor.getString(cursor.getColumnIndex("bookname")));
						para.setChapterName(cursor.getString(cursor.getColumnIndex("chaptername")));
						para.setChapterIdCloud(cursor.getString(cursor.getColumnIndex("chapteridcloud")));
						para.pointCloud = cursor.getLong(cursor.getColumnIndex("pointcloud"));
						para.pointCloudEnd = cursor.getLong(cursor.getColumnIndex("pointcloudend"));
						para.selectEndPos = cursor.getLong(cursor.getColumnIndex("selectendpos"));
						para.note = cursor.getString(cursor.getColumnIndex("remark"));
						// These two columns use getColumnIndexOrThrow, so if either column is
						// absent the lookup throws and the catch ends the import.
						para.localCreateTime = cursor.getString(cursor.getColumnIndexOrThrow("localcreatetime"));
						para.noteId = cursor.getString(cursor.getColumnIndexOrThrow("id"));
						// The desc column feeds label, rich keyword and content alike.
						para.setRichKeyword(cursor.getString(cursor.getColumnIndex("desc")));
						para.setContent(cursor.getString(cursor.getColumnIndex("desc")));

						int type = cursor.getInt(cursor.getColumnIndex("type"));
						if(type<3){
							NoteStore.getInstance().saveNote(para, NoteType.NOTE, false);
						}
					}
				}
			} catch (Exception ex) {
			} finally {
				if(cursor != null){
					cursor.close();
				}
			}

		}
	}

    /**
     * Called on every onCreate right after AppInitializer.init, so these session values are reset
     * on each launch that gets that far.
     */
    private void clearUserData(){
    	UserSession.setVersionNum("");
    	UserSession.setPresetChannelNum("");
    	UserSession.setChannelType("");
    	UserSession.setChannelId("");
    	UserSession.clearLoginState();
    	UserSession.clearBindState();
    	UserSession.clearUserCache();
    	UserSession.clearUserFlags();
    }

	/**
	 * Each call posts its own ContinueRunnable, so the 5000 ms one from onCreate and the 2000 ms
	 * one from checkAccountState can both be pending at once.
	 */
	final void scheduleDelayedNext(long delayMillis) {
		handler.postDelayed(new ContinueRunnable(this), delayMillis);
	}

	/**
	 * Returns false for a null or missing path. Returns true without inserting if a shelf row
	 * already has this url; otherwise it inserts a new local book and returns true. For .epub
	 * files, the parsed title and cover file name replace the file name and the empty cover; other
	 * files keep the file name as title.
	 */
	private boolean addLocalBook(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		if (isBookOnShelf(path)) {
			return true;
		}
		String name = file.getName();
		String coverName = "";
		if (path.endsWith(".epub")) {
			ChapterInfo info = ChapterParser
					.parseEpubInfo(path, AppStoragePaths.coverCacheDir);
			if (info.title != null && info.title.length() != 0) {
				name = info.title;
			}
			String coverPath = info.coverPath;
			if (coverPath != null && coverPath.length() != 0) {
				// Keeps only the part after the last slash; for example, a cover path ending in
				// /abc/cover.jpg gives cover.jpg.
				coverName = coverPath.substring(coverPath.lastIndexOf('/') + 1);
			}
		}
		BookDao dao = new BookDao();
		BookListItem item = new BookListItem();
		item.bookId = UserSession.generateRandomId();
		item.name = name;
		item.author = getResources().getString(2131362048);
		item.bookStatus = getResources().getString(
				2131362049);
		item.lastChapterName = "";
		item.summary = "";
		item.readPercent = 0;
		item.url = path;
		item.date = System.currentTimeMillis();
		item.cover = BookTextUtil.getSortKey(item.name, 100);
		// The first character of the sort key picks the index letter. An A–Z letter after
		// upper-casing is used as is, and anything else, such as a digit or symbol, falls under
		// "#".
		String initial = item.cover.substring(0, 1).toUpperCase();
		if (initial.matches("[A-Z]")) {
			item.sortLetter = initial.toUpperCase();
		} else {
			item.sortLetter = "#";
		}
		item.downloadState = 0;
		item.icon = coverName;
		item.isLocal = 1;
		item.size = fileLength(path);
		// New books always get this fixed category tag and an empty sub-tag.
		item.tag = "未分类";
		item.subTag = "";
		dao.insertBook(this, UserSession.getUSER(), item);
		ShelfBookCache.getInstance(this).addBook(item);
		return true;
	}

	/**
	 * Size in bytes, or 0 for a null, empty or non-existent path.
	 */
	private long fileLength(String path) {
		if (path == null || path.equals("")) {
			return 0L;
		}
		File file = new File(path);
		if (file.exists()) {
			return file.length();
		}
		return 0L;
	}

	/**
	 * Relies on findBookByPath, so an empty path counts as not on the shelf.
	 */
	private boolean isBookOnShelf(String path) {
		return findBookByPath(path) != null;
	}

	/**
	 * Storage counts as usable when external storage is mounted and has at least 1024 KB free.
	 * Otherwise, only a writable /flash directory keeps the result true.
	 */
	private boolean checkSdCard() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free space in KB; for example, 4096-byte blocks × 300 free blocks / 1024 = 1200 KB,
		// which passes the 1024 check.
		long size = blockSize * availableBlocks / 1024;
		String status = Environment.getExternalStorageState();
		boolean result = true;
		if (!status.equals(Environment.MEDIA_MOUNTED) || size < 1024) {
			File flashDir = new File("/flash");
			if (flashDir != null
					&& (!flashDir.isDirectory() || !flashDir.exists() || !flashDir
							.canWrite())) {
				result = false;
			}
		}
		return result;
	}

	String bookId;
	int openType = 0;

	/**
	 * Uses the launch picture only when LaunchPicManager allows it and the bitmap was loaded. A
	 * GIF is streamed from picPath into gifView, a still image becomes the background, and
	 * otherwise (or when the GIF file is missing) the default background resource is used. An
	 * OutOfMemoryError is caught and printed.
	 */
	private void setupBackground(FrameLayout rl) {
		try {
			if (LaunchPicManager.shouldShowLaunchPic(this)
					&& launchBitmap != null) {
				if (LaunchPicManager.isGif()) {
					gifView.setVisibility(View.VISIBLE);
					File mGifFile = new File(LaunchPicManager.picPath);
					try {
						FileInputStream mGifDataStream = new FileInputStream(
								mGifFile);
						gifView.j(mGifDataStream);
						gifView.a(com.ant.liao.f.COVER);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						rl.setBackgroundResource(2130837908);
					}
				} else {
					gifView.setVisibility(View.GONE);
					rl.setBackgroundDrawable(new BitmapDrawable(getResources(),
							launchBitmap));
				}
			} else {
				rl.setBackgroundResource(2130837908);
				gifView.setVisibility(View.GONE);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the shelf row with this url for the current user; a null or empty path returns null
	 * without a query.
	 */
	private BookListItem findBookByPath(String path) {
		if (path == null || path.equals("")) {
			return null;
		}
		BookDao bookDao = new BookDao();
		return bookDao.queryByPath(this, path, UserSession.getUSER());
	}

	/**
	 * 将上一次进入的Tab页标识写入bundle。
	 * 
	 * @param bundle
	 */
	final void saveTabIndex(Bundle bundle) {
		CloudSettingsManager manager = new CloudSettingsManager(this);
		EntryPosition position = manager.getEntryPosition();
		// Any position other than SHELF or WEB leaves TAG_TAB unset in bundle.
		if (position == EntryPosition.SHELF) {
			bundle.putInt("TAG_TAB", 0);
		} else if (position == EntryPosition.WEB) {
			bundle.putInt("TAG_TAB", 1);
		}
	}

	/**
	 * Requests a Wi-Fi update with the client version name and code and the update cache
	 * directory; nothing happens when no update manager exists, and UpdateCallback receives the
	 * outcome.
	 */
	private void openAppUpdateWifi() {
		UpdateCallback callback = new UpdateCallback(this);
		String packageName = DeviceInfo.getClientVersion(this);
		int versionCode = DeviceInfo.getClientVersionCode(this);
		if (ReadingJoyApp.getUpdateMgr() != null) {
			ReadingJoyApp.getUpdateMgr().openUpdateAppWifi(102, packageName,
					versionCode, AppStoragePaths.updateCacheDir, callback);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MemberBookUtil mbu = new MemberBookUtil();
		mbu.init(this);
		ShelfHelper help = new ShelfHelper();
		help.clearDownloadIds(this);
		// Stopped and then started again with 60·60·24·7 = 604800 as its interval argument.
		ScheduleTaskUtil.stopScheduleTask(ReadingJoyApp.iydSysApp);
		ScheduleTaskUtil.startScheduleTask(ReadingJoyApp.iydSysApp,60*60*24*7);
		// Both finish actions are sent only to this package.
		Intent intent = new Intent("iyd.action.finish_webreader_activity");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		Intent readerFinishIntent = new Intent("iyd.action.finish_reader_activity");
		readerFinishIntent.setPackage(getPackageName());
		sendBroadcast(readerFinishIntent);
		launchBitmap = LaunchPicManager.loadLaunchPic();
		super.onCreate(savedInstanceState);
		setContentView(2130903137);
		rl = (FrameLayout) findViewById(2131230833);
		imageView = (ImageView) findViewById(2131231279);
		layout = (LinearLayout) findViewById(2131231278);
		gifView = (GifView) findViewById(2131231277);
		setupBackground(rl);
		updateOperatorAd();
		DiskUtils.init();
		try {
			// openType encodes what was requested. It is 3 when the sendbook extra is "true", 2
			// when a bookid or id extra is present, 1 when the data path was added to or found on
			// the shelf, and 0 otherwise. For example, a file URI with no extras goes through
			// addLocalBook and takes the shelf row's bookId with openType 1.
			launchExtras = getIntent().getExtras();
			String path = null;
			final Uri data = getIntent().getData();
			if (data != null) {
				path = data.getPath();
			}
			if (launchExtras != null) {
				bookId = launchExtras.getString("bookid");
				String sendbook = launchExtras.getString("sendbook");
				if ("true".equals(sendbook)) {
					openType = 3;
				} else {
					if (TextUtils.isEmpty(bookId)) {
						bookId = launchExtras.getString("id");
					}
					if (!TextUtils.isEmpty(bookId)) {
						openType = 2;
					} else if (addLocalBook(path)) {
						BookListItem item = findBookByPath(path);
						if (item != null) {
							bookId = item.bookId;
							openType = 1;
						}
					}
				}
			} else if (addLocalBook(path)) {
				BookListItem book = findBookByPath(path);
				if (book != null) {
					bookId = book.bookId;
					openType = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppInitializer.init(this);
        clearUserData();
		DeviceInfo devInfo = new DeviceInfo(ReadingJoyApp.iydSysApp);
		// If the database location fails the storage check, a toast is shown and the activity
		// finishes before any migration or network request.
		if (!devInfo.checkStorage(AppInitializer.getDbDir(), AppInitializer.getDbName())) {
			ToastUtil.makeText("数据库读写异常，请检查内存是否充足", Toast.LENGTH_LONG)
					.show();
			finish();
			return;
		}
		importLegacyConfig();
		// A recreated instance whose flag was already true finishes at once; a fresh launch resets
		// the static flag so showPromotionPage can proceed again.
		if (savedInstanceState != null) {
			isInBookCity = savedInstanceState.getBoolean("isInBookCity");
			if (isInBookCity) {
				finish();
				return;
			}
		} else {
			isInBookCity = false;
		}
		// Created only after the early exits; checkAccountState below depends on it being set.
		httpRequester = new HttpRequester(this, handler);
		// First-run block. Its flag is cleared before the work runs, so the import is not repeated
		// even if it fails.
		if (ReadingJoyApp.iydSysConfig
				.getBoolean("Optionisfirstinit", true)) {
			ReadingJoyApp.iydSysConfig.putBoolean(
					"Optionisfirstinit", false);
			// import local notes
			importLocalNotes();
			if (AppStoragePaths.getInstance() != null) {
				AppStoragePaths.getInstance().copyHtmlAssets();
				new Thread(new InitRunnable(this)).start();
			}
		}
		// The version work runs on a background thread while note_version is 5 or less (default
		// 0).
		if (ReadingJoyApp.iydSysConfig.getInt("note_version", 0) <= 5) {
			new Thread(new SaveVersionRunnable(this)).start();
		}
		
		// The same Bg_updata flag is kept in two stores, the app config (with backId) and the
		// customstyle preferences (with buttonSelectedIndex); each is seeded once with
		// AppStoragePaths.defaultFlag.
		if (ReadingJoyApp.iydSysConfig.getBoolean("Bg_updata",
				false) == false) {
			ReadingJoyApp.iydSysConfig.putBoolean("Bg_updata", true);
			ReadingJoyApp.iydSysConfig.putInt("backId",
					AppStoragePaths.defaultFlag);
		}
		SharedPreferences pre = getSharedPreferences("customstyle",
				MODE_PRIVATE);
		boolean bgUpdated = pre.getBoolean("Bg_updata", false);
		if (!bgUpdated) {
			SharedPreferences.Editor editor = pre.edit();
			editor.putBoolean("Bg_updata", true);
			editor.putInt("buttonSelectedIndex", AppStoragePaths.defaultFlag);
			editor.commit();
		}

		if (AppStoragePaths.getInstance() != null) {
			AppStoragePaths.getInstance().startAsyncLoad(null);
		}

		// A tap anywhere on the background goes to ContinueClickListener.
		rl.setOnClickListener(new ContinueClickListener(this));
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// SIM bookkeeping runs only when the telephony service exists. With no current id, a saved
		// last id starting with nosim_ restores that id's user, and any other saved last id
		// replaces the missing one. For example, an empty id with last id "nosim_x" restores that
		// user but still records the empty id. A still-null id falls back to
		// UserSession.getSimId().
		String simId = devInfo.getSubscriberId();
		if (tm != null) {
			if (simId == null || simId.equals("")) {
				String lastSimId = UserSession.getLastSimId();
				if (lastSimId != null && lastSimId.startsWith("nosim_")) {
					String lastUser = UserSession.getUserOf(lastSimId);
					if (lastUser != null && ! lastUser.equals("")) {
						UserSession.setUser(lastUser);
					}
				} else {
					if (lastSimId != null) {
						simId = lastSimId;
					}
				}
			}
			if (simId == null) {
				simId = UserSession.getSimId();
			}
			UserSession.addSimId(simId);
		}

		// Shown only when the config string equals "true". A failure building or showing the
		// dialog is ignored, and while it is open showPromotionPage returns early.
		if (ReadingJoyApp.iydSysConfig.getString("LookNFeelshowtips",
				"false").equals("true")) {
			try {
				tipsDialog = buildTipDialog();
				tipsDialog.show();
			} catch (Exception e) {

			}
		}
		// The 5 s continuation is posted first, then the account request may add a 2 s one or
		// instead show the exit dialog, which also blocks showPromotionPage.
		scheduleDelayedNext(5000);
		checkAccountState();
		checkAppUpdate();
		ThirdRechargeManager trmanager = new ThirdRechargeManager();
		// The recharge list is requested again when the last update failed or a new one is needed.
		if(!trmanager.isUpdateSuccess() || trmanager.needsUpdate()){
			trmanager.requestList("ucRecharge");
		}
		// Skips waiting for a continuation when the session reports an interruption in the reader;
		// showPromotionPage still applies its dialog and flag checks.
		if (UserSession.isInterruptedInReader()) {
			showPromotionPage();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycled only if not already recycled; the reference is then dropped.
		if (launchBitmap != null && launchBitmap.isRecycled() == false) {
			launchBitmap.recycle();
			launchBitmap = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so it never reaches the default handling on this screen; other
		// keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so later getIntent() calls see it; the intent parsing in onCreate
		// is not run again here.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Mirrors the saved-state check in onCreate: a restored instance whose flag is true
		// finishes.
		isInBookCity = savedInstanceState.getBoolean("isInBookCity");
		if (isInBookCity) {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the static flag so a recreated instance can tell that showPromotionPage already
		// proceeded.
		outState.putBoolean("isInBookCity", isInBookCity);
	}

}
