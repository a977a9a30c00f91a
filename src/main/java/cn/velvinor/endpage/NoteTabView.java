/*
 * Builds the notes tab of the reader's end pages for either the native book reader or the web
 * reader, depending on which constructor ran. init inflates the layout, takes the view mode from
 * the NoteSource, sets the footer bar, fills the list through refreshList and then builds the
 * bottom action dialog. Mode 1 lists highlights of the web reader's current book from NoteStore.
 * Any other mode lists bookmark rows of the native reader's current chapter from BookmarkDatabase.
 * An empty result swaps the list for an empty-state scroll view.
 */
package cn.velvinor.endpage;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookmarkDatabase;
import cn.velvinor.provider.sync.NoteStore;
import cn.velvinor.ui.ConfirmDialog2;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ChapterData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NoteTabView extends BaseTabView {
    /**
     * Set only by the ReaderActivity constructor, and null under the web reader.
     */
    BookView bookView;
    /**
     * Set only by the WebReaderActivity constructor.
     */
    WebReaderActivity webReader;
    
    int selectedIndex ;
    /**
     * Copied from the source in init: 1 selects local web-reader notes, and any other value
     * selects cloud bookmarks.
     */
    int mode;
    private LinearLayout footerBar;
    private ListView listView;
    private ScrollView emptyView;
    ConfirmDialog2 dialog;
    private LinearLayout dialogBody;
    private View secondDivider;
    private View firstDivider;
    TextView titleView;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private NoteSource source = null;
    List localNotes;
    List cloudNotes;
    CloudNoteAdapter cloudAdapter = null;
    LocalNoteAdapter localAdapter = null;

    public NoteTabView(ReaderActivity activity, Bundle endPageBundle, NoteSource source) {
        super(activity, endPageBundle);
        this.source = source;
        this.bookView = activity.getBookView();
    }

    public NoteTabView(WebReaderActivity activity, Bundle endPageBundle, NoteSource source) {
        super(activity, endPageBundle);
        this.source = source;
        this.webReader = activity;
    }

    /**
     * Returns the CloudUtils directory for the id. For imported books the name is appended, so
     * directory D and name N give DN. A failed or empty lookup leaves the status empty, and the
     * plain directory is returned.
     */
    final String getCloudPath(String bookId) {
    	// Empty defaults keep the equals check working when the book is not found.
    	String bookStatus = "";
    	String bookName = "";
        try {
            BookListItem book = new BookDao().queryBook(
                    this.context, bookId, UserSession.getUSER());
            if (book != null) {
                bookStatus = book.bookStatus;
                bookName = book.name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String bookDir = "";
        if (bookStatus.equals("import")) {
            bookDir = new StringBuilder().append(CloudUtils.getBookDir(bookId)).append(bookName).toString();
        } else {
            bookDir = CloudUtils.getBookDir(bookId);
        }
        return bookDir;

    }
    
    /**
     * Creates the bottom dialog with delete, edit and share buttons, each wired to a listener that
     * holds this view.
     */
    private void setupDialog() {
    	dialog = new ConfirmDialog2(context, R.layout.sync_dialog1, R.style.MenuDialogStyle);
        firstButton = (Button) dialog.findViewById(R.id.button1);
        secondButton = (Button) dialog.findViewById(R.id.button2);
        thirdButton = (Button) dialog.findViewById(R.id.button3);
        titleView = (TextView) dialog.findViewById(R.id.title);
        dialogBody = (LinearLayout) dialog.findViewById(R.id.body);
        firstDivider = dialog.findViewById(R.id.divider_horizontal_01);
        secondDivider = dialog.findViewById(R.id.divider_horizontal_02);
        secondDivider.setBackgroundColor(context.getResources().getColor(R.color.dlg_divide_horz_color));
        firstDivider.setBackgroundColor(context.getResources().getColor(R.color.dlg_divide_horz_color));
        dialogBody.setBackgroundColor(context.getResources().getColor(R.color.gray));
        titleView.setTextColor(context.getResources().getColor(R.color.readerslideui_sync_loginDailog_title));
        dialog.setCanceledOnTouchOutside(true);
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);  
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        // Full screen width and half the height, truncated: a height of 1921 gives 960.
        dialogWindow.setLayout(UserSession.getScreenWidth(), (int) (UserSession.getScreenHeight() * 0.5));
        firstButton.setText(R.string.delete_lable);
        secondButton.setText(R.string.edit_lable);
        thirdButton.setText(R.string.share_lable);
        firstButton.setBackgroundResource(R.drawable.readerui_slidemenu_read_bg);
        secondButton.setBackgroundResource(R.drawable.readerui_slidemenu_read_bg);
        thirdButton.setBackgroundResource(R.drawable.readerui_slidemenu_read_bg);
        firstButton.setOnClickListener(new FirstButtonListener(this));
        secondButton.setOnClickListener(new SecondButtonListener(this));
        thirdButton.setOnClickListener(new ThirdButtonListener(this));
    }

    /**
     * Rebuilds the adapter from storage on every call.
     */
    private void refreshList() {
        if (mode == 1) {
        	ArrayList notes = loadLocalNotes();
            // In local mode the footer bar shows only when there are notes.
            if (notes == null || notes.size() == 0) {
                this.showEmptyState();
            } else {
                this.footerBar.setVisibility(View.VISIBLE);
                localAdapter = new LocalNoteAdapter(this,
                        this.listView, notes);
                this.listView.setVisibility(0);
                this.listView.setAdapter(localAdapter);
                this.emptyView.setVisibility(View.GONE);
            }
            
        } else {
        	List bookmarks = loadCloudNotes();
        	// The adapter is replaced before the emptiness check, so it is set even when the empty
        	// state is shown.
        	cloudAdapter = new CloudNoteAdapter(this,
        			this.listView, bookmarks);
        	this.listView.setAdapter(cloudAdapter);
        	if (bookmarks == null || bookmarks.size() == 0) {
        		this.showEmptyState();
        	} else {
        		this.emptyView.setVisibility(View.GONE);
        		this.listView.setVisibility(View.VISIBLE);
        		// Footer visibility is decided only under the native reader. Under the web reader
        		// it keeps the state that init left.
        		if(bookView!=null){
	        		String id = bookView.getBookId();
	        		String status = new BookDao().queryStatus(context, id,UserSession.getUSER());
	        	    // Finished or serialized CM books hide the footer. Any other status, including
	        	    // null, shows it.
	        	    if(("CM_ENDED".equals(status)) || ("CM_SERIALIZED".equals(status))){
	        	    	footerBar.setVisibility(View.GONE);
	                }else{
	                	footerBar.setVisibility(View.VISIBLE);
	                }
        		}
        	}
        }
    }

    /**
     * Fills the empty-state image and texts, then hides the list and footer. The list, empty view
     * and footer must already have been found by init.
     */
    final void showEmptyState() {
        ((ImageView) this.findViewById(R.id.note_list_empty_img))
                .setBackgroundResource(R.drawable.readerui_bookmark_null);
        ((TextView) this.findViewById(R.id.no_mark)).setText(R.string.note_empty_warn);
        ((TextView) this.findViewById(R.id.note_empty_scraglyphone))
                .setText(R.string.empty_warn_html1);
        ((TextView) this.findViewById(R.id.note_empty_scraglyphtwo))
                .setText(R.string.empty_warn_html2);
        this.emptyView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
        this.footerBar.setVisibility(View.GONE);

    }
    /**
     * Collects the notes for one chapter id from NoteStore. A do-while converts the row at the
     * cursor's current position before advancing. Failures are logged and return the notes read so
     * far, and the cursor is closed in finally.
     */
    public ArrayList loadNotes(String chapterid) {
    	ArrayList notes= new ArrayList();
    	
        Cursor cursor = null;
        try {
            cursor = NoteStore.getInstance().queryBookmarksByLabel(chapterid);
            if((cursor!=null) && (cursor.getCount()>0)){
                do {
                	notes.add(NoteStore.getInstance().cursorToNote(cursor, NoteType.NOTE));
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return notes;
    }

    /**
     * Without a NoteSource, nothing is built and rootView stays unset.
     */
    public void init() {
        if(this.source == null){
            return;
        }
        mode = source.getViewMode();
        this.rootView = (ViewGroup) View.inflate(context,R.layout.readerslide_note_list, null);
        this.footerBar = (LinearLayout) rootView.findViewById(R.id.note_note_search);
        // Finished or serialized CM books get no footer bar
        if(bookView!=null){
    		String id = bookView.getBookId();
    		String status = new BookDao().queryStatus(context, id,UserSession.getUSER());
    	    if(("CM_ENDED".equals(status)) || ("CM_SERIALIZED".equals(status))){
    	    	footerBar.setVisibility(View.GONE);
            }else{
            	footerBar.setVisibility(View.VISIBLE);
            }
        }
        this.listView = (ListView) findViewById(R.id.note_list);
        this.emptyView = (ScrollView) findViewById(R.id.note_list_empty);
     	TextView text = (TextView) findViewById(R.id.note_footer_button);
        text.setBackgroundResource(R.drawable.add_note_selector);
        // The list is filled before setupDialog runs, so the dialog exists only after the first
        // fill.
        refreshList();
        setupDialog();
    }

    /**
     * Reads the bookmarks of the native reader's current chapter. It returns an empty list under
     * the web reader or when the query fails.
     */
    public List loadCloudNotes() {
    	List bookmarks = new LinkedList<ChapterData>();
    	bookmarks.clear();
    	if(bookView!=null){
        	ChapterData chapter = bookView.getChapterData();
            Cursor cursor = null;
            try {
                cursor = BookmarkDatabase.getInstance().queryBookmarks(chapter,
                        3, true);
                if((cursor!=null) && (cursor.getCount()>=1)){
                    // moveToNext runs before each read, so a cursor starting before the first row
                    // yields every row.
                    while(cursor.moveToNext()) {
                        // The constructor takes three columns by position, and the remaining
                        // fields are then filled by column name.
                        ChapterData bookmark = new ChapterData(cursor.getString(6), 0,
                                cursor.getString(1), null, cursor.getLong(12));
                        bookmark.id = cursor.getInt(cursor.getColumnIndex("id"));
                        bookmark.selectStartPos = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
                        bookmark.chapterId = cursor.getString(cursor.getColumnIndex("chapterid"));
                        bookmark.desc = cursor.getString(cursor.getColumnIndex("desc"));
                        bookmark.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                        bookmark.chapterName = cursor.getString(cursor.getColumnIndex("chaptername"));
                        bookmark.chapterIdCloud = cursor.getString(cursor.getColumnIndex("chapteridcloud"));
                        bookmark.pointCloud = cursor.getLong(cursor.getColumnIndex("pointcloud"));
                        bookmark.remark = cursor.getString(cursor.getColumnIndex("remark"));
                        bookmarks.add(bookmark);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return bookmarks;
    }
    
    /**
     * Loads the notes of the book open in the web reader.
     */
    public ArrayList loadLocalNotes() {
    	ArrayList notes= new ArrayList();
    	// Returns an empty list when there is no web reader, reader view or current mark.
    	if(webReader==null || webReader.readerView==null || webReader.readerView.getCurrentMark()==null){
    		return notes;
    	}
        Cursor cursor = null;
        try {
            cursor = NoteStore.getInstance().queryHighlightsByBook(
            		String.valueOf(webReader.readerView.getCurrentMark().getBookId()));
            if(cursor != null){
                do {
                	// Each highlight row is converted as a NOTE-type note.
                	notes.add(NoteStore.getInstance().cursorToNote(cursor, NoteType.NOTE));
                } while(cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return notes;
    }

}
