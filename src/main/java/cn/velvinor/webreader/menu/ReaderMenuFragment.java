/*
 * Builds the reader's main menu: a five-column grid of ten icon items plus recharge, exit and
 * bookmark buttons. It also opens the sub-panels the items lead to. refreshItems rebuilds the
 * items from the reader mode; mode 1 swaps item 6's text and icons, disables item 8 and blocks the
 * background panel. workDir, read from the "work_dir" argument, picks NoteDatabase and BookDao2
 * when it is 1 and NoteStore and BookDao otherwise. Bookmark and recharge clicks close the panel
 * through closeMenuPanel.
 */
package cn.velvinor.webreader.menu;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.provider.sync.NoteDatabase;
import cn.velvinor.provider.sync.NoteStore;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReaderMenuFragment extends BaseFragment
{
    public static final int COLOR_GREY_BLUE = Color.parseColor("#757c8d");
    public static final int COLOR_WHITE = Color.parseColor("#ffffffff");
    public static final int COLOR_DARK_GREEN = Color.parseColor("#ff424542");
    public static final int COLOR_NEAR_BLACK = Color.parseColor("#ff101819");
    /**
     * Set only in onCreateView and only when the host is a WebReaderActivity; every method that
     * reaches the reader view needs that to have happened.
     */
    WebReaderActivity readerActivity;
    private GridView gridView;
    private Button logoutButton;
    private ImageView bookmarkButton;
    private TextView rechargeView;
    private String[] itemTexts;
    private Integer[] itemImages;
    private ColorStateList[] itemTextColors;
    MenuListAdapter gridAdapter;
    /**
     * One flag per grid item, sized to match the ten-entry icon arrays.
     */
    boolean[] itemEnabled = new boolean[10];
    private List items = new ArrayList();
    /**
     * 1 selects the NoteDatabase/BookDao2 pair, any other value the NoteStore/BookDao pair; stays
     * 0 when there are no arguments.
     */
    int workDir = 0;
    /**
     * Four parallel ten-entry icon arrays indexed by grid position; the secondary pair differs
     * from the primary pair only at index 6.
     */
    final int[] iconsPrimary = new int[]{2130838116, 2130838106, 2130838100, 2130838112, 2130838110, 2130838114, 2130838102, 2130838108, 2130838098, 2130838118};
    final int[] iconsPrimarySelected = new int[]{2130838115, 2130838105, 2130838099, 2130838111, 2130838109, 2130838113, 2130838101, 2130838107, 2130838097, 2130838117};
    final int[] iconsSecondary = new int[]{2130838116, 2130838106, 2130838100, 2130838112, 2130838110, 2130838114, 2130838104, 2130838108, 2130838098, 2130838118};
    final int[] iconsSecondarySelected = new int[]{2130838115, 2130838105, 2130838099, 2130838111, 2130838109, 2130838113, 2130838103, 2130838107, 2130838097, 2130838117};

    public ReaderMenuFragment()
    {
    }

    private void initGrid(View view) {
        this.gridView = (GridView)view.findViewById(2131232063);
        this.gridView.setNumColumns(5);
        // 17 is Gravity.CENTER.
        this.gridView.setGravity(17);
        this.gridView.setVerticalSpacing(0);
        this.gridView.setHorizontalSpacing(0);
        // Texts must be loaded before refreshItems, which overwrites entry 6 and pairs each text
        // with an icon by index.
        this.itemTexts = view.getResources().getStringArray(2131165196);
        this.refreshItems();
        this.gridAdapter = new MenuListAdapter(view.getContext(), this.items);

        this.gridAdapter.setCheckedItems(this.itemEnabled);
        this.gridView.setAdapter(this.gridAdapter);
        this.gridView.setOnItemClickListener(new MenuItemClickListener(this));
    }

    /**
     * Picks one of two images for the bookmark button according to whether the current position
     * already has a note in the store workDir selects.
     */
    private void updateBookmarkIcon() {
        boolean hasBookmark;
        if (this.workDir == 1) {
            hasBookmark = NoteDatabase.getInstance().hasNote(this.readerActivity.readerView.getCurrentMark());
        } else {
            hasBookmark = NoteStore.getInstance().hasNote(this.readerActivity.readerView.getCurrentMark());
        }
        int imageResource;

        if(hasBookmark) {
            imageResource = 2130838453;
        } else {
            imageResource = 2130838452;
        }

        this.bookmarkButton.setImageResource(imageResource);
    }

    /**
     * Rebuilds the grid data in place: items is cleared and refilled with one map per text holding
     * its image, text and colour. In mode 1 the secondary icon pair and the alternate label for
     * item 6 are used. An enabled item takes its icon from the first array of the pair, a disabled
     * one from the second.
     */
    final void refreshItems() {
        // This also updates the bookmark icon, so bookmarkButton and readerActivity must already
        // be set.
        this.updateBookmarkIcon();
        this.resetItemEnabled();
        int[] disabledIcons;
        int[] enabledIcons;
        if (WebReaderActivity.getReaderMode() == 1) {
            enabledIcons = this.iconsSecondary;
            disabledIcons = this.iconsSecondarySelected;
            this.itemTexts[6] = this.activity.getResources().getString(2131362365);
        } else {
            enabledIcons = this.iconsPrimary;
            disabledIcons = this.iconsPrimarySelected;

            this.itemTexts[6] = this.activity.getResources().getString(2131362366);
        }

        ColorStateList textColor = ColorStateList.valueOf(COLOR_WHITE);

        this.items.clear();
        // Arrays are sized by the icon count, and every item gets the same white text colour.
        this.itemImages = new Integer[this.iconsPrimary.length];
        this.itemTextColors = new ColorStateList[this.iconsPrimary.length];

        int i;
        for (i = 0; i < this.iconsPrimary.length; ++i) {
            this.itemImages[i] = this.itemEnabled[i] ? enabledIcons[i] : disabledIcons[i];
            this.itemTextColors[i] = textColor;
        }

        // The loop runs over the texts but indexes the ten-entry arrays, so the string array must
        // have at most ten entries, and at least seven for the write to index 6.
        for (i = 0; i < this.itemTexts.length; ++i) {
            HashMap item = new HashMap();
            item.put("ItemImage", this.itemImages[i]);
            item.put("ItemText", this.itemTexts[i]);
            item.put("ItemTextColor", this.itemTextColors[i]);
            this.items.add(item);
        }

    }

    /**
     * Enables every item, then disables item 8 in reader mode 1; in that mode item 8 shows its
     * icon from the second array of the pair.
     */
    private void resetItemEnabled() {
        int readerType = WebReaderActivity.getReaderMode();

        int i;
        for (i = 0; i < this.itemEnabled.length; ++i) {
            this.itemEnabled[i] = true;
        }

        if (readerType == 1) {
            this.itemEnabled[8] = false;
        }

    }

    final void showErrorFragment() {
        Bundle args = new Bundle();
        args.putInt("currReader", 1);
        this.activity.showIydFragment(FeedbackFragment.class, "ReaderError", true, args);
    }

    final void shareBook() {
        String bookId = this.readerActivity.currentBook.getBookId();
        String message;
        // A book id containing "/" cannot be shared: a toast says the book can't be posted about
        // for now and nothing else happens.
        if (bookId.contains("/")) {
            message = "此书暂时无法跟帖";
            ToastUtil.makeText(message, 0).show();
        } else {
            BookListItem book;
            if (this.workDir == 1) {
                book = (new BookDao2()).queryBook(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
            } else {
                book = (new BookDao()).queryBook(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
            }

            // A null lookup result ends the method silently, with no toast.
            if (book != null) {
                // The share panel gets the cover icon, the id, a share link ending in the book id,
                // the name, a "shelf" source, a "book" subject and an empty refresh list.
                Bundle args = new Bundle();
                args.putString("icon", book.icon);
                args.putString("id", book.bookId);
                args.putString("spreadUrl", "http://www.bookshop.example/ibookstore/share-Book-Info?app=swsw&bookid=" + book.bookId);
                args.putString("bookName", book.name);
                args.putString("from", "shelf");
                args.putString("subject", "book");
                String[] refreshUrls = new String[0];
                args.putStringArray("refreshUrls", refreshUrls);
                this.activity.showIydFragment(ShareFragment.class, ShareFragment.class.getName(), true, args);
            }
        }
    }

    final void showReaderLayout() {
        this.activity.showIydFragment(LayoutFragment.class, "ReaderLayout", true, null);
    }

    final void showReaderJump() {
        this.activity.showIydFragment(ReaderJumpFragment.class, "ReaderJump", true, null);
    }

    final void showLightFragment() {
        this.activity.showIydFragment(ReaderLightFragment.class, "fragment_reader_light", true, null);
    }

    final void showFontFragment() {
        Bundle args = new Bundle();
        args.putInt("type", 0);
        this.activity.showIydFragment(FontSettingsFragment.class, "fragment_reader_font", true, args);
    }

    final void showBackgroundFragment() {
        // Does nothing in reader mode 1.
        if(WebReaderActivity.getReaderMode() != 1) {
            this.activity.showIydFragment(MenuFragment.class, "ReaderBg", true, null);
        }

    }

    final void showMoreFragment() {
        this.activity.showIydFragment(ReaderSettingsFragment.class, "ReaderMore", true, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Any other host gets a null view, and readerActivity stays unset.
        if(this.activity instanceof WebReaderActivity) {
            this.readerActivity = (WebReaderActivity)this.activity;
            if(this.getArguments() != null) {
                this.workDir = this.getArguments().getInt("work_dir", 0);
            }

            view = this.activity.getLayoutInflater().inflate(2130903280, (ViewGroup)null);
            this.rechargeView = (TextView)view.findViewById(2131232030);
            this.rechargeView.setText(this.getResources().getString(2131362529));
            // Starts hidden (8 is GONE), though a click listener is still attached below.
            this.rechargeView.setVisibility(8);
            this.rechargeView.setOnClickListener(new RechargeClickListener(this));
            this.logoutButton = (Button)view.findViewById(2131232061);
            this.logoutButton.setOnClickListener(new LogoutClickListener(this));
            this.bookmarkButton = (ImageView)view.findViewById(2131232062);
            this.bookmarkButton.setOnClickListener(new BookmarkClickListener(this));
            // Runs after bookmarkButton is assigned, because refreshItems updates its image.
            this.initGrid(view);
            // Touches that reach the root close the menu when released.
            view.setOnTouchListener(new MenuDismissTouchListener(this));
        } else {
            view = null;
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** Closes the reader menu: hides the reader's bottom panel and pops the menu. */
    final void closeMenuPanel() {
        this.readerActivity.readerView.dismissPopups();
        // Without a host manager the popups are still dismissed, but the menu stays on the back
        // stack.
        if (this.getHostFragmentManager() != null) {
            this.getHostFragmentManager().popBackStack();
        }
    }
}
