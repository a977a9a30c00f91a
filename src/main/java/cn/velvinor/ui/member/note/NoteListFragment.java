/*
 * Shows the user's reading notes as a list built from two stores and offers an edit mode for
 * selecting and deleting entries; with no entries it shows a help page in a WebView instead.
 * loadNotes turns NoteDatabase rows into one bookmark entry per book, each followed by that book's
 * ChapterDatabase edits. noteItems holds the entries and checkedStates holds one selection flag
 * per index. The lifecycle sets the order: onCreateView binds views and listeners, onViewCreated
 * creates the web view manager, and onResume loads the data, so showHelpPage finds webViewManager
 * ready.
 */
package cn.velvinor.ui.member.note;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.provider.model.note.NoteRecord;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.provider.sync.ChapterDatabase;
import cn.velvinor.provider.sync.FileCacheManager;
import cn.velvinor.provider.sync.NoteDatabase;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.ui.BookmarkOrEdit;
import cn.velvinor.webreader.ui.NoteEdit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Mixed list of BookmarkOrEdit entries. It is null until the first load, then rebuilt by
     * connect and by reload.
     */
    List noteItems = null;
    private FrameLayout headerBar;
    private ListView listView;
    private FrameLayout listContainer;
    private FrameLayout emptyLayout;
    /**
     * Selection flags matched to noteItems by index. The array is reallocated all false on every
     * reload, so a resume or a reload drops any selection.
     */
    boolean[] checkedStates = null;
    /**
     * True while the edit bar is shown. Entering edit mode from outside it clears the selection
     * first.
     */
    boolean editMode = false;
    private NoteListAdapter adapter;
    /**
     * Survives resumes: onResume reapplies selectAll to the freshly allocated flags when this is
     * set.
     */
    boolean allSelected = false;
    private TextView emptyText;
    private LinearLayout emptyPanel;
    private TextView hintText;
    /**
     * Only showHelpPage creates this dialog, so showLoading and hideLoading depend on the help
     * page having been shown.
     */
    private ProgressDialog2 loadingDialog;
    private FrameLayout loadingLayout;
    private TextView shareButton;
    private TextView editButton;
    private LinearLayout editBar;
    private TextView exportButton;
    TextView selectAllButton;
    private TextView cancelButton;
    LinearLayout batchBar;
    private TextView deleteButton;
    WebView webView;
    private WebViewMgr webViewManager;

    /**
     * The root view, container and list rows use separate helper listeners. Every button routes to
     * this fragment's onClick, which dispatches on the view id.
     */
    private void bindListeners(View fragmentView) {
        fragmentView.setOnTouchListener(new RootTouchListener(this));
        listContainer.setOnClickListener(new ContainerClickListener(this));
        listView.setOnItemClickListener(new NoteItemClickListener(this));
        editButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    /**
     * The ids looked up here are the ids the onClick switch dispatches on. Visibility values
     * follow View: 0 visible, 4 invisible, 8 gone.
     */
    private void bindViews(View rootView) {
        this.listView = (ListView) rootView.findViewById(2131232031);
        this.listContainer = (FrameLayout) rootView.findViewById(2131230826);
        this.emptyLayout = (FrameLayout) rootView.findViewById(2131232034);
        this.emptyText = (TextView) rootView.findViewById(2131232030);
        this.headerBar = (FrameLayout) rootView.findViewById(2131230983);
        this.hintText = (TextView) rootView.findViewById(2131230777);
        this.emptyPanel = (LinearLayout) rootView.findViewById(2131231501);
        this.webView = (WebView) rootView.findViewById(2131232032);
        this.headerBar.setBackgroundResource(2130838360);
        this.hintText.setTextColor(activity.getResources().getColor(2131296311));
        StateListDrawable selector = createSelector();
        this.listContainer.setBackgroundDrawable(selector);
        // This view is made invisible here and set to gone again further down; the later call
        // decides its final state.
        rootView.findViewById(2131231372).setVisibility(4);
        this.emptyText.setVisibility(8);
        this.emptyLayout.setVisibility(8);
        this.headerBar.setVisibility(0);
        this.listContainer.setVisibility(0);
        this.loadingLayout = (FrameLayout) rootView.findViewById(2131232035);
        this.editButton = (TextView) rootView.findViewById(2131232029);
        this.shareButton = (TextView) rootView.findViewById(2131232028);
        this.editBar = (LinearLayout) rootView.findViewById(2131231370);
        this.exportButton = (TextView) rootView.findViewById(2131231371);
        this.selectAllButton = (TextView) rootView.findViewById(2131231374);
        this.cancelButton = (TextView) rootView.findViewById(2131231375);
        this.deleteButton = (TextView) rootView.findViewById(2131231373);
        this.batchBar = (LinearLayout) rootView.findViewById(2131231359);
        // The edit and batch bars and the share and export buttons start hidden. Only the edit
        // button's case in onClick shows the edit bar.
        rootView.findViewById(2131231372).setVisibility(8);
        this.editBar.setVisibility(8);
        this.batchBar.setVisibility(8);
        this.shareButton.setVisibility(8);
        this.exportButton.setVisibility(8);
    }

    /**
     * Must run before showHelpPage, which loads its page through webViewManager. onViewCreated
     * calls it before onResume reaches connect.
     */
    private void initWebView() {
        this.webViewManager = new WebViewMgr(this.webView, new WebViewCallback(this));
    }

    /**
     * Runs on every resume. With at least one entry it shows the list through a new adapter; with
     * none it shows the help page.
     */
    private void connect() {
        this.noteItems = loadNotes();
        initChecked();
        if (this.noteItems != null && this.noteItems.size() > 0) {
            this.emptyPanel.setVisibility(8);
            this.emptyText.setVisibility(8);
            this.emptyLayout.setVisibility(8);
            this.listContainer.setVisibility(0);
            this.headerBar.setVisibility(0);
            this.webView.setVisibility(8);
            this.listView.setVisibility(0);
            this.adapter = new NoteListAdapter(this, activity);
            this.listView.setAdapter(this.adapter);
        } else {
            showHelpPage();
        }
    }

    /**
     * Columns are read by name, so their order in the query does not matter. The names must match
     * the stored spelling exactly, as with "_lable".
     */
    private NoteRecord cursorToNote(Cursor cursor) {
        NoteRecord noteRecord = new NoteRecord();
        noteRecord.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
        noteRecord.setBookName(cursor.getString(cursor.getColumnIndex("book_name")));
        noteRecord.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
        noteRecord.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
        noteRecord.setLabel(cursor.getString(cursor.getColumnIndex("_lable")));
        noteRecord.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
        noteRecord.note = cursor.getString(cursor.getColumnIndex("_note"));
        noteRecord.noteStart = cursor.getInt(cursor.getColumnIndex("_note_start"));
        noteRecord.noteEnd = cursor.getInt(cursor.getColumnIndex("_note_end"));
        noteRecord.operateId = cursor.getString(cursor.getColumnIndex("_note_operateid"));
        noteRecord.noteColor = cursor.getString(cursor.getColumnIndex("_note_color"));
        noteRecord.createTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
        noteRecord.richKeyword = cursor.getString(cursor.getColumnIndex("_rich_keyword"));
        return noteRecord;
    }

    /**
     * StateListDrawable uses the first added state set that matches, so pressed takes priority
     * over focused. The negated enabled attribute matches a disabled view. The empty set, added
     * last, is the fallback for any other state.
     */
    private StateListDrawable createSelector() {
        StateListDrawable selector = new StateListDrawable();
        Drawable defaultDrawable = activity.getResources().getDrawable(2130837650);
        Drawable pressedDrawable = activity.getResources().getDrawable(2130838351);
        Drawable focusedDrawable = activity.getResources().getDrawable(2130838351);
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        selector.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
        selector.addState(new int[]{-android.R.attr.state_enabled}, focusedDrawable);
        selector.addState(new int[]{android.R.attr.state_selected}, focusedDrawable);
        selector.addState(new int[0], defaultDrawable);
        return selector;
    }

    final void showLoading() {
        this.webView.setVisibility(4);
        this.loadingDialog.show();
    }

    final void hideLoading() {
        this.webView.setVisibility(0);
        this.loadingDialog.dismiss();
    }

    /**
     * Switches the screen to the help view: the loading layout, web view and a title text are
     * shown, and the list, header bar and both action bars are hidden.
     */
    private void showHelpPage() {
        this.loadingLayout.setVisibility(0);
        this.webView.setVisibility(0);
        this.listView.setVisibility(8);
        this.loadingDialog = ProgressDialog2.createSimple(this.activity, "载入中，请稍候...");
        this.emptyPanel.setVisibility(8);
        this.emptyText.setVisibility(0);
        this.emptyText.setText("阅读笔记");
        this.emptyLayout.setVisibility(0);
        this.headerBar.setVisibility(8);
        this.listContainer.setVisibility(0);
        this.editBar.setVisibility(8);
        this.batchBar.setVisibility(8);
        String path = AppStoragePaths.helpUrl;
        // The bundled asset page is loaded when the configured path contains the fixed package
        // string or when no file exists there. Otherwise the file at that path is loaded.
        if (path.contains("com.velvinor.reader.ReadingJoySWSW") || !new File(path).exists()) {
            this.webViewManager.loadUrl("file:///android_asset/webreader/note/help.html");
        } else {
            this.webViewManager.loadUrl(path);
        }
    }

    /**
     * Leaves checkedStates as it was when noteItems is null.
     */
    private void initChecked() {
        if (this.noteItems != null) {
            this.checkedStates = new boolean[this.noteItems.size()];
        }
    }

    // one bookmark entry per book, each followed by that book's edited notes
    private List loadNotes() {
        Cursor cursor = null;
        List notes = new ArrayList();
        // A failure partway through is printed, and the entries collected so far are returned. The
        // cursor is closed in every case.
        try {
            List<String> bookIds = new ArrayList();
            cursor = NoteDatabase.getInstance().queryAll();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BookmarkOrEdit mBookmarkOrEdit = new BookmarkOrEdit();
                    mBookmarkOrEdit.bookmark = cursorToNote(cursor);

                    if (mBookmarkOrEdit.bookmark != null) {
                        if (!bookIds.contains(mBookmarkOrEdit.bookmark.getBookId())) {
                            bookIds.add(mBookmarkOrEdit.bookmark.getBookId());
                            notes.add(mBookmarkOrEdit);
                        }else{
                            // In a do-while loop, continue jumps to the condition, so the cursor
                            // still advances and later rows of an already listed book add nothing.
                            // For example, rows for books A, A, B give A's bookmark and edits,
                            // then B's bookmark and edits.
                            continue;
                        }
                    }

                    // A book with an empty id still gets its bookmark entry, but no edits are
                    // queried for it.
                    if (mBookmarkOrEdit.bookmark != null
                            && !TextUtils.isEmpty(mBookmarkOrEdit.bookmark.getBookId())) {
                        List list = queryChapters(mBookmarkOrEdit.bookmark.getBookId());

                        if (list != null) {
                            for (int k = 0; k < list.size(); ++k) {
                                BookmarkOrEdit bookmarkOrEdit = new BookmarkOrEdit();
                                // isEdit marks entries that hold a NoteEdit rather than a
                                // bookmark. deleteSelected uses it to choose which store to delete
                                // from.
                                bookmarkOrEdit.isEdit = true;
                                bookmarkOrEdit.noteEdit = ((NoteEdit) list.get(k));
                                notes.add(bookmarkOrEdit);
                            }
                        }
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return notes;
    }

    /**
     * Returns every ChapterDatabase row for the book as a NoteEdit, or null rather than an empty
     * list when there are no rows. The cursor is closed even if reading a column throws.
     */
    public List queryChapters(String bookId) {
        List noteEdits = null;
        Cursor cursor = ChapterDatabase.getInstance().query("bookId = ?", new String[]{bookId}, null);
        try {
        if (cursor != null && cursor.moveToFirst()) {
            noteEdits = new ArrayList();
            do {
                NoteEdit noteEdit = new NoteEdit();
                noteEdit.noteId = cursor.getInt(cursor.getColumnIndex("_id"));
                noteEdit.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                noteEdit.clientId = cursor.getString(cursor.getColumnIndex("clientId"));
                noteEdit.serverId = cursor.getString(cursor.getColumnIndex("serverId"));
                noteEdit.htmlPath = cursor.getString(cursor.getColumnIndex("htmlPath"));
                // The date column is read under its stored name "eidtDate".
                noteEdit.editDate = cursor.getLong(cursor.getColumnIndex("eidtDate"));
                noteEdit.cloudPath = cursor.getString(cursor.getColumnIndex("cloudPath"));
                noteEdit.uploadFlag = cursor.getString(cursor.getColumnIndex("isUpload"));
                noteEdit.bookName = cursor.getString(cursor.getColumnIndex("bookname"));
                noteEdits.add(noteEdit);
            } while (cursor.moveToNext());
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return noteEdits;
    }

    /**
     * Deletes the edit row whose _id equals target. Any non-negative delete count, zero included,
     * is returned as success.
     */
    public boolean deleteChapter(String target) {
        return ChapterDatabase.getInstance().delete("_id = ?", new String[]{target}) >= 0;
    }

    @Override
    public void onClick(View v) {
        int i;
        // The case ids match buttons found in bindViews, in this order: export, delete, select
        // all, cancel, share and edit.
        switch (v.getId()) {
            case 2131231371:
                if (this.noteItems.size() <= 0 || this.noteItems == null) {
                    showToast("当前无导出项");
                    return;
                } else {
                    showToast("导出功能完善中");
                    return;
                }
            case 2131231373:
                if (this.noteItems == null || this.noteItems.size() <= 0) {
                    showToast("当前无删除项");
                    return;
                }
                // i stays 1 only when no flag in checkedStates is set; any checked entry drops it
                // to 0.
                i = 1;
                for (int i2 = 0; i2 < this.checkedStates.length; i2++) {
                    if (this.checkedStates[i2]) {
                        i = 0;
                    }
                }
                if (i != 0) {
                    showToast("请选择需要删除的笔记");
                    return;
                }
                // This case only shows a ResultHandler confirmation with the delete title and
                // message. Nothing is deleted in this method.
                new ResultHandler(this, ReadingJoyApp.iydSysApp, getView(), "删除笔记", "确定删除所选图书的笔记和批注？", false, false, "").show(0);
                return;
            case 2131231374:
                if (this.noteItems.size() <= 0 || this.noteItems == null) {
                    showToast("当前选择项");
                    return;
                } else {
                    toggleSelectAll();
                    return;
                }
            case 2131231375:
                this.editMode = false;
                // Setting the same adapter again makes the list rebuild its rows after editMode
                // has changed.
                this.listView.setAdapter(this.adapter);
                this.editBar.setVisibility(8);
                this.listContainer.setVisibility(0);
                return;
            case 2131232028:
                showToast("该功能正在完善中");
                return;
            case 2131232029:
                // The selection is cleared only when entering edit mode, so pressing edit while
                // already editing keeps it.
                if (!this.editMode) {
                    deselectAll();
                }
                this.editMode = true;
                this.listView.setAdapter(this.adapter);
                this.editBar.setVisibility(0);
                // The list container is hidden while the edit bar is shown; the cancel case
                // reverses both.
                this.listContainer.setVisibility(8);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(2130903275, container, false);
        bindViews(fragmentView);
        bindListeners(fragmentView);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // connect has just reset every selection flag, so a remembered select-all state is
        // reapplied to the new array.
        connect();
        if (this.allSelected) {
            selectAll();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initWebView();
    }

    public void showToast(String message) {
        ToastUtil.makeText(message, 0).show();
    }

    /**
     * Refreshes noteItems, clears the selection, notifies the existing adapter and falls back to
     * the help page when nothing is left.
     */
    public void reload() {
        this.noteItems = loadNotes();
        initChecked();
        if (!(this.adapter == null || this.noteItems == null || this.noteItems.size() < 0)) {
            this.adapter.notifyDataSetChanged();
        }
        if (this.noteItems.size() <= 0 || this.noteItems == null) {
            showHelpPage();
        }
    }

    /**
     * Marks every entry checked and changes the button label to its deselect text. It needs
     * adapter to be set, which connect does only when notes exist.
     */
    public void selectAll() {
        for (int i = 0; i < this.checkedStates.length; i++) {
            this.checkedStates[i] = true;
        }
        this.allSelected = true;
        this.adapter.notifyDataSetChanged();
        this.selectAllButton.setText("取消全选");
    }

    /**
     * Uses allSelected to choose between deselectAll and selectAll.
     */
    public void toggleSelectAll() {
        if (this.allSelected) {
            deselectAll();
        } else {
            selectAll();
        }
    }

    /**
     * The adapter null check covers pressing edit before any list has been built.
     */
    public void deselectAll() {
        for (int i = 0; i < this.checkedStates.length; i++) {
            this.checkedStates[i] = false;
        }
        this.allSelected = false;
        if (this.adapter != null)
            this.adapter.notifyDataSetChanged();
        this.selectAllButton.setText("全选");
    }

    /**
     * Deletes the checked entries by kind. A bookmark entry removes every NoteDatabase note of its
     * book and, when the book is found for the current user, that book's cached file. An edit
     * entry removes its ChapterDatabase row by id. noteItems and checkedStates are left unchanged,
     * so the list shows the old entries until reload runs.
     */
    public void deleteSelected() {
        for (int i = 0; i < this.checkedStates.length; i++) {
            if (this.checkedStates[i]) {
                BookmarkOrEdit bookmarkOrEdit = (BookmarkOrEdit) this.noteItems.get(i);
                if (!bookmarkOrEdit.isEdit) {
                    boolean deleted = NoteDatabase.getInstance().deleteByBookId(bookmarkOrEdit.bookmark.getBookId());
                    BookListItem bookListItem = new BookDao2().queryBook(activity, bookmarkOrEdit.bookmark.getBookId(), UserSession.getUSER());
                    if (bookListItem != null) {
                        FileCacheManager.getInstance().deleteByUrl(bookListItem.url);
                    }
                    // Each failed entry shows its own toast, and the remaining entries are still
                    // processed.
                    if (!deleted) {
                        showToast("笔记删除失败,请重试");
                    }
                } else if (!deleteChapter(String.valueOf(bookmarkOrEdit.noteEdit.noteId))) {
                    showToast("笔记删除失败,请重试");
                }
            }
        }
    }
}
