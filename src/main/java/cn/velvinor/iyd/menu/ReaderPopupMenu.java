/*
 * Shows a popup of five colour buttons over the book page, and offers note editing and sharing for
 * the note it was opened on. The constructor inflates the layout, gives each button its own
 * listener and builds one focusable PopupWindow. showAt restyles the buttons for the current
 * colour theme, anchors the window above or below the touch point and shows it over the BookView.
 * The id field is the note key that showNoteDialog reads; getReadMode picks which store it is
 * looked up in.
 */
package cn.velvinor.iyd.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderConfig;
import cn.velvinor.provider.sync.BookmarkDatabase;
import cn.velvinor.provider.sync.FileCacheManager;
import cn.velvinor.ui.ConfirmDialog2;
import cn.velvinor.webreader.ui.NoteShareFragment;

import com.velvinor.readeriyd.BookView;

public class ReaderPopupMenu {

    /**
     * Fixed codes from 101 to 105, assigned once in the constructor.
     */
    private final int noteAction, searchAction, dictAction;
    /**
     * Built once in the constructor; showAt and hide check it for null before use.
     */
    private PopupWindow popupWindow;
    private final Button colorButtonOne, colorButtonTwo, colorButtonThree, colorButtonFour, colorButtonFive;
    /**
     * Screen density captured at construction, used to turn the dp paddings in showAt into pixels.
     */
    private float density;

    private final int copyAction, shareAction;

    /**
     * Package-visible, created once per menu with a back-reference to it.
     */
    Handler mHandler;
    BookView bookView;
    /**
     * Key of the note this menu acts on; 0 until set by the two-argument constructor or by showAt.
     */
    int id;
    ReaderActivity activity;

    /**
     * Runs the full setup first, then sets the note key.
     */
    public ReaderPopupMenu(ReaderActivity activity, int id) {
        this(activity);
        this.id = id;
    }

    public ReaderPopupMenu(ReaderActivity activity) {
        popupWindow = null;
        copyAction = 101;
        shareAction = 102;
        searchAction = 103;
        noteAction = 104;
        dictAction = 105;
        mHandler = new PopupMenuHandler(this);

        this.activity = activity;
        // Read once here, so showAt anchors to the BookView the activity had at construction time.
        bookView = this.activity.getBookView();

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.reader_textcolor_menu, null);

        density = activity.getResources().getDisplayMetrics().density;

        colorButtonOne = (Button) view.findViewById(R.id.addcolor_one);
        colorButtonTwo = (Button) view.findViewById(R.id.addcolor_two);
        colorButtonThree = (Button) view.findViewById(R.id.addcolor_three);
        colorButtonFour = (Button) view.findViewById(R.id.addcolor_four);
        colorButtonFive = (Button) view.findViewById(R.id.addcolor_five);

        colorButtonOne
                .setOnClickListener(new BackgroundTaskClickListener(this));
        colorButtonTwo
                .setOnClickListener(new Message102Click(this));
        colorButtonThree
                .setOnClickListener(new Message103Click(this));
        colorButtonFour
                .setOnClickListener(new Message104Click(this));
        colorButtonFive
                .setOnClickListener(new Message105Click(this));

