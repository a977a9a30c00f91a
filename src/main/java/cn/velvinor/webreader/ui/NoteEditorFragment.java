/*
 * Shows a book's reading notes in a WebView page and lets the user toggle chapter names, edit the
 * page and export it. The page calls back into this fragment (sendDetailedNotes, handleNoteData,
 * onSnapshotReady, startImageGeneration) through helper objects that are given this fragment, and
 * the fragment replies to it by loading javascript: URLs. An export starts with saveBodyFile() in
 * the page. handleNoteData then either copies referenced images, writes the HTML, zips it and
 * uploads it, or hands the decoded body to the share screen. The flags isEditing, isSharing and
 * isGeneratingImage are shared by all these paths and decide which branch each callback takes, so
 * they must be reset on every success and failure.
 */
package cn.velvinor.webreader.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.provider.model.note.NoteRecord;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.NoteEditProvider;
import cn.velvinor.provider.sync.NoteStore;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.menu.BrightnessHelper;
import cn.velvinor.webreader.reader.NoteType;

import com.picture.saver.core.PictureSaver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the toolbar clicks itself; the root view's touches go to ReaderTouchListener instead.
 */
public class NoteEditorFragment extends BaseFragment implements View.OnClickListener {
    String bookId = null;
    String bookName = null;
    private FrameLayout backgroundLayout;
    RelativeLayout loadingLayout;
    private ImageView loadingIcon;
    private FrameLayout containerFrame;
    private FrameLayout emptyLayout;
    FrameLayout shareLayout;
    private LinearLayout contentLayout;
    private LinearLayout toolbarLayout;
    WebView webView;
    private WebViewMgr webViewMgr;
    private TextView tipView;
    private TextView hintTextView;
    private TextView subHintTextView;
    private TextView titleView;
    private TextView chapterButton;
    private TextView editButton;
    private TextView shareButton;
    private TextView snapshotButton;
    private ImageView keyboardButton;
    private ProgressDialog2 loadingDialog;
    public boolean isDirty = false;
    /**
     * True when the book is not stored as a local or imported book; it changes the upload file
     * name, the is_local parameter and the share bundle.
     */
    boolean isBookCityBook = false;
    private String createTime;
    private String lastModifyTime;
    /**
     * Mirrors the preference stored under chapterNameKey; showChapterName and hideChapterName keep
     * both in step.
     */
    private boolean chapterNameVisible = true;
    /**
     * In edit mode the page is loaded from editHtmlPath instead of the notes page, and sharing
     * uses a different subject.
     */
    boolean isEditNote = false;
    boolean isEditing = false;
    int editId;
    String editHtmlPath;
    private final int IDLE = 0;
    private final int START = 1;
    private final int SUCCESS = 2;
    private final int FAILURE = 3;
    private String chapterNameKey = "noteShowCapter";
    /**
     * isGeneratingImage blocks new share or snapshot requests until onSnapshotReady or
     * onImageFailed clears it.
     */
    boolean hasPendingAction = false;
    boolean isGeneratingImage = false;
    private boolean isSharing = false;
    /**
     * Stays null until set by another class; while null, the snapshot button renders a fresh image
     * instead of reusing it.
     */
    String sharePicUrl;
    /**
     * Read once when the fragment object is built; setupLayoutListener only logs it and passes its
     * own local height on.
     */
    int height = ReadingJoyApp.getInstance().getResources().getDisplayMetrics().heightPixels;
    float touchDownY;
    Handler handler = new ReaderHandler(this);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This soft input mode holds for as long as the fragment lives; onDestroy sets a different
        // mode before leaving.
        activity.getWindow().setSoftInputMode(18);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.bookId = arguments.getString("bookid");
            this.bookName = arguments.getString("bookName");
            this.isEditNote = arguments.getBoolean("isEidtNote", false);
            // Must come after bookId is read, because isOnlineBook looks the book up by bookId.
            this.isBookCityBook = isOnlineBook();
            if (this.isEditNote) {
                this.editId = arguments.getInt("editId");
                this.editHtmlPath = arguments.getString("editHtmlPath");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_note_editor, viewGroup, false);
        initViews(inflate);
        StateListDrawable createBackgroundSelector = createBackgroundSelector();
        // Gives the background a per-state drawable built by createBackgroundSelector.
        backgroundLayout.setBackgroundDrawable(createBackgroundSelector);
        // The reader's custom brightness is applied only when the user has turned it on.
        if (BrightnessHelper.isLightValueEnabled()) {
            BrightnessHelper.applyBrightness(BrightnessHelper.getLightValue(), activity);
        }
        this.titleView.setTextColor(activity.getResources().getColor(R.color.eleven_text_color));
        this.webView.setVisibility(0);
        bindClickListeners(inflate);
        setupLayoutListener();
        return inflate;
    }

    /**
     * Sends a result back to the page for callback id callback. A null id becomes an empty string. When
     * isObject is true, returnValue is inserted unquoted, so it must already be a valid JS literal such as JSON.
     * Otherwise it is wrapped in single quotes, so it must not contain a single quote.
     */
    protected void callReturn(String callback, String returnValue, boolean isObject) {
        String jsValue;
        if (callback == null) {
            callback = "";
        }
        if (returnValue == null) {
            jsValue = new String("");
        } else {
            jsValue = returnValue;
        }
        Log.e("dora", "非会员笔记  callReturn  m_hdl_id :" + callback + " , value = " + returnValue);
        this.webView.loadUrl("javascript:ifs.bridge.ready()");
        if (isObject) {
            this.webView.loadUrl("javascript:ifs.bridge.callreturn('" + callback + "'," + jsValue + ")");
        } else {
            this.webView.loadUrl("javascript:ifs.bridge.callreturn('" + callback + "','" + jsValue + "')");
        }
    }

    /**
     * Binds every view field; onCreateView calls it before anything else touches those fields, so
     * the fields are null until it has run.
     */
    private void initViews(View view) {
        this.contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
        this.webView = (WebView) view.findViewById(R.id.fragment_note_web_view);
        this.backgroundLayout = (FrameLayout) view.findViewById(R.id.background_layout);
        this.emptyLayout = (FrameLayout) view.findViewById(R.id.bookcity_empty_layout);
        this.tipView = (TextView) view.findViewById(R.id.c_dialog_content_text);
        this.containerFrame = (FrameLayout) view.findViewById(R.id.c_dialog_container);
        this.titleView = (TextView) view.findViewById(R.id.c_dialog_title_text);
        this.shareLayout = (FrameLayout) view.findViewById(R.id.share_icon_layout);
        this.toolbarLayout = (LinearLayout) view.findViewById(R.id.note_toolbar);
        this.containerFrame.setBackgroundResource(R.drawable.d4_bg_color);
        this.editButton = (TextView) view.findViewById(R.id.fragment_note_toolbar_edit_btn);
        this.chapterButton = (TextView) view.findViewById(R.id.fragment_note_toolbar_chapter_btn);
        this.shareButton = (TextView) view.findViewById(R.id.fragment_note_toolbar_share_btn);
        this.snapshotButton = (TextView) view.findViewById(R.id.fragment_note_toolbar_snapshot_btn);
        this.keyboardButton = (ImageView) view.findViewById(R.id.fragment_note_toolbar_keyboard_btn);
        this.hintTextView = (TextView) view.findViewById(R.id.share_icon_hint_text);
        this.subHintTextView = (TextView) view.findViewById(R.id.share_icon_hint_sub_text);
        this.loadingIcon = (ImageView) view.findViewById(R.id.c_loading_dialog_icon);
        this.loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        this.webView.setBackgroundColor(16777215);
        this.titleView.setText("阅读笔记");
        this.shareLayout.setVisibility(0);
        this.toolbarLayout.setVisibility(0);
        this.emptyLayout.setVisibility(8);
        this.tipView.setVisibility(8);
        this.hintTextView.setVisibility(8);
        this.subHintTextView.setVisibility(8);
        // Below API 14 the edit button and its divider are removed, so editing cannot be started
        // from the toolbar there.
        if (Build.VERSION.SDK_INT < 14) {
            this.editButton.setVisibility(8);
            view.findViewById(R.id.fragment_note_toolbar_edit_btn_line).setVisibility(8);
        }
    }

    /**
     * Also stores the choice, so restoreChapterNameState brings the same state back on the next
     * load.
     */
    public void hideChapterName() {
        this.chapterButton.setText("显示章节名");
        this.webView.loadUrl("javascript:showChapter('hide')");
        this.chapterNameVisible = false;
        ReadingJoyApp.iydSysConfig.putBoolean(chapterNameKey, false);
    }

    public void showChapterName() {
        this.chapterButton.setText("隐藏章节名");
        this.webView.loadUrl("javascript:showChapter('show')");
        this.chapterNameVisible = true;
        ReadingJoyApp.iydSysConfig.putBoolean(chapterNameKey, true);
    }

    /**
     * From API 14, the zoom is a percentage of the WebView's default font size. With a
     * default of 16, fontSize = 20 gives (20 / 16) * 100 = 125. Below API 14, fontSize is put into one of five
     * fixed buckets: up to 8, 11.25, 14.5 and 18.75, then LARGEST for anything above.
     */
    public void setTextSize(float fontSize) {
        // The buckets map a continuous size onto the five sizes the older API offers; for example
        // 12.0 falls past 11.25 and gets NORMAL.
        if (Build.VERSION.SDK_INT < 14) {
            if (fontSize <= 8.0f) {
                this.webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
            } else if (fontSize <= 11.25f) {
                this.webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
            } else if (fontSize <= 14.5f) {
                this.webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            } else if (fontSize <= 18.75f) {
                this.webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
            } else {
                this.webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
            }
        } else {
            this.webView.getSettings().setTextZoom((int) ((fontSize / ((float) this.webView.getSettings().getDefaultFontSize())) * 100.0f));
        }
    }

    /**
     * Marks a locally edited note as changed and schedules it for sync; the return value is the
     * row count of the first update only.
     */
    final int updateNoteEditDate(String note_id, long currentTime) {
        ContentValues values = new ContentValues();
        values.put("eidtDate", Long.valueOf(currentTime));
        // The upload flag is stored as the string "2" here, not as a number.
        values.put("isUpload", "2");
        int rows = NoteEditProvider.getInstance().updateNoteEdit(values, " _id = ?", new String[]{note_id});
        NoteEdit noteEdit = NoteSyncUtils.getEditNote(note_id);
        // A note with no cloudPath has never reached the server, so its pending action becomes
        // "add"; a note that has one is queued as an "update" instead.
        if (noteEdit != null && TextUtils.isEmpty(noteEdit.cloudPath)) {
            // Reuses values, so this second update also writes eidtDate and isUpload again along
            // with doAction.
            values.put("doAction", "add");
            NoteEditProvider.getInstance().updateNoteEditAction(values, " _id = ?", new String[]{note_id});
        } else if (noteEdit != null && !TextUtils.isEmpty(noteEdit.cloudPath)) {
            NoteSyncUtils.saveEditNote(noteEdit, "update");
        }
        return rows;
    }

    /**
     * A null path ends image generation at once and clears isGeneratingImage so the user can try
     * again.
     */
    private void uploadImage(String filePath) {
        if (filePath != null) {
            new PictureSaver().save(filePath, new ImageSaveHandler(this));
        } else {
            this.isGeneratingImage = false;
            ToastUtil.makeText("生成图片失败", 0).show();
        }
    }

    /**
     * Reads every note of one chapter of this book in cursor order; any Exception is logged and
     * yields the notes collected so far, possibly none.
     */
    private List<NoteRecord> loadNotesOfChapter(String chapterId) {
        Cursor cursor = null;
        List<NoteRecord> notes = new ArrayList<>();
        try {
            cursor = NoteStore.getInstance().queryNotesByChapter(String.valueOf(this.bookId), chapterId);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    notes.add(NoteStore.getInstance().cursorToNote(cursor, NoteType.NOTE));
                } while (cursor.moveToNext());
                // The cursor may be closed twice on this path, once here and once just below.
                cursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return notes;
    }

    /**
     * Removes the upload zip, the exported HTML and the image folder; only the direct children of
     * the folder are deleted before the folder itself.
     */
    final void deleteTempFiles(String zipPath, String picPath, String bodyPath) {
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        File picFile = new File(picPath);
        if (picFile.exists()) {
            picFile.delete();
        }
        File bodyDir = new File(bodyPath);
        if (bodyDir.exists()) {
            File[] listFiles = bodyDir.listFiles();
            if (listFiles != null) {
                for (File delete : listFiles) {
                    delete.delete();
                }
                bodyDir.delete();
                return;
            }
            bodyDir.delete();
        }
    }

    /**
     * While a share is pending, the rendered image is not uploaded: the dialog shown by
     * startImageGeneration is closed and the share screen opens.
     */
    final void onSnapshotReady(String snapshotPath) {
        if (this.isSharing) {
            this.loadingDialog.dismiss();
            this.isGeneratingImage = false;
            this.isSharing = false;
            openShareFragment();
        } else {
            uploadImage(snapshotPath);
        }
    }

    /**
     * Clears isGeneratingImage first, so a failed export never leaves the share and snapshot
     * buttons locked.
     */
    final void onImageFailed() {
        this.isGeneratingImage = false;
        if (this.isSharing) {
            this.loadingDialog.dismiss();
            ToastUtil.makeText("分享失败", 0).show();
            this.isSharing = false;
            return;
        }
        ToastUtil.makeText("生成图片失败", 0).show();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initWebViewMgr();
        connect();
    }

    /**
     * When no image URL is cached yet, isSharing is set before the page is asked to save its body,
     * so the later callbacks take the share branch.
     */
    private void shareOrCapture() {
        if (this.sharePicUrl == null) {
            this.isSharing = true;
            requestBodySave();
            return;
        }
        openShareFragment();
    }

    /**
     * StateListDrawable uses the first state set that matches, so the empty set added last serves
     * as the default for all other states.
     */
    private StateListDrawable createBackgroundSelector() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable drawable = activity.getResources().getDrawable(R.drawable.button_bg_selector);
        Drawable pressedDrawable = activity.getResources().getDrawable(R.drawable.d4_button_selected);
        Drawable activeDrawable = activity.getResources().getDrawable(R.drawable.d4_button_selected);
        // The pressed, focused, disabled and selected state sets share the same selected drawable.
        stateListDrawable.addState(new int[]{16842919}, pressedDrawable);
        stateListDrawable.addState(new int[]{16842908}, activeDrawable);
        stateListDrawable.addState(new int[]{-16842910}, activeDrawable);
        stateListDrawable.addState(new int[]{16842913}, activeDrawable);
        stateListDrawable.addState(new int[0], drawable);
        return stateListDrawable;
    }

    private void bindClickListeners(View view) {
        view.setOnTouchListener(new ReaderTouchListener(this));
        this.editButton.setOnClickListener(this);
        this.chapterButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.snapshotButton.setOnClickListener(this);
        this.keyboardButton.setOnClickListener(this);
    }

    /**
     * Watches the content layout on each layout pass, so the listener can compare its height with
     * the display height.
     */
    private void setupLayoutListener() {
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        showLog("screen height---" + this.height);
        View rootView = this.contentLayout;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, rootView, height));
    }

    private void initWebViewMgr() {
        this.webViewMgr = new WebViewMgr(this.webView, new WebViewBridge(this));
    }

    public void showLog(String msg) {
        Log.i("felix", msg);
    }

    /**
     * Picks the page: edit mode opens the saved HTML file. Otherwise a downloaded notes.html is
     * used when it exists and the URL lacks that package marker, else the bundled asset page. The
     * loading animation runs until showWebView hides it.
     */
    private void connect() {
        // The dialog is built here but not shown; startImageGeneration replaces it when a share
        // starts.
        this.loadingDialog = ProgressDialog2.createSimple(activity, "载入中，请稍候...");
        String notesUrl = AppStoragePaths.notesUrl;
        if (this.isEditNote) {
            this.webViewMgr.loadUrl("file:///" + this.editHtmlPath);
        } else if (!notesUrl.contains("com.velvinor.reader.ReadingJoySWSW") && new File(AppStoragePaths.readerDir + "notes.html").exists()) {
            this.webViewMgr.loadUrl(notesUrl);
        } else {
            this.webViewMgr.loadUrl("file:///android_asset/webreader/note/notes.html");
        }
        this.loadingLayout.setVisibility(0);
        Animation loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.dialog_loading_anim);
        loadAnimation.setInterpolator(new LinearInterpolator());
        this.loadingIcon.setAnimation(loadAnimation);
    }

    /**
     * Without a pending share this only shows a toast; with one it shows a fresh blocking dialog
     * that onSnapshotReady or onImageFailed closes.
     */
    final void startImageGeneration() {
        if (!this.isSharing) {
            ToastUtil.makeText("图片生成中，完成后将自动保存到相册", 0).show();
        } else {
            this.loadingDialog = ProgressDialog2.createSimple(this.activity, "载入中，请稍候...");
            this.loadingDialog.show();
        }
        this.isGeneratingImage = true;
    }

    final void hideWebView() {
        this.webView.setVisibility(4);
    }

    /**
     * Also hides the loading layout that connect made visible, so calling it ends the loading
     * animation.
     */
    final void showWebView() {
        this.webView.setVisibility(0);
        this.loadingLayout.setVisibility(8);
    }

    /**
     * Replies to the page with Base64-style encoded JSON (mode 2 of FileUtils.encode). With no
     * notes, the reply is an encoded empty object. Any exception sends no reply at all.
     */
    final void sendDetailedNotes(String callbackId) {
        Log.e("dora", "非会员笔记  getDetailedNotes  被调用~~~~~~~~");
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // queryAllNotes also sets createTime and lastModifyTime, which is why these are put
            // into the object only after this call.
            List<NoteRecord> noteRecords = queryAllNotes();
            if (noteRecords != null && noteRecords.size() != 0) {
                jsonObject.put("bookname", noteRecords.get(0).getBookName());
                jsonObject.put("create_time", this.createTime);
                jsonObject.put("last_modify_time", this.lastModifyTime);
                // distinct chapter ids, in order of first appearance
                List<String> chapterList = new ArrayList<>();
                for (NoteRecord noteRecord : noteRecords) {
                    if (chapterList.size() == 0) {
                        chapterList.add(noteRecord.getChapterId());
                    } else {
                        // foo ends at size - 1 only when the scan passes every entry without a
                        // match. With list [a, b], chapter c leaves foo at 1 and is added, while
                        // chapter b stops with foo at 0 and is skipped.
                        int foo = -1;
                        int bar = 0;
                        while (bar < chapterList.size() && !chapterList.get(bar).equals(noteRecord.getChapterId())) {
                            foo = bar;
                            bar++;
                        }
                        if (foo == chapterList.size() - 1) {
                            chapterList.add(noteRecord.getChapterId());
                        }
                    }
                }
                // Each chapter is queried again through loadNotesOfChapter, so the per-chapter
                // note fields come from that second query, not from the list above.
                for (int i = 0; i < chapterList.size(); i++) {
                    List<NoteRecord> chapterNotes = loadNotesOfChapter(chapterList.get(i));
                    JSONArray notesArray = new JSONArray();
                    for (int j = 0; j < chapterNotes.size(); j++) {
                        JSONObject noteJson = new JSONObject();
                        noteJson.put("content", chapterNotes.get(j).getRichKeyword());
                        noteJson.put("annotation", chapterNotes.get(j).note);
                        noteJson.put("create_time", chapterNotes.get(j).createTime);
                        noteJson.put("operateid", chapterNotes.get(j).operateId);
                        notesArray.put(noteJson);
                    }
                    JSONObject chapterJson = new JSONObject();
                    chapterJson.put("notes", notesArray);
                    // A chapter whose second query returns no notes still gets an entry, but
                    // without chapter_name.
                    if (!chapterNotes.isEmpty()) {
                        chapterJson.put("chapter_name", chapterNotes.get(0).getChapterName());
                    }
                    jsonArray.put(chapterJson);
                }
                jsonObject.put("detailed_notes", jsonArray);
            }
            callReturn(callbackId, FileUtils.encode(jsonObject.toString(), 2), false);
        } catch (Exception e) {
            Log.e("dora", "非会员笔记  getDetailedNotes  JSON Exception");
            e.printStackTrace();
        }
    }

    /**
     * Loads all notes of the book and records the localcreatetime of the first and last rows as
     * the book's creation and last-change times.
     */
    private List<NoteRecord> queryAllNotes() {
        Cursor cursor = null;
        List<NoteRecord> notes = new ArrayList<>();
        try {
            cursor = NoteStore.getInstance().queryHighlightsByBook(String.valueOf(this.bookId));
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    this.createTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
                }
                if (cursor.moveToLast()) {
                    this.lastModifyTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
                }
                // Rewinds after moveToLast so the loop below collects every row from the start.
                cursor.moveToFirst();
                do {
                    notes.add(NoteStore.getInstance().cursorToNote(cursor, NoteType.NOTE));
                } while (cursor.moveToNext());
                cursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return notes;
    }

    /**
     * Passes the cached image URL both as icon and as spreadUrl, and keeps it in the app config;
     * nothing happens once the fragment has lost its activity.
     */
    private void openShareFragment() {
        if (activity != null) {
            ReadingJoyApp.iydSysConfig.putString("sharePicUrl", this.sharePicUrl);
            this.isSharing = false;
            Bundle bundle = new Bundle();
            bundle.putString("msg", "#阅读笔记#摘自#" + this.bookName + "#@阅读小站");
            bundle.putString("id", this.bookId);
            bundle.putString("bookName", this.bookName);
            bundle.putString("icon", this.sharePicUrl);
            bundle.putString("spreadUrl", this.sharePicUrl);
            bundle.putBoolean("isbookcity", this.isBookCityBook);
            if (this.isEditNote) {
                bundle.putString("subject", "book_note_snapshot");
            } else {
                bundle.putString("subject", "book_note");
            }
            activity.showIydFragment(NoteShareFragment.class, NoteShareFragment.class.getName(), true, bundle);
        }
    }

    /**
     * Runs the upload task on the UI thread and passes it the three paths so they can be cleaned
     * up afterwards.
     */
    private void uploadSnapshot(String htmlPath, String folderPath, String zipPath, Map fileMap, String url, Map params) {
        if (activity != null) {
            activity.runOnUiThread(new ApiRequestTask(this, fileMap, url, params, zipPath, htmlPath, folderPath));
        }
    }

    /**
     * Handles the body the page saved: without a share, it exports and uploads a copy; with a
     * share, it opens the share screen with the decoded body.
     */
    final void handleNoteData(JSONObject jsonObject) throws IOException {
        boolean isLocal = false;
        String dataString = jsonObject.optString("data");
        if (dataString == null) {
            this.handler.sendEmptyMessage(0);
            return;
        }
        String data = FileUtils.decode(dataString);
        // Posts message 1 before the slow file work starts; the failure paths below post message 0
        // instead.
        if (!this.isSharing) {
            this.handler.sendEmptyMessage(1);
            long currentTimeMillis = System.currentTimeMillis();
            // The name is the time in milliseconds, with the book id in front for online books:
            // bookId "123" at 5000 ms gives "1235000", a local book gives "5000".
            String filePath = this.isBookCityBook ? new StringBuilder(String.valueOf(this.bookId)).append(currentTimeMillis).toString() : new StringBuilder(String.valueOf(currentTimeMillis)).toString();
            // Despite its name this is the path of the exported HTML file, noteDir + name +
            // ".html".
            String picFolderPath = new StringBuilder(String.valueOf(AppStoragePaths.noteDir)).append(filePath).append(".html").toString();
            String folderName = new StringBuilder(String.valueOf(AppStoragePaths.noteDir)).append(this.bookId).toString();
            // Matches each src attribute up to the closing quote, a > or whitespace; group()
            // returns the whole match, delimiter included.
            Matcher folderMatch = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(data);
            boolean hasImage = false;
            File folderFile = new File(folderName);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
            // copy every image referenced by the note body next to the exported html
            while (folderMatch.find()) {
                String tar = folderMatch.group();
                // Cuts off the leading src=" and the final delimiter: src="img/a.png" becomes
                // img/a.png.
                String picPath = tar.substring("src=\"".length(), tar.length() - 1);
                File file = new File(new StringBuilder(String.valueOf(AppStoragePaths.readerDir)).append(picPath).toString());
                // An image is copied only if it exists and its canonical path stays inside
                // readerDir, and only to a target that stays inside noteDir.
                if (file.exists() && isWithinDir(AppStoragePaths.readerDir, file)) {
                    String name = new StringBuilder(String.valueOf(AppStoragePaths.noteDir)).append(picPath).toString();
                    if (isWithinDir(AppStoragePaths.noteDir, new File(name))
                            && FileUtils.writeStream(new FileInputStream(file), name, false)) {
                        hasImage = true;
                    }
                }
            }
            // If the HTML cannot be written, nothing is zipped or uploaded and message 0 is
            // posted.
            if (FileUtils.writeFile(data, picFolderPath, false)) {
                String zipPath = new StringBuilder(String.valueOf(AppStoragePaths.noteDir)).append(filePath).append(".zip").toString();
                List<File> files = new ArrayList<>();
                // The book's image folder goes into the zip only when at least one image was
                // copied.
                if (hasImage) {
                    files.add(new File(folderName));
                }
                files.add(new File(picFolderPath));
                File zipFile = new File(zipPath);
                FileUtils.zipFiles(files, zipFile);
                if (zipFile.exists()) {
                    Map<String, String> fileMap = new HashMap<>();
                    fileMap.put("data", zipPath);
                    // Copies the common request parameters and then adds the book fields to the
                    // copy.
                    Map<String, String> params = new HashMap<>(ServiceRequests.buildMapParams(""));
                    params.put("book_id", this.bookId);
                    params.put("book_name", this.bookName);
                    if (!this.isBookCityBook) {
                        isLocal = true;
                    }
                    params.put("is_local", String.valueOf(isLocal));
                    uploadSnapshot(picFolderPath, folderName, zipPath, fileMap, "http://api.notes.example/mobile/reader/bs/note/snapshot/pic", params);
                    return;
                }
                // A zip that was not created ends the export through the failure path, which
                // clears isGeneratingImage.
                onImageFailed();
                return;
            }
            this.handler.sendEmptyMessage(0);
            return;
        }
        // Share path: the decoded body goes to the share screen directly, and no file is written.
        this.isSharing = false;
        Bundle bundle = new Bundle();
        bundle.putString("msg", "#阅读笔记#摘自#" + this.bookName + "#@阅读小站");
        bundle.putString("id", this.bookId);
        bundle.putString("bookName", this.bookName);
        bundle.putString("body", data);
        bundle.putBoolean("isbookcity", this.isBookCityBook);
        if (this.isEditNote) {
            bundle.putString("subject", "book_note_snapshot");
        } else {
            bundle.putString("subject", "book_note");
        }
        activity.runOnUiThread(new OpenShareTask(this, bundle));
    }

    private void requestBodySave() {
        this.webView.loadUrl("javascript:saveBodyFile()");
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
     * separator keeps a sibling such as /notes2 from matching base /notes.
     */
    private static boolean isWithinDir(String baseDir, File file) throws IOException {
        String base = new File(String.valueOf(baseDir == null ? "" : baseDir)).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Each toolbar button stops editing first where needed, so the page is saved before any export
     * begins.
     */
    @Override
    public void onClick(View view) {
        boolean z = false;
        switch (view.getId()) {
            case R.id.fragment_note_toolbar_edit_btn:
                if (this.isEditing) {
                    stopEditing();
                    return;
                } else {
                    startEditing();
                    return;
                }
            case R.id.fragment_note_toolbar_chapter_btn:
                if (this.chapterNameVisible) {
                    hideChapterName();
                    return;
                } else {
                    showChapterName();
                    return;
                }
            case R.id.fragment_note_toolbar_share_btn:
                // Both export buttons need storage access and refuse to start a second image while
                // isGeneratingImage is set.
                if (!AppStoragePaths.isAvailable()) {
                    ToastUtil.makeText(R.string.tip_need_permission_storage, 0).show();
                    return;
                } else if (this.isGeneratingImage) {
                    ToastUtil.makeText("正在生成图片，请耐心等待", 0).show();
                    return;
                } else {
                    if (this.isEditing) {
                        stopEditing();
                    }
                    // Unlike the snapshot button, this asks for the body without setting
                    // isSharing, so handleNoteData takes the upload branch.
                    ShareStatistics.recordNoteImageStats(this.activity, this.bookId, this.bookName, !this.isBookCityBook);
                    requestBodySave();
                    return;
                }
            case R.id.fragment_note_toolbar_snapshot_btn:
                if (!AppStoragePaths.isAvailable()) {
                    ToastUtil.makeText(R.string.tip_need_permission_storage, 0).show();
                    return;
                } else if (this.isGeneratingImage) {
                    ToastUtil.makeText("正在生成图片，请耐心等待", 0).show();
                    return;
                } else {
                    if (this.isEditing) {
                        stopEditing();
                    }
                    shareOrCapture();
                    return;
                }
            case R.id.fragment_note_toolbar_keyboard_btn:
                ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 2);
                if (this.isEditing) {
                    new SaveNotePopup(this).show();
                    return;
                } else {
                    finishPage();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Returns false when the book is missing or its status is one of the two local statuses
     * checked here; any other status counts as online.
     */
    private boolean isOnlineBook() {
        BookListItem book = new BookDao().queryBook(this.activity, this.bookId, UserSession.getUSER());
        if (book == null) {
            return false;
        }
        String bookStatus = book.bookStatus;
        if ("本机".equals(bookStatus) || "import".equals(bookStatus)) {
            return false;
        }
        return true;
    }

    /**
     * Asks the page to turn editing on and turns the button into a save button; stopEditing
     * reverses both.
     */
    private void startEditing() {
        this.webView.requestFocus();
        this.webView.loadUrl("javascript:edit('true')");
        ToastUtil.makeText("点击，开始编辑", 0).show();
        this.editButton.setText("保存");
        this.isEditing = true;
    }

    /**
     * Turns page editing off and then asks the page to save its HTML, in that order, so the saved
     * file is the final text.
     */
    final void stopEditing() {
        this.webView.loadUrl("javascript:edit('false')");
        this.webView.loadUrl("javascript:saveHtmlFile()");
        this.editButton.setText("编辑");
        this.isEditing = false;
    }

    /**
     * Defaults to showing chapter names; showChapterName and hideChapterName also write the value
     * back to the config.
     */
    final void restoreChapterNameState() {
        this.chapterNameVisible = ReadingJoyApp.iydSysConfig.getBoolean(chapterNameKey, true);
        if (this.chapterNameVisible) {
            showChapterName();
        } else {
            hideChapterName();
        }
    }

    @Override
    public void onDestroy() {
        // Asks the note list fragment, if one is present, to reload its notes so edits made here
        // show up there.
        Fragment fragment = this.activity.getFragment("fragment_note_list");
        if (!(fragment == null || !(fragment instanceof NoteListFragment) || fragment == null)) {
            ((NoteListFragment) fragment).refreshNotes();
        }
        // Replaces the soft input mode that onCreate set, then hides any keyboard still open on
        // the focused view.
        activity.getWindow().setSoftInputMode(50);
        View focusedView = this.activity.getCurrentFocus();
        if (focusedView != null) {
            ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(focusedView.getWindowToken(), 2);
        }
        super.onDestroy();
    }
}
