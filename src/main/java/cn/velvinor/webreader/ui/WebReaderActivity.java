package cn.velvinor.webreader.ui;

import org.json.JSONObject;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.endpage.EndPageFragment;
import cn.velvinor.webreader.menu.BrightnessHelper;
import cn.velvinor.webreader.menu.ReaderMenuFragment;
import cn.velvinor.webreader.menu.ReaderSettingsFragment;
import cn.velvinor.webreader.reader.ReaderInfo;
import cn.velvinor.webreader.reader.ReaderView;

/**
 * Reader of epub books (a raw .epub file given as data, or an unpacked store book given by the
 * "bookid" extra), shown in a WebView by ReaderView. Extras: bookid, chapterid, work_dir (1 for
 * member books), percent (position in the chapter). A tap in the middle of the page shows the
 * menu bar; its middle (or the 菜单 button) opens the reader menu. The last page opens the end page.
 */
public class WebReaderActivity extends IydBaseActivity {
	/** Battery level for the page info, kept by BatteryLevelReceiver. */
	public static int batteryLevel = 100;
	/** 0 day, 1 night. */
	private static int readerMode = -1;

	public ReaderView readerView;
	/** The position the book was opened at. */
	public ReaderInfo currentBook;
	public String bookId;
	public int workDir;
	public View progressView;
	public View loadingView;
	/** The menu bar over the page; the bottom panel is the same view. */
	public View menuPanel;
	public View bottomPanel;
	public View statusPanel;
	WebReaderUiController controller;
	private BatteryLevelReceiver batteryReceiver;

	public static int getReaderMode() {
		if (readerMode < 0)
			readerMode = ReadingJoyApp.iydSysConfig.getInt("WebReader_Mode", 0);
		return readerMode;
	}

	public static void setReaderMode(int mode) {
		readerMode = mode;
		ReadingJoyApp.iydSysConfig.putInt("WebReader_Mode", mode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		workDir = intent.getIntExtra("work_dir", 0);
		bookId = intent.getStringExtra("bookid");
		Uri data = intent.getData();
		if (data != null && data.getPath() != null)
			bookId = data.getPath();
		if (bookId == null) {
			finish();
			return;
		}
		buildViews();
		controller = new WebReaderUiController(this) {
			@Override
			public void onLastPage() {
				showEndPage();
			}
		};
		readerView.setCallback(controller, workDir == 1 ? AppStoragePaths.getEpubMemberBookDir() : AppStoragePaths.getEpubBookDir());
		readerView.setMenuBar(new ReaderPanelListener(this));
		String chapterId = intent.getStringExtra("chapterid");
		currentBook = new ReaderInfo();
		currentBook.setBookId(bookId);
		if (chapterId != null || intent.hasExtra("percent")) {
			currentBook.setChapterId(chapterId);
			currentBook.setPercent(intent.getFloatExtra("percent", 0));
			readerView.openBookmark(currentBook);
		} else {
			readerView.openBook(bookId);
		}
		batteryReceiver = new BatteryLevelReceiver(this);
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	private void buildViews() {
		FrameLayout root = new FrameLayout(this);
		readerView = new ReaderView(this);
		root.addView(readerView, new FrameLayout.LayoutParams(-1, -1));
		TextView status = new TextView(this);
		status.setTextColor(Color.GRAY);
		status.setPadding(12, 4, 12, 4);
		statusPanel = status;
		root.addView(status, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
		ProgressBar progress = new ProgressBar(this);
		loadingView = progressView = progress;
		root.addView(progress, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		FrameLayout panel = new FrameLayout(this);
		panel.setOnTouchListener(new ReaderTouchListener2(this));
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(0xee222222);
		addButton(bar, "菜单", new ReaderMenuClickListener(this));
		addButton(bar, "字体", new ReaderActionClickListener(this));
		addButton(bar, "亮度", new ReaderBrightnessClickListener(this));
		addButton(bar, "背景", new ReaderThemeClickListener(this));
		addButton(bar, "设置", new ReaderSettingsClickListener(this));
		panel.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		panel.setVisibility(View.INVISIBLE);
		menuPanel = bottomPanel = panel;
		root.addView(panel, new FrameLayout.LayoutParams(-1, -1));
		setContentView(root);
	}

	private void addButton(LinearLayout bar, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	/** Opens the reader menu. */
	public void onMenuClick() {
		menuPanel.setVisibility(View.INVISIBLE);
		Bundle args = new Bundle();
		args.putInt("work_dir", workDir);
		showIydFragment(ReaderMenuFragment.class, "fragment_web_reader_menu", true, args);
	}

	/** A tap in the middle of the page while the menu bar shows. */
	public void onCenterTap() {
		onMenuClick();
	}

	public void onKeywordsEmpty() {
		cn.velvinor.ui.ToastUtil.makeText("没有关键字", 0).show();
	}

	/** Every touch of the page; a touch closes the popups of the page. */
	public void onReaderTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && readerView != null)
			readerView.dismissPopups();
	}

	/** Back to reading: the chosen brightness is applied again. */
	public void onReaderResumed() {
		if (BrightnessHelper.isSystemLightEnabled())
			BrightnessHelper.useSystemBrightness(this);
		else
			BrightnessHelper.useCustomBrightness(this);
	}

	/** Shows the selection's note editor and saves the selection as a note. */
	public void showNoteEditor(String data) {
		ReaderInfo mark = readerView.getCurrentMark();
		if (mark == null)
			return;
		try {
			JSONObject o = new JSONObject(data);
			ReaderInfo note = new ReaderInfo();
			note.setBookId(mark.getBookId());
			note.setBookName(mark.getBookName());
			note.setChapterId(mark.getChapterId());
			note.setChapterName(mark.getChapterName());
			note.setPercent(mark.getPercent());
			note.setLabel(o.optString("text"));
			note.content = note.getLabel();
			note.noteStart = o.optInt("start");
			note.noteEnd = o.optInt("end");
			note.operateId = o.optString("operateId", String.valueOf(System.currentTimeMillis()));
			note.noteColor = o.optString("color", "#ffd700");
			note.note = o.optString("note", "");
			controller.saveNote(note);
			readerView.addNote(note.operateId, note.noteColor);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Bundle args = new Bundle();
		args.putString("bookid", mark.getBookId());
		args.putString("bookName", mark.getBookName());
		showIydFragment(NoteEditorFragment.class, "fragment_note_editor", true, args);
	}

	/** The book's last page was turned. */
	void showEndPage() {
		Bundle args = new Bundle();
		args.putString("bookid", bookId);
		args.putInt("work_dir", workDir);
		showIydFragment(EndPageFragment.class, "fragment_end_page", true, args);
	}

	/** Day or night colours changed. */
	public void refreshBackground() {
		readerView.setBackgroundColor(getReaderMode() == 0 ? controller.createBackground().color : ReaderMenuFragment.COLOR_NEAR_BLACK);
		readerView.refreshTheme();
	}

	public void refreshLayout() {
		readerView.refreshTheme();
	}

	public void refreshTurnEffect() {
		readerView.setTurnEffect(ReaderSettingsFragment.getTurnEffect());
	}

	public void setTextZoom(float zoom) {
		readerView.refreshTheme();
	}

	public void updateFontColor(int color) {
		readerView.refreshTheme();
	}

	/** Keeps the screen on for the chosen light timer; 0 leaves it to the system. */
	public void applyLightTimer(int timer) {
		if (timer == 0)
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onReaderResumed();
	}

	@Override
	protected void onPause() {
		if (readerView != null && readerView.getCurrentMark() != null)
			controller.saveState();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (batteryReceiver != null)
			unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}
}
