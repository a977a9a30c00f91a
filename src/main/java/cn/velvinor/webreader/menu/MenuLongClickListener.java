/*
 * A long press pops the activity's back stack and notifies the menu fragment; any exception is
 * printed, and the press is always consumed.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class MenuLongClickListener implements View.OnLongClickListener {
	
	final MenuFragment owner;

	public MenuLongClickListener(MenuFragment owner,int index){
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			owner.activity.getSupportFragmentManager().popBackStack();
			owner.onMenuDismissed();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
}
