/*
 * Forwards each grid item click to the popup's onMenuItemSelected with the clicked position,
 * ignoring the view and row id.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final BookActionPopup popup;

    MenuItemClickListener(BookActionPopup bookActionPopup) {
        this.popup = bookActionPopup;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.popup.onMenuItemSelected(i);
    }
}
