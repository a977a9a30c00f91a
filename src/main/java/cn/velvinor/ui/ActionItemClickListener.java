/*
 * Forwards the tapped grid position to BookActionPopup.onActionSelected, which treats that
 * position as the action code and runs the matching action.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

class ActionItemClickListener implements AdapterView.OnItemClickListener {
	final BookActionPopup owner;
	ActionItemClickListener(BookActionPopup popup) {
		owner = popup;
	}
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		owner.onActionSelected(paramInt);
	}
}
