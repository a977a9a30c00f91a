/*
 * Replacement scroll listener installed by ListPopupMenu below API 14: on each scroll it reads the
 * popup's private anchor field and forwards to the original listener only while that reference
 * still holds a view.
 */
package cn.velvinor.webview;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class ScrollAnchorListener implements ViewTreeObserver.OnScrollChangedListener {
	final ListPopupMenu menu;
    private final Field anchorField;
    private final PopupWindow window;
    private final ViewTreeObserver.OnScrollChangedListener listener;

    ScrollAnchorListener(ListPopupMenu listPopupMenu, Field field, PopupWindow popupWindow, ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
		this.menu =listPopupMenu;
		this.anchorField = field;
		this.window = popupWindow;
		this.listener = onScrollChangedListener;
	}

	@Override
	public void onScrollChanged() {
		try {
			// A null or cleared WeakReference means the original listener is not called; an
			// IllegalAccessException is printed and likewise skips forwarding.
			WeakReference<?> ref = (WeakReference<?>) anchorField
					.get(window);
			if (ref != null && ref.get() != null) {
				listener.onScrollChanged();
			} 

		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}
	}
}
