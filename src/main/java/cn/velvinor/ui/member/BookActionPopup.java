/*
 * Builds a popup for one shelf book showing its title, file type and size, with an inline rename
 * editor and a grid of actions. The constructor resolves the status and file type, then initPopup
 * calls createView, which finds the views and hands off to populateViews to fill the header, wire
 * the rename listeners and load the grid. Grid clicks come back through onMenuItemSelected, which
 * runs the chosen action and closes the window. The listener classes in this package read and
 * toggle this object's package-private fields directly.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.ScrollTextView;

import com.velvinor.bookcity.bookinfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class BookActionPopup implements cn.velvinor.ui.BookIdProvider {
    private cn.velvinor.webview.PopupWebViewBase webPopup;
    /**
     * The book every action works on; its status, url, id, name and icon are read throughout, and
     * the constructor dereferences it, so it must not be null.
     */
    cn.velvinor.bookcity.BookListItem book;
    cn.velvinor.ui.ActionPopupWindow popupWindow;
    /**
     * Copied from the book once at construction; the values 本机 and import mark local files, and
     * any other value is treated as a store book.
     */
    String bookStatus;
    /**
     * Replaced with a new empty list on each createView call, filled by loadOptions, and set to
     * null when loading fails.
     */
    ArrayList options;
    private cn.velvinor.ui.ActionGridAdapter optionAdapter;
    Context mContext;
    private ShelfListener shelfListener;
    TextView renameView;
    ScrollTextView titleView;
    private TextView typeText;
    private TextView sizeText;
    private GridView optionsGrid;
    FrameLayout headerFrame;
    LinearLayout editLayout;
    EditText editText;
    Button confirmButton;
    String fileType;
    private View topPadding;
    private View bottomPadding;
    private final int optionShare = 0;
    private final int optionRecommend = 1;
    private final int optionMainTab = 2;
    private final int optionShelfTask = 3;
    private final int optionIgnored = 4;
    private final int optionShelfView = 5;
    private final int optionBookInfo = 6;
    private final int optionLast = 7;

    /**
     * Pairs the icon and label arrays by index into one BookActionStatus each, so both arrays must
     * keep the same length and order, and every entry also carries the book's status. An
     * exception, such as a missing string resource, leaves options null and returns false, and
     * createView then returns no view at all.
     */
    private boolean loadOptions() {
        boolean z;
        try {
            z = true;
            int[] iArr = new int[]{2130837911, 2130837915, 2130837912, 2130837913, 2130837916, 2130837909, 2130837910, 2130837917};
            String[] strArr = new String[]{this.mContext.getResources().getString(2131362005), this.mContext.getResources().getString(2131362004), this.mContext.getResources().getString(2131361975), this.mContext.getResources().getString(2131361929), this.mContext.getResources().getString(2131362014), this.mContext.getResources().getString(2131361982), this.mContext.getResources().getString(2131361928), this.mContext.getResources().getString(2131361974)};
            for (int i = 0; i < iArr.length; i++) {
                cn.velvinor.bookcity.BookActionStatus option = new cn.velvinor.bookcity.BookActionStatus();
                option.actionType = iArr[i];
                option.actionText = strArr[i];
                option.bookStatus = this.bookStatus;
                this.options.add(option);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.options = null;
            z = false;
        }
        return z;
    }

    /**
     * bookStatus and fileType are assigned before initPopup because populateViews reads both while
     * building the window's content.
     */
    public BookActionPopup(cn.velvinor.bookcity.BookListItem bookListItem, Context context, ShelfListener shelfListener) {
        this.webPopup = null;
        this.fileType = "";
        this.book = bookListItem;
        this.mContext = context;
        this.shelfListener = shelfListener;
        this.bookStatus = this.book.bookStatus;
        this.fileType = resolveFileType(this.bookStatus, this.book);
        initPopup();
    }

    // Local and imported books show their file extension, store books a fixed label.
    private String resolveFileType(String str, cn.velvinor.bookcity.BookListItem bookListItem) {
        try {
            if (str.contentEquals("本机") || str.contentEquals("import")) {
                int length = bookListItem.url.length();
                // lastIndexOf gives -1 when there is no dot, so the +1 yields 0 and the range
                // check rejects it; a trailing dot yields length and is rejected too. Example:
                // a.TXT gives txt, while /dir.v2/book gives v2/book, which contains a slash and
                // ends as 未知.
                int lastIndexOf = bookListItem.url.lastIndexOf('.') + 1;
                if (lastIndexOf > 0 && lastIndexOf < length) {
                    str = bookListItem.url.substring(lastIndexOf, length).toLowerCase();
                    if (!str.contains("/")) {
                        return str;
                    }
                    return "未知";
                }
                return "未知";
            }
            return "书城图书";
        } catch (Exception e) {
            return "未知";
        }
    }

    /**
     * Appends the name straight onto the value getMemberBookDirFor returns for the id, with no
     * separator added here; a null name adds nothing.
     */
    private String toBookPath(String str, String str2) {
        return  cn.velvinor.app.AppStoragePaths.getMemberBookDirFor(str) + (str2 == null ? "" : str2);
    }

    @Override
    public String getBookId() {
        return this.book.bookId;
    }

    /**
     * Null when createView produced no view, because initPopup only creates the window for a
     * non-null view.
     */
    public PopupWindow getPopupWindow() {
        return this.popupWindow;
    }

    /**
     * Starts in display mode, with the header, title and rename link visible and the editor row
     * collapsed. options is reset to a fresh list before populateViews so repeated calls do not
     * stack entries, and a false result there turns into a null view.
     */
    public View createView() {
        View inflate = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(2130903209, null);
        inflate.setBackgroundColor(this.mContext.getResources().getColor(2131296299));
        this.topPadding = (View) inflate.findViewById(2131231560);
        this.bottomPadding = (View) inflate.findViewById(2131231606);
        this.topPadding.setBackgroundColor(this.mContext.getResources().getColor(2131296302));
        this.bottomPadding.setBackgroundColor(this.mContext.getResources().getColor(2131296302));
        this.headerFrame = (FrameLayout) inflate.findViewById(2131231607);
        this.headerFrame.setVisibility(0);
        this.titleView = (ScrollTextView) inflate.findViewById(2131231559);
        this.titleView.setVisibility(0);
        this.typeText = (TextView) inflate.findViewById(2131231610);
        this.sizeText = (TextView) inflate.findViewById(2131231611);
        this.renameView = (TextView) inflate.findViewById(2131231612);
        this.renameView.setTextColor(this.mContext.getResources().getColor(2131296325));
        this.renameView.setVisibility(0);
        this.optionsGrid = (GridView) inflate.findViewById(2131231561);
        this.editLayout = (LinearLayout) inflate.findViewById(2131231613);
        // 8 is View.GONE and 0 is View.VISIBLE; EditModeClickListener later flips these to show
        // the editor.
        this.editLayout.setVisibility(8);
        this.editText = (EditText) inflate.findViewById(2131231614);
        this.editText.setBackgroundResource(2130837804);
        this.editText.setTextColor(this.mContext.getResources().getColor(2131296328));
        this.confirmButton = (Button) inflate.findViewById(2131231615);
        this.options = new ArrayList();
        if (!populateViews()) {
            return null;
        }
        return inflate;
    }

    /**
     * Fills the header text, wires the rename and confirm listeners, then builds the action grid;
     * its only false return comes from loadOptions failing.
     */
    private boolean populateViews() {
        this.titleView.setTextColor(this.mContext.getResources().getColor(2131296325));
        this.typeText.setTextColor(this.mContext.getResources().getColor(2131296325));
        this.sizeText.setTextColor(this.mContext.getResources().getColor(2131296325));
        this.titleView.setText(this.book.name);
        this.typeText.setText(cn.velvinor.service.util.StringUtils.stringSprintf(this.mContext.getResources().getString(2131361978), new Object[]{this.fileType}));
        String str = "0";
        if (this.book.url != null) {
            // Online books are measured through their local copy.
            String str2 = this.book.url.startsWith("http://") ? toBookPath(this.book.bookId, this.book.name) : this.book.url;
            // A path that is neither a directory nor a file, such as a missing one, keeps the size
            // at 0.
            File file = new File(str2);
            Long valueOf = Long.valueOf(0);
            if (file.isDirectory()) {
                valueOf = Long.valueOf(computeDirSize(file));
            } else if (file.isFile()) {
                valueOf = Long.valueOf(file.length());
            }
            // Units are picked by the whole-unit quotient with a > 1 test, so M needs at least
            // 2097152 bytes and KB at least 2048. Example: 1,500,000 bytes is 1 whole MB, fails
            // the first test, and shows as 1464.84KB.
            if (((int) (valueOf.longValue() / 1048576)) > 1) {
                double longValue = ((double) valueOf.longValue()) / 1048576;
                // setScale(2, 4) rounds to two decimals half-up; going through float and
                // String.valueOf drops trailing zeros, so 3.50 prints as 3.5 and 3.00 as 3.0.
                float floatValue = new BigDecimal(longValue).setScale(2, 4).floatValue();
                StringBuilder stringBuilder = new StringBuilder(String.valueOf(floatValue));
                str = stringBuilder.append("M").toString();
            } else if (((int) (valueOf.longValue() / 1024)) > 1) {
                double longValue = ((double) valueOf.longValue()) / 1024;
                float floatValue = new BigDecimal(longValue).setScale(2, 4).floatValue();
                StringBuilder stringBuilder = new StringBuilder(String.valueOf(floatValue));
                str = stringBuilder.append("KB").toString();
            } else {
                // The raw byte count is used here, so rounding only appends .0; for example 1500
                // bytes, below the 2048 threshold, shows as 1500.0B.
                double longValue = (double) valueOf.longValue();
                float floatValue = new BigDecimal(longValue).setScale(2, 4).floatValue();
                StringBuilder stringBuilder = new StringBuilder(String.valueOf(floatValue));
                str = stringBuilder.append("B").toString();
            }
        }
        this.sizeText.setText(cn.velvinor.service.util.StringUtils.stringSprintf(this.mContext.getResources().getString(2131361979), new Object[]{new StringBuilder(String.valueOf(str)).toString()}));
        this.renameView.setOnClickListener(new EditModeClickListener(this));
        this.confirmButton.setBackgroundResource(2130837661);
        this.confirmButton.setText("确定");
        this.confirmButton.setTextColor(this.mContext.getResources().getColor(2131296424));
        this.confirmButton.setOnClickListener(new ConfirmRenameClickListener(this));
        if (loadOptions()) {
            this.optionAdapter = new cn.velvinor.ui.ActionGridAdapter(this.options, this.mContext, this.book.url);
            this.optionsGrid.setAdapter(this.optionAdapter);
            this.optionsGrid.setOnItemClickListener(new MenuItemClickListener(this));
            return true;
        }
        return false;
    }

    /**
     * Called through BookActionTask.onActionFinished once the shelf action started from grid
     * position 3 finishes.
     */
    public abstract void onActionDone();

    private void initPopup() {
        View createView = createView();
        if (createView != null) {
            this.popupWindow = new cn.velvinor.ui.ActionPopupWindow(createView, -1, -2, true);
            this.popupWindow.setAnimationStyle(2131427347);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setBackgroundDrawable(new PaintDrawable(0));
            this.popupWindow.setSoftInputCallback(new SoftInputHider(this));
            // Mode 1 is INPUT_METHOD_NEEDED and 16 is SOFT_INPUT_ADJUST_RESIZE, so the keyboard
            // can open for the rename field and the window resizes around it.
            this.popupWindow.setInputMethodMode(1);
            this.popupWindow.setSoftInputMode(16);
        }
    }

    /**
     * Adds file lengths recursively through subdirectories; listFiles returns null for an
     * unreadable path or a non-directory, which counts as 0. Example: a folder with a 100-byte
     * file and a subfolder holding a 50-byte file totals 150.
     */
    private long computeDirSize(File file) {
        long j = 0;
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return j;
        }
        int i = 0;
        while (i < listFiles.length) {
            j = listFiles[i].isDirectory() ? j + computeDirSize(listFiles[i]) : j + listFiles[i].length();
            i++;
        }
        return j;
    }

    private void dismissPopup() {
        this.popupWindow.dismiss();
    }

    /**
     * Runs the action for a grid position and dismisses the popup after each one it performs.
     * Positions 0 and 6 return without acting, leaving the popup open, when the status is null, 本机
     * or import; 4, 7 and any other value fall to the default and do nothing.
     */
    final void onMenuItemSelected(int position) {
        switch (position) {
            case 0:
                if (this.book != null && this.book.bookStatus != null && !this.book.bookStatus.contentEquals("本机") && !this.book.bookStatus.contentEquals("import")) {
                    // mContext must be an IydBaseActivity, because the share fragment is shown
                    // through a cast that otherwise throws ClassCastException; case 1 relies on
                    // the same cast.
                    Bundle bundle = new Bundle();
                    bundle.putString("icon", this.book.icon);
                    bundle.putString("id", this.book.bookId);
                    bundle.putString("spreadUrl", new StringBuilder("http://www.bookshare.example/ibookstore/share-Book-Info").append("?app=").append("YOUR_APP_ID").append("&bookid=").append(this.book.bookId).toString());
                    bundle.putString("bookName", this.book.name);
                    bundle.putString("from", "shelf");
                    bundle.putString("subject", "book");
                    bundle.putString("title", new StringBuilder("《").append(this.book.name).append("》").toString());
                    bundle.putStringArray("refreshUrls", new String[0]);
                    ((IydBaseActivity) this.mContext).showIydFragment(cn.velvinor.share.ShareFragment.class, cn.velvinor.share.ShareFragment.class.getName(), true, bundle);
                    dismissPopup();
                    return;
                }
                return;
            case 1:
                Bundle bundle2 = new Bundle();
                // Unlike case 0, this runs for every book, local ones included, and opens the
                // second share fragment with a prefilled message naming the book.
                bundle2.putString("msg", new StringBuilder("我在#青灯书斋#发现一本好书，#").append(this.book.name).append("#真心不错，推荐给大家。").append("@青灯书斋 ").toString());
                bundle2.putString("icon", this.book.icon);
                bundle2.putString("subject", "book");
                bundle2.putString("id", this.book.bookId);
                bundle2.putString("title", new StringBuilder("《").append(this.book.name).append("》").toString());
                bundle2.putString("spreadUrl", new StringBuilder("http://www.bookshare.example/ibookstore/share-Book-Info").append("?app=").append("YOUR_APP_ID").append("&bookid=").append(this.book.bookId).toString());
                bundle2.putInt("defaultDrawable", 2130837732);
                ((IydBaseActivity) this.mContext).showIydFragment(cn.velvinor.share2.ShareFragment.class, cn.velvinor.share2.ShareFragment.class.getName(), true, bundle2);
                dismissPopup();
                return;
            case 2:
                if (MainTab.instance != null) {
                    MainTab.instance.cropCover(this.book, true);
                }
                dismissPopup();
                return;
            case 3:
                // Passing this popup lets the task's onActionFinished call back into onActionDone.
                new BookActionTask(this, this.mContext, this.book, this.shelfListener).start(getListPosition(), 0);
                dismissPopup();
                return;
            case 5:
                if (MemberShelfView.instance != null) {
                    MemberShelfView.instance.refresh();
                }
                dismissPopup();
                return;
            case 6:
                if (this.book != null && this.book.bookStatus != null && !this.book.bookStatus.contentEquals("本机") && !this.book.bookStatus.contentEquals("import")) {
                    openBookInfo(this.book.bookId, this.book.name);
                    dismissPopup();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * ConfirmRenameClickListener calls this with the new name, its sort key, its index letter and
     * the book id. The row is inserted for the current user, the id is then saved through
     * ReadingRecordManager, and the insert's result is returned.
     */
    final int addBookRecord(String str, String str2, String str3, String str4) {
        int insert = new cn.velvinor.provider.sync.BookDao2().insert(this.mContext, str, str2, str3, str4, cn.velvinor.user.UserSession.getUSER());
        cn.velvinor.bookcity.ReadingRecordManager.getInstance(this.mContext).saveById(str4);
        return insert;
    }

    public void openBookInfo(String str, String str2) {
        // The book-info address gets a ref parameter through appendRefParam, and the same ref
        // value is logged under a trace tag before the bookinfo activity starts.
        String bookInfo = cn.velvinor.service.http.ServiceRequests.appendRefParam(new StringBuilder("http://s.bookstore.example/mobile/reader/bs/book/bookInfo").append("?book_id=").append(str).toString(), "shujia_vip_menu");
        Log.v(cn.velvinor.app.AppStoragePaths.buildTraceTag("baobiao"), "ref=shujia_vip_menu");
        String str3 = new StringBuilder("http://s.bookstore.example/mobile/reader/bs/book/chapterList").append("?is_split=").append(false).append("&book_id=").append(str).toString();
        Intent intent = new Intent();
        intent.setClass(this.mContext, bookinfo.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", bookInfo);
        bundle.putString("bookid", str);
        bundle.putString("catalogueUrl", str3);
        bundle.putString("bookname", str2);
        intent.putExtras(bundle);
        this.mContext.startActivity(intent);
    }
}