        // Focusable and sized to its content.
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        // PopupWindow relies on a non-null background to react to outside touches and dismiss
        // itself on older platform levels.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(popupWindow
                .getContentView().getResources()));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.BookReadPopup);
    }

    /**
     * Collects the note body at position, plus the book's id, name and isBookCity flag, from
     * BookView. It passes them to NoteShareFragment in a Bundle, always with the subject
     * book_note.
     */
    final void shareNoteExcerpt(int position) {
        String bookId = bookView.getBookId();
        String bookName = bookView.getBookName();
        boolean isBookCity = bookView.isBookCity();
        String body = bookView.getNoteBody(position);

        if (activity != null) {
            Bundle bd = new Bundle();
            bd.putString("msg", "#\u9605\u8bfb\u7b14\u8bb0#\u6458\u81ea#" + bookName + "#@示例账号");
            bd.putString("id", bookId);
            bd.putString("bookName", bookName);
            bd.putString("body", body);
            bd.putBoolean("isbookcity", isBookCity);
            bd.putString("subject", "book_note");
            activity.showIydFragment(NoteShareFragment.class, NoteShareFragment.class.getName(),
                    true, bd);
        }
    }

    /**
     * Mode 1 makes showNoteDialog read from FileCacheManager; a null activity counts as mode 0.
     */
    final int getReadMode() {
        return activity != null ? activity.readMode : 0;
    }

    /**
     * Records n as the note key even when the popup is already showing, but only restyles and
     * shows it when hidden. Theme 1 gives grey text with the _gray backgrounds and icons without
     * the _n suffix; any other theme gives light text, the plain backgrounds and the _n icons.
     */
    public void showAt(int n, int x, int y) {
        id = n;
        if (popupWindow != null && !popupWindow.isShowing()) {
            int mode = ReaderConfig.getColorTheme(activity);
            if (mode == 1) {
                colorButtonOne.setTextColor(0xff6a707e);
                colorButtonOne
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.dm_color_normal,
                                0,
                                0);
                colorButtonOne
                        .setBackgroundResource(R.drawable.dm_yellow_gray);
                colorButtonTwo.setTextColor(0xff6a707e);
                colorButtonTwo
                        .setCompoundDrawablesWithIntrinsicBounds(0,
                                R.drawable.dm_color_sea,
                                0, 0);
                colorButtonTwo
                        .setBackgroundResource(R.drawable.dm_blue_gray);
                colorButtonThree.setTextColor(0xff6a707e);
                colorButtonThree
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.dm_color_fruit,
                                0,
                                0);
                colorButtonThree
                        .setBackgroundResource(R.drawable.dm_green_gray);
                colorButtonFour.setTextColor(0xff6a707e);
                colorButtonFour
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.dm_color_ink,
                                0,
                                0);
                colorButtonFour
                        .setBackgroundResource(R.drawable.dm_blue_gray);
                colorButtonFive.setTextColor(0xff6a707e);
                colorButtonFive
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.dm_color_gray,
                                0,
                                0);
                colorButtonFive
                        .setBackgroundResource(R.drawable.dm_purple_gray);
            } else {
                colorButtonOne.setTextColor(0xffdce3e5);
                colorButtonOne
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.dm_color_normal_n,
                                0,
                                0);
                colorButtonOne
                        .setBackgroundResource(R.drawable.dm_yellow);
                colorButtonTwo.setTextColor(0xffdce3e5);
                colorButtonTwo
                        .setCompoundDrawablesWithIntrinsicBounds(0,
                                R.drawable.dm_color_sea_n, 0,
                                0);
                colorButtonTwo.setBackgroundResource(R.drawable.dm_blue);
                colorButtonThree.setTextColor(0xffdce3e5);
                colorButtonThree
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.dm_color_fruit_n,
                                0,
                                0);
                colorButtonThree
                        .setBackgroundResource(R.drawable.dm_green);
                colorButtonFour.setTextColor(0xffdce3e5);
                colorButtonFour
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.dm_color_ink_n,
                                0,
                                0);
                colorButtonFour.setBackgroundResource(R.drawable.dm_blue);
                colorButtonFive.setTextColor(0xffdce3e5);
                colorButtonFive
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.dm_color_gray_n,
                                0,
                                0);
                colorButtonFive.setBackgroundResource(R.drawable.dm_purple);
            }
            // The negative compound padding pulls each icon and label together. At density 2 it is
            // -(20.5) cast to int, which truncates to -20 px, and the 20 dp top padding becomes 40
            // px. Padding is set after the backgrounds because setting a background resource can
            // replace a view's padding.
            colorButtonOne.setCompoundDrawablePadding((int) (-(10 * density + 0.5)));
            colorButtonOne.setPadding(0, (int) (20 * density + 0.5), 0, 0);
            colorButtonTwo.setCompoundDrawablePadding((int) (-(10 * density + 0.5)));
            colorButtonTwo.setPadding(0, (int) (20 * density + 0.5), 0, 0);
            colorButtonThree.setCompoundDrawablePadding((int) (-(10 * density + 0.5)));
            colorButtonThree.setPadding(0, (int) (20 * density + 0.5), 0, 0);
            colorButtonFour.setCompoundDrawablePadding((int) (-(10 * density + 0.5)));
            colorButtonFour.setPadding(0, (int) (20 * density + 0.5), 0, 0);
            colorButtonFive.setCompoundDrawablePadding((int) (-(10 * density + 0.5)));
            colorButtonFive.setPadding(0, (int) (20 * density + 0.5), 0, 0);

            popupWindow.update();
            Display display = activity
                    .getWindowManager().getDefaultDisplay();
            // Full display height in pixels, used to decide which half of the screen y falls in.
            int h = display.getHeight();

            int gravity = Gravity.TOP | Gravity.LEFT;
            // In the upper half, the popup's top edge sits 15 px below y. In the lower half, y
            // becomes the distance from the screen bottom plus 40: with h 1920 and y 1500, the
            // bottom edge is 460 px up from the screen bottom, above the touch point.
            if (y < h / 2) {
                gravity = Gravity.TOP | Gravity.LEFT;
                y += (15);
            } else {
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                y = h - y + (40);
            }
            // Moves the popup 90 px left of the touch point, so x 300 becomes 210.
            x = x - (60 + 30);

            // This local density comes from the application's resources and hides the field for
            // the rest of the method.
            float density = ReadingJoyApp.iydSysApp
                    .getResources().getDisplayMetrics().density;
            // The third button's background depends on the anchoring: the _su drawables are used
            // only for bottom anchoring, in either theme.
            if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                if (mode == 1) {
                    colorButtonThree
                            .setBackgroundResource(R.drawable.dm_green_gray);
                } else {
                    colorButtonThree
                            .setBackgroundResource(R.drawable.dm_green);
                }
            } else {
                if (mode == 1) {
                    colorButtonThree
                            .setBackgroundResource(R.drawable.dm_green_gray_su);
                } else {
                    colorButtonThree
                            .setBackgroundResource(R.drawable.dm_green_su);
                }
            }
            // Padding is applied again because the background was just replaced.
            colorButtonThree.setPadding(0, (int) (20 * density + 0.5),
                    0, 0);
            colorButtonThree
                    .setCompoundDrawablePadding((int) (-(10 * density + 0.5)));
            // Skips showing when the activity gave no BookView at construction.
            if (popupWindow != null && bookView != null) {
                popupWindow.showAtLocation(bookView,
                        gravity, x, y);
            }
        }
    }

    /**
     * Opens an input dialog preloaded with the note stored under id: read mode 1 reads
     * FileCacheManager, any other mode BookmarkDatabase. A non-empty note fills the field with the
     * cursor placed at its end; otherwise a hint is shown. Save hands the field and dialog to
     * SaveInputClick, and cancel hands the dialog to DismissDialogClick.
     */
    public final void showNoteDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(activity,
                R.layout.alert_dialog_with_input, R.style.Theme_Tripswitch_Dialog_Alert);
        LinearLayout layout = (LinearLayout) dialog
                .findViewById(R.id.root);
        View dialogTop = dialog
                .findViewById(R.id.dialog_top);
        // contentTxt holds the view with id title, which gets the add_note text; title holds the
        // view with id content, which is hidden.
        TextView contentTxt = (TextView) dialog
                .findViewById(R.id.title);
        contentTxt.setText(R.string.add_note);
        TextView title = (TextView) dialog
                .findViewById(R.id.content);
        title.setVisibility(View.GONE);
        Button okBtn = (Button) dialog
                .findViewById(R.id.ok);
        Button cancelBtn = (Button) dialog
                .findViewById(R.id.cancel);
        okBtn.setText(R.string.save);
        // Dialog colours are fixed and do not follow the reader's colour theme.
        dialogTop.setBackgroundColor(ReadingJoyApp.iydSysApp
                .getResources().getColor(R.color.blue));
        layout.setBackgroundColor(ReadingJoyApp.iydSysApp
                .getResources().getColor(R.color.white));
        contentTxt.setTextColor(ReadingJoyApp.iydSysApp.getResources()
                .getColor(R.color.dark_gray));
        okBtn.setBackgroundResource(R.drawable.btn_page_selector);
        cancelBtn.setBackgroundResource(R.drawable.btn_cancel_selector);
        final EditText et = (EditText) dialog
                .findViewById(R.id.note_content);
        String val = getReadMode() == 1 ? FileCacheManager.getInstance().getNote(
                id) : BookmarkDatabase.getInstance().getNote(id);
        if (val != null && val.length() > 0) {
            et.setText(val);
            et.setSelection(val.length());
        } else {
            et.setHint(R.string.note_default);
        }
        et.setVisibility(View.VISIBLE);
        okBtn.setOnClickListener(new SaveInputClick(this, et, dialog));
        cancelBtn.setOnClickListener(new DismissDialogClick(this, dialog));
        dialog.show();
    }

    /**
     * Dismisses only a showing popup; when hidden nothing happens.
     */
    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
