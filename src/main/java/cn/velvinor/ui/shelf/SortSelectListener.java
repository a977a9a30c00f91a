/*
 * When an account is picked, passes that user name to the owner's host switchUser.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.ui.AccountSelectCallback;

class SortSelectListener implements AccountSelectCallback {
	final MenuClickListener2 owner;

	SortSelectListener(MenuClickListener2 owner) {
		this.owner = owner;
	}

	@Override
	public void onAccountSelected(String userName) {
		owner.host.switchUser(userName);
	}
}
