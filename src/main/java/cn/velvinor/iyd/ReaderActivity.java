package cn.velvinor.iyd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.iyd.menu.ReaderCustomBgFragment;
import cn.velvinor.iyd.menu.ReaderMenuFragment;
import cn.velvinor.iyd.menu.ReaderStyles;
import cn.velvinor.service.chapter.ChapterLoader;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.ToastUtil;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ChapterData;

import java.util.List;

/**
 * The reader of txt and iyd2 books, started with ACTION_VIEW, the book's path as data and the
 * extras bookname, origin, bookId, chapterid and work_dir. It opens the book in BookView at the
 * chapter asked for or at the saved position, and saves the position when it leaves the screen.
 */
public class ReaderActivity extends IydBaseActivity {
	/**
	 * Battery level in percent, drawn in the footer.
	 */
	public static float progressPercent = 100;

	public int workDir;
	public String bookId;
	public int readMode;
	private String bookPath;
	private String bookName;
	private BookView bookView;
	private ReaderCallbacks callbacks;
	private int flipAnimation;

	private final BroadcastReceiver tocUpdateReceiver = new TocUpdateReceiver(this);
	private final BroadcastReceiver wholeBookReceiver = new RefreshDlWholeBookReceiver(this);
	private final BroadcastReceiver finishReceiver = new FinishReceiver();
	private final BroadcastReceiver batteryReceiver = new BatteryReceiver();

