/*
 * Replaces a PopupWindow's scroll listener for ShelfGroupPopupMenu. On each scroll change it reads
 * the window's anchor WeakReference through the reflected Field passed in, and it calls the
 * original listener only when that reference exists and has not been cleared.
 */
package cn.velvinor.ui;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class GroupAnchorScrollListener
  implements ViewTreeObserver.OnScrollChangedListener
{
  private final Field anchorField;
  final ShelfGroupPopupMenu popupMenu;

  GroupAnchorScrollListener(ShelfGroupPopupMenu paramShelfGroupPopupMenu, Field paramField, PopupWindow paramPopupWindow, ViewTreeObserver.OnScrollChangedListener paramOnScrollChangedListener)
  {
    this.popupMenu = paramShelfGroupPopupMenu;
    this.anchorField = paramField;
    this.window = paramPopupWindow;
    this.originalListener = paramOnScrollChangedListener;
  }

  private final ViewTreeObserver.OnScrollChangedListener originalListener;
  private final PopupWindow window;

  public void onScrollChanged()
  {
    try
    {
      // An IllegalAccessException, which can occur if the field was not made accessible, is
      // printed and the event is dropped.
      WeakReference localWeakReference = (WeakReference)this.anchorField.get(this.window);
      if ((localWeakReference != null) && (localWeakReference.get() != null))
        this.originalListener.onScrollChanged();
      return;
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      localIllegalAccessException.printStackTrace();
    }
  }
}
