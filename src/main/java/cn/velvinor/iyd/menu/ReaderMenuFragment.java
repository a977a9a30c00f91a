/*
 * Builds the reader's pop-up menu: a five-column grid of feature items plus bookmark, search,
 * logout and recharge controls, and show methods that open sub-fragments by tag. onCreateView
 * reads the work_dir argument, the PDF flag, the share flag and the book's status, then wires the
 * buttons and calls setupGrid, which fills the grid through loadItems. loadItems refreshes the top
 * icons, recomputes itemChecked and maps each slot to an enabled or disabled icon. In PDF mode,
 * bookmarks are built from MuPDFActivity's static document state instead of the book view.
 */
package cn.velvinor.iyd.menu;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookFormat;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.endpage.TocFragment;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderConfig;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.OutlineActivityData;
import cn.velvinor.mupdf.OutlineItem;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookmarkDatabase;
import cn.velvinor.provider.sync.FileCacheManager;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.menu.FeedbackFragment;
import cn.velvinor.webreader.menu.MenuListAdapter;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ChapterData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReaderMenuFragment extends BaseFragment {

    /**
     * colorWhite is the text colour that loadItems gives every grid item.
     */
    public static final int colorGray = Color.parseColor("#757c8d");
    public static final int colorWhite = Color.parseColor("#ffffff");
    /**
     * Set from BookFormat in onCreateView. When true, PDF names and icons are used, search is
     * hidden and bookmarks come from MuPDFActivity.
     */
    public boolean pdfMode;
    private Button logoutButton;
    private ImageView bookmarkButton;
    private ImageView searchButton;
    private GridView gridView;
    /**
     * Book status from BookDao or BookDao2, which stays null when there is no book view.
     * "CM_ENDED" or "CM_SERIALIZED" disables slot 2.
     */
    String status;
    ReaderActivity readerActivity;

    /**
     * Comes from bookView.canShare() at creation and is false without a book view. share opens
     * ShareFragment only when this is true.
     */
    public boolean hasShare;
    private String[] itemNames;
    private Integer[] itemIcons;
    private ColorStateList[] itemTextColors;
    MenuListAdapter adapter;
    BookView bookView;
    private OutlineItem[] mItems;
    private BookFormat bookSettings = null;
    /**
     * One enabled flag per grid slot, index-aligned with the icon arrays and itemNames.
     * updateItemVisibility rebuilds it, and it is handed to the adapter through setCheckedItems.
     */
    boolean[] itemChecked = new boolean[10];
    private List itemData = null;
    /**
     * Comes from the "work_dir" argument. A value of 1 selects BookDao2, the "meber_fragment_toc"
     * tag and, outside PDF mode, FileCacheManager, while any other value takes the other branches.
     * SearchClickListener forwards it.
     */
    int workDir = 0;
    private TextView rechargeView;


    /**
     * Enabled icons by slot, with the Alt arrays holding the disabled look at the same indices.
     * Primary and Secondary differ only at index 6, so the layout mode changes just that slot's
     * icon.
     */
    final int iconsPrimary[] = {
            R.drawable.menu_home, R.drawable.menu_jump, R.drawable.menu_tiaozhuan,
            R.drawable.menu_word, R.drawable.menu_style, R.drawable.menu_screen,
            R.drawable.menu_page, R.drawable.menu_share, R.drawable.menu_intro, R.drawable.menu_feedback
    };
    final int iconsPrimaryAlt[] = {
            R.drawable.menu_home_disable, R.drawable.menu_jump_disable, R.drawable.menu_tiaozhuan_disable,
            R.drawable.menu_word_disable, R.drawable.menu_style_disable, R.drawable.menu_screen_disable,
            R.drawable.menu_page_disable, R.drawable.menu_share_disable, R.drawable.menu_intro_disable, R.drawable.menu_feedback_disable
    };
    final int iconsSecondary[] = {
            R.drawable.menu_home, R.drawable.menu_jump, R.drawable.menu_tiaozhuan,
            R.drawable.menu_word, R.drawable.menu_style, R.drawable.menu_screen,
            R.drawable.menu_zidong, R.drawable.menu_share, R.drawable.menu_intro, R.drawable.menu_feedback
    };
    final int iconsSecondaryAlt[] = {
            R.drawable.menu_home_disable, R.drawable.menu_jump_disable, R.drawable.menu_tiaozhuan_disable,
            R.drawable.menu_word_disable, R.drawable.menu_style_disable, R.drawable.menu_screen_disable,
            R.drawable.menu_zidong_disable, R.drawable.menu_share_disable, R.drawable.menu_intro_disable,
            R.drawable.menu_feedback_disable
    };

    /**
     * Requires bookmarkButton and searchButton to be found already, because loadItems calls
     * updateIcons. Five columns put the ten icon slots in two rows, and the click listener gets
     * the inflated view along with this fragment.
     */
    private void setupGrid(View view) {
        bookmarkButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        if (pdfMode) {
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
        }
        gridView = (GridView) view.findViewById(R.id.reader_menu_list_layout);
        gridView.setNumColumns(5);
        gridView.setGravity(Gravity.CENTER);
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        itemNames = view.getResources().getStringArray(R.array.reader_menus);
        loadItems();
        adapter = new MenuListAdapter(view.getContext(), itemData);
        adapter.setCheckedItems(itemChecked);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new MenuItemClickListener(this, view));
    }

    /**
     * Caches the outline in OutlineActivityData and mItems, then finds the entry whose page range
     * holds pageIndex, with the last entry covering every page from its own on. With outline pages
     * 0, 5 and 12, index 7 returns the title at page 5 and index 15 returns the last title. A null
     * or empty outline yields the no-name string.
     */
    private String findChapterTitle(int pageIndex) {
        OutlineItem outlineItem[] = MuPDFActivity.core.getOutline();
        if (outlineItem != null) {
            OutlineActivityData.get().items = outlineItem;
            mItems = OutlineActivityData.get().items;
            for (int i = 0; i < mItems.length; i++) {
                if (pageIndex >= mItems[mItems.length - 1].page) {
                    return mItems[mItems.length - 1].title;
                } else if (pageIndex >= mItems[i].page && pageIndex < mItems[i + 1].page) {
                    return mItems[i].title;
                }
            }
            return activity.getResources().getString(R.string.bookdetail_notice_no_name);
        } else {
            return activity.getResources().getString(R.string.bookdetail_notice_no_name);
        }
    }

    final boolean isBookmarked() {
        // Bookmarks live in FileCacheManager when workDir is 1 outside PDF mode, and in BookmarkDatabase otherwise.
        return workDir == 1 && !pdfMode ? FileCacheManager.getInstance().contains(buildBookmark()) : BookmarkDatabase.getInstance().contains(buildBookmark());
    }

    /**
     * In PDF mode, builds a ChapterData from MuPDFActivity's path, page count, outline title and
     * displayed page, which serves as both pageIndex and displayIndex; otherwise it delegates to
     * bookView. Returns null outside PDF mode when bookView is null. Any exception is caught,
     * which leaves either null or a partly filled PDF entry.
     */
    private ChapterData buildBookmark() {
        ChapterData chapterdata=null;
        try {
            if (pdfMode) {
                int displayIndex =MuPDFActivity.mDocView.getDisplayedViewIndex();
                chapterdata = new ChapterData(MuPDFActivity.pdfPath, 0, null, null, System.currentTimeMillis());
                    chapterdata.title = findChapterTitle(MuPDFActivity.mDocView.getDisplayedViewIndex());
                    chapterdata.type = 100;
                    chapterdata.pageIndex = displayIndex;
                    chapterdata.displayIndex = displayIndex;
                    chapterdata.pageCount = MuPDFActivity.core.countPages();
            } else if( bookView != null ) {
                chapterdata = bookView.buildBookmark();
            }
        }catch(Exception e){

        }

        return chapterdata;
    }


    /**
     * Returns true unless the chosen store's insert returns -1.
     */
    final boolean addBookmark() {
        ChapterData chapterdata = buildBookmark();
        // This test is the negation of isBookmarked's condition, so checking, adding and removing
        // always use one store.
        if (workDir != 1 || pdfMode) {
            return BookmarkDatabase.getInstance().insertBookmark(chapterdata, true, true) != -1;
        } else {
            return FileCacheManager.getInstance().insertBookmark(chapterdata, true, false) != -1;
        }
    }

    /**
     * Rebuilds the bookmark from the current position and calls updateStatus with 100 on the same
     * store that isBookmarked reads.
     */
    final void removeBookmark() {
        ChapterData chapterdata;
        chapterdata = buildBookmark();
        if (workDir == 1 && !pdfMode) {
            FileCacheManager.getInstance().updateStatus(chapterdata, 100);
        } else {
            BookmarkDatabase.getInstance().updateStatus(chapterdata, 100);
        }
    }

    /*更新书签和分享图标*/
    final void updateIcons() {
        // Queries the store again through isBookmarked, so it must run after an add or remove to
        // show the current state.
        bookmarkButton.setImageResource(!isBookmarked() ? R.drawable.icon_mark : R.drawable.mark_selected);
        searchButton.setImageResource(R.drawable.icon_share);
    }

    /*重新加载菜单项*/
    final void loadItems() {
        // Runs before the arrays are filled, because updateItemVisibility rewrites itemChecked,
        // which picks each slot's icon below.
        updateIcons();
        updateItemVisibility();
        int layoutMode = ReaderConfig.getColorTheme(readerActivity);
        // setupGrid hands itemData to the adapter after the first fill, so later calls refill the
        // same list object.
        if (itemData != null) {
            itemData.clear();
        } else {
            itemData = new ArrayList();
        }
        if (itemNames == null) {
            itemNames = getResources().getStringArray(R.array.reader_menus);
        }
        /**
         *  根据模式选择可用和不可用的图标组
         */
        int[] itemsTemp;
        int[] iconsTemp;
        // iconsTemp holds the enabled set and itemsTemp the disabled set. PDF mode renames slots 6
        // and 7, while the other modes rename only slot 6, depending on whether layout mode is 1.
        if (pdfMode) {
            iconsTemp = iconsSecondary;
            itemsTemp = iconsSecondaryAlt;
            itemNames[6] = activity.getResources().getString(R.string.menu_item_head_foot);
            itemNames[7] = activity.getResources().getString(R.string.menu_item_auto_flip);
        } else if (layoutMode == 1) {
            iconsTemp = iconsPrimary;
            itemsTemp = iconsPrimaryAlt;
            itemNames[6] = activity.getResources().getString(R.string.menu_item_flip);
        } else {
            iconsTemp = iconsSecondary;
            itemsTemp = iconsSecondaryAlt;
            itemNames[6] = activity.getResources().getString(R.string.menu_item_scroll);
        }
        ColorStateList itemTextColorTemp = ColorStateList.valueOf(colorWhite);
        itemIcons = new Integer[iconsSecondary.length];
        itemTextColors = new ColorStateList[iconsSecondary.length];
        for (int i = 0; i < iconsSecondary.length; i++) {
            // Enabled slots take the normal icon and disabled ones the Alt icon, so in PDF mode
            // slot 1 gets menu_jump_disable.
            itemIcons[i] = (itemChecked[i] ? iconsTemp[i] : itemsTemp[i]);
            itemTextColors[i] = itemTextColorTemp;
        }
        // Builds one map per name holding its icon, text and colour under fixed keys.
        for (int i = 0; i < itemNames.length; i++) {
            HashMap item = new HashMap();
            item.put("ItemImage", itemIcons[i]);
            item.put("ItemText", itemNames[i]);
            item.put("ItemTextColor", itemTextColors[i]);
            itemData.add(item);
        }
        // Keeps the RGB of textColor and sets its alpha to 0x62, because & binds tighter than |.
        // For example, 0xFF333333 becomes 0x62333333.
        AppPaths.dimmedTextColor = AppPaths.textColor & 0xffffff | 0x62000000;
    }

    /*更新视图项目*/
    private void updateItemVisibility() {
        // Every call starts from all slots enabled, so no flag carries over from an earlier call.
        // A non-PDF book with status CM_ENDED in layout mode 1 ends with only slots 2 and 8
        // disabled.
        int layoutMode = ReaderConfig.getColorTheme(readerActivity);
        for (int i = 0; i < itemChecked.length; i++) {
            itemChecked[i] = true;
        }
        // PDF mode disables slots 1, 2, 3, 8 and 9.
        if (pdfMode) {
            itemChecked[1] = false;
            itemChecked[2] = false;
            itemChecked[8] = false;
            itemChecked[3] = false;
            itemChecked[9] = false;
            if (AppStoragePaths.isSmallScreen()) {
                itemChecked[9] = false;
            }
        }
        if ("CM_ENDED".equals(status) || "CM_SERIALIZED".equals(status)) {
            itemChecked[2] = false;
        }
        if (layoutMode == 1) {
            itemChecked[8] = false;
        }
    }

    final void showErrorFragment() {
        finishPage();
        Bundle bundle = new Bundle();
        bundle.putInt("currReader", 0);
        activity.showIydFragment(FeedbackFragment.class, "TxtReaderError", true, bundle);
    }

    /**
     * Does not call finishPage. A workDir of 1 picks the "meber_fragment_toc" tag, and any other
     * value picks "fragment_toc".
     */
    final void showToc() {
        Bundle bundle = new Bundle();
        bundle.putInt("default_tab", 0);
        bundle.putInt("readerFlag", 0);
        if (workDir == 1) {
            activity.showIydFragment(TocFragment.class, "meber_fragment_toc", true, bundle);
        } else {
            activity.showIydFragment(TocFragment.class, "fragment_toc", true, bundle);
        }
    }

    /**
     * Does nothing unless a MuPDFActivity instance exists. readerFlag 3 tells TocFragment this is
     * the outline view, where showToc passes 0.
     */
    final void showTocFromOutline() {
        if (MuPDFActivity.instance != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("default_tab", 0);
            bundle.putInt("readerFlag", 3);
            activity.showIydFragment(TocFragment.class, "fragment_toc", true, bundle);
        }
    }

    /**
     * Needs both bookView and activity. Looks the book up for the current user in BookDao2 when
     * workDir is 1 and in BookDao otherwise, and does nothing if no row comes back. When sharing
     * is off it only shows a toast.
     */
    final void share() {
        if (bookView != null && activity != null) {
            if (hasShare) {
                String bookId = bookView.getBookId();
                BookListItem bookInfo;
                if (workDir == 1) {
                    bookInfo = (new BookDao2()).queryBook(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
                } else {
                    bookInfo = (new BookDao()).queryBook(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
                }
                if (bookInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("icon", bookInfo.icon);
                    bundle.putString("id", bookInfo.bookId);
                    // The share address is a fixed prefix with the book id appended.
                    bundle.putString("spreadUrl", "http://www.bookshop.example/ibookstore/share-Book-Info?app=swsw&bookid=" + bookInfo.bookId);
                    bundle.putString("bookName", bookInfo.name);
                    bundle.putString("from", "reader");
                    bundle.putString("subject", "book");
                    bundle.putStringArray("refreshUrls", new String[0]);
                    activity.showIydFragment(ShareFragment.class, ShareFragment.class.getName(), true, bundle);
                }
            } else {
                ToastUtil.makeText("此书暂时无法跟帖", 0).show();
            }
        }
    }

    /**
     * Like the other show methods below, closes the menu first, then opens its fragment under a
     * fixed tag.
     */
    final void showLayout() {
        finishPage();
        activity.showIydFragment(ReaderLayoutFragment.class, "TxtReaderLayout", true, null);
    }

    final void showJump() {
        finishPage();
        activity.showIydFragment(JumpFragment.class, "TxtReaderJump", true, null);
    }

    /**
     * The tag "TxtReaderLight" is the one BrightnessFragment.isLightShowing looks up, so the two
     * must change together.
     */
    final void showLight() {
        finishPage();
        activity.showIydFragment(BrightnessFragment.class, "TxtReaderLight", true, null);
    }


    final void showFont() {
        finishPage();
        activity.showIydFragment(TextSettingsFragment.class, "TxtReaderFont", true, null);
    }

    final void showBackground() {
        finishPage();
        activity.showIydFragment(StyleMenuFragment.class, "TxtReaderBg", true, null);
    }

    final void showMore() {
        finishPage();
        activity.showIydFragment(ReaderSettingsFragment.class, "TxtReaderMore", true, null);
    }

    /**
     * False when detached from the activity. Otherwise true only while some fragment holds the
     * "TxtReaderMenu" tag.
     */
    public boolean isMenuShowing() {
        return activity != null && activity.getSupportFragmentManager().findFragmentByTag("TxtReaderMenu") != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle) {
        // The book view is fetched first because status, hasShare and bookmarks all depend on it.
        readerActivity = (ReaderActivity) getActivity();
        bookView = readerActivity.getBookView();
        if (getArguments() != null) {
            workDir = getArguments().getInt("work_dir");
        }
        bookSettings = BookFormat.getInstance(readerActivity);
        pdfMode = bookSettings.isPdf();
        if (bookView != null) {
            hasShare = bookView.canShare();
        } else {
            hasShare = false;
        }
        View view = null;
        // Returns no view when the BaseFragment activity field is null, although the reads above
        // have already run.
        if (activity == null) {
            return view;
        }
        // Status must be read before setupGrid, because updateItemVisibility disables slot 2 based
        // on it.
        if (bookView != null) {
            String bookId = bookView.getBookId();
            if (workDir == 1) {
                status = (new BookDao2()).queryStatus(activity, bookId, UserSession.getUSER());
            } else {
                status = (new BookDao()).queryStatus(activity, bookId, UserSession.getUSER());
            }
        }

            view = activity.getLayoutInflater().inflate(R.layout.reader_menu_popup, null);
            rechargeView = (TextView) view.findViewById(R.id.reader_menu_rechage_mask);
            rechargeView.setText(getResources().getString(R.string.buycard_title));
            // The recharge entry starts hidden, and a hidden view receives no clicks.
            rechargeView.setVisibility(View.GONE);
            rechargeView.setOnClickListener(new RechargeClickListener(this));

            logoutButton = (Button) view.findViewById(R.id.reader_menu_logout);
            logoutButton.setOnClickListener(new LogoutClickListener(this));

            // These buttons must be looked up before setupGrid, whose loadItems calls updateIcons
            // on bookmarkButton and searchButton.
            bookmarkButton = (ImageView) view.findViewById(R.id.reader_menu_bookmark_btn);
            bookmarkButton.setOnClickListener(new BookmarkClickListener(this));

            searchButton = (ImageView) view.findViewById(R.id.reader_menu_search_btn);
            searchButton.setOnClickListener(new SearchClickListener(this));

            setupGrid(view);
            view.setOnTouchListener(new MenuTouchDismissListener(this));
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
}
