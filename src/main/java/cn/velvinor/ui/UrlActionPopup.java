/*
 * Shows a confirmation popup about a book's URL, with confirm and cancel buttons. The constructor
 * runs init, which inflates the layout, colors it, formats the book's url into the message, and
 * attaches UrlActionConfirmListener and UrlActionCancelListener. Those listeners read bookInfo and
 * popupWindow from this object. Callers then show the popup with showAtLocation.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.bookcity.BookListItem;

public abstract class UrlActionPopup {
    private Context mContext;
    /**
     * The confirm listener reads this when it removes the book.
     */
    BookListItem bookInfo;
    PopupWindow popupWindow;
    private TextView titleLabel;
    private TextView urlLabel;
    private Button confirmButton;
    private Button cancelButton;
    private LinearLayout titleContainer;
    private View divider;

    public UrlActionPopup(Context paramContext, BookListItem paramBookListItem) {
        this.mContext = paramContext;
        this.bookInfo = paramBookListItem;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
        View localView = inflater.inflate(2130903241, null);
        this.divider = localView.findViewById(2131231519);
        this.titleLabel = (TextView) localView.findViewById(2131231784);
        this.titleContainer = (LinearLayout) localView.findViewById(2131231783);
        this.urlLabel = (TextView) localView.findViewById(2131231785);
        this.titleContainer.setBackgroundColor(this.mContext.getResources().getColor(2131296299));
        this.divider.setBackgroundColor(this.mContext.getResources().getColor(2131296302));
        String urlFormat = this.mContext.getResources().getString(2131361985);
        // bookInfo is dereferenced here, so it must be non-null at construction; its url fills the
        // resource format string.
        this.urlLabel.setText(String.format(urlFormat, new Object[]{this.bookInfo.url}));
        this.confirmButton = (Button) localView.findViewById(2131231787);
        this.cancelButton = (Button) localView.findViewById(2131231788);
        this.titleLabel.setTextColor(this.mContext.getResources().getColor(2131296325));
        this.urlLabel.setTextColor(this.mContext.getResources().getColor(2131296325));
        this.confirmButton.setBackgroundResource(2130837659);
        this.cancelButton.setBackgroundResource(2130837658);
        this.confirmButton.setOnClickListener(new UrlActionConfirmListener(this));
        this.cancelButton.setOnClickListener(new UrlActionCancelListener(this));
        // The window is focusable and touchable outside, and its background is a PaintDrawable of
        // color 0.
        this.popupWindow = new PopupWindow(localView, -1, -2, true);
        this.popupWindow.setAnimationStyle(2131427347);
        this.popupWindow.setOutsideTouchable(true);
        PaintDrawable paintDrawable = new PaintDrawable(0);
        this.popupWindow.setBackgroundDrawable(paintDrawable);
    }

    public void showAtLocation(View paramView, int paramInt) {
        int xoff = 0;
        // Nothing is shown if the window or the anchor view is null. Otherwise paramInt becomes
        // the y offset, with gravity 80 and an x offset of 0.
        if ((this.popupWindow != null) && (paramView != null))
            this.popupWindow.showAtLocation(paramView, 80, xoff, paramInt);
    }
}
