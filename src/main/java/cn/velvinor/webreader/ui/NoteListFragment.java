/*
 * Shows reading notes grouped by book, and falls back to a help web page when there are none.
 * onCreate sets up the sync manager and HTTP requester. onCreateView finds the views and wires
 * listeners, onViewCreated creates the WebViewMgr, and onResume rebuilds the list through connect.
 * noteItems and checkedItems are parallel arrays: checkedItems[k] marks noteItems.get(k).
 * buildNoteItems replaces both together, so every rebuild clears the selection. The edit button
 * opens an edit bar with select-all, export, delete and cancel, and upload starts a background
 * thread.
 */
package cn.velvinor.webreader.ui;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import cn.velvinor.endpage.note.NoteExportFragment;
import cn.velvinor.provider.model.note.NoteRecord;
import cn.velvinor.provider.sync.NoteStore;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.reader.ReaderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteListFragment extends BaseFragment implements View.OnClickListener {

    String pendingUrl = "";
    boolean autoConnect = true;
    /**
     * Rows for the list: one bookmark entry per book, each followed by that book's edit notes,
     * then any edit notes with no matching book.
     */
    List<BookmarkOrEdit> noteItems = null;
    /**
     * Selection flags indexed like noteItems; initChecked replaces them with a fresh all-false
     * array whenever buildNoteItems runs.
     */
    boolean[] checkedItems = null;
    /**
     * Set by the edit button and cleared by cancel; both re-set the adapter so the list recreates
     * its rows.
     */
    boolean editMode = false;
    /**
     * Remembers that select-all was last applied, so onResume can re-check every row after connect
     * has reset checkedItems.
     */
    boolean allSelected = false;
    LinearLayout selectionBar;
    TextView selectAllButton;
    NoteSyncManager syncManager;
    private String syncVersion;
    /**
     * Stays null until showHelp creates it; showLoading and hideLoading dereference it, so they
     * need showHelp to have run first.
     */
    ProgressDialog2 loadingDialog = null;
    private HttpRequester requester = null;
    private Bundle arguments = null;

    /**
     * A null list leaves the previous array in place; a new boolean array starts with every flag
     * false.
     */
    private void initChecked(List list) {
        if (list != null) {
            checkedItems = new boolean[list.size()];
        }
    }


    /**
     * Must run after findViews, because it dereferences the fields findViews fills. Edit-bar and
     * header buttons all route to onClick, which dispatches on the view id.
     */
    private void bindListeners(View view) {
        view.setOnTouchListener(new ConsumeTouchListener(this));
        actionButton.setOnClickListener(new ActionButtonClickListener(this));
        noteListView.setOnItemClickListener(new NoteItemClickListener(this));
        editButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    /**
     * Looks up every view field and sets the starting layout: list container and action button
     * visible, header, empty container, edit bar and selection bar hidden.
     */
    private void findViews(View view) {
        noteListView = (ListView) view.findViewById(2131232031);
        actionButton = (FrameLayout) view.findViewById(2131230826);
        emptyContainer = (FrameLayout) view.findViewById(2131232034);
        headerText = (TextView) view.findViewById(2131232030);
        listContainer = (FrameLayout) view.findViewById(2131230983);
        titleText = (TextView) view.findViewById(2131230777);
        emptyPanel = (LinearLayout) view.findViewById(2131231501);
        helpWebView = (WebView) view.findViewById(2131232032);

        listContainer.setBackgroundResource(2130838360);
        titleText.setTextColor(activity.getResources().getColor(2131296311));
        StateListDrawable buttonDrawable = createButtonBackground();
        actionButton.setBackgroundDrawable(buttonDrawable);

        headerText.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);

        helpContainer = (FrameLayout) view.findViewById(2131232035);
        editButton = (TextView) view.findViewById(2131232029);
        uploadButton = (TextView) view.findViewById(2131232028);
        editBar = (LinearLayout) view.findViewById(2131231370);
        exportButton = (TextView) view.findViewById(2131231371);
        selectAllButton = (TextView) view.findViewById(2131231374);
        cancelButton = (TextView) view.findViewById(2131231375);
        deleteButton = (TextView) view.findViewById(2131231373);
        selectionBar = (LinearLayout) view.findViewById(2131231359);

        editBar.setVisibility(View.GONE);
        selectionBar.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        selectionBar.setVisibility(View.GONE);
    }

    private WebViewMgr webViewMgr;

    private void initWebViewMgr() {
        // Needs helpWebView from findViews, which is why onViewCreated calls this rather than
        // onCreate.
        webViewMgr = new WebViewMgr(helpWebView, new WebViewCallback(this));
    }

    /**
     * Rebuilds noteItems. A non-empty result switches to the list layout and attaches a newly
     * created adapter; an empty result shows the help page instead.
     */
    private void connect() {
        noteItems = buildNoteItems();
        if (noteItems != null && noteItems.size() > 0) {
            emptyPanel.setVisibility(View.GONE);
            headerText.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
            helpWebView.setVisibility(View.GONE);
            noteListView.setVisibility(View.VISIBLE);
            noteAdapter = new NoteListAdapter(this, activity);
            noteListView.setAdapter(noteAdapter);
        } else {
            showHelp();
        }
    }

    /**
     * The handler passed here already exists, because field initializers run when the fragment is
     * constructed, before onCreate.
     */
    private void initState() {
        syncVersion = NoteSyncUtils.getSyncVersion();
        syncManager = new NoteSyncManager(ReadingJoyApp.iydSysApp);
        requester = new HttpRequester(ReadingJoyApp.iydSysApp, handler);
    }

    final Bundle getBundle() {
        return arguments;
    }

    /**
     * StateListDrawable uses the first state set that matches, so order matters. Pressed is
     * checked first, then focused, disabled and selected, which share one drawable. The empty set
     * comes last as the default; placed earlier, it would match every state and hide the others.
     */
    private StateListDrawable createButtonBackground() {
        StateListDrawable buttonDrawable = new StateListDrawable();
        Drawable bgActiveDrawable = activity.getResources().getDrawable(2130837650);
        Drawable bgPressedDrawable = activity.getResources().getDrawable(2130838351);
        Drawable bgDisabledDrawable = activity.getResources().getDrawable(2130838351);
        buttonDrawable.addState(new int[]{
                android.R.attr.state_pressed
        }, bgPressedDrawable);
        buttonDrawable.addState(new int[]{
                android.R.attr.state_focused
        }, bgDisabledDrawable);
        buttonDrawable.addState(new int[]{
                -android.R.attr.state_enabled
        }, bgDisabledDrawable);
        buttonDrawable.addState(new int[]{
                android.R.attr.state_selected
        }, bgDisabledDrawable);
        buttonDrawable.addState(new int[]{}, bgActiveDrawable);
        return buttonDrawable;
    }

    final void showLoading() {
        helpWebView.setVisibility(View.INVISIBLE);
        loadingDialog.show();
    }

    final void hideLoading() {
        helpWebView.setVisibility(View.VISIBLE);
        loadingDialog.dismiss();
    }

    /**
     * Switches to the empty layout with the header showing and creates a new loading dialog on
     * each call.
     */
    private void showHelp() {
        helpContainer.setVisibility(View.VISIBLE);
        helpWebView.setVisibility(View.VISIBLE);
        noteListView.setVisibility(View.GONE);
        loadingDialog = ProgressDialog2.createSimple(activity, "载入中，请稍候...");
        emptyPanel.setVisibility(View.GONE);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("阅读笔记");
        emptyContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.GONE);
        selectionBar.setVisibility(View.GONE);
        String helpUrl = AppStoragePaths.helpUrl;
        // The bundled asset page is used when helpUrl contains the fixed marker substring or names
        // a file that does not exist; otherwise helpUrl itself is loaded.
        if (helpUrl.contains("com.velvinor.reader.ReadingJoySWSW") || !(new File(helpUrl)).exists())
            webViewMgr.loadUrl("file:///android_asset/webreader/note/help.html");
        else
            webViewMgr.loadUrl(helpUrl);
    }

    final void setBundle(Bundle bundle) {
        arguments = bundle;
    }

    /**
     * Returns at most one ReaderInfo per book id, keeping the first row in cursor order. For
     * example, rows for books A, B, A give [A, B]. Null results from cursorToNote are skipped. On
     * an exception, the items collected so far are returned.
     */
    private List queryNotes() {

        Cursor c = null;
        List list = new ArrayList();
        ArrayList seenBookIds = new ArrayList();
        try {
            c = NoteStore.getInstance().queryAllNotes();

            showLog("----getallbookmark----c size--" + c.getCount());
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        ReaderInfo info = NoteStore.getInstance().cursorToNote(c, NoteType.NOTE);
                        if ((info != null) && !seenBookIds.contains(info.getBookId())) {
                            seenBookIds.add(info.getBookId());
                            list.add(info);
                        }
                    } while (c.moveToNext());
                }
                c.close();
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }


    /**
     * The confirm dialog receives the currently checked items, so the deletion applies to exactly
     * what was selected when delete was pressed.
     */
    private void showDeleteConfirm() {
        ArrayList selecteds = getSelectedNotes();
        DeleteNoteDialog deletePopup = new DeleteNoteDialog(this,
                ReadingJoyApp.iydSysApp, getView(), "删除笔记", "确定删除所选图书的笔记和批注？",
                false, false, "", selecteds);
        deletePopup.show(0);
    }

    /**
     * 下载笔记
     */
    public void downloadNote(NoteEdit note, String savePath) {
        // Downloads note.cloudPath to savePath; NoteDownloadListener is given the note so it can
        // act on that note when the transfer reports back.
        showLog("进入download方法");

        final DownloadManager downloadManager = DownloadManager.getInstance(ReadingJoyApp.iydSysApp);
        NoteDownloadListener listener = new NoteDownloadListener(this,note);
        downloadManager.download(note.cloudPath, savePath, listener);
    }

    /**
     * Interleaves each book's bookmark entry with its edit notes. Matched notes are removed from
     * notes so they are not added twice, and leftovers are appended at the end. Example: books [A,
     * B] and notes [n1(B), n2(A), n3(C)] give [A, n2, B, n1, n3]. When queryNotes is empty, the
     * result is empty even if edit notes exist.
     */
    public List buildNoteItems() {
        List result = new ArrayList();
        ArrayList notes = (ArrayList) NoteSyncUtils.getAllEditNotes();
        ArrayList blist = (ArrayList) queryNotes();

        if (blist != null && blist.size() > 0) {
            for (int i = 0; i < blist.size(); i++) {
                String bID = ((ReaderInfo) blist.get(i)).getBookId();
                BookmarkOrEdit be = new BookmarkOrEdit();
                be.isEdit = false;
                // The cast requires cursorToNote to produce NoteRecord instances.
                be.bookmark = (NoteRecord) blist.get(i);
                result.add(be);
                if (notes != null && notes.size() > 0) {
                    for (int k = 0; k < notes.size(); k++) {
                        if (((NoteEdit) notes.get(k)).bookId.equals(bID)) {
                            BookmarkOrEdit editItem = new BookmarkOrEdit();
                            editItem.noteEdit = (NoteEdit) notes.get(k);
                            editItem.isEdit = true;
                            result.add(editItem);
                            // Removing at k shifts the next note into slot k; k-- makes the loop
                            // recheck that slot, so adjacent matches are not skipped.
                            notes.remove(k);
                            k--;
                        }
                    }
                }
            }
            if (notes != null && notes.size() > 0) {
                for (int k = 0; k < notes.size(); k++) {
                    BookmarkOrEdit editItem = new BookmarkOrEdit();
                    editItem.noteEdit = (NoteEdit) notes.get(k);
                    editItem.isEdit = true;
                    result.add(editItem);

                }
            }
            // Resizing checkedItems here keeps its length equal to the returned list.
            initChecked(result);
            return result;
        } else
            initChecked(result);
        return result;
    }

    /**
     * Dispatches on the ids that findViews looked up: cancel, select-all, export, delete, edit and
     * upload.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel leaves edit mode but keeps the checked flags.
            case 2131231375:
                editMode = false;
                noteListView.setAdapter(noteAdapter);
                editBar.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                break;
            case 2131231374:
                if (noteItems.size() > 0 && noteItems != null) {
                    if (allSelected)
                        deselectAll();
                    else
                        selectAll();
                } else
                    showToast("当前无选择项");
                break;
            // Export checks storage availability first, then requires at least one checked row.
            case 2131231371:
                if (!AppStoragePaths.isAvailable()) {
                    ToastUtil.makeText(2131362142, 0).show();
                    return;
                }
                if (noteItems.size() > 0 && noteItems != null)
                {
                    boolean noneChecked = true;
                    for (int k = 0; k < checkedItems.length; k++)
                        if (checkedItems[k])
                            noneChecked = false;

                    if (noneChecked) {
                        showToast("请选择需要导出的笔记");
                        return;
                    } else {
                        exportSelected();
                    }
                } else {
                    showToast("当前无导出项");
                }
                break;
            case 2131231373:
                if (noteItems.size() > 0 && noteItems != null) {

                    boolean noneChecked = true;
                    for (int k = 0; k < checkedItems.length; k++)
                        if (checkedItems[k])
                            noneChecked = false;

                    if (noneChecked) {
                        showToast("请选择需要删除的笔记");
                        return;
                    } else {
                        showDeleteConfirm();
                    }
                } else {
                    showToast("当前无删除项");
                }
                break;
            // The selection is cleared only when entering edit mode from normal mode, so pressing
            // edit again while editing keeps the current checks.
            case 2131232029:
                if (!editMode)
                    deselectAll();
                editMode = true;
                noteListView.setAdapter(noteAdapter);
                editBar.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                break;
            case 2131232028:
                if (!AppStoragePaths.isAvailable()) {
                    ToastUtil.makeText(2131362142, 0).show();
                    return;
                }
                try {
                    showLog("blist_size----" + noteItems.size());
                    showToast("开始上传，笔记将保存到notes.example");
                    // The thread is started and the method returns right away. Message 112 is sent
                    // to handler only if something in this try block throws.
                    new Thread(new SyncWaitRunnable(this)).start();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(112);
                return;
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130903275, container, false);
        findViews(view);
        bindListeners(view);
        return view;
    }

    private TextView titleText;
    //笔记
    private TextView headerText;
    private FrameLayout listContainer;
    private LinearLayout emptyPanel;
    private FrameLayout helpContainer;
    WebView helpWebView;
    private FrameLayout emptyContainer;
    private TextView editButton;
    private TextView uploadButton;
    private LinearLayout editBar;
    //导出
    private TextView exportButton;
    private TextView deleteButton;
    private TextView cancelButton;
    private FrameLayout actionButton;
    private NoteListAdapter noteAdapter;
    Handler handler = new NoteActionHandler(this);
    private ListView noteListView;

    /**
     * connect rebuilds the items and resets the selection, so a previous select-all is applied
     * again afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();
        connect();
        if(allSelected == true)
            selectAll();
    }
  

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebViewMgr();
    }

    public void showLog(String message) {
    }

    public void showToast(String msg) {
        ToastUtil.makeText(msg, 0).show();
    }

    /**
     * 刷新笔记列表
     */
    public void refreshNotes() {
        // When an adapter already exists it is only notified, so connect runs only before the
        // first adapter is created. An empty list then switches to the help page, and any showing
        // loading dialog is dismissed.
        noteItems = buildNoteItems();

        if (null != noteAdapter && noteItems != null && noteItems.size() >= 0)
            noteAdapter.notifyDataSetChanged();
        else if (noteItems != null && noteItems.size() > 0)
            connect();

        if (noteItems.size() <= 0 || noteItems == null) {
            showHelp();
        }
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }

    }

    /**
     * 全部选择
     */
    public void selectAll() {
        // Sets every flag, then updates the button text and the adapter once k reaches the array
        // length; an empty array only sets allSelected.
        int k = 0;
        do {
            if (k >= checkedItems.length) {
                allSelected = true;
                selectAllButton.setText("取消全选");
                noteAdapter.notifyDataSetChanged();
                return;
            }
            checkedItems[k] = true;
            k++;
        } while (true);
    }

    /**
     * 取消全选
     */
    public void deselectAll() {
        // The adapter null check allows this to run before connect has created an adapter, as
        // happens when entering edit mode first.
        for (int k = 0; k < checkedItems.length; k++) {
            checkedItems[k] = false;
        }
        allSelected = false;
        if (noteAdapter != null)
            noteAdapter.notifyDataSetChanged();
        selectAllButton.setText("全选");
    }

    /**
     * Collects the checked items in list order and hands them to NoteExportFragment under the key
     * noteLists.
     */
    public void exportSelected() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                list.add(noteItems.get(i));
            }
        }
        Bundle bundle = new Bundle();
        //笔记列表集合 (分为笔记和批注)
        bundle.putSerializable("noteLists", list);

        activity.showIydFragment(NoteExportFragment.class, "fragment_note_export", true, bundle);
    }

    /**
     * 获取所有选择
     */
    public ArrayList getSelectedNotes() {
        // Returns the checked items in list order, using the same indexing as checkedItems.
        ArrayList selecteds = new ArrayList();
        for (int k = 0; k < checkedItems.length; k++) {
            if (checkedItems[k]) {
                selecteds.add(noteItems.get(k));
            }
        }
        return selecteds;
    }

    /** The header's back button closes the note list. */
    final void onActionClick() {
        // Does nothing when there is no host fragment manager.
        if (getHostFragmentManager() != null)
            getHostFragmentManager().popBackStack();
    }
}
