/*
 * A PopupWindow that forwards content, size and focusability to the superclass and keeps a
 * reference to the holder that created it.
 */
package cn.velvinor.share;

import android.view.View;
import android.widget.PopupWindow;

class ExitPopupWindow2 extends PopupWindow {
    final ExitConfirmPopup2 holder;

    ExitPopupWindow2(ExitConfirmPopup2 owner, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        holder = owner;
    }
}
