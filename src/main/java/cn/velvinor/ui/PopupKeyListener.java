/*
 * Key listener that closes its popup when the back key is pressed and consumes only that event.
 */
package cn.velvinor.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupKeyListener
    implements android.view.View.OnKeyListener
{
    final BookActionListener host;
	
	private final PopupWindow popup;

    PopupKeyListener(final BookActionListener host2, PopupWindow popMenu2) {
        this.host = host2;
        this.popup = popMenu2;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyevent)
    {
        boolean handled = false;
        // Action 0 is KeyEvent.ACTION_DOWN, so the popup closes on the press and the matching
        // release is reported as unhandled.
        if (keyevent.getAction() == 0 && keyCode == KeyEvent.KEYCODE_BACK)
        {
            popup.dismiss();
            handled = true;
        }
        return handled;
    }

}
