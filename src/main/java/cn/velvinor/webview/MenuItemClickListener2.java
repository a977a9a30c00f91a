/*
 * Forwards a list item click to the menu's onItemSelected with the clicked position, then
 * dismisses the popup, so the selection runs first.
 */
package cn.velvinor.webview;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener2 implements AdapterView.OnItemClickListener {
	final ListPopupMenu menu;

	MenuItemClickListener2(ListPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {
		menu.onItemSelected(index);
		menu.popup.dismiss();
	}

}
