/*
 * Forwards scroll-change events to the listener a PopupWindow first had, but only while the
 * window's anchor can still be reached. ShelfPopupMenu puts it in place of that listener by
 * reflection, and hands it the anchor Field, already made accessible, and the window to read that
 * field from.
 */
package cn.velvinor.ui;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class AnchorScrollListener
    implements ViewTreeObserver.OnScrollChangedListener {
    final ShelfPopupMenu shelfMenu;
    private final Field anchorField;
    private final PopupWindow window;

    AnchorScrollListener(ShelfPopupMenu shelfPopupMenu, Field localField, PopupWindow paramPopupWindow,
                         ViewTreeObserver.OnScrollChangedListener paramOnScrollChangedListener) {
        this.shelfMenu = shelfPopupMenu;
        this.anchorField = localField;
        this.window = paramPopupWindow;
        this.originalListener = paramOnScrollChangedListener;
    }

    private final ViewTreeObserver.OnScrollChangedListener originalListener;

    public void onScrollChanged() {
        try {
            // The anchor field holds a WeakReference. If the reference is null or cleared, the
            // event is dropped; an IllegalAccessException is printed and the event is also
            // dropped.
            WeakReference localWeakReference = (WeakReference) this.anchorField
                    .get(this.window);
            if ((localWeakReference != null) && (localWeakReference.get() != null))
                this.originalListener.onScrollChanged();
        } catch (IllegalAccessException localIllegalAccessException) {
            localIllegalAccessException.printStackTrace();
        }
    }
}
