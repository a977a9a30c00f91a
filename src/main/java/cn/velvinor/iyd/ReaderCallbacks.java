/*
 * Implements the book view's listener for the reader activity. It answers the view's bookmark and
 * note queries, draws the footer, the loading page and the bookmark flag, and turns view events
 * into activity actions. Most storage calls pick their store by the activity's workDir: mode 1
 * uses FileCacheManager and any other mode, or no activity, uses BookmarkDatabase. Theme colours
 * are written into static AppPaths fields that the drawing code reads, and the static fields here
 * are shared by every instance.
 */
package cn.velvinor.iyd;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.cloud.BookmarkSync;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.cloud.CloudBookmarkStore;
import cn.velvinor.cloud.CloudNoteStore;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.endpage.TocFragment;
import cn.velvinor.iyd.menu.ReaderPopupMenu;
import cn.velvinor.iyd.menu.ReaderStyles;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.provider.sync.BookmarkDatabase;
import cn.velvinor.provider.sync.FileCacheManager;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.BookViewListener;
import com.velvinor.readeriyd.ChapterData;
import com.velvinor.readeriyd.note.data.Note;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class ReaderCallbacks implements BookViewListener {
    /**
     * Chapter index last seen by onChapterChanged. It is reset to 9999 when a different book's
     * chapter arrives, so the next index counts as a change unless it is itself 9999. Because it
     * is static, it outlives any single instance.
     */
    private static int lastChapterIndex = 9999;
    public static boolean flag = false;

    /**
     * When true, drawFooter paints the progress box, the status text and the percentage; when
     * false the footer is left blank.
     */
    public static boolean showProgress = false;
    public static int brightnessLevel = 50;
    public static int fontSizeLevel = 50;
    public static String fontName = null;

    /**
     * Orientation recorded by onShowCatalog: -1 means unknown, 0 landscape, 1 anything else. A
     * change swallows one catalog request.
     */
    int orientation = -1;

    /**
     * Right-aligned paint for the footer's status and percent text; drawFooter recolours it on
     * every call.
     */
    private Paint textPaint = new Paint();
    /**
     * Outline paint for the battery body and the loading-bar frame; each drawing method sets its
     * colour before use.
     */
    private Paint strokePaint = new Paint();
    /**
     * Solid paint for the battery tip, the progress fill and the loading-bar fill, shared by
     * drawFooter and drawLoadingPage.
     */
    private Paint fillPaint = new Paint();


    /**
     * Bookmark flag bitmap, decoded lazily by loadBackground and then reused.
     */
    Bitmap background = null;

    private BookView bookView;
    ReaderActivity activity;
    /**
     * Book id that lastChapterIndex currently belongs to.
     */
    private String lastBookId = "";
    /**
     * Popup from the most recent showSelectionMenu call; null until the first one.
     */
    private ReaderPopupMenu menu;
    private float density;
    /**
     * Bound to the Looper of the thread that builds this object, and used to post
     * FinishActivityTask.
     */
    private Handler handler = new Handler();

    /**
     * Captures the book view and screen density, sets the selection colours, loads the saved
     * reading settings and brightness, then applies either the system or the custom brightness
     * level.
     */
    public ReaderCallbacks(ReaderActivity activity) {
        this.activity = activity;
        bookView = activity.getBookView();
        density = activity.getResources().getDisplayMetrics().density;
        applyThemeColors();

        ReaderSettings.loadReadSettings();
        ReaderSettings.loadBrightness();
        if (cn.velvinor.webreader.menu.BrightnessHelper.isSystemLightEnabled()) {
            cn.velvinor.webreader.menu.BrightnessHelper.useSystemBrightness(activity);
        } else {//使用自定义的亮度
            cn.velvinor.webreader.menu.BrightnessHelper.useCustomBrightness(activity);
        }

        // 13 dp in pixels, e.g. 26 px at density 2.0.
        textPaint.setTextSize(13 * density);
        textPaint.setColor(0x99666666);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.RIGHT);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xff000000);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xff000000);
        fillPaint.setTextSize(13 * density);


    }

    /**
     * Looks the book up in the store for the current mode and starts a ping thread unless the book
     * is missing, imported or carries the local-file status. The thread is a daemon, so it does
     * not hold up JVM exit.
     */
    private void recordReadingStat(String paramString1, String paramString2) {
        BookDao dao = null;
        boolean bool = false;
        BookListItem bookItem = null;
        if (getReaderMode() == 1) {
            // Mode 1 reads the book through BookDao2, other modes through BookDao, both for the
            // current user.
            bookItem = new BookDao2().queryBook(ReadingJoyApp.iydSysApp, paramString1,
                    UserSession.getUSER());
        } else {
            dao = new BookDao();
            bookItem = dao.queryBook(ReadingJoyApp.iydSysApp, paramString1,
                    UserSession.getUSER());
        }

        if (bookItem == null) {
            bool = true;
        } else if ("import".equals(bookItem.bookStatus)) {
            bool = true;
        } else if ("本机".equals(bookItem.bookStatus)) {
            bool = true;
        }

        if (!bool) {
            PingThread pingThread = new PingThread();
            pingThread.setDaemon(true);
            pingThread.start();
        }
    }

    /**
     * Asks the bookmark store whether sync is on; each call builds a new store from the context.
     */
    private boolean isCloudSyncEnabled(Context context) {
        return new CloudBookmarkStore(context).isSyncEnabled();
    }

    /**
     * Same check against the note store.
     */
    private boolean isCloudAccountEnabled(Context context) {
        return new CloudNoteStore(context).isSyncEnabled();
    }

    /**
     * Returns activity.workDir, the value that selects the storage backend throughout this class;
     * 0 when there is no activity.
     */
    private int getReaderMode() {
        if (null != activity) {
            return activity.workDir;
        } else {
            return 0;
        }
    }

    /**
     * Runs on the thread started by startSync, where bookPath holds the extracted book id or null.
     * Local-only books start sync only when note-store sync is enabled. Other books schedule a
     * sync with the default timeout when the book has a cloud record with sync on, or when either
     * store has sync enabled.
     */
    final void syncBook(Context context, String bookPath, boolean localOnly) {
        if (localOnly) {
            if (isCloudAccountEnabled(context))
                CloudSyncManager.getReadyInstance()
                        .startSyncIfReady();
        } else if (isCloudBook(context, bookPath) || isCloudSyncEnabled(context) || isCloudAccountEnabled(context)) {

            CloudSyncManager.getReadyInstance().scheduleDefaultTimeout();

        }
    }

    /**
     * True only when the open book's path ends with /iydhelp.epub; false when there is no activity
     * or no path.
     */
    private boolean isHelpBook() {
        String path = null;
        if (activity != null)
            path = activity.getBookPath();
        if (path == null)
            return false;
        if (path.endsWith("/iydhelp.epub"))
            return true;
        return false;

    }

    /**
     * Decodes the flag on first use and returns the cached bitmap afterwards. If decoding yields
     * null, the field stays null and the next call tries again.
     */
    private Bitmap loadBackground() {
        if (background == null) {
            background = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.android_band);
        }
        return background;
    }

    private void showToast(String toastString) {
        ToastUtil.makeText(toastString, Toast.LENGTH_SHORT).show();
    }

    /**
     * A book counts as a cloud book only when a record exists for it and BookmarkSync reports sync
     * enabled.
     */
    private boolean isCloudBook(Context paramContext, String paramString) {
        if (CloudUtils.findBookRecord(paramString, paramContext) == null) {
            return false;
        } else {
            return new BookmarkSync(paramContext).isSyncEnabled();
        }
    }

    public ReaderPopupMenu getMenu() {
        return menu;
    }

    /**
     * Refreshes the selection colours, then applies either night mode (theme 1) or the preset
     * saved in the customstyle preferences. The status colour is the text colour's RGB under alpha
     * 0x62, e.g. text 0xFF336699 gives 0x62336699.
     */
    public void applyCustomStyle() {
        SharedPreferences paramContext = activity
                .getSharedPreferences("customstyle", 0);
        applyThemeColors();
        int i = ReaderConfig.getColorTheme(activity);
        if (1 == i) { // 夜间模式
            ReaderSettings.applyNightMode(activity, i);
        } else {
            com.velvinor.readeriyd.AppPaths.accentColor = -11165861;

            int order = paramContext.getInt("buttonSelectedIndex",
                    AppStoragePaths.defaultFlag);
            // This parses as (book view present and special) or help book, so the help book gets
            // preset 0 even without a book view.
            if (bookView != null && bookView.isSpecialBook() || isHelpBook()) {
                order = 0;
            }
            // Preset colours are copied into AppPaths only when applyPresetStyle returns true;
            // otherwise the previous values stay.
            if (ReaderStyles
                    .applyPresetStyle(activity, order, true)) {
                com.velvinor.readeriyd.AppPaths.bgBitmap = ReaderStyles.bgBitmap;
                com.velvinor.readeriyd.AppPaths.bgColor = ReaderStyles
                        .bgColor;
                com.velvinor.readeriyd.AppPaths.textColor = ReaderStyles
                        .fontColor;
                com.velvinor.readeriyd.AppPaths.titleColor = AppPaths.textColor;
            }
            // Runs after the preset copy, so black text overrides the preset font colour for
            // special books.
            if (bookView != null && bookView.isSpecialBook()) {
                com.velvinor.readeriyd.AppPaths.textColor = 0xff000000;
                com.velvinor.readeriyd.AppPaths.titleColor = AppPaths.textColor;
            }
            com.velvinor.readeriyd.AppPaths.statusColor = (AppPaths.textColor & 0xFFFFFF | 0x62000000);
        }
    }

    /**
     * Night theme (1) gets grey selection colours and every other theme gets green ones, all
     * written to static AppPaths fields.
     */
    public void applyThemeColors() {//应用 擦写模式界面选择颜色
        if (ReaderConfig.getColorTheme(activity) == 1) {
            com.velvinor.readeriyd.AppPaths.selectionBgColor = 0x66aeaeae;
            com.velvinor.readeriyd.AppPaths.selectionLineColor = 0x66d8d8d8;
        } else {
            com.velvinor.readeriyd.AppPaths.selectionBgColor = 0x55adff2f;
            com.velvinor.readeriyd.AppPaths.selectionLineColor = 0xff6bcc08;
        }
    }

    /**
     * Clears the remembered orientation, so the next onShowCatalog opens the catalog instead of
     * treating the call as a rotation.
     */
    public void resetOrientation() {
        this.orientation = -1;
    }


    @Override
    public Cursor queryBookmarksInRange(String paramString, long paramLong1, long paramLong2) {
        Cursor localCursor = null;
        if (getReaderMode() == 1) {
            localCursor = FileCacheManager
                    .getInstance().queryRange(paramString,
                            paramLong1, paramLong2);
        } else {
            localCursor = BookmarkDatabase.getInstance()
                    .queryRange(paramString,
                            paramLong1, paramLong2);
        }
        return localCursor;
    }

    @Override
    public void drawBookmarkFlag(Canvas canvas, float x, float y) {
        if (loadBackground() != null) {
            float right = loadBackground().getWidth() * 4 / 5 + x;
            int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            // 超出屏幕右边时向左移
            float left = right > screenWidth ? x - (right - screenWidth) : x;
            canvas.drawBitmap(loadBackground(), left, y, null);
        }
    }

    @Override
    public void drawHeader(Canvas canvas, int canvacsWidth, int percentPx,
                           float percent) {
    }

    @Override
    public void drawFooter(Canvas canvas, int canvacsWidth, int canvacsHeight,
                           float percent) {

        if (showProgress) {

            final int xPadding = (int) (10 * density);// 电池
            final int width = (int) (20 * density);// 电池
            final int height = (int) (9 * density);// 电池

            // The text colour's RGB under alpha 0x62 gives faded footer items. It is also stored
            // as the status colour.
            final int greyColor = 0x62000000 | (AppPaths.textColor &
                    0x00FFFFFF);
            strokePaint.setColor(greyColor);

            fillPaint.setColor(greyColor);
            textPaint.setColor(greyColor);
            com.velvinor.readeriyd.AppPaths.statusColor = greyColor;

            // Battery body: an outline width by height whose bottom sits xPadding above the canvas
            // bottom.
            canvas.drawRect(
                    new RectF(AppPaths.leftMargin, canvacsHeight - xPadding - height,
                            AppPaths.leftMargin + width, canvacsHeight - xPadding),
                    strokePaint);
            // 右边
            canvas.drawRect(new RectF(AppPaths.leftMargin + width + 1.0f, canvacsHeight
                            - xPadding - height + height / 5,
                    AppPaths.leftMargin + width + 1.0f + height / 6, canvacsHeight
                            - xPadding - height / 5), fillPaint);

            float currentProgress = 0;//当前进度
            // progressPercent is on a 0-100 scale and is clamped to 0..1 here. The fill reaches at
            // most width - 1 px, e.g. at density 2 a width of 40 and 50% give 19.5 px.
            float progress = ReaderActivity.progressPercent / 100f;
            if (progress > 1) progress = 1;
            if (progress < 0) progress = 0;
            currentProgress = progress * (width - 1);
            canvas.drawRect(
                    new RectF(AppPaths.leftMargin + 2.0f, canvacsHeight - xPadding
                            - height + 2, AppPaths.leftMargin + currentProgress,
                            canvacsHeight - xPadding - 1), fillPaint);

            // With right alignment, x marks the text's right end, so adding the text width makes
            // the text start 10 px right of the battery body.
            final float left = AppPaths.leftMargin + width + 10.0f
                    + textPaint.measureText(AppPaths.statusText);
            canvas.drawText(AppPaths.statusText, left, canvacsHeight - xPadding,
                    textPaint);
            // percent is on a 0-100 scale and is divided by 100 before formatting, e.g. 50 prints
            // as 50.00%.
            DecimalFormat df = new DecimalFormat("##0.00%");
            String formatPercent = df.format(percent / 100);

            canvas.drawText(formatPercent, canvacsWidth - AppPaths.rightMargin,
                    canvacsHeight - xPadding, textPaint);
        }
    }

    @Override
    public void onAuthFailed(String errMessage) {

        if (activity != null) {
            handler.post(new FinishActivityTask(this));
        }
    }

    @Override
    public ChapterData loadReadingPosition(String bookid) {

        ChapterData localChapterData = null;
        if (null != bookView) {
            localChapterData = bookView.getReadingPosition();
            synchronized (Object.class) {
                try {
                    Cursor c = null;
                    if (getReaderMode() == 1) {
                        c = FileCacheManager
                                .getInstance().queryBookmark(localChapterData, 102, false);
                    } else {
                        c = BookmarkDatabase.getInstance()
                                .queryBookmark(localChapterData, 102, false);
                    }
                    // Only the first row is read when several match.
                    if (c.getCount() >= 1) {
                        c.moveToFirst();
                        // The cloud chapter id is used only when it has more than one character;
                        // the cloud point from column 9 is taken along with it.
                        if (c.getString(7) != null && c.getString(7).length() > 1) {
                            localChapterData.chapterIdCloud = c.getString(7);
                            localChapterData.pointCloud = c.getLong(9);
                        }
                        localChapterData.chapterId = c.getString(4);
                        localChapterData.point = c.getLong(10);
                    }
                    c.close();
                } catch (Exception e) {
                }
            }
        }

        return localChapterData;
    }

    @Override
    public void showNoteDialog(Context paramContext, int menuType) {
        new ReaderPopupMenu(activity, menuType).showNoteDialog();
    }

    @Override
    public void onShowMenu(Context paramContext) {
        if (activity != null) {
            activity.showMenu();
        }
    }

    @Override
    public void onLastPageReached(Context paramContext) {
        showToast(activity.getResources().getString(R.string.string_read_end_next));
    }

    @Override
    public void onChapterUnavailable(Context paramContext) {
        boolean isOle = false;
        if (bookView != null
                && bookView.isStoreBook() && !bookView.isSpecialBook() && !bookView.isPurchased()) {
            String status = new BookDao().queryStatus(ReadingJoyApp.iydSysApp,
                    bookView.getBookId(), UserSession.getUSER());
            if ((status != null)
                    && (((status.equals(BookTransformer.ENDED_FLAG)) || (status
                    .equals(BookTransformer.SERIALIZED_FLAG))))) {
                isOle = true;
            }
            if (isOle) {
                activity.startDownload();
            } else {
                activity.showBuyDialog();
            }
        } else {
            String myString = activity.getResources()
                    .getString(R.string.string_read_end_unaccess_tip);
            showToast(myString);
        }
    }

    @Override
    public void onShowCatalog(Context paramContext) {
        int screenOrientation = 1;
        // 0 in landscape, 1 for every other configuration, including undefined.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            screenOrientation = 0;
        }
        if (-1 == orientation) {
            orientation = screenOrientation;
        } else if (screenOrientation != orientation) {
            orientation = screenOrientation;
            return;
        }
        if (paramContext instanceof IydBaseActivity) {
            // Mode 1 uses the member tag and other modes the plain tag; TocUpdateReceiver looks
            // fragments up by these same tags.
            if (getReaderMode() == 1) {
                ((IydBaseActivity) paramContext)
                        .showIydFragment(
                                TocFragment.class,
                                "meber_fragment_toc", true,
                                null);
            } else {
                ((IydBaseActivity) paramContext)
                        .showIydFragment(
                                TocFragment.class,
                                "fragment_toc", true,
                                null);
            }
        }
    }


    @Override
    public int decryptInt(int i, long paramLong) {
        DeviceInfo localDeviceInfo = new DeviceInfo(ReadingJoyApp.iydSysApp);
        String passwordPath = AppStoragePaths.getBookDirFor(bookView.getBookId())
                + "password.txt";
        return localDeviceInfo.decryptInt(new XorCipher(ReadingJoyApp.iydSysApp, passwordPath),
                i, 1);
    }

    @Override
    public int saveBookmark(ChapterData localChapterData) {
        long i = -1;

        Log.v(
                "ReaderBookMark",
                "Bookmark [bookid=" + localChapterData.bookId + ", chapterid="
                        + localChapterData.chapterId + ", chaptername="
                        + localChapterData.chapterName + ", desc=" + localChapterData.desc
                        + ", localcreatetime=" + localChapterData.localCreateTime
                        + ", fileRoot=" + localChapterData.fileRoot + ", point="
                        + localChapterData.point + ", length="
                        + localChapterData.length + ", type=" + localChapterData.type
                        + ", remark=" + localChapterData.remark + ", chapteridcloud="
                        + localChapterData.chapterIdCloud + ", pointcloud="
                        + localChapterData.pointCloud + "]");

        if (localChapterData.point <= localChapterData.length) {
            if (getReaderMode() == 1) {
                if (localChapterData.bookId.contains("/.books/")) {
                    i = BookmarkDatabase.getInstance()
                            .insertBookmark(localChapterData, true,
                                    true);
                } else {
                    i = FileCacheManager
                            .getInstance().insertBookmark(localChapterData, true,
                                    false);
                }

            } else {
                if (!localChapterData.bookId.contains("/.memberBooks/")) {
                    i = BookmarkDatabase.getInstance()
                            .insertBookmark(localChapterData, true,
                                    true);
                }
            }
        }
        return (int) i;
    }

    @Override
    public void showSelectionMenu(Context paramContext, int paramInt1, int paramInt2, int paramInt3) {
        menu = new ReaderPopupMenu(activity);
        menu.showAt(paramInt1, paramInt2, paramInt3);

    }

    @Override
    public void drawLoadingPage(Canvas paramCanvas, TextPaint paramTextPaint, int paramInt1,
                                int paramInt2, int paramInt3, File paramFile) {
        String title = activity.getResources().getString(R.string.string_str_loading_text);
        String tip = activity.getResources().getString(R.string.string_str_loading_tip);
        // e.g. at 35 the text is the title and tip strings followed by 35%.
        String loadingText = title + tip + paramInt1 + "%";

        paramCanvas.drawColor(com.velvinor.readeriyd.AppPaths.bgColor);
        int textColor = com.velvinor.readeriyd.AppPaths.textColor;

        if (com.velvinor.readeriyd.AppPaths.bgBitmap != null) {
            paramCanvas.drawBitmap(com.velvinor.readeriyd.AppPaths.bgBitmap, new Rect(0, 0,
                            com.velvinor.readeriyd.AppPaths.bgBitmap.getWidth(), com.velvinor.readeriyd.AppPaths.bgBitmap.getHeight()),
                    new Rect(0, 0, paramInt2, paramInt3), null);
        }

        paramTextPaint.setColor(textColor);

        StaticLayout localStaticLayout = new StaticLayout(loadingText, paramTextPaint,
                (int) (paramInt2 * 0.7f), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f,
                true);
        // The canvas is translated, drawn on, then translated back, so later drawing keeps the
        // original origin.
        float cord_x = (paramInt2 - localStaticLayout.getWidth()) / 2;
        float cord_y = paramInt3 * 0.7f - localStaticLayout.getHeight();
        paramCanvas.translate(cord_x, cord_y);
        localStaticLayout.draw(paramCanvas);
        paramCanvas.translate(-cord_x, -cord_y);

        // 进度条
        int progresWidth = (int) (paramInt2 * 0.8f);//进度条宽度
        int rectLift = (paramInt2 - progresWidth) / 2;
        int rectRight = (paramInt2 + progresWidth) / 2;

        // The bar's top is the same 70% height where the text block ends, so the text sits
        // directly above the bar.
        int rectTop = (int) (paramInt3 * 0.7f);
        int progressHeight = 15;

        strokePaint.setColor(textColor);

        fillPaint.setColor(textColor);

        paramCanvas.drawRect(new RectF(rectLift, rectTop, rectRight, rectTop + progressHeight), strokePaint);

        // e.g. width 1000 at 40%: the bar is 800 px from x 100, and the fill ends at
        // 800*40/100+100 = 420.
        int progressRight = progresWidth * paramInt1 / 100 + rectLift;

        paramCanvas.drawRect(new RectF(rectLift, rectTop, progressRight,
                rectTop + progressHeight), fillPaint);
    }

    @Override
    public byte[] decryptBytes(byte[] data, long length) {
        return new DeviceInfo(
                ReadingJoyApp.iydSysApp)
                .decrypt(new XorCipher(
                        ReadingJoyApp.iydSysApp,
                        AppStoragePaths
                                .getBookDirFor(bookView
                                        .getBookId())
                                + "password.txt"), data, 1);

    }

    @Override
    public Cursor queryBookmark(int paramInt) {
        if (getReaderMode() == 1) {
            return FileCacheManager.getInstance().queryById(
                    paramInt);
        } else {
            return BookmarkDatabase.getInstance()
                    .queryById(paramInt);
        }
    }

    @Override
    public void adjustBrightness(int value) {
        int newValue = (int) (cn.velvinor.webreader.menu.BrightnessHelper.getLightValue() + value);
        if (newValue < 10) {
            newValue = (int) cn.velvinor.webreader.menu.BrightnessHelper.getLightValue();
        }

        cn.velvinor.webreader.menu.BrightnessHelper.applyBrightness(newValue, activity);
    }

    @Override
    public void onChapterLoaded(int paramInt) {
        if (bookView != null) {
            recordReadingStat(bookView.getBookId(),
                    bookView.getChapterName());
        }
    }

    @Override
    public void onChapterChanged(int paramInt) {
        if (new BookDao().queryStatus(ReadingJoyApp.iydSysApp, bookView.getBookId(),
                UserSession.getUSER()) != null) {
            // 换书后重置上一次的章节记录
            if (!lastBookId.equals(bookView.getBookId())) {
                lastBookId = bookView.getBookId();
                lastChapterIndex = 9999;
            }
            // 同一章节重复回调时不再刷新
            if (lastChapterIndex != paramInt) {
                lastChapterIndex = paramInt;
                activity.refreshPage();
            }
        }
    }

    @Override
    public void onTap(Context paramContext, float paramFloat1, float paramFloat2,
                      float paramFloat3, float paramFloat4) {

        activity.toggleMenu();
    }

    @Override
    public void onLongPress(Context paramContext, int paramInt1, int paramInt2,
                            int paramInt3) {
    }

    @Override
    public String[] saveNote(Note paramNote, String bookId,
                             String paramString2, String paramString3,
                             String paramString4, long chapterStartPos,
                             long chapterEndPos, int score, long paramLong3,
                             int paramInt2, String type, List chapteridList,
                             boolean done) {
        String[] arrayOfString = null;
        if (getReaderMode() == 1) {
            arrayOfString = FileCacheManager.getInstance().insertNote(paramNote, bookId,
                    paramString2, paramString3, paramString4, chapterStartPos,
                    chapterEndPos, score, paramLong3, paramInt2, type,
                    chapteridList, done);
        } else {
            arrayOfString = BookmarkDatabase.getInstance().insertNote(paramNote, bookId,
                    paramString2, paramString3, paramString4, chapterStartPos,
                    chapterEndPos, score, paramLong3, paramInt2, type,
                    chapteridList, done);
        }
        return arrayOfString;
    }

    @Override
    public void deleteBookmark(int paramInt) {
        if (getReaderMode() == 1) {
            FileCacheManager.getInstance().deleteById(paramInt);
        } else {
            BookmarkDatabase.getInstance().deleteById(paramInt);
        }

    }

    @Override
    public void onReload() {

        if (activity != null) {
            activity.reloadPage();
        }

    }

    @Override
    public Cursor queryBookmarks() {
        if (getReaderMode() == 1) {
            return FileCacheManager.getInstance().queryAllBookmarks();
        } else {
            return BookmarkDatabase.getInstance()
                    .queryAllBookmarks();
        }
    }

    @Override
    public Cursor queryNotes() {
        if (getReaderMode() == 1) {
            return FileCacheManager.getInstance().queryAllNotes();
        } else {
            return BookmarkDatabase.getInstance()
                    .queryAllNotes();
        }
    }

    @Override
    public void onPageStart() {

    }

    @Override
    public void onPageEnd() {

    }

    @Override
    public void onBookClosed(Context paramContext, String paramString) {
    }

    @Override
    public void sortList(List list) {
        Collections.sort(list, new BookTitleComparator());
    }

    @Override
    public void startSync(Context context, String bookPath) {
        String bookID = null;
        boolean localOnly = true;

        if (bookPath.endsWith(".iyd/")) {
            localOnly = false;
            bookID = CloudUtils.extractFileName(bookPath);
            if (bookID == null) {
                return;
            }
        }

        // The returned instance is discarded; the call is made on the calling thread before the
        // worker starts.
        CloudSyncManager.getReadyInstance();
        new Thread(new SyncBookTask(this, context, bookID, localOnly)).start();
    }
}
