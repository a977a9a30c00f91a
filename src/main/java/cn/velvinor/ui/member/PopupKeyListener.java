/*
 * Closes MemberBookHandler's marked-book popup when the back key is pressed.
 */
package cn.velvinor.ui.member;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupKeyListener implements View.OnKeyListener {
    final MemberBookHandler owner;
    private final PopupWindow popupWindow;

    PopupKeyListener(MemberBookHandler owner, PopupWindow popupWindow){
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the down event of the back key is consumed. The up event and every other key return
        // false and pass on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                popupWindow.dismiss();
                result = true;
            }
        }
        return result;
    }
}
