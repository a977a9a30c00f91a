/*
 * A click handler for one style button, preset 0 to 8 or the custom slot 9. It applies the style
 * through ReaderStyles and copies the result into AppPaths. It saves the chosen index as
 * "buttonSelectedIndex" and has the owning menu refresh its buttons. It then redraws the book
 * view.
 */
package cn.velvinor.iyd.menu;

import android.content.SharedPreferences;
import android.view.View;

import com.velvinor.readeriyd.AppPaths;

class StyleClickListener implements View.OnClickListener {
	final StyleMenuFragment owner;
    private int index = 0;

    public StyleClickListener(StyleMenuFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences sharedPreferences = owner.activity.getSharedPreferences(
                "customstyle", 0);
        // Indexes outside 0 to 9 skip straight to the refresh and redraw below.
        if (index >= 0 && index <= 9) {
            // For index 9 this succeeds only when custom slot 0 was saved. Otherwise it returns
            // false and the else branch opens the picker.
            if (ReaderStyles.applyPresetStyle(owner.activity, index, true)) {
            	AppPaths.bgBitmap = ReaderStyles.bgBitmap;
                AppPaths.bgColor = ReaderStyles.bgColor;
                AppPaths.textColor = ReaderStyles.fontColor;
                // savedTextColor keeps a copy of the chosen text color alongside textColor.
                AppPaths.savedTextColor = AppPaths.textColor;

                SharedPreferences.Editor edit = sharedPreferences.edit();
                // The index is persisted only after a successful apply, so refreshButtons disables
                // the button the user just picked.
                edit.putInt("buttonSelectedIndex", index);
                edit.commit();
            } else if (9 == index) {
                owner.openCustomBgPicker();
            }
        }
        owner.refreshButtons();
        // translucent overlay in the current text color
        AppPaths.overlayColor = 0x62000000 | (AppPaths.textColor & 0x00FFFFFF);
        if (owner.bookView != null) {
            owner.bookView.refresh(true);
            owner.bookView.postInvalidate();
        }

    }
}