	/**
	 * ChapterLoader reports 1 (found) and 4 (cached) with the chapter list as obj.
	 */
	private final Handler chapterHandler = new ChapterHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri data = intent.getData();
		Bundle extras = intent.getExtras();
		bookPath = data != null ? (data.getPath() != null ? data.getPath() : data.toString()) : null;
		String chapterId = null;
		if (extras != null) {
			bookName = extras.getString("bookname");
			bookId = extras.getString("bookId");
			chapterId = extras.getString("chapterid");
			workDir = extras.getInt("work_dir", 0);
		}
		readMode = workDir;
		bookView = new BookView(this);
		FrameLayout root = new FrameLayout(this);
		root.addView(bookView);
		setContentView(root);
		callbacks = new ReaderCallbacks(this);
		bookView.setListener(callbacks);
		callbacks.applyCustomStyle();
		if (bookPath == null || !bookView.open(bookPath, bookId, bookName)) {
			ToastUtil.makeText(R.string.string_read_end_unaccess_tip, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (!bookView.isStoreBook()) {
			ChapterLoader.startLoad(this, chapterHandler, bookPath);
		}
		if (chapterId != null && chapterId.length() > 0) {
			bookView.gotoPosition(chapterId, 0);
		} else {
			ChapterData position = callbacks.loadReadingPosition(bookId);
			bookView.gotoPosition(position.chapterId, position.point);
		}
		registerReceiver(tocUpdateReceiver, new IntentFilter("iyd.broadcast.update.list"), Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(wholeBookReceiver, new IntentFilter("cn.velvinor.dlwholebook.refresh"), Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(finishReceiver, new IntentFilter("iyd.action.finish_reader_activity"), Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onPause() {
		super.onPause();
		savePosition();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bookView != null && bookView.isBookOpened()) {
			unregisterReceiver(tocUpdateReceiver);
			unregisterReceiver(wholeBookReceiver);
			unregisterReceiver(finishReceiver);
			unregisterReceiver(batteryReceiver);
			callbacks.onBookClosed(this, bookId);
		}
	}

	/**
	 * The reading position is a type-102 bookmark of the book.
	 */
	void savePosition() {
		if (bookView != null && bookView.getCurrentChapter() != null) {
			ChapterData position = bookView.getReadingPosition();
			position.type = 102;
			callbacks.saveBookmark(position);
		}
	}

	public BookView getBookView() {
		return bookView;
	}

	public String getBookPath() {
		return bookPath;
	}

	public void log(String message) {
		Log.d("ReaderActivity", message);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && bookView != null) {
			return bookView.nextPage() || true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && bookView != null) {
			return bookView.prevPage() || true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showMenu() {
		Bundle bundle = new Bundle();
		bundle.putInt("work_dir", workDir);
		showIydFragment(ReaderMenuFragment.class, "TxtReaderMenu", true, bundle);
	}

	public void toggleMenu() {
		Fragment menu = getSupportFragmentManager().findFragmentByTag("TxtReaderMenu");
		if (menu != null) {
			getSupportFragmentManager().popBackStack();
		} else {
			showMenu();
		}
	}

	/**
	 * Applies the day or night colours and redraws the page.
	 */
	public void applyTheme() {
		callbacks.applyCustomStyle();
		refreshPage();
	}

	/**
	 * Page mode 0 reads by pages; page mode 1 follows the chosen scroll mode.
	 */
	public void applyPageMode() {
		AppPaths.readMode = ReaderConfig.getPageMode() == 1 && ReaderConfig.getScrollMode() == 2 ? 2 : 1;
		if (bookView != null) {
			bookView.setReadMode(AppPaths.readMode);
			refreshPage();
		}
	}

	public void refreshPage() {
		if (bookView != null) {
			bookView.refresh(true);
			bookView.postInvalidate();
		}
	}

	public void reloadPage() {
		if (bookView != null) {
			bookView.reloadContent();
			bookView.postInvalidate();
		}
	}

	public void setFlipAnimation(int mode) {
		flipAnimation = mode;
	}

	/**
	 * -1 and 1 step the text size by 2 sp, 0 goes back to the medium size.
	 */
	public void setFontOffset(int step) {
		ReaderConfig.setPresetIndex(step);
		if (step == 0) {
			new ReaderFontSettings(this).applyMedium();
		} else {
			float size = ReaderConfig.getTextSize() + step * 2 * getResources().getDisplayMetrics().scaledDensity;
			if (size > 8) {
				ReaderConfig.setTextSize(size);
			}
		}
		refreshPage();
	}

	/**
	 * A chapter of a CM book that is not on the device: the CM download service fetches it.
	 */
	public void startDownload() {
		String chapterId = bookView.getUnavailableChapterId();
		Bundle bundle = new Bundle();
		bundle.putString("bookId", bookId);
		bundle.putString("chapterId", chapterId);
		bundle.putString("cmChapterId", chapterId);
		bundle.putBoolean("isDownloadAllChapter", false);
		Intent intent = new Intent(this, CMBookDownloadService.class);
		intent.putExtras(bundle);
		startService(intent);
		showGetNetDataDialog(bookId);
		mDownloadHashMap.put(bookId, new ChapterDownloadResult(chapterId));
	}

	/**
	 * A store chapter that is not on the device goes through the book download service, which
	 * asks for payment where the chapter must be bought.
	 */
	public void showBuyDialog() {
		String chapterId = bookView.getUnavailableChapterId();
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("packorder", "0");
		bundle.putString("chapterid", chapterId);
		bundle.putString("confirmMode", "confirm");
		bundle.putBoolean("getbookinfo", true);
		bundle.putInt("work_dir", workDir);
		Intent intent = new Intent(this, BookDownloadService.class);
		intent.putExtras(bundle);
		startService(intent);
		showGetNetDataDialog(bookId);
		mDownloadHashMap.put(bookId, new ChapterDownloadResult(chapterId));
	}

	/**
	 * Request code 22 brings the picture chosen for the custom background: it is copied to the
	 * slot's file and shown at once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 22 || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		int slot = ReaderCustomBgFragment.currentIndex;
		String path = ReaderCustomBgFragment.customBgDir + "custom_bg_reader_" + slot + ".png";
		try {
			FileUtils.writeStream(getContentResolver().openInputStream(data.getData()), path, false);
		} catch (Exception e) {
			Log.e("ReaderActivity", "custom background could not be copied to " + path, e);
			return;
		}
		ReadingJoyApp.iydSysConfig.putString("ReaderStyleBgPicbgPicPath" + slot, path);
		SharedPreferences.Editor editor = getSharedPreferences("customstyle", 0).edit();
		editor.putBoolean("isSet" + slot, true);
		editor.putBoolean("isPicBg" + slot, true);
		editor.putInt("fontColor" + slot, AppPaths.textColor);
		editor.putInt("buttonSelectedIndex", 9);
		editor.commit();
		ReaderCustomBgFragment.picBgPath = path;
		AppPaths.bgBitmap = ReaderStyles.decodeSoftenedBitmap(path, true);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("TxtReaderCustomBg");
		if (fragment != null) {
			((ReaderCustomBgFragment) fragment).refreshButtons();
		}
		refreshPage();
	}

	private class ChapterHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if ((msg.what == 1 || msg.what == 4) && bookView != null) {
				bookView.setChapterList((List) msg.obj);
			}
		}
	}

	/**
	 * Download status for the missing chapter: 0 reloads the book at that chapter, 1 and 11 end
	 * the wait, 12 (the book has no next chapter) ends it and shows the end page.
	 */
	private class ChapterDownloadResult implements DownloadCallback {
		private final String chapterId;

		ChapterDownloadResult(String chapterId) {
			this.chapterId = chapterId;
		}

		@Override
		public void handleIntent(Intent intent) {
			int status = intent.getIntExtra("status", -1);
			if (status == 0 || status == 1 || status == 11 || status == 12) {
				dismissLoading();
				mDownloadHashMap.remove(bookId);
			}
			if (status == 12) {
				new DelayedFragmentReceiver(ReaderActivity.this).onReceive(ReaderActivity.this, intent);
			}
			if (status == 0) {
				bookView.reloadContent();
				bookView.gotoChapter(chapterId);
			}
		}
	}

	private class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", 100);
			if (level >= 0 && scale > 0) {
				progressPercent = level * 100f / scale;
			}
		}
	}
}
